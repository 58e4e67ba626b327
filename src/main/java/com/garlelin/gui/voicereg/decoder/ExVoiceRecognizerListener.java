/*
 * Extends the recognizer callbacks with one that receives an array of matches and a count.
 */
package com.garlelin.gui.voicereg.decoder;

public interface ExVoiceRecognizerListener extends VoiceRecognizerListener {

    void onRecognizeMatch(int count, VoiceMatch[] matchs);

}
