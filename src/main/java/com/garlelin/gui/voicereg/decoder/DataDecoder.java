/*
 * Decodes payloads written as hex-digit characters. Each field starts with a header read by
 * hex2Type, and decodeData dispatches on its type. The converters either copy characters verbatim,
 * pack hex pairs into bytes, or split the packed bits into 5-bit letters or 6-bit symbols. Each
 * reports in numSize[0] how many characters it consumed, so the next field can start after them.
 * The record decoders read a length from the first two characters, decode a field capped by it and
 * then an uncapped one, and build strings through a shared, replaceable StringEncoder.
 */
package com.garlelin.gui.voicereg.decoder;

import com.garlelin.gui.voicereg.DefaultStringEncoder;
import com.garlelin.gui.voicereg.PhoneInfo;
import com.garlelin.gui.voicereg.SSIDWiFiInfo;
import com.garlelin.gui.voicereg.StringEncoder;
import com.garlelin.gui.voicereg.Util;
import com.garlelin.gui.voicereg.WiFiInfo;

public class DataDecoder {

    public static final int IT_WIFI = 0;

    public static final int IT_SSID_WIFI = 1;

    public static final int IT_PHONE = 2;

    public static final int IT_STRING = 3;

    /**
     * Returns bits start (inclusive) to end (exclusive) of a most-significant-first bit stream at
     * data[offset]; the range may span two bytes at most. For example, 5 to 10 joins the low 3
     * bits of byte 0, shifted left by 2, with the top 2 bits of byte 1.
     */
    static byte bitsGet(byte[] data, int offset, int start, int end) {
        int s = start / 8;
        int e = end / 8;
        // An end on a byte boundary, such as 0 to 8, points e at the next byte, so the else branch
        // runs with end2 0 and b2 adds nothing.
        if (s == e) {
            return bitGet(data[offset + s], start % 8, end % 8);
        }
        else {
            int start2 = start % 8;
            int end2 = end % 8;
            byte b1 = bitGet(data[s + offset], start2, 8);
            byte b2 = bitGet(data[e + offset], 0, end2);
            return (byte) (b1 << end2 | b2);
        }
    }

    /**
     * Copies characters one to one, stopping at length or, when size is not negative, at size;
     * numSize[0] and the return value both give the count copied.
     */
    public static int hex2Digit(byte[] hex, int start, int length,
            int[] numSize, byte[] output, int outputStart, int size) {
        int i = 0;
        for (i = 0; i < length; i++) {
            if (size >= 0 && i >= size) {
                break;
            }
            output[outputStart + i] = hex[start + i];
        }
        numSize[0] = i;
        return i;
    }

    /**
     * Packs hex pairs into bytes, first character in the high nibble. size is in bits, rounded up
     * to characters: 10 bits is 3 characters, giving one full byte plus one byte holding only the
     * third nibble, so 2 bytes with numSize[0] set to 3. A negative size takes all length
     * characters.
     */
    public static int hex2Chars(byte[] hex, int start, int length,
            int[] numSize, byte[] output, int outputStart, int size) {
        int outputLen;
        if (size < 0) {
            outputLen = length;
        }
        else {
            outputLen = (size + 3) / 4;
        }
        if (outputLen > length) {
            outputLen = length;
        }
        int nums = outputLen / 2;
        int i = 0;
        for (i = 0; i < nums; i++) {
            byte c1 = (byte) (Util.hexChar2Int(hex[start + i * 2]) << 4);
            c1 |= (byte) Util.hexChar2Int(hex[start + i * 2 + 1]);
            output[outputStart + i] = c1;
        }
        numSize[0] = i * 2;
        if (outputLen % 2 > 0) {
            numSize[0]++;
            byte c1 = (byte) (Util.hexChar2Int(hex[start + numSize[0] - 1]) << 4);
            output[outputStart + i] = c1;
            i++;
        }
        return i;
    }

