/*
 * Plays recorded camera video full screen in one of three ways: it plays a URL passed in directly,
 * it opens a server playback session for a given time window, or it fetches the day's recorded
 * slices and lets the user pick a time on a ruler. Each server call goes through
 * AsyncInvokeAdapter with a type tag, and its reply comes back to asyncInvokeHandler, which acts
 * on it only if its serial matches asyncReportSerial, the serial of the latest request. A
 * successful start reply sets mUrlStr and sessionId, starts the player and begins a keep-alive
 * loop that repeats every 10 seconds. A successful stop reply either restarts playback at the
 * chosen time, when isRefreshStar is set, or closes the screen. Screenshots use a MediaProjection
 * requested at creation, a mirroring virtual display that draws into an ImageReader, and a
 * background SaveTask that writes a PNG.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.os.AsyncTaskCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.TimeRulePressure;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcGetReviewRangeResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.EvmProgress;
import com.norrebex.cloudvideo.util.FileUtil;
import com.norrebex.cloudvideo.util.NetSpeed;
import com.norrebex.cloudvideo.util.NetSpeedTimer;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.view.EvmPlayerEventListener;
import com.norrebex.util.view.EvmPlayerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常监控视频回看.
 */
public class BackSowingActivity extends BaseActivity implements  Handler.Callback{
    public static final String INTENT_KEY_PLAY_URL = "playUrl";//播放取设备的sn
    public static final String INTENT_KEY_HOST_IDs = "hostUserId";//设备的guid
    public static final String INTENT_KEY_DATE = "date";//回看时间
    public static final String INTENT_KEY_START = "startTime";//开始时间
    public static final String INTENT_KEY_END = "endTime";//结束时间
    /**
     * When INTENT_KEY_DATE is absent, onCreate reads the start and end keys and this address
     * instead. A non-empty address makes ipcGetReviewRange play it straight away.
     */
    public static final String INTENT_KEY_URL = "mUrlStr";//播放地址
    /**
     * Message codes for `handler`, sent from the player event listener: the first hides the
     * loading views, the second shows them again after a failed start.
     */
    private static final int HIDE_LOADING_TIP = 1;
    private static final int LOAD_FAILED_TIP = 2;

    private ImageView ivPlay, ivJY, liveVideoPlayerRecord;
    private ImageView iv_capture;
    private TextView textspeed;
    private TimeRulePressure mTimeRule;

    private CheckBox iv_gd;
    private ImageView exitImage;
    private ImageView img_gd;
    private ImageView loadingBackground;
    /**
     * A null or empty sessionId means there is no server session. The start reply sets it and the
     * stop reply resets it to "". Stop and keep-alive requests are only sent while it is
     * non-empty.
     */
    private String playSn,GUID, deviceGUID,  sessionId;
    private String mDate;
    /**
     * The stream that startPlay hands to the player. It comes from the intent or from a successful
     * start reply. When it is non-empty, onPause marks the player to be restarted on resume.
     */
    String mUrlStr = "";
    /**
     * These stay "" when a date is passed in. A non-empty end time selects the time-window mode,
     * in which showToolBar hides the ruler and the refresh button.
     */
    private String messageCenterStartTime = "";
    private String messageCenterEndTime = "";
    /**
     * The last range reply. setTime returns "" while this is null. setReviewTime searches its
     * slices for the selected time.
     */
    private CSMIpcGetReviewRangeResult mReviewRangeResult;
    // 异步调用
    private int asyncReportSerial;
    private int count = 0;
    EvmProgress myProgress;
    private ProgressBar mLoadingLayout;
    private View rl_control;
    /**
     * The ruler time in seconds of the day. It stays 0 until the ruler reports a change, and
     * setReviewTime refuses to start while it is 0.
     */
    private int selectTime = 0;
    private ImageView iv_xs;
    /**
     * True while a stop is being sent only to restart at a newly selected time. False when the
     * stop is meant to close the screen. The stop reply branches on it.
     */
    private boolean isRefreshStar = false;
    private Map<String, String> reviewTimeStartAndEnd = new HashMap<String, String>();
    /**
     * Bounds of the slice that contains selectTime, in seconds of the day, set by setReviewTime.
     */
    private int startTime;
    private int endTime;
    private boolean isSelected;
    private String date;
    private String date2;
    private boolean isCapture = false;
    private MediaProjection mMediaProjection;
    private MediaProjectionManager mMediaProjectionManager;
    private ImageReader mImageReader;

    private int mScreenDensity; // 屏幕信息
    private int mScreenWidth;   // 屏幕信息
    private int mScreenHeight;  // 屏幕信息
    private VirtualDisplay mVirtualDisplay;


