/*
 * A two-button, title-less confirmation dialog: the constructors store the message, optional
 * button labels and the caller's click listeners, and onCreate inflates dialog_message_twobtn and
 * calls findViews to bind them to the views. Both buttons share one internal listener that
 * dismisses the dialog and then forwards the click to the caller's listener, if any. Settings such
 * as gravity are read only in findViews, so they must be set before the dialog is first created.
 */
package com.norrebex.cloudvideo.common.view.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

/**
 * Dialog，提示对话框 （两个按钮(确定和取消)，无标题）
 */
public class ConfirmDialog extends Dialog {
    private String content;
    View.OnClickListener okButtonListener;
    View.OnClickListener cancelButtonListener;
    private String title;
    private boolean canCancel = true;
    private Button okButton;
    private Button cancelButton;
    private TextView contentTextView;

    private String okButtonLabel;
    private String cancelButtonLabel;
    private int contentGravity = android.view.Gravity.CENTER;

    /**
     * Only read in findViews, so a call after the dialog has been created does not change the
     * shown text.
     */
    public void setGravity(int gravity) {
        contentGravity = gravity;
    }

    public ConfirmDialog(Context context, String content, View.OnClickListener okButtonListener, View.OnClickListener cancelButtonListener) {
        super(context, R.style.dialog);
        this.content = content;
        this.okButtonListener = okButtonListener;
        this.cancelButtonListener = cancelButtonListener;
    }

    public ConfirmDialog(Context context, String content, String okButtonLabel, View.OnClickListener okButtonListener, String cancelButtonLabel,
                         View.OnClickListener cancelButtonListener) {
        super(context, R.style.dialog);
        this.content = content;
        this.okButtonListener = okButtonListener;
        this.cancelButtonListener = cancelButtonListener;
        this.okButtonLabel = okButtonLabel;
        this.cancelButtonLabel = cancelButtonLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as a window feature cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message_twobtn);
        findViews();
    }

    public void findViews() {
        okButton = (Button) findViewById(R.id.btn_dialog_confirm_ok);
        cancelButton = (Button) findViewById(R.id.btn_dialog_confirm_cancel);
        contentTextView = (TextView) findViewById(R.id.text_dialog_confirm_content);
        okButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        // Unlike the labels, the message is set even when null, which leaves the text view empty.
        contentTextView.setText(content);
        contentTextView.setGravity(contentGravity);
        // A null label keeps the button text from the layout.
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
            // Each button dismisses before forwarding, so callers' listeners need not close the
            // dialog; a null listener makes the button just close it.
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
     * Replaces the shared listener, so this button then neither dismisses nor calls the listener
     * given to the constructor; okButton is only set in findViews, so this must follow onCreate.
     */
    public void setOnOkBtnClickListener(View.OnClickListener l) {
        okButton.setOnClickListener(l);
    }

    public void setOnCancelBtnClickListener(View.OnClickListener l) {
        cancelButton.setOnClickListener(l);
    }
}
