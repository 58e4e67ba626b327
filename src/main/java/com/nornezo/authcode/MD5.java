/*
 * Returns the MD5 digest of a string's bytes as lowercase hex; a missing MD5 provider becomes an
 * unchecked exception.
 */
package com.nornezo.authcode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，32 位小写十六进制
 */
public class MD5 {

    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes with no charset uses the platform default, which decides the digest of
            // non-ASCII text.
            byte[] digest = md.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
