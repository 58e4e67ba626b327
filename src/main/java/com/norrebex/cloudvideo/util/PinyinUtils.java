/*
 * Converts a string to pinyin with pinyin4j, one character at a time, copying characters without a
 * reading unchanged.
 */
package com.norrebex.cloudvideo.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * 汉字转换为小写无声调的拼音，其他字符原样保留，例如 "张三abc" 得到 "zhangsanabc"。
     * A character with several readings takes its first one.
     */
    public static String getPinYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 becomes "nv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        StringBuilder output = new StringBuilder();
        // Leading and trailing whitespace is dropped; inner spaces are kept as they are.
        char[] input = inputString.trim().toCharArray();
        for (char c : input) {
            String[] pinyin = null;
            // Only the basic CJK range U+4E00 to U+9FA5 is converted; ideographs outside it are
            // copied unchanged.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
                try {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            // pinyin stays null for characters without a reading or after a format error, and the
            // character is then appended unchanged.
            if (pinyin != null && pinyin.length > 0) {
                output.append(pinyin[0]);
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }
}
