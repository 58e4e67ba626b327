package com.garlelin.gui.voicereg;

/**
 * Character tables shared by DataEncoder and DataDecoder.
 */
public class Util {

    /**
     * Lower case only, so int2HexChar writes 'a'-'f'. hexChar2Int still reads both cases.
     */
    private static final byte[] HEX_CHARS = "0123456789abcdef".getBytes();

    /**
     * 64 characters: digits, lower-case letters, upper-case letters, '_' and '-'.
     */
    private static final byte[] CHARS_64 =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-".getBytes();

    /**
     * '0'-'9', 'a'-'f' and 'A'-'F' give 0 to 15, any other character -1.
     */
    public static int hexChar2Int(byte c) {
        return Character.digit((char) c, 16);
    }

    public static byte int2HexChar(int v) {
        // Only the low four bits are used: -1 gives 'f' and 0x3c gives 'c'.
        return HEX_CHARS[v & 0xf];
    }

    public static byte int2Char64(byte v) {
        return CHARS_64[v & 0x3f];
    }

    /**
     * The index of c in the 64-character table, or -1.
     */
    public static int char642Int(byte c) {
        // Linear search over 64 entries. The order of CHARS_64 fixes each character's value.
        for (int i = 0; i < CHARS_64.length; i++) {
            if (CHARS_64[i] == c) {
                return i;
            }
        }
        return -1;
    }

}
