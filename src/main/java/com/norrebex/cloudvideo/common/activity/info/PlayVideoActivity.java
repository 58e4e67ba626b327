/*
 * Plays the video at the "playurl" intent extra in a full-screen MyVideoView, locking orientation
 * from the "screen" extra (0 portrait, otherwise landscape). While buffering it shows a spinner
 * and tip text, and it closes the page one second after playback ends or fails by posting
 * endVideoCode to the inner handler. A NetSpeedTimer reports speed strings to this activity,
 * acting as Handler.Callback, which shows them in textspeed. VideoGestureRelativeLayout reports
 * vertical drags that set window brightness or music volume, each measured from the starting
 * values that onDown records.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.MyVideoView;
import com.norrebex.cloudvideo.common.view.ShowChangeLayout;
import com.norrebex.cloudvideo.common.view.VideoGestureRelativeLayout;
import com.norrebex.cloudvideo.util.BrightnessHelper;
import com.norrebex.cloudvideo.util.NetSpeed;
import com.norrebex.cloudvideo.util.NetSpeedTimer;
import com.norrebex.cloudvideo.util.PackageConfig;

/**
 * 短视频处理相关的播放页
 * */

public class PlayVideoActivity extends BaseActivity implements Handler.Callback, VideoGestureRelativeLayout.VideoGestureListener {

    private MyVideoView mMyVideoView;//视频播放view

    private ProgressBar mLoadingLayout;//加载progressbar
    private ImageView loadingBackground;//尚未加载出来时的背景
    private ImageView switchCameraImage;//退出按钮
    private TextView textspeed;//显示当前流速
    String mUrlStr;//播放视频地址

    private NetSpeedTimer mNetSpeedTimer;//网速定时器

    private ShowChangeLayout scl;//绘制中心位置的亮度及声音调节控件/
    private VideoGestureRelativeLayout ly_VG;

    private AudioManager mAudioManager;//音频管理器
    private int maxVolume;
    private BrightnessHelper mBrightnessHelper;

    /**
     * Starting brightness for a drag on the 0..1 scale. onCreate copies the window's
     * screenBrightness, which can be -1, and onDown resolves that case.
     */
    private float brightness = 1.0f;//亮度值
    private WindowManager.LayoutParams mLayoutParams;
    private Window mWindow;
    private int mScreen;     //0:竖屏;1横屏

    /**
     * Music stream volume read in onDown, used by onVolumeGesture as the base that drag steps are
     * added to.
     */
    private int oldVolume = 0;

    private int newProgress = 0;
    private int oldProgress = 0;

    private TextView texttip;

    /**
     * The what code posted to handler on completion or error; handler finishes on any message, so
     * the value is not checked.
     */
    private final int endVideoCode = 100000;

