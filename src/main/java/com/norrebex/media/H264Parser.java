package com.norrebex.media;

public class H264Parser {
    /**
     * 读取一个无符号指数哥伦布编码值，返回-1表示失败
     * @param data
     * @param offset 起始字节偏移
     * @param sz 数据总长度
     * @param bitoff 起始字节内的bit偏移
     * @param bitsUsed bitsUsed[0]返回该编码占用的bit数
     * @return 解码值，失败返回-1
     */
    public static int getUEV(byte[] data, int offset, int sz, int bitoff, int bitsUsed[]) {
        int leadingZeroBits = 0,  f = 0;
        int i, tmp, ret, byte_off, bit_off;
        byte_off = offset;
        bit_off = bitoff;
        /*求解leadingZeroBits = v*/
        for (i = byte_off, f = 0; i < sz; i++, bit_off = 0) {
            for (;bit_off <= 7; leadingZeroBits++, bit_off++) {
                if ((data[i] & (1 << (7 - bit_off))) != 0) {
                    f = 1;
                    break;
                }
            }

            if (f != 0)
                break;
        }
        // 从第一个1所在的字节开始读取
        byte_off = i;

        if (leadingZeroBits > 31) {
            return -1;
        }
        // Bounds are checked from the byte holding the first 1 bit.
        if ((sz-byte_off)*8-bit_off < leadingZeroBits+1) {
            return -1;
        }

        //code_num =  2 ^ leadingZeroBits - 1 + read bits(leadingZeroBits).
        for (i = 0, ret = 0,tmp = 0; i <= leadingZeroBits; i++) {
            ret <<= 1;
            tmp = data[byte_off];
            ret = ret | ((tmp >> (7-bit_off)) & 0x01);
            if ((++bit_off) > 7) {
                byte_off++;
                bit_off = 0;
            }
        }
        bitsUsed[0] = leadingZeroBits * 2 + 1;
        return ret-1;
    }

    /**
     * offset指向slice header的起始字节
     * @param data
     * @param offset
     * @param sz 数据总长度
     * @return
     */
    public static boolean isH264IFrame(byte[] data, int offset, int sz) {
        int bitAdd[] = new int[2];
        int frame_type;
        getUEV(data, offset, sz, 0, bitAdd); //取first_mb_in_slice

        offset = offset + bitAdd[0] / 8; //取first_mb_in_slice所占用的字节
        int bitoff = bitAdd[0] % 8; //取first_mb_in_slice所占用的字节的位
        frame_type = getUEV(data, offset, sz, bitoff, bitAdd); //取slice_type
        return (frame_type == 2 || frame_type == 4 || frame_type == 7 || frame_type == 9);
    }
}
