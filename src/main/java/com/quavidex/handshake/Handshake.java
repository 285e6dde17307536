/*
 * Exposes three static native methods, implemented in a library loaded once when the class
 * initializes.
 */
package com.quavidex.handshake;

public class Handshake {

    static {
        // If the library cannot be found, class initialization throws UnsatisfiedLinkError.
        System.loadLibrary("handshake-lib");
    }

    public static native byte[] handshakeFirst();

    public static native byte[] handshakeSecond(byte[] inBuff);

    public static native boolean handshakeThird(byte[] inBuff);
}
