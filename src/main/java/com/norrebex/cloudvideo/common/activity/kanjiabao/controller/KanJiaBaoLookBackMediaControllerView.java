/*
 * Drives the look-back overlay that plays a camera's recorded video for one day. The activity
 * calls makeControllerView to inflate and wire the layout. initTimeRuleData then loads the day's
 * recording slices on a worker thread, from either the SD card through CSMInteractive or cloud
 * storage through UMSInteractive, and draws them on the time ruler. A pointer move on the ruler
 * sets selectTime and, through timerHandler messages, stops the current playback and starts a new
 * one from that time with setReviewTime and startPlay. While video plays, timerHandler keeps
 * moving the ruler pointer with the player position and, for CSM sessions, sends a keep-alive
 * every 10 s. sessionId is the shared playback state: null means nothing started,
 * VALID_REVIEW_RANGE means cloud playback run by the player alone, and any other value is a CSM
 * session id.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.controller;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoLookBackActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoTypeInter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.KanJiaBaoLookBackItemAdapter;
import com.norrebex.cloudvideo.common.view.TimeRulePressure;
import com.norrebex.cloudvideo.common.view.TimeRulePressure2;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcGetReviewRangeResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetValidReviewRangeResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.NetSpeed;
import com.norrebex.cloudvideo.util.NetSpeedTimer;
import com.norrebex.cloudvideo.util.TimeUtils;
import com.norrebex.util.view.EvmPlayerEventListener;
import com.norrebex.util.view.EvmPlayerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 看家宝回看界面媒体控制视图
 */
