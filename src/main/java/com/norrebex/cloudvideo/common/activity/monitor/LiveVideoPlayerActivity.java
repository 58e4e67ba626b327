/*
 * Plays a live camera stream full screen. When the extra is a camera serial, it asks the CSM
 * service in the background for a session and a play address. It plays that address, then sends a
 * keep-alive for the session every 10 s until the screen closes, when the session is stopped.
 * Start-play replies arrive on asyncInvokeHandler and are matched by invoke type and serial. The
 * PTZ buttons steer the camera only while held, and the record button switches raw recording to a
 * time-named mp4 on and off.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.EvmControllerPlayerViewB;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.view.EvmPlayerEventListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 直播播放：extra "playUrl" 为摄像头序列号（先向 CSM 申请直播地址并保活）或现成的播放地址；
 * "deviceID"、"stbid"，"controlPower" 为 true 时可控制云台，"isUploadCameraUrl" 为 true 时播放后截图作为摄像头封面。
 */
public class LiveVideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags start-play requests so asyncInvokeHandler can pick out their replies; the other calls
     * here pass an empty type and no handler, so their results are not read.
     */
    private static final String ASYNC_INVOKE_TYPE_START_PLAY = "ipcStartPlay";
    private static final int KEEP_PLAY_MESSAGE = 1;
    /**
     * Keep-alive period of 10000 ms; the first keep-alive goes out 10 s after playing starts and
     * each one schedules the next.
     */
    private static final int KEEP_PLAY_DELAY_MILLIS = 10000;

    private EvmControllerPlayerViewB playerView;
    private TextView recordView;
    private ImageView captureView;
    private String playSn;
    private String deviceID;
    private String stbid;
    private boolean isUploadCameraUrl;
    /**
     * Set only from a successful start-play reply; while it is non-null, keep-alives are sent and
     * onDestroy stops the session.
     */
    private String sessionId;
    /**
     * Non-null exactly while recording; the record button and onDestroy use it as the recording
     * flag.
     */
    private String recordPath;
    /**
     * Serial returned by AsyncInvokeAdapter for the start request; a reply carrying any other
     * serial is ignored.
     */
    private int startPlaySerial;

    /**
     * Gives a 14-digit local timestamp, e.g. 14:05:09 ends in 140509, used as the recording file
     * name.
     */
    public static String getDateToString(long milSecond) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(milSecond));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_monitor_live_video_player);
        String playUrl = getIntent().getStringExtra("playUrl");
        deviceID = getIntent().getStringExtra("deviceID");
        stbid = getIntent().getStringExtra("stbid");
        isUploadCameraUrl = getIntent().getBooleanExtra("isUploadCameraUrl", false);

        playerView = (EvmControllerPlayerViewB) findViewById(R.id.livePlayerViewID);
        captureView = (ImageView) findViewById(R.id.livePlayerCaptureViewID);
        recordView = (TextView) findViewById(R.id.livePlayerRecordViewID);
        recordView.setOnClickListener(this);
        findViewById(R.id.livePlayerBackViewID).setOnClickListener(this);
        // The four PTZ buttons are shown and wired only when controlPower is true.
        if (getIntent().getBooleanExtra("controlPower", false)) {
            findViewById(R.id.livePlayerPtzViewID).setVisibility(View.VISIBLE);
            setPtzTouch(R.id.livePlayerPtzUpViewID, "up");
            setPtzTouch(R.id.livePlayerPtzDownViewID, "down");
            setPtzTouch(R.id.livePlayerPtzLeftViewID, "left");
            setPtzTouch(R.id.livePlayerPtzRightViewID, "right");
        }

        if (playUrl == null || playUrl.length() == 0) {
            BuildUtils.setToast(this, "播放地址为空");
            finish();
        } else if (playUrl.contains("://")) {
            startPlay(playUrl);
        } else {
            playSn = playUrl;
            ipcStartPlay();
        }
    }

    private void ipcStartPlay() {
        // Runs the CSM request off the main thread with the signed-in user's GUID from AppConfig;
        // the reply comes back through asyncInvokeHandler.
        startPlaySerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().ipcStartPlay(playSn, AppConfig.getInstance(LiveVideoPlayerActivity.this).getUserGUID(), stbid, null, null, true);
            }
        }, ASYNC_INVOKE_TYPE_START_PLAY, asyncInvokeHandler);
    }

    private void startPlay(String url) {
        playerView.reset();
        playerView.enableKeepVideoRatio(true);
        playerView.enableLowLatency(true);
        playerView.enableRecord(true);
        playerView.enableTakeSnapshot();
        // Event 0 triggers the one-time cover screenshot, events 1 and 2 show an error or end
        // toast, and other types are ignored.
        playerView.setEvmEventListener(new EvmPlayerEventListener() {
            @Override
            public void eventListener(int type, String info) {
                switch (type) {
                    case 0:
                        if (isUploadCameraUrl) {
                            // Cleared before posting so that a repeated event 0 cannot schedule a
                            // second screenshot. The task runs 3 s later on keepHandler, so
                            // onDestroy's removeCallbacksAndMessages also drops a pending one.
                            isUploadCameraUrl = false;
                            keepHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playerView.setScreenShotBitmap(playerView, LiveVideoPlayerActivity.this, deviceID, captureView, true, false);
                                }
                            }, 3000);
                        }
                        break;
                    case 1:
                        BuildUtils.setToast(LiveVideoPlayerActivity.this, "播放错误：" + info);
                        break;
                    case 2:
                        BuildUtils.setToast(LiveVideoPlayerActivity.this, "播放结束");
                        break;
                }
            }
        });
        playerView.startPlay(url);
    }

    private void setPtzTouch(int id, final String action) {
        // Press sends the direction and release or cancel sends "stop", so the camera moves only
        // while the button is held. Returning false leaves the touch to the view's own handling.
        findViewById(id).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ptzCtrl(action);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ptzCtrl("stop");
                        break;
                }
                return false;
            }
        });
    }

    private void ptzCtrl(final String action) {
        // With direct URL playback there is no serial to steer, so nothing is sent.
        if (playSn == null) {
            return;
        }
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().ptzCtrl(playSn, action);
            }
        }, "", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.livePlayerBackViewID:
                finish();
                break;
            case R.id.livePlayerRecordViewID:
                // Starting: the evm folder under external storage is created if it is missing, and
                // the file is named <yyyyMMddHHmmss>.mp4. Stopping: the toast shows the saved path
                // before the flag is cleared.
                if (recordPath == null) {
                    String path = Environment.getExternalStorageDirectory().getPath() + "/evm";
                    if (!new File(path).exists()) {
                        new File(path).mkdir();
                    }
                    recordPath = path + "/" + getDateToString(System.currentTimeMillis()) + ".mp4";
                    playerView.startRawRecord(recordPath);
                    recordView.setText("停止");
                } else {
                    playerView.stopRawRecord();
                    BuildUtils.setToast(this, "录像已保存：" + recordPath);
                    recordPath = null;
                    recordView.setText("录像");
                }
                break;
        }
    }

    /**
     * The message data carries "serial", "result" and "invokeType"; only the current start-play
     * reply with a CSMIpcStartPlayResult is acted on.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int serial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            if (ASYNC_INVOKE_TYPE_START_PLAY.equals(bundle.getString("invokeType")) && serial == startPlaySerial
                    && result instanceof CSMIpcStartPlayResult) {
                CSMIpcStartPlayResult startPlayResult = (CSMIpcStartPlayResult) result;
                if (startPlayResult.getResult() == 0 && isDestroyed()) {
                    // The screen was closed before the reply: the session it started is stopped.
                    stopPlaySession(startPlayResult.getSessionId());
                } else if (startPlayResult.getResult() == 0) {
                    // The session id is stored before playing so onDestroy can stop it. Result 0
                    // means success here. For offline, busy and other errors a toast is shown and
                    // the screen stays open.
                    sessionId = startPlayResult.getSessionId();
                    startPlay(startPlayResult.getPlayUrl());
                    keepHandler.sendEmptyMessageDelayed(KEEP_PLAY_MESSAGE, KEEP_PLAY_DELAY_MILLIS);
                } else if (startPlayResult.isErrorDeviceOffLine()) {
                    BuildUtils.setToast(LiveVideoPlayerActivity.this, "摄像头不在线");
                } else if (startPlayResult.isErrorDeviceBusy()) {
                    BuildUtils.setToast(LiveVideoPlayerActivity.this, "设备繁忙，请稍后再试");
                } else {
                    BuildUtils.setToast(LiveVideoPlayerActivity.this, "视频播放失败");
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Keep-alive loop: each message sends one keep-alive and queues the next, until sessionId is
     * null or onDestroy removes the pending messages.
     */
    private Handler keepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == KEEP_PLAY_MESSAGE && sessionId != null) {
                // Copied so the background call uses the id read now, even if onDestroy clears the
                // field before the call runs.
                final String sid = sessionId;
                AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CSMInteractive.getInstance().ipcKeepPlay(sid);
                    }
                }, "", null);
                keepHandler.sendEmptyMessageDelayed(KEEP_PLAY_MESSAGE, KEEP_PLAY_DELAY_MILLIS);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending keep-alives and the screenshot go first so nothing reaches the server after the
        // stop. Recording is ended before the player stops. The session is then stopped and
        // cleared, and a start reply that arrives later is handled by the isDestroyed branch.
        keepHandler.removeCallbacksAndMessages(null);
        if (recordPath != null) {
            playerView.stopRawRecord();
        }
        playerView.stopPlay();
        playerView.release();
        if (sessionId != null) {
            stopPlaySession(sessionId);
            sessionId = null;
        }
        super.onDestroy();
    }

    /**
     * Takes the id as a parameter because callers pass either the stored session or one from a
     * late reply; the call is fire-and-forget and its result is not checked.
     */
    private void stopPlaySession(final String sid) {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().ipcStopPlay(sid);
            }
        }, "", null);
    }
}