    /**
     * Makes letters from 5-bit groups added to 'a'. size counts letters, so size*5 bits are
     * unpacked into buf first; a negative size converts everything available, and zero gives
     * nothing.
     */
    public static int hex2Lower(byte[] hex, int start, int length,
            int[] numSize, byte[] output, int outputStart, int size) {
        int charSize = length / 2 + 1;
        byte[] buf = new byte[charSize];
        int bufSize = 0;
        if (size > 0) {
            bufSize = size * 5;
        }
        else {
            bufSize = size;
        }
        hex2Chars(hex, start, length, numSize, buf, 0, bufSize);
        int i = 0;
        for (i = 0; size < 0 || i < size; i++) {
            // Stops when the next group needs more bits than the characters hold: 3 characters
            // carry 12 bits, enough for 2 letters but not a third.
            if ((i + 1) * 5 > length * 4) {
                break;
            }
            byte v = bitsGet(buf, 0, i * 5, (i + 1) * 5);
            output[i + outputStart] = (byte) (v + 97);
            // Consumed characters are the bits used so far, rounded up: 3 letters use 15 bits, so
            // 4 characters. If no letter is made, the count hex2Chars stored stays.
            numSize[0] = ((i + 1) * 5 + 3) / 4;
        }
        return i;
    }

    /**
     * Works as hex2Lower does, but each 5-bit group is added to 'A'.
     */
    public static int hex2Upper(byte[] hex, int start, int length,
            int[] numSize, byte[] output, int outputStart, int size) {
        int charSize = length / 2 + 1;
        byte[] buf = new byte[charSize];
        int bufSize = 0;
        if (size > 0) {
            bufSize = size * 5;
        }
        else {
            bufSize = size;
        }
        hex2Chars(hex, start, length, numSize, buf, 0, bufSize);
        int i = 0;
        for (i = 0; size < 0 || i < size; i++) {
            if ((i + 1) * 5 > length * 4) {
                break;
            }
            byte v = bitsGet(buf, 0, i * 5, (i + 1) * 5);
            output[i + outputStart] = (byte) (v + 65);
            numSize[0] = ((i + 1) * 5 + 3) / 4;
        }
        return i;
    }

    /**
     * Uses the same scheme with 6-bit groups mapped by Util.int2Char64; 2 symbols use 12 bits, so
     * numSize[0] becomes 3.
     */
    static int hex2Char64(byte[] hex, int start, int length, int[] numSize,
            byte[] output, int outputStart, int size) {
        int charSize = length / 2 + 1;
        byte[] buf = new byte[charSize];
        int bufSize = 0;
        if (size > 0) {
            bufSize = size * 6;
        }
        else {
            bufSize = size;
        }
        hex2Chars(hex, start, length, numSize, buf, 0, bufSize);
        int i = 0;
        for (i = 0; size < 0 || i < size; i++) {
            if ((i + 1) * 6 > length * 4) {
                break;
            }
            byte v = bitsGet(buf, 0, i * 6, (i + 1) * 6);
            output[i + outputStart] = Util.int2Char64(v);
            numSize[0] = ((i + 1) * 6 + 3) / 4;
        }
        return i;
    }

    /**
     * size counts bytes, so hex2Chars gets size*8 bits and writes straight into output.
     */
    static int hex2Char256(byte[] hex, int start, int length, int[] numSize,
            byte[] output, int outputStart, int size) {
        int bufSize = 0;
        if (size > 0) {
            bufSize = size * 8;
        }
        else {
            bufSize = size;
        }
        return hex2Chars(hex, start, length, numSize, output, outputStart,
                bufSize);
    }

    /**
     * Reads a header: the top three bits of the first nibble are the type. Types 1, 2 and 4 add a
     * count built from the nibble's low bit and the second character's four bits, plus one, and
     * then the header takes two characters instead of one. ext is written only for those types.
     * numSize[0] and the return value hold the header length.
     */
    public static int hex2Type(byte[] hex, int start, int length,
            int[] numSize, byte[] type, int[] ext) {
        int n = 1;
        type[0] = (byte) (Util.hexChar2Int(hex[start + 0]) >> 1);
        numSize[0] = 1;
        if (type[0] == 1 || type[0] == 2 || type[0] == 4) {
            byte c2 = (byte) (Util.hexChar2Int(hex[start + 0]) & 0x1);
            ext[0] = c2 << 4;
            ext[0] |= (byte) Util.hexChar2Int(hex[start + 1]);
            ext[0]++;
            n++;
            numSize[0] = 2;
        }
        return n;
    }

