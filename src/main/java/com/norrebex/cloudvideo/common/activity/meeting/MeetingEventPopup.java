/*
 * Shows an incoming meeting invitation as a full-screen popup. It fills in the inviter's name and
 * the session id from the launch extras, then rings the default ringtone, or a bundled sound if
 * that can't be opened, in a loop. Accept closes the popup and opens MeetingActivity. Reject sends
 * a response call, and only that call's success callback stops the ringing and closes the popup.
 * An intent carrying ACTION_HIDE_MEETING_TIP closes the popup whether it arrives at creation, at
 * start or as a new intent. The single mMediaPlayer is shared by startAlarm and stopAlarm, and
 * onDestroy always releases it.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseNoStatusAppCompatActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.jpush.JPushNotificationManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;

import java.io.IOException;

public class MeetingEventPopup extends BaseNoStatusAppCompatActivity implements View.OnClickListener {

    public static final String ACTION_SHOW_MEETING_TIP = "com.norrebex.microvideocloud.ACTION_SHOW_MEETING_TIP";
    public static final String ACTION_HIDE_MEETING_TIP = "com.norrebex.microvideocloud.ACTION_HIDE_MEETING_TIP";
    private String action;
    private String sessionId;
    private static final int DelayedMediaPlayer = 10000;
    MediaPlayer mMediaPlayer = null;
    private String TAG = getClass().getName();
    private AsyncInvokeHandler asyncInvokeHandler;
    /**
     * Created on the thread that builds the activity, so startAlarm runs there and not on the
     * worker thread that posts the message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // The cast needs obj to be an Integer, which MyThread supplies as 0.
            int alertNum = (Integer) message.obj;
            startAlarm();
        }

    };

    @Override
    protected void onDestroy() {
        // Stopping here covers every path that closes the popup, including accept, which calls
        // finish without stopping the sound itself.
        stopAlarm();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed in directly because getIntent() keeps returning the launch
        // intent.
        hidMeetingTip(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = this.getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_meeting_event_popup);
        initView();
        initHandler();
        // This sets the action field that the check below reads. Calling finish here does not end
        // onCreate, so the check is what keeps a hide intent from starting the ringtone.
        hidMeetingTip(getIntent());

        // Rings for an invitation; a hide action closes the popup without ringing.
        if (!ACTION_HIDE_MEETING_TIP.equals(action)) {
            new Thread(new MyThread()).start();
        }
    }

    private void startAlarm() {
        mMediaPlayer = MediaPlayer.create(this, getSystemDefaultRingtoneUri());
        // A null result means the default ringtone couldn't be opened, so the bundled call sound
        // is tried next.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.call_audio);
        }
        //如果文件能找到 MediaPlayer就不会为null 就可以执行下面的方法
        if (null == mMediaPlayer) {
            return;
        }
        // Looping keeps it ringing until stopAlarm runs after a reject succeeds or the popup is
        // destroyed.
        mMediaPlayer.setLooping(true);
        try {
            // A failure in prepare is only logged, and start is still attempted.
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    private void stopAlarm() {
        // The null check and the reset make repeat calls harmless. For example, a successful
        // reject calls this, and then onDestroy calls it again.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private Uri getSystemDefaultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * finish() does not return from this method, so the notification step below still runs for a
     * hide intent.
     */
    private void hidMeetingTip(Intent intent) {

        action = intent.getAction();
        if (action != null) {
            if (action.equals(ACTION_HIDE_MEETING_TIP)) {
                finish();
            }
        }
        // The invite notification is only cleared when the screen is unlocked, so on the lock
        // screen it stays visible.
        if (!BuildUtils.isScreenLocked(MeetingEventPopup.this)){
            JPushNotificationManager.hideVideoCallInviteNotification(this, JPushNotificationManager.meetingCallId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        hidMeetingTip(getIntent());
    }

    public void initView() {
        TextView tvMeetingStatus = (TextView) findViewById(R.id.meeting_session_status);
        TextView tvUserInviteMsg = (TextView) findViewById(R.id.textViewMsg);
        findViewById(R.id.meeting_event_accept).setOnClickListener(this);
        findViewById(R.id.meeting_event_reject).setOnClickListener(this);
        // With no extras, sessionId stays null and both text views keep their layout text.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String name = bundle.getString("name");
            // This is kept in a field for the reject call in onClick.
            sessionId = bundle.getString("sessionId");
            tvUserInviteMsg.setText(String.format("%s邀请你加入视频会议", name));
            tvMeetingStatus.setText(sessionId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        AudioManager myAudioManager;
        myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Both volume keys are consumed here and adjust the music stream, so the default key
        // handling never sees them.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                myAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 5);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                myAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 5);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meeting_event_accept:
                // Finishing first leads to onDestroy, which stops the ringtone before the meeting
                // screen takes over.
                finish();
                Intent intent = new Intent(MeetingEventPopup.this, MeetingActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
                break;
            case R.id.meeting_event_reject:
                AppConfig config = AppConfig.getInstance(this);
                // Reject does not close the window directly; the popup closes only when the
                // "response meeting" call succeeds, and says so when the server can't be reached.
                HttpFunction.getInstance().responseMeeting_v1(asyncInvokeHandler, false, config.getUserGUID(), "undefine", sessionId);
                break;
            default:
                break;
        }
    }

    private void initHandler() {
        // The guard creates the handler only once. onCreate builds it before any click can arrive,
        // so the reject path can rely on it.
        if (asyncInvokeHandler == null) {
            asyncInvokeHandler = new AsyncInvokeHandler(this) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle data = msg.getData();
                    String invokeType = data.getString("invokeType");
                    BaseResult result = data.getParcelable("result");
                }

                @Override
                public void Success(String invokeType, int serial, BaseResult result) {
                    Log.i(TAG, invokeType);
                    switch (invokeType) {
                        case "response meeting":
                            ELog.i(TAG, "responseMeeting_v1 success");
                            stopAlarm();
                            finish();
                            break;
                        case "join meeting":
                            ELog.i(TAG, "joinMeeting_v1 success");
                            break;
                        case "controlSpeech":
                            break;
                        case "speech":
                            break;
                        case "leave":
                            break;
                        case "get Notification":
                            break;
                        case "keep":
                            break;
                        default:

                            break;
                    }
                }

                @Override
                public void CsInteractiveError(String invokeType, int serial, BaseResult result) {
                    // After a failed reject the popup stays open and keeps ringing, so the user
                    // can try again.
                    if ("response meeting".equals(invokeType)) {
                        Toast.makeText(MeetingEventPopup.this, "拒绝失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void UnknownError(String invokeType, int serial, BaseResult result) {
                    // Unknown errors are only logged, and the popup stays open either way.
                    switch (invokeType) {
                        case "response meeting":
                            ELog.e(TAG, "responseMeeting_v1 fail");
                            break;
                        case "join meeting":
                            ELog.e(TAG, "joinMeeting_v1 fail");
                            break;
                        default:
                            ELog.e(TAG, "invokeType:" + invokeType + " fail");
                            break;
                    }
                }
            };
        }
    }

    /**
     * Hands a message to the handler straight away. It adds no delay of its own.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            Message message = handler.obtainMessage();
            message.obj = 0;
            handler.sendMessage(message);
        }
    }
}
