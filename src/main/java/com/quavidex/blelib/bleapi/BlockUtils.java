/*
 * Computes the two-byte check sum that outgoing and incoming frames both carry in their last two
 * bytes.
 */
package com.quavidex.blelib.bleapi;

/**
 * Check sums of the light's frames.
 */
public class BlockUtils {

    /**
     * CRC-16 (polynomial 0xA001 reflected, initial value 0xFFFF) over the frame without its last
     * two bytes, which are where the frame carries the check sum. A frame being packed (those
     * bytes still zero) and the same frame received (those bytes filled) give the same value.
     */
    public static int crc16Check(byte[] data) {
        int crc = 0xFFFF;
        // A frame shorter than two bytes runs no rounds and yields 0xFFFF.
        for (int i = 0; i < data.length - 2; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x0001) != 0) {
                    // When the low bit is set, the bit is shifted out and the reflected polynomial
                    // is folded in.
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc & 0xFFFF;
    }
}
