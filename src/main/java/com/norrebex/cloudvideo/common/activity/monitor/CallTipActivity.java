/*
 * Shows a full-screen prompt for an incoming one-to-one video call or meeting call, built from the
 * launching intent's extras, and lets the user accept or reject it through background requests
 * started with AsyncInvokeAdapter. Each result arrives on asyncInvokeHandler, which closes the
 * screen on success or re-enables the buttons on failure. Ringtone and vibration run while the
 * screen is resumed and stop in onStop. Between onStart and onStop it listens to StateMachine for
 * the call's status and closes itself once the call is no longer ringing. A Timer rejects the call
 * automatically after one minute without an answer.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.jpush.JPushNotificationManager;
import com.norrebex.util.ELog;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class CallTipActivity extends BaseActivity {
    private final String TAG = getClass().getName();

    /**
     * Name of the caller, shown in the title line; loadIntentExtras requires it to be non-null
     * before the screen is filled.
     */
    private String host;
    private String callType;
    public static final String CALL_TYPE_VIDEO_CALL = "videoCall";
    public static final String CALL_TYPE_MEETING_CALL = "meetingCall";
    public static final String ACTION_SHOW_CALL_TIP = "com.norrebex.cloudvideo.ACTION_SHOW_CALL_TIP";
    public static final String ACTION_HIDE_CALL_TIP = "com.norrebex.cloudvideo.ACTION_HIDE_CALL_TIP";

    private MediaPlayer mMediaPlayer = null;
    private TextView callTitleTextView;
    private ImageButton acceptButton;
    private ImageButton rejectButton;
    /**
     * Identifies the call on the server and in the push notification. It is passed to every accept
     * and reject request and to hideVideoCallNotification, and is cleared in onDestroy.
     */
    private String callSerialNumber;
    private String meetingTitle;
    /**
     * Guarded by the activity's lock. It is set by the first button tap so later taps are ignored,
     * and cleared only when a request fails, so the user can try again.
     */
    private boolean buttonClicked;
    /**
     * Intent extra keys read by loadIntentExtras and doExitCheck.
     */
    public static final String CALL_HOST_KEY = "host";
    public static final String CALL_TYPE_KEY = "callType";
    public static final String CALL_SERIAL_NUMBER_KEY = "serialNumber";
    public static final String MEETING_TITLE_KEY = "meetingTitle";
    public static final String START_ACTIVITY_FROM_BACKGROUND_KEY = "startActivityFromBackground";
    /**
     * True when the intent says the prompt was opened while the app was in the background; after a
     * successful accept the app's own task is then moved to the front.
     */
    private boolean isStartFromBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实现状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_call_tip);
        initView();
        // The task is created here but only scheduled in onStart. If the extras are invalid, the
        // delayed finish in loadIntentExtras closes the screen long before the task's first run.
        timerTask = getTimerTask();
        // Only valid extras get a title and button listeners; otherwise the buttons do nothing and
        // the screen closes itself after two seconds.
        if (loadIntentExtras()) {
            fillContent();
            setEventListener();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A TimerTask that has been cancelled cannot be scheduled again, which is why onStop sets
        // the field to null and a fresh task is built here on later starts. Either way the first
        // run comes after 60000 ms and then every 20000 ms.
        if (timerTask != null) {
            timer.schedule(timerTask, 1 * 60 * 1000, 20 * 1000);
        } else {
            timerTask = getTimerTask();
            timer.scheduleAtFixedRate(timerTask, 1 * 60 * 1000, 20 * 1000);
        }
        // A null or unknown callType falls into the meeting branch; onStop makes the same choice,
        // so registration and removal always pair up.
        if (CALL_TYPE_VIDEO_CALL.equals(callType)) {
            StateMachine.getInstance().addMonitorOfVideoCallStatus(videoCallMonitorHandler, 0, false);
        } else {
            StateMachine.getInstance().addMonitorOfMeetingCallStatus(meetingCallMonitorHandler, 0, false);
        }
    }

    /**
     * Receives VideoCallStatus updates under the "data" key. The screen closes when the guest
     * status is anything other than "calling", or when an end time is present. For example, status
     * "calling" with end time "" keeps it open, while "calling" with any non-empty end time closes
     * it.
     */
    private Handler videoCallMonitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            GetNotificationResult.VideoCallStatus videoCallStatus =
                data.getParcelable("data");
            if (videoCallStatus != null) {
                if (!videoCallStatus.getGuestStatus().equals("calling") ||
                    (videoCallStatus.getEndTime() != null && !videoCallStatus.getEndTime().isEmpty())) {
                    ELog.i(TAG, "hide call tip activity  GuestStatus=" + videoCallStatus.getGuestStatus());
                    CallTipActivity.this.finish();
                }
            }
        }
    };

    /**
     * Same rule as the video handler, but it checks the meeting's main status instead of the guest
     * status.
     */
    private Handler meetingCallMonitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            GetNotificationResult.MeetingCallStatus meetingCallStatus =
                data.getParcelable("data");
            if (meetingCallStatus != null) {
                if (!meetingCallStatus.getMainStatus().equals("calling") ||
                    (meetingCallStatus.getEndTime() != null && !meetingCallStatus.getEndTime().isEmpty())) {
                    ELog.i(TAG, "hide call tip activity  GuestStatus=" + meetingCallStatus.getMainStatus());
                    finish();
                }
            }
        }
    };

    /**
     * Undoes everything onStart and onResume set up: sound, vibration, the status listener and the
     * pending timeout. A hidden or covered prompt therefore stops ringing and stops timing out.
     */
    @Override
    protected void onStop() {
        stopAlarm();
        stopVibrate();
        if (CALL_TYPE_VIDEO_CALL.equals(callType)) {
            StateMachine.getInstance().removeMonitorOfVideoCallStatus(videoCallMonitorHandler);
        } else {
            StateMachine.getInstance().removeMonitorOfMeetingCallStatus(meetingCallMonitorHandler);
        }
        if (timerTask != null) {
            timerTask.cancel(); // 将原任务从队列中移除
        }
        timerTask = null;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Ringing restarts on every resume. startAlarm first releases any earlier player, so repeated
     * resumes never stack two ringtones.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startAlarm();
        startVibrate();
    }

    @Override
    protected void onDestroy() {
        // Subscribers on the default EventBus receive a CALL_VIDEO message each time this screen
        // is destroyed, whichever button or path closed it.
        super.onDestroy();
        Log.i("devtrace", "CallTipActivity onDestroy");
        callSerialNumber = null;
        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>()
            .setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.CALL_VIDEO));
    }

    /**
     * 定时任务，超时关闭页面
     */
    Timer timer = new Timer();
    private TimerTask timerTask;

    /**
     * The task only posts message 1 to handler, so the reject request and finish run on the main
     * thread rather than the timer thread.
     */
    private TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                android.os.Message message = new android.os.Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                // Timeout path: it removes the notification, sends a rejectVideoCall request, and
                // closes the screen without waiting for the reply. The reply still reaches
                // asyncInvokeHandler case 1.
                hideVideoCallNotification();
                AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CSMInteractive.getInstance().rejectVideoCall(
                            AppConfig.getInstance(CallTipActivity.this).getUserGUID(), callSerialNumber);
                    }
                }, INVOKE_TYPE_REJECT_VIDEO_CALL, asyncInvokeHandler);
                CallTipActivity.this.finish();
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Closes the screen when the current intent carries ACTION_HIDE_CALL_TIP and either no call is
     * loaded yet or the intent's serial number matches the loaded one. For example, a hide intent
     * for serial "A" while showing "A" closes it; for "B" it returns false and nothing happens.
     */
    private boolean doExitCheck() {
        String action = getIntent().getAction();
        ELog.i(TAG, "onStart action " + action);
        if (action != null && action.equals(ACTION_HIDE_CALL_TIP)) {
            String serialNumber = getIntent().getStringExtra(CallTipActivity.CALL_SERIAL_NUMBER_KEY);
            if (callSerialNumber == null || serialNumber.equals(callSerialNumber)) {
                ELog.i(TAG, "hide video call tip");

                hideVideoCallNotification();
                CallTipActivity.this.finish();
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化视图，即使用findViewById初始化各个View控件对象
     */
    private void initView() {
        callTitleTextView = (TextView)findViewById(R.id.callTitle);
        acceptButton = (ImageButton)findViewById(R.id.acceptButton);
        rejectButton = (ImageButton)findViewById(R.id.rejectButton);
    }

    /**
     * Returns true only when callType is one of the two known values and both host and serial
     * number are present; a meeting call also reads its title. Every other case falls through to
     * the error toast.
     */
    private boolean loadIntentExtras() {
        callType = getIntent().getStringExtra(CallTipActivity.CALL_TYPE_KEY);
        if (callType != null && callType.equals(CallTipActivity.CALL_TYPE_VIDEO_CALL)) {
            host = getIntent().getStringExtra(CallTipActivity.CALL_HOST_KEY);
            callSerialNumber = getIntent().getStringExtra(CallTipActivity.CALL_SERIAL_NUMBER_KEY);
            isStartFromBackground =
                getIntent().getBooleanExtra(CallTipActivity.START_ACTIVITY_FROM_BACKGROUND_KEY, false);
            ELog.i(TAG, "video call " + host + " " + callSerialNumber + " isStartFromBackground " +
                isStartFromBackground);
            if (host != null && callSerialNumber != null) {
                return true;
            }
        } else if (callType != null && callType.equals(CallTipActivity.CALL_TYPE_MEETING_CALL)) {
            host = getIntent().getStringExtra(CallTipActivity.CALL_HOST_KEY);
            callSerialNumber = getIntent().getStringExtra(CallTipActivity.CALL_SERIAL_NUMBER_KEY);
            meetingTitle = getIntent().getStringExtra(CallTipActivity.MEETING_TITLE_KEY);
            isStartFromBackground =
                getIntent().getBooleanExtra(CallTipActivity.START_ACTIVITY_FROM_BACKGROUND_KEY, false);
            ELog.i(TAG, "meting call " + host + " title " + meetingTitle + " " + callSerialNumber +
                " isStartFromBackground " + isStartFromBackground);
            if (host != null && callSerialNumber != null) {
                return true;
            }
        }
        Toast.makeText(this, "参数暂不支持", Toast.LENGTH_SHORT).show();
        // The delay gives the toast time to show before the screen goes away; onCreate has already
        // returned false by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CallTipActivity.this.finish();
            }
        }, 2000);
        return false;
    }

    /**
     * 根据intent携带的参数数据填充各个视图控件对象的显示数据
     */
    private void fillContent() {
        // callType cannot be null here, because onCreate only calls this after loadIntentExtras
        // returned true.
        if (callType.equals(CALL_TYPE_VIDEO_CALL)) {
            callTitleTextView.setText(host + "邀请你进行视频通话");
        } else if (callType.equals(CALL_TYPE_MEETING_CALL)) {
            callTitleTextView.setText(host + "邀请你进行视频会议");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ELog.d(TAG, "onNewIntent " + intent);
        if (intent != null) {
            // Later getIntent calls, such as the action check in doExitCheck, see the newest
            // intent. The call fields loaded in onCreate are not reloaded.
            setIntent(intent);
        }
    }

    /**
     * Tags given to AsyncInvokeAdapter.invoke; asyncInvokeHandler matches them against the
     * "invokeType" string in each result bundle to tell which request finished.
     */
    private static final String INVOKE_TYPE_REJECT_VIDEO_CALL = "rejectVideoCall";
    private static final String INVOKE_TYPE_REJECT_MEETING_CALL = "rejectMeetingCall";
    private static final String INVOKE_TYPE_ACCEPT_VIDEO_CALL = "acceptVideoCall";
    private static final String INVOKE_TYPE_ACCEPT_MEETING_CALL = "acceptMeetingCall";

    /**
     * Moves the first running task that belongs to this package and is not rooted at
     * CallTipActivity to the front, skipping the task that holds only this prompt. If no task
     * matches, nothing happens.
     */
    private void bringAppToForeground() {
        ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(9999);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity != null && task.baseActivity.getPackageName().equals(getPackageName()) &&
                !task.baseActivity.getClassName().equals(CallTipActivity.class.getName())) {
                // 跳过以CallTipActivity为根的任务
                activityManager.moveTaskToFront(task.id, 0);
                break;
            }
        }

    }

    /**
     * Removes the JPush invite notification for this call; it does nothing when no serial number
     * is loaded.
     */
    private void hideVideoCallNotification() {
        if (callSerialNumber != null) {
            JPushNotificationManager.getInstance().hideVideoCallInviteNotification(this, callSerialNumber);
        }
    }

    /**
     * The tag string is first mapped to 0–3 (accept video, reject video, accept meeting, reject
     * meeting). Any other tag stays -1 and is ignored. A request succeeds only when the result is
     * non-null and getResult() returns 0.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseResult result;
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serialNumber = bundle.getInt("serial");
            result = bundle.getParcelable("result");

            int invokeType_ = -1; // 初始化为处理不了的invokeType
            switch (invokeType) {
            case INVOKE_TYPE_REJECT_VIDEO_CALL:
                invokeType_ = 1;
                break;
            case INVOKE_TYPE_ACCEPT_VIDEO_CALL:
                invokeType_ = 0;
                break;
            case INVOKE_TYPE_REJECT_MEETING_CALL:
                invokeType_ = 3;
                break;
            case INVOKE_TYPE_ACCEPT_MEETING_CALL:
                invokeType_ = 2;
                break;
            default:
                break;
            }
            switch (invokeType_) {
            case 0: // INVOKE_TYPE_ACCEPT_VIDEO_CALL
                // On success the prompt closes, and if it was opened from the background the app's
                // own task comes forward so the call screen is visible. On failure only the lock
                // flag is cleared and a toast is shown.
                if (result != null && result.getResult() == 0) {
                    CallTipActivity.this.finish();
                    if (isStartFromBackground) {
                        bringAppToForeground();
                    }
                } else {
                    ELog.w(TAG, "accept video call failed");
                    synchronized (CallTipActivity.this) {
                        buttonClicked = false;
                    }
                    Toast.makeText(CallTipActivity.this, "接听失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1: // INVOKE_TYPE_REJECT_VIDEO_CALL
                // A failed reject re-enables the buttons and shows a toast. A reject started from
                // the button has usually already closed the screen, however.
                if (result != null && result.getResult() == 0) {
                    CallTipActivity.this.finish();
                } else {
                    ELog.w(TAG, "reject video call failed");
                    synchronized (CallTipActivity.this) {
                        buttonClicked = false;
                    }
                    Toast.makeText(CallTipActivity.this, "挂断失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2: // INVOKE_TYPE_ACCEPT_MEETING_CALL
                if (result != null && result.getResult() == 0) {
                    CallTipActivity.this.finish();
                    if (isStartFromBackground) {
                        bringAppToForeground();
                    }
                } else {
                    ELog.w(TAG, "accept meeting call failed");
                    synchronized (CallTipActivity.this) {
                        buttonClicked = false;
                    }
                    Toast.makeText(CallTipActivity.this, "接听失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3: // INVOKE_TYPE_REJECT_MEETING_CALL
                if (result != null && result.getResult() == 0) {
                    CallTipActivity.this.finish();
                } else {
                    ELog.w(TAG, "reject meeting call failed");
                    synchronized (CallTipActivity.this) {
                        buttonClicked = false;
                    }
                    Toast.makeText(CallTipActivity.this, "挂断失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * 设置视图的事件监听
     */
    private void setEventListener() {
        // The check and set happen under one lock, so two quick taps on either button start at
        // most one request. Accept keeps the screen open until asyncInvokeHandler sees the result.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (CallTipActivity.this) {
                    if (buttonClicked) {
                        return;
                    }
                    buttonClicked = true;
                }
                hideVideoCallNotification();
                if (callType != null) {
                    if (callType.equals(CallTipActivity.CALL_TYPE_VIDEO_CALL)) {
                        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return CSMInteractive.getInstance().acceptVideoCall(
                                    AppConfig.getInstance(CallTipActivity.this).getUserGUID(), callSerialNumber);
                            }
                        }, INVOKE_TYPE_ACCEPT_VIDEO_CALL, asyncInvokeHandler);
                    } else if (callType.equals(CallTipActivity.CALL_TYPE_MEETING_CALL)) {
                        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return CSMInteractive.getInstance().acceptMeeting(
                                    AppConfig.getInstance(CallTipActivity.this).getUserGUID(), callSerialNumber);
                            }
                        }, INVOKE_TYPE_ACCEPT_MEETING_CALL, asyncInvokeHandler);
                    }
                }
            }
        });
        // Reject uses the same once-only guard as accept, but it closes the screen right after
        // sending the request instead of waiting for the result.
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (CallTipActivity.this) {
                    if (buttonClicked) {
                        return;
                    }
                    buttonClicked = true;
                }
                hideVideoCallNotification();
                if (callType != null) {
                    if (callType.equals(CallTipActivity.CALL_TYPE_VIDEO_CALL)) {
                        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return CSMInteractive.getInstance().rejectVideoCall(
                                    AppConfig.getInstance(CallTipActivity.this).getUserGUID(), callSerialNumber);
                            }
                        }, INVOKE_TYPE_REJECT_VIDEO_CALL, asyncInvokeHandler);
                    } else if (callType.equals(CallTipActivity.CALL_TYPE_MEETING_CALL)) {
                        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return CSMInteractive.getInstance().rejectMeeting(
                                    AppConfig.getInstance(CallTipActivity.this).getUserGUID(), callSerialNumber);
                            }
                        }, INVOKE_TYPE_REJECT_MEETING_CALL, asyncInvokeHandler);
                    }
                }
                CallTipActivity.this.finish();
            }
        });
    }

    /**
     * 开启铃声提示
     */
    private void startAlarm() {
        // ring tone
        stopAlarm();
        // The user's default ringtone is tried first; if no player can be created for it, the
        // bundled sound is used, and if that also fails the prompt stays silent.
        mMediaPlayer = MediaPlayer.create(this, RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE)); // 系统来电铃声
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.call_audio); // 取不到时使用应用自带铃声
        }
        if (mMediaPlayer == null) {
            return;
        }
        // The ringtone loops until stopAlarm runs. Errors from prepare and start are only printed
        // and never stop the screen from showing.
        mMediaPlayer.setLooping(true);
        try {
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启震动提示
     */
    private void startVibrate() {
        Vibrator vibrator = (Vibrator)this.getSystemService(Service.VIBRATOR_SERVICE);
        // Off 600 ms, then on 600 ms, and repeat index 0 makes the pattern loop until stopVibrate
        // cancels it.
        long[] pattern = {600, 600};
        vibrator.vibrate(pattern, 0);
    }

    /**
     * 停止震动提示
     */
    private void stopVibrate() {
        Vibrator vibrator = (Vibrator)this.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    /**
     * 停止铃声提示
     */
    private void stopAlarm() {
        // Safe to call more than once and with no player. Setting the field to null lets
        // startAlarm call this first without a second release.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        case KeyEvent.KEYCODE_BACK:
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
