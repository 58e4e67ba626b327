/*
 * Turns Wi-Fi credentials into a string of hex characters: a header with the record type and the
 * ssid length, then one self-describing segment per text. For each text, encodeData works out the
 * output length of every coding whose alphabet holds all the bytes and writes the shortest: plain
 * digits, packed 5-bit letters, packed 6-bit symbols, two-part mixes, or two hex characters per
 * byte. appendDigits and appendPacked write the bodies. Bytes come from a static StringEncoder,
 * and setStringEncoder replaces it for all later calls.
 */
package com.garlelin.gui.voicereg.encoder;

import com.garlelin.gui.voicereg.DefaultStringEncoder;
import com.garlelin.gui.voicereg.StringEncoder;
import com.garlelin.gui.voicereg.Util;
import com.garlelin.gui.voicereg.decoder.DataDecoder;

/**
 * Writes the hex character strings that DataDecoder reads. Each text becomes one typed segment in
 * the shortest coding that holds all its bytes.
 */
public class DataEncoder {

    private static StringEncoder stringEncoder = new DefaultStringEncoder();

    public static void setStringEncoder(StringEncoder encoder) {
        stringEncoder = encoder;
    }

    /**
     * Header: type IT_SSID_WIFI in the top three bits of the first character, the ssid byte count
     * minus one (1 to 32 bytes) in its low bit and the second character. Then the ssid segment and
     * the password segment.
     */
    public static String encodeSSIDWiFi(String ssid, String pwd) {
        byte[] ssidBytes = stringEncoder.string2Bytes(ssid);
        byte[] pwdBytes = stringEncoder.string2Bytes(pwd);
        StringBuilder sb = new StringBuilder();
        // The count is stored minus one in five bits; for example 20 ssid bytes give 19, binary
        // 10011, so the first character's low bit is 1 and the second character is '3'.
        int count = ssidBytes.length - 1;
        sb.append((char) Util.int2HexChar(DataDecoder.IT_SSID_WIFI << 1 | (count >> 4 & 0x1)));
        sb.append((char) Util.int2HexChar(count & 0xf));
        encodeData(ssidBytes, sb);
        encodeData(pwdBytes, sb);
        return sb.toString();
    }

    static boolean isDigit(byte b) {
        return b >= '0' && b <= '9';
    }

    static boolean isLower(byte b) {
        // Accepts any byte whose offset from 'a' fits in five bits, the width appendPacked uses
        // for letters.
        int v = (b & 0xff) - 97;
        return v >= 0 && v < 32;
    }

    static boolean isUpper(byte b) {
        int v = (b & 0xff) - 65;
        return v >= 0 && v < 32;
    }

    static boolean isChar64(byte b) {
        return Util.char642Int(b) >= 0;
    }

    private static final int DIGIT = 0;
    private static final int LOWER = 1;
    private static final int UPPER = 2;
    private static final int CHAR64 = 3;

