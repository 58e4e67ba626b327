/*
 * Runs a host's live broadcast screen. An AVStreamMux2TS muxer sends camera and microphone to the
 * upload URL given in the intent. The muxer is built again on each resume and stopped on pause and
 * destroy, while the mute flag is kept on the activity so it can be set again on each new muxer. A
 * repeating two-second timer asks the server for the live status and, on every sixth tick, sends a
 * keep-alive. Replies come back on csInteractiveHandler, which updates the guest count or shows
 * the stop result. A tap on the screen toggles a toolbar that hides itself again after five
 * seconds.
 */
package com.norrebex.cloudvideo.common.activity.live;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.aums.entity.live.GetLiveStatusResult;
import com.norrebex.media.AVStreamMux2TS;
import com.norrebex.util.ELog;

import org.greenrobot.eventbus.EventBus;

public class LiveHostActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LiveHostActivity";
    /**
     * Extra keys that getIntentInfo reads; only uploadUrl is checked, and the others are passed to
     * the server calls as they are.
     */
    public static final String INTENT_KEY_UPLOAD_URL = "uploadUrl";
    public static final String INTENT_KEY_ROOM_ID = "roomId";
    public static final String INTENT_KEY_USER_ID_URL = "userId";
    public static final String INTENT_KEY_PASSWORD_URL = "password";
    public static final String INTENT_KEY_IP = "ip";

    private SurfaceView previewSurfaceView;
    private TextView guestCountTextView;
    private TextView uploadStatusTextView;
    private LinearLayout toolBar;
    private ImageView switchCameraImage;
    private ImageView muteImage;
    private ImageView stopImage;
    private ImageView exitImage;

    /**
     * Null whenever no upload is running, so each use checks for null first.
     */
    private AVStreamMux2TS avMux = null;
    /**
     * Kept apart from the muxer so a mute chosen before a pause still holds after startUpload
     * builds a new muxer.
     */
    private boolean mute;
    private String uploadUrl;
    private String roomId;
    private String userId;
    private String password;
    private String ip;

    /**
     * Hides the toolbar when the message with what 0 from toggleDismissTimer arrives; onTouchEvent
     * removes that message when the user hides the toolbar by hand.
     */
    private Handler mDismissHandler = new Handler() { // for hiding controller
        public void handleMessage(Message msg) {
            try {
                toolBar.setVisibility(View.GONE);
            } catch (NullPointerException e) {
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_host);
        // When uploadUrl is missing, finish() only schedules the close, so the setup steps below
        // still run.
        getIntentInfo();
        Log.w(TAG, "create");
        initView();
        hideBottomUIMenu();
        updateView();
        // The first poll comes two seconds after creation, and then it repeats until onDestroy
        // stops it.
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Streaming stops whenever the activity leaves the foreground, and the audio mode goes
        // back to normal with the speakerphone on; onResume builds a new muxer.
        stopUpload();
        setAudioManagerMode(AudioManager.MODE_NORMAL, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startUpload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick ends the timer loop, which would otherwise keep posting itself
        // and calling the server after destroy.
        stopTimer();
        stopUpload();
    }

    private void setAudioManagerMode(int mode, boolean speakerphoneOn) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
        audioManager.setSpeakerphoneOn(speakerphoneOn);
    }

    private void initView() {
        previewSurfaceView = (SurfaceView) findViewById(R.id.previewSurfaceView);
        guestCountTextView = (TextView) findViewById(R.id.guestCountTextView);
        uploadStatusTextView = (TextView) findViewById(R.id.uploadStatusTextView);
        toolBar = (LinearLayout) findViewById(R.id.toolBar);
        ELog.i(TAG,"toolBar"+toolBar);
        switchCameraImage = (ImageView) findViewById(R.id.switchCameraImage);
        muteImage = (ImageView) findViewById(R.id.muteImage);
        stopImage = (ImageView) findViewById(R.id.stopImage);
        exitImage = (ImageView) findViewById(R.id.exitImage);

        // This package gets a different set of icons for the buttons and, below, for the exit
        // button.
        if("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)){
            switchCameraImage.setImageResource(R.drawable.icon_lens_overturn);
            stopImage.setImageResource(R.drawable.hangup);
            muteImage.setImageResource(R.drawable.meeting_activity_voice);
        }
        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
            exitImage.setImageResource(R.drawable.sc_video_icon_back);
        }

        switchCameraImage.setOnClickListener(this);
        muteImage.setOnClickListener(this);
        stopImage.setOnClickListener(this);
        exitImage.setOnClickListener(this);
    }

    private void updateView() {
        // Stays null until the first status reply arrives, and becomes null again if a reply has
        // no result; either way the text is cleared.
        if (getLiveStatusResult == null) {
            guestCountTextView.setText("");
        } else {
            guestCountTextView.setText(getLiveStatusResult.getGuestCount() + "人正在参与");
        }
    }


    private void getIntentInfo() {
        uploadUrl = getIntent().getStringExtra(INTENT_KEY_UPLOAD_URL);
        roomId = getIntent().getStringExtra(INTENT_KEY_ROOM_ID);
        userId = getIntent().getStringExtra(INTENT_KEY_USER_ID_URL);
        password = getIntent().getStringExtra(INTENT_KEY_PASSWORD_URL);
        ip = getIntent().getStringExtra(INTENT_KEY_IP);
        // Only the upload address is required; without it the host cannot stream, so the activity
        // shows an error and closes.
        if (uploadUrl == null) {
            Toast.makeText(LiveHostActivity.this, "无效的上传地址", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    protected void hideBottomUIMenu() {
        // Hides the navigation bar on every version; from API 19 the status bar is hidden too, and
        // the immersive flag keeps the bars hidden until the user swipes from the edge.
        int mUIFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= 19) {
            mUIFlag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            mUIFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            mUIFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchCameraImage:
                // Taps before the muxer exists, such as during a pause, do nothing.
                if (avMux != null) {
                    avMux.switchCamera();
                }
                break;
            case R.id.muteImage:
                // Mute state changes only while a muxer exists, so the flag and icon stay in step
                // with what was last sent to it; startUpload reapplies the flag to each new muxer
                // after resume.
                if (avMux != null) {
                    if (mute) {
                        avMux.setMute(false);
                        mute = false;
                        if("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)){
                            muteImage.setImageDrawable(getResources().getDrawable(R.drawable.meeting_activity_voice_xml));
                        }else {
                            muteImage.setImageDrawable(getResources().getDrawable(R.drawable.sc_icon_voiceon));
                        }
                    } else {
                        avMux.setMute(true);
                        mute = true;
                        if("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)){
                            muteImage.setImageDrawable(getResources().getDrawable(R.drawable.meeting_activity_mute_xml));
                        }else {
                            muteImage.setImageDrawable(getResources().getDrawable(R.drawable.sc_icon_voiceoff));
                        }
                    }
                }
                break;
            case R.id.stopImage:
                // The stop request runs in the background, so its result toast may appear after
                // finish(). The posted message carries H5_UPDATE_PAGE with data 0 for its
                // listeners.
                sendStop();
                EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.H5_UPDATE_PAGE).setData(0));
                finish();
                break;
            case R.id.exitImage:
                // Closes the screen without calling sendStop and without posting the page-update
                // message.
                finish();
                break;
            default:
                break;
        }
    }


    private void toggleDismissTimer() {
        // Removing first restarts the five-second countdown on each call, so countdowns do not
        // pile up.
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 5000);
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // ACTION_MASK removes the pointer-index bits so multi-touch events still match. Only
        // ACTION_UP toggles the toolbar.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (toolBar.getVisibility() == View.VISIBLE) {
                    toolBar.setVisibility(View.GONE);
                    mDismissHandler.removeMessages(0);
                } else {
                    toolBar.setVisibility(View.VISIBLE);
                    toggleDismissTimer();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void startUpload() {
        // Stops any muxer that is still running so that two uploads never run at once.
        stopUpload();
        // A SurfaceView's surface is destroyed when it is GONE and created again when it is
        // VISIBLE, so the preview surface comes back only after the new muxer is attached.
        this.previewSurfaceView.setVisibility(View.GONE);
        avMux = new AVStreamMux2TS(this, this.previewSurfaceView);
        avMux.setVideoSize(1280, 720, 1000000, true);
        avMux.setMuxUrl(uploadUrl);
        avMux.init(true, true);
        avMux.start();
        // Applies the kept mute flag again after start so the new stream matches the mute icon.
        avMux.setMute(mute);
        this.previewSurfaceView.setVisibility(View.VISIBLE);
    }

    private void stopUpload() {
        // The null check lets onPause, onDestroy and startUpload all call this without harm, even
        // more than once.
        if (avMux != null) {
            avMux.stop();
            avMux = null;
        }
    }

    /**
     * These values tag each async call so the handler knows how to read its result; heartbeat
     * replies fall to the default case and are ignored.
     */
    public static final String INVOKE_TYPE_STOP_LIVE = "stopLive";
    public static final String INVOKE_TYPE_HEART_BEAT = "heartBeat";
    public static final String INVOKE_TYPE_GET_STATUS = "getStatus";
    private Handler csInteractiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType) {
                case INVOKE_TYPE_GET_STATUS:
                    // The cast relies on status calls always returning a GetLiveStatusResult.
                    getLiveStatusResult = (GetLiveStatusResult) result;
                    updateView();
                    break;
                case INVOKE_TYPE_STOP_LIVE:
                    // Success means a result came back and its code is 0; a null result counts as
                    // a failure.
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(LiveHostActivity.this, "停止直播失败", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LiveHostActivity.this, "停止直播成功", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void sendStop() {
        // The handler reads this invoke type and the returned result back from the message bundle.
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().live.stopLive(userId, password, roomId, ip);
            }
        }, INVOKE_TYPE_STOP_LIVE, csInteractiveHandler);
    }

    /**
     * Written only from csInteractiveHandler and read by updateView, both on the main thread.
     */
    private GetLiveStatusResult getLiveStatusResult;

    private void sendHeartBeat() {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().live.hostKeepLive(userId, password, roomId, ip);
            }
        }, INVOKE_TYPE_HEART_BEAT, csInteractiveHandler);
    }

    private void updateLiveStatus() {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().live.getLiveStatus(roomId,ip);
            }
        }, INVOKE_TYPE_GET_STATUS, csInteractiveHandler);
    }

    /**
     * Counts down timer ticks until the next keep-alive; starting at 0 makes the first tick send
     * one.
     */
    private int heartBeatDelay = 0;
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Posting the next tick first keeps the two-second loop running.
            timerHandler.sendEmptyMessageDelayed(0, 2000);
            // Example: first tick 0 to -1 sends a keep-alive and resets to 5, then ticks go 4, 3,
            // 2, 1, 0, and the seventh tick reaches -1 again, so one keep-alive goes every 12
            // seconds.
            heartBeatDelay--;
            if (heartBeatDelay < 0) {
                sendHeartBeat();
                heartBeatDelay = 5;
            }
            // The status is asked for on every tick, so the guest count refreshes every two
            // seconds.
            updateLiveStatus();
         }
    };

    private void startTimer() {
        timerHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void stopTimer() {
        timerHandler.removeMessages(0);
    }
}
