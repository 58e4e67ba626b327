/*
 * A two-button, title-less confirmation dialog on layout qqt_dialog_message_black, whose message
 * may be left to the layout. The constructors store the message or the button labels plus the
 * caller's listeners; onCreate inflates the layout and calls findViews to bind them. Both buttons
 * share one listener that dismisses the dialog and then forwards the click to the matching caller
 * listener when it is non-null.
 */
package com.norrebex.cloudvideo.common.view.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

/**
 * Dialog，提示对话框 （两个按钮(确定和取消)，无标题）
 */
public class ConfirmDialogB extends Dialog {
    private String content;
    View.OnClickListener okButtonListener;
    View.OnClickListener cancelButtonListener;
    private String title;
    private String tips;
    private boolean canCancel = true;
    private Button okButton;
    private Button cancelButton;
    private TextView contentTextView;
    private ImageView imgTips;
    private TextView tipsTextView;
    private TextView tv1;

    private String okButtonLabel;
    private String cancelButtonLabel;
    private int contentGravity = android.view.Gravity.CENTER;

    public void setGravity(int gravity) {
        contentGravity = gravity;
    }

    public ConfirmDialogB(Context context, String content, View.OnClickListener okButtonListener, View.OnClickListener cancelButtonListener) {
        super(context, R.style.dialog);
        this.content = content;
        this.okButtonListener = okButtonListener;
        this.cancelButtonListener = cancelButtonListener;
    }

    /**
     * Takes no message, so content stays null and findViews leaves the layout's text in
     * tv_content; labels and listeners are stored as given.
     */
    public ConfirmDialogB(Context context, String okButtonLabel, View.OnClickListener okButtonListener, String cancelButtonLabel,
                          View.OnClickListener cancelButtonListener) {
        super(context, R.style.dialog);
        this.okButtonListener = okButtonListener;
        this.cancelButtonListener = cancelButtonListener;
        this.okButtonLabel = okButtonLabel;
        this.cancelButtonLabel = cancelButtonLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qqt_dialog_message_black);
        findViews();
    }

    public void findViews() {
        okButton = (Button) findViewById(R.id.btn_dialog_confirm_ok);
        cancelButton = (Button) findViewById(R.id.btn_dialog_confirm_cancel);
        contentTextView = (TextView) findViewById(R.id.tv_content);
        okButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        // A null content keeps the text defined in the layout qqt_dialog_message_black.
        if (content != null) {
            contentTextView.setText(content);
        }
        // Gravity is applied whether or not content is null, and only here, so setGravity must
        // precede the first show.
        contentTextView.setGravity(contentGravity);
        // A null label keeps the text the layout gives the button.
        if (okButtonLabel != null) {
            okButton.setText(okButtonLabel);
        }
        if (cancelButtonLabel != null) {
            cancelButton.setText(cancelButtonLabel);
        }
    }

    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismiss runs first, so with a null listener a button only closes the dialog.
            if (v == okButton) {
                dismiss();
                if (okButtonListener != null) {
                    okButtonListener.onClick(v);
                }
            }

            if (v == cancelButton) {
                dismiss();
                if (cancelButtonListener != null) {
                    cancelButtonListener.onClick(v);
                }
            }
        }
    };

    /**
     * Swaps out the shared listener: the button stops dismissing and the constructor's listener is
     * bypassed; okButton is null until onCreate runs.
     */
    public void setOnOkBtnClickListener(View.OnClickListener l) {
        okButton.setOnClickListener(l);
    }

    public void setOnCancelBtnClickListener(View.OnClickListener l) {
        cancelButton.setOnClickListener(l);
    }
}