    /**
     * Decodes one field at hex[start], returning the bytes written and leaving the characters
     * consumed, header included, in numSize[0]; a negative size means no cap. Types 1, 2 and 4
     * emit ext[0] symbols of one kind, then fill the rest with another: type 1 with count 3 and
     * size 5 gives 3 letters, then at most 2 digits.
     */
    public static int decodeData(byte[] hex, int start, int length,
            int[] numSize, byte[] output, int outputStart, int size) {
        int[] ext = new int[1];
        ext[0] = size;
        int[] temp = new int[1];
        byte[] type = new byte[1];
        int sum = 0;
        numSize[0] = 0;
        hex2Type(hex, start, length, numSize, type, ext);
        if (type[0] == 1) {
            sum += hex2Lower(hex, start + numSize[0], length - numSize[0],
                    temp, output, outputStart, ext[0]);
            // Advancing numSize[0] after each part makes the next part start right after it.
            numSize[0] += temp[0];
            // The second part gets only what is left of the cap.
            if (size >= 0) {
                sum += hex2Digit(hex, start + numSize[0], length - numSize[0],
                        temp, output, outputStart + sum, size - sum);
            }
            else {
                sum += hex2Digit(hex, start + numSize[0], length - numSize[0],
                        temp, output, outputStart + sum, size);
            }
            numSize[0] += temp[0];
        }
        else if (type[0] == 2) {
            sum += hex2Char64(hex, start + numSize[0], length - numSize[0],
                    temp, output, outputStart, ext[0]);
            numSize[0] += temp[0];
            if (size >= 0) {
                sum += hex2Digit(hex, start + numSize[0], length - numSize[0],
                        temp, output, outputStart + sum, size - sum);
            }
            else {
                sum += hex2Digit(hex, start + numSize[0], length - numSize[0],
                        temp, output, outputStart + sum, size);
            }
            numSize[0] += temp[0];
        }
        else if (type[0] == 4) {
            sum += hex2Digit(hex, start + numSize[0], length - numSize[0],
                    temp, output, outputStart, ext[0]);
            numSize[0] += temp[0];
            if (size >= 0) {
                sum += hex2Char64(hex, start + numSize[0], length - numSize[0],
                        temp, output, outputStart + sum, size - sum);
            }
            else {
                sum += hex2Char64(hex, start + numSize[0], length - numSize[0],
                        temp, output, outputStart + sum, size);
            }
            numSize[0] += temp[0];
        }
        else if (type[0] == 0) {
            sum += hex2Digit(hex, start + numSize[0], length - numSize[0],
                    temp, output, outputStart, size);
            numSize[0] += temp[0];
        }
        else if (type[0] == 3) {
            sum += hex2Char256(hex, start + numSize[0], length - numSize[0],
                    temp, output, outputStart, size);
            numSize[0] += temp[0];
        }
        else if (type[0] == 5) {
            sum += hex2Lower(hex, start + numSize[0], length - numSize[0],
                    temp, output, outputStart, size);
            numSize[0] += temp[0];
        }
        else if (type[0] == 6) {
            sum += hex2Char64(hex, start + numSize[0], length - numSize[0],
                    temp, output, outputStart, size);
            numSize[0] += temp[0];
        }
        else if (type[0] == 7) {
            sum += hex2Upper(hex, start + numSize[0], length - numSize[0], temp,
                    output, outputStart, size);
            numSize[0] += temp[0];
        }
        return sum;
    }

    /**
     * Reads the same bits that hex2Type reads as a field type, taken from the first character.
     */
    public static int decodeInfoType(byte[] data) {
        return Util.hexChar2Int(data[0]) >> 1;
    }

    /**
     * Static, so setStringDecoder changes string conversion for every later decode in the process.
     */
    private static StringEncoder stringDecoder = new DefaultStringEncoder();

    public static void setStringDecoder(StringEncoder decoder) {
        stringDecoder = decoder;
    }

    static String bytes2String(byte[] gbBuffer, int start, int length) {
        return stringDecoder.bytes2String(gbBuffer, start, length);
    }

