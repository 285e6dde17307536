/*
 * Converts values into the light's byte layout and byte arrays into readable hex text.
 */
package com.quavidex.blelib.bleapi;

/**
 * Byte helpers for the light's frames.
 */
public class BleUtils {

    /**
     * The low 16 bits of value, high byte first.
     */
    public static byte[] getShortToByte(int value) {
        byte[] b = new byte[2];
        // Shifting before masking keeps bits 8 to 15, so 0x12345 gives 0x23 and then 0x45; bits
        // above 16 are dropped.
        b[0] = (byte) ((value >> 8) & 0xFF);
        b[1] = (byte) (value & 0xFF);
        return b;
    }

    /**
     * Hex bytes separated by spaces, e.g. "AA 10 04 01 7E 3C"; "null" for null.
     */
    public static String byteArrayToString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // The 0xFF mask stops a negative byte such as (byte) 0xAA from printing with
            // sign-extended FF digits.
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
