package com.garlelin.gui.voicereg.encoder;

/**
 * Callbacks of VoicePlayer, called on its playing thread.
 */
public interface VoicePlayerListener {

    void onPlayStart(VoicePlayer player);

    /**
     * Also called when stop() ended the play early.
     */
    void onPlayEnd(VoicePlayer player);

    /**
     * In a Wi-Fi configuration session, called with the code each time it has been played in full.
     */
    void onCfgWiFi(String result);

}
