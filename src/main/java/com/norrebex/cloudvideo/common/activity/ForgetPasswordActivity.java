/*
 * Resets an account password through server calls whose replies are handled on the main thread.
 * Tapping the code button validates the phone number and asks the server whether the account
 * exists. If it does, a verification code is requested while a 60-second countdown runs on the
 * button, and the code reply is kept because its uuid is needed later. Tapping the reset button
 * checks the inputs and sends the phone, new password, that uuid and the typed code, closing the
 * screen on success. Every call runs through AsyncInvokeAdapter and reports to one handler, which
 * matches replies to the latest request by serial number.
 */
package com.norrebex.cloudvideo.common.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.XEditText;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.ResetPasswordResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;
import com.norrebex.util.TextTypefaceUtil;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ForgetPasswordActivity";
    /**
     * Invoke type tags; asyncInvokeHandler switches on them to send each reply to its own branch.
     */
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_RESETTING = "userResetting";
    private EditText edt_ident_code, edt_phone_numb;
    private XEditText sur_password, edt_new_password;
    private Button but_get_return, btn_out_login; //获取验证码，和重置账号密码
    /**
     * Serial returned by the latest existence check; a reply carrying any other serial is not
     * acted on as a result.
     */
    private int serialOfCheckTELExist;
    private int serialOfQueryIdentifyCode;
    private String phoneNumb, identCode, newPassword, surPassword;
    /**
     * True while the matching password field shows its text in plain form; each tap on that
     * field's right icon flips it.
     */
    private boolean edtPass, surPass;
    /**
     * Set by the verification-code reply and read by resettingPassword, which refuses to submit
     * while it is null and takes the uuid from it.
     */
    private QueryIdentifyCodeResult queryIdentifyCodeResult;
    private int serialOfResetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The package configuration picks one of two layouts, and initCreateView then looks up its
        // views by id in whichever one was chosen.
        PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
        if (packageConfig.getPackageInVersion()) {
            setContentView(R.layout.sc_activity_forget_password);
        } else {
            setContentView(R.layout.activity_forget_password);
        }
        // Gives the status bar spacer its real height so the content starts below the status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        findViewById(R.id.ivStatusHeight).setLayoutParams(layoutParams);
        initCreateView();
    }

    /**
     * 用户界面初始化
     * */
    private void initCreateView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("密码重置");
        edt_phone_numb = (EditText) findViewById(R.id.edt_phone_numb);
        edt_ident_code = (EditText) findViewById(R.id.edt_ident_code);
        edt_new_password = (XEditText) findViewById(R.id.edt_new_password);
        sur_password = (XEditText) findViewById(R.id.sur_password);
        but_get_return = (Button) findViewById(R.id.but_get_return);
        but_get_return.setOnClickListener(this);
        btn_out_login = (Button) findViewById(R.id.btn_out_login);
        btn_out_login.setOnClickListener(this);


        TextTypefaceUtil.TextTypeFZBIAOYSJW(edt_phone_numb, findViewById(R.id.tv_title),findViewById(R.id.ForgetPassWordHindTextViewID),
                edt_ident_code, edt_new_password, sur_password, but_get_return, btn_out_login);

        edt_new_password.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                // HideReturnsTransformationMethod shows the characters in plain form; the icon
                // becomes icon_message_off while the text is visible and icon_message_on when it
                // is hidden.
                if (!edtPass) {
                    edt_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edtPass = true;
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_message_off);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    edt_new_password.setCompoundDrawables(null, null, drawableRight, null);
                } else {
                    edt_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edtPass = false;
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_message_on);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    edt_new_password.setCompoundDrawables(null, null, drawableRight, null);
                }
                edt_new_password.postInvalidate();
                // Puts the cursor back at the end of the text after the display change.
                CharSequence t = edt_new_password.getText();
                if (t instanceof Spannable) {
                    Selection.setSelection((Spannable) t, t.length());
                }
            }
        });
        sur_password.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                if (!surPass) {
                    sur_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    surPass = true;
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_message_off);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    sur_password.setCompoundDrawables(null, null, drawableRight, null);
                } else {
                    sur_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    surPass = false;
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_message_on);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    sur_password.setCompoundDrawables(null, null, drawableRight, null);
                }
                sur_password.postInvalidate();

                CharSequence t = sur_password.getText();
                if (t instanceof Spannable) {
                    Selection.setSelection((Spannable) t, t.length());
                }
            }
        });
    }

    /**
     * Runs with the code button already disabled by onClick, so each early exit below re-enables
     * it to let the user retry.
     */
    private void queryPhoneCode() {
        phoneNumb = edt_phone_numb.getText().toString().trim();
        // An empty number is rejected before any request is made.
        if (phoneNumb.isEmpty()) {
            Toast.makeText(ForgetPasswordActivity.this, "输入手机号不能为空", Toast.LENGTH_SHORT).show();
            but_get_return.setEnabled(true);
            return;
        } else if (!BuildUtils.isValidMobileNumber(phoneNumb)) {
            but_get_return.setEnabled(true);
            Toast.makeText(ForgetPasswordActivity.this, "输入号码不正确", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (EvmUtils.isNetworkAvailables(ForgetPasswordActivity.this)) {
                // The existence check runs off the main thread, and the serial it returns is
                // stored so asyncInvokeHandler can match the reply; the button stays disabled
                // until that reply arrives.
                serialOfCheckTELExist = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CPNSInteractive.getInstance().checkUserExist(phoneNumb);
                    }
                }, ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
            } else {
                but_get_return.setEnabled(true);
                Toast.makeText(ForgetPasswordActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 重置密码
     * */
    private void resettingPassword() {
        // Like queryPhoneCode, this runs with its button already disabled, so every rejecting
        // branch re-enables btn_out_login.
        phoneNumb = edt_phone_numb.getText().toString().trim();
        identCode = edt_ident_code.getText().toString().trim();
        newPassword = edt_new_password.getText().toString().trim();
        surPassword = sur_password.getText().toString().trim();
        // Checks run in order: all four fields filled, both passwords equal, password format, then
        // a code reply received, and the first failure shows its own toast. For example, matching
        // passwords that fail isValidPassword stop here before the code check.
        if (phoneNumb.isEmpty() || identCode.isEmpty() || newPassword.isEmpty() || surPassword.isEmpty()) {
            btn_out_login.setEnabled(true);
            Toast.makeText(ForgetPasswordActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (!newPassword.equals(surPassword)) {
                btn_out_login.setEnabled(true);
                Toast.makeText(ForgetPasswordActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            } else if (!BuildUtils.isValidPassword(newPassword)) {
                btn_out_login.setEnabled(true);
                Toast.makeText(ForgetPasswordActivity.this, "请输入密码6到16位字符 包括数字.字母大小写.下划线", Toast.LENGTH_SHORT).show();
            } else if (queryIdentifyCodeResult == null) {
                btn_out_login.setEnabled(true);
                Toast.makeText(ForgetPasswordActivity.this, "请先获取验证码", Toast.LENGTH_SHORT).show();
            } else {
                if (EvmUtils.isNetworkAvailables(ForgetPasswordActivity.this)) {
                    serialOfResetting = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            // phoneNumb, newPassword and identCode are fields read when the
                            // background block runs, and the uuid ties this request to the code
                            // sent earlier.
                            return CPNSInteractive.getInstance().resetPassword(phoneNumb, newPassword, queryIdentifyCodeResult.getUuid(), identCode);
                        }
                    }, ASYNC_INVOKE_TYPE_RESETTING, asyncInvokeHandler);
                } else {
                    btn_out_login.setEnabled(true);
                    Toast.makeText(ForgetPasswordActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * 后台请求数据返回
     **/
    private Handler asyncInvokeHandler = new Handler() {
        // A Handler built with no arguments uses the looper of the thread that created it, the
        // main thread here, so it may touch views directly. Each message bundle carries
        // invokeType, serial and a parcelable result.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST:
                    // A reply whose serial differs from the latest one stored for its type is not
                    // acted on as a result.
                    if (serialOfCheckTELExist == serial) {
                        if (result instanceof CheckUserExistResult) {
                            CheckUserExistResult checkUserExistResult = ((CheckUserExistResult) result);
                            // A result code of 0 marks a successful call, and a code is requested
                            // only when the account exists; otherwise the button is re-enabled
                            // with a toast.
                            if (checkUserExistResult.getResult() == 0) {
                                if (checkUserExistResult.isExist()) {
                                    // The countdown starts together with the code request.
                                    // timerHandler's first tick comes one second later, and the
                                    // button stays disabled until the countdown ends.
                                    seconds = 0;
                                    timerHandler.sendEmptyMessageDelayed(100, 1000);
                                    //请求验证码
                                    serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return CPNSInteractive.getInstance().queryIdentifyCode(phoneNumb, "pass");
                                        }
                                    }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);
                                } else {
                                    but_get_return.setEnabled(true);
                                    Toast.makeText(ForgetPasswordActivity.this, "该账号未注册", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                but_get_return.setEnabled(true);
                                Toast.makeText(ForgetPasswordActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            but_get_return.setEnabled(true);
                            Toast.makeText(ForgetPasswordActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A reply with a stale serial still re-enables the code button.
                        but_get_return.setEnabled(true);
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE:
                    if (serialOfQueryIdentifyCode == serial) {
                        if (result instanceof QueryIdentifyCodeResult) {
                            // The reply is stored whatever its result code, so resettingPassword's
                            // null check only tells whether a code reply has arrived.
                            queryIdentifyCodeResult = (QueryIdentifyCodeResult) result;
                            if (queryIdentifyCodeResult.getResult() != 0) {
                                but_get_return.setClickable(true);
                                ELog.w(TAG, "QueryIdentifyCodeResult.SUCCESS");
                            } else {
                                ELog.w(TAG, "QueryIdentifyCodeResult.fault");
                                but_get_return.setClickable(true);
                            }
                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_RESETTING:
                    // On a matching reset reply, result 0 closes the screen after the success
                    // toast; a nonzero result re-enables the button so the user can try again.
                    if (serialOfResetting == serial) {
                        if (result instanceof ResetPasswordResult) {
                            ResetPasswordResult resetPasswordResult = (ResetPasswordResult) result;
                            if (resetPasswordResult.getResult() == 0) {
                                btn_out_login.setEnabled(true);

                                ELog.i(TAG, "ResetPasswordResult.SUCCESS" + resetPasswordResult.getResult());
                                Toast.makeText(ForgetPasswordActivity.this, "用户重置成功", Toast.LENGTH_SHORT).show();
                                finish();

                            } else {
                                btn_out_login.setEnabled(true);
                                ELog.i(TAG, "QueryIdentifyCodeResult.fault");
                                Toast.makeText(ForgetPasswordActivity.this, "用户重置失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 倒计时
     */
    int seconds = 0;
    /**
     * Countdown driven by messages it posts to itself one second apart. It shares the seconds
     * field with onClick and the existence reply, both of which reset it to 0. Worked through: the
     * first tick makes seconds 1 and shows " 59s", and tick 60 shows " 0s" and posts once more.
     * Tick 61 restores the label and re-enables the button, about 61 seconds after the start.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            seconds++;
            if (seconds <= 60) {
                sendEmptyMessageDelayed(100, 1000);
                but_get_return.setText(" " + (60 - seconds) + "s");
            } else {
                but_get_return.setEnabled(true);
                but_get_return.setText("获取验证码");
            }
        }
    };

    /**
     * Handles only the back icon; the code and reset buttons go through onClick instead.
     */
    public void MyOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_get_return:
                // Each button is disabled before its request starts, and the method called
                // re-enables it when the input or network checks fail; seconds is reset so a new
                // countdown starts from zero.
                but_get_return.setEnabled(false);
                seconds = 0;
                queryPhoneCode();
                break;
            case R.id.btn_out_login:
                btn_out_login.setEnabled(false);
                resettingPassword();
                break;
        }
    }
}
