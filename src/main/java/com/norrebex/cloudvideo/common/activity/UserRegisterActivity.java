/*
 * Runs a two-step account registration screen: it first requests an identify code for a phone
 * number, then submits the registration form. Tapping the get-code button validates the number and
 * asks the server whether it is already registered. Only when it is not does the screen start a
 * countdown and request an identify code, keeping the reply's uuid. Tapping the register button
 * validates the form and sends it with that uuid, the typed code and an optional reg id from the
 * Intent. Every server call runs through AsyncInvokeAdapter and returns to asyncInvokeHandler
 * tagged with an invoke type and a serial, and replies whose serial is not the latest for their
 * type are dropped.
 */
package com.norrebex.cloudvideo.common.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.XEditText;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.RegisterUserResult;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;
import com.norrebex.util.TextTypefaceUtil;

/**
 * Handles clicks on the back image, the get-code button and the register button. Both buttons
 * disable themselves first, and each failure path turns them back on.
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ReadPrivacyProtocolActivity requestCode
     */
    private static final int UserRegisterActivityRequestCode = 0x00010000;
    /**
     * UserRegisterActivity resultCode
     */
    public static final int ReadPrivacyProtocolToUserRegisterResultCode = 0x00010001;
    private static final String TAG = "UserRegisterActivity";

    /**
     * These three strings tag each async request and are matched as case labels in
     * asyncInvokeHandler, so the value passed to invoke must equal the label exactly.
     */
    private static final String ASYNC_INVOKE_TYPE_REJISTER = "userRejister";
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private TextView tv_title, RegisterReadTextViewId;
    private ImageView iv_back, register_back_img;
    private EditText register_edit_user_name;
    private EditText edt_phone_numb;
    private XEditText edt_password;
    private XEditText sur_password;
    /**
     * edtPass and surPass are true while the matching password field shows plain text; each toggle
     * listener flips its own flag.
     */
    private boolean edtPass;
    private boolean surPass;
    private EditText edt_ident_code;
    private Button but_get_return;
    private Button btn_out_login;
    /**
     * Kept from the last identify code reply, even a failed one. RegisterNumber refuses to submit
     * until it holds a non-null uuid, and that uuid is sent with the registration.
     */
    private QueryIdentifyCodeResult queryIdentifyCodeResult;
    private String get_register_edit_user_name, get_phone_numb, getIdentCode, get_edt_password, get_sur_password;
    /**
     * Each holds the serial returned by the latest AsyncInvokeAdapter.invoke of its type. A reply
     * carrying any other serial comes from an older request and is ignored.
     */
    private int serialOfCheckTELExist, serialOfQueryIdentifyCode, serialOfRegister;
    private LinearLayout line_reg;
    private EditText register_edit_reg_name;
    private CheckBox RegisterReadViewId;
    /**
     * From the Intent extra "id". It becomes an empty string when absent, so registerUser always
     * receives a non-null reg id.
     */
    private String regId;
    private String regName;

    /**
     * 异步请求回调Handler
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");

            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST:// 检测账号是否存在
                    // A stale existence reply must not start a second countdown or a second code
                    // request.
                    if (serialOfCheckTELExist != serial) {
                        ELog.w(TAG, "why diff serial came???");
                        break;
                    }

                    if (result instanceof CheckUserExistResult) {
                        CheckUserExistResult checkUserExistResult = (CheckUserExistResult) result;
                        // A non-zero result means the check itself failed, so the button is
                        // re-enabled for a retry without any message.
                        if (checkUserExistResult.getResult() != 0) {
                            but_get_return.setEnabled(true);
                        } else {
                            if (checkUserExistResult.isExist()) {
                                but_get_return.setEnabled(true);
                                Toast.makeText(UserRegisterActivity.this, "该账号已注册", Toast.LENGTH_SHORT).show();
                            } else {
                                // The counter is reset before the first tick is posted, because
                                // timerHandler counts up from this shared field. The button stays
                                // disabled while the code request is in flight.
                                seconds = 0;
                                timerHandler.sendEmptyMessageDelayed(100, 1000);
                                // The code request is chained here, so it is only sent for a
                                // number the server reports as unregistered. The block reads
                                // get_phone_numb when it runs on the worker.
                                serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter
                                        .CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        return CPNSInteractive.getInstance().queryIdentifyCode(get_phone_numb, "reg");
                                    }
                                }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);
                            }
                        }
                    }
                    break;

                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE:// 获取验证码
                    if (serialOfQueryIdentifyCode != serial) {
                        ELog.w(TAG, "why diff serial came???");
                        break;
                    }

                    if (result instanceof QueryIdentifyCodeResult) {

                        // The reply is stored before its result is checked. A failed reply with a
                        // null uuid therefore still blocks registration.
                        queryIdentifyCodeResult = (QueryIdentifyCodeResult) result;
                        ELog.w(TAG, "queryIdentifyCodeResult.getUuid()=" + queryIdentifyCodeResult.getUuid());
                        // On failure the button is re-enabled at once, while the countdown started
                        // earlier keeps running and rewriting its text. On success it stays
                        // disabled until the countdown ends.
                        if (queryIdentifyCodeResult.getResult() != 0) {
                            but_get_return.setEnabled(true);
                        } else {
                            but_get_return.setEnabled(false);
                        }
                    }
                    break;

                case ASYNC_INVOKE_TYPE_REJISTER:// 注册
                    // An outdated register reply is dropped without changing the button or showing
                    // a message.
                    if (serialOfRegister != serial) {
                        break;
                    }

                    if (result instanceof RegisterUserResult) {
                        // Both outcomes make the register button clickable again, undoing the
                        // setClickable(false) done in onClick.
                        if (((RegisterUserResult) result).getResult() != 0) {
                            btn_out_login.setClickable(true);
                            Toast.makeText(UserRegisterActivity.this, "用户注册失败", Toast.LENGTH_SHORT).show();
                        } else {
                            btn_out_login.setClickable(true);
                            Toast.makeText(UserRegisterActivity.this, "用户注册成功", Toast.LENGTH_SHORT).show();
                            // For one specific package name, ChoiceCityActivity is also closed
                            // through AppManager before this screen finishes.
                            if ("com.norrebex.cloudvideo.zhongyuan".equals(MainApp.mPackageNanme)) {
                                AppManager.getAppManager().finishActivity(ChoiceCityActivity.class);
                            }
                            finish();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Counts one-second ticks since the countdown started. asyncInvokeHandler resets it to 0
     * before posting the first tick.
     */
    int seconds = 0;
    /**
     * Each message increments seconds. While seconds ≤ 60 it posts the next tick a second later
     * and shows 60 − seconds, for example " 59s" at seconds 1 and " 0s" at seconds 60. At 61 it
     * re-enables the button and restores its label, about 61 seconds after the start.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            seconds = seconds + 1;
            if (seconds <= 60) {
                sendEmptyMessageDelayed(100, 1000);
                but_get_return.setText(" " + (60 - seconds) + "s");
            } else {
                but_get_return.setEnabled(true);
                but_get_return.setText("获取验证码");
            }
        }
    };
    private String hostkey = "";
    public static final String INTENT_HOST_KEY = "host";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PackageConfig picks one of two layouts. Both must hold ivStatusHeight,
        // RegisterReadViewId, RegisterReadTextViewId and every id looked up in initCreateView.
        boolean VERSION = new PackageConfig(MainApp.mPackageNanme).getPackageInVersion();
        if (VERSION) {
            setContentView(R.layout.sc_activity_user_register);
            View statusBar = findViewById(R.id.ivStatusHeight);
            // Sizes the placeholder view to the status bar height so the content starts below it.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight());
            statusBar.setLayoutParams(mParams);

            RegisterReadViewId = (CheckBox) findViewById(R.id.RegisterReadViewId);
            RegisterReadTextViewId = (TextView) findViewById(R.id.RegisterReadTextViewId);
            // When gotoPackageByReg is true the agreement row is hidden. Otherwise tapping its
            // text opens ReadPrivacyProtocolActivity for a result.
            if (new PackageConfig(MainApp.mPackageNanme).gotoPackageByReg()) {
                findViewById(R.id.read_rel).setVisibility(View.GONE);
            } else {
                findViewById(R.id.read_rel).setVisibility(View.VISIBLE);
                RegisterReadTextViewId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserRegisterActivity.this, ReadPrivacyProtocolActivity.class);
                        startActivityForResult(intent, UserRegisterActivityRequestCode);
                    }
                });
            }
            // The checkbox only swaps the register button's background here. Whether ticking it is
            // required is decided in RegisterNumber, and this listener is attached only for the
            // first layout.
            RegisterReadViewId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        btn_out_login.setBackground(getResources().getDrawable(R.drawable.selector_login_btn_next_bg));
                    } else {
                        btn_out_login.setBackground(getResources().getDrawable(R.drawable.no_selector_login_btn_next_bg));
                    }
                }
            });

        } else {
            setContentView(R.layout.activity_user_register);
            View statusBar = findViewById(R.id.ivStatusHeight);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight());
            statusBar.setLayoutParams(mParams);

            RegisterReadViewId = (CheckBox) findViewById(R.id.RegisterReadViewId);
            RegisterReadTextViewId = (TextView) findViewById(R.id.RegisterReadTextViewId);


        }


        initCreateView();
    }

    /**
     * Must run after setContentView, because every findViewById below depends on the chosen
     * layout.
     */
    private void initCreateView() {
        // A host address that the launching Intent carries is applied to AppConfig before any
        // server request is made from this screen.
        hostkey = getIntent().getStringExtra(INTENT_HOST_KEY);
        ELog.i("INTENT_HOST_KEY", hostkey + "");
        if (hostkey != null) {
            AppConfig.getInstance(UserRegisterActivity.this).setHostAddress(hostkey);
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // If the chosen layout has no tv_title, the NullPointerException is caught and logged so
        // the rest of the setup still runs.
        try {
            tv_title.setText("用户注册");
        } catch (NullPointerException e) {
            ELog.i(TAG, e.getMessage());
        }

        iv_back.setOnClickListener(this);


        register_edit_user_name = (EditText) findViewById(R.id.register_edit_user_name);
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            register_edit_user_name.setHint("请输入昵称");
        }
        edt_phone_numb = (EditText) findViewById(R.id.edt_phone_numb);
        edt_password = (XEditText) findViewById(R.id.edt_password);
        if ("com.norrebex.cloudvideo.zhejiang".equals(MainApp.mPackageNanme) || "com.norrebex.cloudvideo.zhejiang2".equals(MainApp.mPackageNanme)) {
            edt_password.setHint("请输入6-16位数字、字母、符号密码");
        }
        sur_password = (XEditText) findViewById(R.id.sur_password);

        but_get_return = (Button) findViewById(R.id.but_get_return);
        but_get_return.setOnClickListener(this);
        btn_out_login = (Button) findViewById(R.id.btn_out_login);
        btn_out_login.setOnClickListener(this);
        edt_ident_code = (EditText) findViewById(R.id.edt_ident_code);

        register_edit_reg_name= (EditText) findViewById(R.id.register_edit_reg_name);
        line_reg= (LinearLayout) findViewById(R.id.line_reg_name);

        // With no "id" extra the reg-name row is hidden and regId becomes empty. With one, the row
        // is shown prefilled with the "name" extra.
        Intent intent=this.getIntent();

        regId=intent.getStringExtra("id");
        regName=intent.getStringExtra("name");

        if(regId==null){

            regId="";
            line_reg.setVisibility(View.GONE);
        }
        else{

            line_reg.setVisibility(View.VISIBLE);
            register_edit_reg_name.setText(regName);
        }


        TextTypefaceUtil.TextTypeFZBIAOYSJW(
                RegisterReadTextViewId,
                findViewById(R.id.UserRegisterHindTextViewID),
                edt_phone_numb,
                tv_title,
                edt_ident_code,
                sur_password,
                but_get_return,
                btn_out_login,
                edt_password,
                register_edit_user_name
        );





        /**
         * 密码输入框显示隐藏功能实现,和监听方法
         */
        edt_password.setDrawableRightListener(new XEditText.DrawableRightListener() {

            @Override
            public void onDrawableRightClick(View view) {
                if (!edtPass) {
                    edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edtPass = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_message_off);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    edt_password.setCompoundDrawables(null, null, drawable, null);
                } else {
                    edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edtPass = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_message_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    edt_password.setCompoundDrawables(null, null, drawable, null);
                }
                edt_password.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = edt_password.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }


            }
        });
        // Same toggle for the confirm field, driven by its own flag surPass so the two fields
        // switch independently.
        sur_password.setDrawableRightListener(new XEditText.DrawableRightListener() {

            @Override
            public void onDrawableRightClick(View view) {
                if (!surPass) {
                    sur_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    surPass = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_message_off);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sur_password.setCompoundDrawables(null, null, drawable, null);
                } else {
                    sur_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    surPass = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_message_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sur_password.setCompoundDrawables(null, null, drawable, null);
                }
                sur_password.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = sur_password.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }


            }
        });


    }

    /**
     * 获取验证码
     */
    private void queryIdentifyCode() {

        // onClick has already disabled the button, so every early return below re-enables it. For
        // example, a blank or all-space number trims to "", shows a toast and returns.
        get_phone_numb = edt_phone_numb.getText().toString().trim();
        if (get_phone_numb.isEmpty()) {
            but_get_return.setEnabled(true);
            Toast.makeText(this, "输入手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!BuildUtils.isValidMobileNumber(get_phone_numb)) {
            but_get_return.setEnabled(true);
            Toast.makeText(UserRegisterActivity.this, "输入号码不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the existence check is sent here; the identify code request follows from its reply
        // in asyncInvokeHandler.
        if (EvmUtils.isNetworkAvailables(this)) {
            serialOfCheckTELExist = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    return CPNSInteractive.getInstance().checkUserExist(get_phone_numb);
                }
            }, ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
        } else {
            but_get_return.setEnabled(true);
            Toast.makeText(UserRegisterActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册获取的用户名，密码
     */
    private void RegisterNumber() {

        // All inputs are trimmed, so leading and trailing spaces in the passwords are ignored both
        // when they are compared and when they are sent.
        get_register_edit_user_name = register_edit_user_name.getText().toString().trim();
        get_phone_numb = edt_phone_numb.getText().toString().trim();
        getIdentCode = edt_ident_code.getText().toString().trim();

        get_edt_password = edt_password.getText().toString().trim();
        get_sur_password = sur_password.getText().toString().trim();

        Log.d("password", "get_register_edit_user_name=" + get_register_edit_user_name);

        // Ticking the agreement box is required only for these two package names. Checks run in
        // order, and the first failure shows its toast, makes the button clickable again and
        // returns.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme) || "com.norrebex.cloudvideo.zhongyuan".equals(MainApp.mPackageNanme)) {
            if (!RegisterReadViewId.isChecked()) {
                Toast.makeText(this, "请先阅读隐私协议", Toast.LENGTH_SHORT).show();
                btn_out_login.setClickable(true);
                return;
            }
        }

        if (get_phone_numb.isEmpty() || get_register_edit_user_name.isEmpty() || get_edt_password.isEmpty() || get_sur_password.isEmpty()) {
            Toast.makeText(UserRegisterActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
            btn_out_login.setClickable(true);
            return;
        }
        // The name must be 2 to 8 characters after trimming: "ab" passes, while "a" or a
        // 9-character name is rejected.
        if (get_register_edit_user_name.length() > 8 || get_register_edit_user_name.length() < 2) {
            Toast.makeText(UserRegisterActivity.this, "请输入用户名2到8位字符", Toast.LENGTH_SHORT).show();
            btn_out_login.setClickable(true);
            return;
        }
        if (!BuildUtils.isValidMobileNumber(get_phone_numb)) {
            Toast.makeText(this, "手机号码输入不正确", Toast.LENGTH_SHORT).show();
            btn_out_login.setClickable(true);
            return;
        }
        // Matching is checked before the password rule, so two different passwords report a
        // mismatch even if both are invalid.
        if (!get_edt_password.equals(get_sur_password)) {
            Toast.makeText(UserRegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            btn_out_login.setClickable(true);
            return;
        }
        if (!BuildUtils.isValidPassword(get_edt_password)) {
            Toast.makeText(UserRegisterActivity.this, "请输入密码6到16位字符 包括数字.字母大小写.下划线", Toast.LENGTH_SHORT).show();
            btn_out_login.setClickable(true);
            return;
        }

        // Blocks registration until a code request has returned a uuid. A request still in flight,
        // or one that failed, stops the submission here.
        if (queryIdentifyCodeResult == null || queryIdentifyCodeResult.getUuid() == null) {
            Toast.makeText(UserRegisterActivity.this, "您还未发送获取验证码", Toast.LENGTH_SHORT).show();
            btn_out_login.setClickable(true);
            return;
        }


        if (EvmUtils.isNetworkAvailables(this)) {
            // The block reads the fields when it runs, sending the values captured just above
            // together with regId.
            serialOfRegister = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    return CPNSInteractive.getInstance().registerUser(get_register_edit_user_name, get_phone_numb,
                            get_edt_password, queryIdentifyCodeResult.getUuid(), getIdentCode,regId);
                }
            }, ASYNC_INVOKE_TYPE_REJISTER, asyncInvokeHandler);



        } else {
            Toast.makeText(UserRegisterActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            btn_out_login.setClickable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the privacy protocol request is handled. Its checkbox is ticked and made usable
        // only for the expected result code.
        switch (requestCode) {
            case UserRegisterActivityRequestCode:// 隐私协议
                if (resultCode == ReadPrivacyProtocolToUserRegisterResultCode) {
                    RegisterReadViewId.setChecked(true);
                    RegisterReadViewId.setClickable(true);
                    RegisterReadViewId.setEnabled(true);

                }
                break;


        }
    }

    @Override
    public void onClick(View v) {
        // Get-code uses setEnabled while register uses setClickable; the matching re-enable calls
        // elsewhere mirror each choice.
        switch (v.getId()) {
            case R.id.but_get_return:// 获取验证码
                but_get_return.setEnabled(false);
                queryIdentifyCode();
                break;
            case R.id.iv_back:// 关闭注册页面
                finish();
                break;
            case R.id.btn_out_login:// 注册按钮
                btn_out_login.setClickable(false);
                RegisterNumber();
                break;
            default:
                break;
        }
    }
}