    /**
     * Skips the first character and decodes one uncapped field. data.length bytes suffice, since
     * no converter emits more bytes than it consumes characters.
     */
    public static String decodeString(int type, byte data[]) {
        byte[] res = new byte[data.length];
        int[] numSize = new int[1];
        int total = decodeData(data, 1, data.length - 1, numSize, res, 0, -1);
        return bytes2String(res, 0, total);
    }

    /**
     * The first nibble's low bit and the second character form a 5-bit count, plus one: nibbles 1
     * and 3 give 19, so a 20-byte MAC. The MAC field from character 2 is capped at that length,
     * and the password is uncapped.
     */
    public static WiFiInfo decodeWiFi(int type, byte data[]) {
        int sizeBytes = Util.hexChar2Int(data[0]) & 0x1;
        int sizes = Util.hexChar2Int(data[1]) | (sizeBytes << 4);
        int[] index = new int[] { 2 };
        int size = sizes + 1;
        int[] length = new int[1];
        WiFiInfo info = new WiFiInfo();
        info.mac = new byte[size];
        byte[] macBuffer = new byte[Math.max(size, data.length)];
        byte[] gbBuffer = new byte[Math.max(80, data.length)];
        int macSize = size;
        size = decodeData(data, index[0], data.length - index[0], length,
                macBuffer, 0, macSize);
        // Exactly macSize bytes are copied; any that were not decoded stay zero.
        System.arraycopy(macBuffer, 0, info.mac, 0, macSize);
        {
            // The password field starts after the characters the MAC field consumed.
            index[0] += length[0];
            size = decodeData(data, index[0], data.length - index[0], length,
                    gbBuffer, 0, -1);
            info.pwd = bytes2String(gbBuffer, 0, size);
        }
        return info;
    }

    /**
     * Uses the same layout as decodeWiFi, with the count capping the SSID.
     */
    public static SSIDWiFiInfo decodeSSIDWiFi(int type, byte data[]) {
        int sizeBytes = Util.hexChar2Int(data[0]) & 0x1;
        int sizes = Util.hexChar2Int(data[1]) | (sizeBytes << 4);
        int[] index = new int[] { 2 };
        int size = sizes + 1;
        int[] length = new int[1];
        byte[] gbBuffer = new byte[Math.max(80, data.length)];
        byte[] gbBuffer2 = new byte[Math.max(80, data.length)];
        size = decodeData(data, index[0], data.length - index[0], length,
                gbBuffer, 0, size);
        SSIDWiFiInfo info = new SSIDWiFiInfo();
        {
            info.ssid = bytes2String(gbBuffer, 0, size);
            index[0] += length[0];
            size = decodeData(data, index[0], data.length - index[0], length,
                    gbBuffer2, 0, -1);
            info.pwd = bytes2String(gbBuffer2, 0, size);
        }
        return info;
    }

    /**
     * Uses the same layout, with the count capping the IMEI and the phone name uncapped.
     */
    public static PhoneInfo decodePhone(int type, byte data[]) {
        int sizeBytes = Util.hexChar2Int(data[0]) & 0x1;
        int sizes = Util.hexChar2Int(data[1]) | (sizeBytes << 4);
        int[] index = new int[] { 2 };
        int size = sizes + 1;
        int[] length = new int[1];
        byte[] gbBuffer = new byte[Math.max(80, data.length)];
        byte[] gbBuffer2 = new byte[Math.max(80, data.length)];
        size = decodeData(data, index[0], data.length - index[0], length,
                gbBuffer, 0, size);
        PhoneInfo info = new PhoneInfo();
        {
            info.imei = bytes2String(gbBuffer, 0, size);
            index[0] += length[0];
            size = decodeData(data, index[0], data.length - index[0], length,
                    gbBuffer2, 0, -1);
            info.phoneName = bytes2String(gbBuffer2, 0, size);
        }
        return info;
    }

    /**
     * Returns bits start to end (exclusive) of one byte, counted from the top: shift the field
     * down, then keep end - start low bits, which also drops sign-extension bits. 10110110 with 2
     * to 5 gives 110, that is 6.
     */
    static byte bitGet(byte b, int start, int end) {
        int i = b;
        if (end < 8) {
            i = i >> (8 - end);
        }
        i = i & (0xff >> (8 - (end - start)));
        return (byte) i;
    }

}
