/*
 * Plays a live stream whose address comes from the launching intent, drawing it through an
 * AVPlayer onto a SurfaceView, and tells the AUMS server when the viewer joins or leaves the room.
 * Playback starts in onResume and stops in onPause, onDestroy or on exit. Player callbacks only
 * set the playing and loadVideoFailed flags, then post to a Handler so updateView redraws the
 * loading, failed or playing layout on that Handler's looper. A one-second timer polls the live
 * status, and the replies update the guest count or close the screen once the host is offline.
 * Server calls return their results through csInteractiveHandler, keyed by an invoke type string.
 */
package com.norrebex.cloudvideo.common.activity.live;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.aums.entity.live.GetLiveStatusResult;
import com.norrebex.cloudvideo.csInteractive.aums.entity.live.JoinWatchLiveResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.media.AVPlayer;
import com.norrebex.util.ELog;

public class LiveViewerActivity extends BaseActivity implements
		View.OnClickListener, AVPlayer.StatusListener {
	// Intent -----------------------------------
	public static final String INTENT_KEY_PLAY_URL = "playUrl";
	public static final String INTENT_KEY_TITLE = "title";
	public static final String INTENT_KEY_HOST_NAME = "hostName";
	public static final String INTENT_KEY_ROOM_ID = "roomId";
	public static final String INTENT_KEY_GUEST_ID = "guestUserId";
	public static final String INTENT_KEY_GUEST_TYPE = "guestUserType";
	public static final String INTENT_KEY_GUEST_AREA_ID = "guestAreaId";
	public static final String INTENT_KEY_IP = "ip";

	private static final String TAG = "LiveViewerActivity";

	// 视图变量
	private SurfaceView playerView;
	private TextView titleTextView;
	private TextView hostTextView;

	private TextView loadFailedTip;
	private ImageView exitButton;
	private ImageView retryImage;
	private ImageView loadingBackground;
	private ProgressBar loadingProcessBar;

	private LinearLayout liveStatus;
	private TextView guestCountTextView;

	// 参数
	private String playUrl;
	private String title;
	private String hostName;
	private String roomId;
	private String guestUserId;
	private String guestUserType;
	private String guestAreaId;
	private String ip;
	/**
	 * Message what used by the status poll timer; removing messages with this code stops the poll.
	 */
	private final int LiveStatusCode = 100;

	// 变量
	private boolean loadVideoFailed; // 加载视频失败
	private GetLiveStatusResult getLiveStatusResult;
	private JoinWatchLiveResult joinWatchLiveResult;

	// 播放相关
	private boolean playing; // 正在播放
	private AVPlayer player;

	/**
	 * Shared by the poll loop, onDestroy and the host-offline branch; setting it to null stops the
	 * loop from scheduling its next tick.
	 */
	Handler timerHandler = null;

	/**
	 * Each handled tick polls the status once, then schedules the next tick one second later. The
	 * loop runs until timerHandler is null or its pending message is removed.
	 */
	private Handler createTimerHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == LiveStatusCode) {
					updateLiveStatus();
					if (timerHandler != null) {
						timerHandler.sendEmptyMessageDelayed(LiveStatusCode,
								1000);
					}
				}
			}
		};
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while watching, since a viewer may not touch the screen for a
		// long time.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_live_viewer);

		timerHandler = createTimerHandler();

		// Intent data must be read before initView, which puts title and hostName into the text
		// views.
		getIntentInfo();
		initView();
		hideBottomUIMenu();
		updateView();

		// 定时刷新状态
		timerHandler.sendEmptyMessageDelayed(LiveStatusCode, 1000);

		// The join reply stores the id that sendLeftWatch later passes to the server.
		sendJoinWatch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback whenever the screen is hidden; onResume starts a fresh player.
		stopPlay();
		
		// 恢复普通音频模式
		setAudioManagerMode(AudioManager.MODE_NORMAL, true);

	}
	
    /**
     * Sets the system audio mode and speakerphone routing. onPause uses this to return to normal
     * audio with the speaker on.
     */
    private void setAudioManagerMode(int mode,boolean isSpeaker) {
        AudioManager mAM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAM.setMode(mode);
        mAM.setSpeakerphoneOn(isSpeaker);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so this is where the first playback starts.
		startPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlay();
		// 停止定时刷新状态
		if (timerHandler != null) {
			timerHandler.removeMessages(LiveStatusCode);
			timerHandler = null;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		playerView = (SurfaceView) findViewById(R.id.playerSurface);
		exitButton = (ImageView) findViewById(R.id.exitImage);
		retryImage = (ImageView) findViewById(R.id.retryImage);
		loadingBackground = (ImageView) findViewById(R.id.loadingBackground);
		// Package-specific artwork: some package configurations swap the loading background or the
		// back icon.
		PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
		if (packageConfig.getXinCunVersion()) {
			loadingBackground.setImageResource(R.drawable.sc_video_callbg);
		}
		if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
			exitButton.setImageResource(R.drawable.sc_video_icon_back);
		}
		loadingProcessBar = (ProgressBar) findViewById(R.id.progressBar);
		loadFailedTip = (TextView) findViewById(R.id.loadFailedTip);
		titleTextView = (TextView) findViewById(R.id.liveTitle);
		hostTextView = (TextView) findViewById(R.id.liveHostName);
		guestCountTextView = (TextView) findViewById(R.id.liveGuestCount);
		liveStatus = (LinearLayout) findViewById(R.id.liveStatus);

		retryImage.setOnClickListener(this);
		playerView.setOnClickListener(this);
		exitButton.setOnClickListener(this);

		titleTextView.setText(title);
		hostTextView.setText(hostName);

		// Shows a blank count until the first status reply arrives.
		guestCountTextView.setText(" ");
	}

	/* 获取 Activity传递过来的Intent数据 */
	private void getIntentInfo() {
		playUrl = this.getIntent().getStringExtra(INTENT_KEY_PLAY_URL);
		title = this.getIntent().getStringExtra(INTENT_KEY_TITLE);
		hostName = this.getIntent().getStringExtra(INTENT_KEY_HOST_NAME);
		roomId = this.getIntent().getStringExtra(INTENT_KEY_ROOM_ID);
		guestUserId = this.getIntent().getStringExtra(INTENT_KEY_GUEST_ID);
		guestUserType = this.getIntent().getStringExtra(INTENT_KEY_GUEST_TYPE);
		guestAreaId = this.getIntent().getStringExtra(INTENT_KEY_GUEST_AREA_ID);
		ip = this.getIntent().getStringExtra(INTENT_KEY_IP);

		// finish only schedules the close, so onCreate still runs its remaining setup after the
		// toast.
		if (playUrl == null) {
			Toast.makeText(this, "无效的播放地址", Toast.LENGTH_LONG).show();
			this.finish();
		}
	}

	/**
	 * 根据播放状态更新视图
	 */
	private void updateView() {
		// Three layouts. Loading: spinner shown. Failed: retry button and tip shown. Playing: all
		// overlays hidden except the exit button and the status bar.
		if (!playing) {
			if (!loadVideoFailed) {
				loadingBackground.setVisibility(View.VISIBLE);
				loadingProcessBar.setVisibility(View.VISIBLE);
				exitButton.setVisibility(View.VISIBLE);
				retryImage.setVisibility(View.GONE);
				loadFailedTip.setVisibility(View.GONE);
				liveStatus.setVisibility(View.VISIBLE);
			} else {
				loadingBackground.setVisibility(View.VISIBLE);
				loadingProcessBar.setVisibility(View.GONE);
				exitButton.setVisibility(View.VISIBLE);
				retryImage.setVisibility(View.VISIBLE);
				loadFailedTip.setVisibility(View.VISIBLE);
				liveStatus.setVisibility(View.VISIBLE);

				// When the last poll says the host is offline, retrying cannot help, so the retry
				// button stays hidden.
				if (getLiveStatusResult != null
						&& !getLiveStatusResult.isHostOnline()) {
					loadFailedTip.setText(hostName + "似乎不在，请稍后再试");
					retryImage.setVisibility(View.GONE);
				} else {
					loadFailedTip.setText("视频加载失败，是否重试？");
				}
			}
		} else {
			loadingBackground.setVisibility(View.GONE);
			loadingProcessBar.setVisibility(View.GONE);
			retryImage.setVisibility(View.GONE);
			loadFailedTip.setVisibility(View.GONE);
		}

		// For example, a guest count of 12 shows as "12人参与".
		if (getLiveStatusResult != null) {
			guestCountTextView.setText(getLiveStatusResult.getGuestCount()
					+ "人参与");
		}
	}

	protected void hideBottomUIMenu() {
		// 隐藏虚拟按键，并且全屏
		int uiFlags;
		// Immersive mode needs API 19. Older devices only hide the navigation bar.
		if (Build.VERSION.SDK_INT >= 19) {
			uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
		} else {
			uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiFlags);
	}

	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.exitImage) {
			// The leave notice is sent before stopping, while joinWatchLiveResult still holds the
			// join id.
			sendLeftWatch();
			stopPlay();
			finish(); // 退出直播观看
		} else if (id == R.id.retryImage) { // 重试
			// Clears the failure first so updateView shows the loading spinner while the new
			// player starts.
			loadVideoFailed = false;
			updateView();
			startPlay();
		}
	}

	// 重新计时，5 秒后隐藏控制面板
	private void toggleDismissTimer() {
		// Removing the pending message first restarts the five-second countdown instead of
		// stacking a second hide.
		mDismissHandler.removeMessages(0);
		mDismissHandler.sendEmptyMessageDelayed(0, 5000);
	}

	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				exitButton.setVisibility(View.GONE);
				liveStatus.setVisibility(View.GONE);
			} catch (NullPointerException e) {
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taps only toggle the overlay while playing; during loading or failure it stays visible.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			if (playing) {
				if (exitButton.getVisibility() == View.VISIBLE) {
					exitButton.setVisibility(View.GONE);
					liveStatus.setVisibility(View.GONE);
					mDismissHandler.removeMessages(0);
				} else {
					exitButton.setVisibility(View.VISIBLE);
					liveStatus.setVisibility(View.VISIBLE);
					toggleDismissTimer();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/* 开始播放 */
	private void startPlay() {
		// A new player is set up and started on every call, including retries and each onResume.
		loadVideoFailed = false;
		player = AVPlayer.getInstance();

		player.setZeroLatency(0);
		player.setPlayUrl(playUrl);
		player.setStatusListener(this);
		player.startPlay();
		// The surface callback hands the player its drawing surface once the surface exists.
		playerView.getHolder().addCallback(playCallback);

		// Hiding and then showing the SurfaceView makes its surface be destroyed and created
		// again, so surfaceCreated hands the surface to the new player.
		playerView.setVisibility(View.GONE);
		playerView.setVisibility(View.VISIBLE);
		ELog.i(TAG, "startPlay");
	}

	/* 停止播放 */
	private void stopPlay() {
		// Clearing playing here makes the next updateView show the loading or failed layout.
		if (player != null) {
			player.stopPlay();
			player = null;
			playing = false;
		}
	}

	// 播放画面 Surface 回调
	private SurfaceHolder.Callback playCallback = new SurfaceHolder.Callback() {
		// Each callback checks for null because the player is set to null whenever playback stops.
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			ELog.d(TAG, "playback surfaceChanned is called");
			if (player != null)
				player.setVideoSurface(holder.getSurface());

		}

		public void surfaceCreated(SurfaceHolder holder) {
			ELog.d(TAG, "play surfaceCreated is called");
			if (player != null)
				player.setVideoSurface(holder.getSurface());
		}

		// Detaches the surface so the player stops drawing into a surface that is going away.
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (player != null)
				player.setVideoSurface( null);
			ELog.d(TAG, "playback surfaceDestroy is called");
		}
	};

	// 播放状态改变回调
	private Handler mVideoPlayStatusHandler = new Handler() {
		// Runs updateView on this Handler's looper, the thread that created the activity, whatever
		// thread the player callback came from.
		public void handleMessage(Message msg) {
			// 更新界面
			updateView();
		}
	};

	@Override
	public int onUpdateVideoView(long currentTime) {
		return 0;
	}

	@Override
	public int onStartSuccess() {
		playing = true;
		mVideoPlayStatusHandler.sendEmptyMessage(0);
		return 0;
	}

	@Override
	public int onStartFail() {
		loadVideoFailed = true;
		mVideoPlayStatusHandler.sendEmptyMessage(0);
		return 0;
	}

	@Override
	public int onCustomMessage(int msgID) {
		return 0;
	}

	/**
	 * Tags that route each server reply through the switch in csInteractiveHandler.
	 */
	public static final String INVOKE_TYPE_GET_STATUS = "getStatus";
	public static final String INVOKE_TYPE_JOIN_WATCH_LIVE = "joinWatchLive";
	public static final String INVOKE_TYPE_LEAVE_WATCH_LIVE = "leaveWatchLive";

	/**
	 * 更新直播状态
	 */
	private void updateLiveStatus() {
		// The poll result reaches csInteractiveHandler under INVOKE_TYPE_GET_STATUS.
		AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
			@Override
			public BaseResult run() {
				return AUMSInteractive.getInstance().live.getLiveStatus(roomId, ip);
			}
		}, INVOKE_TYPE_GET_STATUS, csInteractiveHandler);
	}

	/**
	 * 发送加入直播通知
	 */
	private void sendJoinWatch() {
		AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
			@Override
			public BaseResult run() {
				return AUMSInteractive.getInstance().live.joinWatchLive(guestUserId,
						guestUserType, guestAreaId, roomId, ip);
			}
		}, INVOKE_TYPE_JOIN_WATCH_LIVE, csInteractiveHandler);
	}

	/**
	 * 发送离开直播通知
	 */
	private void sendLeftWatch() {
		AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
			@Override
			public BaseResult run() {
				// If the join reply has not arrived, no leave request is made and a plain
				// BaseResult is returned instead.
				if (joinWatchLiveResult != null) {
					return AUMSInteractive.getInstance().live.leaveWatchLive(guestUserId,
							guestUserType, guestAreaId, roomId,
							joinWatchLiveResult.getId(), ip);
				} else {
					return new BaseResult();
				}
			}
		}, INVOKE_TYPE_LEAVE_WATCH_LIVE, csInteractiveHandler);
	}

	private Handler csInteractiveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Replies carry the invoke type under "invokeType" and the parcelled result under
			// "result".
			Bundle bundle = msg.getData();
			String invokeType = bundle.getString("invokeType");
			BaseResult result = bundle.getParcelable("result");

			switch (invokeType) {
			case INVOKE_TYPE_GET_STATUS:
				getLiveStatusResult = (GetLiveStatusResult) result;
				// If the host is offline, polling stops and the screen closes. Otherwise the view
				// is redrawn with the new guest count.
				if (getLiveStatusResult.isHostOnline()) {
					updateView();
				} else {
					Toast.makeText(LiveViewerActivity.this, "主播已下线,直播结束.",
							Toast.LENGTH_LONG).show();
					// Both removing the pending tick and clearing the field are needed: a tick
					// already running would otherwise schedule another one.
					if (timerHandler != null) {
						timerHandler.removeMessages(LiveStatusCode);
					}
					timerHandler = null;
					finish();
				}
				break;
			case INVOKE_TYPE_JOIN_WATCH_LIVE:
				joinWatchLiveResult = (JoinWatchLiveResult) result;
				break;
			// Replies to the leave notice land here and are ignored.
			default:
				break;
			}
		}
	};
}
