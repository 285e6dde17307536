/*
 * Receives each buffer of 16-bit samples, on the recording thread.
 */
package com.quavidex.cshine.recording;

public interface AudioDataReceivedListener {
    void onAudioDataReceived(short[] data);
}
