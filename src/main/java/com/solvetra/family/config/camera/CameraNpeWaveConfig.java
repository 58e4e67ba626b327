/*
 * Plays Wi-Fi credentials to a nearby device as sound. AudioCfg installs a UTF-8 string encoder,
 * raises the music volume and builds the VoicePlayer with its tone frequencies. start then queues
 * ten plays of the encoded SSID and password, and stop halts playback and resets the play counter.
 * AudioCfg must run before start, since start does nothing while the player is null, and wifiSSid
 * and wifiCode must be set before start.
 */
package com.solvetra.family.config.camera;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garlelin.gui.voicereg.StringEncoder;
import com.garlelin.gui.voicereg.encoder.DataEncoder;
import com.garlelin.gui.voicereg.encoder.VoicePlayer;
import com.garlelin.gui.voicereg.encoder.VoicePlayerListener;

import java.io.UnsupportedEncodingException;

public class CameraNpeWaveConfig {
    private String TAG = "CameraNpeWaveConfig";

    private Context mContext;
    private VoicePlayer player;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts queued plays; only stop resets it, so a second start without a stop in between queues
     * nothing.
     */
    private int index = 0;
    public String wifiSSid, wifiCode;

    /**
     * The context is used only to reach the audio service in AudioCfg.
     */
    public CameraNpeWaveConfig(Context context) {
        this.mContext = context;
    }


    public void AudioCfg() {
        // Both conversions return null if UTF-8 is reported unsupported, because the exception is
        // only printed.
        DataEncoder.setStringEncoder(new StringEncoder() {
            @Override
            public byte[] string2Bytes(String str) {
                byte[] bytes = null;
                try {
                    bytes = str.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bytes;
            }

            @Override
            public String bytes2String(byte[] bytes, int offset, int length) {
                String string = null;
                try {
                    string = new String(bytes, offset, length, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return string;
            }
        });
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Sets the music volume to 90% of its maximum, truncated: a maximum of 15 gives 13.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9), 0);
        // 帧段的频率
        int[] frequences = new int[19];
        // 启始频率
        for (int i = 0; i < frequences.length; i++) {
            // Builds nineteen frequencies in 150 Hz steps, from 4000 up to 6700.
            frequences[i] = 4000 + i * 150;
        }
        player = new VoicePlayer();
        player.setFreqs(frequences);
    }


    public void start() {
        if (player != null) {
            player.setListener(new VoicePlayerListener() {
                public void onPlayEnd(VoicePlayer player) {
                    Log.i(TAG, "onPlayEnd: playtime");
                }

                public void onPlayStart(VoicePlayer player) {
                    Log.i(TAG, "PlayStartkkkk");
                }

                public void onCfgWiFi(String result) {
                    Log.i(TAG, result);
                }
            });
            // Wi-Fi config mode starts before any plays are queued; stop ends it only after
            // playback has been stopped.
            player.StartCfgWiFi();
            Log.d(TAG, "AudioCfg: WifiSSid" + wifiSSid);
            // All ten plays are queued in one task on the main thread; the player plays them in turn.
            mHandler.post(() -> {
                while (index < 10) {
                    Log.i(TAG, "start listener");
                    player.play(DataEncoder.encodeSSIDWiFi(wifiSSid, wifiCode), 1, 1000);
                    index++;
                }
            });
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.StopCfgWiFi();
            index = 0;
        }
    }
}
