/*
 * Screen that, on each resume, loads the user's bound DMS account and then its main account's
 * phone number, shows that number masked, and lets the user request and check an SMS code for it
 * before opening a monitor screen. Every server call goes through AsyncInvokeAdapter.invoke, which
 * returns a serial. Each result comes back as a Message to the single asyncInvokeHandler, which
 * uses it only if its serial equals the latest one stored for that invoke type. Calls are chained:
 * the bound-account result triggers the main-account lookup, a positive phone-exist check triggers
 * the code request and the 60-second countdown, and a successful QR bind reloads both lookups. The
 * handler and the click paths share the fields phone, BN, monitorActivityClass, titleName and
 * seconds.
 */
package com.norrebex.cloudvideo.common.sc;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.monitor.FimalyMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.SafetyActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.dms.DMSInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; the single onClick below switches on the view id for
 * every view registered with this in inCreateView.
 */
public class SCLookHouseFamily extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LookHouseFamily";
    private Button btn_submit;
    private ImageView toback;
    private ImageView imgMsg;
    private TextView edt_phone_numb, but_get_return;
    public TextView title_imv;
    private EditText edt_code;
    /**
     * Null until one of the three image buttons is clicked; after a successful code check, the
     * handler reads it to decide whether to open a monitor screen.
     */
    private Class<?> monitorActivityClass;
    private String titleName = "";
    private ImageView img_community, img_family, img_public;
    /**
     * Not typed by the user: it is filled only from the main-bound-account result, and it is the
     * number used both for the SMS code request and the code check. Empty until that result
     * arrives.
     */
    private String phone = "";
    private LinearLayout layout_permission_check;
    private ImageView iv_msgRed;
    /**
     * Passed to startActivityForResult for the scanner; onActivityResult acts only when this
     * request code comes back together with result code 2.
     */
    private final int SCAN_QR_REQUEST_CODE = 0xf001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_house);
        // Must follow setContentView, because every findViewById in it needs the inflated layout.
        inCreateView();

    }

    private void inCreateView() {
        // This field is declared further down; its visibility is later set by the two account
        // lookups in the handler.
        iv_title_bunding = (ImageView) findViewById(R.id.iv_title_bunding);
        iv_title_bunding.setOnClickListener(this);
        toback = (ImageView) findViewById(R.id.toback);
        toback.setOnClickListener(this);

        img_community = (ImageView) findViewById(R.id.img_community);
        img_family = (ImageView) findViewById(R.id.img_family);
        img_public = (ImageView) findViewById(R.id.img_public);
        edt_phone_numb = (TextView) findViewById(R.id.edt_phone_numb);

        title_imv = (TextView) findViewById(R.id.title_imv);
        edt_code = (EditText) findViewById(R.id.edt_code);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("短信验证");
        but_get_return = (TextView) findViewById(R.id.iv_but_get_return);
        but_get_return.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Hidden again when the back icon is pressed, after a successful code check, and when the
        // bound-account lookup fails.
        layout_permission_check = (LinearLayout) findViewById(R.id.layout_permission_check);

        img_community.setOnClickListener(this);
        img_family.setOnClickListener(this);
        img_public.setOnClickListener(this);
        title_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the lookup here rather than in onCreate means that returning from SafetyActivity
        // or from the scanner reloads BN, phone and the bunding icon.
        loadBindAccount();
    }

    /**
     * 显示扫码绑定的提示框
     */
    private void showSimpleDialog() {
        // 普通的提示框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置dialog标题
        builder.setTitle("提示");
        builder.setMessage("请扫描看宝>查看二维码进行绑定验证！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(SCLookHouseFamily.this, ScanersActivity.class);//设置要跳转的界面
                startActivityForResult(intent, SCAN_QR_REQUEST_CODE);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {//设置取消按钮
            }
        });
        // With cancel disabled, back or an outside tap won't close the dialog; only its two
        // buttons do.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Any exception while adjusting the window or showing the dialog is only logged, and the
        // dialog then does not appear.
        try {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Exception e) {
            ELog.d(TAG, e.getMessage());
        }
    }

    private void showInvalidQRCodeToast() {
        Toast.makeText(this, "二维码无效", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner reports success with result code 2; any other result or request code is
        // ignored without a toast.
        if (resultCode == 2 && requestCode == SCAN_QR_REQUEST_CODE) {
            String qrCode = data.getStringExtra("result");
            ELog.i(TAG, "QR code is " + qrCode);
            if (qrCode == null) {
                showInvalidQRCodeToast();
            } else {
                try {
                    // The QR text must be a JSON object with string keys "type" and "GUID". For
                    // example, {"type":"account","GUID":"abc"} binds "abc"; a missing key or
                    // non-JSON text throws JSONException and ends in the invalid-code toast.
                    JSONObject jsonObject = new JSONObject(qrCode);
                    String type = jsonObject.getString("type");
                    String guid = jsonObject.getString("GUID");

                    if (type.equals("account") && !guid.isEmpty()) {
                        bindDMSAccount(guid);
                    } else {
                        showInvalidQRCodeToast();
                    }
                } catch (JSONException e) {
                    showInvalidQRCodeToast();
                    ELog.w(TAG, "JSON format error");
                }
            }
        }
    }

    /**
     * Bound account from the latest lookup. Its "BN" prefix controls the bunding icon, and its
     * value is passed to SafetyActivity as the "bn" extra.
     */
    private String BN = "";

    /**
     * Each serial field keeps the value returned by the latest invoke of its type, so a late
     * response from an earlier request no longer matches and is skipped by the handler.
     */
    private int serialOfCheckTELExist;
    private int serialOfQueryIdentifyCode;
    private final static String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private final static String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private final static String ASYNC_INVOKE_TYPE_CHECK_CODE = "userRejister";

    private int serialOfCheckCode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Blocks repeat submits while a check is running. It is made clickable again on
                // empty input, on no network, and in the handler for either outcome of a check
                // result.
                btn_submit.setClickable(false);
                if (edt_code.getText().toString().isEmpty()) {
                    Toast.makeText(MainApp.getContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                } else {
                    boolean isConnect = EvmUtils.isNetworkAvailables(MainApp.getContext());
                    if (isConnect) {
                        serialOfCheckCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                // The code is read from edt_code when the block runs, not when the
                                // button was clicked.
                                return CPNSInteractive.getInstance().checkMonitorCode(phone, edt_code.getText().toString());
                            }
                        }, ASYNC_INVOKE_TYPE_CHECK_CODE, asyncInvokeHandler);
                    } else {
                        Toast.makeText(MainApp.getContext(),
                                "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                        btn_submit.setClickable(true);
                    }
                }
                break;
            case R.id.toback:
                finish();
                break;
            // All three category images share this branch. Each inner case sets the same activity
            // class, so only the "title" extra differs, and the screen opens at once without a
            // code check.
            case R.id.img_community:
            case R.id.img_family:
            case R.id.img_public:
                long currentTime = System.currentTimeMillis();
                switch (v.getId()) {
                    case R.id.img_community:
                        monitorActivityClass = FimalyMonitorActivity.class;
                        titleName = "社区监控";
                        break;
                    case R.id.img_family:
                        monitorActivityClass = FimalyMonitorActivity.class;
                        titleName = "家庭监控";
                        break;
                    case R.id.img_public:
                        titleName = "天下奇观";
                        monitorActivityClass = FimalyMonitorActivity.class;
                        break;

                }
                startMonitorActivity(titleName);

                break;

            case R.id.iv_but_get_return:
                // Disabled so a second tap can't start another request. Each failure below
                // re-enables it; on success the countdown keeps it disabled.
                but_get_return.setEnabled(false);
                // An empty phone means the main-bound-account result has not filled it yet.
                if (phone.isEmpty()) {
                    v.setEnabled(true);
                    Toast.makeText(MainApp.getContext(), "输入手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (BuildUtils.isValidMobileNumber(phone)) {
                        boolean isConnect = EvmUtils.isNetworkAvailables(MainApp.getContext());
                        if (isConnect) {
                            serialOfCheckTELExist = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return CPNSInteractive.getInstance().checkUserExist(phone);
                                }
                            }, ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
                        } else {
                            v.setEnabled(true);
                            Toast.makeText(MainApp.getContext(),
                                    "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        v.setEnabled(true);
                        Toast.makeText(MainApp.getContext(), "输入号码不正确", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_back:
                // Closing the check panel also hides the soft keyboard tied to edt_code's window.
                layout_permission_check.setVisibility(View.GONE);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(edt_code.getWindowToken(), 0);
                break;
            case R.id.iv_title_bunding:
                Intent intent = new Intent(this, SafetyActivity.class);
                // BN may still be empty here if the bound-account lookup has not succeeded.
                intent.putExtra("bn", BN);
                startActivity(intent);
                break;
        }
    }

    private void setRedBadgeView() {

    }

    private void startMonitorActivity(String titleName) {
        // Callers must set monitorActivityClass first; the click branch sets it just before
        // calling, and the handler checks it for null.
        Intent intent = new Intent(this, monitorActivityClass);
        intent.putExtra("title", titleName);
        startActivity(intent);
    }

    private final String GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getBindedDMSAccount";
    private final String GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getMainBindedDMSAccount";
    /**
     * Both serials start at -1 and are replaced by the serial of each new invoke.
     */
    private int getBindedDMSAccountSerial = -1;
    private int getMainBindedDMSAccountSerial = -1;
    private ImageView iv_title_bunding;
    private GetBindedDMSAccountResult getBindedDMSAccountResult = null;
    private GetMainBindedDMSAccountResult getMainBindedDMSAccountResult = null;

    private void loadBindAccount() {
        getBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // The lookup key is the logged-in user's phone number stored in AppConfig.
                return DMSInteractive.getInstance().getBindedDMSAccount(AppConfig.getInstance(SCLookHouseFamily.this).getUserTel());
            }
        }, GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    private void loadMainBindAccount() {
        getMainBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().getMainBindedDMSAccount(AppConfig.getInstance(SCLookHouseFamily.this).getUserTel());
            }
        }, GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * Created without a Looper argument while the activity is being built, so it runs on the main
     * thread and can touch views directly.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            // Each message carries three bundle values: the invoke type that picks the case below,
            // the serial to match, and the Parcelable result.
            BaseResult r = bundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST:
                    if (serialOfCheckTELExist == serial) {
                        if (r instanceof CheckUserExistResult) {
                            CheckUserExistResult result = (CheckUserExistResult) r;
                            if (result.getResult() == 0) {
                                // A registered number starts the countdown before the code request
                                // is even sent: seconds goes back to 0, the first tick is queued
                                // one second out, and the code is then requested for phone with an
                                // empty second argument.
                                if (result.isExist()) {
                                    but_get_return.setEnabled(false);
                                    // 重新开始60秒倒计时
                                    seconds = 0;
                                    timerHandler.sendEmptyMessageDelayed(MSG_WHAT_TIME, 1000);
                                    serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return CPNSInteractive.getInstance().queryIdentifyCode(phone, "");
                                        }
                                    }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);
                                } else {
                                    Toast.makeText(MainApp.getContext(), "该手机号码未注册", Toast.LENGTH_SHORT).show();
                                    but_get_return.setEnabled(true);
                                }
                            } else {
                                // A non-zero result code re-enables the button so the user can
                                // retry. When the number is not registered, the button is also
                                // re-enabled after the toast.
                                but_get_return.setEnabled(true);
                            }
                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE:
                    if (serialOfQueryIdentifyCode == serial) {
                        if (r instanceof QueryIdentifyCodeResult) {
                            QueryIdentifyCodeResult result = (QueryIdentifyCodeResult) r;
                            ELog.w(TAG, "r.getUuid()=" + result.getUuid());
                            // A failed request stops the countdown and re-enables the button; on
                            // success the button stays disabled until the countdown ends.
                            if (result.getResult() != 0) {
                                // Dropping the queued MSG_WHAT_TIME message ends the tick chain,
                                // so the label is not overwritten after it is restored.
                                timerHandler.removeMessages(MSG_WHAT_TIME);
                                but_get_return.setText("获取验证码");
                                but_get_return.setEnabled(true);
                            } else {
                                but_get_return.setEnabled(false);
                            }
                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_CHECK_CODE:
                    if (serialOfCheckCode == serial) {
                        if (r instanceof CheckMonitorCodeResult) {
                            CheckMonitorCodeResult result = (CheckMonitorCodeResult) r;
                            if (result.getResult() == 0) {
                                btn_submit.setClickable(true);
                                Toast.makeText(MainApp.getContext(), "验证通过", Toast.LENGTH_SHORT).show();
                                // Records the time of this successful check through AppConfig.
                                AppConfig.getInstance(MainApp.getContext())
                                        .setlastCheckCodeTime("", System.currentTimeMillis());
                                layout_permission_check.setVisibility(View.GONE);
                                // This opens whichever monitor screen was last chosen through the
                                // image buttons; if none was picked, no screen is opened.
                                if (monitorActivityClass != null) {
                                    startMonitorActivity(titleName);
                                }

                            } else {
                                btn_submit.setClickable(true);
                                Toast.makeText(MainApp.getContext(), "验证失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    if (getBindedDMSAccountSerial == serial) {
                        if (r instanceof GetBindedDMSAccountResult) {
                            getBindedDMSAccountResult = (GetBindedDMSAccountResult) r;
                            // On a failed result, the panel is hidden along with the load-error
                            // toast, and BN keeps whatever value it had before.
                            if (getBindedDMSAccountResult == null || getBindedDMSAccountResult.getResult() != 0) {
                                Toast.makeText(SCLookHouseFamily.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                                layout_permission_check.setVisibility(View.GONE);
                            } else {
                                if (getBindedDMSAccountResult != null) {
                                    // BN decides the icon for now. The main-account lookup is
                                    // chained only after BN is stored, because its handler case
                                    // reads BN to recompute the icon.
                                    BN = getBindedDMSAccountResult.getBindedAccount();
                                    if (BN.startsWith("BN")) {
                                        iv_title_bunding.setVisibility(View.VISIBLE);
                                    } else {
                                        iv_title_bunding.setVisibility(View.GONE);
                                    }
                                    loadMainBindAccount();
                                }
                            }
                        }
                    }
                    break;
                case GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    if (getMainBindedDMSAccountSerial == serial) {
                        if (r instanceof GetMainBindedDMSAccountResult) {

                            getMainBindedDMSAccountResult = (GetMainBindedDMSAccountResult) r;
                            if (getMainBindedDMSAccountResult == null || getMainBindedDMSAccountResult.getResult() != 0) {
                                Toast.makeText(SCLookHouseFamily.this, getMainBindedDMSAccountResult.getMessageResult(), Toast.LENGTH_SHORT).show();
                            } else {
                                if (getMainBindedDMSAccountResult.getResult() == 0) {
                                    // Phone is replaced and the label redrawn only when the number
                                    // changed. For example, "12345678901" (11 chars) shows as "123
                                    // **** 8901". The length check needs more than 10 chars for
                                    // both substrings; a shorter number clears the label, but
                                    // phone still keeps it.
                                    if (!phone.equals(getMainBindedDMSAccountResult.getMainUserTel())) {
                                        phone = getMainBindedDMSAccountResult.getMainUserTel();
                                        if (phone != null && phone.length() > 10) {
                                            String maskedPhone = phone.substring(0, 3) + " **** " + phone.substring(phone.length() - 4);
                                            edt_phone_numb.setText(maskedPhone);
                                        } else {
                                            edt_phone_numb.setText("");
                                        }
                                    }

                                }
                            }
                        }
                        // This recomputes the icon and overrides the choice made in the
                        // bound-account case. It runs on every matching result, even a failed one,
                        // and shows the icon only when BN starts with "BN" and the main account's
                        // phone equals the logged-in user's phone.
                        iv_title_bunding.setVisibility(View.GONE);
                        if (BN.startsWith("BN") && phone.equals(AppConfig.getInstance(SCLookHouseFamily.this)
                                .getUserTel())) {
                            iv_title_bunding.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case BIND_DMS_ACCOUNT_INVOKE_TYPE:
                    if (bindDMSAccountSerial == serial && r instanceof BindDMSAccountResult) {
                        bindDMSAccountResult = (BindDMSAccountResult) r;
                        if (bindDMSAccountResult != null && bindDMSAccountResult.getResult() == 0) {
                            Toast.makeText(SCLookHouseFamily.this, "绑定机顶盒成功", Toast.LENGTH_SHORT).show();
                            // After a bind, both lookups restart. The bound-account result will
                            // start another main-account lookup, which replaces the serial, so a
                            // main-account result that arrives after that is dropped by the serial
                            // check.
                            getBindedDMSAccountResult = null;
                            loadBindAccount();
                            loadMainBindAccount();
                        } else {
                            Toast.makeText(SCLookHouseFamily.this, bindDMSAccountResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    private final String BIND_DMS_ACCOUNT_INVOKE_TYPE = "bindDMSAccount";
    /**
     * Same scheme as the other serials: -1 until the first bind, then the latest bind's serial.
     */
    private int bindDMSAccountSerial = -1;
    private BindDMSAccountResult bindDMSAccountResult = null;

    private void bindDMSAccount(final String GUID) {
        bindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // The bind sends the logged-in user's phone and name from AppConfig together with
                // the GUID taken from the QR code.
                return DMSInteractive.getInstance().bindDMSAccount(AppConfig.getInstance(SCLookHouseFamily.this).getUserTel(), GUID, AppConfig.getInstance(SCLookHouseFamily.this).getUserName());
            }
        }, BIND_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }


    /**
     * The only message code the timer uses; the code-request failure path removes it to stop the
     * countdown.
     */
    private static final int MSG_WHAT_TIME = 100;
    /**
     * Shared with the handler, which resets it to 0 before the first tick of each countdown.
     */
    int seconds = 0;
    /**
     * Like asyncInvokeHandler, it is bound to the main thread, so it updates the button label
     * directly.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            seconds++;
            // Counting from 0, tick 1 shows " 59s" and tick 60 shows " 0s" but still queues one
            // more tick. Tick 61 falls to the else branch, which re-enables the button and
            // restores its label, so a full countdown lasts about 61 seconds.
            if (seconds <= 60) {
                // 继续发送消息
                sendEmptyMessageDelayed(MSG_WHAT_TIME, 1000);
                but_get_return.setText(" " + (60 - seconds) + "s");
            } else {
                but_get_return.setEnabled(true);
                but_get_return.setText("获取验证码");

            }
        }

        ;
    };


}
