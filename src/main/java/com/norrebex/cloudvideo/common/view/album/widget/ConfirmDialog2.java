/*
 * A two-button, title-less confirmation dialog built on dialog_message_twobtn2, whose backgrounds
 * are chosen at view-binding time from the running package. onCreate inflates the layout and calls
 * findViews, which first picks the container and OK button drawables from MainApp.mPackageNanme
 * and a PackageConfig flag, then binds the message, optional labels and one shared click listener.
 * That listener dismisses the dialog before forwarding the click to the caller's listener for that
 * button, if one was given.
 */
package com.norrebex.cloudvideo.common.view.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.util.PackageConfig;

/**
 * Dialog，提示对话框 （两个按钮(确定和取消)，无标题）
 */
public class ConfirmDialog2 extends Dialog {
    private String content;//显示的文本
    View.OnClickListener okButtonListener;//确定按钮点击事件
    View.OnClickListener cancelButtonListener;//取消按钮点击事件
    private String title;
    private boolean canCancel = true;
    private Button okButton;//确定按钮
    private Button cancelButton;//取消按钮
    private TextView contentTextView;//显示的文本

    private String okButtonLabel;//确定按钮显示的文本
    private String cancelButtonLabel;//取消按钮显示的文本
    private int contentGravity = android.view.Gravity.CENTER;//文本显示对齐方式

    public void setGravity(int gravity) {
        contentGravity = gravity;
    }

    public ConfirmDialog2(Context context, String content, View.OnClickListener okButtonListener, View.OnClickListener cancelButtonListener) {
        super(context, R.style.dialog);
        this.content = content;
        this.okButtonListener = okButtonListener;
        this.cancelButtonListener = cancelButtonListener;
    }

    public ConfirmDialog2(Context context, String content, String okButtonLabel, View.OnClickListener okButtonListener, String cancelButtonLabel,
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message_twobtn2);
        findViews();
    }

    public void findViews() {
        okButton = (Button) findViewById(R.id.btn_dialog_confirm_ok);
        // The container background follows only the PackageConfig flag, while the OK button below
        // checks the package name first; when both hold, the container uses youeryuan_exitbg1 but
        // the button uses the jl_ drawable.
        if(new PackageConfig(MainApp.mPackageNanme).getYoueryuanVersion()){//兼容幼儿园样式
            findViewById(R.id.dialogMessageTwobtnLLViewID).setBackgroundResource(R.drawable.youeryuan_exitbg1);
        }else{
            findViewById(R.id.dialogMessageTwobtnLLViewID).setBackgroundResource(R.drawable.exitbg);
        }
        // equals is called on mPackageNanme, so it must be non-null here; only an exact match of
        // the whole package string selects the jl_ drawable.
        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
            okButton.setBackgroundResource(R.drawable.jl_selector_login_btn_next_bg);
        }else {
            if(new PackageConfig(MainApp.mPackageNanme).getYoueryuanVersion()){//兼容幼儿园样式
                okButton.setBackgroundResource(R.drawable.youeryuan_selector_login_btn_next_bg);
            }else{
                okButton.setBackgroundResource(R.drawable.sc_selector_login_btn_next_bg);
            }
        }
        // The cancel button keeps its layout background in every branch.
        cancelButton = (Button) findViewById(R.id.btn_dialog_confirm_cancel);
        contentTextView = (TextView) findViewById(R.id.text_dialog_confirm_content);
        okButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        contentTextView.setText(content);
        // Gravity comes from setGravity and is read only here, so it must be set before the first
        // show.
        contentTextView.setGravity(contentGravity);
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
            // Dismisses before forwarding, so the caller's listener runs with the dialog already
            // closed and receives the button as its view.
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
     * Replaces the shared listener, so the button no longer dismisses or calls the constructor's
     * listener; needs onCreate to have run, as okButton is null before findViews.
     */
    public void setOnOkBtnClickListener(View.OnClickListener l) {
        okButton.setOnClickListener(l);
    }

    public void setOnCancelBtnClickListener(View.OnClickListener l) {
        cancelButton.setOnClickListener(l);
    }
}