    /**
     * The first time the full toolbar is shown it stays up. Every later show schedules the
     * 5-second auto-hide.
     */
    private boolean isFirstOpenActivity = true;
    /**
     * Set in onPause when a stream address was playing, so onResume knows to restart the player.
     */
    private boolean stoppedOnPause = false;
    /**
     * 用于自动隐藏工具栏
     */
    private Handler autoHideToolBarHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            autoHideToolBarHandler.removeMessages(0);
            exitImage.setVisibility(View.GONE);
            rl_control.setVisibility(View.GONE);
            iv_gd.setVisibility(View.GONE);
            mTimeRule.setVisibility(View.GONE);
            iv_xs.setVisibility(View.GONE);
        }
    };

    private EvmPlayerView EvmPlayerViewID;
    private static final int KEEP_MESSAGE_ID = 1;
    /**
     * 10 000 ms between keep-alive requests. The next tick is only scheduled after a successful
     * keep-alive reply, so the loop ends by itself after a failure or a dropped reply.
     */
    private static final int KEEP_PLAY_INTERVAL = 10 * 1000;
    private Handler timerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == KEEP_MESSAGE_ID) {
                // A session id of "" means the session was stopped, so a pending tick then sends
                // nothing.
                if (sessionId != null && sessionId.length() > 0) {
                    ipcKeepPlay(sessionId);
                }
            }
        }
    };

    private static final String ASYNC_INVOKE_TYPE_REPORT = "report";
    private static final String ASYNC_INVOKE_TYPE_StartPlay = "starplay";
    private static final String ASYNC_INVOKE_TYPE_PausePlay = "pauseplay";
    private static final String ASYNC_INVOKE_TYPE_ResumePlay = "resumeplay";
    private static final String ASYNC_INVOKE_TYPE_StopPlay = "stopplay";
    private static final String ASYNC_INVOKE_TYPE_KeepPlay = "keepplay";
    private static final String ASYNC_INVOKE_TYPE_ReviewPlay = "Reviewplay";
    /**
     * Receives each asynchronous reply as a Message whose Bundle carries the invokeType tag, the
     * request serial and the Parcelable result. Every branch first compares the serial with
     * asyncReportSerial, so only the newest request is acted on.
     */
    private Handler asyncInvokeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String strInvokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");

            switch (strInvokeType) {

                // Expects an UnBindDMSAccountResult. Code 0 shows a success toast; any other code
                // toggles the toolbar.
                case ASYNC_INVOKE_TYPE_REPORT:
                    if (serial == asyncReportSerial) {
                        if (result instanceof UnBindDMSAccountResult) {
                            UnBindDMSAccountResult unbindResult = (UnBindDMSAccountResult) result;
                            if (unbindResult != null) {
                                if (unbindResult.getResult() == 0) {
                                    BuildUtils.setToast(BackSowingActivity.this, "报警成功");
                                } else {
                                    showToolBar();
                                }
                            } else {
                                BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                            }
                        }

                    }

                    break;
                case ASYNC_INVOKE_TYPE_StartPlay:
                    if (serial == asyncReportSerial) {
                        // A null result, which the call blocks return when the request throws,
                        // passes this test and reaches the "connection to server failed" toast
                        // below. Results of other types are ignored.
                        if (result == null || result instanceof CSMIpcStartPlayResult) {
                            CSMIpcStartPlayResult reviewPlayResult = (CSMIpcStartPlayResult) result;
                            if (reviewPlayResult != null) {
                                if (reviewPlayResult.getResult() == 0) {
                                    // The address and session must be stored before startPlay,
                                    // which reads mUrlStr. The keep-alive loop starts only once a
                                    // session exists.
                                    mUrlStr = reviewPlayResult.getPlayUrl();
                                    sessionId = reviewPlayResult.getSessionId();
                                    startPlay();
                                    timerHandler.sendEmptyMessageDelayed(KEEP_MESSAGE_ID, KEEP_PLAY_INTERVAL);
                                } else {
                                    // On any failure code the loader is hidden and a message is
                                    // chosen from the device-offline or device-busy flags, with a
                                    // generic playback failure toast otherwise.
                                    myProgress.setVisibility(View.GONE);
                                    if (reviewPlayResult.isErrorDeviceOffLine()) {
                                        BuildUtils.setToast(BackSowingActivity.this, "摄像头不在线");
                                    } else if (reviewPlayResult.isErrorDeviceBusy()) {
                                        BuildUtils.setToast(BackSowingActivity.this, "设备繁忙，请稍后再试");
                                    } else {
                                        BuildUtils.setToast(BackSowingActivity.this, "视频播放失败");
                                    }
                                }
                            } else {
                                myProgress.setVisibility(View.GONE);
                                BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;
                // Resume and pause replies only switch the play button icon: pause icon after
                // resume, play icon after pause.
                case ASYNC_INVOKE_TYPE_ResumePlay:
                    if (serial == asyncReportSerial) {
                        if (result instanceof BaseResult) {
                            BaseResult reviewPlayResult = result;
                            if (reviewPlayResult != null) {
                                if (reviewPlayResult.getResult() == 0) {
                                    ivPlay.setImageResource(R.drawable.back_pause);
                                } else {
                                    BuildUtils.setToast(BackSowingActivity.this, "数据失败");
                                }
                            } else {

                                BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;
                // Only code 0 re-arms the next keep-alive tick. Any other code ends the loop
                // without a message.
                case ASYNC_INVOKE_TYPE_KeepPlay:
                    if (serial == asyncReportSerial) {
                        if (result instanceof BaseResult) {
                            BaseResult reviewPlayResult = result;
                            if (reviewPlayResult != null) {
                                if (reviewPlayResult.getResult() == 0) {
                                    timerHandler.sendEmptyMessageDelayed(KEEP_MESSAGE_ID, KEEP_PLAY_INTERVAL);
                                }

                            } else {
                                BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_PausePlay:
                    if (serial == asyncReportSerial) {
                        if (result instanceof BaseResult) {
                            BaseResult reviewPlayResult = result;
                            if (reviewPlayResult != null) {
                                if (reviewPlayResult.getResult() == 0) {
                                    ivPlay.setImageResource(R.drawable.back_play);
                                } else {
                                    BuildUtils.setToast(BackSowingActivity.this, "数据失败");
                                }
                            } else {
                                BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;
                // On code 0 the session is cleared. It then restarts at the ruler time if this
                // stop came from the refresh button, or else stops the local player and closes.
                // Any other code also clears the session and closes.
                case ASYNC_INVOKE_TYPE_StopPlay:
                    if (serial == asyncReportSerial) {
                        if (result instanceof BaseResult) {
                            BaseResult reviewPlayResult = result;
                            if (reviewPlayResult != null) {
                                if (reviewPlayResult.getResult() == 0) {
                                    sessionId = "";
                                    if (isRefreshStar) {
                                        setReviewTime();
                                    } else {
                                        isRefreshStar = false;
                                        stopPlay();
                                        finish();
                                    }
                                } else {
                                    sessionId = "";
                                    stopPlay();
                                    finish();
                                }
                            } else {
                                BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;
                // Converts each slice into a TimePart in seconds of the day and drops slices that
                // end before they start. stime tracks the earliest start among the slices kept.
                // For example, slices 08:00:00–09:00:00 and 06:30:00–07:00:00 give 28800–32400 and
                // 23400–25200, and stime falls from 28800 to 23400, where the ruler then moves.
                case ASYNC_INVOKE_TYPE_ReviewPlay:
                    if (serial == asyncReportSerial) {
                        if (result instanceof CSMIpcGetReviewRangeResult) {
                            mReviewRangeResult = (CSMIpcGetReviewRangeResult) result;
                            if (mReviewRangeResult != null) {
                                switch (mReviewRangeResult.getResult()) {
                                    case 0:
                                        if (mReviewRangeResult.getSliceCount() != 0) {
                                            List<TimeRulePressure.TimePart> list = new ArrayList<TimeRulePressure.TimePart>();
                                            int stime = 0;
                                            for (int i = 0; i < mReviewRangeResult.getSliceCount(); i++) {
                                                TimeRulePressure.TimePart part = new TimeRulePressure.TimePart();
                                                // mReviewRangeResult was assigned just above, so
                                                // setTime returns a number here rather than "",
                                                // which Integer.valueOf could not parse.
                                                part.startTime = Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getStartTime()));
                                                part.endTime = Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getEndTime()));
                                                if (part.endTime >= part.startTime) {
                                                    list.add(part);
                                                    if (i == 0) {
                                                        stime = part.startTime;
                                                    }
                                                    if (stime > part.startTime) {
                                                        stime = part.startTime;
                                                    }
                                                    if (stime > part.endTime) {
                                                        stime = part.endTime;
                                                    }
                                                }
                                            }
                                            Log.i("playback", "stime=" + stime);
                                            mTimeRule.setTimePartList(list, mDate);
                                            mTimeRule.move(stime);

                                        } else {
                                            BuildUtils.setToast(BackSowingActivity.this, "该摄像头暂无回看录像");
                                        }
                                        break;
                                    // Error code 1 means busy, 2 offline and 3 connection failure.
                                    // Any other code leaves the message empty. The background
                                    // image is shown in every error case.
                                    case 6:// DMS相关错误
                                        loadingBackground.setVisibility(ImageView.VISIBLE);
                                        int errorCode = mReviewRangeResult.getErrorCode();

                                        String errorMsg = "";

                                        switch (errorCode) {
                                            case 1:
                                                // 设备繁忙
                                                errorMsg = "设备繁忙，请稍后再试";
                                                break;
                                            case 2:
                                                // 设备不在线
                                                errorMsg = "摄像头不在线，请查看连接";
                                                break;
                                            case 3:
                                                // 连接服务器失败
                                                errorMsg = "连接失败";
                                                break;

                                        }
                                        BuildUtils.setToast(BackSowingActivity.this, errorMsg);

                                        break;
                                    default:
                                        loadingBackground.setVisibility(View.VISIBLE);
                                        BuildUtils.setToast(BackSowingActivity.this, "该摄像头暂无回看录像");
                                        break;
                                }
                                // showToolBar toggles, so two calls put exitImage back to its
                                // previous visibility. If it was visible, the second call re-shows
                                // it now that the loader is gone, which brings up the full control
                                // set.
                                myProgress.setVisibility(View.GONE);
                                showToolBar();
                                showToolBar();
                            } else {
                                BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 去掉头部
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_backsowings);
     getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadingBackground = (ImageView) findViewById(R.id.loadingBackground);
        rl_control = (View) findViewById(R.id.rl_control);

        textspeed = (TextView) findViewById(R.id.textspeed);
        ivJY = (ImageView) findViewById(R.id.iv_jy);
        // Toggles the music stream between muted and restored, judged by its current volume. The
        // icon is set to match.
        ivJY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioManager audioManager = (AudioManager) BackSowingActivity.this.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    BuildUtils.restoreMusicVolume(BackSowingActivity.this);
                    ivJY.setImageResource(R.drawable.icon_jxsy1);
                } else {
                    BuildUtils.muteMusic(BackSowingActivity.this);
                    ivJY.setImageResource(R.drawable.back_icon_jy1);
                }
            }
        });

        findViewById(R.id.screenshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the toolbar at once, before the capture is scheduled, so the controls are
                // already gone when the mirrored frame is read.
                autoHideToolBarHandler.sendEmptyMessage(0);
                startScreenShot();
            }
        });

        img_gd = (ImageView) findViewById(R.id.img_gd);
        img_gd.setBackgroundResource(R.drawable.sc_bt_suspend);

        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivPlay.setVisibility(View.GONE);

        findViewById(R.id.fast_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        findViewById(R.id.iv_quick_retreat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        EvmPlayerViewID = (EvmPlayerView)findViewById(R.id.EvmPlayerViewID);
        // Player event 0 is a successful start: the loader is hidden one second later. Event 1 is
        // a failed start: the loader is shown again. Event 2 stops raw recording and then falls
        // into the default branch.
        EvmPlayerViewID.setEvmEventListener(new EvmPlayerEventListener() {
            @Override
            public void eventListener(int event, String str) {
                switch (event) {
                    case 0:
                        handler.sendEmptyMessageDelayed(HIDE_LOADING_TIP, 1000);
                        break;
                    case 1:
                        ELog.i(getClass().getName(), "onStartFail");
                        handler.sendEmptyMessage(LOAD_FAILED_TIP);
                        break;
                    case 2:
                        EvmPlayerViewID.stopRawRecord();
                    default:
                        break;
                }
            }
        });

        myProgress = (EvmProgress) findViewById(R.id.my_progress);
        myProgress.setVisibility(View.VISIBLE);

        // The package configuration picks which background image sits behind the player while it
        // loads.
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            loadingBackground.setBackgroundResource(R.drawable.bg_kjb);
        }else{
            loadingBackground.setBackgroundResource(R.drawable.monitor_player_background);
        }
        exitImage = (ImageView) findViewById(R.id.switchCameraImage);

        iv_xs = (ImageView) findViewById(R.id.iv_xs);
        mTimeRule = (TimeRulePressure) findViewById(R.id.timeRule);

        iv_gd = (CheckBox) findViewById(R.id.iv_gd);
        iv_capture = (ImageView) findViewById(R.id.iv_capture);
        Intent intent = getIntent();
        playSn = intent.getStringExtra(INTENT_KEY_PLAY_URL);

        deviceGUID = intent.getStringExtra(INTENT_KEY_HOST_IDs);
        mDate = intent.getStringExtra(INTENT_KEY_DATE);
        // A missing date means the screen was opened for an alarm, so the time window and an
        // optional stream address are read instead.
        if (mDate == null) {
            messageCenterStartTime = intent.getStringExtra(INTENT_KEY_START);
            messageCenterEndTime = intent.getStringExtra(INTENT_KEY_END);
            mUrlStr = intent.getStringExtra(INTENT_KEY_URL);
        }
        liveVideoPlayerRecord = (ImageView) findViewById(R.id.liveVideoPlayerRecord);
        // The tag records the recording state: "stop" means not recording and "start" means
        // recording.
        liveVideoPlayerRecord.setTag("stop");
        liveVideoPlayerRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveVideoPlayerRecord.getTag().equals("stop")) {
                    // Recordings go to an evm folder on external storage, named from the current
                    // time with an .mp4 suffix. The full path is kept in the player view's tag so
                    // that stopping can point the media scanner at the same file.
                    String path = Environment.getExternalStorageDirectory().getPath() + "/evm";
                    if (!new File(path).exists()) {
                        new File(path).mkdir();
                    }
                    EvmPlayerViewID.setTag(path + "/" + (LiveVideoPlayerActivity.getDateToString(System.currentTimeMillis()) + ".mp4"));
                    EvmPlayerViewID.startRawRecord(EvmPlayerViewID.getTag().toString());
                    liveVideoPlayerRecord.setTag("start");
                    liveVideoPlayerRecord.setImageResource(R.drawable.icon_stop_record);
                } else {
                    liveVideoPlayerRecord.setImageResource(R.drawable.icon_start_record);
                    EvmPlayerViewID.stopRawRecord();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + EvmPlayerViewID.getTag())));
                    liveVideoPlayerRecord.setTag("stop");
                }
            }
        });
        // The virtual display and the ImageReader use the full screen size and density, so that
        // one captured frame covers the whole screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mImageReader = ImageReader.newInstance(mScreenWidth, mScreenHeight, 1, 5);
        showToolBar();

        // Restarts playback at the ruler time. If a session is open, it first sends a stop with
        // isRefreshStar set, and the stop reply then calls setReviewTime. Without a session it
        // calls setReviewTime directly.
        iv_xs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPlay.setVisibility(View.VISIBLE);
                autoHideToolBarHandler.sendEmptyMessage(0);
                if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
                    loadingBackground.setBackgroundResource(R.drawable.bg_kjb);
                }else{
                    loadingBackground.setBackgroundResource(R.drawable.monitor_player_background);
                }
                if (sessionId != null && sessionId.length() > 0) {
                    myProgress.setVisibility(View.VISIBLE);
                    loadingBackground.setVisibility(View.VISIBLE);
                    isRefreshStar = true;
                    autoHideToolBarHandler.sendEmptyMessageDelayed(0, 5000);
                    ipcStopPlay();
                } else {
                    setReviewTime();
                }
            }
        });
        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitOnClick();
            }
        });

        ipcGetReviewRange();
        // Pauses or resumes only the local player and sets the icon; no pause or resume request
        // goes to the server here.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EvmPlayerViewID.isPlaying()) {
                    EvmPlayerViewID.resume();
                    ivPlay.setImageResource(R.drawable.back_pause);
                } else {
                    EvmPlayerViewID.pause();
                    ivPlay.setImageResource(R.drawable.back_play);
                }
            }
        });
        mTimeRule.setOnTimeChangedListener(new TimeRulePressure.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int timeStamp) {
                selectTime = timeStamp;
            }
        });
        // Dragging the ruler cancels the pending auto-hide, and lifting the finger schedules it
        // again after 5 seconds. Returning false leaves the event to the ruler itself.
        mTimeRule.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mTimeRule", "MotionEvent" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        autoHideToolBarHandler.sendEmptyMessageDelayed(0, 5000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        autoHideToolBarHandler.removeMessages(0);
                        break;
                }
                return false;
            }
        });
        requestCapturePermission();

        showToolBar();
        // This handler forwards to this activity's handleMessage through Handler.Callback.
        Handler mHandler = new Handler(this);
        // This timer posts speed updates to this activity's handleMessage, which shows code NET_SPEED_TIMER_DEFAULT
        // as text. Each new timer stops the previous one, and the last one is stopped in onDestroy.
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        mNetSpeedTimer = new NetSpeedTimer(this, new NetSpeed(), mHandler).setDelayTime(1000).setPeriodTime(2000);
        mNetSpeedTimer.startSpeedTimer();
    }

    private NetSpeedTimer mNetSpeedTimer;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键或菜单键时停止回看会话
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {


            // isRefreshStar is cleared so that the stop reply closes the screen instead of
            // restarting playback.
            if (sessionId != null && sessionId.length() > 0) {
                isRefreshStar = false;
                ipcStopPlay();


            }
        }


        // The volume keys step the music stream and show the system volume UI. Menu falls through
        // to the default handling.
        AudioManager mAudioManager = (AudioManager) getSystemService(BackSowingActivity.this.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP://声音增大
            {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN://声音减小
            {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            }
            // Back is swallowed so the screen closes through the stop reply, or at once if
            // there was no session.
            case KeyEvent.KEYCODE_BACK://返回键
            {
                if (sessionId == null || sessionId.length() == 0) {
                    finish();
                }
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }


    }

    /**
     * Handles the player event messages on the main thread. A successful start hides the loading
     * views and shows the pause icon. A failed start cancels the auto-hide and shows the loader
     * again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_LOADING_TIP:
                    loadingBackground.setVisibility(View.GONE);
                    myProgress.setVisibility(View.GONE);
                    ivPlay.setImageResource(R.drawable.back_pause);
                    break;
                case LOAD_FAILED_TIP:
                    autoHideToolBarHandler.removeMessages(0);
                    myProgress.setVisibility(View.VISIBLE);
                    loadingBackground.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * With a session open, the screen closes only after the stop reply arrives; otherwise it
     * closes at once.
     */
    private void exitOnClick() {

        if (sessionId != null && sessionId.length() > 0) {
            isRefreshStar = false;
            ipcStopPlay();
        } else {


            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only when landscape is the requested orientation does the player restart on return, with
        // the loader shown until the start event arrives.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            stopPlay();
            startPlay();
            stoppedOnPause = false;
            myProgress.setVisibility(View.VISIBLE);
            loadingBackground.setVisibility(View.VISIBLE);
        }

    }

    /**
     * In one package configuration this plays a shutter sound and, 500 ms later, checks whether a
     * file exists at the screenshot path for this device; if so, it shows a toast and stores the
     * path against the device. Otherwise it creates the mirroring display after 50 ms and reads a
     * frame at 100 ms, which gives the display time to draw.
     */
    private void startScreenShot() {
        if(new PackageConfig(MainApp.mPackageNanme).isKanJiaBao()){
            final String path = FileUtil.getScreenShotsName(BackSowingActivity.this,deviceGUID);
            MediaPlayer mMediaPlayer = MediaPlayer.create(this,R.raw.snapshot);
            mMediaPlayer.start();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(
                    new Runnable(){
                        @Override
                        public void run(){
                            if(new File(path).exists()){
                                BuildUtils.setToast(BackSowingActivity.this,"截图成功！");
                                AppConfig.getInstance(BackSowingActivity.this).setVideoDeviceID(BackSowingActivity.this, deviceGUID, path);
                            }
                        }
                    },500);
        }else{
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    virtualDisplay();
                }
            }, 50);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCapture();
                }
            }, 100);
        }
    }

    private void virtualDisplay() {
        // Without capture permission granted there is no projection, no display is created, and
        // the capture gives up.
        if(mMediaProjection != null){
            stopVirtual();
            // Any earlier display is released first so repeated screenshots do not leave several
            // displays running. The display mirrors the screen into the ImageReader's surface.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror",
                    mScreenWidth, mScreenHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
        }

    }

    /**
     * Request code 18 is matched in onActivityResult. Below Lollipop there is no projection API,
     * so the user is told that capture is unavailable.
     */
    private void requestCapturePermission() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(this, "不能截屏", Toast.LENGTH_LONG).show();
            isCapture = false;

            return;
        }
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), 18);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A projection is created only for request 18, when the user granted it and the result
        // intent is present. Otherwise mMediaProjection stays null and screenshots give up.
        if (requestCode != 18 || resultCode != RESULT_OK || data == null) {

            return;
        }

        mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The virtual display is released and any open session is stopped, with isRefreshStar
        // cleared so that the stop reply closes the screen.
        this.stopVirtual();
        if (sessionId != null && sessionId.length() > 0) {
            isRefreshStar = false;
            ipcStopPlay();
        }
        Log.i("BackSowingActivity", "onStop");
    }

    /**
     * Safe to call more than once: after the release the field is null, so a second call returns
     * at once.
     */
    private void stopVirtual() {
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
    }

    private void startCapture() {
        // acquireLatestImage skips older queued frames and returns the newest, or null when
        // nothing has been drawn yet.
        Image image = mImageReader.acquireLatestImage();
        if (image == null) {
            // No image yet means the display has not produced a frame. Without capture permission
            // none can arrive, so the capture gives up. Otherwise the whole screenshot sequence
            // is rerun, and this retries without limit while no frame arrives.
            if (mMediaProjection == null) {
                Toast.makeText(this, "不能截屏", Toast.LENGTH_SHORT).show();
                return;
            }
            startScreenShot();
        } else {
            SaveTask mSaveTask = new SaveTask();
            AsyncTaskCompat.executeParallel(mSaveTask, image);
        }
    }

    /**
     * Converts the captured frame into a bitmap off the main thread, writes it as a PNG to the
     * device's screenshot path and asks the media scanner to index it. It returns the bitmap only
     * when the file was written, so onPostExecute shows the success toast and thumbnail only then.
     */
    public class SaveTask extends AsyncTask<Image, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Image... params) {
            isCapture = true;
            if (params == null || params.length < 1 || params[0] == null) {
                return null;
            }

            Image image = params[0];

            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Each row in the plane may be longer than width times pixelStride. For example, width
            // 1080, pixelStride 4 and rowStride 4352 give rowPadding 4352 − 4320 = 32 bytes, so
            // the bitmap is made 1080 + 8 = 1088 pixels wide to match the buffer and then cropped
            // back to 1080.
            int rowPadding = rowStride - pixelStride * width;
            // create bitmap
            Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buffer);
            bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
            // Closing the image returns its buffer to the ImageReader, which holds only a small
            // fixed number of images.
            image.close();
            File fileImage = null;
            if (bmp != null) {
                try {
                    fileImage = new File(FileUtil.getScreenShotsName(getApplicationContext(), deviceGUID));
                    if (!fileImage.exists()) {
                        fileImage.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(fileImage);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(fileImage);
                    media.setData(contentUri);
                    BackSowingActivity.this.sendBroadcast(media);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    fileImage = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    fileImage = null;
                }
            }

            if (fileImage != null) {
                return bmp;
            }
            isCapture = false;
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                Toast.makeText(BackSowingActivity.this, "截图已经成功保存到相册", Toast.LENGTH_SHORT).show();
                AnimationSet animationSet = new AnimationSet(true);
                iv_capture.setImageBitmap(bitmap);
                iv_capture.setVisibility(View.VISIBLE);
                animationSet.addAnimation(AnimationUtils.loadAnimation(BackSowingActivity.this, R.anim.popview_in_amin));
                iv_capture.setAnimation(animationSet);
                animationSet.getAnimations().get(0).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_capture.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
            showToolBar();
            isCapture = false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // NET_SPEED_TIMER_DEFAULT is the message code carrying the network speed text from NetSpeedTimer. Returning
        // false lets other handling continue.
        if (msg.what == NetSpeedTimer.NET_SPEED_TIMER_DEFAULT) {
            String speed = (String) msg.obj;
            Log.i("textspeed", "current net speed  = " + speed);
            textspeed.setText(speed);
        }
        return false;
    }

    /**
     * 切换工具栏的显示与隐藏
     **/
    private void showToolBar() {
        autoHideToolBarHandler.removeMessages(0);
        if (exitImage.getVisibility() == View.VISIBLE) {
            exitImage.setVisibility(View.GONE);
            mTimeRule.setVisibility(View.GONE);
            rl_control.setVisibility(View.GONE);
            iv_xs.setVisibility(View.GONE);
            AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                ivJY.setImageResource(R.drawable.back_icon_jy1);
            } else {
                ivJY.setImageResource(R.drawable.icon_jxsy1);
            }
            ivJY.setVisibility(View.GONE);
        } else {
            exitImage.setVisibility(View.VISIBLE);
            if (myProgress.getVisibility() == View.VISIBLE) {

            } else {
                AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    ivJY.setImageResource(R.drawable.back_icon_jy1);
                } else {
                    ivJY.setImageResource(R.drawable.icon_jxsy1);
                }
                ivJY.setVisibility(View.VISIBLE);
                if (messageCenterEndTime.length() > 0) {
                    mTimeRule.setVisibility(View.GONE);
                    iv_xs.setVisibility(View.GONE);
                } else {
                    mTimeRule.setVisibility(View.VISIBLE);
                    iv_xs.setVisibility(View.VISIBLE);
                }
                rl_control.setVisibility(View.VISIBLE);
                if (isFirstOpenActivity) {
                    isFirstOpenActivity = false;
                } else {
                    autoHideToolBarHandler.sendEmptyMessageDelayed(0, 5000);
                }

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift on the screen toggles the toolbar. Returning true consumes the
        // gesture.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                showToolBar();
                break;
        }
        return true;
    }


    /**
     * 异步请求开始回看播放
     **/
    private void ipcStartPlay(final String starttime, final String endtime) {


        asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                try {
                    return CSMInteractive.getInstance().ipcStartPlay(
                            playSn, AppConfig.getInstance(
                                    BackSowingActivity.this).getUserGUID(),
                            deviceGUID, starttime, endtime, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

        }, ASYNC_INVOKE_TYPE_StartPlay, asyncInvokeHandler);
    }

    /*暂停播放*/
    private void ipcPausePlay() {
        asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                try {
                    return CSMInteractive.getInstance().ipcPausePlay(sessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

        }, ASYNC_INVOKE_TYPE_PausePlay, asyncInvokeHandler);
    }

    /*恢复播放*/
    private void ipcResumePlay() {
        asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                try {
                    return CSMInteractive.getInstance().ipcResumePlay(sessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

        }, ASYNC_INVOKE_TYPE_ResumePlay, asyncInvokeHandler);
    }

    /*保持在线*/
    private void ipcKeepPlay(final String sid) {
        asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().ipcKeepPlay(sid);
            }

        }, ASYNC_INVOKE_TYPE_KeepPlay, asyncInvokeHandler);
    }

    /*停止*/
    private void ipcStopPlay() {
        asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {

                return CSMInteractive.getInstance().ipcStopPlay(
                        sessionId);
            }

        }, ASYNC_INVOKE_TYPE_StopPlay, asyncInvokeHandler);

    }

    /**
     * 回看时间范围.
     */
    private void ipcGetReviewRange() {

        if (mUrlStr != null && mUrlStr.length() > 0) {
            startPlay();
        } else if (messageCenterEndTime.length() > 0) {
            myProgress.setVisibility(View.VISIBLE);
            loadingBackground.setVisibility(View.VISIBLE);
            ipcStartPlay(messageCenterStartTime, messageCenterEndTime);
        } else {
            if (mDate != null) {
                asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                    @Override
                    public BaseResult run() {
                        try {
                            return CSMInteractive.getInstance().ipcGetReviewRange(
                                    playSn, deviceGUID, mDate + "T00:00:00", mDate + "T23:59:59");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                }, ASYNC_INVOKE_TYPE_ReviewPlay, asyncInvokeHandler);
            } else {
                // Fewer than ten characters cannot hold a full date, so the screen reports a bad
                // alarm time and closes.
                if (messageCenterStartTime.length() < 10) {
                    Toast.makeText(this, "报警时间错误", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                mDate = messageCenterStartTime.substring(0, 10);

                asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                    @Override
                    public BaseResult run() {
                        try {
                            return CSMInteractive.getInstance().ipcGetReviewRange(
                                    playSn, deviceGUID, messageCenterStartTime, messageCenterEndTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                }, ASYNC_INVOKE_TYPE_ReviewPlay, asyncInvokeHandler);
            }
        }

    }

    /**
     * 选中的回看时间.
     */
    private void setReviewTime() {
        isSelected = false;
        isRefreshStar = false;
        if (mReviewRangeResult != null && mReviewRangeResult.getSliceCount() > 0 && selectTime > 0) {
            for (int i = 0; i < mReviewRangeResult.getSliceCount(); i++) {
                if (selectTime > Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getStartTime())) && selectTime < Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getEndTime()))) {
                    startTime = Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getStartTime()));
                    endTime = Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getEndTime()));
                    isSelected = true;
                    break;
                }
            }
            if (isSelected) {
                myProgress.setVisibility(View.VISIBLE);
                autoHideToolBarHandler.sendEmptyMessageDelayed(0, 5000);
                ipcStartPlay(mDate + "T" + TimeRulePressure.formatTimeHHmmss(selectTime), mDate + "T" + TimeRulePressure.formatTimeHHmmss(endTime));
            } else {
                myProgress.setVisibility(View.GONE);
                BuildUtils.setToast(BackSowingActivity.this, "请选中黄色可播放区域!");
            }
        } else {

            myProgress.setVisibility(View.GONE);
            BuildUtils.setToast(BackSowingActivity.this, "请先选择回看时间段!");
        }

    }

    //当前时间
    public String getCurrentSysTime() {
        // Formats the current time as yyyy-MM-dd HH:mm:ss in the default time zone.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(c.getTime());
        return date;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The local player stops on every pause and starts again on resume. The server session is
        // kept until onStop.
        stoppedOnPause = mUrlStr != null && mUrlStr.length() > 0;
        stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the player on the same address and shows the loader until the player reports
        // that playback has started.
        if (stoppedOnPause) {
            stoppedOnPause = false;
            startPlay();
            myProgress.setVisibility(View.VISIBLE);
            loadingBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the network speed timer so it no longer posts to this activity's handler after the
        // activity is gone.
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        super.onDestroy();
        stopPlay();
    }

    /**
     * Resets the player before every start, so this also serves as a restart. It also replaces the
     * network speed timer, stopping the previous one first so only one posts updates.
     */
    private void startPlay() {
        EvmPlayerViewID.reset();
        EvmPlayerViewID.enableKeepVideoRatio(true);
        EvmPlayerViewID.enableLowLatency(false);
        EvmPlayerViewID.enableRecord(true);
        Log.i("playback", "live Video playUrl=" + mUrlStr);
        EvmPlayerViewID.startPlay(mUrlStr);

        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        mNetSpeedTimer = new NetSpeedTimer(this, new NetSpeed(), new Handler(this)).setDelayTime(1000).setPeriodTime(2000);
        mNetSpeedTimer.startSpeedTimer();
    }

    private void stopPlay() {
        // Raw recording is stopped before playback ends.
        EvmPlayerViewID.stopRawRecord();
        EvmPlayerViewID.stopPlay();
    }

    /**
     * 把时间字符串转换为当天的秒数
     **/
    private String setTime(String timeStampStart) {

        if (mReviewRangeResult == null) {

            return "";
        }
        String[] d = timeStampStart.split("T");
        String times = d[1];
        String[] t = times.split(":");
        long timeSpling = 0;
        if (t.length == 3) {
            long h = Long.valueOf(t[0]) * 3600;
            long m = Long.valueOf(t[1]) * 60;
            timeSpling += h + m + Long.valueOf(t[2]);
        }
        return timeSpling + "";
    }
}
