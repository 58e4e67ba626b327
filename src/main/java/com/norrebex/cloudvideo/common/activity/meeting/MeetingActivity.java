/*
 * Runs a video meeting screen: it polls the server for the user's meeting-call notification, moves
 * through accepting an invite and joining, then starts playing the meeting stream and uploading
 * the local camera once the server supplies URLs. Two handlers drive everything.
 * asyncInvokeHandler receives HTTP replies keyed by invokeType strings. timerHandler runs delayed
 * message loops keyed by integer ids: polling, keep-alive, speaker-list refresh, network check,
 * meeting clock and toolbar auto-hide. curStatus, speechBeanList, isHost and the play/upload
 * latches are shared between those callbacks. onCreate must call initHandler before myOnStart, and
 * dealLeaveMessage clears timerHandler so that loops which reschedule through that field stop.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseNoStatusAppCompatActivity;
import com.norrebex.cloudvideo.common.activity.meeting.bean.SpeechBean;
import com.norrebex.cloudvideo.common.activity.utils.AudioDeviceManager;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.media.AVPlayer;
import com.norrebex.media.AVStreamMux2TS;
import com.norrebex.util.ELog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 视频会议页面
 */
@SuppressWarnings({"ResultOfMethodCallIgnored","MissingPermission"})
public class MeetingActivity extends BaseNoStatusAppCompatActivity {
    //common
    private String TAG = getClass().getName();

    //media
    private SurfaceView playView = null;
    // Local camera surface; it is handed to AVStreamMux2TS as the capture preview, and
    // switchPreview resizes it between a 1x1 pixel box and the full preview window.
    private SurfaceView previewView = null;
    // Holder of the remote-video surface; initView attaches playCallback to it, and the joined
    // branch logs whether its surface is valid before starting playback.
    private SurfaceHolder playHold = null;
    private SurfaceHolder previewHold = null;

    // Captured in initView; createToolView adds the overlay to this window and removeToolView
    // calls closeAllPanels on it, so initView must run before either of them.
    private Window mWindow;
    private LayoutInflater mLayoutInflater;

    //Meeting
    private boolean isCmdDisplay = false;
    // Comes from the intent in mode 2; otherwise it is overwritten by each notification, and it is
    // sent with every join, keep, leave, speech and fullscreen request.
    private String meetingSessionId = "";
    private ImageButton btnPreview = null;
    private ImageButton btnMute = null;
    private ImageButton btnHangup = null;
    private ImageButton btnRequestSpeech = null;//发言
    private ImageButton meetingList = null;//列表
    private ImageButton meetingInvite = null;//邀请
    // The preview window size is in pixels; switchPreview recomputes previewPosX as screen width
    // minus 320 minus 30, so a 1920-pixel-wide screen gives an x margin of 1570.
    private final int previewViewWinWidth = 320;
    private final int previewViewWinHeight = 180;
    private int previewPosX = 900;
    private int previewPosY = 50;
    private String userId = "";
    private boolean isMute = false;
    // Created only when a joined notification carries an upload URL; while it is null, the mute
    // button does nothing and onRestPlay skips rebuilding the encoder.
    private AVStreamMux2TS streamMux = null;

    // dealNotificationMessage replaces both URLs from each joined notification before playback or
    // upload can start, and onRestPlay replays whatever values are current.
    private String meetingPlayUrl = "rtsp://admin:<PASSWORD>@192.168.0.113/Streaming/Channels/102";
    private String meetingUploadUrl = "rtsp://192.168.0.8:1554/meeting.sdp";

    // Non-null only after the joined branch starts playback; onStop uses it to decide whether to
    // run the leave cleanup, and onRestPlay returns early while it is null.
    private AVPlayer mediaPlay = null;

    private ProgressDialog progressDialog = null;
    // Main statuses that send the flow to the joinMeeting step; initMeetStatus must fill it before
    // the first notification is handled.
    private List meetStatus = null;
    private TextView TvMeetingName;
    private TextView TvMeetingStartTime;
    private TextView TvMeetingPassword;
    private TextView TvMeetingId;
    private ListView lvSpeech;
    private LinearLayout llMeetingInfo;

    // Read from the intent extra "mode" with default 1; only mode 2 reads the host and session
    // from the intent.
    private int meetingStartMode = 1; /// 入会方式 1 呼叫，2 会议搜索加入
    // Message ids for timerHandler's switch; they must stay distinct, because
    // removeMessages(removeToolViewID) in onTouchEvent cancels by id.
    private final int timerID = 100;
    private final int exitMessageID = 200;
    private final int removeToolViewID = 500;
    private final int runStartTimeCode = 800;
    private final int keepMessageID = 300;
    private final int getNotificationID = 400;

    private final int UpdateSpeechListView = 600;
    private final int isNetworkConnectedCode = 700;

    // Flipped on every switchPreview call; myOnStart resets it to false, so the first call shrinks
    // the preview to 1x1 and leaves it true.
    private boolean isPreview;
    // These latches make the repeated joined notifications, one every 200 ms, start playback,
    // upload and the keep-alive loop only once each.
    private boolean playUrlIsOK;
    private boolean uploadUrlIsOK;
    private boolean keepIsStart;

    // Arms the double-back exit; exitMessageID clears it 2 s after the first press.
    private boolean isBackPressed = false;

    // Sent with responseMeeting_v1 and responseKeep; it is not reassigned anywhere in this class.
    private String identify = "undefine";
    private Object syncObj = new Object();
    // The timerID case acts only on queryInvite, acceptInvite and joinMeeting; the values
    // DoGetNotification and meetingIsOK make it do nothing.
    private String curStatus = "queryInvite";

    // interactPasswd is passed to joinMeeting_v1, and both passwords are refreshed from the
    // calling and join-state notifications.
    private String interactPasswd = "";
    private String watchPasswd = "";
    private String meetingHost = "";
    // The member chosen as the new speaker; Success for controlSpeech reuses it to cancel that
    // member's speech request, so it must keep its value until the reply arrives.
    private String OtherUid;

