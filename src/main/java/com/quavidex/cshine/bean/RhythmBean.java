/*
 * Immutable description of one rhythm mode. All three values come from the constructor and are
 * only read afterwards.
 */
package com.quavidex.cshine.bean;

/**
 * One preset rhythm mode: the mode sent to the light, its name and its icon.
 */
public class RhythmBean {

    private int type;

    private String name;

    private int iconRes;

    public RhythmBean(int type, String name, int iconRes) {
        this.type = type;
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
