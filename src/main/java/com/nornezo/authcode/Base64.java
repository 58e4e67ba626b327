/*
 * Converts between bytes and standard Base64 text using two lookup tables filled once in the
 * static block. encode turns each three bytes into four characters and pads a final one- or
 * two-byte group with '='. decode first compacts out whitespace and requires a multiple of four
 * characters. It decodes every block but the last in a loop, then handles the last block by its
 * padding. A character outside the alphabet or nonzero leftover bits yields null.
 */
package com.nornezo.authcode;

/**
 * Base64加密解密
 */
public final class Base64 {
    /**
     * Maps an ASCII char to its 6-bit value. Entries not set below stay -1, which
     * isValidBase64Char treats as invalid; '=' is one of them.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    /**
     * Maps a 6-bit value 0..63 back to its alphabet char.
     */
    private static final char[] ENCODE_TABLE = new char[64];
    static {
        for (int i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;
        }

        for (int i = 'Z'; i >= 'A'; --i) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; --i) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; --i) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char) ('A' + i);
            ENCODE_TABLE[i + 26] = (char) ('a' + i);
        }

        for (int i = 0; i <= 9; ++i) {
            ENCODE_TABLE[i + 52] = (char) ('0' + i);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }
    /**
     * Entities may not have whitespace, so discard non-significant whitespace
     * characters.
     *
     * @param data characters to compact in place
     * @return the stripped length
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }
        // Each kept char shifts left by the number of whitespace chars seen so far, and chars past
        // the returned length are left stale, e.g. "QU Jj" compacts to "QUJj" with length 4.
        int newSize = data.length;
        int offset = 0;
        for (int i = 0; i < newSize; i++) {
            if (isWhitespace(data[i])) {
                offset++;
            } else if (offset > 0) {
                data[i - offset] = data[i];
            }
        }
        return newSize - offset;
    }
    private static boolean isValidBase64Char(char c) {
        // The c < 128 check keeps the index inside DECODE_TABLE.
        return c < 128 && DECODE_TABLE[c] != -1;
    }
    private static boolean isPadding(char c) {
        return c == '=';
    }
    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
    /**
     * Decodes a Base64 String into octets.
     *
     * @param base64Data Base64 string to decode
     * @return An array containing the binary representation <code>base64Data</code>,
     *         or null on invalid data.
     */
    public static byte[] decode(String base64Data) {
        byte[] rc = null;
        if (base64Data == null) {
            return null;
        }
        char[] base64Char = base64Data.toCharArray();
        int base64CharLength = stripWhitespace(base64Char);
        // Counted after whitespace removal, e.g. "QUI" gives 3 and returns null.
        if (base64CharLength % 4 != 0) {
            return null;
        }
        int blocks = base64CharLength / 4;
        // Empty or all-whitespace input decodes to an empty array, not null.
        if (blocks == 0) {
            return new byte[0];
        }
        // Sized for full blocks; padded endings are copied into a shorter array.
        byte[] decodedData = new byte[blocks * 3];
        int resultIndex = 0;
        int charIndex = 0;
        // Only the last block may carry padding, so it is handled after the loop.
        for (int block = 0; block < blocks - 1; block++) {
            char c0 = base64Char[charIndex++];
            char c1 = base64Char[charIndex++];
            char c2 = base64Char[charIndex++];
            char c3 = base64Char[charIndex++];
            if (!isValidBase64Char(c0) || !isValidBase64Char(c1) || !isValidBase64Char(c2) || !isValidBase64Char(c3)) {
                return null;
            }
            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            // Table values are 0..63, so the shifts never see a sign bit, and the byte cast drops
            // bits above eight.
            decodedData[resultIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
            decodedData[resultIndex++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            decodedData[resultIndex++] = (byte) ((b2 << 6) | b3);
        }
        char c0 = base64Char[charIndex++];
        char c1 = base64Char[charIndex++];
        if (!isValidBase64Char(c0) || !isValidBase64Char(c1)) {
            return null;
        }
        byte b0 = DECODE_TABLE[c0];
        byte b1 = DECODE_TABLE[c1];
        char c2 = base64Char[charIndex++];
        char c3 = base64Char[charIndex++];
        if (isValidBase64Char(c2) && isValidBase64Char(c3)) {
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            decodedData[resultIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
            decodedData[resultIndex++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            decodedData[resultIndex++] = (byte) (b3 | (b2 << 6));
            return decodedData;
        }
        // Two pads leave one byte, and the low four bits of b1 must be zero, e.g. "QQ==" gives
        // (16<<2)|(16>>4) = 65.
        if (isPadding(c2) && isPadding(c3)) {
            if ((b1 & 0xf) != 0) {
                return null;
            }
            byte[] tmp = new byte[blocks * 3 - 2];
            System.arraycopy(decodedData, 0, tmp, 0, (blocks - 1) * 3);
            tmp[resultIndex++] = (byte)((b0 << 2) | (b1 >> 4));
            return tmp;
        }
        // One pad leaves two bytes, and the low two bits of b2 must be zero.
        if (!isPadding(c2) && isPadding(c3)) {
            byte b2 = DECODE_TABLE[c2];
            if ((b2 & 0x3) != 0) {
                return null;
            }
            byte[] tmp = new byte[blocks * 3 - 1];
            System.arraycopy(decodedData, 0, tmp, 0, (blocks - 1) * 3);
            tmp[resultIndex++] = (byte)((b0 << 2) | (b1 >> 4));
            tmp[resultIndex] = (byte)(((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            return tmp;
        }
        // Reached for any other ending, such as a pad followed by a non-pad char or an invalid
        // char in the last two places.
        return rc;
    }
    /**
     * Encodes binary data to the Base64 alphabet.
     *
     * @param binaryData Data to encode
     * @return <code>binaryData</code> as Base64-characters
     */
    public static String encode(final byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        // Measuring in bits makes the remainder mod 24 always 0, 8 or 16.
        int lengthDataBits = binaryData.length * 8;
        if (lengthDataBits == 0) {
            return "";
        }
        int fewerThan24bits = lengthDataBits % 24;
        int numberTriplets = lengthDataBits / 24;
        // A partial triplet gets one extra 4-char group, e.g. 5 bytes = 40 bits gives 1 triplet,
        // remainder 16, and 8 chars.
        char encodedData[] = new char[(fewerThan24bits != 0) ? (numberTriplets + 1) * 4 : numberTriplets * 4];
        byte k, l, b1, b2, b3;
        int encodedIndex = 0;
        int dataIndex = 0;
        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];
            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 0x3);
            // A negative byte sign-extends on >>, and the XOR clears the copied-in high bits, so
            // (byte)0xFF yields 63.
            byte val1 = ((b1 & -128) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 192);
            byte val2 = ((b2 & -128) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 240);
            byte val3 = ((b3 & 0x80) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 252);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // The low two bits of b1 become the top of the second 6-bit group, above the high four
            // bits of b2.
            encodedData[encodedIndex++] = ENCODE_TABLE[(k << 4) | val2];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }
        // form integral number of 6-bit groups
        if (fewerThan24bits == 8) {
            // One leftover byte: its low two bits get four zero bits appended, and the group ends
            // with "==".
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x3);
            byte val1 = ((b1 & -128) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 192);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = '=';
            encodedData[encodedIndex++] = '=';
        } else if (fewerThan24bits == 16) {
            // Two leftover bytes: the low four bits of b2 get two zero bits appended, and the
            // group ends with one '='.
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 0x3);
            byte val1 = ((b1 & -128) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 192);
            byte val2 = ((b2 & -128) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 240);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = '=';
        }
        return new String(encodedData);
    }
}
