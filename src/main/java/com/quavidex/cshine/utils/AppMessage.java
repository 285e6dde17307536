/*
 * Names the app's messages; toEnum turns a stored name back into a constant and falls back to
 * SHAKE_NONE whenever no name matches.
 */
package com.quavidex.cshine.utils;

public enum AppMessage {
    SHAKE_NONE;

    /**
     * An unknown or missing name reads as SHAKE_NONE.
     */
    public static AppMessage toEnum(String value) {
        for (AppMessage message : values()) {
            // equals is called on the constant's name, so a null value matches nothing and ends at
            // the fallback.
            if (message.toString().equals(value)) {
                return message;
            }
        }
        return SHAKE_NONE;
    }
}
