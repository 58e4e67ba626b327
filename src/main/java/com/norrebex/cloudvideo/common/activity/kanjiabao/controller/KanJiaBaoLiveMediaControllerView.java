/*
 * Builds and drives the overlay controls for a live camera stream, inflating a landscape or
 * portrait layout depending on the activity's requested orientation and wiring the buttons either
 * to the hosting activity or to local handlers. The controls hide themselves through a delayed
 * Runnable posted on the root view, and each show or direction-pad press re-arms or cancels it.
 * Direction-pad presses send one PTZ command per press and a stop on release through
 * CSMInteractive. Talk-back has two phases: startTalk opens a server session on a worker thread,
 * builds a CameraTalk audio link and installs it on the UI thread, and the speak button's touch
 * listener then unmutes that link only while it is held; stopTalk tears both down.
 * makeControllerView must run before show or hide, because both dereference mRootView.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.controller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoTypeInter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.LiveVideoEvmPlayerActivity;
import com.norrebex.cloudvideo.common.view.CircleViewByImage;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartTalkResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CameraTalk;
import com.norrebex.util.view.EvmPlayerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The instance is also the sound checkbox listener and the hold-to-talk touch listener, so both
 * layouts and the talk flow share one object and its fields.
 */
public class KanJiaBaoLiveMediaControllerView implements KanJiaBaoMediaControllerInterface, CheckBox.OnCheckedChangeListener, View.OnTouchListener {
    /**
     * Milliseconds before mFadeOut hides the controls. It is used by delayedShow, by show() and
     * after a direction-pad release.
     */
    private static final int sDefaultTimeout = 5000;
    private ImageButton fullscreenIBViewId,
            KanJiaBaoLandscapeIBSoundViewId, KanJiaBaoLandscapeIBPlayViewId,
            KanJiaBaoLandscapeMicrophoneViewId, talkBackCloseViewId,
            KanJiaBaoLandscapeAlarmViewId, LandscapeTalkBackSpeakViewId, kanJiaBaoPauseImageViewId, KanJiaBaoLandscapeBackLookViewId;

    private CheckBox kanJiaBaoVoiceImageViewId;
    private Button kanJiaBaoLandscapeLiveHdTextViewId;
    private View kanJiaBaoLandscapeLiveHdButtonViewId;
    private View mRootView;

    private CheckBox kanjiabaoLandscapeLiveHdCheckBoxViewId;
    private TextView timeCurrentPlayTextViewId;
    private RelativeLayout llTalkBackDownViewId;
    private PlayerControlListener playerControlListener;
    private ProgressBar liveLandscapePortraitProgressBarViewId;
    private SeekBar kanJiaBaoSeekBarViewId;
    private CircleViewByImage kanJiaBaoCircleLandscapeViewByImageViewID;
    /**
     * True between direction-pad presses. The first move callback of a press sends a PTZ command
     * and clears it, so later move callbacks during the same drag send nothing until actionUp sets
     * it again.
     */
    private boolean isCircleViewActionUp = true;
    private LiveVideoEvmPlayerActivity mContext;
    private ImageView ivLandscapeTalkingImageViewId;
    private AnimationDrawable TalkingAnimationDrawable;
    /**
     * These gate the landscape microphone button and direction pad. The short constructor sets
     * both to false and isShare to true; the long one sets isShare to false.
     */
    private Boolean isShoutPower = false;
    private Boolean isControlPower = false;
    private Boolean isShare = false;

    /**
     * Audio link of the current talk session, or null when none is installed. startTalk replaces
     * it on the UI thread and stopTalk stops and clears it.
     */
    private CameraTalk cameraTalk;
    private EvmPlayerView playerView;

    public CameraTalk getCameraTalk() {
        return cameraTalk;
    }

    private View microPhoneConstrainLayoutViewId;

    @Override
    public View getRootView() {
        return mRootView;
    }

