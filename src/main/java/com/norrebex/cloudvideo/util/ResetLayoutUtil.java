/*
 * Rescales an activity's views to the device screen. resetConstraintWithDeviceWidth measures the
 * screen width in dp and divides it by the 360 dp baseline. When the two differ, it walks the
 * whole decor view tree and scales margins, translations or text size on each view whose content
 * description lists matching comma-separated tags. resetConstraintWithDeviceHeight works on one
 * given view instead, shifting its top margin or resetting its size by pixel differences against
 * designDefualtHeight, chosen by a "1" or "0" flag. Both read the display metrics again on each
 * call and keep no state beyond the static baseline fields.
 */
package com.norrebex.cloudvideo.util;

import android.app.Activity;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ResetLayoutUtil {

    /**
     * Base width and height in pixels; resetViewHeightWidth adds its computed offsets to these.
     */
    private static float designWidth = 400;
    private static float designHeight = 280;

    /**
     * Width in dp that resetConstraintWithDeviceWidth treats as a scale of 1.
     */
    private static float designWidthDp = 360;
    /**
     * Pixel length that resetConstraintWithDeviceHeight compares with both the screen height and
     * the screen width; the signed differences become the offsets.
     */
    private static float designDefualtHeight = 1792;

    /**
     * 修复竖屏的位置偏差
     */
    public static void resetConstraintWithDeviceWidth(Activity context) {
        // 设备密度
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm with the current display's size in pixels and its density.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取屏幕信息
        float widthDp = dm.widthPixels / dm.density;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        int designHeightUnit = dm.heightPixels;
        float designPXHeight = designDefualtHeight;

        Log.i("TestLayoutActivity:", "widthPixels:" + dm.widthPixels);
        Log.i("TestLayoutActivity:", "heightPixels:" + dm.heightPixels);
        Log.i("TestLayoutActivity:", "density:" + dm.density);

        // 实际宽度与设计宽度的比例
        float scaler = widthDp / designWidthDp;

        // Equal widths mean a scale of 1, so the tree walk is skipped. Example: a 1080-pixel-wide
        // screen at density 3 is 360 dp and is left alone; at density 2.75 it is about 392.7 dp,
        // which gives a scaler of about 1.09.
        if (widthDp != designWidthDp) {
            // The decor view is the window's top view, so the walk reaches every view in the
            // activity.
            View rootView = context.getWindow().getDecorView();
            // Each call multiplies the current values again, so calling this twice on the same
            // views scales them twice.
            recursiveSetConstraint(rootView, scaler);
        }

    }

    /**
     * 按屏幕像素调整视图的上边距或宽高
     *
     * @param context 父容器的上下文
     * @param topView 要调整的视图
     * @param stateView "1" 调整上边距，"0" 调整宽高
     */
    public static void resetConstraintWithDeviceHeight(Activity context, View topView, String stateView) {
        // 设备密度
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取屏幕信息
        int widthPixels = dm.widthPixels;
        float density = dm.density;
        float heightPixels = dm.heightPixels;
        float designHeightUnit = dm.density;
        // Both offsets are signed pixel differences: a 2000-pixel-high screen gives scaler 208,
        // and a 1792-pixel-high one gives 0.
        float scaler = dm.heightPixels - designDefualtHeight;
        float scalerWidth = dm.widthPixels - designDefualtHeight;

        Log.i("TestLayoutActivity:", "widthPixels:" + dm.widthPixels);
        Log.i("TestLayoutActivity:", "heightPixels:" + dm.heightPixels);
        Log.i("TestLayoutActivity:", "density:" + dm.density);

        // 实际屏幕的宽高
        if (heightPixels >= designDefualtHeight && stateView.equals("1")) {//如果高度不小于设计高度
            // Any other flag value, or a screen smaller than designDefualtHeight in the checked
            // direction, leaves the view unchanged.
            resetLayoutView(topView, scaler);
        } else if (dm.widthPixels >= designDefualtHeight && stateView.equals("0")) {//如果宽度不小于设计高度
            // Example: a 2400-pixel-wide screen at density 3 gives scalerWidth 608, so the height
            // becomes 280 + 101 and the width becomes 400 + 262 (608 / 3 + 60, truncated).
            resetViewHeightWidth(topView, scalerWidth / 6, scalerWidth / designHeightUnit + 60);
        }
    }

    /**
     * 重新设置视图的上边距
     */
    private static void resetLayoutView(View topView, float scaler) {
        Log.i("TestLayoutActivity:", "scaler:" + scaler);

        // Views whose layout params carry no margins are skipped.
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = ((ViewGroup.MarginLayoutParams) params).topMargin + (int) scaler;
            // The offset is added to the current margin, so repeat calls add it again;
            // requestLayout is needed for the changed params to take effect.
            topView.requestLayout();
        }
    }

    /**
     * 重新设置视图的高、宽
     */
    private static void resetViewHeightWidth(View topView, float marginTop, float scalerHW) {

        // The cast needs the view to sit directly in a ConstraintLayout; any other params type
        // throws ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topView.getLayoutParams();
        // Each offset is truncated to int on its own before it is added to the base size.
        params.height = (int) designHeight + (int) marginTop;
        params.width = (int) designWidth + (int) scalerHW;


        // Setting the params back makes the view lay itself out again with the new size.
        topView.setLayoutParams(params);
    }


    /**
     * 递归遍历所有布局，包括子布局
     */
    private static void recursiveSetConstraint(View rootView, float scaler) {
        Log.i("TestLayoutActivity:", "scaler:" + scaler);
        // 递归view
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            int childCount = viewGroup.getChildCount();
            // Children are processed first, so the whole subtree is done before the parent's own
            // tags are read.
            for (int i = 0; i < childCount; i++) {
                recursiveSetConstraint(viewGroup.getChildAt(i), scaler);
            }
        }

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();

        // Only views with a content description take part. It is read as a tag list: for example,
        // "_EMT,_EFS" scales the top margin and then the text size.
        if (rootView.getContentDescription() == null) {
            return;
        }

        String description = rootView.getContentDescription().toString();
        // The split does no trimming, so tags must match exactly with no spaces; unknown tags are
        // ignored, and a tag listed twice is applied twice.
        String[] strings = description.split(",");
        for (int i = 0; i < strings.length; i++) {
            switch (strings[i]) {
                case "_EMT":
                case "_EMB":
                case "_EMS":
                case "_EME":
                case "_EML":
                case "_EMR":
                    //处理margin
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                        switch (strings[i]) {
                            case "_EMT":// 上
                                // Margins are multiplied and truncated: with a scaler of 1.09, a
                                // 20-pixel top margin becomes 21.
                                params.topMargin = (int) (params.topMargin * scaler);
                                Log.i("TestLayoutActivity:", "topMargin:" + params.topMargin);
                                break;
                            case "_EMB":// 下
                                params.bottomMargin = (int) (params.bottomMargin * scaler);
                                Log.i("TestLayoutActivity:", "bottomMargin:" + params.bottomMargin);
                                break;
                            case "_EMS":// 开头
                                params.setMarginStart((int) (params.getMarginStart() * scaler));
                                Log.i("TestLayoutActivity:", "setMarginStart:" + params.getMarginStart() * scaler);
                                break;
                            case "_EME":// 结尾
                                params.setMarginEnd((int) (params.getMarginEnd() * scaler));
                                Log.i("TestLayoutActivity:", "getMarginEnd:" + params.getMarginEnd() * scaler);
                                break;
                            case "_EML":// 左
                                params.leftMargin = (int) (params.leftMargin * scaler);
                                Log.i("TestLayoutActivity:", "leftMargin:" + params.leftMargin);
                                break;
                            case "_EMR":// 右
                                params.rightMargin = (int) (params.rightMargin * scaler);
                                Log.i("TestLayoutActivity:", "rightMargin:" + params.rightMargin);
                                break;
                        }
                        rootView.requestLayout();

                    }
                    break;
                case "_ETX":
                case "_ETY":
                case "_ETZ":
                    //处理位移 Translation
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        // Translation tags only apply when the view's params come from a
                        // ConstraintLayout.
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                        switch (strings[i]) {
                            case "_ETX":// 水平位移
                                // The current offset is scaled, so a view with zero translation
                                // stays at zero.
                                rootView.setTranslationX(rootView.getTranslationX() * scaler);
                                break;
                            case "_ETY":// 垂直位移
                                rootView.setTranslationY(rootView.getTranslationY() * scaler);
                                break;
                            case "_ETZ":// 阴影
                                // setTranslationZ exists only from API level 21.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    rootView.setTranslationZ(rootView.getTranslationZ() * scaler);
                                }
                                break;
                        }
                        rootView.requestLayout();
                    }
                    break;
                case "_EFS":
                    // getTextSize() 返回像素值，按像素单位设置
                    if (rootView instanceof TextView) {
                        TextView textView = (TextView) rootView;
                        // getTextSize returns pixels, so the new size is set in pixels too: 42 px
                        // at 1.09 becomes about 45.8 px.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scaler);
                        rootView.requestLayout();
                    } else if (rootView instanceof Button) {
                        Button button = (Button) rootView;
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getTextSize() * scaler);
                        rootView.requestLayout();
                    }
                    break;
            }
        }
    }
}
