/*
 * Holds the MAC bytes and password that DataDecoder.decodeWiFi fills in.
 */
package com.garlelin.gui.voicereg;

public class WiFiInfo {

    public byte[] mac;

    public String pwd;

}
