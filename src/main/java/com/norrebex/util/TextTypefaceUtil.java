package com.norrebex.util;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * 界面文字字体：assets/fonts/FZBIAOYSJW.TTF
 */
public class TextTypefaceUtil {
    public static final String FONT_FZBIAOYSJW = "fonts/FZBIAOYSJW.TTF";
    private static Typeface typefaceFZBIAOYSJW;

    /**
     * Applies the font to each view that is a TextView (Button and EditText included); other
     * views and nulls are skipped. The font is loaded once from the first view's assets.
     */
    public static void TextTypeFZBIAOYSJW(View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                if (typefaceFZBIAOYSJW == null) {
                    // Loaded at the first TextView met and kept for the process, so a call without
                    // any TextView loads nothing.
                    typefaceFZBIAOYSJW = Typeface.createFromAsset(view.getContext().getAssets(), FONT_FZBIAOYSJW);
                }
                ((TextView) view).setTypeface(typefaceFZBIAOYSJW);
            }
        }
    }
}
