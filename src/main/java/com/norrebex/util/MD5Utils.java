/*
 * Hashes text with MD5 and spells the 16-byte digest as 32 hexadecimal digits.
 */
package com.norrebex.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制，例如 "abc" 得到 "900150983cd24fb0d6963f7d28e17f72"。
     */
    public static String stringToMD5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // The high nibble comes first, and the mask drops the sign bits that >> copies from a
            // negative byte: 0x9f gives 9, then f.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16));
            hex.append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
