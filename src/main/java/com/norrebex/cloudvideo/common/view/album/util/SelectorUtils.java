/*
 * Builds a two-state color list: checkedColor when checked, defaultColor otherwise.
 */
package com.norrebex.cloudvideo.common.view.album.util;

import android.content.res.ColorStateList;

public class SelectorUtils {

    /**
     * 创建颜色状态列表
     */
    public static ColorStateList createColorStateList(int defaultColor, int checkedColor) {
        int colors[] = new int[]{checkedColor, defaultColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        // The empty set matches any state, so it must stay last or checkedColor would never be
        // chosen.
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

}
