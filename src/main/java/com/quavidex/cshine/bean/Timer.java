/*
 * Holds one alarm for the timer screens: its number, time, days, action, and its enabled and
 * one-shot flags. It is Serializable so it can be passed between screens, and the DayOfWeek enum
 * values serialize with it.
 */
package com.quavidex.cshine.bean;

import com.quavidex.cshine.ble.TimeUtil;

import java.io.Serializable;

/**
 * One of a light's alarms (number 1 to 3) as the timer screens show and pass it on.
 */
public class Timer implements Serializable {
    private int num;
    private int hour;
    private int minute;
    /**
     * The array is kept as passed, not copied, so a caller that changes it after construction also
     * changes this timer.
     */
    private TimeUtil.DayOfWeek[] dayofweek;
    /**
     * The alarm's action: true turns the light on, false turns it off.
     */
    private boolean isOpen;
    private boolean enable;
    private boolean onlyOnce;

    /**
     * Every field is set here; only enable and onlyOnce have setters, so any other change needs a
     * new Timer.
     */
    public Timer(int num, int hour, int minute, TimeUtil.DayOfWeek[] dayofweek, boolean isOpen, boolean enable, boolean onlyOnce) {
        this.num = num;
        this.hour = hour;
        this.minute = minute;
        this.dayofweek = dayofweek;
        this.isOpen = isOpen;
        this.enable = enable;
        this.onlyOnce = onlyOnce;
    }

    public int getNum() {
        return num;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public TimeUtil.DayOfWeek[] getDayofweek() {
        return dayofweek;
    }

    /**
     * Returns the alarm's action, not whether the alarm is active; isEnable answers that.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isOnlyOnce() {
        return onlyOnce;
    }

    public void setOnlyOnce(boolean onlyOnce) {
        this.onlyOnce = onlyOnce;
    }
}
