/*
 * Round-trip checks. AuthCode must encode a query string into different text and decode it back
 * with the same key. DES must do the same for a password under a key that getTimeKey derives from
 * a millisecond timestamp.
 */
package com.nornezo.authcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AuthCodeTest {

    @Test
    public void authCodeDecodesWhatItEncoded() {
        String text = "guid=0a1b2c&tel=13800000000";
        String code = AuthCode.authCode(text, "test-key", AuthCode.OPERATION_ENCODE_NAME);
        assertNotEquals(text, code);
        assertEquals(text, AuthCode.authCode(code, "test-key", AuthCode.OPERATION_DECODE_NAME));
    }

    @Test
    public void desDecryptsWhatItEncrypted() throws Exception {
        String key = DES.getTimeKey(1700000000123L);
        // DES uses an 8-byte key, so the derived key must have 8 characters.
        assertEquals(8, key.length());
        String secret = DES.encryptDES(key, "password 123");
        assertNotEquals("password 123", secret);
        assertEquals("password 123", DES.decryptDES(key, secret));
    }
}
