/*
 * Two-way conversion between strings and bytes; DataDecoder calls bytes2String on decoded output.
 */
package com.garlelin.gui.voicereg;

public interface StringEncoder {

    byte[] string2Bytes(String src);

    String bytes2String(byte[] gbBuffer, int start, int length);

}