    // Nulled by dealLeaveMessage; every loop reschedules through this field, so once it is null,
    // messages already queued run one last time and are not posted again.
    Handler timerHandler = null;
    // Taken from the intent extra and null when the extra is absent; joinMeeting_v1 is sent only
    // while it is null.
    public String inputPassword = "";
    private String hostId = "";
    // Recomputed from each notification by comparing the stored user GUID with hostId; it controls
    // the meeting clock and the toolbar's host controls.
    private Boolean isHost = false;
    // Shared by the toolbar fullscreen button and the list dialog's size button, so either one
    // flips the state the other will send next.
    private Boolean isFull = false;
    private boolean isInteraction = false;
    private boolean isRequestSpeech = false;
    // speechBeanList is rebuilt from every notification; the refresh loop copies its reference
    // into adapterSpeechBeanList, which item clicks index into.
    private List<SpeechBean> speechBeanList;
    private List<SpeechBean> adapterSpeechBeanList;
    private AsyncInvokeHandler asyncInvokeHandler;
    private AlertDialog netDialog;
    private AdapterMeetingSpeech adapterMeetingSpeech;
    private String MeetingName = "";
    private String MeetingStartTime = "";
    private String MeetingPassword = "";

    // Main statuses that lead to joining; dealNotificationMessage checks membership after ruling
    // out "calling".
    private void initMeetStatus() {
        meetStatus = new ArrayList();
        meetStatus.add("accept");
        meetStatus.add("disconnect");
        meetStatus.add("left");
    }

    // The order matters here: views and adapter first, then the status list, then both handlers,
    // and only then myOnStart, whose initIntent posts the first poll to timerHandler.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//状态栏

