/*
 * Change-password screen: picks one of three layouts from package settings and gives each of its
 * three password fields a right-side icon that shows or hides the text. A save tap (btn_title or
 * tv_save, depending on the layout) checks that the new entries match, that the format is valid,
 * that no field is empty and that the network is up. It then runs UMSInteractive.changePassword
 * through AsyncInvokeAdapter, which reports back to rstAsyncInvokeHandler. The handler routes by
 * invoke type and serial to fillPresestView, which either finishes the screen or clears the
 * fields.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.XEditText;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangePasswordResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.EvmUtils;

/**
 * 修改密码
 */
public class RevisePassword extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_save;
    private Button btn_title;
    private TextView tv_title;
    private XEditText edt_new_password, besur_password, edt_old_password;
    /**
     * Visibility state of the new, old and confirm fields; false means masked, the starting state.
     */
    private boolean edtPass, oldPass, surPass;
    private String besurPassword;
    private String newPassword;
    private String oldPassword;
    private String userGUID;
    /**
     * Tags the request when it is sent and identifies its reply in the handler; both places must
     * use this same value.
     */
    private static final String ASYNC_INVOKE_TYPE_PRESERVE_PASSWORD = "revisePassword";
    /**
     * Serial of the latest change request; the handler ignores replies carrying any other serial.
     */
    private int serialOfPreserve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A 32-bit window format plus dithering, set before the layout is inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        PackageConfig config = new PackageConfig(MainApp.mPackageNanme);
        // Layout choice decides which save control exists: two layouts have btn_title and one has
        // tv_save, so onClick handles both ids.
        if(config.getPackageInVersion()) {
            setContentView(R.layout.sc_activity_rest_password);
            btn_title = (Button) findViewById(R.id.btn_title);
            btn_title.setText("保存");
            btn_title.setOnClickListener(this);
        }else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
            setContentView(R.layout.activity_qqt_rest_pasword);
            findViewById(R.id.tv_save).setOnClickListener(this);
        } else {
            setContentView(R.layout.activity_rest_pasword);
            btn_title = (Button) findViewById(R.id.btn_title);
            btn_title.setText("保存");
            btn_title.setOnClickListener(this);
        }
        inCreateView();
    }

    private void inCreateView() {
        edt_new_password = (XEditText) findViewById(R.id.edt_new_password);
        edt_old_password = (XEditText) findViewById(R.id.edt_old_password);
        besur_password = (XEditText) findViewById(R.id.besur_password);
        // Two package names get a different title-bar colour; all others keep the layout's
        // default.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            findViewById(R.id.title_image).setBackgroundResource(R.color.title_background);
        } else if ("com.norrebex.cloudvideo.huailai.jiandang".equals(MainApp.mPackageNanme)) {
            findViewById(R.id.title_image).setBackgroundResource(R.color.red);
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title.setText("修改密码");
        iv_back.setOnClickListener(this);
        // Each tap flips the field. When masked it switches to plain text and shows
        // icon_message_off; when visible it masks again and shows icon_message_on.
        // setCompoundDrawables uses the drawable's current bounds, so setBounds to its minimum
        // size is needed or the icon would not appear.
        edt_new_password.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                if (!edtPass) {
                    edt_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edtPass = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_message_off);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    edt_new_password.setCompoundDrawables(null, null, drawable, null);
                } else {
                    edt_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edtPass = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_message_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    edt_new_password.setCompoundDrawables(null, null, drawable, null);
                }
                edt_new_password.postInvalidate();
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text, where typing continues.
                CharSequence text = edt_new_password.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
        // Same toggle for the confirm field, tracked by surPass.
        besur_password.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                if (!surPass) {
                    besur_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    surPass = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_message_off);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    besur_password.setCompoundDrawables(null, null, drawable, null);
                } else {
                    besur_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    surPass = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_message_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    besur_password.setCompoundDrawables(null, null, drawable, null);
                }
                besur_password.postInvalidate();
                CharSequence text = besur_password.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
        // Same toggle for the old-password field, tracked by oldPass.
        edt_old_password.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                if (!oldPass) {
                    edt_old_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPass = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_message_off);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    edt_old_password.setCompoundDrawables(null, null, drawable, null);
                } else {
                    edt_old_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPass = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_message_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    edt_old_password.setCompoundDrawables(null, null, drawable, null);
                }
                edt_old_password.postInvalidate();
                CharSequence text = edt_old_password.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
    }

    /**
     * No-argument Handler, bound to the looper of the thread that builds the activity, so the
     * result is handled on the UI thread.
     */
    private Handler rstAsyncInvokeHandler = new Handler() {
        @Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");
            // Two-step dispatch: the invoke type string is first mapped to an index, and only
            // index 0 (the password request) has a case.
            int idx = -1;
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_PRESERVE_PASSWORD:
                    idx = 0;
                    break;
                default:
                    break;
            }

            switch (idx) {
                case 0:
                    // A serial check drops replies from earlier taps when save is pressed more
                    // than once; instanceof also rejects a null or other result type.
                    if (serialOfPreserve == serial && result instanceof ChangePasswordResult) {
                        ChangePasswordResult rstPreserve = (ChangePasswordResult) result;
                        fillPresestView(rstPreserve);
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 处理修改密码的结果
     * 
     * @param rstPreserve
     */
    private void fillPresestView(ChangePasswordResult rstPreserve) {
        // A result code of 0 means success and closes the screen. Any other code shows an error
        // and clears all three fields so the user starts over. A null result does nothing.
        if (rstPreserve != null) {
            if (rstPreserve.getResult() != 0) {
                BuildUtils.setToast(RevisePassword.this, "密码修改失败请重新输入");
                edt_new_password.setText("");
                edt_old_password.setText("");
                besur_password.setText("");
            } else {
                Toast.makeText(RevisePassword.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Checks run in a fixed order, and each failure shows a toast and sends nothing. First a
        // mismatch: new "abc123" with confirm "abc124" stops here. Then BuildUtils.isValidPassword
        // on the new password. Then all three fields must be non-empty, which is what catches an
        // empty old password. trim means leading and trailing spaces are ignored.
        if (id == R.id.btn_title) {
            newPassword = edt_new_password.getText().toString().trim();
            oldPassword = edt_old_password.getText().toString().trim();
            besurPassword = besur_password.getText().toString().trim();
            // The CodeBlock's run reads these fields when it executes, so they must be set before
            // invoke.
            userGUID = AppConfig.getInstance(this).getUserGUID();
            if (!newPassword.equals(besurPassword)) {
                Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!BuildUtils.isValidPassword(newPassword)) {
                Toast.makeText(RevisePassword.this, "请输入密码6到16位字符 包括数字.字母大小写.下划线", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!newPassword.isEmpty() && !oldPassword.isEmpty() && !besurPassword.isEmpty()) {
                if (EvmUtils.isNetworkAvailables(this)) {
                    // invoke returns the request's serial, which is kept so the handler can match
                    // the reply.
                    serialOfPreserve = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return UMSInteractive.getInstance().changePassword(userGUID, oldPassword, newPassword);
                        }
                    }, ASYNC_INVOKE_TYPE_PRESERVE_PASSWORD, rstAsyncInvokeHandler);
                } else {
                    Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RevisePassword.this, "输入不完整", Toast.LENGTH_SHORT).show();
                return;
            }

        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_save) {
            newPassword = edt_new_password.getText().toString().trim();
            oldPassword = edt_old_password.getText().toString().trim();
            besurPassword = besur_password.getText().toString().trim();
            userGUID = AppConfig.getInstance(this).getUserGUID();
            if (!newPassword.equals(besurPassword)) {
                Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!BuildUtils.isValidPassword(newPassword)) {
                Toast.makeText(RevisePassword.this, "请输入密码6到16位字符 包括数字.字母大小写.下划线", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!newPassword.isEmpty() && !oldPassword.isEmpty() && !besurPassword.isEmpty()) {
                if (EvmUtils.isNetworkAvailables(this)) {
                    serialOfPreserve = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                        @Override
                        public BaseResult run() {
                            return UMSInteractive.getInstance().changePassword(userGUID, oldPassword, newPassword);
                        }
                    }, ASYNC_INVOKE_TYPE_PRESERVE_PASSWORD, rstAsyncInvokeHandler);
                } else {
                    Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RevisePassword.this, "输入不完整", Toast.LENGTH_SHORT).show();
                return;
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly. Returning false for every key reports the event as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}
