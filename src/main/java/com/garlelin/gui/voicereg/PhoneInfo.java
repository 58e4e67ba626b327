/*
 * Holds the IMEI and phone name that DataDecoder.decodePhone fills in.
 */
package com.garlelin.gui.voicereg;

public class PhoneInfo {

    public String imei;
    public String phoneName;

}
