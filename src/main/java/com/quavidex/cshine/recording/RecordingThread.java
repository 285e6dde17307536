/*
 * Captures mono 16-bit microphone audio at 44100 Hz on a background thread started by
 * startRecording. The loop in record keeps reading while mThread still names the running thread.
 * stopRecording clears that field, so the loop ends, stops the recorder and releases it. Each read
 * is copied into a fresh array and passed to the current listener on that background thread.
 */
package com.quavidex.cshine.recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Reads the microphone on a thread of its own and hands each buffer of 16-bit samples to the
 * listener. Without the microphone or its permission it stops quietly.
 */
public class RecordingThread {
    private static final String TAG = RecordingThread.class.getSimpleName();
    private static final int SAMPLE_RATE = 44100;

    /**
     * Read once per buffer, so a listener swapped during recording takes effect at the next
     * buffer.
     */
    private volatile AudioDataReceivedListener mListener;
    /**
     * The thread that records; a thread that is no longer this one stops at its next buffer.
     */
    private volatile Thread mThread;

    public RecordingThread() {
    }

    public void setAudioDataReceivedListener(AudioDataReceivedListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing while already recording.
     */
    public void startRecording() {
        if (mThread != null) {
            return;
        }
        Thread thread = new Thread(this::record, TAG);
        mThread = thread;
        thread.start();
    }

    public void stopRecording() {
        if (mThread == null) {
            return;
        }
        // Does not wait for the thread: a read already under way still delivers its buffer before
        // the thread ends.
        mThread = null;
    }

    private void record() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for unsupported settings. The fallback is
        // one second of audio: 44100 samples of 2 bytes each.
        if (bufferSize <= 0) {
            bufferSize = SAMPLE_RATE * 2;
        }
        // Converts bytes to 16-bit samples, so 3584 bytes give 1792 samples.
        short[] buffer = new short[bufferSize / 2];
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            Log.e(TAG, "microphone unavailable", e);
            return;
        }
        // From here on, the finally block releases the recorder on every path, including the early
        // return when it failed to initialise.
        try {
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "microphone not initialised");
                return;
            }
            record.startRecording();
            while (mThread == Thread.currentThread()) {
                int read = record.read(buffer, 0, buffer.length);
                // A negative count is an error code from AudioRecord, not a length, and ends the
                // capture.
                if (read < 0) {
                    break;
                }
                AudioDataReceivedListener listener = mListener;
                if (read > 0 && listener != null) {
                    // A fresh array for each delivery, so the listener may keep it while buffer is
                    // refilled.
                    short[] data = new short[read];
                    System.arraycopy(buffer, 0, data, 0, read);
                    listener.onAudioDataReceived(data);
                }
            }
            record.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            record.release();
        }
    }
}
