/*
 * Holds the SSID and password that DataDecoder.decodeSSIDWiFi fills in.
 */
package com.garlelin.gui.voicereg;

public class SSIDWiFiInfo {

    public String ssid;

    public String pwd;

}
