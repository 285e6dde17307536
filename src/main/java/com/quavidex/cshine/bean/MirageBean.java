/*
 * Holds one mirage entry: a number, an effect, a type, a typeValue read either as a bead count or
 * as sixteen segment flags, and an ordered list of RGBW colours. addColor appends to the list in
 * call order, and getColors returns the list itself.
 */
package com.quavidex.cshine.bean;

import java.util.ArrayList;

/**
 * One mirage entry. typeValue packs the lamp bead count in its low 16 bits (two bytes, low byte
 * first on the wire) and per-segment flags by bit position.
 */
public class MirageBean {


    private int number;

    private int effect;

    private int type;

    private int typeValue;

    /**
     * Starts empty; getColors hands out this list, so changes the caller makes show up here.
     */
    private ArrayList<Color> colors = new ArrayList<Color>();

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    public void addColor(byte red, byte green, byte blue, byte white) {
        Color color = new Color(red, green, blue, white);
        colors.add(color);
    }

    public ArrayList<Color> getColors() {
        return colors;
    }

    /**
     * The whole two-byte typeValue: a light-bead effect stores up to 300 beads there.
     */
    public int getLampBeadsNumber() {
        // The mask keeps bits 0-15; for example typeValue 0x0001012C gives 0x012C, which is 300
        // beads, because the higher bit is dropped.
        return typeValue & 0xffff;

    }

    /**
     * Index 0 tests bit 15 and index 15 tests bit 0, so typeValue 0x8001 gives true for 0 and 15
     * and false for 1-14. Java masks the shift count, so index 16 tests bit 31 and index -1 tests
     * bit 16, both outside the low 16 bits.
     */
    public boolean isSegmentHasColor(int index) {
        return ((1 << (15 - index)) & typeValue) != 0;

    }

    /**
     * RGBW colour for a mirage entry, separate from Light.Color; its only constructor sets all
     * four channels, which are stored as signed bytes.
     */
    public static class Color {
        private byte red;
        private byte green;
        private byte blue;
        private byte white;

        public Color(byte red, byte green, byte blue, byte white) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.white = white;
        }

        public byte getRed() {
            return red;
        }

        public void setRed(byte red) {
            this.red = red;
        }

        public byte getGreen() {
            return green;
        }

        public void setGreen(byte green) {
            this.green = green;
        }

        public byte getBlue() {
            return blue;
        }

        public void setBlue(byte blue) {
            this.blue = blue;
        }

        public byte getWhite() {
            return white;
        }

        public void setWhite(byte white) {
            this.white = white;
        }

        @Override
        public String toString() {
            return "Color{" +
                    "red=" + red +
                    ", green=" + green +
                    ", blue=" + blue +
                    ", white=" + white +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "MirageBean{" +
                "number=" + number +
                ", effect=" + effect +
                ", type=" + type +
                ", typeValue=" + typeValue +
                ", colors=" + colors +
                '}';
    }
}
