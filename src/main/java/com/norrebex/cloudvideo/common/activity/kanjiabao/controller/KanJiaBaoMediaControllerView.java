/*
 * Builds and drives a playback overlay for an EvmPlayerView. makeControllerView stores the player,
 * inflates the overlay and wires its listeners, so it must run before show, hide or startPlay,
 * which use mRootView and playerView. startPlay begins a stream and starts self-rescheduling
 * handler messages: the time label and seek bar refresh every 500 ms, and once the player reports
 * success a keep-alive is sent for the session every 10 s. The overlay hides itself 4 s after show
 * via the posted mFadeOut runnable. stop cancels all three loops, then stops the remote session on
 * a worker thread and the player on the UI thread.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.VideoPlayerActivity;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.NetSpeedTimer;
import com.norrebex.util.view.EvmPlayerEventListener;
import com.norrebex.util.view.EvmPlayerView;

public class KanJiaBaoMediaControllerView implements KanJiaBaoMediaControllerInterface ,View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private String TAG=getClass().getName();
	private Activity mContext;
	/**
	 * Milliseconds the overlay stays visible before mFadeOut hides it.
	 */
	private static final int sDefaultTimeout = 4000;
	/**
	 * Distinct message codes for the handler's three loops; each case reposts its own code to keep
	 * running.
	 */
	private static final int UPDATE_PLAY_CURRENT_TIME = 2310947;
	private static final int UPDATE_PLAY_CURRENT_PROGRESS = 2310948;
	private static final int KEEP_MESSAGE_ID=2310949;
	// 当前播放的进度值
	private int CurrProgress;

	/**
	 * Removing before posting keeps at most one pending hide, so every call restarts the
	 * countdown; a timeout of 0 leaves any existing schedule alone and never changes visibility.
	 */
	public void show(int timeout) {
		if (timeout != 0) {
			mRootView.removeCallbacks(mFadeOut);
			mRootView.postDelayed(mFadeOut, timeout);
		}
	}

	@Override
	public boolean isShowing() {
		return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void show() {
		// Besides showing the overlay, this resyncs the pause box with the player and checks the
		// mute box when the music stream volume is 0.
		mRootView.setVisibility(View.VISIBLE);
		show(sDefaultTimeout);
		UpdatePlayAndPauseBg();

		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		//获取当前音量值
		int streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (streamVolumeCurrent==0) {
			resumePlayCompoundButton(kanJiaBaoVoiceImageViewId,true);
		}else {
			resumePlayCompoundButton(kanJiaBaoVoiceImageViewId,false);
		}
	}
	/**
	 * The listener is detached so setChecked does not reach onCheckedChanged and mute or restore
	 * the volume again.
	 */
	private void resumePlayCompoundButton(CheckBox kanJiaBaoVoiceImageViewId,Boolean isChecked){
		kanJiaBaoVoiceImageViewId.setOnCheckedChangeListener(null);
		kanJiaBaoVoiceImageViewId.setChecked(isChecked);
		kanJiaBaoVoiceImageViewId.setOnCheckedChangeListener(this);
	}

	@Override
	public void hide() {
		// INVISIBLE keeps the overlay's layout space; the pending fade is dropped so it cannot
		// fire on an already hidden view.
		mRootView.setVisibility(View.INVISIBLE);
		mRootView.removeCallbacks(mFadeOut);
	}

	@Override
	public View getRootView() {
		return mRootView;
	}

	private View mRootView;


	public KanJiaBaoMediaControllerView(Activity activity,String title,String session) {
		mContext = activity;
		this.title=title;
		this.session=session;
	}


	/**
	 * Restarts the hide countdown without changing visibility.
	 */
	public void delayedShow() {
		show(KanJiaBaoMediaControllerView.sDefaultTimeout);
	}


	/**
	 * The pause box is checked while the player is playing.
	 */
	public void UpdatePlayAndPauseBg(){
		if(playerView==null)
			return;
		//播放和暂停按钮显示
		if(playerView.isPlaying()) {
			updatePauseView(true);
		}else{
			updatePauseView(false);
		}
		Log.i(getClass().getName(),"UpdatePlayAndPauseBg=="+playerView.isPlaying());
	}

	private void updatePauseView(boolean check){
		// Without detaching, setChecked would fire onCheckedChanged and PlayAndPause would toggle
		// playback back.
		kanJiaBaoPauseImageViewId.setOnCheckedChangeListener(null);
		kanJiaBaoPauseImageViewId.setChecked(check);
		kanJiaBaoPauseImageViewId.setOnCheckedChangeListener(this);
	}
	public void PlayAndPause(){
		if(playerView!=null){
			if(playerView.isPlaying()) {
				playerView.pause();
			}else{
				playerView.resume();
			}
			Log.i(getClass().getName(),"PlayAndPause=="+playerView.isPlaying());
		}
	}

	//竖屏切换为全屏的方法
	private void WindowSwitch() {
		//竖屏的状态
		if ((mContext.getRequestedOrientation()) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			//竖屏切换到全屏，播放视图铺满父布局
			ConstraintLayout.LayoutParams rootLayoutParams=(ConstraintLayout.LayoutParams) playerView.getLayoutParams();
			// Dropping the ratio and pinning the bottom to the parent lets the player fill the
			// screen; the video's own shape then picks the orientation, e.g. 720×1280 stays
			// portrait and 1280×720 turns landscape.
			rootLayoutParams.dimensionRatio=null;
			rootLayoutParams.bottomToBottom=ConstraintLayout.LayoutParams.PARENT_ID;
			playerView.requestLayout();
			//直播视频的宽度和高度
			if(playerView.getVideoHeight()>playerView.getVideoWidth()){
				mContext.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else {
				mContext.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {//切换回竖屏，播放视图按16:9显示
			ConstraintLayout.LayoutParams rootLayoutParams=(ConstraintLayout.LayoutParams) playerView.getLayoutParams();
			// "h,16:9" derives the height from the width, so a 1080-wide view becomes 607 high.
			rootLayoutParams.dimensionRatio="h,16:9";
			rootLayoutParams.bottomToBottom=ConstraintLayout.LayoutParams.UNSET;
			playerView.requestLayout();
			mContext.setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}


	private EvmPlayerView playerView;
	private ImageButton mediaControllerTopBackViewID;

	private ImageButton kanJiaBaoGoBackImageViewId;
	private ImageButton kanJiaBaoFastForwardImageViewId;
	private CheckBox kanJiaBaoPauseImageViewId;
	private CheckBox kanJiaBaoVoiceImageViewId;
	private TextView timeCurrentPlayTextViewId;
	private SeekBar kanJiaBaoSeekBarViewId;
	private ImageButton KanJiaBaoLandscapeIBPlayViewId;
	private ImageButton KanJiaBaoLandscapeMicrophoneViewId;
	private ImageButton KanJiaBaoLandscapeAlarmViewId;
	private ImageButton fullscreenIBViewId;

	private TextView mediaControllerTopTitleViewID;


	/**
	 * Order matters: the player is stored and views are bound before listeners are attached and
	 * the pause box is synced. The context is cast to VideoPlayerActivity, so a different activity
	 * throws ClassCastException here.
	 */
	public View makeControllerView(EvmPlayerView playerObj) {
		this.playerView=playerObj;
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(R.layout.kanjiabao_media_controller, null);
		initControllerView();
		//对播放控制部分的处理
		setOnClickListener((VideoPlayerActivity)mContext);
		//处理播放、暂停部分布局
		UpdatePlayAndPauseBg();
		return mRootView;
	}


	private void initControllerView() {
		fullscreenIBViewId = (ImageButton) mRootView.findViewById(R.id.fullscreenIBViewId);
		kanJiaBaoVoiceImageViewId = (CheckBox) mRootView.findViewById(R.id.kanJiaBaoVoiceImageViewId);
		// Returning false only logs the touch and lets it pass on to the views below.
		mRootView.findViewById(R.id.mediaControllerLayoutViewID).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG,"litao MotionEvent="+event.toString());
				return false;
			}
		});
		kanJiaBaoVoiceImageViewId.setOnCheckedChangeListener(this);

		kanJiaBaoPauseImageViewId = (CheckBox) mRootView.findViewById(R.id.kanJiaBaoPauseImageViewId);
		kanJiaBaoPauseImageViewId.setOnCheckedChangeListener(this);
		kanJiaBaoGoBackImageViewId = (ImageButton) mRootView.findViewById(R.id.kanJiaBaoGoBackImageViewId);
		kanJiaBaoFastForwardImageViewId = (ImageButton) mRootView.findViewById(R.id.kanJiaBaoFastForwardImageViewId);
		timeCurrentPlayTextViewId=(TextView) mRootView.findViewById(R.id.timeCurrentPlayTextViewId);
		kanJiaBaoSeekBarViewId=(SeekBar) mRootView.findViewById(R.id.kanJiaBaoSeekBarViewId);


		mediaControllerTopBackViewID= (ImageButton)mRootView.findViewById(R.id.mediaControllerTopBackViewID);

		//对seekbar进行监听
		kanJiaBaoSeekBarViewId.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.i(TAG,"------progress----"+progress+"---fromUser---"+fromUser);
				CurrProgress=progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.i(TAG,"-----onStartTrackingTouch----------");
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.i(TAG,"--------onStopTrackingTouch----------");
				// Progress is a percentage of the duration, e.g. 25 with a 200000 ms duration
				// seeks to 50000 ms.
				playerView.seekTo(CurrProgress*playerView.getDuration()/100);
				// Restarts the progress loop that ACTION_DOWN cancelled, with a 1 s delay so it
				// does not pull the thumb back before the seek lands.
				handler.sendEmptyMessageDelayed(UPDATE_PLAY_CURRENT_PROGRESS,1000);
			}
		});
		kanJiaBaoSeekBarViewId.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						// Stops the progress loop while dragging so periodic setProgress calls do
						// not fight the user's thumb.
						handler.removeMessages(UPDATE_PLAY_CURRENT_PROGRESS);
						break;
				}
				return false;
			}
		});

	}
