/*
 * Checks that getPinYin turns a Chinese name into lowercase, unspaced pinyin, and that comparing
 * those strings orders the names li, wang, zhang, zhao.
 */
package com.norrebex.cloudvideo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PinyinUtilsTest {

    @Test
    public void namesSortByTheirPinyin() {
        assertEquals("zhangsan", PinyinUtils.getPinYin("张三"));
        List<String> names = Arrays.asList("张三", "王五", "李四", "赵六");
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Compares the pinyin strings, not the characters' own code points, which would
                // give another order.
                return PinyinUtils.getPinYin(a).compareTo(PinyinUtils.getPinYin(b));
            }
        });
        assertEquals(Arrays.asList("李四", "王五", "张三", "赵六"), names);
    }
}