    public Button getKanJiaBaoLandscapeLiveHdTextViewId() {
        return kanJiaBaoLandscapeLiveHdTextViewId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("litao", "event.getAction()=" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("litao", "按下准备说话");
                ivLandscapeTalkingImageViewId.setVisibility(View.VISIBLE);
                // The image view's drawable must be an AnimationDrawable or this cast fails. It is
                // kept in a field so the release branch can stop the same animation.
                TalkingAnimationDrawable = (AnimationDrawable) ivLandscapeTalkingImageViewId.getDrawable();
                TalkingAnimationDrawable.start();
                BuildUtils.muteMusic(mContext);
                getCameraTalk().mute(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.i("litao", "松开说话完毕");
                ivLandscapeTalkingImageViewId.setVisibility(View.GONE);
                // Any pending message SEND_VOLUME_SWITCH_ON_MESSAGE_ID is removed before posting a new one. Repeated releases
                // then leave a single message, due 1500 ms after the last release.
                mContext.timerHandler.removeMessages(KanJiaBaoTypeInter.SEND_VOLUME_SWITCH_ON_MESSAGE_ID);
                mContext.timerHandler.sendEmptyMessageDelayed(KanJiaBaoTypeInter.SEND_VOLUME_SWITCH_ON_MESSAGE_ID, 1500);
                // The link is muted again on release, so nothing is sent between presses.
                getCameraTalk().mute(true);
                if (TalkingAnimationDrawable != null) {
                    TalkingAnimationDrawable.stop();
                }
                setAudioManagerMode(AudioManager.MODE_NORMAL, true);
                break;
        }
        return false;
    }

    /**
     * Notified by PlayAndPause after it pauses the stream or restarts it.
     */
    public interface PlayerControlListener {

        void onPausePlay();

        void onResumePlay();
    }

    public void setPlayerControlListener(PlayerControlListener l) {
        playerControlListener = l;
    }

    @Override
    public View makeControllerView(EvmPlayerView view) {
        this.playerView = view;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mRootView = inflater.inflate(R.layout.kanjiabao_landscape_media_controller, null);
            initLandscapeControllerView();
        } else {
            mRootView = inflater.inflate(R.layout.kanjiabao_portrait_media_controller_, null);
            mRootView.setVisibility(View.GONE);
            initPortraitControllerView();
            setOnClickListener(mContext);
        }
        UpdatePlayAndPauseBg();
        return mRootView;
    }

    @Override
    public void delayedShow() {
        // Only restarts the hide timer; visibility is not changed here.
        show(sDefaultTimeout);
    }

