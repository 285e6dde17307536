// Stand-in for the native handshake library, as a Robolectric shadow (see the class comment).
package com.quavidex.cshine.phone;

import com.quavidex.handshake.Handshake;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
 * <li>handshakeThird(light's 0x01 reply): true only if the light proved a challenge of ours and
 * now confirms its C2.</li>
 * </ol>
 * The natives take no session handle, so handshakes with several lights at once are told apart
 * by their challenges.
 */
@Implements(Handshake.class)
public class ShadowHandshake {

    /** The secret both the app's library and a genuine light hold. */
    static final byte[] KEY = "quavidex-light-handshake".getBytes();
    static final int SIZE = 8;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<byte[]> phoneChallenges = new ArrayList<>();
    private static final List<byte[]> provedLightChallenges = new ArrayList<>();

    @Implementation
    protected static synchronized byte[] handshakeFirst() {
        byte[] challenge = random();
        phoneChallenges.add(challenge);
        return challenge.clone();
    }

    @Implementation
    protected static synchronized byte[] handshakeSecond(byte[] inBuff) {
        if (inBuff == null || inBuff.length != 2 * SIZE) {
            return new byte[SIZE];
        }
        byte[] proof = Arrays.copyOf(inBuff, SIZE);
        byte[] lightChallenge = Arrays.copyOfRange(inBuff, SIZE, 2 * SIZE);
        for (byte[] challenge : phoneChallenges) {
            if (Arrays.equals(proof, lightProof(KEY, challenge))) {
                phoneChallenges.remove(challenge);
                provedLightChallenges.add(lightChallenge);
                break;
            }
        }
        return phoneAnswer(KEY, lightChallenge);
    }

    @Implementation
    protected static synchronized boolean handshakeThird(byte[] inBuff) {
        for (byte[] challenge : provedLightChallenges) {
            if (Arrays.equals(inBuff, lightConfirm(KEY, challenge))) {
                provedLightChallenges.remove(challenge);
                return true;
            }
        }
        return false;
    }

    @Resetter
    public static synchronized void reset() {
        phoneChallenges.clear();
        provedLightChallenges.clear();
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