public class KanJiaBaoLookBackMediaControllerView implements KanJiaBaoMediaControllerInterface, CompoundButton.OnCheckedChangeListener
        , TimeRulePressure.OnTimeChangedListener {
    /**
     * Auto-hide delay in milliseconds, used by show() and delayedShow() when they schedule
     * mFadeOut.
     */
    private static final int sDefaultTimeout = 5000;

    /**
     * Ruler with the day's slices, in seconds of the day. Its time listener is attached while a
     * pointer move should start playback, and set to null while playback tracking moves the
     * pointer, so those moves do not restart playback.
     */
    TimeRulePressure2 timeRulePressure;
    private KanJiaBaoLookBackActivity mContext;
    private View mRootView;
    private ImageButton KanJiaBaoBackLookToLiveViewId;
    private ImageButton kanJiaBaoLookBackTimePickerViewId;
    private TextView kanJiaBaoLookBackSpeedTextViewID;
    private ImageButton kanJiaBaoLookBackMoreViewID;
    private Button kanJiaBaoBackLookSourceButtonViewId;
    private EvmPlayerView playerView;
    /**
     * Read by mFadeOut. It is true while a finger is on the ruler, so the overlay is not hidden
     * during a drag.
     */
    private boolean isBlock = false;//播放控制时指针是否固定
    private String sessionId;
    /**
     * Day being shown, in the yyyy-MM-dd form that showDate parses and getTime writes. Request
     * times are built by appending "T" and a time.
     */
    private String mDate;
    /**
     * Playback URL that startPlay hands to the player. setReviewTime sets it from the CSM
     * start-play reply or builds it for cloud slices.
     */
    private String mUrlStr;
    private UMSGetIpcInfoResult.Ipc ipc;
    CheckBox checkPlay;
    CheckBox KanJiaBaoLookBackSwitchOnVoiceView;

    private boolean isKeepSuccess = true;

    /**
     * After initTimeRuleData's worker runs, exactly one of these two results is non-null. That
     * tells setReviewTime which source to play from, and tells the next initTimeRuleData call
     * which source to switch to.
     */
    private CSMIpcGetReviewRangeResult mReviewRangeResult = null;
    GetValidReviewRangeResult ValidReviewRangeResult = null;
    private NetSpeedTimer mNetSpeedTimer;
    /**
     * Marker stored in sessionId for cloud playback. It lets httpStop, setSpeed and the keep-alive
     * skip the CSM session calls.
     */
    private static final String VALID_REVIEW_RANGE = "ValidReviewRange";

    /**
     * Only stores the arguments. No view exists until makeControllerView runs, so show, hide and
     * initTimeRuleData need that call first.
     */
    public KanJiaBaoLookBackMediaControllerView(KanJiaBaoLookBackActivity context, String date
            , UMSGetIpcInfoResult.Ipc ipc) {
        this.mContext = context;
        this.mDate = date;
        this.ipc = ipc;
    }

    @Override
    public void hide() {
        // Also reached from mFadeOut once the auto-hide delay ends.
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // While the right-hand drawer is open, this returns without showing the overlay or
        // scheduling a hide.
        if (mContext.KanJiaBaoLookBackDrawerLayoutViewId.isDrawerOpen(Gravity.END)){
            return;
        }
        mRootView.setVisibility(View.VISIBLE);
        mRootView.bringToFront();
        // Restarts the auto-hide countdown each time the overlay is shown.
        this.show(sDefaultTimeout);
        //静音控制
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The mute checkbox mirrors the music stream: a volume of zero shows it as checked.
        // resumePlayCompoundButton sets it without calling onCheckedChanged, so this sync does not
        // mute or restore the volume.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {// 静音
            resumePlayCompoundButton(KanJiaBaoLookBackSwitchOnVoiceView, true);
        } else {
            resumePlayCompoundButton(KanJiaBaoLookBackSwitchOnVoiceView, false);
        }
        // The play checkbox follows the player's state here, also without firing resume or pause.
        if (null != playerView) {
            resumePlayCompoundButton(checkPlay, playerView.isPlaying());
        } else {
            resumePlayCompoundButton(checkPlay, false);
        }
        Log.i("ddff", "-----1---------");
    }

    /**
     * Only reschedules the hide and does not change visibility. Removing the pending mFadeOut
     * first leaves one callback queued, so each call restarts the full delay. A timeout of 0
     * leaves any earlier callback in place.
     */
    public void show(int timeout) {
        if (0 != timeout) {
            mRootView.removeCallbacks(mFadeOut);
            mRootView.postDelayed(mFadeOut, timeout);
        }
    }

    @Override
    public boolean isShowing() {
        // Null-safe, so it returns false before makeControllerView has inflated the layout.
        boolean isVisible = null != mRootView && mRootView.getVisibility() == View.VISIBLE;
        return isVisible;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public View makeControllerView(EvmPlayerView playerView) {
        this.playerView = playerView;
        if (null == mRootView) {
            LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = inflate.inflate(R.layout.kan_jia_bao_look_back_media_controller, null);
            initControllerView();
        }
        return mRootView;
    }

    @Override
    public void delayedShow() {
        show(sDefaultTimeout);
    }

    /**
     * Back and screenshot clicks go to the activity, which acts as their OnClickListener. The
     * other controls open drawer pages on the activity or call methods of this class.
     */
    private void initControllerView() {
        mRootView.findViewById(R.id.kanJiaBaoLookBackImgBackViewID).setOnClickListener(mContext);
        mRootView.findViewById(R.id.kanJiaBaoLookBackScreenshotViewID).setOnClickListener(mContext);
        timeRulePressure = (TimeRulePressure2) mRootView.
                findViewById(R.id.kanJiaBaoTimeRuleViewID);

        KanJiaBaoBackLookToLiveViewId = (ImageButton) mRootView
                .findViewById(R.id.KanJiaBaoBackLookToLiveViewId);
        KanJiaBaoBackLookToLiveViewId
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.ToLive();
                    }
                });
        kanJiaBaoBackLookSourceButtonViewId = (Button) mRootView
                .findViewById(R.id.kanJiaBaoBackLookSourceButtonViewId);
        kanJiaBaoBackLookSourceButtonViewId
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The source drawer opens only when the camera has SD-card permission;
                        // otherwise a toast is shown.
                        if (ipc != null && ipc.isSdPower()) {
                            mContext.openRightLayout(KanJiaBaoLookBackItemAdapter.SOURCE_TYPE);
                        } else {
                            BuildUtils.setToast(mContext, "无SD卡录制权限");
                        }
                    }
                });
        Log.i("litao", "ipc.getRecordPower()=" + ipc.getRecordPower());
        kanJiaBaoLookBackTimePickerViewId = (ImageButton) mRootView
                .findViewById(R.id.kanJiaBaoLookBackTimePickerViewId);
        kanJiaBaoLookBackTimePickerViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate();
            }
        });
        checkPlay = (CheckBox) mRootView.findViewById(R.id.KanJiaBaoLookBackPlayOffView);
        kanJiaBaoLookBackSpeedTextViewID = (TextView) mRootView
                .findViewById(R.id.kanJiaBaoLookBackSpeedTextViewID);
        kanJiaBaoLookBackSpeedTextViewID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.openRightLayout(KanJiaBaoLookBackItemAdapter.SPEED_TYPE);
            }
        });

        //静音控制
        KanJiaBaoLookBackSwitchOnVoiceView = (CheckBox) mRootView.findViewById(R.id.KanJiaBaoLookBackSwitchOnVoiceView);
        // This object handles both checkboxes. onCheckedChanged tells them apart by view id.
        KanJiaBaoLookBackSwitchOnVoiceView.setOnCheckedChangeListener(this);

        // 更多
        kanJiaBaoLookBackMoreViewID = (ImageButton) mRootView
                .findViewById(R.id.kanJiaBaoLookBackMoreViewID);
        kanJiaBaoLookBackMoreViewID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.openRightLayout(KanJiaBaoLookBackItemAdapter.FUNCTION_TYPE);
            }
        });
        // A second view that opens the same speed page as the speed text.
        mRootView.findViewById(R.id.kanJiaBaoLookBackSpeedViewID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.openRightLayout(KanJiaBaoLookBackItemAdapter.SPEED_TYPE);
            }
        });

        // The first checked state is set before the listener is attached, so it does not start or
        // resume playback.
        if (null != playerView) {
            checkPlay.setChecked(playerView.isPlaying());
            Log.i("ddff", playerView.isPlaying() + "  -----");
        }
        Log.i("ddff", "init  -----");
        checkPlay.setOnCheckedChangeListener(this);
        timeRulePressure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On touch down, auto-hide is blocked and the ruler listener is reattached.
                // Message LOOK_BACK_KEEP_TIME_RUL_ID is cancelled so playback tracking stops moving the pointer under the
                // finger. On touch up, playback from the selected time is debounced by 500 ms
                // through message LOOK_BACK_MORE_START_ID.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isBlock = true;
                        timeRulePressure.setOnTimeChangedListener(KanJiaBaoLookBackMediaControllerView.this::onTimeChanged);
                        timerHandler.removeMessages(KanJiaBaoTypeInter.LOOK_BACK_KEEP_TIME_RUL_ID);
                        break;
                    case MotionEvent.ACTION_UP:
                        isBlock = false;
                        Log.i("litao", "timeRulePressure setOnTouchListener selectTime=" + selectTime);
                        timerHandler.removeMessages(KanJiaBaoTypeInter.LOOK_BACK_MORE_START_ID);
                        timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.LOOK_BACK_MORE_START_ID, 500);
                        break;
                }
                // Returning false leaves the event to the ruler, so it can still drag while these
                // side effects run.
                return false;
            }
        });
    }

    /**
     * Builds a centered toast from a custom layout. Only speed changes use it; other messages go
     * through BuildUtils.setToast.
     */
    private void setToast(String str) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.toast_center_layout, null);
        TextView txt = view.findViewById(R.id.textViewID);
        txt.setText(str);
        Toast mToast = new Toast(mContext);
        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * Cloud playback changes only the player's speed, with no request. For a CSM session, or when
     * no player is attached, the speed is sent to the server on a worker thread, and the label and
     * player change only when the result is 0. Example: speed "2.0" makes the label "2.0X" and
     * sets the player to 2.0f.
     */
    public void setSpeed(final String speed) {
        if (sessionId.equals(VALID_REVIEW_RANGE)) {
            if (playerView != null) {
                playerView.setPlaySpeed(Float.valueOf(speed));
                setToast("当前列表已切换为" + speed + "倍速度播放");
                kanJiaBaoLookBackSpeedTextViewID.setText(speed + "X");
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BaseResult baseResult = CSMInteractive.getInstance().setSpeed(sessionId, speed);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (baseResult.getResult() == 0) {
                            kanJiaBaoLookBackSpeedTextViewID.setText(speed + "X");
                            playerView.setPlaySpeed(Float.parseFloat(speed));
                            setToast("当前列表已切换为" + speed + "倍速度播放");
                        } else {
                            BuildUtils.setToast(mContext, "设置失败！");
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Pages through the day's SD-card slices. Each request covers from startTime to 23:59:59, and
     * each later page's slices are appended to the first result, which is returned. Paging goes on
     * while a page holds some slices but fewer than its own slice count. Paging stops on a null
     * reply, an empty page or a complete page.
     */
    private CSMIpcGetReviewRangeResult GETIpcGetReviewRange() {
        String startTime = mDate + "T" + "00:00:00";

        Boolean hasMore = true;
        int timeCount = 0;
        CSMIpcGetReviewRangeResult csProxyResult = null;

        while (hasMore) {
            CSMIpcGetReviewRangeResult _csProxyResult = CSMInteractive.getInstance().ipcGetReviewRange(ipc.getSn(), ipc.getSTBGUID()
                    , startTime, mDate + "T" + "23:59:59");
            if (csProxyResult == null) {
                csProxyResult = _csProxyResult;
            } else if (_csProxyResult != null
                    && _csProxyResult.getSlices() != null
                    && _csProxyResult.getSlices().length > 0) {
                // Concatenates the slice arrays. copyOf grows the array and keeps the old slices;
                // arraycopy fills the tail. Example: 20 slices plus 10 gives 30, with the new
                // slices at indexes 20 to 29.
                CSMIpcGetReviewRangeResult.Slice[] slices = Arrays.copyOf(csProxyResult.getSlices(), csProxyResult.getSlices().length + _csProxyResult.getSlices().length);
                System.arraycopy(_csProxyResult.getSlices(), 0, slices, csProxyResult.getSlices().length, _csProxyResult.getSlices().length);
                csProxyResult.setSlices(slices);
            }

            if (_csProxyResult != null && _csProxyResult.getSlices() != null && _csProxyResult.getSlices().length > 0
                    && _csProxyResult.getSlices().length != _csProxyResult.getSliceCount()) {
                // The next page starts at the end time of the last slice received, so it asks only
                // for the rest of the day.
                startTime = _csProxyResult.getSlices()[_csProxyResult.getSlices().length - 1].getEndTime();
                if (timeCount == 2) {
                    hasMore = true;
                }
                timeCount++;
            } else {
                hasMore = false;
            }
        }
        return csProxyResult;
    }

    /**
     * 插件初始化，获取并绘制时间轴数据
     */
    public void initTimeRuleData() {
        // The listener is attached before loading, so the move(stime + 1) done after drawing fires
        // onTimeChanged. That starts playback of the earliest slice automatically.
        timeRulePressure.setOnTimeChangedListener(this::onTimeChanged);

        new Thread(new Runnable() {
            @Override
            public void run() {

                Boolean useSdCard = false;
                // Source choice. On the first load, with no results yet, SD is used unless
                // getRecordPower() returns 1. After that the source flips: an SD result leads to
                // cloud, and a cloud result leads to SD.
                if (mReviewRangeResult == null && ValidReviewRangeResult == null) {
                    if (ipc.getRecordPower() != 1) {
                        useSdCard = true;
                    } else {
                        useSdCard = false;
                    }
                } else if (mReviewRangeResult != null && ValidReviewRangeResult == null) {
                    useSdCard = false;
                } else if (mReviewRangeResult == null && ValidReviewRangeResult != null) {
                    useSdCard = true;
                }
                // Both results are cleared before loading, so setReviewTime sees only the new
                // source. While the request is running, both are null and it shows the
                // choose-a-period toast.
                mReviewRangeResult = null;
                ValidReviewRangeResult = null;
                if (useSdCard) {
                    // The network call runs on this worker thread. Drawing and the source label
                    // are posted to the UI thread.
                    mReviewRangeResult = GETIpcGetReviewRange();
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContext.setDrawerSDRadioButtonViewId(true);
                            kanJiaBaoBackLookSourceButtonViewId.setText("SD卡");

                            handleTimeRuleData(mReviewRangeResult);
                            // The activity's progress bar is hidden once either source's data
                            // arrives.
                            mContext.playerView.setProgressBarGone();
                        }
                    });

                } else {
                    // The cloud service takes the date without dashes, so yyyy-MM-dd becomes
                    // yyyyMMdd.
                    String date = mDate.replaceAll("-", "");
                    ValidReviewRangeResult = UMSInteractive.getInstance().getValidReviewRange(ipc.getDeviceGUID(), date);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContext.setDrawerCloudRadioButton(true);
                            handleValidReviewTimeRuleData(ValidReviewRangeResult);
                            kanJiaBaoBackLookSourceButtonViewId.setText("云存储");
                            mContext.playerView.setProgressBarGone();
                        }
                    });
                }
            }
        }).start();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Turns SD slices into ruler parts in seconds of the day. A non-zero result clears the ruler.
     * Error codes 1 to 3 have their own toast text, and other codes use the generic text, with the
     * server's error message appended.
     */
    private void handleTimeRuleData(CSMIpcGetReviewRangeResult reviewRangeResult) {
        if (reviewRangeResult == null) return;
        if (reviewRangeResult.getResult() != 0) {
            String msg = "播放失败";
            switch (reviewRangeResult.getErrorCode()) {
                case 1:
                    msg = "设备繁忙，请稍后再试";
                    break;
                case 2:
                    msg = "摄像头不在线，请查看连接";
                    break;
                case 3:
                    msg = "连接失败";
                    break;
            }
            BuildUtils.setToast(mContext, msg + reviewRangeResult.getErrorMessage());
            timeRulePressure.setTimePartList(null, mDate);
        } else {
            // Slices whose end comes before their start are skipped. reviewStartTime is rebuilt
            // with each kept slice's start, for LOOK_BACK_PLAY_NEXT_ID to use.
            if (reviewRangeResult.getSliceCount() != 0) {
                List<TimeRulePressure2.TimePart> timePartList = new ArrayList<TimeRulePressure2.TimePart>();
                int stime = 0;
                reviewStartTime.clear();
                for (int i = 0; i < reviewRangeResult.getSliceCount(); i++) {
                    TimeRulePressure2.TimePart timePart = new TimeRulePressure2.TimePart();
                    timePart.startTime = Integer.valueOf(setTime(reviewRangeResult.getSlices()[i].getStartTime()));
                    timePart.endTime = Integer.valueOf(setTime(reviewRangeResult.getSlices()[i].getEndTime()));
                    if (timePart.endTime < timePart.startTime) {
                        continue;
                    }
                    timePartList.add(timePart);
                    // stime tracks the smallest start among the kept slices.
                    if (i == 0) {
                        stime = timePart.startTime;
                    }
                    if (stime > timePart.startTime) {
                        stime = timePart.startTime;
                    }
                    if (stime > timePart.endTime) {
                        stime = timePart.endTime;
                    }
                    int temp = 0;
                    if (timePart.startTime > timePart.endTime) {
                        temp = timePart.endTime;
                    } else {
                        temp = timePart.startTime;
                    }
                    reviewStartTime.add(temp);
                }

                Log.i("litao", "stime=" + stime);
                timeRulePressure.setTimePartList(timePartList, mDate);

                // The pointer goes 1 s past the earliest start because setReviewTime needs
                // selectTime strictly inside a slice. Example: an earliest start of 28800
                // (08:00:00) moves the pointer to 28801, which is then playable.
                timeRulePressure.move(stime + 1);
            } else {
                NoDataTimePart();
            }
        }
        // Cleared after the first load, so NoDataTimePart retries with the other source only once.
        isFirst = false;
    }

    /**
     * Cloud version of handleTimeRuleData. It uses the compact slice times read by setTime2. A
     * result of 0 draws the slices; result 6 and any other code clear the ruler and show the error
     * message.
     */
    private void handleValidReviewTimeRuleData(GetValidReviewRangeResult validReviewRangeResult) {
        if (validReviewRangeResult == null) return;
        switch (validReviewRangeResult.getResult()) {
            case 0:
                if (validReviewRangeResult.getSlice() != null && validReviewRangeResult.getSlice().size() != 0) {
                    List<TimeRulePressure2.TimePart> timePartList = new ArrayList<TimeRulePressure2.TimePart>();
                    int stime = 0;
                    reviewStartTime.clear();
                    for (int i = 0; i < validReviewRangeResult.getSlice().size(); i++) {
                        TimeRulePressure2.TimePart timePart = new TimeRulePressure2.TimePart();
                        timePart.startTime = Integer.valueOf(setTime2(validReviewRangeResult.getSlice().get(i).getValidStartTime()));
                        timePart.endTime = Integer.valueOf(setTime2(validReviewRangeResult.getSlice().get(i).getValidEndTime()));
                        if (timePart.endTime < timePart.startTime) {
                            continue;
                        }
                        timePartList.add(timePart);
                        if (i == 0) {
                            stime = timePart.startTime;
                        }
                        if (stime > timePart.startTime) {
                            stime = timePart.startTime;
                        }
                        if (stime > timePart.endTime) {
                            stime = timePart.endTime;
                        }
                        int temp = 0;
                        if (timePart.startTime > timePart.endTime) {
                            temp = timePart.endTime;
                        } else {
                            temp = timePart.startTime;
                        }
                        reviewStartTime.add(temp);
                    }
                    Log.i("litao", "stime=" + stime);
                    timeRulePressure.setTimePartList(timePartList, mDate);
                    timeRulePressure.move(stime + 1);
                } else {
                    NoDataTimePart();
                }
                break;
            case 6:
                BuildUtils.setToast(mContext, "播放错误" + validReviewRangeResult.getErrorMessage());
                timeRulePressure.setTimePartList(null, mDate);
                break;
            default:
                BuildUtils.setToast(mContext, "播放错误：" + validReviewRangeResult.getErrorMessage());
                timeRulePressure.setTimePartList(null, mDate);
                break;
        }
        isFirst = false;
    }

    /**
     * On the first load for an SD-capable camera, this calls initTimeRuleData again. That flips to
     * the other source, because the empty result just loaded is the non-null one. Otherwise it
     * clears the ruler and reports no recording for the day.
     */
    private void NoDataTimePart() {
        if (isFirst && ipc != null && ipc.isSdPower()) {
            initTimeRuleData();
        } else {
            timeRulePressure.setTimePartList(null, mDate);
            BuildUtils.setToast(mContext, "摄像头当日无录像");
        }
    }

    /**
     * Converts "<date>T<HH:mm:ss>" into seconds of the day, returned as a string. Example: a time
     * part of 01:02:03 gives 3600 + 120 + 3 = "3723". A time part that does not split into three
     * fields gives "0".
     */
    private String setTime(String s) {
        String listStrDateTime = s;
        String[] listStrDateTimes = listStrDateTime.split("T");
        listStrDateTime = listStrDateTimes[1];
        String[] arr = listStrDateTime.split(":");
        long secondLong = 0;
        if (arr.length == 3) {
            secondLong += Long.valueOf(arr[0]) * 60 * 60;
            secondLong += Long.valueOf(arr[1]) * 60;
            secondLong += Long.valueOf(arr[2]);
        }
        return String.valueOf(secondLong);
    }

    /**
     * Same conversion for the compact "<date>T<HHmmss>" form read by fixed positions. Example:
     * 010203 gives "3723". The three-field check always passes here.
     */
    private String setTime2(String s) {
        String listStrDateTime = s;
        String[] listStrDateTimes = listStrDateTime.split("T");
        listStrDateTime = listStrDateTimes[1];
        String hour = listStrDateTime.substring(0, 2);
        String minute = listStrDateTime.substring(2, 4);
        String second = listStrDateTime.substring(4, 6);
        String[] arr = {hour, minute, second};
        long secondLong = 0;
        if (arr.length == 3) {
            secondLong += Long.valueOf(arr[0]) * 60 * 60;
            secondLong += Long.valueOf(arr[1]) * 60;
            secondLong += Long.valueOf(arr[2]);
        }
        return String.valueOf(secondLong);
    }

    /**
     * 不会触发OnCheckedChange事件的设置Checked方法
     */
    private void resumePlayCompoundButton(CheckBox checkBox, Boolean checked) {
        // The listener is detached, the state set, then this object reattached, so the change
        // calls neither pause, resume nor setReviewTime.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
    }

    private Boolean isFirst = true;

    /**
     * Start times, in seconds of the day, of the slices last drawn. LOOK_BACK_PLAY_NEXT_ID
     * searches them for the next slice.
     */
    private List<Integer> reviewStartTime = new ArrayList<>();

    /**
     * 回放时间设置
     */
    private void setReviewTime() {
        // The play checkbox is unchecked until the new stream reports it has started. A slice
        // matches only when selectTime lies strictly between its start and end, so a pointer
        // exactly on a boundary is treated as outside any slice.
        resumePlayCompoundButton(checkPlay, false);
        Log.i("ddff", "-----4---------");
        if (mReviewRangeResult != null && mReviewRangeResult.getSlices() != null
                && mReviewRangeResult.getSlices().length > 0 && selectTime > 0) {
            Boolean found = false;
            int endTime = 0;
            for (int i = 0; i < mReviewRangeResult.getSliceCount(); i++) {
                if (selectTime > Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getStartTime())) &&
                        selectTime < Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getEndTime()))) {
                    found = true;
                    int stime = Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getStartTime()));
                    endTime = Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getEndTime()));
                    break;
                }
            }
            if (found) {
                int finalEndTime = endTime;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Requests SD playback from the selected second to the end of the matched
                        // slice, both sent as the day plus a formatted time.
                        final CSMIpcStartPlayResult sowingResult = CSMInteractive.getInstance().ipcStartPlay(ipc.getSn()
                                , AppConfig.getInstance(mContext).getUserGUID(), ipc.getSTBGUID(), mDate
                                        + "T" + TimeRulePressure.formatTimeHHmmss(selectTime)
                                , mDate + "T" + TimeRulePressure.formatTimeHHmmss(finalEndTime)
                                , true
                        );
                        // startPlayTime and endPlayTime are the base and limit used by message LOOK_BACK_KEEP_TIME_RUL_ID
                        // to track the pointer.
                        startPlayTime = selectTime;
                        endPlayTime = finalEndTime;
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (sowingResult != null) {
                                    if (sowingResult.getResult() != 0) {
                                        if (sowingResult.isErrorDeviceOffLine()) {
                                            BuildUtils.setToast(mContext, "摄像头不在线");
                                        } else if (sowingResult.isErrorDeviceBusy()) {
                                            BuildUtils.setToast(mContext, "设备繁忙，请稍后再试");
                                        } else {
                                            BuildUtils.setToast(mContext, "视频播放失败");
                                        }
                                    } else {
                                        mUrlStr = sowingResult.getPlayUrl();
                                        sessionId = sowingResult.getSessionId();
                                        // Playback starts 500 ms later through
                                        // LOOK_BACK_SEND_PLAY_VIDEO, on the handler's thread.
                                        timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.LOOK_BACK_SEND_PLAY_VIDEO, 500);
                                    }
                                } else {
                                    BuildUtils.setToast(mContext, "连接服务器失败");
                                }
                            }
                        });
                    }
                }).start();
            } else {
                BuildUtils.setToast(mContext, "请选中黄色可播放区域!");
            }
        } else if (ValidReviewRangeResult != null && ValidReviewRangeResult.getSlice() != null &&
                ValidReviewRangeResult.getSlice().size() > 0 && selectTime > 0) {
            Boolean found = false;
            String sig = "";
            String startTime = "";
            String endTime = "";
            for (int i = 0; i < ValidReviewRangeResult.getSlice().size(); i++) {
                GetValidReviewRangeResult.SliceBean sliceBean = ValidReviewRangeResult.getSlice().get(i);
                if (selectTime > Integer.valueOf(setTime2(sliceBean.getValidStartTime())) &&
                        selectTime < Integer.valueOf(setTime2(sliceBean.getValidEndTime()))) {
                    found = true;
                    startTime = sliceBean.getValidStartTime();
                    endTime = sliceBean.getValidEndTime();
                    sig = sliceBean.getSig();
                    startPlayTime = selectTime;
                    // For cloud slices, the tracking base and limit are set here on the calling
                    // thread, before any playback starts.
                    this.endPlayTime = Integer.valueOf(setTime2(sliceBean.getValidEndTime()));
                    break;
                }
            }
            if (found) {
                // Start time in the same compact form as the slice times: the date without dashes,
                // "T", and the time without colons. The end parameter reuses the slice's own end
                // time.
                String playStartTime = mDate.replaceAll("-", "") + "T" + TimeRulePressure.formatTimeHHmmss(selectTime).replaceAll(":", "");
                mUrlStr = ValidReviewRangeResult.getBaseUrl() +
                        "&validStartTime="+startTime +
                        "&validEndTime="+ endTime +
                        "&starttime=" + playStartTime +
                        "&endtime=" + endTime +
                        "&sig=" + sig;
                // The marker makes later stop, speed and keep-alive calls act only on the local
                // player. Playback starts after 1000 ms.
                sessionId = VALID_REVIEW_RANGE;
                timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.LOOK_BACK_SEND_PLAY_VIDEO, 1000);
            } else {
                BuildUtils.setToast(mContext, "请选中黄色可播放区域!");
            }
        } else {
            BuildUtils.setToast(mContext, "请先选择回看时间段!");
        }
    }

    /**
     * Selected pointer time in seconds of the day, set by onTimeChanged. setReviewTime needs it to
     * be above 0.
     */
    private int selectTime;

    /**
     * 终止回看
     */
    public void httpStop() {
        // The speed sampling ends with the playback; the next startPlay begins it again.
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        // A null sessionId means no playback was started, so there is nothing else to stop.
        if (sessionId == null) return;
        if (sessionId.equals(VALID_REVIEW_RANGE)) {
            if (playerView != null) {
                playerView.stopPlay();
                return;
            }
        }
        ipcStopPlay();
    }

    /**
     * Sends the CSM stop on a worker thread, then stops the player on the UI thread.
     */
    private void ipcStopPlay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CSMInteractive.getInstance().ipcStopPlay(sessionId);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playerView.stopPlay();

                    }
                });
                sessionId = null;
            }
        }).start();
    }

    /**
     * 播放回看内容
     */
    private void startPlay() {
        // Returns early while something is playing. The ruler path calls httpStop before
        // setReviewTime, so playback is stopped before a new start.
        if (playerView.isPlaying()) return;
        playerView.reset();
        playerView.enableKeepVideoRatio(true);
        playerView.enableLowLatency(false);
        playerView.enableRecord(true);
        Log.i("litao", "live Video playUrl=" + mUrlStr);
        playerView.enableTakeSnapshot();
        playerView.startPlay(mUrlStr);
        // Stops the earlier sampling and starts network speed sampling after 1 s and every 2 s
        // after that. Results go to timerHandler.
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        mNetSpeedTimer = new NetSpeedTimer(mContext, new NetSpeed(), timerHandler)
                .setDelayTime(1000)
                .setPeriodTime(2000);
        mNetSpeedTimer.startSpeedTimer();
        // Event 0 (started) starts the keep-alive and pointer tracking and resets the speed label
        // to 1.0X. Event 2 (ended) stops both loops and moves to the next slice after 1 s. Event 1
        // (error) stops both loops and shows a toast.
        playerView.setEvmEventListener(new EvmPlayerEventListener() {
            @Override
            public void eventListener(int event, String info) {
                switch (event) {
                    case 0:
                        timerHandler.sendEmptyMessage(KanJiaBaoTypeInter.LOOK_BACK_KEEP_MESSAGE_ID);
                        timerHandler.sendEmptyMessage(KanJiaBaoTypeInter.LOOK_BACK_KEEP_TIME_RUL_ID);
                        resumePlayCompoundButton(checkPlay, true);
                        kanJiaBaoLookBackSpeedTextViewID.setText("1.0X");
                        Log.i("ddff", "-----5--------- ipcGetReviewRange duration=" + playerView.getDuration());
                        break;
                    case 2:
                        timerHandler.removeMessages(KanJiaBaoTypeInter.LOOK_BACK_KEEP_MESSAGE_ID);
                        timerHandler.removeMessages(KanJiaBaoTypeInter.LOOK_BACK_KEEP_TIME_RUL_ID);
                        resumePlayCompoundButton(checkPlay, false);
                        timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.LOOK_BACK_PLAY_NEXT_ID, 1000);
                        Log.i("litao", "play end ");
                        Log.i("ddff", "-----6---------");
                        break;
                    case 1:
                        timerHandler.removeMessages(KanJiaBaoTypeInter.LOOK_BACK_KEEP_MESSAGE_ID);
                        timerHandler.removeMessages(KanJiaBaoTypeInter.LOOK_BACK_KEEP_TIME_RUL_ID);
                        resumePlayCompoundButton(checkPlay, false);
                        BuildUtils.setToast(mContext, "播放错误");
                        Log.i("litao", "play error");
                        Log.i("ddff", "-----6 1---------");
                        break;
                }
            }
        });
    }

    /**
     * Seconds of the day where the current playback began and where its slice ends.
     * LOOK_BACK_KEEP_TIME_RUL_ID uses them as the base and the limit.
     */
    private int startPlayTime;
    private int endPlayTime;

    /**
     * 定时
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KanJiaBaoTypeInter.LOOK_BACK_KEEP_MESSAGE_ID:
                    // Sends a keep-alive for CSM sessions only, repeating every 10 s until message
                    // LOOK_BACK_KEEP_MESSAGE_ID is removed.
                    if (sessionId != null && !sessionId.equals(VALID_REVIEW_RANGE)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final BaseResult baseResult = CSMInteractive.getInstance().ipcKeepPlay(sessionId);
                                isKeepSuccess = baseResult.getResult() == 0 ? true : false;
                                Log.i("ddff", "-----7---------isKeepSuccess=" + isKeepSuccess);
                            }
                        }).start();
                        timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.LOOK_BACK_KEEP_MESSAGE_ID, 10000);
                    }
                    break;
                case KanJiaBaoTypeInter.LOOK_BACK_KEEP_TIME_RUL_ID:
                    if (sessionId == null) {
                        return;
                    }
                    // The listener is removed so that tracking moves do not fire onTimeChanged and
                    // restart playback.
                    timeRulePressure.setOnTimeChangedListener(null);
                    // Pointer equals the start second plus the whole seconds played, minus 1.
                    // Example: startPlayTime 3723 and a position of 10500 ms give 3723 + 10 - 1 =
                    // 3732. Tracking stops once this passes endPlayTime.
                    int startTime = startPlayTime + (int) (playerView.getCurrentPosition() / 1000) - 1;
                    if (endPlayTime < startTime) {
                        return;
                    }
                    timeRulePressure.move(startTime);
                    // Reposts itself with no delay. It keeps running until message LOOK_BACK_KEEP_TIME_RUL_ID is removed,
                    // the session is null, or the slice ends.
                    timerHandler.sendEmptyMessage(KanJiaBaoTypeInter.LOOK_BACK_KEEP_TIME_RUL_ID);
                    // Keeps the play checkbox matched to the player without firing its listener.
                    resumePlayCompoundButton(checkPlay, playerView.isPlaying());
                    break;
                // Runs 500 ms after the last pointer change. It stops the current stream, starts
                // one from selectTime, and detaches the listener so later tracking moves do not
                // trigger it again.
                case KanJiaBaoTypeInter.LOOK_BACK_MORE_START_ID:
                    httpStop();
                    setReviewTime();
                    timeRulePressure.setOnTimeChangedListener(null);
                    break;
                case KanJiaBaoTypeInter.LOOK_BACK_PLAY_NEXT_ID:
                    // Finds the smallest slice start after the current pointer. Example: starts
                    // 3600, 7200 and 10800 with the pointer at 7300 give 10800. The large constant
                    // marks that no slice was found.
                    int sTime = 999999999;
                    for (int i = 0; i < reviewStartTime.size(); i++) {
                        if (timeRulePressure.getCurrentPointerTime() < reviewStartTime.get(i) && sTime > reviewStartTime.get(i)) {
                            sTime = reviewStartTime.get(i);
                        }
                    }
                    if (sTime != 999999999) {
                        // The listener is reattached so this move triggers onTimeChanged and,
                        // through message LOOK_BACK_MORE_START_ID, starts the next slice.
                        timeRulePressure.setOnTimeChangedListener(KanJiaBaoLookBackMediaControllerView.this::onTimeChanged);
                        timeRulePressure.move(sTime);
                    } else {
                        BuildUtils.setToast(mContext, "播放结束");
                    }

                    break;
                // Stops both loops, then reloads through initTimeRuleData, which picks the source
                // opposite to the one last loaded.
                case KanJiaBaoTypeInter.LOOK_BACK_SWITCH_SOURCE:
                    timerHandler.removeMessages(KanJiaBaoTypeInter.LOOK_BACK_KEEP_TIME_RUL_ID);
                    timerHandler.removeMessages(KanJiaBaoTypeInter.LOOK_BACK_KEEP_MESSAGE_ID);
                    initTimeRuleData();
                    break;
                case KanJiaBaoTypeInter.LOOK_BACK_SEND_PLAY_VIDEO:
                    startPlay();
                    break;
            }
        }
    };


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.KanJiaBaoLookBackPlayOffView:
                // With an active session, checking resumes the player; with none, it starts from
                // the current selection. Unchecking pauses the player.
                if (isChecked) {
                    if (sessionId != null && sessionId.length() > 0) {
                        playerView.resume();
                    } else {
                        setReviewTime();
                    }
                } else {
                    playerView.pause();
                }
                Log.i("litao", "KanJiaBaoLookBackPlayOffView onCheckedChanged=" + isChecked);
                break;
            case R.id.KanJiaBaoLookBackSwitchOnVoiceView:
                if (isChecked) {
                    BuildUtils.muteMusic(mContext);
                } else {
                    BuildUtils.restoreMusicVolume(mContext);
                }
                break;
            case R.id.kanJiaBaoLookBackViewID:
                // Stops playback and queues a source reload 600 ms later, as switchSource does.
                httpStop();
                timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.LOOK_BACK_SWITCH_SOURCE, 600);
                break;
        }
    }

    /**
     * Stops playback, then reloads the slices 600 ms later through LOOK_BACK_SWITCH_SOURCE. For a
     * CSM session, the stop request runs on a worker thread and may still be pending when this
     * returns.
     */
    public void switchSource() {
        httpStop();
        timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.LOOK_BACK_SWITCH_SOURCE, 600);
    }

    /**
     * 时间改变时回调方法
     */
    @Override
    public void onTimeChanged(int selectTime) {
        // Debounces selection. Each call cancels any pending start, so a burst of pointer changes
        // starts one playback, 500 ms after the last change.
        this.selectTime = selectTime;
        Log.i("litao", "selectTime=" + this.selectTime);
        timerHandler.removeMessages(KanJiaBaoTypeInter.LOOK_BACK_MORE_START_ID);
        timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.LOOK_BACK_MORE_START_ID, 500);
    }

    /**
     * 控制器自隐藏等待时间
     */
    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            Log.d("litao", "run: " + isBlock);
            // Skips the hide while the ruler is being touched.
            if (!isBlock) {
                hide();
            }
        }
    };

    /**
     * 选择时间弹出dialog
     */
    private void showDate() {
        // The picker opens on mDate; if parsing fails, it opens on today. A picked date replaces
        // mDate, stops playback and queues the 600 ms reload.
        Calendar calendar = Calendar.getInstance();
        try {
            Date curDate = new SimpleDateFormat("yyyy-MM-dd").parse(mDate);
            calendar.setTime(curDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TimeUtils.dateShow(calendar, mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mDate = getTime(date);
                httpStop();
                timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.LOOK_BACK_SWITCH_SOURCE, 600);
            }
        });
    }

    /**
     * 选择完日期转string
     */
    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // Uses the same pattern showDate parses, so the picked date round-trips into mDate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


}