    private void initLandscapeControllerView() {
        kanJiaBaoVoiceImageViewId = mRootView.findViewById(R.id.KanJiaBaoLandscapeIBSoundViewId);
        kanJiaBaoVoiceImageViewId.setOnCheckedChangeListener(this);
        llTalkBackDownViewId = mRootView.findViewById(R.id.ll_talk_back_down);
        kanjiabaoLandscapeLiveHdCheckBoxViewId = mRootView.findViewById(R.id.kanjiabaoLandscapeLiveHdCheckBoxViewId);
        microPhoneConstrainLayoutViewId = mRootView.findViewById(R.id.microPhoneConstrainLayoutViewId);
        KanJiaBaoLandscapeAlarmViewId = mRootView.findViewById(R.id.KanJiaBaoLandscapeAlarmViewId);
        // For two specific application package names the alarm button is made INVISIBLE, which
        // keeps its space in the layout.
        if ("com.norrebex.cloudvideo.zhongyuan".equals(MainApp.mPackageNanme) || "com.norrebex.cloudvideo.daicunzhihui".equals(MainApp.mPackageNanme)) {
            KanJiaBaoLandscapeAlarmViewId.setVisibility(View.INVISIBLE);
        }
        kanJiaBaoLandscapeLiveHdButtonViewId = mRootView.findViewById(R.id.kanJiaBaoLandscapeLiveHdButtonViewId);
        kanJiaBaoLandscapeLiveHdTextViewId = mRootView.findViewById(R.id.kanJiaBaoLandscapeLiveHdTextViewId);
        KanJiaBaoLandscapeBackLookViewId = mRootView.findViewById(R.id.KanJiaBaoLandscapeBackLookViewId);

        KanJiaBaoLandscapeBackLookViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mContext.showDate();
            }
        });
        // Tapping the alarm panel itself closes it; the alarm button below opens it.
        microPhoneConstrainLayoutViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                microPhoneConstrainLayoutViewId.setVisibility(View.GONE);
            }
        });
        KanJiaBaoLandscapeAlarmViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                microPhoneConstrainLayoutViewId.setVisibility(View.VISIBLE);
            }
        });
        // The four alarm-panel buttons each only show a toast.
        mRootView.findViewById(R.id.microPhoneJJViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildUtils.setToast(mContext, "急救");
            }
        });
        mRootView.findViewById(R.id.microPhoneHZViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildUtils.setToast(mContext, "火灾");
            }
        });
        mRootView.findViewById(R.id.microPhoneDZViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildUtils.setToast(mContext, "盗贼");
            }
        });
        mRootView.findViewById(R.id.microPhoneServiceViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildUtils.setToast(mContext, "广电服务");
            }
        });

        liveLandscapePortraitProgressBarViewId = mRootView.findViewById(R.id.liveLandscapePortraitProgressBarViewId);
        talkBackCloseViewId = mRootView.findViewById(R.id.talkBackCloseViewId);
        KanJiaBaoLandscapeIBPlayViewId = mRootView.findViewById(R.id.KanJiaBaoLandscapeIBPlayViewId);
        KanJiaBaoLandscapeMicrophoneViewId = mRootView.findViewById(R.id.KanJiaBaoLandscapeMicrophoneViewId);
        // The microphone button stays hidden unless shout permission was passed to the
        // constructor.
        if (!isShoutPower) {
            KanJiaBaoLandscapeMicrophoneViewId.setVisibility(View.GONE);
        }
        ivLandscapeTalkingImageViewId = mRootView.findViewById(R.id.ivLandscapeTalkingImageViewId);
        LandscapeTalkBackSpeakViewId = mRootView.findViewById(R.id.LandscapeTalkBackSpeakViewId);
        // The panel is hidden before hide() is called because hide() keeps the controls up while
        // that panel is visible. The order lets the controls disappear, and then the talk session
        // is stopped.
        talkBackCloseViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KanJiaBaoLandscapeMicrophoneViewId.setVisibility(View.VISIBLE);
                llTalkBackDownViewId.setVisibility(View.GONE);
                hide();
                stopTalk();
            }
        });
        KanJiaBaoLandscapeMicrophoneViewId.setOnClickListener(mContext);
        KanJiaBaoLandscapeIBPlayViewId.setOnClickListener(mContext);

        // The listener is detached while the saved HD state is applied, so restoring it does not
        // fire the adapter's handler. It is reattached afterwards.
        kanjiabaoLandscapeLiveHdCheckBoxViewId.setOnCheckedChangeListener(null);
        // Checked only when currentCheckedHd is 1; any other value leaves it unchecked.
        kanjiabaoLandscapeLiveHdCheckBoxViewId.setChecked(mContext.currentCheckedHd == 1);
        kanjiabaoLandscapeLiveHdCheckBoxViewId.setOnCheckedChangeListener(mContext.liveControlPagerAdapter);
        kanJiaBaoCircleLandscapeViewByImageViewID = (CircleViewByImage) mRootView.findViewById(R.id.kanJiaBaoCircleLandscapeViewByImageViewID);
        // The direction pad is hidden unless control permission was passed to the constructor.
        if (!isControlPower) {
            kanJiaBaoCircleLandscapeViewByImageViewID.setVisibility(View.GONE);
        }
        mRootView.findViewById(R.id.KanJiaBaoLandscapeMoreViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.openRightLayout(R.id.kanJiaBaoLiveControlInfoImageViewId);
            }
        });
        mContext.setHDText(kanJiaBaoLandscapeLiveHdTextViewId);
        kanJiaBaoLandscapeLiveHdTextViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.openRightLayout(R.id.kanJiaBaoLiveControlHDImageViewId);
            }
        });
        mRootView.findViewById(R.id.kanJiaBaoLandscapeBackViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WindowSwitch();
            }
        });
        circleViewInit(kanJiaBaoCircleLandscapeViewByImageViewID);
        // When the layout is rebuilt while a link is still connected, for example after rotation,
        // the talk panel is shown directly and the hold-to-talk listener is reattached, so the
        // session carries over to the new views.
        if (cameraTalk != null && cameraTalk.isSocketConnected()) {
            llTalkBackDownViewId.setVisibility(View.VISIBLE);
            KanJiaBaoLandscapeMicrophoneViewId.setVisibility(View.GONE);
            LandscapeTalkBackSpeakViewId.setOnTouchListener(this);
        }
        Log.i(getClass().getName(), "initLandscapeControllerView");
    }

    private void initPortraitControllerView() {
        // The portrait layout binds only the fullscreen, sound and pause buttons;
        // setOnClickListener wires two of them.
        fullscreenIBViewId = mRootView.findViewById(R.id.fullscreenIBViewId);
        kanJiaBaoVoiceImageViewId = mRootView.findViewById(R.id.kanJiaBaoVoiceImageViewId);
        kanJiaBaoVoiceImageViewId.setOnCheckedChangeListener(this);
        kanJiaBaoPauseImageViewId = mRootView.findViewById(R.id.kanJiaBaoPauseImageViewId);

    }

    /**
     * Fullscreen toggles orientation locally, while the pause button goes to the given listener,
     * which makeControllerView passes as the activity.
     */
    private void setOnClickListener(View.OnClickListener l) {
        fullscreenIBViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WindowSwitch();
            }
        });
        kanJiaBaoPauseImageViewId.setOnClickListener(l);
    }

    public void WindowSwitch() {
        // From portrait, the aspect ratio is dropped and the bottom is pinned to the parent so the
        // player fills the screen. Orientation then follows the video: 720x1280 (taller than wide)
        // stays portrait and 1920x1080 goes landscape. From any other orientation, "h,16:9"
        // derives height from width, the bottom pin is released and portrait is requested.
        if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Nothing changes while the stream is not playing, so fullscreen cannot be entered on
            // a stopped player.
            if (!playerView.isPlaying()) return;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
            params.dimensionRatio = null;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            playerView.requestLayout();
            if (playerView.getVideoHeight() > playerView.getVideoWidth()) {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
            params.dimensionRatio = "h,16:9";
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            playerView.requestLayout();
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Used for a shared view: no shout or direction control, and isShare is true.
     */
    public KanJiaBaoLiveMediaControllerView(LiveVideoEvmPlayerActivity context, String playSn, String deviceGUID, String stbGuid) {
        this.mContext = context;
        this.playSn = playSn;
        this.deviceGUID = deviceGUID;
        this.STBGUID = stbGuid;
        this.isShoutPower = false;
        this.isControlPower = false;
        this.isShare = true;
    }

    /**
     * Used when the caller passes the shout and direction-control permissions; isShare is false.
     */
    public KanJiaBaoLiveMediaControllerView(LiveVideoEvmPlayerActivity context, String playSn, String deviceGUID, String stbGuid, Boolean isShoutPower, boolean isControlPower) {
        this.mContext = context;
        this.playSn = playSn;
        this.deviceGUID = deviceGUID;
        this.STBGUID = stbGuid;
        this.isShoutPower = isShoutPower;
        this.isControlPower = isControlPower;
        this.isShare = false;
    }

    @Override
    public boolean isShowing() {
        // Only VISIBLE counts as showing; hide() sets INVISIBLE and the portrait layout starts
        // GONE.
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        // Returns without change while playerView.mCurrentState is 1 or while the activity's end
        // drawer is open. Otherwise it makes the controls visible above siblings, arms the hide
        // timer and resyncs the play icon and sound checkbox.
        if (playerView.mCurrentState == 1) {
            return;
        }

        if (mContext.kanJiaBaoLandscapeDrawerLayoutViewId.isDrawerOpen(Gravity.END)) {
            return;
        }
        mRootView.setVisibility(View.VISIBLE);
        mRootView.bringToFront();
        show(sDefaultTimeout);
        UpdatePlayAndPauseBg();
        recoveryVoice();
    }

    private void recoveryVoice() {
        // Checked (muted) when the music stream volume is 0 and unchecked otherwise, so the icon
        // follows volume changes made elsewhere.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            resumePlayCompoundButton(kanJiaBaoVoiceImageViewId, true);
        } else {
            resumePlayCompoundButton(kanJiaBaoVoiceImageViewId, false);
        }
    }

    private void resumePlayCompoundButton(CheckBox checkBox, Boolean on) {
        // The listener is detached while the state is set, so syncing the icon does not call
        // muteMusic or restoreMusicVolume.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(on);
        checkBox.setOnCheckedChangeListener(this);
    }

    public void PlayAndPause() {
        if (this.playerView != null) {
            // When playing, it pauses and shows the play icons. Otherwise it stops the player and
            // asks the activity to start playback anew instead of resuming. The stop icons are set
            // before playback is confirmed. The listener is told in either case.
            if (this.playerView.isPlaying()) {

                this.playerView.pause();
                if (kanJiaBaoPauseImageViewId != null) {
                    kanJiaBaoPauseImageViewId.setImageResource(R.drawable.kanjiabao_play_icon_svg);
                }
                if (KanJiaBaoLandscapeIBPlayViewId != null) {
                    KanJiaBaoLandscapeIBPlayViewId.setImageResource(R.drawable.kanjiabao_landscape_play);
                }
                if (playerControlListener != null) {
                    playerControlListener.onPausePlay();
                }
            } else {
                this.playerView.stopPlay();
                mContext.startPlay();
                if (kanJiaBaoPauseImageViewId != null) {
                    kanJiaBaoPauseImageViewId.setImageResource(R.drawable.kanjiabao_play_off_icon_svg);
                }
                if (KanJiaBaoLandscapeIBPlayViewId != null) {
                    KanJiaBaoLandscapeIBPlayViewId.setImageResource(R.drawable.kanjiabao_landscape_stop);
                }

                if (playerControlListener != null) {
                    playerControlListener.onResumePlay();
                }
            }
            Log.i(getClass().getName(), "PlayAndPause==" + this.playerView.isPlaying());
        }
    }

    public void UpdatePlayAndPauseBg(boolean isPlay) {
        // Passing true forces the playing icons even when the player does not yet report that it
        // is playing.
        updatePlayState(isPlay);
        Log.d(getClass().getName(), "UpdatePlayAndPauseBg: " + isPlay);
    }

    public void UpdatePlayAndPauseBg() {
        // Follows only the player's own state, then resyncs the sound checkbox to the stream
        // volume.
        Log.d(getClass().getName(), "UpdatePlayAndPauseBg: ");
        updatePlayState(false);
        recoveryVoice();
    }

    private void updatePlayState(boolean isPlay) {
        // Returns early until makeControllerView has stored a player view. Each icon is
        // null-checked because only one layout's buttons are bound.
        if (this.playerView == null) return;
        if (this.playerView.isPlaying() || isPlay) {
            if (kanJiaBaoPauseImageViewId != null) {
                kanJiaBaoPauseImageViewId.setImageResource(R.drawable.kanjiabao_play_off_icon_svg);
            }
            if (KanJiaBaoLandscapeIBPlayViewId != null) {
                KanJiaBaoLandscapeIBPlayViewId.setImageResource(R.drawable.kanjiabao_landscape_stop);
            }
        } else {

            if (kanJiaBaoPauseImageViewId != null) {
                kanJiaBaoPauseImageViewId.setImageResource(R.drawable.kanjiabao_play_icon_svg);
            }
            if (KanJiaBaoLandscapeIBPlayViewId != null) {
                KanJiaBaoLandscapeIBPlayViewId.setImageResource(R.drawable.kanjiabao_landscape_play);
            }
        }
        Log.i(getClass().getName(), "UpdatePlayAndPauseBg==" + this.playerView.isPlaying());
    }

    /**
     * A single instance is kept so removeCallbacks cancels exactly the pending hide.
     */
    private final Runnable mFadeOut = new Runnable() {
        public void run() {
            hide();
        }
    };

    public void show(int timeout) {
        // A timeout of 0 neither arms nor cancels the timer. Removing before posting keeps at most
        // one hide pending: calls at 0 ms and 3000 ms with 5000 ms hide the controls at 8000 ms.
        if (timeout != 0) {
            mRootView.removeCallbacks(mFadeOut);
            mRootView.postDelayed(mFadeOut, timeout);
        }
    }

    @Override
    public void hide() {
        // stays visible while the talk-back panel is open
        if (llTalkBackDownViewId == null || llTalkBackDownViewId.getVisibility() != View.VISIBLE) {
            mRootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each direction callback cancels the pending hide so the controls stay up while steering. The
     * flag limits each press to one command.
     */
    private CircleViewByImage.ActionCallback callback = new CircleViewByImage.ActionCallback() {

        @Override
        public void forwardMove() {
            mRootView.removeCallbacks(mFadeOut);
            if (isCircleViewActionUp) {
                ipcPtzCtrl("up");
                Log.i("CircleViewByImage", "----up");
                isCircleViewActionUp = false;
            }
        }

        @Override
        public void backMove() {
            mRootView.removeCallbacks(mFadeOut);
            if (isCircleViewActionUp) {
                ipcPtzCtrl("down");
                Log.i("CircleViewByImage", "----down");
                isCircleViewActionUp = false;
            }
        }

        @Override
        public void leftMove() {
            mRootView.removeCallbacks(mFadeOut);
            if (isCircleViewActionUp) {
                ipcPtzCtrl("left");
                isCircleViewActionUp = false;
                Log.i("CircleViewByImage", "----left");
            }
        }

        @Override
        public void rightMove() {
            mRootView.removeCallbacks(mFadeOut);
            if (isCircleViewActionUp) {
                ipcPtzCtrl("right");
                Log.i("CircleViewByImage", "----right");
                isCircleViewActionUp = false;
            }
        }

        @Override
        public void centerMove() {
            mRootView.removeCallbacks(mFadeOut);
            Log.i("CircleViewByImage", "----centerMove");
        }

        @Override
        public void centerClick() {
            mRootView.removeCallbacks(mFadeOut);
            Log.i("CircleViewByImage", "----centerClick");
        }

        @Override
        public void actionUp() {
            // A stop is sent on every release, and the hide is posted 5000 ms later so the
            // controls fade after steering ends.
            ipcPtzCtrl("stop");
            isCircleViewActionUp = true;
            mRootView.postDelayed(mFadeOut, sDefaultTimeout);
            Log.i("CircleViewByImage", "----actionUp");

        }
    };

    public void circleViewInit(CircleViewByImage circleView) {
        // The touch listener only logs and returns false, so the circle view still handles the
        // event and calls the callback.
        circleView.setCallback(callback);
        circleView.setLongClickable(true);
        circleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:

                        Log.i("litao", "ACTION_MOVE");
                        break;

                    case MotionEvent.ACTION_UP:

                        Log.i("litao", "ACTION_UP");
                        break;
                }
                return false;
            }
        });

    }

    private String playSn;
    private String deviceGUID;
    private String STBGUID;
    /**
     * Set at the start of startTalk and cleared by stopTalk. The UI-thread step in startTalk
     * compares it with its own session id to decide whether the new link is still wanted.
     */
    private String TalkSessionId = null;

    private void ipcPtzCtrl(final String action) {
        // Sends the action for playSn through AsyncInvokeAdapter; the result is not examined here.
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().ptzCtrl(playSn, action);
            }
        }, "", null);

    }

    /**
     * Does nothing if no session is active. The server call runs on a worker thread because
     * it is a network request. The local audio link is then closed and dropped so startTalk can
     * build a new one.
     */
    public void stopTalk() {
        if (TalkSessionId == null) {
            return;
        }
        final String stoppedSessionId = TalkSessionId;
        // The field is cleared before the server call is spawned. A startTalk UI step still
        // pending for this session then finds no match and does not install its link.
        TalkSessionId = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CSMInteractive.getInstance().stopTalk(stoppedSessionId);
            }
        }).start();
        if (LandscapeTalkBackSpeakViewId != null) {
            // The speak button loses its hold-to-talk listener so presses no longer touch the link
            // dropped below.
            LandscapeTalkBackSpeakViewId.setOnTouchListener(null);
        }
        if (cameraTalk != null) {
            cameraTalk.stop();
            cameraTalk = null;
        }
    }

    public void startTalk(final String sessionId, ProgressBar liveLandscapePortraitProgressBarViewId, ImageButton talkBackSpeakButton, ImageView ivLandscapeTalkingImageViewId) {
        // Returns at once if a connected link exists. A non-null view argument replaces the stored
        // view and null keeps the current one. The progress bar is shown, and the session id is
        // recorded before the worker starts.
        if (cameraTalk != null && cameraTalk.isSocketConnected()) {
            return;
        }
        Log.i("LiveMediaControllerView", "start Talk");
        if (liveLandscapePortraitProgressBarViewId != null) {
            this.liveLandscapePortraitProgressBarViewId = liveLandscapePortraitProgressBarViewId;
        }
        if (talkBackSpeakButton != null) {
            this.LandscapeTalkBackSpeakViewId = talkBackSpeakButton;
        }
        if (ivLandscapeTalkingImageViewId != null) {
            this.ivLandscapeTalkingImageViewId = ivLandscapeTalkingImageViewId;
        }
        if (this.liveLandscapePortraitProgressBarViewId != null) {
            this.liveLandscapePortraitProgressBarViewId.setVisibility(View.VISIBLE);
        }
        TalkSessionId = sessionId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any earlier server session with this id is stopped before a new one is started.
                // A result of 0 means success.
                CSMInteractive.getInstance().stopTalk(sessionId);
                StartTalkResult result = CSMInteractive.getInstance().startTalk(sessionId);
                if (result.getResult() == 0) {
                    // host and port taken from the "scheme://host:port/..." upload URL
                    String[] hostAndPort = result.getUploadUrl().split(":\\/\\/")[1].split("/")[0].split(":");
                    String uploadUrl = result.getUploadUrl();
                    int index = result.getUploadUrl().lastIndexOf('/');
                    if (index > 0) {
                        uploadUrl.substring(index + 1);
                    }
                    // The link is built on the worker thread but started on the UI thread, and
                    // only if this session was not stopped meanwhile. A leftover audio link is
                    // closed before it is replaced. It starts muted, so no audio is sent until
                    // the speak button is pressed.
                    final CameraTalk newTalk = new CameraTalk(hostAndPort[0], Integer.parseInt(hostAndPort[1]), 3, result.getUploadSessionId(), mContext);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TalkSessionId != sessionId) {
                                return;
                            }
                            if (cameraTalk != null) {
                                cameraTalk.stop();
                            }
                            cameraTalk = newTalk;
                            newTalk.start();
                            newTalk.mute(true);

                        }
                    });
                    // On success the talk panel is shown, the progress bar hidden and the speak
                    // button switched from click handling to hold-to-talk.
                    newTalk.setStatusListener(new CameraTalk.StatusListener() {
                        @Override
                        public void onStartSuccess(CameraTalk talk) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (llTalkBackDownViewId != null) {
                                        llTalkBackDownViewId.setVisibility(View.VISIBLE);
                                        KanJiaBaoLandscapeMicrophoneViewId.setVisibility(View.GONE);
                                    }
                                    if (KanJiaBaoLiveMediaControllerView.this.liveLandscapePortraitProgressBarViewId != null) {
                                        KanJiaBaoLiveMediaControllerView.this.liveLandscapePortraitProgressBarViewId.setVisibility(View.GONE);
                                    }
                                    if (LandscapeTalkBackSpeakViewId != null) {
                                        LandscapeTalkBackSpeakViewId.setOnClickListener(null);
                                        LandscapeTalkBackSpeakViewId.setOnTouchListener(KanJiaBaoLiveMediaControllerView.this);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onStartFail(CameraTalk talk) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setAudioManagerMode(AudioManager.MODE_NORMAL, true);
                                    if (KanJiaBaoLiveMediaControllerView.this.liveLandscapePortraitProgressBarViewId != null) {
                                        KanJiaBaoLiveMediaControllerView.this.liveLandscapePortraitProgressBarViewId.setVisibility(View.GONE);
                                    }
                                    if (LandscapeTalkBackSpeakViewId != null) {
                                        LandscapeTalkBackSpeakViewId.setOnTouchListener(null);
                                        LandscapeTalkBackSpeakViewId.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                BuildUtils.setToast(mContext, "启动语音失败");
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        // Transport failures after a successful start are ignored here.
                        @Override
                        public void onTransportFail(CameraTalk talk) {

                        }
                    });

                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The pager's microphone-close view is shown. A
                                // NullPointerException when the adapter or that view is absent is
                                // caught and only logged.
                                mContext.liveControlPagerAdapter.getKanJiaBaoMicroPhoneCloseViewId().setVisibility(View.VISIBLE);
                            } catch (NullPointerException npe) {
                                Log.i(getClass().getName(), npe.getMessage());
                            }
                        }
                    });
                } else {
                    // A non-zero result hides the progress bar and shows a failure toast; no link
                    // is built.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (KanJiaBaoLiveMediaControllerView.this.liveLandscapePortraitProgressBarViewId != null) {
                                KanJiaBaoLiveMediaControllerView.this.liveLandscapePortraitProgressBarViewId.setVisibility(View.GONE);
                            }
                            BuildUtils.setToast(mContext, "开启会话失败");
                        }
                    });
                }
            }
        }).start();
    }

    public void setAudioManagerMode(int mode, boolean on) {
        // Changes the device-wide audio mode and speakerphone routing. Talk release and start
        // failure both pass MODE_NORMAL with the speakerphone on.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
        audioManager.setSpeakerphoneOn(on);
    }

    public static String getDateToString(long time) {
        // Formats epoch milliseconds in the default time zone with a 24-hour clock, so 0 in a UTC
        // zone gives "1970-01-01 00:00:00". A new formatter is made for each call because
        // SimpleDateFormat is not thread-safe.
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * Both layouts' sound checkboxes share this handler. Checked mutes the music stream
     * (BuildUtils.muteMusic), and unchecked restores the saved volume (restoreMusicVolume).
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Changes from any other compound button are ignored.
        if (id == R.id.KanJiaBaoLandscapeIBSoundViewId || id == R.id.kanJiaBaoVoiceImageViewId) {
            if (isChecked) {
                BuildUtils.muteMusic(mContext);
            } else {
                BuildUtils.restoreMusicVolume(mContext);
            }
        }
    }
}
