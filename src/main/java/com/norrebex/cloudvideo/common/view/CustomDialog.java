package com.norrebex.cloudvideo.common.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme whose content is the given layout, ready for findViewById as soon
 * as it is made.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme, int layout) {
        super(context, theme);
        // The content is set here, so findViewById works right after construction.
        setContentView(layout);
    }
}