    private static boolean all(byte[] data, int start, int end, int set) {
        for (int i = start; i < end; i++) {
            byte b = data[i];
            boolean in;
            if (set == DIGIT) {
                in = isDigit(b);
            } else if (set == LOWER) {
                in = isLower(b);
            } else if (set == UPPER) {
                in = isUpper(b);
            } else {
                in = isChar64(b);
            }
            if (!in) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hex characters needed for count values of the given bit width, rounded up; three letters at
     * 5 bits are 15 bits and so 4 characters.
     */
    private static int packedChars(int count, int bits) {
        return (count * bits + 3) / 4;
    }

    /**
     * Appends one segment: its type header and the data. An empty text is a digit segment with no
     * digits, so a reader still finds a header.
     */
    static void encodeData(byte[] data, StringBuilder out) {
        int n = data.length;
        // Starts from the fallback, type 3: one header character plus two hex characters per byte.
        // A later coding replaces the current best only when it is strictly shorter, so on a tie
        // the earlier one stays.
        int bestType = 3;
        int bestLen = 1 + n * 2;
        int bestExt = 0;
        if (all(data, 0, n, DIGIT)) {
            bestType = 0;
            bestLen = 1 + n;
        }
        // For "abc": hex would take 7 characters, letters take 1 + 4 = 5 and char64 would take 1 +
        // 5 = 6, so type 5 wins and the segment is "a0044".
        if (all(data, 0, n, LOWER) && 1 + packedChars(n, 5) < bestLen) {
            bestType = 5;
            bestLen = 1 + packedChars(n, 5);
        }
        if (all(data, 0, n, UPPER) && 1 + packedChars(n, 5) < bestLen) {
            bestType = 7;
            bestLen = 1 + packedChars(n, 5);
        }
        if (all(data, 0, n, CHAR64) && 1 + packedChars(n, 6) < bestLen) {
            bestType = 6;
            bestLen = 1 + packedChars(n, 6);
        }
        // two-part codings: a counted first part (1 to 32 items), then the rest
        int tailDigits = 0;
        // Counts the run of digits at the end; "home12" has two, leaving k = 4 letters before
        // them.
        while (tailDigits < n && isDigit(data[n - 1 - tailDigits])) {
            tailDigits++;
        }
        int k = n - tailDigits;
        // The first part's length is written minus one in five header bits, so it must be 1 to 32.
        // For "home12" the letter form takes 2 + 5 + 2 = 9 characters against 10 for whole-text
        // char64, so type 1 is chosen with header "23".
        if (tailDigits > 0 && k >= 1 && k <= 32) {
            if (all(data, 0, k, LOWER) && 2 + packedChars(k, 5) + tailDigits < bestLen) {
                bestType = 1;
                bestLen = 2 + packedChars(k, 5) + tailDigits;
                bestExt = k;
            }
            if (all(data, 0, k, CHAR64) && 2 + packedChars(k, 6) + tailDigits < bestLen) {
                bestType = 2;
                bestLen = 2 + packedChars(k, 6) + tailDigits;
                bestExt = k;
            }
        }
        int headDigits = 0;
        while (headDigits < n && isDigit(data[headDigits])) {
            headDigits++;
        }
        // The digit run must leave at least one byte, and every byte after it must be in the
        // 64-character table.
        if (headDigits >= 1 && headDigits <= 32 && headDigits < n && all(data, headDigits, n, CHAR64)
                && 2 + headDigits + packedChars(n - headDigits, 6) < bestLen) {
            bestType = 4;
            bestLen = 2 + headDigits + packedChars(n - headDigits, 6);
            bestExt = headDigits;
        }

        // The counted types spread the length minus one across the low bit of the first character
        // and all of the second; the other types leave that low bit zero and use a single
        // character.
        if (bestType == 1 || bestType == 2 || bestType == 4) {
            out.append((char) Util.int2HexChar(bestType << 1 | ((bestExt - 1) >> 4 & 0x1)));
            out.append((char) Util.int2HexChar((bestExt - 1) & 0xf));
        } else {
            out.append((char) Util.int2HexChar(bestType << 1));
        }
        switch (bestType) {
            case 0:
                appendDigits(data, 0, n, out);
                break;
            case 1:
                appendPacked(data, 0, bestExt, LOWER, out);
                appendDigits(data, bestExt, n, out);
                break;
            case 2:
                appendPacked(data, 0, bestExt, CHAR64, out);
                appendDigits(data, bestExt, n, out);
                break;
            case 4:
                appendDigits(data, 0, bestExt, out);
                appendPacked(data, bestExt, n, CHAR64, out);
                break;
            case 5:
                appendPacked(data, 0, n, LOWER, out);
                break;
            case 6:
                appendPacked(data, 0, n, CHAR64, out);
                break;
            case 7:
                appendPacked(data, 0, n, UPPER, out);
                break;
            default:
                for (int i = 0; i < n; i++) {
                    // The mask in int2HexChar keeps the nibbles right for bytes of 0x80 and above,
                    // whose shift sign-extends.
                    out.append((char) Util.int2HexChar(data[i] >> 4));
                    out.append((char) Util.int2HexChar(data[i]));
                }
                break;
        }
    }

    private static void appendDigits(byte[] data, int start, int end, StringBuilder out) {
        for (int i = start; i < end; i++) {
            out.append((char) data[i]);
        }
    }

    /**
     * Packs 5-bit (letters) or 6-bit (char64) values, most significant bit first, into hex
     * characters; the last character is padded with zero bits.
     */
    private static void appendPacked(byte[] data, int start, int end, int set, StringBuilder out) {
        int bits = set == CHAR64 ? 6 : 5;
        int acc = 0;
        int accBits = 0;
        for (int i = start; i < end; i++) {
            int v;
            if (set == LOWER) {
                v = (data[i] & 0xff) - 97;
            } else if (set == UPPER) {
                v = (data[i] & 0xff) - 65;
            } else {
                v = Util.char642Int(data[i]);
            }
            // acc holds the bits not yet written; each full group of four leaves as one hex
            // character, high bits first.
            acc = acc << bits | v;
            accBits += bits;
            while (accBits >= 4) {
                accBits -= 4;
                out.append((char) Util.int2HexChar(acc >> accBits));
            }
            // Drops the bits already written, so acc holds fewer than four bits between values.
            acc &= (1 << accBits) - 1;
        }
        if (accBits > 0) {
            out.append((char) Util.int2HexChar(acc << (4 - accBits)));
        }
    }

}
