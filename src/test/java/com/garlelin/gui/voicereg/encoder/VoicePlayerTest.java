/*
 * Checks that VoicePlayer renders an encoded Wi-Fi code as audio whose tones carry that code. The
 * test has VoicePlayer turn the code into PCM samples over 19 frequencies, then listens back. For
 * each tone-length slot it measures every frequency's power with the Goertzel algorithm, keeps the
 * strongest, skips start and end markers, resolves repeat markers and maps the rest to hex digits.
 * What it hears must equal the code and decode to the original name and password.
 */
package com.garlelin.gui.voicereg.encoder;

import static org.junit.Assert.assertEquals;

import com.garlelin.gui.voicereg.SSIDWiFiInfo;
import com.garlelin.gui.voicereg.decoder.DataDecoder;

import org.junit.Test;

public class VoicePlayerTest {

    private static final int[] FREQS = new int[19];

    static {
        for (int i = 0; i < FREQS.length; i++) {
            // 4000 Hz upward in 150 Hz steps, so index 0 is 4000 Hz and index 18 is 6700 Hz.
            FREQS[i] = 4000 + i * 150;
        }
    }

    /** Power of one frequency in a block of samples (Goertzel). */
    private static double power(short[] pcm, int start, int length, int freq, int sampleRate) {
        double coeff = 2 * Math.cos(2 * Math.PI * freq / sampleRate);
        double s1 = 0, s2 = 0;
        for (int i = start; i < start + length; i++) {
            double s = pcm[i] + coeff * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        // Squared magnitude at the frequency, taken from the last two filter states; it is left
        // unscaled because only the sizes are compared.
        return s1 * s1 + s2 * s2 - coeff * s1 * s2;
    }

    /** Reads the strongest tone of each tone slot and turns the indexes back into hex characters. */
    private static String listen(short[] pcm, int sampleRate) {
        // TONE_DURATION is in milliseconds, hence the division by 1000.
        int toneSamples = sampleRate * VoicePlayer.TONE_DURATION / 1000;
        StringBuilder sb = new StringBuilder();
        int last = -1;
        // Leftover samples shorter than one slot are ignored.
        for (int t = 0; t < pcm.length / toneSamples; t++) {
            int best = 0;
            double bestPower = -1;
            for (int f = 0; f < FREQS.length; f++) {
                double p = power(pcm, t * toneSamples, toneSamples, FREQS[f], sampleRate);
                if (p > bestPower) {
                    bestPower = p;
                    best = f;
                }
            }
            if (best == VoicePlayer.START_INDEX || best == VoicePlayer.END_INDEX) {
                continue;
            }
            // A repeat marker stands for the character heard just before it.
            int v = best == VoicePlayer.REPEAT_INDEX ? last : best;
            // forDigit yields 0-9 and lowercase a-f, so the comparison passes only if the code
            // uses just those characters.
            sb.append(Character.forDigit(v, 16));
            last = v;
        }
        return sb.toString();
    }

    @Test
    public void tonesCarryTheCodeThatDataDecoderReads() {
        String code = DataEncoder.encodeSSIDWiFi("Home_WiFi-2G", "11223344aa");
        short[] pcm = VoicePlayer.encodeTones(code, FREQS, VoicePlayer.SAMPLE_RATE);

        String heard = listen(pcm, VoicePlayer.SAMPLE_RATE);
        assertEquals(code, heard);
        SSIDWiFiInfo info = DataDecoder.decodeSSIDWiFi(DataDecoder.IT_SSID_WIFI, heard.getBytes());
        assertEquals("Home_WiFi-2G", info.ssid);
        assertEquals("11223344aa", info.pwd);
    }
}