    /**
     * Optional intent extra; when it is null or empty the loading background is forced
     * transparent.
     */
    private String useType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startvideo);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mMyVideoView = (MyVideoView) findViewById(R.id.myvideo);
        mLoadingLayout = (ProgressBar) findViewById(R.id.progressBar);
        texttip = (TextView) findViewById(R.id.texttip);
        loadingBackground = (ImageView) findViewById(R.id.loadingBackground);
        switchCameraImage = (ImageView) findViewById(R.id.switchCameraImage);
        textspeed = (TextView) findViewById(R.id.textspeed);
        scl = (ShowChangeLayout) findViewById(R.id.scl);
        ly_VG = (VideoGestureRelativeLayout) findViewById(R.id.ly_VG);
        ly_VG.setVideoGestureListener(this);


        mUrlStr = getIntent().getStringExtra("playurl");
        mScreen = getIntent().getIntExtra("screen", 0);
        useType = getIntent().getStringExtra("useType");

        if (mScreen == 0) {
            // When getYoueryuanVersion() is false the portrait preview image becomes the loading
            // background, otherwise it is transparent; the landscape branch below mirrors this.
            if (!new PackageConfig(MainApp.mPackageNanme).getYoueryuanVersion()) {
                loadingBackground.setBackgroundResource(R.mipmap.short_video_deal_preview_background_portrait1);
            } else {
                loadingBackground.setBackgroundResource(android.R.color.transparent);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (!new PackageConfig(MainApp.mPackageNanme).getYoueryuanVersion()) {
                loadingBackground.setBackgroundResource(R.mipmap.short_video_deal_preview_background_landscape1);
            } else {
                loadingBackground.setBackgroundResource(android.R.color.transparent);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Hidden at once whichever resource was chosen above; onPrepared hides it again when
        // playback starts.
        loadingBackground.setVisibility(View.GONE);
        if (mMyVideoView != null) {
            mMyVideoView.setMediaController(new MediaController(this));
        }

        if (useType == null || useType.length() <= 0) {
            loadingBackground.setBackgroundResource(android.R.color.transparent);
        }

        //开始播放就能查看网速
        Handler speedHandler = new Handler(this);
        // The first speed reading comes after 1000 ms, then one every 2000 ms, delivered through
        // speedHandler to handleMessage because Handler(this) uses this activity as its callback.
        mNetSpeedTimer = new NetSpeedTimer(this, new NetSpeed(), speedHandler).setDelayTime(1000).setPeriodTime(2000);
        mNetSpeedTimer.startSpeedTimer();

        switchCameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayVideoActivity.this.finish();
            }
        });

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);//获取系统音频服务
        // onVolumeGesture divides the gesture layout's height by this value to get the pixels per
        // volume step.
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//调节视频的声音大小，根据声音最大的设定，算出每一格调节声音的多少
        mBrightnessHelper = new BrightnessHelper(this);
        mWindow = getWindow();
        mLayoutParams = mWindow.getAttributes();
        // screenBrightness is -1 (BRIGHTNESS_OVERRIDE_NONE) when the window follows the system
        // setting, the case onDown handles.
        brightness = mLayoutParams.screenBrightness;

        // Runs last because it needs the views found above and mUrlStr.
        initPlayer();
    }

    //视频播放相关
    private void initPlayer() {
        mMyVideoView.setVideoURI(Uri.parse(mUrlStr));
        mMyVideoView.requestFocus();

        mMyVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // Playback starts as soon as the source is prepared; only then are the spinner,
                // tip and background hidden.
                mp.start();
                mLoadingLayout.setVisibility(View.GONE);
                texttip.setVisibility(View.GONE);
                loadingBackground.setVisibility(View.GONE);

            }
        });

        mMyVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mLoadingLayout.setVisibility(View.GONE);
                texttip.setVisibility(View.GONE);
                Toast.makeText(PlayVideoActivity.this, "播放出错", Toast.LENGTH_SHORT).show();
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener; the page closes 1000 ms later.
                handler.sendEmptyMessageDelayed(endVideoCode, 1000);
                return true;
            }
        });

        mMyVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        mLoadingLayout.setVisibility(View.GONE);
                        texttip.setVisibility(View.GONE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START://此处表示网络等开始加载视频 开始缓冲动画显示

                        mLoadingLayout.setVisibility(View.VISIBLE);//显示加载动画
                        texttip.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END://当在线视频开始播放后 这个动画就需要关闭

                        mLoadingLayout.setVisibility(View.GONE);
                        texttip.setVisibility(View.GONE);
                        break;
                }
                // Returns false so the info event is not marked as handled.
                return false;
            }
        });

        mMyVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                Toast.makeText(PlayVideoActivity.this, "播放结束", Toast.LENGTH_SHORT).show();
                // The 1000 ms delay keeps the page open while the end toast is shown.
                handler.sendEmptyMessageDelayed(endVideoCode, 1000);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops and releases the player only while it is playing; a paused or not yet prepared
        // player is left untouched.
        if (mMyVideoView.isPlaying()) {

            mMyVideoView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        if (mNetSpeedTimer != null) {
            // Stops the periodic speed readings so they are no longer posted to this activity once
            // it is destroyed.
            mNetSpeedTimer.stopSpeedTimer();
        }
        super.onDestroy();
    }


    //网速实现
    @Override
    public boolean handleMessage(Message msg) {
        // NET_SPEED_TIMER_DEFAULT is the what-code that the speed timer results are matched against. Messages with
        // any other code are ignored.
        if (msg.what == NetSpeedTimer.NET_SPEED_TIMER_DEFAULT) {
            // The timer puts the formatted speed text in msg.obj.
            String netSpeed = (String) msg.obj;
            Log.i("speed", "current net speed  = " + netSpeed);
            textspeed.setText(netSpeed);
        }


        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
    @Override
    public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float newBrightness;
        // Upward drags raise brightness by the dragged fraction of the layout height. Example:
        // brightness 0.4, drag up half the height gives 0.4 + 0.5 = 0.9; a full-height drag gives
        // 1.4, clamped to 1 below.
        newBrightness = (e1.getY() - e2.getY()) / ly_VG.getHeight() + brightness;
        if (newBrightness < 0) {
            newBrightness = 0;
        } else {
            if (newBrightness > 1) {
                newBrightness = 1;
            }
        }
        mLayoutParams.screenBrightness = newBrightness;
        mWindow.setAttributes(mLayoutParams);//顺便设置window的属性
        // Progress is the brightness as a percentage, 0 to 100.
        scl.setProgress((int) (newBrightness * 100));//设置进度
        scl.setImageResource(R.drawable.brightness_w);
        scl.show();
    }


    @Override
    public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //每一格音量对应的高度
        int oe = ly_VG.getHeight() / maxVolume;
        // Example: height 1500 and maxVolume 15 give 100 px per step; dragging up 250 px from
        // oldVolume 5 gives 2.5 + 5 = 7.5, truncated to 7.
        int newVolume = (int) ((e1.getY() - e2.getY()) / oe + oldVolume);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);//设置音量值
        // Example: 7 / 15 = 0.466 gives f = 46, the lower icon; 50 or more shows the higher icon,
        // and 0 or less shows the muted one.
        float h = newVolume / Float.valueOf(maxVolume);
        int f = (int) (h * 100);
        if (f >= 50) {
            scl.setImageResource(R.drawable.volume_higher_w);
        } else if (f > 0) {
            scl.setImageResource(R.drawable.volume_lower_w);
        } else {
            scl.setImageResource(R.drawable.volume_off_w);
        }
        scl.setProgress(f);
        scl.show();
    }

    @Override
    public void onDown(MotionEvent e) {
        // Records the starting volume and brightness that the drag handlers add their offsets to.
        oldProgress = newProgress;
        oldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        brightness = mLayoutParams.screenBrightness;
        if (brightness == -1f) {
            // Converts the helper's reading to the 0..1 scale by dividing by 255, so a reading of
            // 255 becomes 1.0.
            brightness = mBrightnessHelper.getBrightness() / 255F;
        }
    }

    /**
     * Tap, double-tap and seek gestures are accepted but do nothing on this page.
     */
    @Override
    public void onSingleTapGesture(MotionEvent e) {


    }

    @Override
    public void onDoubleTapGesture(MotionEvent e) {
    }

    @Override
    public void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onEndFF_REW(MotionEvent e) {

    }


    /**
     * Receives the end-of-video message from onCompletion or onError and closes the page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // msg.what is not checked, so every message posted here closes the page.
            finish();
        }
    };
}
