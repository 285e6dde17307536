/*
 * Keeps the in-memory state of one light, keyed by its MAC: power, mode, effect, brightness,
 * speed, saturation, temperatures, on/off behaviour at connect and disconnect, alarm clocks, a
 * countdown timer, scene colours and mirage entries. Values are stored as given, except that
 * setLightMode turns mode 0 into 1 while temperatureEnable is false, so the order of those two
 * calls decides the stored mode. Maps and lists are handed out and taken in by reference, so a
 * caller that changes them changes this light. The nested Color, Clock and CountDownTimer classes
 * hold byte-level settings.
 */
package com.quavidex.cshine.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Light {
    String mac;
    boolean onOff; // (开 / 关)
    byte lightMode;  // 当前模式 0白光
    byte lightEffect; // 灯光效果
    /**
     * Java bytes are signed, so a stored 200 reads back as -56; use & 0xff when the unsigned value
     * is meant, and the same holds for every byte field here.
     */
    byte brightness; // 亮度
    byte speed;  // 速度
    byte saturation; // 饱和度
    int colorTemperature; // 色温
    boolean connectAutoOpenLight;
    boolean disConnectAutoCloseLight;
    byte ddTemperature;
    Color color;
    /**
     * Clocks keyed by the int passed to putClocks; putting a key that is already present replaces
     * the earlier Clock.
     */
    HashMap<Integer, Clock> clocks = new HashMap<>();
    /**
     * A raw List with no element type; setSceneColors stores the caller's list itself, so later
     * changes to that list show up here.
     */
    private List sceneColors = new ArrayList();
    private boolean enableSceneWhite = true;
    private boolean enableMirage = true;
    private boolean enableSegment = true;
    /**
     * Mirage entries keyed by index, separate from the single mirageBean field further down;
     * addMirageBean and updateMirageBean both put, so either one overwrites an existing index.
     */
    HashMap<Integer, MirageBean> mirageBeans = new HashMap<>();
    /**
     * Null until setCustomMirageNumbers is called.
     */
    private byte[] customMirageNumbers;
    /**
     * Starts at 50 until setLength is called.
     */
    private byte length = 50;
    /**
     * 暖光白光是否有效, 默认有效
     */
    boolean temperatureEnable = true;
    /**
     * Null until setCountDownTimer is called, so readers have to check it before using its fields.
     */
    CountDownTimer countDownTimer;
    // 按模式存储最近选择的颜色
    HashMap<Integer, byte[]> modeColors = new HashMap<>();

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public byte getLightMode() {
        return lightMode;
    }

    public void setLightMode(byte lightMode) {
        // With temperatureEnable false, a request for mode 0 is stored as 1; for example
        // setTemperatureEnable(false) followed by setLightMode(0) leaves lightMode at 1. A 0
        // stored earlier is not changed when temperatureEnable later turns false, so set the flag
        // first.
        if (!temperatureEnable && lightMode == 0) {
            this.lightMode = 1;
        } else {
            this.lightMode = lightMode;
        }
    }

    public byte getLightEffect() {
        return lightEffect;
    }

    public void setLightEffect(byte lightEffect) {
        this.lightEffect = lightEffect;
    }

    public byte getBrightness() {
        return brightness;
    }

    public void setBrightness(byte brightness) {
        this.brightness = brightness;
    }

    public byte getSpeed() {
        return speed;
    }

    public void setSpeed(byte speed) {
        this.speed = speed;
    }

    public byte getSaturation() {
        return saturation;
    }

    public void setSaturation(byte saturation) {
        this.saturation = saturation;
    }

    public int getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(int colorTemperature) {
        this.colorTemperature = colorTemperature;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isConnectAutoOpenLight() {
        return connectAutoOpenLight;
    }

    public void setConnectAutoOpenLight(boolean connectAutoOpenLight) {
        this.connectAutoOpenLight = connectAutoOpenLight;
    }

    public boolean isDisConnectAutoCloseLight() {
        return disConnectAutoCloseLight;
    }

    public void setDisConnectAutoCloseLight(boolean disConnectAutoCloseLight) {
        this.disConnectAutoCloseLight = disConnectAutoCloseLight;
    }

    public byte[] getModeColors(int currentMode) {
        // Returns null when nothing was stored for this mode; the array returned is the one given
        // to putModeColors, so writing into it changes the stored colours.
        return modeColors.get(currentMode);
    }

    public void putModeColors(int currentMode, byte[] colorDrawBytes) {
        // Replaces any array already stored under the same mode.
        modeColors.put(currentMode, colorDrawBytes);
    }

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public void setCountDownTimer(CountDownTimer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    public HashMap<Integer, Clock> getClocks() {
        // Returns the live map, so entries the caller adds or removes change this light's clocks.
        return clocks;
    }

    public void putClocks(int number, Clock clock) {
        this.clocks.put(number, clock);
    }

    public void setSceneColors(List sceneColors) {
        this.sceneColors = sceneColors;
    }

    public List getSceneColors() {
        return this.sceneColors;
    }

    public boolean isEnableSceneWhite() {
        return enableSceneWhite;
    }

    public void setEnableSceneWhite(boolean enableSceneWhite) {
        this.enableSceneWhite = enableSceneWhite;
    }

    public boolean isEnableMirage() {
        return enableMirage;
    }

    public void setEnableMirage(boolean enableMirage) {
        this.enableMirage = enableMirage;
    }

    /**
     * 是否有分段
     */
    public boolean isEnableSegment() {
        return enableSegment;
    }

    /**
     * 灯串设置是否有分段
     */
    public void setEnableSegment(boolean enableSegment) {
        this.enableSegment = enableSegment;
    }

    public void addMirageBean(Integer index, MirageBean mirageBean) {
        mirageBeans.put(index, mirageBean);
    }

    public void removeMirageBean(Integer index) {
        // Removing an index with no entry does nothing.
        mirageBeans.remove(index);
    }

    public void updateMirageBean(Integer index, MirageBean mirageBean) {
        mirageBeans.put(index, mirageBean);
    }

    public MirageBean getMirageBean(Integer index) {
        // Looks the index up in the map and returns null when it is absent, unlike the no-argument
        // getMirageBean, which returns the single mirageBean field.
        return mirageBeans.get(index);
    }

    public HashMap<Integer, MirageBean> getMirageBeans() {
        return mirageBeans;
    }

    public void setMirageBeans(HashMap<Integer, MirageBean> mirageBeans) {
        // Replaces the whole map with the caller's instance and drops every entry added before.
        this.mirageBeans = mirageBeans;
    }

    public byte[] getCustomMirageNumbers() {
        return customMirageNumbers;
    }

    public void setCustomMirageNumbers(byte[] customMirageNumbers) {
        this.customMirageNumbers = customMirageNumbers;
    }

    public byte getDdTemperature() {
        return ddTemperature;
    }

    public void setDdTemperature(byte ddTemperature) {
        this.ddTemperature = ddTemperature;
    }

    @Override
    public String toString() {
        return "Light{" +
                "mac='" + mac + '\'' +
                ", onOff=" + onOff +
                ", lightMode=" + lightMode +
                ", lightEffect=" + lightEffect +
                ", brightness=" + brightness +
                ", speed=" + speed +
                ", saturation=" + saturation +
                ", colorTemperature=" + colorTemperature +
                '}';
    }

    /**
     * Colour held in two groups, r, g, b, w and or, og, ob: the four-byte constructor sets r, g, b
     * and w, the three-byte one sets or, og and ob, and the six-byte one sets both RGB triples but
     * not w, with unset fields left at 0. Only or, og and ob have getters; r, g, b and w are read
     * through package access.
     */
    public static class Color {
        byte r, g, b, w, or, og, ob;

        public Color() {
        }

        public Color(byte r, byte g, byte b, byte w) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.w = w;
        }

        public Color(byte or, byte og, byte ob) {
            this.or = or;
            this.og = og;
            this.ob = ob;
        }

        public Color(byte r, byte g, byte b, byte or, byte og, byte ob) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.or = or;
            this.og = og;
            this.ob = ob;
        }

        public void setR(byte r) {
            this.r = r;
        }

        public void setG(byte g) {
            this.g = g;
        }

        public void setB(byte b) {
            this.b = b;
        }

        public void setW(byte w) {
            this.w = w;
        }

        public void setOr(byte or) {
            this.or = or;
        }

        public void setOg(byte og) {
            this.og = og;
        }

        public void setOb(byte ob) {
            this.ob = ob;
        }

        public byte getOr() {
            return or;
        }

        public byte getOg() {
            return og;
        }

        public byte getOb() {
            return ob;
        }

        /**
         * Prints r, g, b and w only; or, og and ob are left out.
         */
        @Override
        public String toString() {
            return "Color{" +
                    "r=" + r +
                    ", g=" + g +
                    ", b=" + b +
                    ", w=" + w +
                    '}';
        }
    }

    /**
     * One alarm entry; Light files it under the int key given to putClocks, which is independent
     * of this number field, so the two have to be kept in step by the caller.
     */
    public static class Clock {
        byte number;
        boolean enable;
        byte week;
        byte hour;
        byte minute;
        byte second;
        byte countDownAction;

        public byte getNumber() {
            return number;
        }

        public void setNumber(byte number) {
            this.number = number;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public byte getWeek() {
            return week;
        }

        public void setWeek(byte week) {
            this.week = week;
        }

        public byte getHour() {
            return hour;
        }

        public void setHour(byte hour) {
            this.hour = hour;
        }

        public byte getMinute() {
            return minute;
        }

        public void setMinute(byte minute) {
            this.minute = minute;
        }

        public byte getSecond() {
            return second;
        }

        public void setSecond(byte second) {
            this.second = second;
        }

        public byte getCountDownAction() {
            return countDownAction;
        }

        public void setCountDownAction(byte countDownAction) {
            this.countDownAction = countDownAction;
        }
    }

    /**
     * The single countdown setting that Light keeps, with the same time and action bytes as Clock
     * but no number or week.
     */
    public static class CountDownTimer {
        boolean enable;
        byte hour;
        byte minute;
        byte second;
        byte countDownAction;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public byte getHour() {
            return hour;
        }

        public void setHour(byte hour) {
            this.hour = hour;
        }

        public byte getMinute() {
            return minute;
        }

        public void setMinute(byte minute) {
            this.minute = minute;
        }

        public byte getSecond() {
            return second;
        }

        public void setSecond(byte second) {
            this.second = second;
        }

        public byte getCountDownAction() {
            return countDownAction;
        }

        public void setCountDownAction(byte countDownAction) {
            this.countDownAction = countDownAction;
        }

        @Override
        public String toString() {
            return "CountDownTimer{" +
                    "enable=" + enable +
                    ", hour=" + hour +
                    ", minute=" + minute +
                    ", second=" + second +
                    ", countDownAction=" + countDownAction +
                    '}';
        }
    }

    /**
     * 暖光白光是否有效, 默认有效
     */
    public boolean isTemperatureEnable() {
        return temperatureEnable;
    }

    /**
     * @param temperatureEnable 暖光白光是否有效, 默认有效
     */
    public void setTemperatureEnable(boolean temperatureEnable) {
        this.temperatureEnable = temperatureEnable;
    }

    /**
     * A single MirageBean, separate from the mirageBeans map; this class never links the two.
     */
    private MirageBean mirageBean;

    public MirageBean getMirageBean() {
        return mirageBean;
    }

    public void setMirageBean(MirageBean mirageBean) {
        this.mirageBean = mirageBean;
    }

    public byte getLength() {
        return length;
    }

    public void setLength(byte length) {
        this.length = length;
    }
}
