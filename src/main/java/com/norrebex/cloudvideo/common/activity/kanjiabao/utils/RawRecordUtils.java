/*
 * Toggles raw recording of a playing EvmPlayerView into an mp4 file on external storage and shows
 * the elapsed time in a TextView. Recording state lives in a KanJiaBaoRawRecordEntity kept as the
 * player's tag. RawRecord, isStartRawRecord, setPlayerRecordTimeButtonState and onDestroy all read
 * and write that tag rather than a field. A Handler bound to the thread that built this object
 * runs a one-second ticker by reposting its own message. Starting posts the start message, and
 * stopping posts the stop message that cancels pending ticks. onDestroy stops a running recording
 * and the ticker when the player goes away.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.common.bean.KanJiaBaoRawRecordEntity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.util.view.EvmPlayerView;
import com.just.agentweb.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class RawRecordUtils {

    public RawRecordUtils(Activity mActivity) {
        this.mActivity = mActivity;
    }

    private Activity mActivity;
    private static RawRecordUtils instance;
    Bitmap photo;
    /**
     * Entity taken from or put on the player's tag by RawRecord; its path is used for the media
     * scan broadcast on stop.
     */
    KanJiaBaoRawRecordEntity entity;

    private TextView RecordTimeViewId;//存放录制时长View控件
    private View RecordViewId;//录制控件
    /**
     * Elapsed recording time in milliseconds, raised by 1000 per tick and reset to 0 on start,
     * stop and onDestroy.
     */
    long RecordTime = 0;//时长

    /**
     * 单例
     *
     * @param activity
     * @return
     */
    public static RawRecordUtils getRawRecordUtils(Activity activity) {
        // The check is not synchronized, and the activity from the first call is kept: later calls
        // return that instance whatever activity they pass.
        if (instance == null) {
            instance = new RawRecordUtils(activity);
        }
        return instance;
    }


    /**
     * Works as a start/stop toggle and does nothing unless the player exists and is playing. A
     * null time view keeps the one set before. A missing entity, a missing state or state "stop"
     * starts a new recording; any other state stops the current one.
     */
    public void RawRecord(EvmPlayerView mPlayer, TextView RecordTimeViewId) {
        if (mPlayer != null && mPlayer.isPlaying()) {
            if (RecordTimeViewId != null) {
                this.RecordTimeViewId = RecordTimeViewId;
            }
            entity = (KanJiaBaoRawRecordEntity) mPlayer.getTag();
            RecordTime = 0;
            if (entity == null || entity.getState() == null || entity.getState().equals("stop")) {
                // Files go in a wasu folder at the external storage root; mkdir creates only that
                // one level.
                String RecordDirPath = Environment.getExternalStorageDirectory().getPath() + "/wasu";
                File dir = new File(RecordDirPath);
                if (!dir.exists()) {
                    File newDir = new File(RecordDirPath);
                    newDir.mkdir();
                }
                if (entity == null)
                    entity = new KanJiaBaoRawRecordEntity();
                // The file name is the current local time from getDateToString plus .mp4, so two
                // starts within the same second get the same path.
                entity.setRawRecordPath(RecordDirPath + "/" + getDateToString(System.currentTimeMillis()) + ".mp4");
                mPlayer.startRawRecord(entity.getRawRecordPath());
                entity.setState("start");
                // Putting the entity back on the tag is what makes isStartRawRecord report this
                // player as recording.
                mPlayer.setTag(entity);
                timerHandler.sendEmptyMessage(SEND_RECORD_START_MESSAGE_ID);

                if (kanjiabaoLiveVideoPlayerRecordTimeButtonViewId != null)
                    kanjiabaoLiveVideoPlayerRecordTimeButtonViewId.setImageResource(startImg);

            } else {
                mPlayer.stopRawRecord();
                // The media scanner broadcast makes the finished file visible to apps that list
                // media.
                mActivity.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + entity.getRawRecordPath())));

                KanJiaBaoRawRecordEntity rawRecordEntity = (KanJiaBaoRawRecordEntity) mPlayer.getTag();
                rawRecordEntity.setState("stop");
                mPlayer.setTag(rawRecordEntity);
                //录制结束将录制时间置为0
                timerHandler.sendEmptyMessage(SEND_RECORD_STOP_MESSAGE_ID);

                if (kanjiabaoLiveVideoPlayerRecordTimeButtonViewId != null)
                    kanjiabaoLiveVideoPlayerRecordTimeButtonViewId.setImageResource(endImg);
            }
        }
    }

    private final int SEND_RECORD_START_MESSAGE_ID = 11111;
    private final int SEND_RECORD_STOP_MESSAGE_ID = 11112;
    private final int SEND_RECORD_KEEP_MESSAGE_ID = 11113;
    private Handler timerHandler = new Handler() {//发送录制时间消息

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_RECORD_START_MESSAGE_ID:
                    if (RecordTimeViewId != null) {
                        RecordTimeViewId.setText("00:00:00");
                    }
                    RecordTime = 0;
                    // The first tick comes one second after start, so the view shows 00:00:01
                    // after one second.
                    timerHandler.sendEmptyMessageDelayed(SEND_RECORD_KEEP_MESSAGE_ID, 1000);
                    break;
                case SEND_RECORD_KEEP_MESSAGE_ID:
                    //录制中处理
                    RecordTime = RecordTime + 1000;
                    // Formatting the millisecond count in GMT+0 makes it read as a duration:
                    // 3661000 ms gives 01:01:01, and past 24 hours the hour field wraps to 00.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));

                    if (RecordTimeViewId != null) {
                        RecordTimeViewId.setText(simpleDateFormat.format(RecordTime));
                    }
                    //延时再次发送本消息，相当于一个定时器的作用
                    timerHandler.sendEmptyMessageDelayed(SEND_RECORD_KEEP_MESSAGE_ID, 1000);
                    break;
                case SEND_RECORD_STOP_MESSAGE_ID:
                    RecordTime = 0;
                    if (RecordTimeViewId != null) {
                        RecordTimeViewId.setText("00:00:00");
                    }
                    // Removing pending ticks breaks the self-reposting loop; without it the
                    // counter would keep running after stop.
                    timerHandler.removeMessages(SEND_RECORD_KEEP_MESSAGE_ID);
                    break;
            }

        }
    };


    /**
     * 视频上传
     *
     * @param mContext
     * @param mByteArray
     */
    private static void uploadCloud(final Context mContext, final byte[] mByteArray) {
        // Runs the upload on a new thread; a result of 0 counts as success and any other value as
        // failure.
        Thread t = new Thread() {
            public void run() {
                int i = UMSInteractive.getInstance().cloudUpload(AppConfig
                        .getInstance(mContext).getUserIDOrSTBID(),
                        "video", "mp4", mByteArray).getResult();
                if (i == 0) {
                    ToastUtils.showShort("视频上传成功！");
                } else {
                    ToastUtils.showShort("视频上传失败！");
                }
            }
        };
        t.start();
    }

    /**
     * 设置录制按钮不同状态时的样式
     */
    public void setPlayerRecordTimeButtonState(EvmPlayerView mPlayer){
        // Without a button set through setRecordTimeViewId there is nothing to update.
        if (kanjiabaoLiveVideoPlayerRecordTimeButtonViewId == null) return;
        if (isStartRawRecord(mPlayer)) {
            kanjiabaoLiveVideoPlayerRecordTimeButtonViewId.setImageResource(startImg);
        } else {
            kanjiabaoLiveVideoPlayerRecordTimeButtonViewId.setImageResource(endImg);
        }
    }

    /**
     * 设置录制按钮
     */
    private ImageButton kanjiabaoLiveVideoPlayerRecordTimeButtonViewId;
    private int startImg;
    private int endImg;

    /**
     * startImg is shown while recording and endImg while stopped.
     */
    public void setRecordTimeViewId(ImageButton ViewId, int startImg, int endImg) {
        this.kanjiabaoLiveVideoPlayerRecordTimeButtonViewId = ViewId;
        this.startImg = startImg;
        this.endImg = endImg;
    }

    public void setRecordTimeViewId(TextView ViewId) {
        this.RecordTimeViewId = ViewId;
    }

    public Boolean isStartRawRecord(EvmPlayerView mPlayer) {
        KanJiaBaoRawRecordEntity rawRecordEntity = (KanJiaBaoRawRecordEntity) mPlayer.getTag();
        // Only state equal to "start" counts as recording; a missing tag or state counts as
        // stopped.
        return (rawRecordEntity != null && rawRecordEntity.getState() != null && rawRecordEntity.getState().equals("start"));
    }


    /**
     * 将长时间格式时间转换为字符串 yyyy-MM-dd HH:mm:ss
     */
    private static String getDateToString(long milSecond) {
        // Uses the device's default time zone, unlike the GMT+0 duration format in the handler.
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }


    public void onDestroy(EvmPlayerView evmPlayerView) {
        // Only a player still tagged as recording is stopped. If stopRawRecord throws, the error
        // is logged, and the file is still scanned and the tag still set to "stop".
        if (evmPlayerView != null && isStartRawRecord(evmPlayerView)) {
            try {
                evmPlayerView.stopRawRecord();
            } catch (Exception e) {
                LogUtils.e("rawRecordUtils", e.getMessage());
            }
            KanJiaBaoRawRecordEntity rawRecordEntity = (KanJiaBaoRawRecordEntity) evmPlayerView.getTag();
            mActivity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + rawRecordEntity.getRawRecordPath())));
            rawRecordEntity.setState("stop");
            evmPlayerView.setTag(rawRecordEntity);
        }
        // Both pending start and tick messages are dropped so no tick fires after teardown; the
        // time view's text is left as it was.
        RecordTime = 0;
        timerHandler.removeMessages(SEND_RECORD_START_MESSAGE_ID);
        timerHandler.removeMessages(SEND_RECORD_KEEP_MESSAGE_ID);
    }
}
