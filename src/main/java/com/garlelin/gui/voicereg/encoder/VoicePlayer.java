package com.garlelin.gui.voicereg.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.garlelin.gui.voicereg.Util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Plays a hex character string (from DataEncoder) as tones, one tone per character, with the same
 * frequency table that is given to the recognizer (VoiceRecognizer.setFreqs): freqs[0..15] are the
 * hex digits 0-f, freqs[16] starts a code, freqs[17] ends it, and freqs[18] stands for a character
 * equal to the one before, so that every tone differs from its neighbour.
 */
public class VoicePlayer {
    private static final String TAG = "VoicePlayer";

    public static final int SAMPLE_RATE = 44100;
    /** one tone, in milliseconds */
    public static final int TONE_DURATION = 50;

    static final int START_INDEX = 16;
    static final int END_INDEX = 17;
    static final int REPEAT_INDEX = 18;

    private int sampleRate = SAMPLE_RATE;
    private int[] freqs;
    private VoicePlayerListener listener;
    /**
     * Volatile because it is read on the player thread.
     */
    private volatile boolean cfgWiFi = false;
    // stop() raises it; plays queued before then end at once
    private volatile int generation = 0;
    private ExecutorService executor;
    private AudioTrack audioTrack;

    public VoicePlayer() {
    }

    public VoicePlayer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    public void setListener(VoicePlayerListener listener) {
        this.listener = listener;
    }

    public void StartCfgWiFi() {
        cfgWiFi = true;
    }

    public void StopCfgWiFi() {
        cfgWiFi = false;
    }

    /**
     * Queues data to be played playCount times with muteInterval ms of silence after each time.
     * Returns at once; plays run one after another on the player's thread.
     */
    public synchronized void play(final String data, final int playCount, final int muteInterval) {
        if (executor == null) {
            // A single thread, so plays never overlap and run in queue order. It is a daemon, so
            // it cannot keep the process alive.
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, TAG);
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        // Taken now, so a stop() after this call also drops this queued play.
        final int gen = generation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                playNow(gen, data, playCount, muteInterval);
            }
        });
    }

    /**
     * Stops the code being played and drops the queued ones.
     */
    public synchronized void stop() {
        // Raising the counter ends the current write loop and every queued play. pause and flush
        // drop the audio already buffered.
        generation++;
        if (audioTrack != null) {
            audioTrack.pause();
            audioTrack.flush();
        }
    }

    private void playNow(int gen, String data, int playCount, int muteInterval) {
        if (gen != generation) {
            return;
        }
        // freqs must be set with at least 19 entries before a play runs.
        short[] code = encodeTones(data, freqs, sampleRate);
        // Example: 44100 Hz and 200 ms give 8820 samples of silence.
        short[] mute = new short[sampleRate * muteInterval / 1000];
        AudioTrack track;
        synchronized (this) {
            if (audioTrack == null) {
                // The track is made once, on the player thread, and reused by later plays.
                // sampleRate / 5 bytes is 100 ms of 16-bit mono.
                int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, sampleRate / 5), AudioTrack.MODE_STREAM);
            }
            track = audioTrack;
            track.play();
        }
        if (listener != null) {
            listener.onPlayStart(this);
        }
        // Re-checked on each round, so stop() also takes effect between repeats.
        for (int i = 0; i < playCount && gen == generation; i++) {
            write(track, code, gen);
            write(track, mute, gen);
        }
        // Called even when stop() cut the play short.
        if (listener != null) {
            listener.onPlayEnd(this);
        }
        // Only for a play that was not stopped, and only while a Wi-Fi session is on.
        if (cfgWiFi && gen == generation && listener != null) {
            listener.onCfgWiFi(data);
        }
    }

    private void write(AudioTrack track, short[] samples, int gen) {
        int offset = 0;
        while (offset < samples.length && gen == generation) {
            // Chunks of at most 4096 samples, so the generation is checked between chunks.
            int n = track.write(samples, offset, Math.min(4096, samples.length - offset));
            // On an error or a zero count, the rest of this buffer is abandoned.
            if (n <= 0) {
                Log.w(TAG, "AudioTrack write " + n);
                return;
            }
            offset += n;
        }
    }

    /**
     * The tone indexes of a code: start, one per character (REPEAT_INDEX where it equals the one
     * before), end.
     */
    static int[] toneIndexes(String data) {
        int[] indexes = new int[data.length() + 2];
        indexes[0] = START_INDEX;
        int last = -1;
        for (int i = 0; i < data.length(); i++) {
            int v = Util.hexChar2Int((byte) data.charAt(i));
            // Compares with the index written last, so "33" gives 3, 18 and "333" gives 3, 18, 3.
            indexes[i + 1] = v == last ? REPEAT_INDEX : v;
            last = indexes[i + 1];
        }
        indexes[indexes.length - 1] = END_INDEX;
        return indexes;
    }

    /**
     * 16-bit PCM of a code's tones; each tone fades in and out over its first and last tenth to
     * keep the changes free of clicks.
     */
    static short[] encodeTones(String data, int[] freqs, int sampleRate) {
        int[] indexes = toneIndexes(data);
        // At 44100 Hz: 2205 samples per tone and a 220-sample fade.
        int toneSamples = sampleRate * TONE_DURATION / 1000;
        int fade = toneSamples / 10;
        short[] pcm = new short[indexes.length * toneSamples];
        for (int t = 0; t < indexes.length; t++) {
            // Phase restarts at zero for each tone. The fades hide the jump.
            double step = 2 * Math.PI * freqs[indexes[t]] / sampleRate;
            for (int i = 0; i < toneSamples; i++) {
                double gain = 0.8;
                if (i < fade) {
                    gain *= (double) i / fade;
                } else if (i >= toneSamples - fade) {
                    gain *= (double) (toneSamples - 1 - i) / fade;
                }
                // Peak 0.8 of full scale, about 26213.
                pcm[t * toneSamples + i] = (short) (Math.sin(step * i) * gain * Short.MAX_VALUE);
            }
        }
        return pcm;
    }
}
