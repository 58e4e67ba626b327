/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text, and builds a short key string from a timestamp. Both directions use the same
 * fixed IV and the platform-default bytes of the key and data strings. The two sides must
 * therefore agree on key, IV and charset.
 */
package com.nornezo.authcode;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {
    /**
     * Shared by encryptDES and decryptDES; ciphertext decrypts only with these same eight bytes.
     */
    private static byte[] IV = {0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08};

    public static String decryptDES(String decryptKey, String encryptedData) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] encryptedBytes = Base64.decode(encryptedData);
        IvParameterSpec iv = new IvParameterSpec(IV);
        SecretKeySpec secretKey = new SecretKeySpec(decryptKey.getBytes(), "DES");

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

        return new String(decryptedBytes);
    }

    public static String encryptDES(String encryptKey, String encryptedData) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        IvParameterSpec iv = new IvParameterSpec(IV);
        SecretKeySpec secretKey = new SecretKeySpec(encryptKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

        return Base64.encode(cipher.doFinal(encryptedData.getBytes()));
    }
    
    public static String getTimeKey(long ts){
		// The result is the first digit of ts, six MD5 characters starting at ts%10, then the last
		// digit, e.g. ts=1234567895 uses offset 5 and gives '1', six characters, '5'. A negative
		// ts gives a negative offset and substring throws.
		int rand=(int)(ts%10);
		String tmp=String.valueOf(ts).substring(0, 1)+MD5.getMD5(String.valueOf(ts)).substring(rand, rand+6)+
				String.valueOf(ts).substring(String.valueOf(ts).length()-1, String.valueOf(ts).length());
		return tmp;
	}
}
