/*
 * Shows a user's cameras, grouped by bound set-top box, with alarm switches, live play and
 * recording replay. Server calls run either on plain threads or through AsyncInvokeAdapter.
 * Results return to the UI thread through asyncInvokeHandler, routed by its own message codes or
 * by the invoke type and serial in the message Bundle, and a reply whose serial is no longer
 * current is ignored. When PackageConfig.isKanJiaBao() holds, a horizontal account strip picks
 * which box fills the list; otherwise all boxes are merged and shared cameras are appended.
 * Non-shared cameras may need an SMS code, timed by timerHandler, and users without a bound box
 * see a guide pager or a QR-scan dialog.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aitangba.pickdatetime.DatePickDialog;
import com.aitangba.pickdatetime.OnSureListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.sc.SCLoginActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseMonitorActivity;
import com.norrebex.cloudvideo.common.activity.info.MessageCenterActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.UserCameraShareDetailEntity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.GuideViewPagerAdapter;
import com.norrebex.cloudvideo.common.bean.AlarmDevice;
import com.norrebex.cloudvideo.common.bean.GetUmsBindSTBAccountResult;
import com.norrebex.cloudvideo.common.sc.SCSecWebActivity;
import com.norrebex.cloudvideo.common.sc.adapter.SCMonitorAdapter;
import com.norrebex.cloudvideo.common.view.CommonPopupWindow;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter.CodeBlock;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.AlarmDeviceStatusResult;
import com.norrebex.cloudvideo.csInteractive.dms.DMSInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.easynav.entity.GetBackSowingResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResultTV;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CommonUtil;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.rtc.ERTCCommand;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;
import com.norrebex.util.TextTypefaceUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 家庭-监控
@SuppressLint("HandlerLeak")
public class FimalyMonitorActivity extends BaseMonitorActivity implements OnClickListener,CommonPopupWindow.ViewInterface {

    /**
     * Also read by the nested KanJiaBaoUserRecyclerAdapter for its log lines.
     */
    private static final String TAG = "FimalyMonitorActivity";

    private static final String ASYNC_INVOKE_TYPE_SOWING = "sowing";// 查询回溯CPCM接口地址
    /**
     * Each invoke-type string labels an AsyncInvokeAdapter result and is matched by a case in
     * asyncInvokeHandler, so two request kinds sharing one string would be handled by the same
     * branch.
     */
    private static final String ASYNC_INVOKE_TYPE_REJISTER = "userRejister";
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";//查询验证码
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV = "setUserInfoByTV";
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";
    private static final String ASYNC_INVOKE_TYPE_ONLINE="getipconline";

    /**
     * Codes posted straight to asyncInvokeHandler, mostly from worker threads. They are checked
     * before the Bundle of an invoke result is read, and each of their branches returns early, so
     * the Bundle path never sees them.
     */
    private static final int SEND_NOT_BIND_UI = 0x111111;
    private static final int SEND_TOAST_INFO = 0x111112;
    private static final int SEND_UPDATE_ADAPTER = 0x111113;
    /**
     * Last responses of the DMS and UMS requests, kept so the handler can read fields such as the
     * bound account or the main phone after the cast.
     */
    private GetBindedDMSAccountResult getBindedDMSAccountResult = null;
    private GetMainBindedDMSAccountResult getMainBindedDMSAccountResult = null;
    private UMSGetIpcInfoResult getIpcInfoResult = null;

    private ListView listView;
    private EditText edt_code;// 输入验证码
    private TextView edt_phone_numb;// 输入手机号
    private Button btn_submit;// 提交
    private TextView but_get_return;// 获取验证码
    private RelativeLayout no_list;// 空数据
    /**
     * Panel for entering the SMS code; shown or hidden by the validation checks and hidden again
     * after a successful verification.
     */
    private LinearLayout layout_permission_check;// 权限验证界面
    private ImageView toback,imgMsg,iv_msgRed;//返回
    private ImageView titleButton1,titleButton2;
    public TextView title_imv,tv_title;// 顶部标题
    /**
     * Bound DMS account taken from the getBindedDMSAccount reply; passed to getDMSCameras and used
     * as the key for the last code-check time in that chain.
     */
    private String stdId;
    private String str_View;
    private String mSnId;
    private String mStbUserName;
    /**
     * Checkbox whose switch started the latest setAlarmDevice call; kept so the reply handler can
     * relabel it, or flip it back on failure.
     */
    private CheckBox TemporaryUseView;//临时使用权设置全局变量
    /**
     * Serial of that same camera, passed with the checkbox to setCbText when the alarm change
     * succeeds.
     */
    private String CurrSN;//保存摄像头的SN码

    /**
     * Serials of the latest SMS-related requests. The handler compares an incoming result's serial
     * with these and skips any that differ, so a reply to an older tap cannot change the button
     * state.
     */
    private int serialOfRegister;
    private int serialOfCheckTELExist;
    private int serialOfQueryIdentifyCode;
    /**
     * Shared by getBindedAccountByTV and getSTBRegionInfoSichuan, which use the same invoke type;
     * whichever of them ran last owns the serial the handler accepts.
     */
    private int ReturnGetUserInfo;

    private final String GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getBindedDMSAccount";
    private final String GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getMainBindedDMSAccount";
    /**
     * -1 until the first request; each invoke overwrites it, so only the newest reply passes the
     * serial check.
     */
    private int getBindedDMSAccountSerial = -1;
    private int getMainBindedDMSAccountSerial = -1;
    private final String GET_DMS_CAMERAS_INVOKE_TYPE = "getDMSCamera";
    /**
     * Serial for the camera-list request; the serials below it cover the IPC list and the alarm
     * status. Each is set at request time and compared in the matching handler case.
     */
    private int getDMSCameraSerial;
    private final String GET_DMS_IPC_INVOKE_TYPE = "getIpcList";
    private int getUMSGetIpcInfoSerial;
    /**
     * Invoke type for the alarm-status step that precedes the IPC-list request in the getIpcInfo
     * chain.
     */
    private final String GET_DMS_IPC_INVOKE_ALARM_DEVICE_STATUS = "GET_DMS_IPC_INVOKE_ALARM_DEVICE_STATUS";
    private int getAlarmDeviceStatus;

    /**
     * what codes for timerHandler: 100 drives the one-second SMS countdown, and 101 runs the
     * unread alarm count query.
     */
    private final int CHECK_TEL_EXIST_ID = 100;
    private final int NOT_READ_ALARM_COUNT_ID = 101;
    //所有设备告警状态
    private Map<String,Integer> AlarmDeviceStatusMap = new HashMap<String,Integer>();

    private String titleName = "";// title
    /**
     * Main-account phone of the selected box, used by checkUserExist, queryIdentifyCode and
     * checkMonitorCode. Only a masked form goes on screen, and while it is empty the get-code
     * button refuses to send.
     */
    private String phone = "";// 主账户的手机号
    /**
     * Maps a set-top box GUID to its main-client phone. It is written on worker threads while
     * accounts load, and read on item click for the code check and in the message-center intent.
     */
    private Map<String, String> STBGUIDorMainTel = new HashMap<String, String>();
    /**
     * Shared cameras converted into Ipc entries in the isKanJiaBao path; shown when the extra last
     * account tile is tapped.
     */
    private UMSGetIpcInfoResult.Ipc[] UserCameraShareDetailIpc;
    /**
     * True when the user has at least one shared camera; the account strip then has one more tile
     * than there are bound boxes.
     */
    private boolean isHasShared =false;
    /**
     * Per-box cache of merged camera arrays, keyed by box GUID; updateData serves a repeat
     * selection from it instead of calling the services again.
     */
    private Map<String, UMSGetIpcInfoResult.Ipc[]> groupMap= new HashMap<>();
    private ImageView img_community;
    private ImageView img_family;
    private ImageView img_public;
    private RecyclerView userRecycleView;

    /**
     * Guide or tip popup; its showing state is checked before another one is built, so repeated
     * no-bind results do not stack popups.
     */
    private CommonPopupWindow popupWindow;
    /**
     * Index of the visible guide page, updated by PageChangeListener and read by the pager's touch
     * listener to detect a swipe past the last page.
     */
    private int currentItem;
    /**
     * Guide pages in display order; its size marks which index is the last page.
     */
    private List<View> views;
    View v1,v2,v3,v4;
    ViewPager vpGuide;
    SCMonitorAdapter SCMadapter;
    private static final int[] pics = { R.layout.guide_view1,
            R.layout.guide_view2, R.layout.guide_view3,
            R.layout.guide_view4 };
    private GuideViewPagerAdapter adapter;
    /**
     * GUID of the DMS camera whose replay button was tapped; forwarded to BackSowingActivity.
     */
    private String GUID;
    /**
     * Read once in onCreate; decides whether the no-bind branch shows the first-run guide or the
     * QR dialog.
     */
    private boolean isFirstOpenLH;
    /**
     * Request code for ScanersActivity; onActivityResult treats a result as a bind QR code only
     * with this code and result code 2.
     */
    private final int SCAN_QR_REQUEST_CODE = 0xF001;
    /**
     * Elapsed seconds of the SMS countdown; reset to 0 before each countdown starts.
     */
    int seconds = 0;
    private String BN = "";
    /**
     * Camera serials of the current list; this list and the three maps below are rebuilt in
     * CamerasIPCLoaded and passed to MessageCenterActivity.
     */
    private ArrayList<String> snDeviceArr = new ArrayList<>();
    /**
     * Shows a non-cancelable notice that the login has expired. Its button signs the user out
     * locally and opens the login screen. The method is static and takes the host activity, so it
     * works from any Activity.
     */
    public static void loginError(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("您的账号已登录失效，请重新登录！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 用户退出登录，清除用户的账户名、密码、GUID、

                AppConfig.getInstance(activity).setUserLoginName("");
                // Credentials and GUID are blanked rather than removed; elsewhere in this class an
                // empty GUID is read as logged out.
                AppConfig.getInstance(activity).setUserLoginPassword("");
                AppConfig.getInstance(activity).setUserGUID("");

                // The stored area list and the current area are emptied along with the
                // credentials.
                SPUtils.saveString("storage_user_area_list", "");
                SPUtils.saveString("storage_current_user_area", "");
                //1. 停止通知的相关操作
                StateMachine.getInstance().stopNotificationMonitor(activity);
                //2. 登出相关操作
                //2.0 清空检测验证码的操作
                AppConfig.getInstance(activity).cleanLastCheckCodeTime();
                AppConfig.getInstance(activity).setAreaId("");// 退出设置默认值
                // Resets the StateMachine and CachedData singletons after notifications stop, so
                // state cached for the old user is not carried into the next login.
                StateMachine.getInstance().reset();
                CachedData.getInstance().reset();
                //2.1 ERTC相关退出操作
                ERTCCommand.getInstance().mobile.common.logout();

                //3. 打开登录Activity
                Intent intent = new Intent(activity, SCLoginActivity.class);
                // CLEAR_TOP removes the activities above an existing login screen in the task when
                // one is there; the host is then finished as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

                //4. 关闭当前Activity
                activity.finish();
            }
        });
        // Not cancelable, so the positive button is the only way to dismiss the dialog, and
        // pressing it always runs the logout.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Any exception from the window calls or from show is swallowed, leaving neither a dialog
        // nor a logout.
        try {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(attributes);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Lookup maps rebuilt for each camera list: serial to name, serial to device GUID, and device
     * GUID to name. A repeated key keeps the last camera's value.
     */
    private Map<String,String> deviceSnAndName = new HashMap<>();
    private Map<String,String> deviceSnAndGUID = new HashMap<>();//根据设备SN码 设备名称
    private Map<String,String> deviceGUIDAndName = new HashMap<>();
    public FimalyMonitorActivity()  {
        super();
    }

    /**
     * Picks one of three layouts from PackageConfig and the package name before any view lookup,
     * because inCreateView calls findViewById on ids the chosen layout must contain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.daicunzhihui")) {
                setContentView(R.layout.activity_fimaly_gx_monitor);
            }else {
                setContentView(R.layout.sc_activity_fimaly_monitor);
            }
        } else {
            if (new PackageConfig(MainApp.mPackageNanme).isKanJiaBao()) {
                setContentView(R.layout.activity_fimaly_gx_monitor);
            } else {
                setContentView(R.layout.activity_fimaly_monitor);
            }
        }
        // Read before inCreateView so the no-bind branch of the handler knows whether the guide
        // was already dismissed.
        isFirstOpenLH = SPUtils.getBoolean("FIRST_OPEN_LH", false);
        inCreateView();
    }

    /**
     * Reloads boxes and cameras each time the screen becomes visible, so returning from binding or
     * from another screen refreshes the list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getBindedAccount();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * First link of the DMS chain. A successful bound-account reply calls loadMainBindAccount,
     * whose success in turn calls loadCamerasByID("family"). The stored user phone is the lookup
     * key.
     */
    private void loadBindAccount() {
        getBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return DMSInteractive.getInstance()
                                .getBindedDMSAccount(
                                        AppConfig.getInstance(FimalyMonitorActivity.this)
                                                .getUserTel());
                    }
                }, GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * Loads one box's cameras for the account strip. index selects the box from the bind result,
     * and guid only chooses between the "public" and empty first argument of getBindedAccountByTV.
     * A cached array is posted again at once. Otherwise a worker thread fetches the main phone,
     * alarm status and IPC list, caches the merged array in groupMap and posts it.
     */
    private void updateData(final int index,String guid,GetUmsBindSTBAccountResult getUmsBindSTBAccountResult){
        if (groupMap.get(getUmsBindSTBAccountResult.getBindUserArray().get(index).getGUID()) != null) {
            Log.d(TAG, "updateData: contain updateNo");
            UMSGetIpcInfoResult.Ipc[] ipcs = groupMap.get(getUmsBindSTBAccountResult.getBindUserArray().get(index).getGUID());
            // Posted through the handler rather than applied directly, so the adapter is touched
            // on the UI thread, the same path the worker thread uses.
            asyncInvokeHandler.sendMessage(Message.obtain(asyncInvokeHandler, SEND_UPDATE_ADAPTER, groupMap.get(getUmsBindSTBAccountResult.getBindUserArray().get(index).getGUID())));
        }else {
            // The three service calls block, so they run off the UI thread, and their results go
            // back only as asyncInvokeHandler messages.
            new Thread(() -> {
                // Holds IPC replies to merge; with a single box it has at most one entry.
                List<UMSGetIpcInfoResult> list = new ArrayList<>();
                int count = 0;
                GetBindedAccountResultTV boundAccountsResult = null;
                String publics;
                // Without a logged-in GUID the account lookup uses the "public" scope; otherwise
                // it uses an empty scope string.
                if(guid == null || guid.length()<=0){
                    publics="public";
                }else {
                    publics="";
                }
                boundAccountsResult = UMSInteractive.getInstance().getBindedAccountByTV(publics, getUmsBindSTBAccountResult.getBindUserArray().get(index).getGUID());
                AlarmDeviceStatusResult Alarmres = CSMInteractive.getInstance().getAlarmDeviceStatus(getUmsBindSTBAccountResult.getBindUserArray().get(index).getGUID());
                UMSGetIpcInfoResult ipcIn = UMSInteractive.getInstance().getIpcInfo(getUmsBindSTBAccountResult.getBindUserArray().get(index).getGUID());
                // Only a reply with result 0 fills the status map; anything else is reported as a
                // toast.
                if (Alarmres != null && Alarmres.getResult() == 0) {
                    if (Alarmres.getResult() == 0) {
                        // Cleared for each selected box, so the map holds only that box's
                        // statuses; getBindedAccount instead clears it once and accumulates across
                        // boxes.
                        AlarmDeviceStatusMap.clear();
                        for (int i1 = 0; i1 < Alarmres.getTotalSize(); i1++) {
                            AlarmDeviceStatusMap.put(Alarmres.getDeviceList().get(i1).getSn(), Alarmres.getDeviceList().get(i1).getAlarm());
                        }
                    }
                } else {
                    asyncInvokeHandler.sendMessage(Message.obtain(asyncInvokeHandler, SEND_TOAST_INFO, Alarmres.getErrorMessage()));
                }
                // A message with no object only pushes AlarmDeviceStatusMap into SCMadapter, so
                // status icons refresh before the camera list arrives.
                asyncInvokeHandler.sendMessage(Message.obtain(asyncInvokeHandler, SEND_UPDATE_ADAPTER));
                // Records the phone of the entry flagged as main client; if several are flagged,
                // the last one wins.
                for (int k = 0; k < boundAccountsResult.getList().size(); k++) {
                    if (boundAccountsResult.getList().get(k).getIsMainClient() == 1) {
                        STBGUIDorMainTel.put(getUmsBindSTBAccountResult.getBindUserArray().get(index).getGUID(), boundAccountsResult.getList().get(k).getTEL());
                    }
                }
                if (ipcIn != null && ipcIn.getResult() == 0) {
                    if (ipcIn.getResult() == 0) {
                        if (ipcIn.getIpc() != null) {
                            // count adds up the server-reported counts and later sizes the merged
                            // array, while the copy below uses the actual array lengths.
                            count += ipcIn.getCount();
                        }
                        for (int jj = 0; jj < ipcIn.getIpc().length; jj++) {
                            // Tags each camera with its box GUID; item click, replay and alarm
                            // toggles read it back into mStbUserId.
                            ipcIn.getIpc()[jj].setSTBGUID(getUmsBindSTBAccountResult.getBindUserArray().get(index).getGUID());
                        }
                        list.add(ipcIn);
                    }
                } else {
                    asyncInvokeHandler.sendMessage(Message.obtain(asyncInvokeHandler,
                            SEND_TOAST_INFO, Alarmres.getErrorMessage()));
                }
                if (list.size() > 0) {
                    // Merges the fetched arrays. temp is sized by count and starts with the first
                    // array, then each later array is copied at the running offset. With 3 and 2
                    // cameras, count is 5, temp gets the first 3, sizes becomes 3, and the second
                    // array fills indexes 3 and 4.
                    UMSGetIpcInfoResult.Ipc[] temp = Arrays.copyOf(list.get(0).getIpc(), count);
                    int sizes = list.get(0).getIpc().length;
                    for (int i = 1; i < list.size(); i++) {
                        System.arraycopy(list.get(i).getIpc(), 0, temp, sizes, list.get(i).getIpc().length);
                        sizes += list.get(i).getIpc().length;
                    }
                    // Cached only after a successful IPC fetch, so a box whose fetch failed is
                    // fetched again the next time it is selected.
                    groupMap.put(getUmsBindSTBAccountResult.getBindUserArray().get(index).getGUID(), temp);
                    asyncInvokeHandler.sendMessage(Message.obtain(asyncInvokeHandler, SEND_UPDATE_ADAPTER, temp));
                }
            }).start();
        }
    }
    /**
     * Second DMS link, started only after a successful bound-account reply. Its success starts the
     * camera load and refreshes the masked phone.
     */
    private void loadMainBindAccount() {
        getMainBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return DMSInteractive.getInstance()
                                .getMainBindedDMSAccount(
                                        AppConfig.getInstance(FimalyMonitorActivity.this)
                                                .getUserTel());
                    }
                }, GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE,
                asyncInvokeHandler);
    }

    /**
     * type names the camera group to request; stdId must already have been set by the
     * bound-account reply.
     */
    protected void loadCamerasByID(final String type) {
        getDMSCameraSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().getDMSCameras(stdId,type);
            }
        }, GET_DMS_CAMERAS_INVOKE_TYPE, asyncInvokeHandler);
    }

    // 获取监控IPC
    protected void getIpcInfo(){
        // 获取告警状态
        getAlarmDeviceStatus = AsyncInvokeAdapter.invoke(new CodeBlock() {
            @Override
            public BaseResult run() {
                // Reads mStbUserId when it runs, so callers set it first. The handler case for
                // this type then stores the statuses and requests the IPC list for the same box,
                // so alarm state is ready before the cameras are shown.
                return CSMInteractive.getInstance().getAlarmDeviceStatus(mStbUserId);
            }
        }, GET_DMS_IPC_INVOKE_ALARM_DEVICE_STATUS, asyncInvokeHandler);
    }

    // 家庭-监控 【获取机顶盒信息】
    public void getBindedAccount() {
        // With no GUID, the isKanJiaBao flavour sends the user to login and other flavours
        // continue with the "public" scope. The chosen scope string goes to getBindSTBAccount on a
        // worker thread.
        String users = AppConfig.getInstance(FimalyMonitorActivity.this).getUserGUID();
        String publics;
        if(users == null || users.length()<=0){
            if(new PackageConfig(MainApp.mPackageNanme).isKanJiaBao()) {
                //将用户引到登录界面
                loginError(FimalyMonitorActivity.this);
                return;
            }else {
                publics = "public";
            }

        }else {
            publics = users;
        }
        // Effectively final copy, so the anonymous Runnable can capture it.
        String finalGuid = publics;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // isKanJiaBao path: builds the account strip and leaves camera loading to
                // updateData for the selected tile. Other path: loops over all boxes here and
                // posts one merged list.
                if(new PackageConfig(MainApp.mPackageNanme).isKanJiaBao()){
                    String userGuid = AppConfig.getInstance(FimalyMonitorActivity.this).getUserGUID();
                    GetUmsBindSTBAccountResult getUmsBindSTBAccountResult = UMSInteractive.getInstance().getBindSTBAccount(finalGuid,"");
                    //判断是已绑定或者待绑定
                    if (getUmsBindSTBAccountResult.isHasBindedAccount()) {
                        // Shared cameras of the logged-in user become Ipc entries marked as
                        // shared. Control power is true only when the server value is 1. The array
                        // is kept in a field for the strip's extra tile.
                        UserCameraShareDetailEntity userCameraShareDetailEntity = UMSInteractive.getInstance().getUserCameraShareDetailEntity(AppConfig.getInstance(null).getUserGUID());
                        if (userCameraShareDetailEntity.getCameras() != null && userCameraShareDetailEntity.getCameras().size()>0){
                            isHasShared = true;
                            UserCameraShareDetailIpc = new UMSGetIpcInfoResult.Ipc[userCameraShareDetailEntity.getCameras().size()];
                            for(int i=0;i<userCameraShareDetailEntity.getCameras().size();i++){
                                UserCameraShareDetailIpc[i] = new UMSGetIpcInfoResult.Ipc();
                                UserCameraShareDetailIpc[i].setSn(userCameraShareDetailEntity.getCameras().get(i).getSerialNum());
                                UserCameraShareDetailIpc[i].setDeviceGUID(userCameraShareDetailEntity.getCameras().get(i).getCameraGUID());
                                UserCameraShareDetailIpc[i].setDeviceName(userCameraShareDetailEntity.getCameras().get(i).getNickName());
                                UserCameraShareDetailIpc[i].setImageUrl(userCameraShareDetailEntity.getCameras().get(i).getImageUrl());
                                UserCameraShareDetailIpc[i].setSTBGUID(userCameraShareDetailEntity.getCameras().get(i).getUserGUID());
                                UserCameraShareDetailIpc[i].setControlPower(userCameraShareDetailEntity.getCameras().get(i).getControlPower()==1);
                                UserCameraShareDetailIpc[i].setShare(true);
                            }
                            UMSGetIpcInfoResult.Ipc[] tem = new UMSGetIpcInfoResult.Ipc[0];
                            UMSGetIpcInfoResult.Ipc[] temp1 = Arrays.copyOf(tem, tem.length + UserCameraShareDetailIpc.length);
                            System.arraycopy(UserCameraShareDetailIpc, 0, temp1, temp1.length - UserCameraShareDetailIpc.length,
                                    UserCameraShareDetailIpc.length);
                        }else {
                            isHasShared = false;

                        }
                        // Adapter work must run on the UI thread, hence runOnUiThread. An empty
                        // box list is handled like having no binding.
                        if (getUmsBindSTBAccountResult.getBindUserArray() != null && getUmsBindSTBAccountResult.getBindUserArray().size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    KanJiaBaoUserRecyclerAdapter kanJiaBaoUserRecyclerAdapter = new KanJiaBaoUserRecyclerAdapter(FimalyMonitorActivity.this, getUmsBindSTBAccountResult, isHasShared);
                                    userRecycleView.setAdapter(kanJiaBaoUserRecyclerAdapter);
                                    kanJiaBaoUserRecyclerAdapter.setOnItemClickListener(new KanJiaBaoUserRecyclerAdapter.OnItemClickListener() {
                                        @Override
                                        public void onClick(int position) {

                                            kanJiaBaoUserRecyclerAdapter.setCurrentPosition(position);
                                            Log.d(TAG, "onClick: " + position + " isHasShare=" + isHasShared);
                                            // With shared cameras the strip has one tile more than
                                            // there are boxes, and that tile's index equals the
                                            // box count. Tapping it posts the shared array instead
                                            // of calling updateData.
                                            if (isHasShared && position == getUmsBindSTBAccountResult.getBindUserArray().size()) {
                                                //设置适配器UserCameraShareDetailIpc
                                                asyncInvokeHandler.sendMessage(Message.obtain(asyncInvokeHandler, SEND_UPDATE_ADAPTER, UserCameraShareDetailIpc));
                                                Log.d(TAG, "onClick: ");
                                            } else {
                                                updateData(position, userGuid, getUmsBindSTBAccountResult);
                                            }
                                        }
                                    });
                                    // Calls the listener for tile 0, so the first box's cameras
                                    // load without a tap; the listener also highlights that tile
                                    // through setCurrentPosition.
                                    kanJiaBaoUserRecyclerAdapter.setSelect(0);
                                }
                            });
                        } else {
                            // Both the empty-list case and the not-bound case end in
                            // SEND_NOT_BIND_UI, which hides the list and prompts the user to bind.
                            asyncInvokeHandler.sendEmptyMessage(SEND_NOT_BIND_UI);
                        }
                    }else {
                        asyncInvokeHandler.sendEmptyMessage(SEND_NOT_BIND_UI);
                    }
                }else {
                    String userGuid = AppConfig.getInstance(FimalyMonitorActivity.this).getUserGUID();
                    GetUmsBindSTBAccountResult getUmsBindSTBAccountResult = UMSInteractive.getInstance().getBindSTBAccount(finalGuid,"");
                    //判断是已绑定或者待绑定
                    if (getUmsBindSTBAccountResult.isHasBindedAccount()) {
                        if (getUmsBindSTBAccountResult.getBindUserArray() != null && getUmsBindSTBAccountResult.getBindUserArray().size() > 0) {
                            List<UMSGetIpcInfoResult> list = new ArrayList<UMSGetIpcInfoResult>();
                            int count = 0;
                            // Cleared once before the loop so every box's statuses collect in one
                            // map; a serial that appears under two boxes keeps the later status.
                            AlarmDeviceStatusMap.clear();
                            for (int i = 0; i < getUmsBindSTBAccountResult.getBindUserArray().size(); i++) {
                                /*根据绑盒接口返回值，获取机顶盒主账户信息*/
                                GetBindedAccountResultTV boundAccountsResult = null;
                                String publics;
                                if(userGuid == null || userGuid.length()<=0){
                                    publics="public";
                                }else {
                                    publics="";
                                }
                                boundAccountsResult = UMSInteractive.getInstance().getBindedAccountByTV(publics,
                                        getUmsBindSTBAccountResult.getBindUserArray().get(i).getGUID());
                                //获取所有设备状态
                                AlarmDeviceStatusResult Alarmres = CSMInteractive
                                        .getInstance().getAlarmDeviceStatus(getUmsBindSTBAccountResult.getBindUserArray().get(i).getGUID());
                                // 获取所有设备信息；参数为机顶盒
                                UMSGetIpcInfoResult ipcIn = UMSInteractive.getInstance().getIpcInfo(getUmsBindSTBAccountResult.getBindUserArray().get(i).getGUID());
                                if (Alarmres != null && Alarmres.getResult() == 0) {
                                    if (Alarmres.getResult() == 0) {
                                        for(int j=0;j<Alarmres.getTotalSize();j++){
                                            AlarmDeviceStatusMap.put(Alarmres.getDeviceList().get(j).getSn(), Alarmres.getDeviceList().get(j).getAlarm());
                                        }
                                    }
                                } else {
                                    asyncInvokeHandler.sendMessage(Message.obtain(
                                            asyncInvokeHandler, SEND_TOAST_INFO,
                                            Alarmres.getErrorMessage()));
                                }
                                // Refreshes alarm icons after each box, before that box's cameras
                                // are merged.
                                asyncInvokeHandler.sendMessage(Message.obtain(
                                        asyncInvokeHandler, SEND_UPDATE_ADAPTER));
                                for (int j = 0; j < boundAccountsResult.getList().size(); j++) {
                                    if(boundAccountsResult.getList().get(j).getIsMainClient() == 1){
                                        STBGUIDorMainTel.put(getUmsBindSTBAccountResult.getBindUserArray().get(i).getGUID(), boundAccountsResult.getList().get(j).getTEL());
                                    }
                                }
                                if (ipcIn != null && ipcIn.getResult() == 0) {
                                    if (ipcIn.getResult() == 0) {
                                        if(ipcIn.getIpc() != null) {
                                            count += ipcIn.getCount();
                                        }
                                        for (int k = 0; k < ipcIn.getIpc().length; k++) {
                                            ipcIn.getIpc()[k]
                                                    .setSTBGUID(getUmsBindSTBAccountResult
                                                            .getBindUserArray().get(i).getGUID());
                                        }
                                        list.add(ipcIn);
                                    }
                                } else {
                                    asyncInvokeHandler.sendMessage(Message.obtain(
                                            asyncInvokeHandler, SEND_TOAST_INFO,
                                            Alarmres.getErrorMessage()));
                                }
                            }

                            // Fetched even when no box returned cameras, but appended only when
                            // list is not empty. With no own cameras nothing is posted, and the
                            // adapter keeps what it already had.
                            UserCameraShareDetailEntity userCameraShareDetailEntity = UMSInteractive.getInstance().getUserCameraShareDetailEntity(AppConfig.getInstance(null).getUserGUID());
                            if (list.size() > 0) {
                                // Same merge as in updateData: sized by the summed counts and
                                // filled at running offsets.
                                UMSGetIpcInfoResult.Ipc[] temp = Arrays.copyOf(list.get(0).getIpc(), count);
                                int sizes = list.get(0).getIpc().length;

                                for (int i = 1; i < list.size(); i++) {
                                    System.arraycopy(list.get(i).getIpc(), 0, temp, sizes,list.get(i).getIpc().length);
                                    sizes += list.get(i).getIpc().length;
                                }

                                if (userCameraShareDetailEntity.getCameras() != null && userCameraShareDetailEntity.getCameras().size()>0){
                                    UMSGetIpcInfoResult.Ipc[] UserCameraShareDetailIpc = new UMSGetIpcInfoResult.Ipc[userCameraShareDetailEntity.getCameras().size()];
                                    for(int i=0;i<userCameraShareDetailEntity.getCameras().size();i++){
                                        UserCameraShareDetailIpc[i] = new UMSGetIpcInfoResult.Ipc();
                                        UserCameraShareDetailIpc[i].setSn(userCameraShareDetailEntity.getCameras().get(i).getSerialNum());
                                        UserCameraShareDetailIpc[i].setDeviceGUID(userCameraShareDetailEntity.getCameras().get(i).getCameraGUID());
                                        UserCameraShareDetailIpc[i].setDeviceName(userCameraShareDetailEntity.getCameras().get(i).getNickName());
                                        UserCameraShareDetailIpc[i].setImageUrl(userCameraShareDetailEntity.getCameras().get(i).getImageUrl());
                                        UserCameraShareDetailIpc[i].setSTBGUID(userCameraShareDetailEntity.getCameras().get(i).getUserGUID());
                                        UserCameraShareDetailIpc[i].setControlPower(userCameraShareDetailEntity.getCameras().get(i).getControlPower()==1);
                                        UserCameraShareDetailIpc[i].setShare(true);
                                    }
                                    // Grows the array and copies the shared cameras to its tail: 5
                                    // own and 2 shared cameras give length 7, with the shared ones
                                    // at indexes 5 and 6.
                                    temp = Arrays.copyOf(temp, temp.length + UserCameraShareDetailIpc.length);
                                    System.arraycopy(UserCameraShareDetailIpc, 0, temp, temp.length - UserCameraShareDetailIpc.length,
                                            UserCameraShareDetailIpc.length);
                                }
                                // Sending the array as the message object makes the handler call
                                // CamerasIPCLoaded instead of only refreshing alarm status.
                                asyncInvokeHandler.sendMessage(Message.obtain(
                                        asyncInvokeHandler, SEND_UPDATE_ADAPTER,
                                        temp));

                            }
                        } else {
                            asyncInvokeHandler.sendEmptyMessage(SEND_NOT_BIND_UI);
                        }
                    } else {
                        asyncInvokeHandler.sendEmptyMessage(SEND_NOT_BIND_UI);
                    }
                }
            }
        }).start();
    }

    /**
     * Requests the box's account list, using the "public" scope when logged out and the empty
     * scope otherwise. On success the handler starts getIpcInfo and updates the main phone.
     */
    private void getBindedAccountByTV(final String guid) {
        String users = AppConfig.getInstance(FimalyMonitorActivity.this).getUserGUID();
        if(users == null || users.length()<=0){
            //public
            ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return UMSInteractive.getInstance().getBindedAccountByTV("public",guid);
                        }
                    }, ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV, asyncInvokeHandler);
        }else {
            ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return UMSInteractive.getInstance().getBindedAccountByTV("",guid);
                        }
                    }, ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV, asyncInvokeHandler);
        }
    }

    /**
     * Shares its invoke type and serial field with getBindedAccountByTV. Its reply is acted on
     * only if it is a GetBindedAccountResultTV and this was the later of the two calls.
     */
    private void getSTBRegionInfoSichuan(final String stbUserId) {
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(
                new CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance().getSTBRegionInfoSichuan(stbUserId);
                    }
                },
                ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV, asyncInvokeHandler);
    }

    /**
     * Queries the unread alarm count for id. The reply is tagged "not Read Alarm Count" and
     * reaches asyncInvokeHandler like the other invokes.
     */
    public void notReadAlarmCount(final String id) {
        CodeBlock codeBlock = () -> CSMInteractive.getInstance()
                .notReadAlarmCount(id);
        AsyncInvokeAdapter
                .invoke(codeBlock, "not Read Alarm Count", asyncInvokeHandler);
    }

    // 初始化数据
    private void inCreateView() {
        // The account strip exists only in the isKanJiaBao layouts; a one-row horizontal grid
        // places the tiles side by side.
        if(new PackageConfig(MainApp.mPackageNanme).isKanJiaBao()) {
            userRecycleView = (RecyclerView) findViewById(R.id.userRecycle);
            userRecycleView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("家庭监控");
        no_list = (RelativeLayout) findViewById(R.id.no_list);
        titleButton1 = (ImageView) findViewById(R.id.iv_right1);
        titleButton1.setOnClickListener(this);
        // iv_right1 opens security settings. It starts hidden and is shown only after the
        // main-phone match check; iv_right2 opens the message center.
        titleButton1.setVisibility(View.GONE);
        titleButton2 = (ImageView) findViewById(R.id.iv_right2);
        titleButton2.setOnClickListener(this);
        titleButton1.setVisibility(View.GONE);
        titleButton2.setVisibility(View.VISIBLE);
        // The message-center button is hidden for this package name and for users without a GUID.
        if("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)){
            titleButton2.setVisibility(View.GONE);
        }
        if(AppConfig.getInstance(null).getUserGUID() == null || AppConfig.getInstance(null).getUserGUID().length()<=0){
            titleButton2.setVisibility(View.GONE);
        }
        listView = ((ListView) findViewById(R.id.lv_fimaly_monitor));
        edt_phone_numb = (TextView) findViewById(R.id.edt_phone_numb);
        title_imv = (TextView) findViewById(R.id.title_imv);
        edt_code = (EditText) findViewById(R.id.edt_code);
        findViewById(R.id.iv_back).setOnClickListener(this);
        layout_permission_check = (LinearLayout) findViewById(R.id.layout_permission_check);

        // Spacers sized to the status bar height keep both headers below it.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        findViewById(R.id.monitorIvStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("短信验证");

        but_get_return = (TextView) findViewById(R.id.iv_but_get_return);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Button styling differs for the package names checked here.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            but_get_return.setBackgroundResource(R.color.title_background);
            btn_submit.setBackgroundResource(R.drawable.jl_selector_login_btn_next_bg);
        }else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai.jiandang")){
            but_get_return.setBackgroundResource(R.color.red);
            btn_submit.setBackgroundResource(R.drawable.hl_dangjian_selector_login_btn_next_bg);
        }
        but_get_return.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                UMSGetIpcInfoResult.Ipc item = (UMSGetIpcInfoResult.Ipc)(listView.getAdapter().getItem(position));
                // Records the camera's box as mStbUserId before any check, because the validation
                // and the play intent both read it.
                mStbUserId = item.getSTBGUID();
                String guid = AppConfig.getInstance(FimalyMonitorActivity.this).getUserGUID();
                // Without a login, the isKanJiaBao flavour ends in the expired-login dialog; other
                // flavours go on to play without validation.
                if(TextUtils.isEmpty(guid)) {
                    if(new PackageConfig(MainApp.mPackageNanme).isKanJiaBao()){
                        //将用户引到登录界面
                        loginError(FimalyMonitorActivity.this);
                        return;
                    }
                }
                //判断安全策略
                if(item.isShare() == false && (guid != null && guid.length()>0)){
                    //需要验证
                    boolean isValidation = showMainTelValidation(item.getSTBGUID(),STBGUIDorMainTel.get(item.getSTBGUID()));
                    // true means the code panel was shown, so playback waits for verification.
                    // false covers both a recent verification and a missing main phone.
                    if(isValidation){
                        return;
                    }
                }

                // The extras carry the camera serial as playUrl, plus the device GUID, the box
                // GUID and the control power.
                Intent intent = new Intent(FimalyMonitorActivity.this, LiveVideoPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("playUrl",item.getSn());
                intent.putExtra("deviceID",item.getDeviceGUID());
                intent.putExtra("stbid",mStbUserId);
                Log.i("FimalyMonitorActivity","stbid==="+mStbUserId);
                if(new PackageConfig(MainApp.mPackageNanme).isKanJiaBao()){
                    // isUploadCameraUrl is true when no device id is stored locally for this
                    // camera in the isKanJiaBao flavour, or when the server sent no image URL in
                    // other flavours.
                    intent.putExtra("isUploadCameraUrl", TextUtils.isEmpty(AppConfig.getInstance(FimalyMonitorActivity.this).getVideoDeviceID(FimalyMonitorActivity.this,item.getDeviceGUID())));
                    Log.d("LiveVideoPlayerActivity", "onItemClick: "+AppConfig.getInstance(FimalyMonitorActivity.this).getVideoDeviceID(FimalyMonitorActivity.this,item.getDeviceGUID()));
                }else {
                    intent.putExtra("isUploadCameraUrl", item.getImageUrl()==null||item.getImageUrl().isEmpty());
                }
                intent.putExtra("controlPower",item.isControlPower());
                ELog.i("FimalyMonitorActivity","start video play activity");
                startActivity(intent);
            }

        });
        // SCMadapter stays the list's adapter until a DMS camera result installs a MonitorAdapter
        // in its place.
        SCMadapter = new SCMonitorAdapter(FimalyMonitorActivity.this, no_list, listView);
        listView.setAdapter(SCMadapter);

        TextTypefaceUtil.TextTypeFZBIAOYSJW(but_get_return,edt_phone_numb,tv_title,findViewById(R.id.FimalyMonitorHindContentTextViewID),findViewById(R.id.FimalyMonitorHindTitleTextViewID));
        // The first unread-alarm query is scheduled 5 seconds after the views are set up.
        timerHandler.sendEmptyMessageDelayed(NOT_READ_ALARM_COUNT_ID,5*1000);
    }

    /**
     * 验证码倒计时，以及未读告警数量查询
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Each tick adds one second and shows the remainder, so seconds 1 shows " 59s". On
                // the tick where seconds passes 60, the button is re-enabled, its label restored,
                // and no further tick is queued.
                case CHECK_TEL_EXIST_ID:
                    seconds++;
                    if (seconds > 60) {
                        but_get_return.setEnabled(true);
                        but_get_return.setText("获取验证码");
                        return;
                    } else {
                        sendEmptyMessageDelayed(CHECK_TEL_EXIST_ID, 1000);
                    }
                    but_get_return.setText(" " + (60 - seconds) + "s");

                case NOT_READ_ALARM_COUNT_ID:
                    notReadAlarmCount(AppConfig.getInstance(FimalyMonitorActivity.this).getUserGUID());
            }
        }
    };

    // 异步接口调用结果处理
    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        // Messages whose what is one of the SEND_ codes are handled and return. Any other message
        // is read as an AsyncInvokeAdapter result whose Bundle holds invokeType, serial and
        // result.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_NOT_BIND_UI:
                    // Shows the empty view and hides the list, then shows the first-run guide if
                    // it was never dismissed, or else the bind-by-QR dialog.
                    no_list.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    if (!isFirstOpenLH) {
                        showPop();
                    } else {
                        showSimpleDialog();
                    }
                    return;
                case SEND_TOAST_INFO:
                    Toast.makeText(FimalyMonitorActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    return;
                case SEND_UPDATE_ADAPTER:
                    // An Ipc array replaces the list content, while a message without one only
                    // refreshes alarm states.
                    if (msg.obj instanceof UMSGetIpcInfoResult.Ipc[]) {
                        CamerasIPCLoaded((UMSGetIpcInfoResult.Ipc[]) msg.obj);
                        return;
                    }
                    if (SCMadapter != null) {
                        SCMadapter.setAlarmDeviceStatusMap(AlarmDeviceStatusMap);
                    }
                    return;
                default:
                    break;
            }
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");
            switch (invokeType) {
                case GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    // Both the serial and the result class must match; a reply to an earlier
                    // request, or of another class, is dropped silently.
                    if (getBindedDMSAccountSerial == serial && result instanceof GetBindedDMSAccountResult) {
                        getBindedDMSAccountResult = (GetBindedDMSAccountResult) result;
                        if (getBindedDMSAccountResult != null && getBindedDMSAccountResult.getResult() == 0) {
                            // The bound account supplies both stdId for the camera request and BN.
                            stdId = getBindedDMSAccountResult.getBindedAccount();
                            BN = getBindedDMSAccountResult.getBindedAccount();
                            loadMainBindAccount();
                        } else if (7 == getBindedDMSAccountResult.getResult()) {
                            // Result 7 leads to the bind dialog; any other failure hides the code
                            // panel and shows a toast.
                            showSimpleDialog();
                        } else {
                            Toast.makeText(FimalyMonitorActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                            layout_permission_check.setVisibility(View.GONE);
                        }
                    }
                    break;
                case GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    if (getMainBindedDMSAccountSerial == serial && result instanceof GetMainBindedDMSAccountResult) {
                        getMainBindedDMSAccountResult = (GetMainBindedDMSAccountResult) result;
                        if (getMainBindedDMSAccountResult != null && getMainBindedDMSAccountResult.getResult() == 0) {
                            // Cameras load while the phone is updated; their reply arrives under
                            // GET_DMS_CAMERAS_INVOKE_TYPE.
                            loadCamerasByID("family");
                            // Redraws the masked phone only when it changed. A value longer than
                            // 10 keeps its first 3 and last 4 characters, so "abcdefghijk" shows
                            // as "abc **** hijk"; shorter values clear the field.
                            if (!phone.equals(getMainBindedDMSAccountResult.getMainUserTel())) {
                                phone = getMainBindedDMSAccountResult.getMainUserTel();
                                if (phone != null && phone.length() > 10) {
                                    edt_phone_numb.setText(phone.substring(0, 3) + " **** " + phone.substring(phone.length() - 4));
                                } else {
                                    edt_phone_numb.setText("");
                                }
                            }
                            // Last successful code check for this bound account; 0 means it was
                            // never checked.
                            long codeTime = AppConfig.getInstance(MainApp.getContext()).getLastCheckCodeTime(stdId);
                            long currentTimeMillis = System.currentTimeMillis();
                            ELog.i(TAG, "codeTime:" + codeTime);
                            ELog.i(TAG, "currentTimeMillis:" + currentTimeMillis);
                            // The threshold here is negative, so the test passes for any codeTime
                            // in the past, and for a future one that lies less than that many
                            // milliseconds ahead.
                            if (codeTime == 0 || currentTimeMillis - codeTime >= -1702967296L) {
                                ELog.i(TAG, "2592000:2592000");
                                if (!"com.norrebex.cloudvideo.guangxi".equals(MainApp.mPackageNanme)) {
                                    ELog.i(TAG, "VISIBLE:");
                                }
                                layout_permission_check.setVisibility(View.GONE);
                                // In that branch the panel stays hidden except for this package
                                // name, which shows it.
                                if ("com.norrebex.cloudvideo.zhongyuan".equals(MainApp.mPackageNanme)) {
                                    layout_permission_check.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(FimalyMonitorActivity.this, getMainBindedDMSAccountResult.getMessageResult(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case GET_DMS_IPC_INVOKE_TYPE:
                    // An IPC failure shows the server message and leaves the current list
                    // unchanged.
                    if (getUMSGetIpcInfoSerial == serial && result instanceof UMSGetIpcInfoResult) {
                        getIpcInfoResult = (UMSGetIpcInfoResult) result;
                        if (getIpcInfoResult != null && getIpcInfoResult.getResult() == 0) {
                            CamerasIPCLoaded(getIpcInfoResult.getIpc());
                        } else {
                            Toast.makeText(FimalyMonitorActivity.this, getIpcInfoResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case GET_DMS_IPC_INVOKE_ALARM_DEVICE_STATUS:
                    if (getAlarmDeviceStatus == serial && result instanceof AlarmDeviceStatusResult) {
                        AlarmDeviceStatusResult alarmRes = (AlarmDeviceStatusResult) result;
                        if (alarmRes.getResult() == 0) {
                            AlarmDeviceStatusMap.clear();
                            for (int i = 0; i < alarmRes.getTotalSize(); i++) {
                                AlarmDeviceStatusMap.put(alarmRes.getDeviceList().get(i).getSn(), alarmRes.getDeviceList().get(i).getAlarm());
                            }
                        } else {
                            Toast.makeText(FimalyMonitorActivity.this, alarmRes.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                        if (SCMadapter != null) {
                            SCMadapter.setAlarmDeviceStatusMap(AlarmDeviceStatusMap);
                        }
                    }
                    // 告警状态返回后获取监控IPC
                    getUMSGetIpcInfoSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return UMSInteractive.getInstance().getIpcInfo(mStbUserId);
                        }
                    }, GET_DMS_IPC_INVOKE_TYPE, asyncInvokeHandler);
                    break;
                // Handles replies from both bindDMSAccount and bindUMSAccount, which share this
                // invoke type and serial field.
                case BIND_DMS_ACCOUNT_INVOKE_TYPE:
                    if (bindDMSAccountSerial == serial && result instanceof BindDMSAccountResult) {
                        bindDMSAccountResult = (BindDMSAccountResult) result;
                        if (bindDMSAccountResult != null && bindDMSAccountResult.getResult() == 0) {
                            Toast.makeText(FimalyMonitorActivity.this, "绑定机顶盒成功", Toast.LENGTH_SHORT).show();
                            // The cached result is dropped and the whole box list reloaded, so the
                            // new binding appears.
                            getBindedDMSAccountResult = null;
                            getBindedAccount();
                        } else {
                            Toast.makeText(FimalyMonitorActivity.this, bindDMSAccountResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST:
                    // Code request sequence: checkUserExist runs first. If the user exists, the
                    // countdown starts and queryIdentifyCode is sent; a service error re-enables
                    // the button.
                    if (serialOfCheckTELExist == serial) {
                        if (result instanceof CheckUserExistResult) {
                            CheckUserExistResult existResult = (CheckUserExistResult) result;
                            if (existResult.getResult() != 0) {
                                but_get_return.setEnabled(true);
                            } else if (existResult.isExist()) {
                                but_get_return.setEnabled(false);
                                // The countdown restarts from 0, and its first tick comes one
                                // second later.
                                seconds = 0;
                                timerHandler.sendEmptyMessageDelayed(CHECK_TEL_EXIST_ID, 1000);
                                serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        return CPNSInteractive.getInstance().queryIdentifyCode(phone, "");
                                    }
                                }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);
                            } else {
                                Toast.makeText(MainApp.getContext(), "该手机号码未注册", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE:
                    if (serialOfQueryIdentifyCode == serial) {
                        if (result instanceof QueryIdentifyCodeResult) {
                            QueryIdentifyCodeResult codeResult = (QueryIdentifyCodeResult) result;
                            ELog.w(TAG, "r.getUuid()=" + codeResult.getUuid());
                            // A failed send cancels the pending countdown tick and restores the
                            // button at once.
                            if (codeResult.getResult() != 0) {
                                timerHandler.removeMessages(CHECK_TEL_EXIST_ID);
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
                case ASYNC_INVOKE_TYPE_REJISTER:
                    // On success the current time is stored for mStbUserId. The validation checks
                    // read it back and skip the panel until the threshold has passed.
                    if (serialOfRegister == serial && result instanceof CheckMonitorCodeResult) {
                        if (((CheckMonitorCodeResult) result).getResult() == 0) {
                            // btn_submit was made unclickable on tap, and both outcomes make it
                            // clickable again.
                            btn_submit.setClickable(true);
                            Toast.makeText(MainApp.getContext(), "验证通过", Toast.LENGTH_SHORT).show();
                            AppConfig.getInstance(MainApp.getContext()).setlastCheckCodeTime(mStbUserId, System.currentTimeMillis());
                            layout_permission_check.setVisibility(View.GONE);
                        } else {
                            btn_submit.setClickable(true);
                            Toast.makeText(MainApp.getContext(), "验证失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_SOWING:
                    // A null result means the call itself failed; results of any other class are
                    // ignored.
                    if (result instanceof GetBackSowingResult) {
                        GetBackSowingResult sowingResult = (GetBackSowingResult) result;
                        if (sowingResult.getResult() != 0) {
                            BuildUtils.setToast(FimalyMonitorActivity.this, "获取数据失败");
                        } else {
                            sowingResult.getUrl().replaceAll("10.0.6.3", "203.0.113.10");
                            // Opens replay for the GUID saved when the replay button was tapped.
                            Intent intent = new Intent(FimalyMonitorActivity.this, BackSowingActivity.class);
                            intent.putExtra("guid", GUID);
                            startActivity(intent);
                        }
                    } else if (result == null) {
                        BuildUtils.setToast(FimalyMonitorActivity.this, "连接服务器失败");
                    }
                    break;
                case GET_DMS_CAMERAS_INVOKE_TYPE:
                    // A failure is only logged; CamerasLoaded still runs and installs an empty
                    // MonitorAdapter.
                    if (getDMSCameraSerial == serial && result instanceof GetDMSCamerasResult) {
                        GetDMSCamerasResult camerasResult = (GetDMSCamerasResult) result;
                        if (camerasResult == null || camerasResult.getResult() != 0) {
                            Log.i("monitorActivity", "加载数据失败");
                        }
                        CamerasLoaded(camerasResult);
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV:
                    if (ReturnGetUserInfo == serial && result instanceof GetBindedAccountResultTV) {
                        GetBindedAccountResultTV boundAccountsResult = (GetBindedAccountResultTV) result;
                        int code = boundAccountsResult.getResult();
                        if (code == 0) {
                            // Starts the alarm-status then IPC chain for mStbUserId while the
                            // phone is processed here.
                            getIpcInfo();
                            String mainTel = "";
                            // Keeps the phone of the last entry flagged as main client.
                            for (int i = 0; i < boundAccountsResult.getList().size(); i++) {
                                if (boundAccountsResult.getList().get(i).getIsMainClient() == 1) {
                                    mainTel = boundAccountsResult.getList().get(i).getTEL();
                                }
                            }
                            // A missing main phone becomes an empty string, so the later equals
                            // checks never see null.
                            if (mainTel == null || mainTel.length() <= 0) {
                                Toast.makeText(FimalyMonitorActivity.this, "未设置主号码", Toast.LENGTH_SHORT).show();
                                mainTel = "";
                            }
                            if (!phone.equals(mainTel)) {
                                phone = mainTel;
                                if (phone != null && phone.length() > 10) {
                                    edt_phone_numb.setText(phone.substring(0, 3) + " **** " + phone.substring(phone.length() - 4));
                                } else {
                                    edt_phone_numb.setText("");
                                }
                            }
                            // Same expiry test as in showMainTelValidation, keyed by mStbUserId;
                            // in this path the panel is hidden when the test passes.
                            long codeTime = AppConfig.getInstance(MainApp.getContext()).getLastCheckCodeTime(mStbUserId);
                            long currentTimeMillis = System.currentTimeMillis();
                            ELog.i(TAG, "codeTime:" + codeTime);
                            ELog.i(TAG, "currentTimeMillis:" + currentTimeMillis);
                            if (codeTime == 0 || currentTimeMillis - codeTime >= 150196224L) {
                                ELog.i(TAG, "2592000:25920000");
                                if (!"com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)
                                        && !"com.norrebex.cloudvideo.guangxi".equals(MainApp.mPackageNanme)) {
                                    ELog.i(TAG, "VISIBLE:");
                                }
                                layout_permission_check.setVisibility(View.GONE);
                            }
                            if (mStbUserId != null && mStbUserId.length() > 0) {
                                if (!new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                                    // The security-settings button appears only for box ids
                                    // starting with "BN" whose main phone equals the user's own
                                    // phone; the check is skipped when getPackageInVersion is
                                    // true.
                                    if (mStbUserId.startsWith("BN") && AppConfig.getInstance(FimalyMonitorActivity.this).getUserTel().equals(mainTel)) {
                                        titleButton1.setVisibility(View.VISIBLE);
                                    } else {
                                        titleButton1.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else if (code == 1) {
                            Toast.makeText(FimalyMonitorActivity.this, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case ALARM_DEVICE_INVOKE_TYPE:
                    // The reply is cast to AlarmDevice for its error details; TemporaryUseView and
                    // CurrSN come from the latest toggle.
                    if (AlarmDeviceSerial == serial && result instanceof BaseResult) {
                        AlarmDevice device = (AlarmDevice) result;
                        if (device.getResult() == 0) {
                            // Success keeps the checkbox as toggled and relabels it for CurrSN.
                            SCMadapter.setCbText(TemporaryUseView.isChecked(), TemporaryUseView, CurrSN);
                        } else {
                            if (TemporaryUseView != null) {
                                // 设置失败，恢复开关状态
                                TemporaryUseView.setChecked(!TemporaryUseView.isChecked());
                                // The user has already flipped the switch, so a failure flips it
                                // back and relabels it with "-1" as the serial.
                                SCMadapter.setCbText(TemporaryUseView.isChecked(), TemporaryUseView, "-1");
                            }
                            // Reading the error details may throw, so the toast is guarded and any
                            // exception is only logged.
                            try {
                                BuildUtils.setToast(FimalyMonitorActivity.this, "失败：" + (device.getErrorDeviceOffLine() ? "摄像头不在线" : device.getErrorDetail()));
                                Log.i("AlarmDeviceSerial", "失败：" + (device.getErrorDeviceOffLine() ? "摄像头不在线" : device.getErrorDetail()));
                            } catch (Exception e) {
                                Log.i("AlarmDeviceSerial", "失败:" + e.getMessage());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true only when the code panel was shown, which happens for one package name when the
     * box's last verification is missing or older than the threshold. Along the way it updates the
     * masked phone and the security button. An empty msgSign shows a toast and returns false, so
     * the caller plays without a check.
     */
    private Boolean showMainTelValidation(String SetUserID,String msgSign ){
        Boolean isValidation = false;
        if(msgSign != null && msgSign.length()>0) {
            if(!phone.equals(msgSign)) {
                phone = msgSign;
                if (phone != null && phone.length() > 10) {
                    edt_phone_numb.setText(phone.substring(0, 3) + " " + "****" + " " + phone.substring(phone.length() - 4));
                } else {
                    edt_phone_numb.setText("");
                }
            }
            // Same security-button rule as in the account reply, here using the clicked box's main
            // phone.
            if(mStbUserId != null && mStbUserId.length()>0){
                if(!new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    if(mStbUserId.startsWith("BN") && AppConfig.getInstance(FimalyMonitorActivity.this).getUserTel().equals(msgSign)){
                        titleButton1.setVisibility(View.VISIBLE);
                    } else {
                        titleButton1.setVisibility(View.GONE);
                    }
                }
            }
            long codeTime = AppConfig.getInstance(MainApp.getContext()).getLastCheckCodeTime(SetUserID);
            long currentTimeMillis = System.currentTimeMillis();
            ELog.i(TAG,"codeTime:"+codeTime);
            ELog.i(TAG,"currentTimeMillis:"+currentTimeMillis);

            // codeTime 0 means the box was never verified; otherwise the elapsed milliseconds are
            // compared with the threshold.
            if (codeTime == 0
                    || currentTimeMillis - codeTime >= 150196224L) {
                ELog.i(TAG,"2592000:25920000");
                //显示验证对话框
                if ("com.norrebex.cloudvideo.zhongyuan".equals(MainApp.mPackageNanme)) {
                    // Only this branch sets the return value to true.
                    layout_permission_check.setVisibility(View.VISIBLE);
                    isValidation = true;
                }

            }
        }else {
            Toast.makeText(FimalyMonitorActivity.this, "未设置主号码", Toast.LENGTH_SHORT).show();
        }
        return isValidation;
    }

    /**
     * Finishes the activity for iv_back; any other id does nothing.
     */
    public void MyOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * @Description 绑定家宝提示框
     */
    private void showSimpleDialog() {
        // Asks the user to scan a bind QR code. OK opens ScanersActivity for a result, Cancel
        // closes this screen, and the dialog cannot be dismissed any other way.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请扫描看家宝>查看二维码进行绑定验证！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(FimalyMonitorActivity.this,ScanersActivity.class);
                startActivityForResult(intent, SCAN_QR_REQUEST_CODE);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FimalyMonitorActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        try {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(attributes);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();

            // For two package names, the title, message and buttons get a custom typeface and
            // color. The title and message views are read from AlertDialog's private mAlert fields
            // by reflection; if those fields are missing, the exception is printed and only the
            // buttons are styled.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin") ||
                    MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")) {
                // hack工具，使用反射能获取到指定的可视化控件。 start
                try {
                    Field field = AlertDialog.class.getDeclaredField("mAlert");
                    field.setAccessible(true);
                    Object obj = field.get(dialog);
                    Field field1 = obj.getClass().getDeclaredField("mMessageView");
                    field1.setAccessible(true);
                    TextView messageView = (TextView)field1.get(obj);
                    field1 = obj.getClass().getDeclaredField("mTitle");
                    field1.setAccessible(true);
                    TextView titleView = (TextView)field1.get(obj);
                    TextTypefaceUtil.TextTypeFZBIAOYSJW(messageView,titleView);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                // 获取mButtonPositive属性
                Button positivetext = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // AlertDialog creates its buttons when shown, so they are fetched only after
                // dialog.show().
                Button negativetext = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                TextTypefaceUtil.TextTypeFZBIAOYSJW(positivetext,negativetext);
                positivetext.setTextColor(getResources().getColor(R.color.title_background));
                negativetext.setTextColor(getResources().getColor(R.color.title_background));
                // hack工具，使用反射能获取到指定的可视化控件。 end
            }
        } catch (Exception e) {
            // Any exception from showing or styling is only logged.
            ELog.d(TAG,e.getMessage());
        }
    }

    /**
     * Click handler for the header buttons, the code panel and, through setViewOnclickListener,
     * the popups.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Disabled at once so a second tap cannot send another check; each early exit and
                // the result handler make it clickable again.
                btn_submit.setClickable(false);
                if (edt_code.getText().toString().isEmpty()	) {
                    Toast.makeText(MainApp.getContext(), "输入不能为空",
                            Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                } else {
                    // Sends the phone and the typed code to checkMonitorCode; the reply is handled
                    // under ASYNC_INVOKE_TYPE_REJISTER.
                    if (EvmUtils.isNetworkAvailables(MainApp.getContext())) {
                        serialOfRegister = AsyncInvokeAdapter.invoke(new CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return CPNSInteractive.getInstance().checkMonitorCode(phone, edt_code.getText().toString());
                            }
                        }, ASYNC_INVOKE_TYPE_REJISTER, asyncInvokeHandler);
                    } else {
                        Toast.makeText(MainApp.getContext(), "网络连接错误，请检查网络连接",
                                Toast.LENGTH_SHORT).show();
                        btn_submit.setClickable(true);
                    }

                }
                break;
            case R.id.iv_back:
                // Here iv_back only hides the code panel, while MyOnClick finishes the activity
                // for the same id.
                if(layout_permission_check != null){
                    layout_permission_check.setVisibility(View.GONE);
                }

                break;
            case R.id.no_list:
                showSimpleDialog();
                break;
            case R.id.iv_but_get_return:
                // Disabled first and re-enabled on any local rejection. phone is the main number
                // supplied by the server, not typed text.
                but_get_return.setEnabled(false);
                if (phone.isEmpty()) {
                    v.setEnabled(true);
                    Toast.makeText(MainApp.getContext(), "输入手机号不能为空",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 判断手机号是否合格
                    if (BuildUtils.isValidMobileNumber(phone)) {
                        // 判断网络连接是否可以
                        if (EvmUtils.isNetworkAvailables(MainApp.getContext())) {
                            serialOfCheckTELExist = AsyncInvokeAdapter.invoke(new CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return CPNSInteractive.getInstance().checkUserExist(phone);
                                }
                            }, ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
                        } else {
                            v.setEnabled(true);
                            Toast.makeText(MainApp.getContext(), "网络连接错误，请检查网络连接",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        v.setEnabled(true);
                        Toast.makeText(MainApp.getContext(), "输入号码不正确",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_right1:
                // Opens security settings for the box in mStbUserId, which was set by the last
                // item click or alarm toggle.
                Intent intent = new Intent(FimalyMonitorActivity.this, SafetyActivity.class);
                intent.putExtra("bn", mStbUserId);
                startActivity(intent);
                break;
            case R.id.iv_right2:
                intent = new Intent(FimalyMonitorActivity.this, MessageCenterActivity.class);
                // Passes the lookup maps rebuilt in CamerasIPCLoaded. The GUID-to-name map travels
                // under the key "deviceGUIDAndGUID", and the box-to-phone map under "stbid".
                intent.putStringArrayListExtra("snDevice", snDeviceArr);
                intent.putExtra("deviceSnAndName",(Serializable) deviceSnAndName);
                intent.putExtra("deviceSnAndGUID",(Serializable) deviceSnAndGUID);
                intent.putExtra("deviceGUIDAndGUID",(Serializable) deviceGUIDAndName);
                intent.putExtra("stbid",(Serializable) STBGUIDorMainTel);
                startActivity(intent);
                break;
            case R.id.toback:
                finish();
                break;
            default:
                break;
        }
    }

    private void showInvalidQRCodeToast() {
        Toast.makeText(FimalyMonitorActivity.this, "二维码无效", Toast.LENGTH_SHORT).show();
    }

    /**
     * Any returned "result" that is a web URL opens in SCSecWebActivity, whatever the request
     * code; only otherwise is it treated as a bind QR code.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            String jsonData = data.getStringExtra("result");
            Log.i("videoTopMainFragment","result jsonData="+jsonData);
            if(jsonData != null && Patterns.WEB_URL.matcher(jsonData).matches()) {
                //正确url
                Intent startIntent = new Intent(FimalyMonitorActivity.this, SCSecWebActivity.class);
                startIntent.putExtra("securl", jsonData);
                startActivity(startIntent);
                return;
            }
        }
        // 扫描返回的二维码值，重新获取机顶盒信息
        if (resultCode == 2
                && requestCode == SCAN_QR_REQUEST_CODE) {
            // Reached only with request code SCAN_QR_REQUEST_CODE and result code 2.
            String scanResult = data
                    .getStringExtra("result");
            ELog.i(TAG, "QR code is " + scanResult);
            if (scanResult == null) {
                // 显示二维码无效
                showInvalidQRCodeToast();
            } else {
                // 二维码的格式应该是 {"type":account,
                // "GUID":"DE345E3CSD56635ysfht54"}
                try {
                    // The expected form is a JSON object with type "account" and a non-empty GUID;
                    // a missing key throws JSONException and shows the invalid-code toast.
                    JSONObject jObj = new JSONObject(scanResult);
                    String type = jObj.getString("type");
                    String GUID = jObj.getString("GUID");
                    if (type.equals("account") && !GUID.isEmpty()) {
                        // A valid code reloads the box list from the server.
                        getBindedAccount();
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
     * Serial of the latest bind request, shared by both bind methods.
     */
    private int bindDMSAccountSerial = -1;

    private final String BIND_DMS_ACCOUNT_INVOKE_TYPE = "bindDMSAccount";

    private BindDMSAccountResult bindDMSAccountResult = null;

    // 绑定机顶盒账号
    private void bindDMSAccount(final String GUID) {
        // Binds the box GUID to the user's phone and name through DMS.
        bindDMSAccountSerial = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return DMSInteractive.getInstance().
                                bindDMSAccount(AppConfig.getInstance(FimalyMonitorActivity.this).getUserTel(),
                                        GUID,
                                        AppConfig.getInstance(FimalyMonitorActivity.this).getUserName());
                    }
                }, BIND_DMS_ACCOUNT_INVOKE_TYPE,
                asyncInvokeHandler);
    }

    // 绑定机顶盒账号
    private void bindUMSAccount(final String GUID) {
        // UMS variant: binds the box GUID to the user's GUID, and its reply is handled by the same
        // case.
        bindDMSAccountSerial = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance().
                                bindUMSAccount(GUID,
                                        AppConfig.getInstance(FimalyMonitorActivity.this).getUserGUID());
                    }
                }, BIND_DMS_ACCOUNT_INVOKE_TYPE,
                asyncInvokeHandler);
    }


    /**
     * Shows the sc_pop_spt_first layout as a full-screen popup anchored at main_contents, unless a
     * popup is already showing. root is measured, but the builder inflates its own copy from the
     * layout id.
     */
    private void showPops(){
        if (popupWindow != null && popupWindow.isShowing()){
            return;
        }
        View root = LayoutInflater.from(this).inflate(R.layout.sc_pop_spt_first, null);
        //测量View的宽高
        CommonUtil.measureWidthAndHeight(root);
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.sc_pop_spt_first)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setViewOnclickListener(this)
                .create();
        //显示PopupWindow
        View rootView = findViewById(R.id.main_contents);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Builds the four-page first-run guide in a full-screen popup, with page layouts chosen by
     * getXinCunVersion and the package name. The img_iknow button on the fourth page, or a long
     * left swipe on the last page, stores FIRST_OPEN_LH, shows the QR dialog and dismisses the
     * popup.
     */
    private void showPop(){
        if (popupWindow != null && popupWindow.isShowing()){
            return;
        }
        // 家庭-监控第一次打开后引导页面
        View root = LayoutInflater.from(this).inflate(R.layout.activity_guide, null);
        // A field, because the touch listener reads its size to find the last page.
        views = new ArrayList<View>();
        if(new PackageConfig(MainApp.mPackageNanme).getXinCunVersion()){
            v1 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide1, null);
            v2 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide2, null);
            v3 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide3, null);
            v4 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide4, null);
        }else {
            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.daicunzhihui")) {
                v1 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide1, null);
                v2 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide2, null);
                v3 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide3, null);
                v4 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide4, null);
            }else {
                v1 = LayoutInflater.from(this).inflate(R.layout.lookhouse_guide1, null);
                v2 = LayoutInflater.from(this).inflate(R.layout.lookhouse_guide2, null);
                v3 = LayoutInflater.from(this).inflate(R.layout.lookhouse_guide3, null);
                v4 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide4, null);
            }
        }
        // v4 is inflated from sc_lookhouse_guide4 in every branch, so img_iknow is looked up
        // there.
        ImageView iknow = (ImageView) v4.findViewById(R.id.img_iknow);
        iknow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                SPUtils.saveBoolean("FIRST_OPEN_LH", true);
                showSimpleDialog();
                popupWindow.dismiss();
            }
        });

        views.add(v1);
        views.add(v2);
        views.add(v3);
        views.add(v4);
        vpGuide = (ViewPager) root.findViewById(R.id.vp_guide);
        // Pages are added in order v1 to v4, so the fourth page is the last index.
        adapter = new GuideViewPagerAdapter(views);
        vpGuide.setAdapter(adapter);
        // 绑定回调
        vpGuide.addOnPageChangeListener(new PageChangeListener());
        // Detects a left swipe made while the last page is showing.
        vpGuide.setOnTouchListener(new OnTouchListener() {
            float startX,startY,endX,endY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:{
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        endX = event.getX();
                        endY = event.getY();
                        WindowManager wm = (WindowManager) FimalyMonitorActivity.this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Point outSize = new Point();
                        wm.getDefaultDisplay().getSize(outSize);
                        // A left swipe of at least a quarter of the screen width closes the guide.
                        // On a 1080-pixel-wide screen the limit is 270: a drag from startX 800 to
                        // endX 500 (300 pixels) passes, and a 200-pixel drag does not.
                        int width = outSize.x;
                        // 最后一页左滑超过屏幕宽度四分之一时关闭引导
                        if(currentItem == views.size()-1) {
                            if (startX - endX > 0) {
                                if (Math.abs(startX - endX) >= width/4) {
                                    SPUtils.saveBoolean("FIRST_OPEN_LH", true);
                                    showSimpleDialog();
                                    popupWindow.dismiss();
                                }
                            }
                        }
                        break;
                    }
                }
                // Returns false so the ViewPager still receives the events and pages normally.
                return false;
            }
        });
        //测量View的宽高
        CommonUtil.measureWidthAndHeight(root);
        // This popup uses the inflated root directly and is placed at the center of the window's
        // decor view.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(root)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setViewOnclickListener(this)
                .create();
        //显示PopupWindow
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Only onPageSelected does anything, keeping currentItem in step with the visible page.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            currentItem = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    // 设置摄像头告警开关
    private int AlarmDeviceSerial;
    /**
     * Switches alarms for the device with serial deviceId: checked sends 1 and unchecked sends 0.
     * The reply is handled under ALARM_DEVICE_INVOKE_TYPE using TemporaryUseView and CurrSN.
     */
    private void setAlarmDevice(final String deviceId,final boolean isClick){
        AlarmDeviceSerial = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CSMInteractive.getInstance().setAlarmDevice(deviceId, isClick == true ? 1 : 0);
                    }
                }, ALARM_DEVICE_INVOKE_TYPE,
                asyncInvokeHandler);
    }

    private static final String ALARM_DEVICE_INVOKE_TYPE = "ALARM_DEVICE_INVOKE_TYPE";

    /**
     * GUID of the box whose camera was last clicked or toggled. Read by the getIpcInfo calls, the
     * validation check, the replay intent and the security button.
     */
    private String mStbUserId;

    /**
     * Hides the code panel and starts the alarm-status then IPC chain for mStbUserId.
     */
    private void startMonitorActivity(String deviceID) {
        layout_permission_check.setVisibility(View.GONE);

        // 获取监控IPC
        getIpcInfo();
    }


    /**
     * 假数据
     */
    private GetDMSCamerasResult.DMSCameraGroup getDMSCameraGroup() {
        // Builds a fixed "public" group of three cameras, added in the order dmsCamera2,
        // dmsCamera, dmsCamera1.
        GetDMSCamerasResult.DMSCameraGroup dmsCameraGroup = new GetDMSCamerasResult.DMSCameraGroup();
        dmsCameraGroup.setGroupName("public");
        ArrayList<GetDMSCamerasResult.DMSCamera> list = new ArrayList<GetDMSCamerasResult.DMSCamera>();

        GetDMSCamerasResult.DMSCamera dmsCamera = new GetDMSCamerasResult.DMSCamera();
        dmsCamera.setName("麒麟花园实景");
        dmsCamera.setIconUrl("http://203.0.113.20:8080/EMSP_CMS/uploadImages/20170921124253150596897308918.jpg");
        dmsCamera.setPlayUrl("rtsp://203.0.113.21:10554/1505960240854_2");

        GetDMSCamerasResult.DMSCamera dmsCamera1 = new GetDMSCamerasResult.DMSCamera();
        dmsCamera1.setName("南城门广场实景");
        dmsCamera1.setIconUrl("http://203.0.113.20:8080/EMSP_CMS/uploadImages/20170921124327150596900754453.jpg");
        dmsCamera1.setPlayUrl("rtsp://203.0.113.21:10554/1505960148135_2");

        GetDMSCamerasResult.DMSCamera dmsCamera2 = new GetDMSCamerasResult.DMSCamera();
        dmsCamera2.setName("火车站站前广场实景");
        dmsCamera2.setIconUrl("http://203.0.113.20:8080/EMSP_CMS/uploadImages/20170921124406150596904655597.jpg");
        dmsCamera2.setPlayUrl("rtsp://203.0.113.21:10554/1505960317545_2");

        list.add(dmsCamera2);
        list.add(dmsCamera);
        list.add(dmsCamera1);
        dmsCameraGroup.setCameras(list);

        return dmsCameraGroup;
    }
    /**
     * Puts an Ipc array into SCMadapter and rebinds its callbacks; the replay callback captures
     * this array. A null or empty array leaves the adapter's items as they were. The lookup maps
     * for the message center are then rebuilt from the array.
     */
    private void CamerasIPCLoaded(final UMSGetIpcInfoResult.Ipc[] result) {
        if (result != null && result.length > 0) {
            SCMadapter.setItem(result);
        }

        // Alarm-switch callback: keeps the checkbox and serial for the reply, sends the new state
        // and moves mStbUserId to the camera's box.
        SCMadapter.setChecked(new SCMonitorAdapter.onChecked() {
            @Override
            public void CheckedChanged(final int pos, View view) {
                //根据位置获取实体
                UMSGetIpcInfoResult.Ipc item = (UMSGetIpcInfoResult.Ipc)(listView.getAdapter().getItem(pos));
                //传入参数
                TemporaryUseView = (CheckBox)view;
                CurrSN = item.getSn();
                setAlarmDevice(item.getSn(), TemporaryUseView.isChecked());
                mStbUserId = item.getSTBGUID();
            }
        });
        SCMadapter.buttonSetOnclick(new SCMonitorAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, final int pos) {
                mStbUserId = result[pos].getSTBGUID();
                // Replay needs review power or a shared camera. pos indexes the captured array, so
                // it must match the adapter's item order.
                if(result[pos].isReviewPower() || result[pos].isShare()) {
                    showDate(pos);
                }else {
                    Toast.makeText(FimalyMonitorActivity.this.getApplicationContext(), "暂无监控回看权限", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 设置告警状态
        SCMadapter.setAlarmDeviceStatusMap(AlarmDeviceStatusMap);
        // Cleared before refilling so entries from an earlier list do not remain.
        snDeviceArr.clear();
        deviceSnAndName.clear();
        deviceSnAndGUID.clear();
        deviceGUIDAndName.clear();
        for(int i=0;i<result.length;i++){
            snDeviceArr.add(result[i].getSn());
            deviceSnAndName.put(result[i].getSn(),result[i].getDeviceName());
            deviceSnAndGUID.put(result[i].getSn(),result[i].getDeviceGUID());
            deviceGUIDAndName.put(result[i].getDeviceGUID(),result[i].getDeviceName());
        }
    }
    /**
     * Replaces the list adapter with a MonitorAdapter that shows only the first camera group;
     * after a failed or empty result that adapter stays empty.
     */
    private void CamerasLoaded(final GetDMSCamerasResult result) {

        MonitorAdapter adapter = new MonitorAdapter(FimalyMonitorActivity.this, no_list, listView);
        if (result != null && result.getResult() == 0 && result.getList().size() > 0) {
            adapter.setItem(result.getList().get(0));
        }
        listView.setAdapter(adapter);

        // The toggle callback here only shows a toast with the position and checked state.
        adapter.setChecked(new MonitorAdapter.onChecked() {
            @Override
            public void CheckedChanged(final int pos, boolean checked) {
                Toast.makeText(FimalyMonitorActivity.this.getApplicationContext(), pos + String.valueOf(checked), Toast.LENGTH_SHORT).show();

            }
        });
        adapter.buttonSetOnclick(new MonitorAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, final int pos) {
                // pos 为按钮位置
                GetDMSCamerasResult.DMSCamera item = (GetDMSCamerasResult.DMSCamera)(listView
                        .getAdapter().getItem(pos));
                // Saves the camera GUID for replay, then opens the date picker for that position.
                GUID = item.getGUID();
                showDate(pos);
            }
        });
    }

    @Override
    protected void onCamerasLoaded(final GetDMSCamerasResult result) {
        if(!new PackageConfig(MainApp.mPackageNanme).getXinCunVersion()) {
            MonitorAdapter adapter = new MonitorAdapter(FimalyMonitorActivity.this, no_list, listView);
            if (result != null && result.getResult() == 0 && result.getList().size() > 0) {
                adapter.setItem(result.getList().get(0));
            }
            listView.setAdapter(adapter);

            adapter.setChecked(new MonitorAdapter.onChecked() {
                @Override
                public void CheckedChanged(final int pos, boolean checked) {
                    Toast.makeText(FimalyMonitorActivity.this.getApplicationContext(), pos + String.valueOf(checked), Toast.LENGTH_SHORT).show();

                }
            });
            adapter.buttonSetOnclick(new MonitorAdapter.ButtonInterface() {
                @Override
                public void onclick(View view, final int pos) {
                    // pos 为按钮位置
                    GetDMSCamerasResult.DMSCamera item = (GetDMSCamerasResult.DMSCamera) (listView
                            .getAdapter().getItem(pos));
                    GUID = item.getGUID();
                    showDatePickDialog(1, 2, 4, 8, 16);
                }
            });
        }
    }

    private TimePickerView pvCustomLunar;
    /**
     * Builds a new picker for this position on every call, then shows it.
     */
    private void showDate(int index){
        initLunarPicker(index);
        pvCustomLunar.show();
    }
    /**
     * Formats the chosen day as yyyy-MM-dd for the replay intent, using the default time zone.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * On selection, the Ipc at pos is read from the list adapter, and BackSowingActivity opens
     * with its serial, mStbUserId and the chosen day.
     */
    private void initLunarPicker(int pos) {
        Calendar calendar = Calendar.getInstance();
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the month arguments 1 and 2 select the second and
        // third month of those years; hour and smaller fields keep the current time.
        startDate.set(2014,1,23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069,2,28);
        // setType enables only the year, month and day columns; the picker starts at now and stays
        // within startDate and endDate.
        pvCustomLunar = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                UMSGetIpcInfoResult.Ipc item = (UMSGetIpcInfoResult.Ipc)(listView
                        .getAdapter().getItem(pos));
                Intent intent = new Intent(FimalyMonitorActivity.this, BackSowingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("playUrl",item.getSn());
                intent.putExtra("hostUserId", mStbUserId);
                intent.putExtra("date",getTime(date));
                startActivity(intent);
            }
        })
                .setSubmitText("确定")
                .setDate(calendar)
                .setRangDate(startDate,endDate)
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own confirm and cancel buttons.
                        Button tvFinish = (Button) v.findViewById(R.id.tv_finish);
                        Button ivCancel = (Button) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect with the wheel values, and only
                                // then is the picker dismissed.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .setGravity(Gravity.CENTER)
                .setLineSpacingMultiplier(2F)
                .build();
    }

    /**
     * Offers dates from one year before now to one year after. It opens BackSowingActivity with
     * the picked time and the time 30 minutes earlier, both formatted as yyyy-MM-ddTHH:mm.
     */
    private void showDatePickDialog(int... types){
        //可自行设置初始显示时间
        Calendar calendar = Calendar.getInstance();//当前时间
        Calendar beforCalendar = Calendar.getInstance();//当前时间
        Calendar afterCalendar = Calendar.getInstance();//当前时间
        beforCalendar.add(Calendar.YEAR, -1);//年份减一
        afterCalendar.add(Calendar.YEAR, +1);//年份加一
        new DatePickDialog.Builder()
                .setTypes(types)
                .setCurrentDate(calendar.getTime())
                .setStartDate(beforCalendar.getTime())
                .setEndDate(afterCalendar.getTime())
                .setOnSureListener(new OnSureListener() {
                    @Override
                    public void onSure(Date date) {
                        //只展示格式化后的类型即可
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = simpleDateFormat.format(date);

                        Calendar calendars = Calendar.getInstance();
                        calendars.setTime(date);
                        // Calendar carries across hours and days: 10:15 gives 09:45, and 00:10
                        // gives 23:40 of the previous day.
                        calendars.add(Calendar.MINUTE, -30);
                        Date mDate = calendars.getTime();
                        String time2 = simpleDateFormat.format(mDate);

                        Intent intent = new Intent(FimalyMonitorActivity.this,BackSowingActivity.class);
                        intent.putExtra("guid",GUID);
                        // The space between date and time is swapped for "T", so "yyyy-MM-dd
                        // HH:mm" becomes "yyyy-MM-ddTHH:mm".
                        intent.putExtra("date",time.replaceAll(" ", "T"));
                        intent.putExtra("date2",time2.replaceAll(" ", "T"));
                        startActivity(intent);
                    }
                })
                .show(this);
    }
    /**
     * Hands url to an activity that handles ACTION_VIEW for the MIME type guessed from the URL's
     * extension; an unknown extension leaves the type null.
     */
    private void playVideo(String url){
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent viewIntent=new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(Uri.parse(url), mimeType);
        startActivity(viewIntent);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Required by CommonPopupWindow.ViewInterface; no per-view setup is done here.
     */
    @Override
    public void getChildView(View view, int layoutResID) {
    }

    // 看家宝账号横向列表适配器
    static class KanJiaBaoUserRecyclerAdapter extends RecyclerView.Adapter<KanJiaBaoUserRecyclerAdapter.ViewHolder> {
        /**
         * One listener serves both tile taps and the programmatic selection in setSelect.
         */
        private OnItemClickListener listener;
        /**
         * Index drawn highlighted. setCurrentPosition changes it and redraws, while setSelect
         * changes it and only notifies the listener.
         */
        private int currentPosition = 0;
        private Context context;
        private GetUmsBindSTBAccountResult getUmsBindSTBAccountResult;
        private boolean isHasShare;

        /**
         * The two-argument form leaves isHasShare false, so no shared tile is added.
         */
        public KanJiaBaoUserRecyclerAdapter(Context context, GetUmsBindSTBAccountResult getUmsBindSTBAccountResult) {
            this.context = context;
            this.getUmsBindSTBAccountResult = getUmsBindSTBAccountResult;
        }

        public KanJiaBaoUserRecyclerAdapter(Context context, GetUmsBindSTBAccountResult getUmsBindSTBAccountResult, boolean isHasShare) {
            this.context = context;
            this.getUmsBindSTBAccountResult = getUmsBindSTBAccountResult;
            this.isHasShare = isHasShare;
        }

        public GetUmsBindSTBAccountResult getGetUmsBindSTBAccountResult() {
            return getUmsBindSTBAccountResult;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        /**
         * Fires the listener as if the tile had been tapped, which loads that tile's data.
         */
        public void setSelect(int currentPosition) {
            this.currentPosition = currentPosition;
            if (listener != null) {
                listener.onClick(currentPosition);
            }
        }

        public void setGetUmsBindSTBAccountResult(GetUmsBindSTBAccountResult getUmsBindSTBAccountResult) {
            this.getUmsBindSTBAccountResult = getUmsBindSTBAccountResult;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root's layout_ attributes from XML are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.kanjiabao_horizontal_user_item_gx, null);
            return new ViewHolder(view);
        }

        /**
         * With shared cameras, one tile is added after the boxes, so 3 boxes give 4 tiles; with no
         * data that is 1 tile instead of 0.
         */
        @Override
        public int getItemCount() {
            Log.d(TAG, "getItemCount: " + isHasShare);
            // 有分享的摄像头时，末尾多一项
            if (isHasShare) {
                return getUmsBindSTBAccountResult != null && getUmsBindSTBAccountResult.getBindUserArray() != null
                        ? 1 + getUmsBindSTBAccountResult.getBindUserArray().size() : 1;
            }
            return getUmsBindSTBAccountResult != null && getUmsBindSTBAccountResult.getBindUserArray() != null
                    ? getUmsBindSTBAccountResult.getBindUserArray().size() : 0;
        }

        /**
         * Highlights the current tile with a fixed color and makes the others transparent.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (currentPosition == position) {
                holder.itemView.setBackgroundColor(Color.parseColor("#F7D79E"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#00000000"));
            }
            // The extra shared tile has no bind entry, so no box name is written to it.
            if (!isHasShare || position != getItemCount() - 1) {
                holder.kanJiaBaoUserNameTextViewId.setText(getUmsBindSTBAccountResult.getBindUserArray().get(position).getName());
            }
            // position is captured at bind time and passed to the listener, which chooses between
            // box data and shared data.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public interface OnItemClickListener {
            void onClick(int position);
        }

        /**
         * Holds the name TextView, found once for each inflated tile.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView kanJiaBaoUserNameTextViewId;

            public ViewHolder(View view) {
                super(view);
                kanJiaBaoUserNameTextViewId = (TextView) view.findViewById(R.id.kanJiaBaoUserNameTextViewId);
            }
        }
    }

}
