/*
 * Holds a draw colour and a white colour as plain ints, both set together by the constructor and
 * then read or replaced one at a time.
 */
package com.quavidex.cshine.bean;

public class CircleColor {
    int drawColor;
    int whiteColor;

    public CircleColor(int drawColor, int whiteColor) {
        this.drawColor = drawColor;
        this.whiteColor = whiteColor;
    }

    public int getDrawColor() {
        return drawColor;
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
    }

    public int getWhiteColor() {
        return whiteColor;
    }

    public void setWhiteColor(int whiteColor) {
        this.whiteColor = whiteColor;
    }
}
