// Stand-in for the Goke sound-wave SDK: encodes a string as a sequence of tones in 16 kHz mono 16-bit PCM.
package com.goke.wave;

import java.nio.charset.Charset;

public class WaveParse {

    private static final int SAMPLE_RATE = 16000;
    private static final int SYMBOL_SAMPLES = SAMPLE_RATE * 40 / 1000;
    private static final int START_FREQUENCY = 1500;
    private static final int END_FREQUENCY = 5000;
    private static final int BASE_FREQUENCY = 2000;
    private static final int STEP_FREQUENCY = 150;

    /**
     * Writes a start tone, one tone per 4-bit nibble of the UTF-8 text (high nibble first) and an
     * end tone into the buffer, little-endian, as far as it fits; returns the length in bytes the
     * whole sequence needs, which may be larger than maxLength.
     */
    public int getWaveStrPCM(String text, byte[] buffer, int maxLength) {
        byte[] data = text.getBytes(Charset.forName("UTF-8"));
        int[] frequencies = new int[data.length * 2 + 2];
        frequencies[0] = START_FREQUENCY;
        for (int i = 0; i < data.length; i++) {
            frequencies[1 + i * 2] = BASE_FREQUENCY + ((data[i] >> 4) & 0x0F) * STEP_FREQUENCY;
            frequencies[2 + i * 2] = BASE_FREQUENCY + (data[i] & 0x0F) * STEP_FREQUENCY;
        }
        frequencies[frequencies.length - 1] = END_FREQUENCY;
        int needed = frequencies.length * SYMBOL_SAMPLES * 2;
        int limit = Math.min(Math.min(maxLength, buffer.length), needed);
        int offset = 0;
        for (int frequency : frequencies) {
            for (int n = 0; n < SYMBOL_SAMPLES && offset + 1 < limit; n++) {
                // A short ramp at both ends of each tone avoids clicks between symbols.
                int edge = Math.min(n, SYMBOL_SAMPLES - 1 - n);
                double gain = edge < 80 ? edge / 80.0 : 1.0;
                short sample = (short) (Math.sin(2 * Math.PI * frequency * n / SAMPLE_RATE) * 0.8 * Short.MAX_VALUE * gain);
                buffer[offset++] = (byte) (sample & 0xFF);
                buffer[offset++] = (byte) ((sample >> 8) & 0xFF);
            }
        }
        return needed;
    }
}
