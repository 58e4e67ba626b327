/*
 * Drives a login screen with two modes: account plus password, or phone number plus SMS code.
 * Clicks start background calls through AsyncInvokeAdapter, and each call returns a serial number.
 * Every reply comes back on asyncInvokeHandler on the UI thread, tagged with an invoke type and
 * that serial. The handler acts on a reply only when its serial matches the one last stored for
 * that step, so older replies are ignored. The code path goes in order: check the phone code, log
 * in the terminal without a password, log in for mobile with the returned password, then save the
 * profile. Either login path ends by posting LOAD_QQT_MAINAPP, opening QqtMainActivity and
 * finishing.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CheckTelResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.TerminalLoginToken;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.EvmUtils;

import org.greenrobot.eventbus.EventBus;

public class QqtLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String ASYNC_INVOKE_TYPE_CHECK_CODE = "checkcode";
    private static final String ASYNC_INVOKE_TYPE_LOGIN = "login";
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";

    /**
     * Serial of the latest call in either the password-login step or the code-check step. Both
     * steps share this field, so starting one makes any pending reply from the other stale.
     */
    private int asyncLoginSerial;

    Button btn_user, btn_login;

    TextView tv_phone, tv_code, tv_forget, tv_reg;

    EditText edt_phone, edt_code;

    Button select_code;

    private AppConfig mAppConfig;

    private String password;

    /**
     * Saved from the query-code reply. Nothing shown here reads it again.
     */
    private QueryIdentifyCodeResult identifyResult;   /*调用查询验证码返回结果实例*/
    private int serialOfQueryIdentifyCode;  /* 查询验证码序列号* */
    private int serialOfCheckTELExist; /*检查主监护账号是否在ums中已经注册序列号*/

    /**
     * Reads the invoke type, serial and result from the message bundle, then branches on the type.
     * The branches form a chain: the code-check step starts the terminal login, and the token
     * steps lead on to the profile save and the switch to the main screen.
     */
    private AsyncInvokeHandler asyncInvokeHandler = new AsyncInvokeHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            Bundle dataBundle = msg.getData();
            String invokeType = dataBundle.getString("invokeType");
            int serial = dataBundle.getInt("serial");
            BaseResult result = dataBundle.getParcelable("result");
            Log.d("chnjun", "invokeType:" + invokeType);
            switch (invokeType) {
                //是否在ums已经注册
                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST: {
                    /* 查询主监护是否已经注册到ums中 */
                    if (serialOfCheckTELExist == serial && result instanceof CheckTelResult) {

                        CheckTelResult checkTelResult = (CheckTelResult) result;

                        // A non-zero result means the UMS check did not succeed, so the button is
                        // enabled again and no code is requested.
                        if (checkTelResult.getResult() != 0) {
                            select_code.setEnabled(true);
                        } else {
                            //查询ums接口返回的status
                            if (checkTelResult.getStatus() != 2) {
                                select_code.setEnabled(true);
                                //提示用户账号未注册
                                Toast.makeText(QqtLoginActivity.this, "该账号未注册,请先进行注册", Toast.LENGTH_SHORT).show();
                            } else {
                                //开始倒计时
                                seconds = 0;
                                QqtLoginActivity.this.timerHandler.sendEmptyMessageDelayed(100, 1000);
                                /*调用CPNS查询验证码接口*/
                                serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        return CPNSInteractive.getInstance().queryIdentifyCode(edt_phone.getText().toString().trim(), "");
                                    }
                                }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);
                            }

                        }

                    }

                    break;
                }
                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE: {

                    if (serialOfQueryIdentifyCode == serial && result instanceof QueryIdentifyCodeResult) {
                        identifyResult = (QueryIdentifyCodeResult) result;
                        // After a successful query the button stays disabled, so the countdown
                        // does not restart while it runs. On failure the button is enabled again
                        // at once, though the timer keeps changing its text.
                        if (identifyResult.getResult() != 0) {
                            select_code.setEnabled(true);

                        } else {
                            select_code.setEnabled(false);
                        }
                    }

                    break;
                }
                case ASYNC_INVOKE_TYPE_CHECK_CODE: {
                    // Shares asyncLoginSerial with password login. A code-check reply is handled
                    // only if no newer login attempt has replaced the serial.
                    if (asyncLoginSerial == serial && result instanceof CheckMonitorCodeResult) {
                        CheckMonitorCodeResult checkMonitorCodeResult = (CheckMonitorCodeResult) result;
                        if (checkMonitorCodeResult.getResult() != 0) {
                            Toast.makeText(QqtLoginActivity.this, "验证码无效", Toast.LENGTH_SHORT).show();
                        } else {
                            // A valid code continues the chain with a password-free terminal login
                            // for the trimmed phone number. The reply is delivered back to this
                            // same handler.
                            HttpFunction.getInstance().terminalLoginWithoutPwd(asyncInvokeHandler, edt_phone.getText().toString().trim());
                        }

                    }

                    break;
                }
                case "check login": {
                    if (result instanceof TerminalLoginToken && result.getResult() == BaseResult.SUCCESS) {
                        TerminalLoginToken terminalLoginToken = (TerminalLoginToken) result;
                        // Keeps the token password in a field because the "login_by_code" branch
                        // later saves it as the login password.
                        password = terminalLoginToken.getPassword();
                        String deviceToken = AppConfig.getInstance(null).getDeviceToken();

                        // Mobile login uses the stored device token if there is one. Otherwise
                        // push is resumed, and a fixed token string is stored and sent in its
                        // place.
                        if (!deviceToken.isEmpty()) {
                            HttpFunction.getInstance().loginForMobile(asyncInvokeHandler, edt_phone.getText().toString().trim(),
                                    terminalLoginToken.getPassword(), deviceToken);
                        } else {
                            JPushInterface.resumePush(getApplication());
                            AppConfig.getInstance(QqtLoginActivity.this).setDeviceToken("YOUR_JPUSH_DEVICE_TOKEN");
                            HttpFunction.getInstance().loginForMobile(asyncInvokeHandler, edt_phone.getText().toString().trim(),
                                    terminalLoginToken.getPassword(), "YOUR_JPUSH_DEVICE_TOKEN");
                        }
                    } else {
                        BuildUtils.setToast(QqtLoginActivity.this, "登录失败");
                    }
                    break;
                }
                case "login_by_code": {
                    // The profile fields are written to AppConfig whenever the result is a
                    // TerminalLoginToken, even before success is checked. The phone number goes to
                    // both the user tel and the login name.
                    if (result instanceof TerminalLoginToken) {
                        TerminalLoginToken terminalLoginToken = (TerminalLoginToken) result;
                        AppConfig.getInstance(null).setUserGUID(terminalLoginToken.getGUID());
                        AppConfig.getInstance(null).setUserTel(edt_phone.getText().toString().trim());
                        AppConfig.getInstance(null).setUserName(terminalLoginToken.getName());
                        AppConfig.getInstance(null).setUserIcon(terminalLoginToken.getImageUrl());
                        mAppConfig.setUserLoginName(edt_phone.getText().toString().trim());
                        AppConfig.getInstance(null).setUserLoginPassword(password);
                    }
                    // 登录完成后发送消息通知加载主页面
                    if(serial == HttpFunction.asyncLoginSerial && result.getResult() == BaseResult.SUCCESS) {
                        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.LOAD_QQT_MAINAPP).setData(0));
                        startActivity(new Intent(QqtLoginActivity.this, QqtMainActivity.class));
                        finish();
                    }

                    break;
                }
                case ASYNC_INVOKE_TYPE_LOGIN:
                    /**
                     *  判断是否处理本次调用
                     */
                    if (asyncLoginSerial == serial) {

                        /**
                         *  判断返回类型
                         */
                        if (result instanceof LoginResult) {

                            LoginResult loginResult = (LoginResult) result;

                            if (loginResult != null) {
                                // Result 0 is success. It saves the trimmed account and the
                                // password typed in edt_code, plus the GUID, then swaps screens in
                                // the same way as the code login.
                                switch (loginResult.getResult()) {
                                    case 0:
                                        BuildUtils.setToast(QqtLoginActivity.this, "登录成功");
                                        mAppConfig.setUserLoginName(edt_phone.getText().toString().trim());
                                        mAppConfig.setUserLoginPassword(edt_code.getText().toString().trim());
                                        mAppConfig.setUserGUID(loginResult.getUserGUID());
                                        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.LOAD_QQT_MAINAPP).setData(0));
                                        Intent intent = new Intent(QqtLoginActivity.this, QqtMainActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    // Any other non-zero code besides PASSWORD_ERROR falls through
                                    // to the generic failure toast.
                                    case BaseResult.PASSWORD_ERROR:
                                        BuildUtils.setToast(QqtLoginActivity.this, "用户名或密码错误，请重新输入！");
                                        break;
                                    default:
                                        BuildUtils.setToast(QqtLoginActivity.this, "登录失败");
                                        break;
                                }
                            } else {
                                BuildUtils.setToast(QqtLoginActivity.this, "连接服务器失败");
                            }
                        }

                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };


    int seconds = 0;
    /**
     * Drives the once-per-second countdown on the code button. Each tick increments seconds and
     * reschedules itself while seconds is 60 or less. Tick 1 shows " 59s" and tick 60 shows " 0s".
     * Tick 61 stops rescheduling, enables the button again and restores its label.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            seconds++;
            if (seconds <= 60) {
                sendEmptyMessageDelayed(100, 1000);
                select_code.setText(" " + (60 - seconds) + "s");
            } else {
                select_code.setEnabled(true);
                select_code.setText("获取验证码");
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_login);
        // The views must be bound before anything else, because the handlers and click paths use
        // the fields that initView fills in.
        initView();
    }

    private void initView() {

        // Keeps the config instance that the password-login branch uses later to save credentials.
        mAppConfig = AppConfig.getInstance(this);

        btn_user = (Button) findViewById(R.id.btn_user);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_code = (TextView) findViewById(R.id.tv_code);
        select_code = (Button) findViewById(R.id.select_code);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);
        tv_reg = (TextView) findViewById(R.id.tv_reg);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        btn_login = (Button) findViewById(R.id.btn_login);

        btn_user.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        select_code.setOnClickListener(this);

        // Flips the layout once at startup, so the first mode shown is the opposite of the label
        // set in the layout file.
        SwitchLayout();
    }

    @Override
    public void onClick(View v) {

        // Dispatches clicks by view id. btn_user switches modes, select_code requests a code, and
        // tv_reg and tv_forget open other screens.
        switch (v.getId()) {
            case R.id.btn_user:
                SwitchLayout();
                break;
            case R.id.select_code:
                 queryIdentifyCode();
                break;
            case R.id.tv_reg:
                startActivity(new Intent(QqtLoginActivity.this, QqtRegActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(QqtLoginActivity.this, QqtForgotPassActivity.class));
                break;
            case R.id.btn_login:
                // btn_user shows the mode you would switch to. So the label "帐号登录" means the
                // screen is in phone-code mode, and the code login runs.
                if (btn_user.getText().toString().equals("帐号登录")) {
                    loginByCode();
                } else {
                    loginByPassword();
                }
                break;
        }

    }

    /* 验证登录 */
    private void loginByPassword() {
        // Both fields must be non-empty after trimming. In this mode edt_code holds the password.
        if (edt_phone.getText().toString().trim().isEmpty() || edt_code.getText().toString().trim().isEmpty()) {
            BuildUtils.setToast(this, "用户登录:用户名和用户密码不能为空");
            return;
        }

        if (EvmUtils.isNetworkAvailables(this)) {

            // Storing the serial makes a newer attempt replace an older one. Only the reply to the
            // latest login or code check is acted on.
            asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    // The device token is read when the background block runs, not when the click
                    // happens.
                    return CPNSInteractive.getInstance().login(edt_phone.getText().toString().trim(), edt_code.getText().toString().trim(), AppConfig.getInstance(getApplicationContext()).getDeviceToken());
                }
            }, ASYNC_INVOKE_TYPE_LOGIN, asyncInvokeHandler);

        } else {
            BuildUtils.setToast(this, "网络连接错误，请检查网络连接");
        }

    }
		/* 验证主监护是否有效 */

    private void loginByCode() {
        // Phone-code login checks that both fields are filled and that the number passes the
        // mobile format check. Unlike the other two paths, it does not check the network first.
        if (edt_phone.getText().toString().trim().isEmpty() || edt_code.getText().toString().trim().isEmpty()) {
            Toast.makeText(QqtLoginActivity.this, "输入项不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 校验手机号码格式
        if (!BuildUtils.isValidMobileNumber(edt_phone.getText().toString().trim())) {
            Toast.makeText(QqtLoginActivity.this, "手机号码输入不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        // Starts the code-login chain by checking the code against CPNS. Its reply is routed to
        // the ASYNC_INVOKE_TYPE_CHECK_CODE branch.
        asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CPNSInteractive.getInstance().checkMonitorCode(edt_phone.getText().toString().trim(), edt_code.getText().toString().trim());
            }

        }, ASYNC_INVOKE_TYPE_CHECK_CODE, asyncInvokeHandler);


    }

    /*查询验证码*/
    private void queryIdentifyCode() {
        //首先判断手机字段是否为空
        if (edt_phone.getText().toString().trim().isEmpty()) {
            Toast.makeText(QqtLoginActivity.this, "输入手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The same trimmed-number checks run again in the async blocks. The fields are read again
        // there, so an edit made in between changes what is sent.
        if (!BuildUtils.isValidMobileNumber(edt_phone.getText().toString().trim())) {
            Toast.makeText(QqtLoginActivity.this, "输入号码不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        if (EvmUtils.isNetworkAvailables(this)) {

            // The first step of getting a code is a registration check in UMS. The CPNS code
            // request is sent only from the reply branch.
            serialOfCheckTELExist = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    return UMSInteractive.getInstance().checkTel(edt_phone.getText().toString().trim());
                }
            }, ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
        } else {
            Toast.makeText(QqtLoginActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Toggles between the two modes based on the current btn_user label. Each branch sets that
     * label to the other mode, clears edt_code and resets hints and input types. In account mode
     * the password field is masked, and the number button is hidden but still takes up its space.
     */
    private void SwitchLayout() {

        // 帐号登录
        if (btn_user.getText().toString().equals("帐号登录")) {
            btn_user.setText("手机号登录");
            tv_phone.setText("帐号");
            tv_code.setText("密码");
            select_code.setVisibility(View.INVISIBLE);
            edt_phone.setHint("请输入帐号|手机号");
            edt_code.setHint("请输入密码");
            edt_code.setText("");
            // TYPE_CLASS_TEXT must be combined with the password variation, or the masking flag
            // has no class to apply to.
            edt_code.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            edt_phone.setInputType(InputType.TYPE_CLASS_TEXT);
            //手机号登录
        } else {
            btn_user.setText("帐号登录");
            tv_phone.setText("手机号");
            tv_code.setText("验证码");
            select_code.setVisibility(View.VISIBLE);
            edt_phone.setHint("请输入手机号");
            edt_code.setHint("请输入验证码");
            edt_code.setText("");
            edt_code.setInputType(InputType.TYPE_CLASS_PHONE);
            edt_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    //点击返回退出登录
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes every activity tracked by AppManager, not just this screen. Returning false
        // for every key means no key event is marked as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.finishAllActivity();
        }
        return false;
    }

}