//设置点击监听事件
	private void setOnClickListener(VideoPlayerActivity liveVideoActivity) {
		kanJiaBaoPauseImageViewId.setOnClickListener(this);
		mediaControllerTopBackViewID.setOnClickListener(this);
		kanJiaBaoGoBackImageViewId.setOnClickListener(this);
		kanJiaBaoFastForwardImageViewId.setOnClickListener(this);
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that constructs this controller.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case UPDATE_PLAY_CURRENT_TIME:
					if(playerView==null)
						return;
					timeCurrentPlayTextViewId.setText(IntToStringTime(playerView.getCurrentPosition())+"/"+IntToStringTime(playerView.getDuration()));
					Log.i(TAG,timeCurrentPlayTextViewId.getText().toString());
					// Reposts itself every 500 ms until stop removes it; a null player ends the
					// loop because nothing is reposted.
					handler.sendEmptyMessageDelayed(UPDATE_PLAY_CURRENT_TIME,500);
					UpdatePlayAndPauseBg();
					break;
				case UPDATE_PLAY_CURRENT_PROGRESS:
					if(playerView==null)
							return;
					int progress=0;
					// A zero position or duration leaves progress at 0 and avoids dividing by
					// zero; 30000 of 120000 ms gives 25.
					if(playerView.getCurrentPosition()!=0 && playerView.getDuration()!=0) {
						progress = playerView.getCurrentPosition()*100 / playerView.getDuration();
					}
					Log.i(TAG, "progress=" + progress+"playerView.getCurrentPosition()="+playerView.getCurrentPosition()+" playerView.getDuration()="+playerView.getDuration());
					kanJiaBaoSeekBarViewId.setProgress(progress);
					handler.sendEmptyMessageDelayed(UPDATE_PLAY_CURRENT_PROGRESS,500);
					break;
				case KEEP_MESSAGE_ID:
					// With no session the keep-alive loop ends, since nothing is reposted.
					if(session==null ||(session!=null && session.length()<=0)){
						return;
					}
					// The keep-alive request runs on a new thread so it never blocks the handler's
					// thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							//请求IPC保活直播
							CSMInteractive.getInstance().ipcKeepPlay(session);
							Log.i("ddff","-----7---------isKeepSuccess="+session);
						}
					}).start();
					handler.sendEmptyMessageDelayed(KEEP_MESSAGE_ID,1000*10);

					break;
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mediaControllerTopBackViewID:
				// Cancels the loops and the remote session before the activity closes.
				stop();
				mContext.finish();
				break;
			case R.id.kanJiaBaoGoBackImageViewId:
				if(playerView.isPlaying()){
					int currentPosition=playerView.getCurrentPosition();
					// Steps back 5 s, only while playing, clamped at 0: from 3000 ms it seeks to
					// 0.
					int seekToPosition=currentPosition-5000;
					if(seekToPosition>=0){
						playerView.seekTo(seekToPosition);
					}else {
						playerView.seekTo(0);
					}
				}
				break;
			case R.id.kanJiaBaoFastForwardImageViewId:
				if(playerView.isPlaying()){
					int currentPosition=playerView.getCurrentPosition();
					int seekToPosition=currentPosition+5000;
					// Steps forward 5 s, clamped to the duration.
					if(seekToPosition>=playerView.getDuration()){
						playerView.seekTo(playerView.getDuration());
					}else {
						playerView.seekTo(seekToPosition);
					}

				}
				break;

		}
	}

	private final Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};
	/////////////////////////////////////////////////////////////
	private String title;
	private String session;
	/////////////////////////////////////////////////////////////
	NetSpeedTimer mNetSpeedTimer;
	//开始播放
	public void startPlay(String playUrl){
		// An already playing view ignores new URLs; an empty or null URL does nothing.
		if(playerView.isPlaying()){
			return;
		}
		if (playUrl != null && playUrl.length()>0) {
			playerView.reset();
			playerView.enableKeepVideoRatio(true);
			playerView.enableLowLatency(false);
			Log.i("litao","live Video playUrl="+playUrl);
			playerView.enableRecord(true);
			playerView.startPlay(playUrl);

			//每500毫秒更新一次播放时间;
			handler.sendEmptyMessage(UPDATE_PLAY_CURRENT_TIME);
			//每500毫秒更新一次进度条;
			handler.sendEmptyMessage(UPDATE_PLAY_CURRENT_PROGRESS);



			// Event 0 (success) starts the keep-alive loop, 1 shows the error text, 2 shows an end
			// message and closes the activity.
			playerView.setEvmEventListener(new EvmPlayerEventListener() {
				@Override
				public void eventListener(int what, String e) {
					switch (what){
						case 0:
							Log.i(TAG,"Play success");
							handler.sendEmptyMessage(KEEP_MESSAGE_ID);
							break;
						case 1:
							BuildUtils.setToast(mContext,"播发错误："+e);
							break;
						case 2:
							BuildUtils.setToast(mContext,"播放结束");
							mContext.finish();
							break;
					}
				}
			});
		}
	}

	public void stop(){
		handler.removeMessages(UPDATE_PLAY_CURRENT_TIME);
		handler.removeMessages(UPDATE_PLAY_CURRENT_PROGRESS);
		handler.removeMessages(KEEP_MESSAGE_ID);
		ipcStopPlay();
	}

	private void ipcStopPlay(){
		if(session==null ||(session!=null && session.length()<=0)){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The remote stop runs off the UI thread; stopPlay is posted back to the UI
				// thread, and clearing session makes later keep-alive or stop calls return early.
				CSMInteractive.getInstance().ipcStopPlay(session);
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						playerView.stopPlay();
					}
				});
				session=null;
			}
		}).start();

	}

	////////////////////////////////////////////////////////

	/**
	 * 时间格式转换,
	 * @param time
	 * @return 00:00
     */
	private String IntToStringTime(int time){
		//自定义存储的时间;
		StringBuffer timeCurrentPlay=null;
		// Milliseconds to whole seconds, then minutes within the hour: 3725000 ms gives 3725 s,
		// (3725 % 3600) / 60 = 2 and 3725 % 60 = 5, so "02:05"; whole hours are not shown.
		time=time/1000;
		int minute=(time%3600)/60;
		if(minute<10) {
			timeCurrentPlay = new StringBuffer("0" +minute);
		}else{
			timeCurrentPlay = new StringBuffer(""+minute);
		}
		timeCurrentPlay.append(":");
		int second=time%60;
		if(second<10) {
			timeCurrentPlay.append("0"+second);
		}else{
			timeCurrentPlay.append(second);
		}

		return  timeCurrentPlay.toString();
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The pause box toggles playback from the player's actual state regardless of isChecked;
		// the voice box mutes when checked and restores the volume when unchecked.
		switch (buttonView.getId()){
			case R.id.kanJiaBaoPauseImageViewId:
				PlayAndPause();
				break;
			case R.id.kanJiaBaoVoiceImageViewId:
				if(isChecked){
					//播放器静音
					BuildUtils.muteMusic(mContext);
				}else{
					//播放器有声音
					BuildUtils.restoreMusicVolume(mContext);
				}
				break;
		}
	}
}
