/*
 * Wraps a native audio recognizer. A constructor passes the sample rate to native init. start()
 * sizes a mono 16-bit PCM recording buffer for that rate and hands it to native start. stop,
 * pause, setFreqs and isStopped go straight to native code. The public onRecognize methods relay
 * start and end events to the listener.
 */
package com.garlelin.gui.voicereg.decoder;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class VoiceRecognizer {

    /**
     * Uses the default rate, 44100 Hz, which the field initializer also holds.
     */
    public VoiceRecognizer() {
        init(44100);
    }

    public VoiceRecognizer(int sampleRate) {
        this.sampleRate = sampleRate;
        init(sampleRate);
    }

    private VoiceRecognizerListener listener;

    public void setListener(VoiceRecognizerListener listener) {
        this.listener = listener;
    }

    private int sampleRate = 44100;

    public void start() {
        int cfg = AudioFormat.CHANNEL_IN_MONO;
        int fmt = AudioFormat.ENCODING_PCM_16BIT;
        // A negative error value from getMinBufferSize is passed on as is.
        int bsize = AudioRecord.getMinBufferSize(this.sampleRate, cfg, fmt);
        start(bsize);
    }

    private native void init(int sampleRate);

    private native void start(int minBufferSize);

    public native void stop();

    public native boolean isStopped();

    public native void pause(int duration);

    public native void setFreqs(int[] freqs);

    /**
     * Events are dropped when no listener has been set.
     */
    public void onRecognizeStart(float startTime) {
        if (listener != null) {
            listener.onRecognizeStart(startTime);
        }
    }

    public void onRecognizeEnd(float endTime, int errno, String res) {
        if (listener != null) {
            listener.onRecognizeEnd(endTime, errno, res);
        }
    }

    public static final int Status_Success = 0;

    public static final int Status_RecogCountZero = 105;

    public static final int Status_NotEnoughSignal = 100;

    public static final int Status_NotHeaderOrTail = 101;

    public static final int Status_ECCError = -2;

}
