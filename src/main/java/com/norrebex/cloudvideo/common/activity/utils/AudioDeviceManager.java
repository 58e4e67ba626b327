/*
 * Keeps no state: each call fetches the AudioManager from the given context, and closeSpeaker
 * undoes openSpeaker's two steps in reverse order, speaker first, then mode.
 */
package com.norrebex.cloudvideo.common.activity.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Turns the loudspeaker on (communication mode, as during a meeting) and off again.
 */
public class AudioDeviceManager {

    public static void openSpeaker(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
    }

    public static void closeSpeaker(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
