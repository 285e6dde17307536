/*
 * Wraps a Calendar and converts its fields to the numbering the light's clock frames use.
 * DayOfWeek gives the same Monday-first numbering for alarm days.
 */
package com.quavidex.cshine.ble;

import java.util.Calendar;

/**
 * The fields of a Calendar as the light's clock frames carry them: full year, month 1-12, and the
 * day of the week counted from Monday = 0 to Sunday = 6.
 */
public class TimeUtil {

    /**
     * Every getter reads from this Calendar at call time, so later changes to it show through;
     * nothing is cached.
     */
    private final Calendar calendar;

    public TimeUtil(Calendar calendar) {
        this.calendar = calendar;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        // Calendar months run from 0 to 11, so January becomes 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    /**
     * Monday = 0 ... Sunday = 6, as DayOfWeek.getValue().
     */
    public int getDayOfWeek() {
        // Calendar counts Sunday = 1 ... Saturday = 7.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    public enum DayOfWeek {
        /**
         * These values match getDayOfWeek: Calendar's Monday (2) gives (2+5)%7 = 0, Sunday (1)
         * gives 6, and Saturday (7) gives 5.
         */
        MONDAY(0), TUESDAY(1), WEDNESDAY(2), THURSDAY(3), FRIDAY(4), SATURDAY(5), SUNDAY(6);

        private final int value;

        DayOfWeek(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The day whose getValue() is value, or null when there is none.
         */
        public static DayOfWeek valueof(int value) {
            // A linear search. Values outside 0 to 6, such as 7 or -1, return null. This is
            // separate from the enum's own valueOf(String).
            for (DayOfWeek day : values()) {
                if (day.value == value) {
                    return day;
                }
            }
            return null;
        }
    }
}
