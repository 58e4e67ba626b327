/*
 * Turns a string into a time-limited, self-checking token and back, both through authCode. The
 * hashed key splits into keya and keyb, and keya plus a four-character salt seeds a 128-entry
 * permutation box whose output is XORed over the data. Encoding wraps the text with an expiry and
 * a checksum and emits salt plus Base64. Decoding reverses this and returns the text only if both
 * checks pass, else an empty string.
 */
package com.nornezo.authcode;

import java.util.Formatter;

/**
 * Authcode编解码
 */
public class AuthCode {
	/**
	 * KEY密匙
	 */
	public static final String KEY="<AUTH_KEY>";
	public static final String LIVE_KEY="<AUTH_KEY>";
	public static final String SAFE_KEY="";
	public static final String OPERATION_DECODE_NAME="DECODE";
	public static final String OPERATION_ENCODE_NAME="ENCODE";
	/**
	 * 授权有效期（秒）
	 */
	public static final int EXPIRE_TIME=60*60*24*365*10;
	/**
	 * 进行编解码
	 */
	public static String authCode(String str, String key, String operation) {
		String string = escapeChinese(str);
		key = MD5.getMD5(!"".equals(key)?key: "12345678");
		// keya seeds the keystream, and keyb is used only in the checksum, so both sides must hash
		// the same key.
		String keya = MD5.getMD5(key.substring(0, 16));
		String keyb = MD5.getMD5(key.substring(16, 32));
		String keyc;
		if (OPERATION_DECODE_NAME.equals(operation)) {
			keyc = string.substring(0, 4);
		} else {
			long strtotime = System.currentTimeMillis() / 1000;
			// The salt is characters 28 onward of a hash of the current second, so encodings made
			// in different seconds get different keystreams.
			keyc = MD5.getMD5(Long.toString(strtotime)).substring(32 - 4);
		}
		String cryptkey = keya + MD5.getMD5(keya + keyc);
		int key_length = cryptkey.length();
        String str_length;
		if (OPERATION_DECODE_NAME.equals(operation)) {
			str_length = new String(Base64.decode(string.substring(4)));
		} else {
			// Payload layout is a 10-digit expiry, a 16-character checksum of text plus keyb, then
			// the text. Decoding reads these back at offsets 0, 10 and 26.
			Formatter fm = new Formatter();
			// 前10位为过期时间
			str_length = fm.format("%010d", (int) (System.currentTimeMillis() / 1000) + EXPIRE_TIME)
					+ MD5.getMD5(string + keyb).substring(0, 16) + string;
		}

		int string_length = str_length.length();


        int[] cryptkeyarry= new int[128];
        int[] box=new int[128];
        byte[] cryptkeyByte=cryptkey.getBytes();
        for(int i=0;i<128;i++){
            box[i]=i;
            cryptkeyarry[i]=cryptkeyByte[i%key_length]&0xff;
        }
        for(int j=0,i=0;i<128;i++){
            j=(j+box[i]+cryptkeyarry[i])%128;
            int temp=box[i];
            box[i]=box[j];
            box[j]=temp;
        }

        byte[] str_lengthByte=str_length.getBytes();
        byte[] result=new byte[string_length];
        // XOR with the same keystream undoes itself, so this one loop both encrypts and decrypts,
        // given a box built from the same cryptkey.
        for(int a=0,j=0,i=0;i<string_length;i++){
            a=(a+1)%128;
            j=(j+box[a])%128;
            //交换
            int temp=box[a];
            box[a]=box[j];
            box[j]=temp;
            // box values lie in 0..127, so k only ever flips the low seven bits of a byte.
            int k=(box[(box[a]+box[j])%128]);
            int k2=str_lengthByte[i]&0xff;

            result[i]=(byte)((k)^(k2));
        }
		if (OPERATION_DECODE_NAME.equals(operation)) {
		    String authstr=new String(result);

            long endTime=Long.parseLong(authstr.substring(0,10));
            int now = (int) (System.currentTimeMillis() / 1000);
            // An expiry of 0 never expires. Otherwise the expiry must be later than now, and the
            // checksum over the text after offset 26 must match.
            if((endTime==0||(endTime-now>0))
                    && authstr.substring(10,26).equals(MD5.getMD5(authstr.substring(26)+keyb).substring(0, 16))){

                return authstr.substring(26);
            }else {
            	return "";
            }
		}else {
			StringBuilder sb = new StringBuilder();
			sb.append(keyc);
			sb.append(removeNewlines(Base64.encode(result)));
			return sb.toString();

		}
	}

	private static String escapeChinese(String str) {
		String bracketChinese = "";
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			// Chars from 0x4E00 up are replaced by their hex digits, e.g. '中' (U+4E2D) becomes
			// "4e2d", and decoding returns the hex form.
			if (ch >= 19968 && ch <= 171941) {
				bracketChinese = bracketChinese + "" + Integer.toHexString(ch);
			} else {
				bracketChinese = bracketChinese + str.charAt(i);
			}
		}
		return bracketChinese;
	}

	private static String removeNewlines(String text) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch != '\r' && ch != '\n') {
				buffer.append(text.subSequence(i, i + 1));
			}
		}
		String newline = new String(buffer);
		return newline;
	}
}
