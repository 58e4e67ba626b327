/*
 * Checks that DataEncoder's Wi-Fi code comes back unchanged through DataDecoder. Each case encodes
 * a name and a password, confirms the decoder reads the code's type as SSID-and-Wi-Fi, then
 * decodes it and compares both fields. The cases cover the character mixes noted beside them,
 * Chinese text, a 32-character name, an empty password and one-character values.
 */
package com.garlelin.gui.voicereg;

import static org.junit.Assert.assertEquals;

import com.garlelin.gui.voicereg.decoder.DataDecoder;
import com.garlelin.gui.voicereg.encoder.DataEncoder;

import org.junit.Test;

public class DataEncoderTest {

    private static SSIDWiFiInfo roundTrip(String ssid, String pwd) {
        byte[] code = DataEncoder.encodeSSIDWiFi(ssid, pwd).getBytes();
        // Checking the type first makes a wrongly typed code fail here, before decodeSSIDWiFi
        // reads any fields.
        assertEquals(DataDecoder.IT_SSID_WIFI, DataDecoder.decodeInfoType(code));
        return DataDecoder.decodeSSIDWiFi(DataDecoder.IT_SSID_WIFI, code);
    }

    private static void assertRoundTrip(String ssid, String pwd) {
        SSIDWiFiInfo info = roundTrip(ssid, pwd);
        assertEquals(ssid, info.ssid);
        assertEquals(pwd, info.pwd);
    }

    @Test
    public void decoderReadsBackEveryCoding() {
        assertRoundTrip("12345678", "87654321");          // digits
        assertRoundTrip("homewifi", "abcdefghij");        // lower case
        assertRoundTrip("OFFICE", "ABCXYZ");              // upper case
        assertRoundTrip("Home_WiFi-2G", "Pa55word_x");    // 64 characters
        assertRoundTrip("tplink5678", "abc123456789");    // letters then digits
        assertRoundTrip("Tp-Link_88", "Ab_9012345");      // 64 characters then digits
        assertRoundTrip("1234Abc_D", "88888888Wifi");     // digits then 64 characters
        assertRoundTrip("Cafe @ 2nd floor!", "p@ss w0rd#");   // any bytes
        // Chinese characters take the name and part of the password outside ASCII.
        assertRoundTrip("家里的网络", "密码abc123");
    }

    @Test
    public void decoderReadsLongSsidAndEmptyPassword() {
        // 26 letters plus 6 make a 32-character name; the empty password must come back as an
        // empty string.
        assertRoundTrip("abcdefghijklmnopqrstuvwxyzabcdef", "");
        assertRoundTrip("A", "1");
    }
}
