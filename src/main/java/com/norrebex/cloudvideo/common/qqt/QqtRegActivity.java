/*
 * Drives phone-number sign-up in two stages: getting a verification code, then submitting the
 * registration. Tapping the code button validates the number and asks the server whether it is
 * already registered. Only for an unregistered number does it start a 60-second countdown and
 * request a code; that reply, with its uuid, is kept in queryIdentifyCodeResult. Registration
 * validates nickname, phone, password, the stored code reply and the policy box before sending
 * everything. Every server call goes through AsyncInvokeAdapter and comes back to
 * asyncInvokeHandler, which acts on a reply only if its serial matches the one stored when the
 * call was made.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.sc.SCSecWebActivity;
import com.norrebex.cloudvideo.common.activity.ChoiceCityActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.RegisterUserResult;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

public class QqtRegActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "QqtRegActivity";

    /**
     * Invoke-type tags handed to AsyncInvokeAdapter and read back from the reply bundle under
     * "invokeType" to tell which request finished.
     */
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_REGISTER = "userRejister";



    Button but_get_return;//获取验证码
    EditText edt_phone;
    EditText edt_name;
    private ImageView iv_back;

    /**
     * Serials returned by AsyncInvokeAdapter.invoke for the latest request of each kind; a reply
     * carrying any other serial is not acted on, so only the newest request of a type counts.
     */
    private int serialOfCheckTELExist;
    private int serialOfQueryIdentifyCode;
    private int serialOfRegister;

    Button btn_login;
    EditText edt_code;
    EditText edt_new_pass;
    /**
     * Kept in fields because the background CodeBlocks read them when they run; get_phone_numb is
     * also reused by the code request started from the existence-check reply, so it holds the
     * number entered at the last code-button press.
     */
    private String get_phone_numb;
    private String getIdentCode;
    private String get_edt_password;

    /**
     * Set from the code-request reply whose serial matches; RegisterNumber refuses to proceed
     * while it or its uuid is null, and sends that uuid with the registration.
     */
    private QueryIdentifyCodeResult queryIdentifyCodeResult;
    private String get_edt_name;
    private CheckBox checkedView;
    private TextView tv_usertips;
    private TextView tv_yinsi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqt_reg);
        initView();
    }

    private void initView() {
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        but_get_return = (Button) findViewById(R.id.but_get_return);
        but_get_return.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        edt_code = (EditText) findViewById(R.id.edt_code);
        edt_new_pass = (EditText) findViewById(R.id.edt_new_pass);
        edt_name = (EditText) findViewById(R.id.edt_name);

        checkedView = (CheckBox) findViewById(R.id.checkedView);
        tv_usertips = (TextView) findViewById(R.id.tv_usertips);
        tv_yinsi = (TextView) findViewById(R.id.tv_yinsi);

        tv_usertips.setOnClickListener(this);
        tv_yinsi.setOnClickListener(this);

        checkedView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                QqtRegActivity.this.isChecked = isChecked;

            }
        });

    }
    private boolean isChecked;



    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.but_get_return:
                // Disabled before validation so repeated taps cannot start parallel requests; the
                // validation and failure paths below re-enable it, and after a started countdown
                // the timer re-enables it.
                but_get_return.setEnabled(false);
                queryIdentifyCode();
                break;
            //注册
            case R.id.btn_login:
                RegisterNumber();
                break;
            case R.id.tv_usertips:

                 // Both policy links open the same web activity, passing the page address in the
                 // "securl" extra.
                 intent = new Intent(this, SCSecWebActivity.class);
                intent.putExtra("securl","http://203.0.113.10:30010/portal/service_sxc.html");
                startActivity(intent);

                break;
            case R.id.tv_yinsi:

                 intent = new Intent(this, SCSecWebActivity.class);
                intent.putExtra("securl","http://203.0.113.10:30010/portal/privacy.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: nickname of at least
     * 2 characters, valid mobile number, valid password, a code reply holding a uuid, the policy
     * box ticked, and an available network. Only then does registerUser run in the background with
     * the values captured here.
     */
    private void RegisterNumber() {

        get_phone_numb = edt_phone.getText().toString().trim();

        getIdentCode = edt_code.getText().toString().trim();
        get_edt_password = edt_new_pass.getText().toString().trim();


        get_edt_name = edt_name.getText().toString().trim();
        // Length is counted after trimming, so a blank or whitespace-only nickname gives 0 and
        // fails, "A" fails and "AB" passes.
        if (get_edt_name.length() < 2){
            Toast.makeText(this, "昵称不能为空且不少于2位汉字", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!BuildUtils.isValidMobileNumber(get_phone_numb)) {
            Toast.makeText(this, "手机号码输入不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!BuildUtils.isValidPassword(get_edt_password)){
            Toast.makeText(this, "请输入密码6到16位字符", Toast.LENGTH_SHORT).show();
            return;
        }

        // The code typed in edt_code is not checked locally; it is sent with the uuid and judged
        // by the server.
        if (queryIdentifyCodeResult == null || queryIdentifyCodeResult.getUuid() == null) {
            Toast.makeText(this, "您还未发送获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!checkedView.isChecked()){
            Toast.makeText(this, "请先阅读并同意政策协议", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!EvmUtils.isNetworkAvailables(QqtRegActivity.this)) {
            Toast.makeText(QqtRegActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }

        serialOfRegister = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CPNSInteractive.getInstance().registerUser(get_edt_name,get_phone_numb, get_edt_password,
                        queryIdentifyCodeResult.getUuid(),getIdentCode,"");
            }
        }, ASYNC_INVOKE_TYPE_REGISTER, asyncInvokeHandler);
    }

    /**
     * Counts countdown ticks; reset to 0 right before the first tick is scheduled.
     */
    int seconds = 0;
    /**
     * Each message 100, delivered 1000 ms after being sent, advances seconds and, while seconds is
     * at most 60, schedules the next one and shows 60 - seconds. For example, the first tick shows
     * " 59s", tick 60 shows " 0s", and tick 61, about 61 s after the start, restores the label and
     * enables the button.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            seconds++;
            if (seconds <= 60) {
                timerHandler.sendEmptyMessageDelayed(100, 1000);
                but_get_return.setText(" " + (60 - seconds) + "s");
            }else {
                but_get_return.setEnabled(true);
                but_get_return.setText("获取验证码");
            }
        }
    };
    /**
     * Validates the number, then starts only the existence check; the code itself is requested
     * from the handler once the server reports the number as unregistered.
     */
    private void queryIdentifyCode() {

        get_phone_numb = edt_phone.getText().toString().trim();
        if (get_phone_numb.isEmpty()){
            but_get_return.setEnabled(true);
            Toast.makeText(this, "输入手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!BuildUtils.isValidMobileNumber(get_phone_numb)) {
            but_get_return.setEnabled(true);
            Toast.makeText(this, "输入号码不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (EvmUtils.isNetworkAvailables(QqtRegActivity.this)) {
            serialOfCheckTELExist = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    return CPNSInteractive.getInstance().checkUserExist(get_phone_numb);
                }
            }, ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
        } else {
            but_get_return.setEnabled(true);
            Toast.makeText(QqtRegActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * Receives each AsyncInvokeAdapter reply as a bundle holding "invokeType", "serial" and the
     * parcelable "result". It maps the type to 0, 1 or 2 and handles the reply only if the serial
     * equals the latest one stored for that type.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult baseResult = bundle.getParcelable("result");

            // A type not listed below leaves result at -1, which no case handles, so such a
            // message is dropped.
            int result = -1;
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST:
                    result = 0;
                    break;
                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE:
                    result = 1;
                    break;
                case ASYNC_INVOKE_TYPE_REGISTER:
                    result = 2;
                    break;
            }
            switch (result) {
                case 0:
                    if (serialOfCheckTELExist == serial) {
                        if (baseResult instanceof CheckUserExistResult) {
                            CheckUserExistResult checkUserExistResult = (CheckUserExistResult) baseResult;
                            // A non-zero result means the check itself failed, so the button is
                            // re-enabled without a message.
                            if (checkUserExistResult.getResult() != 0) {
                                but_get_return.setEnabled(true);

                            } else {
                                if (checkUserExistResult.isExist()) {
                                    //提示用户已注册
                                    but_get_return.setEnabled(true);
                                    Toast.makeText(QqtRegActivity.this, "该账号已注册", Toast.LENGTH_SHORT).show();
                                } else {
                                    //用户未注册，开始倒计时并获取验证码
                                    seconds = 0;
                                    // The countdown starts as soon as the number is known to be
                                    // free, before the code request has replied.
                                    timerHandler.sendEmptyMessageDelayed(100, 1000);
                                    serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return CPNSInteractive.getInstance().queryIdentifyCode(get_phone_numb, "reg");

                                        }
                                    }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);

                                }
                            }
                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case 1:
                    if (serialOfQueryIdentifyCode == serial) {
                        if (baseResult instanceof QueryIdentifyCodeResult) {
                            // The reply is stored even when its result code signals failure;
                            // RegisterNumber afterwards only checks for the uuid.
                            queryIdentifyCodeResult = (QueryIdentifyCodeResult) baseResult;
                            ELog.w(TAG, "r.getUuid()=" + queryIdentifyCodeResult.getUuid());
                            // On failure the button is re-enabled for another try; on success it
                            // stays disabled until the countdown ends.
                            if (queryIdentifyCodeResult.getResult() != 0) {
                                but_get_return.setEnabled(true);
                            }else {
                                but_get_return.setEnabled(false);
                            }
                        }

                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case 2:
                    // A register reply with a stale serial is dropped without the warning logged
                    // in the other two cases.
                    if (serialOfRegister == serial) {
                        if (baseResult instanceof RegisterUserResult) {
                            RegisterUserResult registerUserResult = (RegisterUserResult) baseResult;
                            if (registerUserResult.getResult()!=0){
                                Toast.makeText(QqtRegActivity.this, "用户注册失败", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(QqtRegActivity.this, "用户注册成功", Toast.LENGTH_SHORT).show();
                                // Success also closes the city-choice screen tracked by AppManager
                                // before finishing this one.
                                AppManager.getAppManager().finishActivity(ChoiceCityActivity.class);//关闭选择城市页面和注册页面
                                finish();
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly; false is returned for every key, so no key
        // event is reported as consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }
}
