/*
 * Runs the full-screen meeting call screen: it joins a meeting, plays the remote stream, uploads
 * the local camera stream, and gives the user meeting controls. Meeting status notifications from
 * the StateMachine arrive through meetingCallStateHandler and go to dealMeetingCallStatus. That
 * method decides whether to join, start playback and upload with AVPlayer and AVStreamMux2TS,
 * start the heartbeat, or finish. Replies from HttpFunction come back through asyncInvokeHandler,
 * keyed by the bundle's invokeType string. timerHandler runs three delayed jobs on message codes:
 * hiding the touch-toggled tool overlay, the 15-second heartbeat chain, and hiding the meeting
 * info panel. Camera and audio permissions must be granted before the views are built. onPause
 * tears both streams down, and onResume restarts them from the stored URLs.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.meeting.bean.SpeechBean;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.media.AVPlayer;
import com.norrebex.media.AVStreamMux2TS;
import com.norrebex.util.ELog;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetingCallActivity extends BaseActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Holds the fully qualified runtime class name and is used as the log tag everywhere in the
     * class.
     */
    private final String TAG = this.getClass().getName();
    /**
     * The three codes below are the Message.what values handled by timerHandler; each is removed
     * and re-posted to restart its countdown.
     */
    private static final int REMOVE_TOOL_VIEW_TIMER_ID = 1000;
    private static final int HEART_BEAT_TIMER_ID = 1001;
    private static final int HIDE_MEETING_INFO_TIMER_ID = 1002;
    /**
     * Delay in milliseconds before each heartbeat. The first one is posted when a joined status
     * arrives, and each later one only after a successful keep reply.
     */
    private final int heartBeatInterval = 15000;
    /**
     * Width, height and rate below are passed unchanged to AVStreamMux2TS.setVideoSize when upload
     * starts.
     */
    private final int videoWidth = 640;
    private final int videoHeight = 480;
    private final int videoRate = 1000000;
    /**
     * Size in pixels of the floating camera preview when it is expanded; when collapsed,
     * switchPreview shrinks it to 1x1.
     */
    private final int previewViewWinWidth = 320;
    private final int previewViewWinHeight = 180;
    /**
     * Recomputed in switchPreview as screen width minus 320 minus 30. For example, a
     * 1920-pixel-wide screen gives 1570, which keeps the preview 30 pixels from the right edge.
     */
    private int previewPosX = 900;
    private int previewPosY = 50;//窗口位置的坐标距离左上角
    private SurfaceView playView = null;
    private SurfaceView previewView = null;
    /**
     * The two URLs are kept after streams start so that onResume can restart playback and upload
     * after onPause has torn them down.
     */
    private String playUrl = null;
    private String uploadUrl = null;
    private AVPlayer player = null;
    private AVStreamMux2TS avMux = null;
    /**
     * The two flags below guard startVideoCallDisplay and startVideoCallUpload against double
     * starts. onPause clears them together with the player and muxer.
     */
    private boolean isPlaying = false;
    private boolean isUploading = false;
    /**
     * Set only by a successful start record reply and cleared by a successful stop record reply.
     * onDestroy sends stopRecord while it is still true.
     */
    private boolean isRecord = false;
    /**
     * True when the saved user GUID equals the status host id. It decides which tool buttons show
     * and whether the speech list is built.
     */
    private boolean isHost = false;
    /**
     * The inverse of the status watch-mode flag. The speech request button only shows in
     * interactive mode, and only for non-hosts.
     */
    private boolean interactiveMode = false;
    /**
     * Means the next switchPreview call collapses the preview; switchPreview flips it after each
     * call.
     */
    private boolean isPreview = false;
    private boolean isFullScreen = false;
    /**
     * Tracks whether the tool overlay is up. onTouchEvent toggles it, and the overlay auto-hide
     * timer resets it to false.
     */
    private boolean isCmdDisplay = false;
    /**
     * Ensures repeated joined notifications start only one heartbeat chain.
     */
    private boolean isHeartBeating = false;
    /**
     * Applied to the muxer when upload starts and on every mute toggle, so the mute state survives
     * a pause and resume.
     */
    private boolean isMute = false;
    private boolean isRequestSpeech = false;
    /**
     * The last per-user pattern of speech-request flags, one character per user. The host toast
     * shows only when this pattern changes.
     */
    private String lastSpeechRequestStatus = "";
    /**
     * Kept so that a newer speech request toast can cancel the one still on screen.
     */
    private Toast speechRequestToast = null;
    private LayoutInflater mLayoutInflater;
    private Window mWindow;
    private View toolView;
    private ImageButton btnPreview = null;
    private ImageButton btnMute = null;
    private ImageButton btnHangup = null;
    private ImageButton btnRequestSpeech = null;
    private ImageButton btnMeetingGuestList = null;
    private ImageButton btnMeetingInvite = null;
    private ImageButton btnMeetingFullScreen = null;
    private ImageButton meetingOnAir = null;
    private LinearLayout interactive;
    private ListView lvSpeech = null;
    private LinearLayout llMeetingInfo = null;
    private TextView TvMeetingName;
    private TextView TvMeetingId;
    private TextView TvMeetingStartTime;
    private TextView TvMeetingPassword;
    private LinearLayout MeetingOnAirTime;
    private AdapterMeetingSpeech adapterMeetingSpeech;
    /**
     * Latest status from the StateMachine, null until the first notification. While it is null,
     * most tool buttons stay hidden and the hangup button does nothing.
     */
    private GetNotificationResult.MeetingCallStatus meetingCallStatus = null;
    /**
     * Meeting start expressed on the local clock. Durations and the recording start offset are
     * measured against it.
     */
    private Date meetingCallStartTime = null;
    /**
     * Rebuilt from scratch on every status update, and only when this user is host. It is null
     * before then.
     */
    private List<SpeechBean> speechBeanList;
    /**
     * Seconds from the local meeting start to the moment the server confirmed recording started.
     */
    private long onAirStartTime = 0;
    /**
     * Recording length chosen in the picker, in milliseconds; 0 means no length is selected.
     */
    private long OnAirSelectTime = 0;

    /**
     * Runs once permissions are granted, either straight from onCreate or from
     * onRequestPermissionsResult.
     */
    private void onCreateActions() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {
        mWindow = getWindow();
        setContentView(R.layout.activity_meeting);
        mLayoutInflater = LayoutInflater.from(this);

        playView = (SurfaceView) findViewById(R.id.meetingPlayView);
        playView.setVisibility(View.GONE);

        previewView = (SurfaceView) findViewById(R.id.meetingPreviewView);
        // The translucent format and the on-top Z order make the camera surface draw above the
        // playback surface.
        previewView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        previewView.setZOrderOnTop(true);
        // Starting from true makes the first switchPreview apply the 1x1 layout, so the camera
        // surface begins as a single pixel at the top-right offset.
        isPreview = true; // expect to switch into false;
        switchPreview();

        lvSpeech = (ListView) findViewById(R.id.lv_speech);
        // The adapter starts with no data; showMeetingInfo gives it the current speechBeanList
        // each time the panel opens.
        adapterMeetingSpeech = new AdapterMeetingSpeech(null, this);
        lvSpeech.setAdapter(adapterMeetingSpeech);
        lvSpeech.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes speechBeanList. showActionUserDialog bounds-checks it
                // against the list as it is when the row is clicked.
                showActionUserDialog(position);
            }
        });
        lvSpeech.setVisibility(View.GONE);
        llMeetingInfo = (LinearLayout) findViewById(R.id.ll_meeting_info);
        TvMeetingName = (TextView) findViewById(R.id.tv_meeting_name);
        TvMeetingStartTime = (TextView) findViewById(R.id.tv_meeting_start_time);
        TvMeetingId = (TextView) findViewById(R.id.tv_meeting_id);
        TvMeetingPassword = (TextView) findViewById(R.id.tv_meeting_password);
        llMeetingInfo.setVisibility(View.GONE);
    }

    /**
     * Needs btnMute to exist, so it is only called once createToolView has run.
     */
    private void showMute(Boolean muted) {
        if (muted) {
            btnMute.setImageResource(R.drawable.meeting_activity_mute_xml);
        } else {
            btnMute.setImageResource(R.drawable.meeting_activity_voice_xml);
        }
    }

    /**
     * The null check is needed because the speech button exists only while a tool overlay has been
     * inflated.
     */
    private void showRequestSpeech(Boolean requested) {
        if (btnRequestSpeech != null) {
            if (requested) {
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
                    btnRequestSpeech.setImageResource(R.drawable.meeting_activity_request_speech);
                } else {
                    btnRequestSpeech.setImageResource(R.drawable.meeting_activity_request_speech);
                }
            } else {
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
                    btnRequestSpeech.setImageResource(R.drawable.meeting_activity_cancel_request_speech);
                } else {
                    btnRequestSpeech.setImageResource(R.drawable.meeting_activity_cancel_request_speech);
                }
            }
        }
    }

    /**
     * Shows the speech list and info panel, fills them from the latest status, and arms the
     * 5-second auto-hide. It also serves as the point where an expired recording length is noticed
     * and the on-air icon is reset.
     */
    private void showMeetingInfo() {
        long duration = 0;
        adapterMeetingSpeech.setSpeechBeanList(speechBeanList);
        lvSpeech.setVisibility(View.VISIBLE);
        llMeetingInfo.setVisibility(View.VISIBLE);
        if (meetingCallStatus != null) {
            TvMeetingName.setText("会议名称: " + meetingCallStatus.getMeetingTitle());
            TvMeetingId.setText("当前会议ID: " + meetingCallStatus.getHostId());
            try {
                // Elapsed whole seconds since the local meeting start. If meetingCallStartTime is
                // null, the exception is caught and duration stays 0.
                duration = (new Date().getTime() - meetingCallStartTime.getTime()) / 1000L;
            } catch (Exception e) {
                ELog.e(TAG, e.getMessage());
            }
            ELog.d(TAG, "{duration " + duration);
            // Shows hours and minutes only. For example, a duration of 3725 seconds gives
            // 3725/3600 = 1 and 3725%3600/60 = 2, displayed as 01:02.
            TvMeetingStartTime.setText(String.format("会议时长: %02d:%02d", duration / 3600, duration % 3600 / 60));

            // Each password is added only when it is non-empty, with a single space between them
            // when both are present.
            String strInfo = "";
            if (meetingCallStatus.getInteractModePasword() != null && !meetingCallStatus.getInteractModePasword().isEmpty())
                strInfo += "交互密码: " + meetingCallStatus.getInteractModePasword();
            if (meetingCallStatus.getWatchModePasword() != null && !meetingCallStatus.getWatchModePasword().isEmpty()) {
                if (!strInfo.isEmpty())
                    strInfo += " ";
                strInfo += "围观密码: " + meetingCallStatus.getWatchModePasword();
            }
            TvMeetingPassword.setText(strInfo);
        }

        // Removing before re-posting keeps a single pending hide message, so the panel hides 5
        // seconds after the latest open.
        if (timerHandler != null) {
            timerHandler.removeMessages(HIDE_MEETING_INFO_TIMER_ID);
            timerHandler.sendEmptyMessageDelayed(HIDE_MEETING_INFO_TIMER_ID, 5 * 1000);
        }
        if (OnAirSelectTime != 0) {
            // Compares the milliseconds recorded so far with the chosen length. For example,
            // recording started at 600 s with 5 minutes chosen: at 850 s, 250000 ≤ 300000 returns
            // early; at 901 s, 301000 goes on to reset the icon.
            if ((duration - onAirStartTime) * 1000L <= OnAirSelectTime)
                return;
            if (meetingOnAir != null) {
                if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                    meetingOnAir.setImageResource(R.drawable.onair);
                } else {
                    meetingOnAir.setImageResource(R.drawable.onair);
                }
            }
            OnAirSelectTime = 0;
        }
    }

    private void hideMeetingInfo() {
        lvSpeech.setVisibility(View.GONE);
        llMeetingInfo.setVisibility(View.GONE);
        if (timerHandler != null)
            timerHandler.removeMessages(HIDE_MEETING_INFO_TIMER_ID);
    }

    /**
     * Maps the clicked view id to a recording length in milliseconds and asks the server to start
     * recording with it. It needs meetingCallStatus to be non-null.
     */
    public void MeetingOnAirTimeOnClick(View view) {
        switch (view.getId()) {
            case R.id.MeetingOnAirTime5:
                BuildUtils.setToast(this, "开始录制");
                OnAirSelectTime = 5 * 60 * 1000;
                break;
            case R.id.MeetingOnAirTime10:
                BuildUtils.setToast(this, "开始录制");
                OnAirSelectTime = 10 * 60 * 1000;
                break;
            case R.id.MeetingOnAirTime30:
                BuildUtils.setToast(this, "开始录制");
                OnAirSelectTime = 30 * 60 * 1000;
                break;
            case R.id.MeetingOnAirTime60:
                BuildUtils.setToast(this, "开始录制");
                OnAirSelectTime = 60 * 60 * 1000;
                break;
            case R.id.MeetingOnAirTime120:
                BuildUtils.setToast(this, "开始录制");
                OnAirSelectTime = 120 * 60 * 1000;
                break;
            // Close swaps the interactive row back in, clears the selection, and returns before
            // any server request is made.
            case R.id.MeetingOnAirTimeClose:
                interactive.setVisibility(View.VISIBLE);
                MeetingOnAirTime.setVisibility(View.GONE);
                OnAirSelectTime = 0;
                return;
            default:
                break;
        }

        // Any id that reaches here, including an unknown one, sends startRecord with the current
        // OnAirSelectTime. The largest choice, 120 minutes, is 7,200,000 ms and fits in an int.
        HttpFunction.getInstance().startRecord(
                asyncInvokeHandler,
                AppConfig.getInstance(this).getUserGUID(),
                meetingCallStatus.getMeetingSerialNumber(),
                meetingCallStatus.getGroupId(),
                (int) OnAirSelectTime);
    }

    /**
     * Inflates the overlay over the whole window and shows or hides each button by role and state.
     * Hangup always shows. Mute shows once a status exists. Speech request shows only for non-host
     * interactive participants. The guest list, invite and full screen buttons show only for the
     * host. onTouchEvent calls removeToolView first, so only one overlay is attached at a time.
     */
    private void createToolView() {
        toolView = mLayoutInflater.inflate(R.layout.meeting_activity_tool, null);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Failures to attach the overlay are logged and not rethrown. The finds below still run on
        // the inflated view.
        try {
            mWindow.addContentView(toolView, params);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }

        btnHangup = (ImageButton) toolView.findViewById(R.id.meeting_hangup);
        interactive = (LinearLayout) toolView.findViewById(R.id.ll_interactive);
        MeetingOnAirTime = (LinearLayout) toolView.findViewById(R.id.MeetingOnAirTime);

        btnHangup.setVisibility(View.VISIBLE);
        btnHangup.setOnClickListener(toolViewClickListener);

        btnMute = (ImageButton) toolView.findViewById(R.id.meeting_mute);
        if (meetingCallStatus == null) {
            btnMute.setVisibility(View.GONE);
        } else {
            btnMute.setVisibility(View.VISIBLE);
            btnMute.setOnClickListener(toolViewClickListener);
            showMute(isMute);
        }

        btnRequestSpeech = (ImageButton) toolView.findViewById(R.id.meeting_speech);
        if (meetingCallStatus != null && interactiveMode && !isHost) {
            showRequestSpeech(isRequestSpeech);
            btnRequestSpeech.setVisibility(View.VISIBLE);
            btnRequestSpeech.setOnClickListener(toolViewClickListener);
        } else {
            btnRequestSpeech.setVisibility(View.GONE);
        }

        btnMeetingGuestList = (ImageButton) toolView.findViewById(R.id.meeting_list);
        btnMeetingInvite = (ImageButton) toolView.findViewById(R.id.meeting_invite);
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            btnMeetingInvite.setImageResource(R.drawable.meeting_activity_tool_add);
        }
        btnMeetingFullScreen = (ImageButton) toolView.findViewById(R.id.meeting_full);
        meetingOnAir = (ImageButton) toolView.findViewById(R.id.meetingOnAir);
        meetingOnAir.setOnClickListener(toolViewClickListener);
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            btnMeetingFullScreen.setImageResource(R.drawable.meeting_activity_tool_full);
            btnMeetingGuestList.setImageResource(R.drawable.meeting_tool_announcement);
            // The on-air icon shows its off state only while recording with a chosen length;
            // otherwise it shows the default icon.
            if (isRecord && OnAirSelectTime > 0) {
                meetingOnAir.setImageResource(R.drawable.onair_off);
            } else {
                meetingOnAir.setImageResource(R.drawable.onair);
            }
        } else {
            if (isRecord && OnAirSelectTime > 0) {
                meetingOnAir.setImageResource(R.drawable.onair_off);
            } else {
                meetingOnAir.setImageResource(R.drawable.onair);
            }
        }
        if (meetingCallStatus == null || !isHost) {
            btnMeetingGuestList.setVisibility(View.GONE);
            btnMeetingInvite.setVisibility(View.GONE);
            btnMeetingFullScreen.setVisibility(View.GONE);
        } else {
            btnMeetingGuestList.setVisibility(View.VISIBLE);
            btnMeetingGuestList.setOnClickListener(toolViewClickListener);
            btnMeetingInvite.setVisibility(View.VISIBLE);
            btnMeetingInvite.setOnClickListener(toolViewClickListener);
            btnMeetingFullScreen.setVisibility(View.VISIBLE);
            btnMeetingFullScreen.setOnClickListener(toolViewClickListener);
        }
    }

    /**
     * Dispatches HttpFunction replies by invokeType; a result code of 0 means success.
     */
    private AsyncInvokeHandler asyncInvokeHandler = new AsyncInvokeHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String type = bundle.getString("invokeType");
            BaseResult result = bundle.getParcelable("result");
            switch (type) {
                // Failing to join, or getting no result, closes the screen straight away.
                case "join meeting":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "加入会议失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                // The activity closes only when the leave request succeeds; a failed leave keeps
                // the call open.
                case "leave":
                    if (result != null && result.getResult() == 0)
                        finish();
                    break;
                // Each successful heartbeat reply posts the next one 15 seconds later, so the
                // chain is request, reply, delay, request. A failed heartbeat ends the call.
                case "keep":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "心跳失败", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        timerHandler.sendEmptyMessageDelayed(HEART_BEAT_TIMER_ID, heartBeatInterval);
                    }
                    break;
                case "controlSpeech":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "切换发言失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "speech":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "申请发言失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "kickOffMeeting":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "踢出会议失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // On success, the offset is taken on the same local clock as showMeetingInfo's
                // duration, so the two can be subtracted.
                case "start record":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "开始录制失败", Toast.LENGTH_SHORT).show();
                        if (MeetingOnAirTime != null) {
                            MeetingOnAirTime.setVisibility(View.GONE);
                        }
                    } else {
                        onAirStartTime = (new Date().getTime() - meetingCallStartTime.getTime()) / 1000L;
                        isRecord = true;
                        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                            meetingOnAir.setImageResource(R.drawable.onair_off);
                        } else {
                            meetingOnAir.setImageResource(R.drawable.onair_off);
                        }
                    }
                    break;
                case "stop record":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "停止录制失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MeetingCallActivity.this, "停止录制", Toast.LENGTH_SHORT).show();
                        onAirStartTime = 0;
                        isRecord = false;
                        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                            meetingOnAir.setImageResource(R.drawable.onair);
                        } else {
                            meetingOnAir.setImageResource(R.drawable.onair);
                        }
                    }
                    break;
            }

        }
    };
    /**
     * Shared click handler for every overlay button, told apart by comparing the clicked view with
     * the stored button fields.
     */
    private View.OnClickListener toolViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any click restarts the 5-second overlay auto-hide, but only if that timer is still
            // pending.
            if (timerHandler != null && timerHandler.hasMessages(REMOVE_TOOL_VIEW_TIMER_ID)) {
                timerHandler.removeMessages(REMOVE_TOOL_VIEW_TIMER_ID);
                timerHandler.sendEmptyMessageDelayed(REMOVE_TOOL_VIEW_TIMER_ID, 5000);
            }
            if (view == btnHangup) {
                Log.d(TAG, "hangup button clicked");
                // Without a status there is no host id or serial number to send, so hangup is
                // ignored.
                if (meetingCallStatus == null) {
                    return;
                }
                final AlertDialog leaveDialog = new AlertDialog.Builder(MeetingCallActivity.this).create();
                // The prompt wording depends on isHost, and isHost is also sent to the server with
                // the leave request.
                leaveDialog.setMessage("您确定要" + (isHost ? "解散会议" : "退出会议"));

                leaveDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                HttpFunction.getInstance().leave(asyncInvokeHandler,
                                        AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(),
                                        meetingCallStatus.getHostId(),
                                        meetingCallStatus.getMeetingSerialNumber(),
                                        isHost);
                                dialogInterface.dismiss();
                            }
                        });

                leaveDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });

                leaveDialog.show();

            } else if (view == btnMute) {
                Log.d(TAG, "mute button clicked");
                // Mute only works while uploading, because the muxer is what applies it.
                if (avMux == null)
                    return;
                isMute = !isMute;
                avMux.setMute(isMute);
                showMute(isMute);

            } else if (view == btnRequestSpeech) {
                Log.d(TAG, "speech request button clicked");
                // The flag and icon change right away, before any server reply; a failed reply
                // only shows a toast.
                isRequestSpeech = !isRequestSpeech;
                HttpFunction.getInstance()
                        .requestSpeech(asyncInvokeHandler,
                                AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(),
                                meetingCallStatus.getMeetingSerialNumber(), isRequestSpeech);
                showRequestSpeech(isRequestSpeech);

            } else if (view == btnMeetingGuestList) {
                Log.d(TAG, "meeting guest list button clicked");
                // A pending hide message means the panel is open, so the click closes it;
                // otherwise it opens.
                if (timerHandler != null && timerHandler.hasMessages(HIDE_MEETING_INFO_TIMER_ID)) {
                    timerHandler.removeMessages(HIDE_MEETING_INFO_TIMER_ID);
                    hideMeetingInfo();

                } else {
                    showMeetingInfo();
                }
                // The overlay is removed after toggling the panel so the list is not covered; its
                // pending auto-hide is cancelled first.
                if (timerHandler != null) {
                    timerHandler.removeMessages(REMOVE_TOOL_VIEW_TIMER_ID);
                }
                removeToolView();

            } else if (view == btnMeetingFullScreen) {
                Log.d(TAG, "meeting full screen button clicked");
                // Toggles locally and sends the new state along with an empty second argument; the
                // reply type is not handled in asyncInvokeHandler.
                isFullScreen = !isFullScreen;
                HttpFunction.getInstance().speakerFullScreen(
                        asyncInvokeHandler,
                        AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(),
                        "",
                        meetingCallStatus.getMeetingSerialNumber(),
                        isFullScreen);

            } else if (view == btnMeetingInvite) {
                Log.d(TAG, "meeting invite button clicked");
                // Opens the meeting activity through its action, limited to this app's package.
                // The static dialog-theme flag is set before starting it.
                Intent intent = new Intent(NewMeetingActivity.showMeetingAction);
                intent.setPackage(getPackageName());
                NewMeetingActivity.isDialogTheme = true;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("meetingSn", meetingCallStatus.getMeetingSerialNumber());
                if (speechBeanList != null) {
                    // The cast holds because dealMeetingCallStatus always builds speechBeanList as
                    // an ArrayList.
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) speechBeanList);
                }
                startActivity(intent);

            } else if (view == meetingOnAir) {
                // When not recording, the duration picker takes the interactive row's place, and
                // MeetingOnAirTimeOnClick sends the request. When recording, this stops it.
                if (!isRecord) {
                    interactive.setVisibility(View.GONE);
                    MeetingOnAirTime.setVisibility(View.VISIBLE);
                } else {
                    HttpFunction.getInstance().stopRecord(
                            asyncInvokeHandler,
                            AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(),
                            meetingCallStatus.getMeetingSerialNumber());
                }
            }
        }
    };

    /**
     * Detaches the overlay from its parent and drops the reference, so the next createToolView
     * starts fresh. The toolView null check makes repeated calls harmless.
     */
    private void removeToolView() {
        if (toolView != null) {
            ((ViewGroup) toolView.getParent()).removeView(toolView);
            toolView = null;
        }
        mWindow.closeAllPanels();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(MeetingCallActivity.this, "无法获取权限", Toast.LENGTH_SHORT).show();
                finish();
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onCreateActions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Call mode and the status monitor are set up before the permission check, so status
        // updates can arrive before the views exist. In that case the stream start methods return
        // early because the surfaces are null, but the URLs are kept for onResume.
        StateMachine.getInstance().enterCallMode();
        StateMachine.getInstance().addMonitorOfMeetingCallStatus(meetingCallStateHandler,
                0, false);

        boolean hasAudioPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        boolean hasCameraPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (hasAudioPermission && hasCameraPermission) {
            onCreateActions();

        } else {
            // Requests only the missing permissions. For example, with audio granted and camera
            // missing, size is 1 and the array holds CAMERA; with both missing, it holds
            // RECORD_AUDIO then CAMERA.
            int size = 0;
            size = (hasAudioPermission ? size : size + 1);
            size = (hasCameraPermission ? size : size + 1);
            String[] permissions = new String[size];
            if (!hasAudioPermission) {
                permissions[0] = Manifest.permission.RECORD_AUDIO;
                if (!hasCameraPermission) {
                    permissions[1] = Manifest.permission.CAMERA;
                }
            } else {
                permissions[0] = Manifest.permission.CAMERA;
            }
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
        hideBottomUIMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with removeActiveActivity in onStop so the StateMachine sees this screen as
        // active only while it is visible.
        StateMachine.getInstance().addActiveActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();

        StateMachine.getInstance().removeActiveActivity();
    }

    /**
     * Stops and drops the player and muxer and clears their flags, so onResume can start them
     * again from playUrl and uploadUrl. It also releases keep-screen-on and resets audio to normal
     * mode with the speaker on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");

        if (player != null) {
            player.stopPlay();
            player = null;
            isPlaying = false;
            Log.i(TAG, "onPause1");
        }

        if (avMux != null) {
            avMux.stop();
            avMux = null;
            isUploading = false;
            Log.i(TAG, "onPause2");
        }
        Log.i(TAG, "onPause3");
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setAudioManagerMode(AudioManager.MODE_NORMAL, true);
    }

    /**
     * Sets the system audio mode and speakerphone state through the AudioManager service.
     */
    private void setAudioManagerMode(int mode, boolean speakerOpen) {
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAudioManager.setMode(mode);
        mAudioManager.setSpeakerphoneOn(speakerOpen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isPlaying and isUploading guards make these calls no-ops when the streams are
        // already running.
        if (playUrl != null) {
            startVideoCallDisplay(playUrl);
        }
        if (uploadUrl != null) {
            startVideoCallUpload(uploadUrl);
        }
        Log.i(TAG, "playUrl:" + playUrl + " uploadUrl:" + uploadUrl);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Drives playback onto the play surface. On creation it paints a background image stretched to
     * the full display, then binds the AVPlayer singleton to the new surface and starts it. Later
     * size changes rebind the surface, and destruction detaches it without stopping the player.
     */
    private SurfaceHolder.Callback playCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // draw the background image before the stream starts
            Canvas canvas = null;
            // lockCanvas and unlockCanvasAndPost must be paired; the image stays visible until the
            // first decoded frame replaces it.
            canvas = holder.lockCanvas();
            Paint paint = new Paint();
            Bitmap bitmap;
            paint.setColor(Color.rgb((int) (255 * Math.random()), (int) (255 * Math.random()), (int) (255 * Math.random())));
            // One package name gets its own background image; every other package uses the default
            // call background.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.dayi")) {
                bitmap = readBitmap(getResources(), R.drawable.meeting_bg_call);
            } else {
                bitmap = readBitmap(getResources(), R.drawable.meeting_activity_bk_call_on);
            }
            DisplayMetrics dm = getResources().getDisplayMetrics();
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, dm.widthPixels, dm.heightPixels), paint);
            holder.unlockCanvasAndPost(canvas);

            ELog.d(TAG, "play surfaceCreated is called");
            if (playUrl != null) {
                player = AVPlayer.getInstance();
                player.setPlayUrl(playUrl);
                player.setVideoSurface(holder.getSurface());
                player.setStatusListener(new AVPlayerStatusListener());
                player.startPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (playUrl != null) {
                // When playUrl is set, player is assumed to have been created by surfaceCreated or
                // startVideoCallDisplay.
                player.setVideoSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (playUrl != null && player != null) {
                player.setVideoSurface(null);
            }
            ELog.d(TAG, "playback surfaceDestroy is called");
        }
    };

    /**
     * Stops the heartbeat and, if still recording, asks the server to stop. It then leaves call
     * mode, clears the current meeting serial number and unregisters the status monitor.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ELog.i(TAG, "destroy");
        if (timerHandler != null) {
            timerHandler.removeMessages(HEART_BEAT_TIMER_ID);
        }
        if (meetingCallStatus != null && isRecord) {
            HttpFunction.getInstance().stopRecord(
                    asyncInvokeHandler,
                    AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(),
                    meetingCallStatus.getMeetingSerialNumber());
        }
        StateMachine.getInstance().leaveCallMode();
        StateMachine.getInstance().setCurrentMeetingCallSerialNumber("");
        StateMachine.getInstance().removeMonitorOfMeetingCallStatus(meetingCallStateHandler);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch extends an open info panel by another 5 seconds.
        if (timerHandler != null && timerHandler.hasMessages(HIDE_MEETING_INFO_TIMER_ID)) {
            timerHandler.removeMessages(HIDE_MEETING_INFO_TIMER_ID);
            timerHandler.sendEmptyMessageDelayed(HIDE_MEETING_INFO_TIMER_ID, 5000);
        }
        Log.d(TAG, "onTouchEvent is called");
        // Only ACTION_DOWN toggles the overlay; other actions return false and are not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d(TAG, "onTouchEvent event down is called");
        } else {
            return false;
        }

        // A second tap while the overlay is up removes it and cancels its auto-hide. Otherwise a
        // fresh overlay is built and scheduled to hide after 5 seconds.
        if (isCmdDisplay) {
            if (timerHandler != null) {
                timerHandler.removeMessages(REMOVE_TOOL_VIEW_TIMER_ID);
                removeToolView();
            }
        } else {
            removeToolView();
            createToolView();
            if (timerHandler != null)
                timerHandler.sendEmptyMessageDelayed(REMOVE_TOOL_VIEW_TIMER_ID, 5000);
        }
        isCmdDisplay = !isCmdDisplay;
        return true;
    }

    /**
     * Volume keys adjust the media stream and show the system volume UI. Back is swallowed, so the
     * call can only be left through hangup or a status change. All other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Player callbacks only log and return 0; playback state is not tracked from them.
     */
    private class AVPlayerStatusListener implements AVPlayer.StatusListener {
        @Override
        public int onStartSuccess() {
            Log.i(TAG, "onStartSuccess");
            return 0;
        }

        @Override
        public int onStartFail() {
            Log.i(TAG, "onStartFail");
            return 0;
        }

        @Override
        public int onUpdateVideoView(long pts) {
            Log.i(TAG, "onUpdateVideoView" + pts);
            return 0;
        }

        @Override
        public int onCustomMessage(int i) {
            Log.i(TAG, "onCustomMessage i=" + i);
            return 0;
        }
    }

    /**
     * Starts the player with zero latency, then registers playCallback and cycles the view from
     * GONE to VISIBLE. surfaceCreated then binds the surface and starts the player again with it.
     * Nothing happens while already playing or before initView has run.
     */
    private void startVideoCallDisplay(String url) {
        if (isPlaying || playView == null) {
            return;
        }
        ELog.i(TAG, "start display " + url);
        isPlaying = true;
        playUrl = url;
        player = AVPlayer.getInstance();
        player.setZeroLatency(1);
        player.setPlayUrl(playUrl);
        player.setStatusListener(new AVPlayerStatusListener());
        player.startPlay();

        playView.setVisibility(View.GONE);
        playView.getHolder().addCallback(playCallback);
        playView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new muxer bound to the preview surface, configures size, rate and URL, starts it,
     * and then applies the current mute state. The view is hidden during setup and shown
     * afterwards.
     */
    private void startVideoCallUpload(String url) {
        if (isUploading || previewView == null) {
            return;
        }
        ELog.i(TAG, "start upload " + url + " this " + this);
        isUploading = true;
        previewView.setVisibility(View.GONE);
        avMux = new AVStreamMux2TS(this, previewView);
        avMux.setVideoSize(videoWidth, videoHeight, videoRate, true);
        avMux.setMuxUrl(url);
        // init must come after setVideoSize and setMuxUrl, and start must come after init.
        avMux.init(true, true);
        avMux.start();
        avMux.setMute(isMute);
        previewView.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the camera preview between a 1x1 pixel and a 320x180 window at the top-right offset.
     * For example, on a 1280-pixel-wide screen x = 1280 - 320 - 30 = 930 and y stays 50.
     */
    private void switchPreview() {
        Log.d(TAG, "switch meeting_preview");
        previewPosX = getResources().getDisplayMetrics().widthPixels - previewViewWinWidth - 30;
        if (isPreview) {
            try {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                lp.setMargins(previewPosX, previewPosY, 0, 0);
                previewView.setLayoutParams(lp);
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
            }
        } else {
            try {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(previewViewWinWidth,
                        previewViewWinHeight);
                lp.setMargins(previewPosX, previewPosY, 0, 0);
                previewView.setLayoutParams(lp);
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
            }
        }
        isPreview = !isPreview;
    }

    /**
     * Created on the activity's thread, so all three timer jobs run on the UI thread and may touch
     * views.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE_TOOL_VIEW_TIMER_ID:
                    removeToolView();
                    isCmdDisplay = false;
                    break;
                case HEART_BEAT_TIMER_ID:
                    // Heartbeats are only posted after a joined status, so meetingCallStatus is
                    // set by the time this runs. The reply re-arms the next one.
                    HttpFunction.getInstance().responseKeep(
                            asyncInvokeHandler,
                            AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(),
                            "",
                            meetingCallStatus.getMeetingSerialNumber());
                    break;
                case HIDE_MEETING_INFO_TIMER_ID:
                    hideMeetingInfo();
                    break;
            }
        }
    };

    /**
     * Unpacks the status parcelable under the "data" key and ignores messages with no bundle or no
     * status.
     */
    private Handler meetingCallStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            if (b == null) {
                ELog.d(TAG, "bundle from state machine is null");
                return;
            }
            GetNotificationResult.MeetingCallStatus status =
                    b.getParcelable("data");
            if (status == null) {
                ELog.d(TAG, "MeetingCallStatus from state machine is null");
                return;
            }
            dealMeetingCallStatus(status);
        }
    };

    /**
     * Applies one meeting status snapshot. It re-estimates the local start time, finishes if the
     * meeting has ended, and derives mode and host role. It then acts on the main status and, for
     * hosts, rebuilds the speech list and flags new speech requests.
     */
    private void dealMeetingCallStatus(GetNotificationResult.MeetingCallStatus status) {
        this.meetingCallStatus = status;

        // local start time = now - (server current time - meeting start time)
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // For example, a server start of 10:00:00 and a server current time of 10:30:00 give a
        // delta of 1,800,000 ms, so the local start is set 30 minutes before the local now. This
        // makes later durations independent of device clock offset. A parse failure keeps the
        // previous value.
        try {
            Date dNetStartTime = sdf.parse(meetingCallStatus.getStartTime());//会议开始时间戳
            Date dNetCurrentTime = sdf.parse(meetingCallStatus.getCurrentTime());//服务器当前时间戳
            long time_delta = dNetCurrentTime.getTime() - dNetStartTime.getTime();
            Date localTime = new Date();
            meetingCallStartTime = new Date(localTime.getTime() - time_delta);
        } catch (Exception ignored) {

        }
        if (meetingCallStatus == null) {
            return;
        }
        // A non-empty end time means the meeting is over, so the screen closes before any other
        // handling.
        if (meetingCallStatus.getEndTime() != null && !meetingCallStatus.getEndTime().isEmpty()) {
            finish();
            return;
        }
        interactiveMode = !meetingCallStatus.isWatchMode();
        isHost = (AppConfig.getInstance(MeetingCallActivity.this).getUserGUID().equals(
                meetingCallStatus.getHostId()));

        String mainStatus = meetingCallStatus.getMainStatus();
        if (mainStatus == null) {
            return;
        }

        // An unrecognised or missing match stays -1 and falls to the default case, which does
        // nothing.
        int status_value = -1;
        switch (mainStatus) {
            case "accept":
                status_value = 0;
                break;
            case "joined":
                status_value = 1;
                break;
            case "disconnect":
                status_value = 2;
                break;
            case "left":
                status_value = 3;
                break;
            case "kickOff":
                status_value = 4;
                break;

        }

        switch (status_value) {
            case 0:
                // Accept triggers the join request; its reply closes the screen on failure.
                HttpFunction.getInstance().joinMeeting_v1(
                        asyncInvokeHandler,
                        AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(),
                        meetingCallStatus.getHostId(), "",
                        meetingCallStatus.getMeetingSerialNumber());
                break;
            case 1:
                String url = meetingCallStatus.getPlayUrl();
                Log.i(TAG, " playUrl:" + url);
                // A URL must be longer than 10 characters to be used; shorter or null values leave
                // any earlier URL in place.
                if (url != null && url.length() > 10) {
                    playUrl = url;
                    startVideoCallDisplay(playUrl); //display another user's video
                }
                url = meetingCallStatus.getUploadUrl();
                Log.i(TAG, " uploadUrl:" + url);
                if (url != null && url.length() > 10) {
                    uploadUrl = url;
                    startVideoCallUpload(uploadUrl); //upload video to server
                }
                if (!isHeartBeating) {
                    timerHandler.sendEmptyMessageDelayed(HEART_BEAT_TIMER_ID, heartBeatInterval);
                    isHeartBeating = true;
                }
                break;
            case 2:
            case 3:
            // Disconnect, left and kick-off all close the screen.
            case 4:
                finish();
                break;
            default:
                break;
        }

        // Only hosts build the speech list and get the speech request toast.
        if (!isHost) {
            return;
        }

        boolean hasSpeechRequest = false;
        String currentSpeechRequestStatus = "";
        speechBeanList = new ArrayList<>();
        SpeechBean bean;

        if (meetingCallStatus.getUserStatusArr() != null) {
            // Only interactive users get list entries. Every user adds one character to the
            // pattern, '1' for an interactive user requesting to speak and '0' otherwise. For
            // example, three users with only the second interactive and requesting gives "010".
            for (GetNotificationResult.UserStatus userStatus : meetingCallStatus.getUserStatusArr()) {
                if (userStatus.isInteractUser()) {
                    bean = new SpeechBean();
                    bean.setRequestSpeech(false);
                    bean.setSpeech(false);
                    bean.setAttendanceStatus(userStatus.getAttendanceStatus());
                    bean.setId(userStatus.getUserId());
                    bean.setName(userStatus.getUserName());
                    if (userStatus.getSpeeching()) {
                        bean.setSpeech(true);
                    }
                    if (userStatus.isSpeechRequest()) {
                        bean.setRequestSpeech(true);
                    }
                    speechBeanList.add(bean);
                }
                if (userStatus.isInteractUser() && userStatus.isSpeechRequest()) {
                    hasSpeechRequest = true;
                    currentSpeechRequestStatus += "1";
                } else {
                    currentSpeechRequestStatus += "0";
                }
            }
        }
        // The toast shows only when some request is pending and the pattern differs from the last
        // one shown. With no pending request, the stored pattern is left as it was.
        if (hasSpeechRequest && !currentSpeechRequestStatus.equals(lastSpeechRequestStatus)) {
            lastSpeechRequestStatus = currentSpeechRequestStatus;
            if (speechRequestToast != null) {
                speechRequestToast.cancel();
            }
            speechRequestToast = Toast.makeText(this, "有会场正在申请发言，请处理", Toast.LENGTH_LONG);
            speechRequestToast.show();
        }
    }

    /**
     * Offers host actions for one list entry. Switch speaker is offered for a joined user who is
     * not speaking, or for the host itself. Kick out is offered for any joined user other than the
     * host. Cancel is always added, but the dialog is shown only if at least one real action was
     * added.
     */
    public void showActionUserDialog(final int index) {
        if (speechBeanList == null || index < 0 || index >= speechBeanList.size()) {
            return;
        }
        if (meetingCallStatus == null) {
            return;
        }
        int action_count = 0;

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("您确定要将" + speechBeanList.get(index).getName());
        // The id is captured now so the button callbacks act on this entry even if speechBeanList
        // is replaced before the click.
        final String actionUserId = speechBeanList.get(index).getId();

        if (("joined".equals(speechBeanList.get(index).getAttendanceStatus()) && !(speechBeanList.get(index).getSpeech()))
                || speechBeanList.get(index).getId().equals(AppConfig.getInstance(MeetingCallActivity.this).getUserGUID())) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "切换发言",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Sends the selected user id, the meeting serial number and this
                            // user's GUID, with true as the last flag.
                            HttpFunction.getInstance().controlSpeech(asyncInvokeHandler,
                                    actionUserId, "",
                                    meetingCallStatus.getMeetingSerialNumber(), AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(), true);
                            dialogInterface.dismiss();
                        }
                    });
            action_count++;
        }
        if ("joined".equals(speechBeanList.get(index).getAttendanceStatus()) && !speechBeanList.get(index).getId().equals(AppConfig.getInstance(MeetingCallActivity.this).getUserGUID())) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "踢出会议",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            HttpFunction.getInstance().kickoffMeeting(asyncInvokeHandler,
                                    AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(),
                                    "",
                                    meetingCallStatus.getMeetingSerialNumber(),
                                    actionUserId);
                            dialogInterface.dismiss();
                        }
                    });
            action_count++;
        }
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        if (action_count > 0) {
            dialog.show();
        }
    }

    /**
     * Shows a single-button info dialog built from dialog_info_item. Its OK button closes this
     * activity, not the passed context, and then dismisses the dialog.
     */
    public void showNetDialog(final Activity context, String Title, String name) {
        final AlertDialog netDialog;
        netDialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_info_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvTitle.setText(Title);
        tvName.setText(name);
        Button btnOk = (Button) view.findViewById(R.id.btn_submit);
        btnOk.setText("确定");
        //将自定义的布局文件设置给dialog
        netDialog.setView(view);
        // The four-argument form sets the same view with zero spacing on every side.
        netDialog.setView(view, 0, 0, 0, 0);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                netDialog.dismiss();
            }
        });
        netDialog.show();
    }

    protected void hideBottomUIMenu() {
        int uiFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            // immersive full screen, hide status bar and nav bar
            uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        else
            // hide nav bar
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Applying the flags to the decor view hides the system bars for this window.
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    /**
     * Decodes a raw resource as RGB_565, which takes 2 bytes per pixel instead of ARGB_8888's 4.
     * The purgeable and input-shareable options are deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private Bitmap readBitmap(Resources res, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = res.openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }
}
