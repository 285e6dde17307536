/*
 * Stand-in for the phone's microphone: feeds Robolectric's AudioRecord with the samples of a sound
 * in stubs/data (16-bit mono PCM WAV), looping, at the pace a real microphone delivers them. The
 * sound is stretched to the recorder's sample rate by time, so a second of it lasts a second.
 */
package com.quavidex.cshine.phone;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Microphone {

    /**
     * Plays the WAV resource (e.g. "sound/quiet_then_loud.wav") into every AudioRecord made from now on.
     */
    public static void play(String resource) {
        ByteBuffer wav = ByteBuffer.wrap(readAll(resource)).order(ByteOrder.LITTLE_ENDIAN);
        int fileRate = 0;
        short[] samples = null;
        int pos = 12;
        while (pos + 8 <= wav.limit()) {
            String id = new String(wav.array(), pos, 4);
            int size = wav.getInt(pos + 4);
            if (id.equals("fmt ")) {
                fileRate = wav.getInt(pos + 12);
            } else if (id.equals("data")) {
                samples = new short[size / 2];
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = wav.getShort(pos + 8 + i * 2);
                }
            }
            pos += 8 + size + (size & 1);
        }
        final short[] sound = samples;
        final int rate = fileRate;
        ShadowAudioRecord.setSourceProvider(record -> new Source(sound, rate, record.getSampleRate()));
    }

    public static void off() {
        ShadowAudioRecord.clearSource();
    }

    private static byte[] readAll(String resource) {
        try (InputStream in = Microphone.class.getClassLoader().getResourceAsStream(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(resource, e);
        }
    }

    private static class Source implements ShadowAudioRecord.AudioRecordSource {
        private final short[] sound;
        private final int soundRate;
        private final int micRate;
        private long played;

        Source(short[] sound, int soundRate, int micRate) {
            this.sound = sound;
            this.soundRate = soundRate;
            this.micRate = micRate;
        }

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            for (int i = 0; i < sizeInShorts; i++) {
                long index = (played + i) * soundRate / micRate;
                audioData[offsetInShorts + i] = sound[(int) (index % sound.length)];
            }
            played += sizeInShorts;
            try {
                Thread.sleep(sizeInShorts * 1000L / micRate);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return sizeInShorts;
        }
    }
}