        setContentView(R.layout.activity_meeting);
        Log.i(TAG, "litao onCreate");
        lvSpeech = (ListView) findViewById(R.id.lv_speech);
        TvMeetingName = (TextView) findViewById(R.id.tv_meeting_name);
        TvMeetingStartTime = (TextView) findViewById(R.id.tv_meeting_start_time);
        TvMeetingId = (TextView) findViewById(R.id.tv_meeting_id);
        TvMeetingPassword = (TextView) findViewById(R.id.tv_meeting_password);
        llMeetingInfo = (LinearLayout) findViewById(R.id.ll_meeting_info);
        // The adapter starts with no data; the UpdateSpeechListView loop supplies a list every 2 s
        // once notifications have arrived.
        adapterMeetingSpeech = new AdapterMeetingSpeech(null, this);
        lvSpeech.setAdapter(adapterMeetingSpeech);
        lvSpeech.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read from the list the adapter currently shows.
                List<SpeechBean> speechBeanList = adapterSpeechBeanList;
                // Only members whose attendance status is "joined" can be picked as speaker.
                if (!speechBeanList.get(position).getAttendanceStatus().equals("joined")) {
                    return;
                }
                // A row other than the top one that is already speaking is ignored.
                if (position != 0 && speechBeanList.get(position).getSpeech()) {
                    return;
                }
                // With a single member there is nobody to hand the floor to.
                if (speechBeanList.size() == 1) {
                    return;
                }
                // Row 0 is where the refresh loop places the current speaker, so for it the dialog
                // opens only if some other row is marked speaking.
                if (position == 0) {
                    for (int i = 1; i < speechBeanList.size(); i++) {
                        if (speechBeanList.get(i).getSpeech()) {
                            OtherUid = speechBeanList.get(position).getId();
                            showInfoDialog(MeetingActivity.this, "操作", "您确定要指定" + speechBeanList.get(position).getName() + "发言", OtherUid);
                            return;
                        }
                    }
                } else {
                    // Any other joined, non-speaking row always opens the confirm dialog.
                    OtherUid = speechBeanList.get(position).getId();
                    showInfoDialog(MeetingActivity.this, "操作", "您确定要指定" + speechBeanList.get(position).getName() + "发言", OtherUid);
                }
            }
        });
        initMeetStatus();
        initHandler();
        myOnStart();
    }

    // Builds a per-member action dialog: the size button appears only for row 0, and the speech
    // button is wired to controlSpeech for the member at position.
    public void showInfoList(final int position) {
        final AlertDialog listDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_list_item, null);
        Button btn_size = view.findViewById(R.id.btn_size);
        if (position == 0) {
            btn_size.setVisibility(View.VISIBLE);
        } else {
            btn_size.setVisibility(View.GONE);
        }
        btn_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared isFull and requests fullscreen for the member at position
                // rather than for the local user.
                isFull = !isFull;
                HttpFunction.getInstance().speakerFullScreen(asyncInvokeHandler, speechBeanList.get(position).getId(), "", meetingSessionId, isFull);
                listDialog.dismiss();
            }
        });
        Button btn_speech = view.findViewById(R.id.btn_speech);
        // For row 0, the speech button ends up visible if any later row is speaking and gone
        // otherwise; for other rows, or a one-member list, it keeps its layout visibility.
        if (position == 0) {
            for (int i = 1; i < speechBeanList.size(); i++) {
                // 判断是否有会员正在发言
                if (speechBeanList.get(i).getSpeech()) {
                    btn_speech.setVisibility(View.VISIBLE);
                    break;
                } else {
                    btn_speech.setVisibility(View.GONE);
                }
            }
        }
        btn_speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a list with only one member.
                if (speechBeanList.size() == 1) {
                    return;
                }
                OtherUid = speechBeanList.get(position).getId();
                // controlSpeech is sent only for joined members, although OtherUid is updated
                // either way.
                if (speechBeanList.get(position).getAttendanceStatus().equals("joined")) {
                    HttpFunction.getInstance().controlSpeech(asyncInvokeHandler, OtherUid, "", meetingSessionId, AppConfig.getInstance(MeetingActivity.this).getUserGUID(), true);
                }
            }
        });
        listDialog.setView(view);
        // The second setView call replaces the first one and sets zero spacing around the custom
        // view.
        listDialog.setView(view, 0, 0, 0, 0);
        listDialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "litao onResume");
    }

    // Reads the start mode, password and, in mode 2, the host and session number, then shows a
    // progress dialog and schedules the first poll.
    private void initIntent() {
        //get Intent param
        Intent mIntent = this.getIntent();
        if (mIntent != null) {
            meetingStartMode = mIntent.getIntExtra("mode", 1);
            Log.d(TAG, "meetingStartMode = " + meetingStartMode);
            inputPassword = mIntent.getStringExtra("meetingPassword");
            if (meetingStartMode == 2) {
                meetingHost = mIntent.getStringExtra("meetingHost");
                meetingSessionId = mIntent.getStringExtra("meetingSn");
                Log.d(TAG, String.format("meetingHost = %s, Sn:%s", meetingHost, meetingSessionId));
            }
        }

        //show progress Text
        if (meetingStartMode == 1) {
            curStatus = "DoGetNotification";
            showProgressDialog("请稍等", "正在查询会议邀请...");
        } else if (meetingStartMode == 2) {
            showProgressDialog("请稍等", "正在加入会议(join)...");
            curStatus = "DoGetNotification";
        }

        // initHandler must already have created timerHandler for this first poll to be posted 500
        // ms later.
        if (timerHandler != null) {
            timerHandler.sendEmptyMessageDelayed(getNotificationID, 500);
        }
    }

    // Reuses one ProgressDialog; if it exists but is not showing, the new title and message are
    // not applied before show().
    public void showProgressDialog(String title, String message) {
        if (MeetingActivity.this.isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    // Resets the stream latches, binds the views, shows the toolbar if flagged, sets the preview
    // size, turns the speaker on and reads the intent; initView must come first because
    // switchPreview and removeToolView use the views it sets.
    private void myOnStart() {
        playUrlIsOK = false;
        uploadUrlIsOK = false;
        keepIsStart = false;
        isPreview = false;
        initView();
        //显示工具条
        if (isCmdDisplay) {
            removeToolView();
            //创建一个新的带按钮的视图
            createToolView();
            //设置五秒倒计时消除图标定时器
            timerHandler.sendEmptyMessageDelayed(removeToolViewID, 5000);
        }
        //Preview
        switchPreview();
        AudioDeviceManager.openSpeaker(this);
        initIntent();
    }

    // On the first launch initHandler has already created timerHandler, so the block runs only
    // after dealLeaveMessage nulled it; it then rebuilds the handler and restarts polling, list
    // refresh and network checks.
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "litao OnStart");
        AudioDeviceManager.openSpeaker(this);
        if (timerHandler == null && !isFinishing()) {
            timerHandler = createTimerHandler();
            isStart = true;
            playUrlIsOK = false;
            uploadUrlIsOK = false;
            keepIsStart = false;
            timerHandler.sendEmptyMessageDelayed(getNotificationID, 500);
            timerHandler.sendEmptyMessageDelayed(UpdateSpeechListView, 2000);
            timerHandler.sendEmptyMessageDelayed(isNetworkConnectedCode, 1000);
        }
        if (timerHandler != null) {
            // The meeting clock starts 10 s after onStart, which gives the first notification time
            // to set isHost.
            timerHandler.sendEmptyMessageDelayed(runStartTimeCode, 10000);
        }
    }

    // Closes the speaker and drops both dialogs; nulling netDialog lets the network loop create a
    // fresh one if the device is still offline after resuming.
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "litao onPause");
        AudioDeviceManager.closeSpeaker(this);
        hideProgressDialog();
        if (netDialog != null) {
            netDialog.dismiss();
            netDialog = null;
        }
    }

    // Nulls the dialog after dismissing it, so the next showProgressDialog creates a new one.
    public void hideProgressDialog() {
        if (MeetingActivity.this.isFinishing()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // Creates the HTTP reply handler once, then builds timerHandler if needed and starts the
    // list-refresh and network loops.
    private void initHandler() {
        if (asyncInvokeHandler == null) {
            asyncInvokeHandler = new AsyncInvokeHandler(this) {
                @Override
                public void handleMessage(Message msg) {
                    // Any non-null "leave" reply finishes the activity, and a "keep" reply
                    // schedules the next keep-alive 5 s later, so responseKeep and this branch
                    // form a loop.
                    super.handleMessage(msg);
                    Bundle data = msg.getData();
                    String invokeType = data.getString("invokeType");
                    BaseResult result = data.getParcelable("result");
                    if (result != null) {
                        switch (invokeType) {
                            case "leave":
                                isStart = false;
                                MeetingActivity.this.finish();
                                break;
                            case "keep":
                                if (timerHandler != null) {
                                    timerHandler.sendEmptyMessageDelayed(keepMessageID, 5000);
                                }
                                break;
                        }
                    }
                }

                // Retries polling after 200 ms only when the failed call is the latest
                // getNotification serial, so a stale reply cannot start a second polling loop.
                @Override
                public void CsInteractiveError(String invokeType, int serial, BaseResult result) {
                    if ("get Notification".equals(invokeType) && serial == HttpFunction.asyncGetNotificationSerial && timerHandler != null) {
                        timerHandler.sendEmptyMessageDelayed(getNotificationID, 200);
                    }
                }

                // Success replies are routed by invokeType; only the latest notification serial
                // reaches dealNotificationMessage, which schedules the next poll itself.
                @Override
                public void Success(String invokeType, int serial, BaseResult result) {
                    Log.i(TAG, invokeType);
                    switch (invokeType) {
                        case "speech":
                            // Redraws the request icon from the local flag that toolClickListener
                            // already toggled before sending.
                            showRequestSpeech(isRequestSpeech);
                            break;
                        case "join meeting":
                            ELog.i(TAG, "joinMeeting_v1 success");
                            break;
                        case "response meeting":
                            ELog.i(TAG, "responseMeeting_v1 success");
                            break;
                        case "get Notification":
                            if (serial == HttpFunction.asyncGetNotificationSerial) {
                                if (result instanceof GetNotificationResult) {
                                    GetNotificationResult mGetNotificationResult = (GetNotificationResult) result;
                                    dealNotificationMessage(mGetNotificationResult);
                                }

                            }
                            break;
                        // After the floor has been handed over, the chosen member's speech request
                        // is withdrawn by sending requestSpeech false for OtherUid.
                        case "controlSpeech":
                            Toast.makeText(MeetingActivity.this, "更换发言人成功", Toast.LENGTH_SHORT).show();
                            //controlSpeech成功后，取消被指定者的发言申请。
                            HttpFunction.getInstance().requestSpeech(asyncInvokeHandler, OtherUid, meetingSessionId, false);
                            break;
                        case "leave":
                            break;
                        case "keep":
                            break;
                    }
                }

                @Override
                public void UnknownError(String invokeType, int serial, BaseResult result) {
                    // Same stale-serial rule as CsInteractiveError, so polling keeps going after
                    // an unknown error.
                    if ("get Notification".equals(invokeType) && serial == HttpFunction.asyncGetNotificationSerial && timerHandler != null) {
                        timerHandler.sendEmptyMessageDelayed(getNotificationID, 200);
                    }
                    switch (invokeType) {
                        case "join meeting":
                            ELog.e(TAG, "joinMeeting_v1 fail");
                            break;
                        case "response meeting":
                            ELog.e(TAG, "responseMeeting_v1 fail");
                            break;
                        default:
                            ELog.e(TAG, "invokeType:" + invokeType + " fail");
                            break;
                    }
                }
            };
        }
        // onCreate builds timerHandler here, which is why onStart does not start a second copy of
        // these loops on the first launch.
        if (timerHandler == null) {
            timerHandler = createTimerHandler();
        }
        timerHandler.sendEmptyMessageDelayed(UpdateSpeechListView, 2000);
        timerHandler.sendEmptyMessageDelayed(isNetworkConnectedCode, 1000);
    }

    // The no-argument Handler binds to the looper of the creating thread, which is the main thread
    // here, so every case may touch views.
    private Handler createTimerHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "handler " + msg.what);
                switch (msg.what) {
                    // A one-shot step posted 100 ms after a notification changes curStatus; what
                    // it sends depends on the current value of curStatus.
                    case timerID: {
                        if (curStatus.equals("queryInvite")) {
                            HttpFunction.getInstance().getNotification(asyncInvokeHandler, userId, "off", AppConfig.getInstance(null).getDeviceToken());
                        } else if (curStatus.equals("acceptInvite")) {
                            HttpFunction.getInstance().responseMeeting_v1(asyncInvokeHandler, true, userId, identify, meetingSessionId);
                        } else if (curStatus.equals("joinMeeting")) {
                            // joinMeeting_v1 is sent only when no password extra was given and the
                            // activity has not been marked as stopped or left.
                            if (inputPassword == null) {
                                if (isStart) {
                                    HttpFunction.getInstance().joinMeeting_v1(asyncInvokeHandler, userId, meetingHost, interactPasswd, meetingSessionId);
                                }
                            }
                            Log.d(TAG, String.format("sn:%s", meetingSessionId));
                        }
                        break;
                    }
                    case exitMessageID: {
                        isBackPressed = false;
                        break;
                    }
                    case keepMessageID: {
                        HttpFunction.getInstance().responseKeep(asyncInvokeHandler, userId, identify, meetingSessionId);
                        break;
                    }
                    // One poll; its reply, or its failure, schedules the next one.
                    case getNotificationID: {
                        HttpFunction.getInstance().getNotification(asyncInvokeHandler, userId, "off", AppConfig.getInstance(null).getDeviceToken());
                        break;
                    }
                    // Clears the toolbar 5 s after it was shown; flipping isCmdDisplay here keeps
                    // the flag in step with onTouchEvent.
                    case removeToolViewID: {
                        isCmdDisplay = !isCmdDisplay;
                        removeToolView();
                        break;
                    }
                    // Moves the first speaking member to the front, e.g. [A, B speaking, C]
                    // becomes [B, A, C], publishes non-empty lists to the adapter and repeats
                    // every 2 s; the reorder happens again each cycle because every notification
                    // rebuilds the list in server order.
                    case UpdateSpeechListView: {
                        if (speechBeanList != null) {
                            for (int i = 0; i < speechBeanList.size(); i++) {
                                // getSpeech can be null, and that counts as not speaking.
                                if (speechBeanList.get(i).getSpeech() != null && speechBeanList.get(i).getSpeech()) {
                                    SpeechBean speechBean = speechBeanList.get(i);
                                    speechBeanList.remove(i);
                                    speechBeanList.add(0, speechBean);
                                    break;
                                }
                            }
                            if (speechBeanList.size() > 0) {
                                adapterSpeechBeanList = speechBeanList;
                                adapterMeetingSpeech.setSpeechBeanList(speechBeanList);
                            }
                        }
                        if (timerHandler != null) {
                            timerHandler.sendEmptyMessageDelayed(UpdateSpeechListView, 2000);
                        }
                        break;
                    }
                    // Checked every second: when offline, a dialog is created if none exists or if
                    // the current one is not showing; when online, an existing dialog marks a
                    // recovery.
                    case isNetworkConnectedCode: {
                        if (!(MainApp.getInstance().isNetworkConnected(MeetingActivity.this))) {
                            if (netDialog == null) {
                                showNetDialog(MeetingActivity.this, "是否退出", "网络断开连接");
                            }
                            if (!netDialog.isShowing()) {
                                showNetDialog(MeetingActivity.this, "是否退出", "网络断开连接");
                            }
                        } else {
                            // A non-null netDialog means the connection was lost, so the streams
                            // are restarted before the dialog is cleared.
                            if (netDialog != null) {
                                onRestPlay();
                            }
                            if (netDialog != null) {
                                netDialog.dismiss();
                                netDialog.cancel();
                                netDialog = null;
                            }
                        }
                        if (timerHandler != null) {
                            timerHandler.sendEmptyMessageDelayed(isNetworkConnectedCode, 1000);
                        }
                        break;
                    }
                    // Shows the elapsed meeting time as HH:MM, dropping whole days; 90061000 ms
                    // gives day 1, hour 1, min 1 and shows 01:01. It returns without rescheduling
                    // when no start time is stored or the user is not host.
                    case runStartTimeCode: {
                        Long meetingStartTime = AppConfig.getInstance(MeetingActivity.this).getMeetingStartTime();
                        if (meetingStartTime == 0) {
                            return;
                        }
                        if (!isHost) {
                            return;
                        }
                        Long meetST = System.currentTimeMillis() - meetingStartTime;
                        long day = meetST / (24 * 60 * 60 * 1000);
                        long hour = (meetST - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                        long min = ((meetST - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000));
                        String Hour = "";
                        String Mins = "";
                        // Pads single digits with a leading zero; values of 10 or more are shown
                        // as they are.
                        if (hour >= 10) {
                            Hour = hour + "";
                        } else {
                            Hour = "0" + hour;
                        }

                        if (min >= 10) {
                            Mins = min + "";
                        } else {
                            Mins = "0" + min;
                        }
                        String mstring = "会议时长：" + Hour + ":" + Mins;
                        TvMeetingStartTime.setText(mstring);
                        if (timerHandler != null) {
                            // The clock is refreshed every 30 s only while the handler is alive.
                            timerHandler.sendEmptyMessageDelayed(runStartTimeCode, 30000);
                        }
                        break;
                    }
                }
            }
        };
    }

    // Restarts playback and upload after the network returns: the player is stopped and set up
    // again on the current URL, the surface is cycled from GONE to VISIBLE, and the encoder is
    // rebuilt only if one was running.
    private void onRestPlay() {
        if (mediaPlay == null) {
            return;
        }
        mediaPlay.stopPlay();
        mediaPlay = AVPlayer.getInstance();
        mediaPlay.setZeroLatency(1);
        mediaPlay.setPlayUrl(meetingPlayUrl);
        playView.getHolder().addCallback(playCallback);
        playView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);
        mediaPlay.setVideoSurface(playView.getHolder().getSurface());
        mediaPlay.startPlay();
        if (streamMux != null) {
            streamMux.stop();
            boolean swcodec = AppConfig.getInstance(null).useSoftwareEncoder();
            int[] bitrate = AppConfig.getVideoPara(this, "meeting");
            streamMux = new AVStreamMux2TS(this, previewView);
            streamMux.setVideoSize(bitrate[0], bitrate[1], bitrate[2], swcodec);
            streamMux.setMuxUrl(meetingUploadUrl);
            streamMux.init(true, true);
            streamMux.start();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "litao onRestart");
    }

    // Central state machine for each notification reply; it updates host and display data,
    // rebuilds the member list, acts on the main status and, except on the null and meeting-end
    // paths, schedules the next poll 200 ms later.
    private void dealNotificationMessage(GetNotificationResult msg) {
            GetNotificationResult.MeetingCallStatus meetingCallStatus = msg.getMeetingCallStatus();
            // A reply without call status is retried after 200 ms and is otherwise ignored.
            if (meetingCallStatus == null) {
                Log.d(TAG, "#######NotificationObject is NULL");
                if (timerHandler != null) {
                    timerHandler.sendEmptyMessageDelayed(getNotificationID, 200);
                }
                return;
            }
            if (meetingCallStatus.getStartTime() != null) {
                MeetingStartTime = "会议开始时间" + meetingCallStatus.getStartTime();
            } else {
                MeetingStartTime = "会议开始时间:";
            }
            MeetingName = "会议名称：" + meetingCallStatus.getMeetingTitle();
            MeetingPassword = "交互密码：" + meetingCallStatus.getInteractModePasword() + " 围观密码：" + meetingCallStatus.getWatchModePasword();

        hostId = meetingCallStatus.getHostId();

        // Assumes the stored user GUID is non-null; the result feeds the meeting clock, the
        // toolbar and the leave request.
        isHost = AppConfig.getInstance(MeetingActivity.this).getUserGUID().equals(hostId);
        // When the meeting has ended, leave is sent and the method returns before any reschedule,
        // so polling stops; the leave reply then finishes the activity.
        if (meetingCallStatus.getMeetingIsEnd()) {
                Log.d(TAG, "meeting is end");
                Log.d("leave___1", "dealNotificationMessage");
                HttpFunction.getInstance().leave(asyncInvokeHandler,userId,"",meetingSessionId,isHost);
                return;
            }
            GetNotificationResult.UserStatus userStatus = meetingCallStatus.getUserStatus();
            // createToolView reads isInteraction to choose between the interactive controls and a
            // plain hang-up button.
            isInteraction = userStatus != null && userStatus.isInteractUser();
            //据isSpeechRequest判断我是否申请了发言
            isRequestSpeech = userStatus != null && userStatus.isSpeechRequest();
            List<GetNotificationResult.UserStatus> userStatusArr = meetingCallStatus.getUserStatusArr();
            speechBeanList = new ArrayList<>();
            // One SpeechBean per user status; a NullPointerException while building an entry drops
            // only that member.
            for (int i = 0; i < userStatusArr.size(); i++) {
                try {
                    SpeechBean speechBean = new SpeechBean();
                    speechBean.setRequestSpeech(false);
                    speechBean.setSpeech(false);
                    // A null speaking flag is treated as not speaking.
                    if (userStatusArr.get(i).getSpeeching() != null && userStatusArr.get(i).getSpeeching()) {
                        speechBean.setSpeech(true);
                    }
                    if (userStatusArr.get(i).isSpeechRequest()) {
                        speechBean.setRequestSpeech(true);
                    }
                    speechBean.setAttendanceStatus(userStatusArr.get(i).getAttendanceStatus());
                    Log.i("MeetingActivity", "AttendanceStatus===" + userStatusArr.get(i).getAttendanceStatus());
                    speechBean.setId(userStatusArr.get(i).getUserId());
                    speechBean.setName(userStatusArr.get(i).getUserName());
                    speechBeanList.add(speechBean);
                } catch (NullPointerException e) {
                    Log.w(getClass().getName(), e.getMessage());
                    Log.d("speech", e.getMessage());
                }
            }
            meetingCallStatus.getHostId();
            Log.d(TAG, "isInteraction=" + isInteraction);
            //if accept

            if (meetingCallStatus.getMainStatus().equals("calling")) {
                curStatus = "acceptInvite";
                meetingHost = meetingCallStatus.getHostId();
                meetingSessionId = meetingCallStatus.getMeetingSerialNumber();
                watchPasswd = meetingCallStatus.getWatchModePasword();
                interactPasswd = meetingCallStatus.getInteractModePasword();
                Log.d(TAG, String.format("host:%s session: %s Status:%s", meetingHost, meetingSessionId, meetingCallStatus.getMainStatus()));
                showProgressDialog("请稍等", "正在响应会议邀请...");
                timerHandler.sendEmptyMessageDelayed(timerID, 100);
            } else if (meetStatus.contains(meetingCallStatus.getMainStatus())) {
                watchPasswd = meetingCallStatus.getWatchModePasword();
                interactPasswd = meetingCallStatus.getInteractModePasword();
                meetingSessionId = meetingCallStatus.getMeetingSerialNumber();
                meetingHost = meetingCallStatus.getHostId();
                Log.d(TAG, String.format("V1_MEETING_GET_NOTIFICTION_SUCCESS host:%s session: %s status:%s", meetingHost, meetingSessionId, meetingCallStatus.getMainStatus()));
                showProgressDialog("请稍等", "正在加入会议(join)...");
                curStatus = "joinMeeting";
                if (meetingCallStatus.getMainStatus().equals("left")) {
                    Log.d("leave___1", "meetStatus");
                    HttpFunction.getInstance().leave(asyncInvokeHandler,userId,"",meetingSessionId,isHost);
                }
                if (timerHandler != null) {
                    timerHandler.sendEmptyMessageDelayed(timerID, 100);
                }
            } else if (meetingCallStatus.getMainStatus().equals("joined")) {
                // The URLs are overwritten on every joined notification, but the latches keep
                // playback and upload from starting twice.
                meetingPlayUrl = meetingCallStatus.getPlayUrl();
                meetingUploadUrl = meetingCallStatus.getUploadUrl();
                meetingSessionId = meetingCallStatus.getMeetingSerialNumber();
                //Meeting is started so start render
                if (meetingPlayUrl.length() <= 8 || playUrlIsOK == true) {

                } else {
                    playUrlIsOK = true;
                    hideProgressDialog();
                    curStatus = "meetingIsOK";
                    // Surface validity is only logged; playback starts regardless, and
                    // playCallback hands the surface to the player again when it is created or
                    // changed.
                    if (playHold.getSurface().isValid()) {
                        Log.d(TAG, "meeting playHold is valid call play");
                    } else {
                        Log.d(TAG, "meeting playHold is not valid");
                    }
                    Log.i(TAG, "litao meetingPlayUrl=" + meetingPlayUrl);
                    mediaPlay = AVPlayer.getInstance();
                    mediaPlay.setZeroLatency(1);
                    mediaPlay.setPlayUrl(meetingPlayUrl);
                    mediaPlay.setVideoSurface(playView.getHolder().getSurface());
                    mediaPlay.startPlay();
                }

                if (meetingUploadUrl.length() <= 8 || uploadUrlIsOK == true) {

                } else {
                    hideProgressDialog();
                    curStatus = "meetingIsOK";
                    uploadUrlIsOK = true;
                    if (playHold.getSurface().isValid()) {
                        Log.d(TAG, "meeting playHold is valid call play");
                    } else {
                        Log.d(TAG, "meeting playHold is not valid");
                    }
                    // The encoder takes width, height and bitrate from the first three entries of
                    // the meeting video parameters and applies the current mute state at start.
                    boolean swcodec = AppConfig.getInstance(null).useSoftwareEncoder();
                    int[] bitrate = AppConfig.getVideoPara(this, "meeting");
                    streamMux = new AVStreamMux2TS(this, previewView);
                    streamMux.setVideoSize(bitrate[0], bitrate[1], bitrate[2], swcodec);
                    streamMux.setMuxUrl(meetingUploadUrl);
                    streamMux.init(true, true);
                    streamMux.start();
                    streamMux.setMute(isMute);
                }
                //Just let keep lived to server
                if (keepIsStart == false) {
                    keepIsStart = true;
                    if (timerHandler != null) {
                        timerHandler.sendEmptyMessageDelayed(keepMessageID, 5000);
                    }
                }
            } else if (meetingCallStatus.getMainStatus().equals("left")) {
                Log.d("leave___1", "551");
                HttpFunction.getInstance().leave(asyncInvokeHandler,userId, "", meetingSessionId, isHost);
            }

            if (timerHandler != null) {
                timerHandler.sendEmptyMessageDelayed(getNotificationID, 200);
            }
    }

    // Stops playback and upload in separate try blocks, so a failure in one still runs the other,
    // then clears timerHandler and turns the speaker off.
    public void dealLeaveMessage() {
        Log.d(TAG, " V1_MEETING_LEAVE_SUCCESS");
        try {
            if (mediaPlay != null) {
                mediaPlay.stopPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (streamMux != null) {
                streamMux.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        timerHandler = null;
        AudioDeviceManager.closeSpeaker(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "litao onStop");
        // dealLeaveMessage clears timerHandler, so after a stop with active playback no new timer
        // messages are scheduled until onStart builds a new handler and rejoins.
        if (mediaPlay != null) {
            dealLeaveMessage();
            isStart = false;
            mediaPlay = null;
        }
        // The toolbar overlay is removed on every stop, whether or not playback was running.
        removeToolView();
    }

    // Gates joinMeeting_v1; it is cleared on a leave reply, on stop with playback and on destroy,
    // and set again when onStart rebuilds the handler.
    private Boolean isStart = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "litao onDestroy");
        // Runs the same stream teardown that onStop may already have run.
        dealLeaveMessage();
        isStart = false;
        Log.d("leave___1", "onDestroy");
    }

    public void initView() {
        mWindow = getWindow();
        mLayoutInflater = LayoutInflater.from(this);
        // userId is read here, so every request that sends it depends on initView running first.
        userId = AppConfig.getInstance(this).getUserGUID();
        playView = (SurfaceView) findViewById(R.id.meetingPlayView);
        previewView = (SurfaceView) findViewById(R.id.meetingPreviewView);
        // The preview starts at 320x180 at (900, 50), but myOnStart's switchPreview call replaces
        // this with the 1x1 layout.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(previewViewWinWidth, previewViewWinHeight);
        param.setMargins(previewPosX, previewPosY, 0, 0);
        previewView.setLayoutParams(param);
        playHold = playView.getHolder();
        playHold.addCallback(playCallback);
        previewHold = previewView.getHolder();
        // A transparent format and Z-order on top let the preview draw over the remote video
        // surface.
        previewHold.setFormat(PixelFormat.TRANSPARENT);
        previewView.setZOrderOnTop(true);
    }

    // Non-null only while the toolbar overlay is attached to the window.
    private View toolView;

    // Inflates the toolbar overlay over the whole window, wires its buttons and shows host or
    // member controls, and interactive or watch-only controls, from the current flags.
    private void createToolView() {
        toolView = mLayoutInflater.inflate(R.layout.meeting_activity_tool, null);
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);
        Log.d(TAG, "TOOLVIEW Height :" + param);
        try {
            // If adding the overlay fails, the error is logged and the buttons are still wired on
            // the detached view.
            mWindow.addContentView(toolView, param);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        btnHangup = (ImageButton) toolView.findViewById(R.id.meeting_hangup);
        ImageButton btnHangupOnlookers = (ImageButton) toolView.findViewById(R.id.meeting_hangup_onlookers);
        btnRequestSpeech = (ImageButton) toolView.findViewById(R.id.meeting_speech);
        meetingList = (ImageButton) toolView.findViewById(R.id.meeting_list);
        meetingInvite = (ImageButton) toolView.findViewById(R.id.meeting_invite);
        meetingFull = (ImageButton) toolView.findViewById(R.id.meeting_full);
        meetingFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFull = !isFull;
                // This button sends fullscreen for the local user's own id.
                HttpFunction.getInstance().speakerFullScreen(asyncInvokeHandler, userId, "", meetingSessionId, isFull);
            }
        });
        meetingInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the package keeps the implicit action inside this app; the session
                // number and the member list go along as extras.
                Intent intent = new Intent("com.norrebex.cloudvideo.ACTION_HOW_ADDRESS");
                intent.setPackage(getPackageName());
                NewMeetingActivity.isDialogTheme = true;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("meetingSn", meetingSessionId);
                if (speechBeanList != null) {
                    // The cast works because dealNotificationMessage always assigns an ArrayList.
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) speechBeanList);
                }
                MeetingActivity.this.startActivity(intent);
            }
        });
        btnMute = (ImageButton) toolView.findViewById(R.id.meeting_mute);
        LinearLayout ll_interactive = toolView.findViewById(R.id.ll_interactive);
        // btnMute has to be looked up before this branch because showMute sets its image.
        if (isInteraction) {
            ll_interactive.setVisibility(View.VISIBLE);
            btnHangupOnlookers.setVisibility(View.GONE);
            showMute(isMute);
            showRequestSpeech(isRequestSpeech);
        } else {
            ll_interactive.setVisibility(View.GONE);
            btnHangupOnlookers.setVisibility(View.VISIBLE);
        }
        btnHangup.setOnClickListener(toolClickListener);
        btnRequestSpeech.setOnClickListener(toolClickListener);
        meetingList.setOnClickListener(toolClickListener);
        btnMute.setOnClickListener(toolClickListener);
        btnHangupOnlookers.setOnClickListener(toolClickListener);
        // Hosts get fullscreen and the member list and lose the speech-request button; non-hosts
        // also lose invite, while for hosts the invite button keeps its layout visibility.
        if (isHost) {
            meetingFull.setVisibility(View.VISIBLE);
            meetingList.setVisibility(View.VISIBLE);
            btnRequestSpeech.setVisibility(View.GONE);
            meetingFull.setVisibility(View.VISIBLE);
        } else {
            meetingFull.setVisibility(View.GONE);
            meetingList.setVisibility(View.GONE);
            meetingInvite.setVisibility(View.GONE);
            btnRequestSpeech.setVisibility(View.VISIBLE);
            meetingFull.setVisibility(View.GONE);
        }
    }

    // Paints a background bitmap scaled to the full display when the surface is created, then
    // hands the surface to the player if playback has already started.
    SurfaceHolder.Callback playCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Canvas canvas = holder.lockCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.rgb((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255)));
            Bitmap bm = null;
            // The background drawable is chosen from the app's package name.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.dayi")){
                bm = readBitmap(getResources(), R.drawable.meeting_bg_call);
            }else {
                bm = readBitmap(getResources(), R.drawable.meeting_activity_bk_call_on);
            }
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            RectF rect = new RectF(0, 0, width, height);
            canvas.drawBitmap(bm, null, rect, paint);
            holder.unlockCanvasAndPost(canvas);
            if (mediaPlay != null) {
                mediaPlay.setVideoSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mediaPlay != null) {
                mediaPlay.setVideoSurface(holder.getSurface());
            }
        }

        // Detaches the player so it no longer renders to a destroyed surface.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlay != null) {
                mediaPlay.setVideoSurface(null);
            }
        }
    };


    // Decodes a raw resource as RGB_565, 2 bytes per pixel instead of 4 for ARGB_8888, which
    // halves the bitmap's memory.
    public Bitmap readBitmap(Resources res, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        InputStream is = res.openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opts);
    }

    // Volume keys adjust the music stream with UI and a sound and are consumed; all other keys go
    // to the default handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both hang-up buttons only open the confirmation dialog; the leave request is
                // sent from its positive button.
                case R.id.meeting_hangup:
                case R.id.meeting_hangup_onlookers:
                    Log.d(TAG, "meeting_hangup");
                    leaveMeeting();
                    break;
                case R.id.meeting_speech:
                    // The local flag is flipped before the request, and Success for "speech"
                    // redraws the icon from it.
                    isRequestSpeech = !isRequestSpeech;
                    HttpFunction.getInstance().requestSpeech(asyncInvokeHandler, userId, meetingSessionId, isRequestSpeech);
                    break;
                case R.id.meeting_list:
                    // Toggles the info panel and member list; the stored meeting password is split
                    // on a comma, so "1234,5678" fills the interactive and watch fields, and fewer
                    // than two parts leaves both labels empty.
                    if (lvSpeech.getVisibility() == View.GONE) {
                        TvMeetingName.setText("会议名称：" + AppConfig.getInstance(MeetingActivity.this).getMeetingTitle());
                        TvMeetingId.setText("当前会议ID:" + userId);
                        String meetInfo = AppConfig.getInstance(MeetingActivity.this).getMeetingPass();
                        String[] meetString = meetInfo.split(",");
                        if (meetString.length > 1) {
                            TvMeetingPassword.setText("交互密码：" + meetString[0] + " 围观密码：" + meetString[1]);
                        } else {
                            TvMeetingPassword.setText("交互密码：" + "围观密码：");
                        }
                        lvSpeech.setVisibility(View.VISIBLE);
                        llMeetingInfo.setVisibility(View.VISIBLE);
                    } else {
                        lvSpeech.setVisibility(View.GONE);
                        llMeetingInfo.setVisibility(View.GONE);
                    }
                    break;
                case R.id.meeting_mute:
                    Log.d(TAG, "meeting_mute");
                    // Muting is only possible once the encoder exists, and the icon follows the
                    // new state.
                    if (streamMux != null) {
                        isMute = !isMute;
                        streamMux.setMute(isMute);
                        showMute(isMute);
                    }
                    break;
            }
        }
    };

    // The first press shows a hint and arms the exit; a second press within 2 s opens the leave
    // confirmation. If timerHandler is null, the flag stays armed.
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        if (!isBackPressed) {
            Toast.makeText(this, "再按一次回车键退出会议！", Toast.LENGTH_SHORT).show();
            this.isBackPressed = true;
            if (timerHandler != null) {
                timerHandler.sendEmptyMessageDelayed(exitMessageID, 2000);
            }
        } else {
            leaveMeeting();
        }
    }

    // Detaches the overlay from its parent and forgets it; closeAllPanels needs mWindow, which
    // initView sets.
    private void removeToolView() {
        if (toolView != null) {
            //移除已经加入到视图中的对象
            ViewGroup viewGroup = (ViewGroup) toolView.getParent();
            viewGroup.removeView(toolView);
            toolView = null;
        }
        mWindow.closeAllPanels();
    }

    // Each ACTION_DOWN toggles the toolbar: hiding it cancels the pending auto-hide, and showing
    // it rebuilds the overlay and schedules a hide 5 s later. The event is consumed only for
    // ACTION_DOWN.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent is called");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d(TAG, "onTouchEvent event down is called");
            if (isCmdDisplay) {
                //移除已经加入到视图中的对象
                if (timerHandler != null) {
                    timerHandler.removeMessages(removeToolViewID);
                    removeToolView();
                }
            } else {
                //创建一个新的带按钮的视图
                removeToolView();
                createToolView();
                if (timerHandler != null) {
                    //设置五秒倒计时消除图标定时器
                    timerHandler.sendEmptyMessageDelayed(removeToolViewID, 5000);
                }
            }
            isCmdDisplay = !isCmdDisplay;
            return true;
        }
        return false;
    }

    // Needs btnMute to be set, which happens only in createToolView.
    private void showMute(Boolean isMute) {
        if (isMute) {
            btnMute.setImageResource(R.drawable.meeting_activity_mute_xml);
        } else {
            btnMute.setImageResource(R.drawable.meeting_activity_voice_xml);
        }
    }

    // btnRequestSpeech is null until the toolbar is first built, and a "speech" reply can arrive
    // before that.
    private void showRequestSpeech(Boolean isRequestSpeech) {
        if (btnRequestSpeech != null) {
            if (isRequestSpeech) {
                btnRequestSpeech.setImageResource(R.drawable.meeting_activity_request_speech);
            } else {
                btnRequestSpeech.setImageResource(R.drawable.meeting_activity_cancel_request_speech);
            }
        }
    }

    // Leaving always goes through the confirmation dialog.
    private void leaveMeeting() {
        showSimpleDialog();
    }

    // Returns the app's launcher icon, used as the icon of the leave dialog.
    public static synchronized Drawable getBitmap(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager pm = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        Drawable mDrawable = pm.getApplicationIcon(applicationInfo);
        return mDrawable;
    }

    private ImageButton meetingFull;

    // Asks the user to confirm ending or leaving the meeting; the positive button sends leave, and
    // the non-null reply finishes the activity through asyncInvokeHandler.
    private void showSimpleDialog() {
        // This local flag shadows the field and is worked out again from the current hostId when
        // the dialog opens.
        Boolean isHost = AppConfig.getInstance(this).getUserGUID().equals(hostId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getBitmap(this));
        if (isHost) {
            builder.setTitle("结束会议");
            builder.setMessage("你确认要结束会议吗？");
        } else {
            builder.setTitle("退出会议");
            builder.setMessage("你确认要退出会议吗？");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("leave___1","setPositiveButton");
                HttpFunction.getInstance().leave(asyncInvokeHandler,userId,"",meetingSessionId,isHost);

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        try {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(lp);
            // Places the dialog at the top of the screen; a failure while setting up or showing it
            // is logged instead of thrown.
            dialog.getWindow().getAttributes().gravity = Gravity.TOP;
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.show();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    // Switches the preview between a 1x1 box and the 320x180 window, keeping a 30-pixel gap from
    // the right edge in both cases, then flips isPreview.
    private void switchPreview() {
        Log.d(TAG, "switch meeting_preview");
        previewPosX = this.getResources().getDisplayMetrics().widthPixels - previewViewWinWidth - 30;
        if (isPreview == false) {
            try {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(1, 1);
                param.setMargins(previewPosX, previewPosY, 0, 0);
                previewView.setLayoutParams(param);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        } else {
            try {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(previewViewWinWidth, previewViewWinHeight);
                param.setMargins(previewPosX, previewPosY, 0, 0);
                previewView.setLayoutParams(param);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
        isPreview = !isPreview;
    }

    // Confirm dialog for handing the floor to member id; submit sends controlSpeech with the local
    // user as the requester, and its success reply withdraws that member's speech request.
    public void showInfoDialog(Activity context, String title, String name, String id) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_info_item, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(name);
        dialog.setView(view);
        dialog.setView(view, 0, 0, 0, 0);
        final TextView btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpFunction.getInstance().controlSpeech(asyncInvokeHandler, id, "", meetingSessionId, AppConfig.getInstance(MeetingActivity.this).getUserGUID(), true);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    // Stores the new dialog in netDialog, which the network loop uses to track whether the
    // connection dropped; its button finishes the activity.
    public void showNetDialog(Activity context, String title, String name) {
        netDialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_info_item, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(name);
        final TextView btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setText("确定");
        netDialog.setView(view);
        netDialog.setView(view, 0, 0, 0, 0);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingActivity.this.finish();
                netDialog.dismiss();
            }
        });
        netDialog.show();

    }
}
