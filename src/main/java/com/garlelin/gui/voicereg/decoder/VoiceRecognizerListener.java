/*
 * Callbacks for the start and end of a recognition; the end call carries errno and a result
 * string.
 */
package com.garlelin.gui.voicereg.decoder;

public interface VoiceRecognizerListener {

    void onRecognizeStart(float startTime);

    void onRecognizeEnd(float endTime, int errno, String res);

}
