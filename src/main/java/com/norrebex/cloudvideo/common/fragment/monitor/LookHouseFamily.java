/*
 * Runs a monitoring entry fragment: it inflates the layout, adapts titles, images and visible
 * tiles to the running package variant, and opens family, public or cloud monitor screens from
 * tile taps. On every resume it asks the server for the account bound to the logged-in user, then
 * for the main bound account, and uses the answers to fill a masked phone number and decide
 * whether the binding icon shows. A QR scan flow binds a new box. An SMS flow checks that the
 * number exists, requests a code with a one-second countdown, and verifies the typed code. Every
 * server call goes through AsyncInvokeAdapter and reports back to one handler, which routes each
 * answer by its invoke type and drops it unless its serial matches the latest request of that
 * type.
 */
package com.norrebex.cloudvideo.common.fragment.monitor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.norrebex.cloudvideo.common.activity.monitor.CloudMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.FimalyMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.PublicMonitorActivity;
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
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;
import com.norrebex.util.TextTypefaceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LookHouseFamily extends Fragment implements View.OnClickListener {
    private static final String TAG = "LookHouseFamily";
    /**
     * Invoke-type tags tell asyncInvokeHandler which request a message answers; each must equal a
     * case label there, and the submit request passes the same text as the literal "userRejister"
     * rather than this constant.
     */
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_REJISTER = "userRejister";
    public View titleBackgroundViewId;
    private Activity mActivity;
    private View settingView;
    private ImageView iv_msgRed;
    private ImageView iv_title_bunding;
    public TextView title_imv;
    private LinearLayout layout_permission_check;
    private ImageView img_community, img_family,CloudMonitorImageViewID, img_public;
    private TextView edt_phone_numb;
    private ImageView imgMsg;
    private ImageView img_top;
    private Button btn_submit;
    private EditText edt_code;
    /**
     * Title and target screen remembered from the last monitor tile tap; the code-verification
     * success path reuses both to open that screen.
     */
    private String titleName = "";
    private Class<?> monitorActivityClass;
    /**
     * Main-account phone number, filled only from the main bound account lookup and never from
     * typed input; it starts empty so the get-code tap refuses until a lookup succeeds, and equals
     * comparisons on it work before then.
     */
    private String phone = "";
    /**
     * Serials returned by AsyncInvokeAdapter.invoke for the latest request of each kind; an answer
     * is handled only when its serial equals the stored one, so answers to superseded requests are
     * ignored.
     */
    private int serialOfCheckTELExist;
    private TextView but_get_return;
    private int serialOfQueryIdentifyCode;
    /**
     * Request code that marks scanner results for onActivityResult.
     */
    private final int SCAN_QR_REQUEST_CODE = 61441;
    /**
     * Failure toasts of the two account lookups show only while this is true; a failed
     * main-account lookup sets it back to false.
     */
    private Boolean isSelect = false;

    private GetBindedDMSAccountResult getBindedDMSAccountResult = null;
    private GetMainBindedDMSAccountResult getMainBindedDMSAccountResult = null;
    private final String GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getBindedDMSAccount";
    private final String GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getMainBindedDMSAccount";
    private int getBindedDMSAccountSerial = -1;
    private int getMainBindedDMSAccountSerial = -1;
    private int serialOfRegister;
    boolean loadingBindAccount = false;
    boolean loadingMainBindAccount = false;
    private BindDMSAccountResult bindDMSAccountResult = null;
    private final String BIND_DMS_ACCOUNT_INVOKE_TYPE = "bindDMSAccount";
    private int bindDMSAccountSerial = -1;
    /**
     * Tick counter for the get-code countdown, raised once per timer message and compared against
     * 60 in timerHandler.
     */
    int seconds = 0;
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While the count is at most 60 the next tick is queued one second later and the label
            // shows the seconds left, so starting from 0 the first tick shows " 59s" and the tick
            // that reaches 60 shows " 0s".
            seconds++;
            if (seconds <= 60) {
                sendEmptyMessageDelayed(100, 1000);
                but_get_return.setText(" " + (60 - seconds) + "s");
            } else {
                // The tick past 60 queues nothing further, which ends the countdown and restores
                // the button and its label.
                but_get_return.setEnabled(true);
                but_get_return.setText("获取验证码");
            }
        }
    };
    /**
     * Bound account name from the last successful bound-account lookup; empty until then, tested
     * for a "BN" prefix to show the binding icon and passed to SafetyActivity as the "bn" extra.
     */
    private String BN = "";

    /**
     * Keeps the host as an Activity for starting screens, finishing and system services; the cast
     * throws if the fragment is attached to a context that is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /**
     * Inflates without attaching to the container, since the fragment manager adds the returned
     * view; inCreateView must run after the inflate because it looks up every child view inside
     * settingView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 将fragment布局转换为视图对象settingView
        settingView = inflater.inflate(R.layout.fragment_second, container, false);
        inCreateView();
        return settingView;
    }


    /**
     * Looks up the child views, sets this fragment as listener for the taps handled in onClick,
     * and applies per-variant visibility, titles and images; it returns the same settingView it
     * was given.
     */
    private View inCreateView() {
        iv_msgRed = (ImageView) settingView.findViewById(R.id.iv_msgRed);
        //绑定账号

        iv_title_bunding = (ImageView) settingView.findViewById(R.id.iv_title_bunding);
        img_top = (ImageView) settingView.findViewById(R.id.img_top);
        iv_title_bunding.setOnClickListener(this);

        img_community = (ImageView) settingView.findViewById(R.id.img_community);
        img_family = (ImageView) settingView.findViewById(R.id.img_family);
        img_public = (ImageView) settingView.findViewById(R.id.img_public);

        // The family artwork is set first; for the jilin package the cloud monitor tile replaces
        // the family tile and reuses the same artwork.
        img_family.setBackgroundResource(R.drawable.family_img_);
        // Only in this branch is CloudMonitorImageViewID looked up and given a listener, so its
        // onClick case can be reached only in the jilin package.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            //云监控
            CloudMonitorImageViewID = (ImageView) settingView.findViewById(R.id.CloudMonitorImageViewID);
            CloudMonitorImageViewID.setVisibility(View.VISIBLE);
            img_family.setVisibility(View.GONE);
            CloudMonitorImageViewID.setBackgroundResource(R.drawable.family_img_);
            CloudMonitorImageViewID.setOnClickListener(this);
        }
        edt_phone_numb = (TextView) settingView.findViewById(R.id.edt_phone_numb);
        title_imv = (TextView) settingView.findViewById(R.id.title_imv);
        //返回
        settingView.findViewById(R.id.LookHomeBackViewId).setVisibility(View.GONE);
        edt_code = (EditText) settingView.findViewById(R.id.edt_code);
        TextView tv_title = (TextView) settingView.findViewById(R.id.tv_title);
        tv_title.setText("短信验证");
        settingView.findViewById(R.id.iv_back).setOnClickListener(this);
        but_get_return = (TextView) settingView.findViewById(R.id.iv_but_get_return);
        but_get_return.setOnClickListener(this);
        btn_submit = (Button) settingView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        layout_permission_check = (LinearLayout) settingView.findViewById(R.id.layout_permission_check);

        iv_msgRed.setOnClickListener(this);


        img_community.setOnClickListener(this);
        img_family.setOnClickListener(this);
        img_public.setOnClickListener(this);

        //吉林标准
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
            // The back view, hidden by default above, is shown here and finishes the host
            // activity; the next branch does the same for its variant.
            settingView.findViewById(R.id.LookHomeBackViewId).setVisibility(View.VISIBLE);
            settingView.findViewById(R.id.LookHomeBackViewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
            title_imv.setText("蜻蜓眼");
            // In the jilin package the title gets fixed text and both the public tile and the top
            // banner are hidden.
            img_public.setVisibility(View.GONE);

            img_public.setImageResource(R.drawable.public_img_);

            ImageView top_imv = (ImageView) settingView.findViewById(R.id.top_imv);
            top_imv.setVisibility(View.GONE);
            top_imv.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            top_imv.setScaleType(ImageView.ScaleType.FIT_XY);
            top_imv.setBackgroundResource(R.color.title_background);
        } else if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()) {
            // This PackageConfig variant shows the back view and hides the public tile and top
            // image like jilin, but keeps the layout's title text and does not change the top
            // image background.
            settingView.findViewById(R.id.LookHomeBackViewId).setVisibility(View.VISIBLE);
            settingView.findViewById(R.id.LookHomeBackViewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
            img_public.setVisibility(View.GONE);

            img_public.setImageResource(R.drawable.public_img_);
            ImageView top_imv = (ImageView) settingView.findViewById(R.id.top_imv);
            top_imv.setVisibility(View.GONE);
            top_imv.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            top_imv.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        //赋值判断
        if ("com.norrebex.cloudvideo.zhejiang".equals(MainApp.mPackageNanme) || "com.norrebex.cloudvideo.zhejiang2".equals(MainApp.mPackageNanme)) {
            // The two zhejiang packages override the title with a string resource; only the
            // sicuang package uses a different top image, and every other package uses the default
            // one.
            title_imv.setText(R.string.zhengjiang_lookhome);
            img_top.setBackgroundResource(R.drawable.look_at_jiabao);
        } else if ("com.norrebex.cloudvideo.sicuang".equals(MainApp.mPackageNanme)) {
            //四川
            img_top.setBackgroundResource(R.drawable.look_at_kajiabao3);
        } else {
            img_top.setBackgroundResource(R.drawable.look_at_jiabao);
        }
        // The empty listener leaves title taps with no effect.
        title_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //设置特异字体
        TextTypefaceUtil.TextTypeFZBIAOYSJW(title_imv);


        return settingView;
    }

    private void setRedBadgeView() {
        iv_msgRed.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads binding state on every resume, starting the chain in which a successful
     * bound-account answer triggers the main bound account lookup.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBindAccount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    //绑定提示窗口
    private void showSimpleDialog() {
        // Asks the user to scan a QR code to bind; OK opens ScanersActivity for a result under
        // SCAN_QR_REQUEST_CODE, which onActivityResult handles, and Cancel just closes. Since the
        // dialog is not cancelable, touching outside it or pressing back does not dismiss it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("请扫描看家宝>查看二维码进行绑定验证！");
        //确认
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getContext(), ScanersActivity.class);
                startActivityForResult(intent, SCAN_QR_REQUEST_CODE);
            }
        });
        //取消
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        //禁止阴影点击
        dialog.setCancelable(false);
        AlertDialog alertDialog = dialog.create();
        // Window setup and show are guarded; any exception is only logged, and the user then sees
        // no dialog.
        try {
            WindowManager.LayoutParams alertDialogParams = alertDialog.getWindow().getAttributes();
            alertDialog.getWindow().setAttributes(alertDialogParams);
            alertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            alertDialog.show();
        } catch (Exception e) {
            ELog.d(TAG, e.getMessage());
        }
    }

    private void showInvalidQRCodeToast() {
        Toast.makeText(getContext(), "二维码无效", Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts only on scanner results that return result code 2 under the scan request code; every
     * other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && requestCode == SCAN_QR_REQUEST_CODE) {
            String result = data.getStringExtra("result");
            ELog.i(TAG, "QR code is " + result);
            if (result == null) {
                showInvalidQRCodeToast();
            } else {
                try {
                    // The scan text must be a JSON object with string fields type and GUID; bad
                    // JSON or a missing field throws JSONException and ends in the invalid-code
                    // toast. For example {"type":"account","GUID":"abc"} starts
                    // bindDMSAccount("abc"), while another type or an empty GUID only shows the
                    // toast.
                    JSONObject json = new JSONObject(result);
                    String type = json.getString("type");
                    String GUID = json.getString("GUID");
                    if (type.equals("account") && !GUID.isEmpty()) {
                        //发起绑定请求
                        bindDMSAccount(GUID);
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

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id; ids without a case, such as the red message badge, do
        // nothing here.
        switch (v.getId()) {
            case R.id.CloudMonitorImageViewID:
                //云监控
                startActivity(new Intent(mActivity, CloudMonitorActivity.class));
                break;
            case R.id.btn_submit:
                // Submit is made unclickable to stop duplicate verification requests, and is made
                // clickable again on empty input, on a missing network, or when a verification
                // result arrives.
                btn_submit.setClickable(false);
                if (edt_code.getText().toString().isEmpty()) {
                    Toast.makeText(MainApp.getContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                }
                if (EvmUtils.isNetworkAvailables(MainApp.getContext())) {
                    // Verifies the typed code against phone, the number from the main bound
                    // account lookup rather than anything typed; the answer comes back through
                    // asyncInvokeHandler under the register type.
                    serialOfRegister = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return CPNSInteractive.getInstance().checkMonitorCode(phone, edt_code.getText().toString());
                        }
                    }, "userRejister", asyncInvokeHandler);
                } else {
                    Toast.makeText(MainApp.getContext(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                    btn_submit.setClickable(true);
                }
                break;
            // Community and family tiles both open the family monitor screen and remember that
            // choice for use after code verification.
            case R.id.img_community:
            case R.id.img_family:
                monitorActivityClass = FimalyMonitorActivity.class;
                titleName = "家庭监控";
                startMonitorActivity(titleName);
                break;
            case R.id.img_public:
                //吉林公共监控
                if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                    // The public monitor opens only for the jilin package; in other packages this
                    // tap does nothing.
                    monitorActivityClass = PublicMonitorActivity.class;
                    titleName = "公共监控";
                    startMonitorActivity(titleName);
                }
                break;
            case R.id.iv_back:
                // Closing the code panel also hides the soft keyboard that edt_code may have
                // opened.
                layout_permission_check.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_code.getWindowToken(), 0);
                break;
            case R.id.iv_but_get_return:
                //获取验证码
                but_get_return.setEnabled(false);
                // Get-code was disabled just above and is re-enabled on each early exit; an empty
                // phone means no main account number has loaded yet, and a number failing
                // BuildUtils.isValidMobileNumber is refused before any network call.
                if (phone.isEmpty()) {
                    v.setEnabled(true);
                    Toast.makeText(MainApp.getContext(), "输入手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!BuildUtils.isValidMobileNumber(phone)) {
                    v.setEnabled(true);
                    Toast.makeText(MainApp.getContext(), "输入号码不正确", Toast.LENGTH_SHORT).show();
                    return;
                } else if (EvmUtils.isNetworkAvailables(MainApp.getContext())) {
                    // Only the existence check is sent here; the code request follows in the
                    // handler once the server reports that the number exists.
                    serialOfCheckTELExist = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            //验证用户手机号是否存在
                            return CPNSInteractive.getInstance().checkUserExist(phone);
                        }
                    }, ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
                } else {
                    v.setEnabled(true);
                    Toast.makeText(MainApp.getContext(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_title_bunding:
                //标记绑定账号
                Intent intent = new Intent(mActivity, SafetyActivity.class);
                // Passes BN, which is still empty if no bound-account lookup has succeeded.
                intent.putExtra("bn", BN);
                startActivity(intent);
                break;
        }
    }

    /**
     * 处理对返回值的解析
     */
    private Handler asyncInvokeHandler = new Handler() {
        // Single receiver for every AsyncInvokeAdapter call made here; it reads invokeType, serial
        // and result from the message bundle and routes on the type text.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult r = data.getParcelable("result");
            switch (invokeType) {
                case GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    // Handles only the answer to the most recent bound-account request; the
                    // instanceof test also skips a null or wrongly typed result.
                    if (getBindedDMSAccountSerial == serial) {
                        loadingBindAccount = false;
                        if (r instanceof GetBindedDMSAccountResult) {
                            getBindedDMSAccountResult = (GetBindedDMSAccountResult) r;
                            // A result code of 0 means success, as in every case of this handler.
                            if (getBindedDMSAccountResult != null && getBindedDMSAccountResult.getResult() == 0) {
                                //请求成功
                                if (getBindedDMSAccountResult != null) {
                                    //绑定子账号查询
                                    BN = getBindedDMSAccountResult.getBindedAccount();
                                    //标记顶盒
                                    PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
                                    // When the package config reports false, the icon follows the
                                    // BN prefix at once; a matching main-account answer later sets
                                    // it again.
                                    if (!packageConfig.getPackageInVersion()) {
                                        if (BN.startsWith("BN")) {
                                            iv_title_bunding.setVisibility(View.VISIBLE);
                                        } else {
                                            iv_title_bunding.setVisibility(View.GONE);
                                        }
                                    }
                                    // The main bound account lookup is sent only after a
                                    // successful bound-account answer, so the two refresh in that
                                    // order.
                                    loadMainBindAccount();
                                }

                            } else {
                                //请求失败
                                if (isSelect)
                                    Toast.makeText(getContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
                                // On failure the code panel is hidden as well.
                                layout_permission_check.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    if (getMainBindedDMSAccountSerial == serial) {
                        loadingMainBindAccount = false;
                        if (r instanceof GetMainBindedDMSAccountResult) {
                            getMainBindedDMSAccountResult = (GetMainBindedDMSAccountResult) r;
                            if (getMainBindedDMSAccountResult != null && getMainBindedDMSAccountResult.getResult() == 0) {
                                //请求成功
                                if (getMainBindedDMSAccountResult.getResult() == 0 && !phone.equals(getMainBindedDMSAccountResult.getMainUserTel())) {
                                    // The held number is replaced only when the server's main-user
                                    // number differs from it.
                                    phone = getMainBindedDMSAccountResult.getMainUserTel();
                                    // Numbers longer than 10 characters show their first three and
                                    // last four characters around a mask, so 12345678901 shows
                                    // "123 **** 8901"; a null or shorter number clears the text.
                                    if (phone != null && phone.length() > 10) {
                                        //分割账号
                                        edt_phone_numb.setText(phone.substring(0, 3) + " **** " + phone.substring(phone.length() - 4));
                                    } else {
                                        edt_phone_numb.setText("");
                                    }
                                }
                            } else {
                                //失败
                                if (isSelect) {
                                    Toast.makeText(getContext(), getMainBindedDMSAccountResult.getMessageResult(), Toast.LENGTH_SHORT).show();
                                }
                                isSelect = false;
                            }
                        }
                        //标记顶盒电话号码
                        iv_title_bunding.setVisibility(View.GONE);
                        // Whatever the lookup returned, a matching answer leaves the binding icon
                        // visible only when BN starts with "BN" and phone equals the logged-in
                        // user's number from AppConfig, overriding what the bound-account answer
                        // set.
                        if (BN.startsWith("BN") && phone.equals(AppConfig.getInstance(mActivity).getUserTel())) {
                            iv_title_bunding.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case BIND_DMS_ACCOUNT_INVOKE_TYPE:
                    if (bindDMSAccountSerial == serial) {
                        if (r instanceof BindDMSAccountResult) {
                            bindDMSAccountResult = (BindDMSAccountResult) r;
                            if (bindDMSAccountResult != null && bindDMSAccountResult.getResult() == 0) {
                                //请求成功
                                Toast.makeText(getContext(), "绑定机顶盒成功", Toast.LENGTH_SHORT).show();
                                // On success the cached bound result is cleared and both lookups
                                // go out again; since a successful bound answer also sends a main
                                // lookup, the main request may go out twice, and an answer to the
                                // earlier one that arrives after the later request is sent is
                                // dropped by the serial check.
                                getBindedDMSAccountResult = null;
                                loadBindAccount();
                                loadMainBindAccount();
                            } else {
                                //验证失败
                                Toast.makeText(getContext(), bindDMSAccountResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST:
                    if (serialOfCheckTELExist == serial) {
                        if (r instanceof CheckUserExistResult) {
                            CheckUserExistResult checkUserExistResult = (CheckUserExistResult) r;
                            // A nonzero result re-enables get-code without a message; an
                            // unregistered number shows a toast and re-enables it too.
                            if (checkUserExistResult.getResult() != 0) {
                                // 服务器接口返回错误
                                but_get_return.setEnabled(true);
                            } else {
                                // 接口正常返回
                                if (checkUserExistResult.isExist()) {
                                    but_get_return.setEnabled(false);
                                    // Starts the countdown only after the server confirms the
                                    // number exists; the code request is sent right after, and the
                                    // button stays disabled until the countdown ends or the request
                                    // fails.
                                    timerHandler.sendEmptyMessageDelayed(100, 1000);
                                    serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return CPNSInteractive.getInstance().queryIdentifyCode(phone, "");
                                        }
                                    }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);
                                } else {
                                    //该手机未注册
                                    Toast.makeText(MainApp.getContext(), "该手机号码未注册", Toast.LENGTH_SHORT).show();
                                    but_get_return.setEnabled(true);
                                }
                            }
                        }
                    } else {
                        // Existence answers with a stale serial are only logged and otherwise
                        // ignored.
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE:
                    if (serialOfQueryIdentifyCode == serial) {
                        if (r instanceof QueryIdentifyCodeResult) {
                            QueryIdentifyCodeResult queryIdentifyCodeResult = (QueryIdentifyCodeResult) r;
                            ELog.w(TAG, "r.getUuid()=" + queryIdentifyCodeResult.getUuid());
                            // A failed code request cancels the pending countdown tick, restores
                            // the label and re-enables the button; on success the button stays
                            // disabled until timerHandler ends the countdown.
                            if (queryIdentifyCodeResult.getResult() != 0) {
                                // 服务器接口返回错误
                                timerHandler.removeMessages(100);
                                but_get_return.setText("获取验证码");
                                but_get_return.setEnabled(true);
                            } else {
                                // 接口正常返回
                                but_get_return.setEnabled(false);
                            }
                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_REJISTER:
                    if (serialOfRegister == serial) {
                        if (r instanceof CheckMonitorCodeResult) {
                            CheckMonitorCodeResult checkMonitorCodeResult = (CheckMonitorCodeResult) r;
                            // On success the current time is stored through AppConfig as the last
                            // code check time and the code panel is hidden before any remembered
                            // monitor screen opens.
                            if (checkMonitorCodeResult.getResult() == 0) {
                                //成功,保存验证时间
                                btn_submit.setClickable(true);
                                Toast.makeText(MainApp.getContext(), "验证通过", Toast.LENGTH_SHORT).show();
                                AppConfig.getInstance(MainApp.getContext()).setlastCheckCodeTime("",System.currentTimeMillis());
                                layout_permission_check.setVisibility(View.GONE);
                                // startMonitorActivity uses the class and title kept from the last
                                // monitor tile tap; without such a tap no screen is opened.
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
            }
        }
    };

    // 监控跳转activity
    private void startMonitorActivity(String titleName) {
        // Opens whatever screen monitorActivityClass holds, so callers must set that field first;
        // the title goes along as the "title" extra.
        Intent intent;
        intent = new Intent(getContext(), monitorActivityClass);
        intent.putExtra("title", titleName);
        startActivity(intent);
    }


    /**
     * 获取绑定账号
     */
    private void loadBindAccount() {
        // Sends the bound-account lookup for the logged-in user's number, read from AppConfig when
        // the block runs, and keeps the serial so asyncInvokeHandler can match the answer.
        getBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().getBindedDMSAccount
                        (AppConfig.getInstance(getContext()).getUserTel());
            }
        }, GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    /***
     * 获取绑定主账号
     */

    private void loadMainBindAccount() {
        // Same pattern for the main bound account; each new call replaces the stored serial, so
        // answers to earlier calls are dropped.
        getMainBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().getMainBindedDMSAccount
                        (AppConfig.getInstance(getContext()).getUserTel());
            }
        }, GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * 绑定盒子
     */
    private void bindDMSAccount(String GUID) {
        // Binds the box named by the scanned GUID to the logged-in user's number and user name
        // from AppConfig; the bind case of the handler reloads both lookups on success.
        bindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().bindDMSAccount(AppConfig.getInstance(getContext()).getUserTel(), GUID, AppConfig.getInstance(getContext()).getUserName());
            }
        }, BIND_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }
}
