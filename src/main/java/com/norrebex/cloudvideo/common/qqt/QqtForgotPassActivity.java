/*
 * Resets a forgotten password by phone number in three server steps. Tapping the code button
 * disables it and checks the phone number. If the device is online, it asks whether the user
 * exists, and only for an existing user does it start a 60-second countdown and request an
 * identify code. The code reply is kept in queryIdentifyCodeResult. Its uuid is sent with the
 * phone, the new password and the typed code in the reset request. Every request goes through
 * AsyncInvokeAdapter and returns on asyncInvokeHandler, which acts on a reply only if its serial
 * matches the one stored for that request type. A successful reset shows a toast and closes the
 * screen.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.ResetPasswordResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

/**
 * <查找密码>
 */
public class QqtForgotPassActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "QqtForgotPassActivity";
    private ImageView iv_back;
    EditText edt_phone,edt_code,edt_new_pass;
    Button but_get_return,btn_login;
    /**
     * Ticks counted by timerHandler since the last countdown start; set back to 0 before each
     * countdown.
     */
    int seconds = 0;

    /**
     * Phone number captured in queryIdentifyCode; resettingPassword reuses this value instead of
     * rereading edt_phone, so the reset names the number the code was requested for.
     */
    private String get_phone_numb;
    private String getIdentCode;
    private String get_edt_password;
    private QueryIdentifyCodeResult queryIdentifyCodeResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_forgot_pass);
        initView();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        but_get_return = (Button) findViewById(R.id.but_get_return);
        but_get_return.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        edt_code = (EditText) findViewById(R.id.edt_code);
        edt_new_pass = (EditText) findViewById(R.id.edt_new_pass);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.but_get_return:
                // While disabled, further taps cannot start another request; each failure path in
                // queryIdentifyCode and in the existence reply enables it again, and after a
                // successful check the countdown does.
                but_get_return.setEnabled(false);
                queryIdentifyCode();
                break;
            case R.id.btn_login:
                resettingPassword();
                break;
        }
    }


    /**
     * Each message advances seconds and, while seconds is at most 60, reschedules itself one
     * second later and shows 60 - seconds. For example, tick 1 shows " 59s" and tick 60 shows "
     * 0s" and schedules one more. Tick 61 then enables the button with its original label, about
     * 61 seconds after the start.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            seconds++;
            if (seconds <= 60) {
                sendEmptyMessageDelayed(100,1000);
                but_get_return.setText( " " + (60 - seconds) + "s");
            } else {
                but_get_return.setEnabled(true);
                but_get_return.setText("获取验证码");
            }
        }
    };

    /**
     * One serial per request type, each overwritten by its latest invoke; asyncInvokeHandler
     * compares against these, so an older reply of the same type is ignored.
     */
    private int serialOfQueryIdentifyCode;
    private int serialOfCheckTELExist;
    private int serialOfResetting;

    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private static final String ASYNC_INVOKE_TYPE_RESETTING = "userResetting";
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            final String invokeType = b.getString("invokeType");
            int serial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");

            switch (invokeType) {
                // The code request is sent only from here, after the server reports the number as
                // existing; any other outcome, including a stale serial, enables the button again.
                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST: {
                    if (serialOfCheckTELExist == serial) {
                        if (result instanceof CheckUserExistResult) {
                            CheckUserExistResult r = (CheckUserExistResult) result;
                            switch (r.getResult()) {
                                case 0:
                                    if (r.isExist()) {
                                        // Restarting at 0 gives a full countdown each time a code
                                        // is requested.
                                        seconds = 0;
                                        timerHandler.sendEmptyMessageDelayed(100,1000);
                                        serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return CPNSInteractive.getInstance().queryIdentifyCode(get_phone_numb, "pass");
                                            }
                                        }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);
                                    }else {
                                        but_get_return.setEnabled(true);
                                        Toast.makeText(QqtForgotPassActivity.this, "该账号未注册", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                default:
                                    but_get_return.setEnabled(true);
                            }
                        } else {
                            but_get_return.setEnabled(true);
                        }
                    }else {
                        but_get_return.setEnabled(true);
                        ELog.w(TAG, "why diff serial came???");
                    }
                }
                break;
                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE: {
                    if (serialOfQueryIdentifyCode == serial) {
                        if (result instanceof QueryIdentifyCodeResult) {
                            // Stores the whole reply in the field queryIdentifyCodeResult, because its uuid is later
                            // needed for the reset request.
                            queryIdentifyCodeResult = (QueryIdentifyCodeResult) result;
                            // Either outcome only logs and calls setClickable(true); the button's
                            // enabled state is still left to the countdown.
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
                }
                break;

                case ASYNC_INVOKE_TYPE_RESETTING: {
                    // A reply with another serial or class is dropped without a message, and the
                    // form stays open for another tap.
                    if (serialOfResetting == serial) {
                        if (result instanceof ResetPasswordResult) {
                            ResetPasswordResult r = (ResetPasswordResult) result;
                            // Result 0 confirms the reset and closes; any other code shows a
                            // failure toast and keeps the entered values for another attempt.
                            if (r.getResult() == 0) {
                                ELog.i(TAG, "ResetPasswordResult.SUCCESS" + r.getResult());
                                Toast.makeText(QqtForgotPassActivity.this, "密码重置成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                ELog.i(TAG, "QueryIdentifyCodeResult.fault");
                                Toast.makeText(QqtForgotPassActivity.this, "密码重置失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 获取验证码
     */
    private void queryIdentifyCode() {
        get_phone_numb = edt_phone.getText().toString().trim();
        if (get_phone_numb.isEmpty()) {
            but_get_return.setEnabled(true);
            Toast.makeText(QqtForgotPassActivity.this, "输入手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!BuildUtils.isValidMobileNumber(get_phone_numb)) {
            but_get_return.setEnabled(true);
            Toast.makeText(QqtForgotPassActivity.this, "输入号码不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        // Checked before the existence request; when offline the button is enabled again and the
        // server is not contacted.
        boolean conn = EvmUtils.isNetworkAvailables(this);
        if (conn) {
            serialOfCheckTELExist = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    return CPNSInteractive.getInstance().checkUserExist(get_phone_numb);
                }
            }, ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
        } else {
            but_get_return.setEnabled(true);
            Toast.makeText(QqtForgotPassActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 重置密码
     */
    private void resettingPassword() {

        // Code and new password are trimmed, so leading or trailing spaces never reach the server.
        getIdentCode = edt_code.getText().toString().trim();
        get_edt_password = edt_new_pass.getText().toString().trim();

        // get_phone_numb stays null until queryIdentifyCode has run once, hence the null test
        // before isEmpty.
        if (get_phone_numb == null || get_phone_numb.isEmpty() || getIdentCode.isEmpty() || get_edt_password.isEmpty()) {
            Toast.makeText(QqtForgotPassActivity.this, "输入项不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The reset is refused until a code reply with a matching serial has arrived, which keeps
        // the later getUuid call in the reset block from running on null.
        if (queryIdentifyCodeResult == null) {
            Toast.makeText(QqtForgotPassActivity.this, "请先获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The password format check comes after the empty-field and code checks, so those are
        // reported first.
        if (!BuildUtils.isValidPassword(get_edt_password)) {
            Toast.makeText(this, "请输入密码6到16位字符", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean conn = EvmUtils.isNetworkAvailables(this);
        if (conn) {
            serialOfResetting = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    // Reads queryIdentifyCodeResult.getUuid() on the background block. queryIdentifyCodeResult is set only by a code reply
                    // that matched its serial, so until then it is null.
                    return CPNSInteractive.getInstance().resetPassword(get_phone_numb, get_edt_password, queryIdentifyCodeResult.getUuid(), getIdentCode);
                }
            }, ASYNC_INVOKE_TYPE_RESETTING, asyncInvokeHandler);
        } else {
            Toast.makeText(QqtForgotPassActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back finishes the activity; false is returned for every key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }
}
