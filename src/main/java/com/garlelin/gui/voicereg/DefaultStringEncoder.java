/*
 * Converts between strings and bytes using the GBK charset. If GBK is unsupported, the caught
 * exception leaves the result null and the platform default charset is used instead. start and
 * length select the byte range that is decoded.
 */
package com.garlelin.gui.voicereg;

import java.io.UnsupportedEncodingException;

public class DefaultStringEncoder implements StringEncoder {

    @Override
    public byte[] string2Bytes(String src) {
        byte[] b = null;
        try {
            b = src.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
        }
        if (b == null) {
            b = src.getBytes();
        }
        return b;
    }

    @Override
    public String bytes2String(byte[] gbBuffer, int start, int length) {
        String str = null;
        try {
            str = new String(gbBuffer, start, length, "GBK");
        } catch (UnsupportedEncodingException e) {
        }
        if (str == null)
            str = new String(gbBuffer, start, length);
        return str;
    }

}
