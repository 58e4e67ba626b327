/*
 * Immutable record of one match: a frequency, a length and a strength. All three are set once in
 * the constructor and exposed only through getters.
 */
package com.garlelin.gui.voicereg.decoder;

public class VoiceMatch {

    public VoiceMatch(short frequency, short length, float strength) {
        this.frequency = frequency;
        this.length = length;
        this.strength = strength;
    }

    private short frequency;

    private short length;

    private float strength;

    public short getFrequency() {
        return frequency;
    }

    public short getLength() {
        return length;
    }

    public float getStrength() {
        return strength;
    }

}
