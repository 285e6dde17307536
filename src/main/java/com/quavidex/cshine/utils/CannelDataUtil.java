/*
 * Turns a buffer of 16-bit samples into a whole number of decibels relative to a mean power of 1.
 */
package com.quavidex.cshine.utils;

/**
 * Loudness of microphone buffers.
 */
public class CannelDataUtil {

    /**
     * The buffer's loudness in decibels of its mean power: silence gives 0, a full-scale 16-bit
     * signal about 90, ordinary speech roughly 50 to 70.
     */
    public static int getDecibels(short[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }
        double sum = 0;
        for (short s : data) {
            // s * s is computed as an int and always fits, even for -32768; the running total is a
            // double, so long buffers cannot overflow it.
            sum += s * s;
        }
        double mean = sum / data.length;
        // Below a mean of 1 the log would be negative, so near-silence also reads as 0.
        if (mean < 1) {
            return 0;
        }
        // A mean power of 10,000 gives 10 · log10(10⁴) = 40.
        return (int) (10 * Math.log10(mean));
    }
}
