/*
 * One colour of a scene or effect, kept as an ARGB int together with its white value. Both can be
 * changed after construction.
 */
package com.quavidex.cshine.bean;

/**
 * One colour of a scene or effect: an ARGB colour and its white value.
 */
public class SceneColorBean {
    private int color;
    private int colorW;

    public SceneColorBean(int color, int colorW) {
        this.color = color;
        this.colorW = colorW;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColorW() {
        return colorW;
    }

    public void setColorW(int colorW) {
        this.colorW = colorW;
    }

    @Override
    public String toString() {
        // Prints the colour in hex, so opaque red 0xFFFF0000 shows as ffff0000.
        return "SceneColorBean{" +
                "color=" + Integer.toHexString(color) +
                ", colorW=" + colorW +
                '}';
    }
}
