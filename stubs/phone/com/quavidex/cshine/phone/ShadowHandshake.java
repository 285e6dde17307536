package com.quavidex.cshine.phone;

import com.quavidex.handshake.Handshake;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native handshake library (libhandshake-lib, com.quavidex.handshake.Handshake)
 * as a Robolectric shadow of its three static natives. It runs a real mutual challenge/response
 * keyed with KEY; VirtualLight holds the light's side through lightProof/lightConfirm/phoneAnswer.
 * <ol>
 * <li>handshakeFirst: the phone's 8-byte challenge C1 (sent in frame 0x00).</li>
 * <li>handshakeSecond(light's 0x00 reply = proof of C1 + the light's challenge C2): checks the
 * proof and returns the answer to C2 (sent in frame 0x01).</li>
 * <li>handshakeThird(light's 0x01 reply): true only if the light proved C1 and confirms C2.</li>
 * </ol>
 */
@Implements(Handshake.class)
public class ShadowHandshake {

    /** The secret both the app's library and a genuine light hold. */
    static final byte[] KEY = "quavidex-light-handshake".getBytes();
    static final int SIZE = 8;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static byte[] phoneChallenge;
    private static byte[] lightChallenge;
    private static boolean lightProved;

    @Implementation
    protected static byte[] handshakeFirst() {
        phoneChallenge = random();
        lightChallenge = null;
        lightProved = false;
        return phoneChallenge.clone();
    }

    @Implementation
    protected static byte[] handshakeSecond(byte[] inBuff) {
        if (inBuff == null || inBuff.length != 2 * SIZE || phoneChallenge == null) {
            lightProved = false;
            return new byte[SIZE];
        }
        lightProved = Arrays.equals(Arrays.copyOf(inBuff, SIZE), lightProof(KEY, phoneChallenge));
        lightChallenge = Arrays.copyOfRange(inBuff, SIZE, 2 * SIZE);
        return phoneAnswer(KEY, lightChallenge);
    }

    @Implementation
    protected static boolean handshakeThird(byte[] inBuff) {
        boolean ok = lightProved && lightChallenge != null
                && Arrays.equals(inBuff, lightConfirm(KEY, lightChallenge));
        phoneChallenge = null;
        lightChallenge = null;
        lightProved = false;
        return ok;
    }

    @Resetter
    public static void reset() {
        phoneChallenge = null;
        lightChallenge = null;
        lightProved = false;
    }

    static byte[] random() {
        byte[] bytes = new byte[SIZE];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** The light's proof that it knows the key: its answer to the phone's challenge. */
    static byte[] lightProof(byte[] key, byte[] phoneChallenge) {
        return sign(key, 'L', phoneChallenge);
    }

    /** The phone's answer to the light's challenge. */
    static byte[] phoneAnswer(byte[] key, byte[] lightChallenge) {
        return sign(key, 'P', lightChallenge);
    }

    /** The light's confirmation, sent once the phone's answer checked out. */
    static byte[] lightConfirm(byte[] key, byte[] lightChallenge) {
        return sign(key, 'C', lightChallenge);
    }

    private static byte[] sign(byte[] key, char tag, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            mac.update((byte) tag);
            return Arrays.copyOf(mac.doFinal(data), SIZE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
