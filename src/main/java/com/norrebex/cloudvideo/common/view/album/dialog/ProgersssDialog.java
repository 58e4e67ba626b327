/*
 * Builds a titleless dialog in code: a spinner over white text on a dark translucent box, in a
 * transparent window so only the box shows. mShow and mCancel check isShowing first, so repeated
 * calls from several requests neither show it twice nor dismiss it when it is not showing.
 */
package com.norrebex.cloudvideo.common.view.album.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog (spinner and "加载中...") shown while a request runs.
 */
public class ProgersssDialog extends Dialog {

    public ProgersssDialog(Context context) {
        super(context);
        // This call must come before setContentView, because window features cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setTextColor(Color.WHITE);
        layout.addView(textView);
        setContentView(layout);
        // A tap outside does not close it.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void mShow() {
        if (!isShowing()) {
            show();
        }
    }

    public void mCancel() {
        if (isShowing()) {
            dismiss();
        }
    }
}
