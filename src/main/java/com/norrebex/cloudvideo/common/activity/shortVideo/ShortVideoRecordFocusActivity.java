/*
 * Records a short video from the device camera into one fixed file in app storage, or lets the
 * user pick an existing video, then checks the clip's metadata and hands it to
 * ShortVideoDealActivity along with the user and publishing extras this activity received. A
 * SurfaceHolder callback opens the camera when the preview surface is created and closes it when
 * the surface is destroyed; onPause closes the camera and onResume hides and reshows the surface
 * to run that cycle again. Recording uses a MediaRecorder on the unlocked camera. Start, pause,
 * resume and stop each update the buttons, while a half-second Handler loop redraws the progress
 * bar from recordDuration plus the time since startRecordTime. A clip left from an earlier run is
 * deleted if shorter than one second; otherwise it must be selected or deleted before a new
 * recording can start.
 */
package com.norrebex.cloudvideo.common.activity.shortVideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.util.ELog;
import com.norrebex.util.EWebView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity itself is the click listener for all six buttons and the recorder's info listener,
 * so it learns when maxVideoDuration is reached.
 */
@SuppressLint("HandlerLeak")
public class ShortVideoRecordFocusActivity extends BaseActivity implements
		OnClickListener, OnInfoListener {

	private static final String TAG = "ShortVideoRecordActivity";

	/**
	 * These extras are read in getIntentInfo, and all of them except the max-duration key are
	 * passed unchanged to the deal activity in gotoDealActivity.
	 */
	public static final String INTENT_USER_ID_KEY = "userId";
	public static final String INTENT_USER_TYPE_KEY = "userType";
	public static final String INTENT_USER_PASSWORD_KEY = "userPassword";
	public static final String INTENT_MAX_VIDEO_DURATION_KEY = "maxVideoDuration";
	public static final String INTENT_VIDEOTYPE_KEY = "videoUseType";
	public static final String INTENT_COLUMNID_KEY = "columnId";
	public static final String INTENT_WEBSITEID_KEY = "websiteid";
	public static final String INTENT_PUBLISHPOWER_KEY = "publishpower";
	public static final String INTENT_ADDRCONFIG_KEY = "addrConfig";
	public static final String INTENT_AREAID_KEY = "areaId";

	/**
	 * Request code used when starting the deal activity; onActivityResult also treats a result
	 * code of this value as coming from that activity.
	 */
	public static final int ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL = 2;
	/**
	 * Boolean extra in the deal activity's result; true makes this activity delete its recording
	 * and finish.
	 */
	public static final String ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL_EXTRA_KEY_RESULT = "result";
	private static final int ACTIVITY_REQUEST_CODE_SELECT_FILE = 1;

	//选择按钮状态:初始
	private static final int SELECT_BUTTON_STATUS_TO_START = 0;
	//选择按钮状态:可暂停
	private static final int SELECT_BUTTON_STATUS_TO_PAUSE = 1;
	//选择按钮状态:可继续
	private static final int SELECT_BUTTON_STATUS_TO_RESUME = 2;

	private String userId;
	private String userType;
	private String userPassword;
	/**
	 * Held in milliseconds: getIntentInfo multiplies the seconds extra by 1000, so the default of
	 * 60 becomes 60000.
	 */
	private int maxVideoDuration;
	private String videoUseType;// 视频用途
	private String columnId;// 栏目id
	private String websiteid;// 站点id
	private String publishpower;// 是否审核模式
	private String addrConfig; // 媒资服务地址索引
	private String areaId; // 区域id

	private SurfaceView previewSurfaceView;
	private ProgressBar progressBar;
	private ImageView exitButton;
	private ImageView startButton;
	private ImageView pickFileButton;
	private ImageView switchCameraButton;
	private ImageView selectButton;
	private ImageView deleteButton;
	private AnimationDrawable animationDrawable;

	private MediaRecorder recorder;
	private Camera camera;
	/**
	 * Decides which facing direction openCamera looks for; switchCamera flips it.
	 */
	private boolean userFrontCamera = true;
	private boolean previewing = false;
	/**
	 * Set in onCreate to the same file on every launch, so each new recording overwrites it and
	 * dealOldFile can find a clip left by an earlier run.
	 */
	private String recordPath;
	/**
	 * True from a successful startRecord until stopRecord; onClick uses it together with paused to
	 * choose between start, pause and resume.
	 */
	private boolean recording;
	private boolean paused;
	/**
	 * Start of the segment now being recorded; it is null while paused or before the first start,
	 * so updateProcess and pauseRecord add only time that has really been recorded.
	 */
	private Date startRecordTime=null;
	/**
	 * Milliseconds summed over finished segments, added to in pauseRecord.
	 */
	private long recordDuration;

	/**
	 * In milliseconds; applied to leftover files, to the green or red progress colour, to when the
	 * select button appears on pause, and to picked files.
	 */
	private static final int MIN_RECORD_TIME = 1000;// 最短录制时长

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display awake so the screen does not time out during a long recording.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_short_video_record);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Intent values come first because maxVideoDuration is needed later by updateProcess and
		// initRecorder.
		getIntentInfo();

		// Views must be bound before initPreview and dealOldFile, which use them.
		initView();

		initPreview();

		initProgress();

		recordPath = getFilesDir().getAbsolutePath()
				+ "/evmShortVideoRecord.mp4";
		ELog.i(TAG, "record file path " + recordPath);

		// Runs after recordPath is set and the buttons exist, because it may change the buttons'
		// visibility for a leftover clip.
		dealOldFile();

		Toast tipToast=Toast
				.makeText(
						this,
						"请使用横屏拍摄也可点击右下角图标选择已有视频上传，精彩的短视频会被分享到电视哦。",
						Toast.LENGTH_LONG);
		showMyToast(tipToast, 15000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen while recording stops the clip, which can then be selected or
		// deleted. The recorder is stopped before the camera it uses is closed.
		if (recording) {
			stopRecord();
		}
		pausePreview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumePreview();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Shows the toast at once and again every 15000 ms on a Timer; a second Timer cancels both the
	 * toast and the repeating timer after cnt ms, which ends the repetition.
	 */
	public void showMyToast(final Toast toast, final int cnt) {
         final Timer timer = new Timer();
         timer.schedule(new TimerTask() {
             @Override
             public void run() {
                 toast.show();
             }
         }, 0, 15000);

		Timer timerCancel = new Timer();
		timerCancel.schedule(new TimerTask() {
             @Override
             public void run() {
                 toast.cancel();
                 timer.cancel();
             }
         }, cnt);
     }

	private void initView() {
		previewSurfaceView = (SurfaceView) findViewById(R.id.shortVideoRecordPreviewSurfaceView);
		progressBar = (ProgressBar) findViewById(R.id.shortVideoRecordProgress);
		exitButton = (ImageView) findViewById(R.id.shortVideoRecordExitButton);
		startButton = (ImageView) findViewById(R.id.shortVideoRecordStartButton);
		pickFileButton = (ImageView) findViewById(R.id.shortVideoRecordPickFileButton);
		switchCameraButton = (ImageView) findViewById(R.id.shortVideoRecordSwitchCameraButton);
		selectButton = (ImageView) findViewById(R.id.shortVideoRecordSelectButton);
		deleteButton = (ImageView) findViewById(R.id.shortVideoRecordDeleteButton);

		// The start button's drawable must be an AnimationDrawable or this cast fails;
		// setStartButtonStatus plays or freezes its frames.
		animationDrawable = (AnimationDrawable) startButton.getDrawable();

		// Select and delete stay hidden until a clip exists.
		selectButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);

		exitButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		pickFileButton.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	/**
	 * A missing string extra leaves its field null, and that null is passed on as-is to the deal
	 * activity.
	 */
	private void getIntentInfo() {
		userId = getIntent().getStringExtra(INTENT_USER_ID_KEY);
		userType = getIntent().getStringExtra(INTENT_USER_TYPE_KEY);
		userPassword = getIntent().getStringExtra(INTENT_USER_PASSWORD_KEY);
		// 默认最大60秒
		maxVideoDuration = getIntent().getIntExtra(
				INTENT_MAX_VIDEO_DURATION_KEY, 60) * 1000;
		videoUseType = getIntent().getStringExtra(INTENT_VIDEOTYPE_KEY);
		columnId = getIntent().getStringExtra(INTENT_COLUMNID_KEY);
		websiteid = getIntent().getStringExtra(INTENT_WEBSITEID_KEY);
		publishpower = getIntent().getStringExtra(INTENT_PUBLISHPOWER_KEY);
		addrConfig = getIntent().getStringExtra(INTENT_ADDRCONFIG_KEY);
		areaId = getIntent().getStringExtra(INTENT_AREAID_KEY);
	}

	/**
	 * Reads the duration of a file left at recordPath. If the duration is missing or not a number,
	 * it counts as 0 and the file is deleted. A clip of one second or more instead disables the
	 * start button and shows select and delete, so it cannot be overwritten until the user handles
	 * it.
	 */
	private void dealOldFile() {
		MediaMetadataRetriever metadataRetriever;
		File oldFile = new File(recordPath);
		if (oldFile.exists()) {
			try {
				metadataRetriever = new MediaMetadataRetriever();
				metadataRetriever.setDataSource(recordPath);
				String durationStr = metadataRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				String rotationStr = metadataRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
				int duration = 0;
				try {
					duration = Integer.parseInt(durationStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ELog.i(TAG, "last video duration " + duration + " rotation "
						+ rotationStr);
				if (duration < MIN_RECORD_TIME) {
					// 小于1秒直接删除
					oldFile.delete();
				} else {
					Toast.makeText(this, "请先处理上次录制的视频", Toast.LENGTH_SHORT)
							.show();
					selectButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
					switchCameraButton.setVisibility(View.GONE);
					pickFileButton.setVisibility(View.GONE);
					setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, false);
				}
				metadataRetriever.release();
			} catch (Exception e) {
				// Any failure while reading the file is swallowed, so the file and the buttons
				// stay as they were.
				e.getStackTrace();
			}
		} else {
			ELog.i(TAG, "file not exist");
		}
	}

	/**
	 * The result comes back to onActivityResult under ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL;
	 * landscape tells the deal activity the clip's orientation as worked out in commitToDeal.
	 */
	private void gotoDealActivity(String path, boolean landscape) {
		Intent intent = new Intent(this, ShortVideoDealActivity.class);
		intent.putExtra(ShortVideoRecordFocusActivity.INTENT_USER_ID_KEY, userId);
		intent.putExtra(ShortVideoRecordFocusActivity.INTENT_USER_TYPE_KEY,
				userType);
		intent.putExtra(ShortVideoRecordFocusActivity.INTENT_USER_PASSWORD_KEY,
				userPassword);
		intent.putExtra("videoPath",
				path);
		intent.putExtra("landscape",
				landscape);
		intent.putExtra(ShortVideoRecordFocusActivity.INTENT_VIDEOTYPE_KEY,
				videoUseType);
		intent.putExtra(ShortVideoRecordFocusActivity.INTENT_COLUMNID_KEY,
				columnId);
		intent.putExtra(ShortVideoRecordFocusActivity.INTENT_WEBSITEID_KEY,
				websiteid);
		intent.putExtra(ShortVideoRecordFocusActivity.INTENT_PUBLISHPOWER_KEY,
				publishpower);
		intent.putExtra(ShortVideoRecordFocusActivity.INTENT_ADDRCONFIG_KEY,
				addrConfig);
		intent.putExtra(ShortVideoRecordFocusActivity.INTENT_AREAID_KEY, areaId);

		startActivityForResult(intent,
				ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL);
	}

	/**
	 * TO_PAUSE plays the animation while recording. Any other status stops it on frame 0 for
	 * TO_START or frame 2 for TO_RESUME. Passing enable as false locks the button so a pending
	 * clip cannot be recorded over.
	 */
	private void setStartButtonStatus(int status, boolean enable) {
		if (status == SELECT_BUTTON_STATUS_TO_PAUSE) {
			animationDrawable.start();
		} else {
			animationDrawable.stop();
			animationDrawable
					.selectDrawable(status == SELECT_BUTTON_STATUS_TO_START ? 0
							: 2);
		}
		startButton.setEnabled(enable);
	}

	/**
	 * stopRecord runs first so an active recording is finalized before its metadata is read; for a
	 * picked file with no recorder open it does nothing. Each failed check shows a toast and
	 * returns without leaving this screen.
	 */
	private void commitToDeal(String path) {
		stopRecord();
		MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
		try {
			metadataRetriever.setDataSource(path);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				metadataRetriever.release();
			} catch (Exception releaseError) {
				releaseError.printStackTrace();
			}
			Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
			return;
		}
		String durationStr = metadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		String rotationStr = metadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		String videoWidthStr = metadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String videoHeightStr = metadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String haveVideoStr = metadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
		String haveAudioStr = metadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);

		ELog.i(TAG, "chose video file " + path + " duration " + durationStr
				+ " rotation " + rotationStr + " height " + videoHeightStr
				+ " width " + videoWidthStr + " hasVideo " + haveVideoStr
				+ " hasAudio " + haveAudioStr);
		try {
			metadataRetriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int duration = 0;
		try {
			duration = Integer.parseInt(durationStr);
		} catch (Exception e) {
			Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
			return;
		}

		// Metadata reports presence as "yes", or as "1" on some devices, so both are accepted, in
		// any case.
		if (haveVideoStr == null
				|| (!haveVideoStr.equalsIgnoreCase("yes") && !haveVideoStr
						.equalsIgnoreCase("1"))) {
			Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
			return;
		}

		// A file with no audio track is rejected as well as one with no video.
		if (haveAudioStr == null
				|| (!haveAudioStr.equalsIgnoreCase("yes") && !haveAudioStr
						.equalsIgnoreCase("1"))) {
			Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
			return;
		}

		// Half a second of slack is allowed at the top. With maxVideoDuration 60000, a 60500 ms
		// clip passes (60500 - 500 = 60000) but a 60600 ms clip fails, and anything under 1000 ms
		// fails.
		if (duration < MIN_RECORD_TIME
				|| (duration - MIN_RECORD_TIME / 2) > maxVideoDuration) {
			Toast.makeText(
					this,
					"请选择时长在1秒到" + maxVideoDuration / 1000 + "秒的视频文件",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Landscape is only set when the rotation is 0 or 180 and width exceeds height: 1280x720
		// at rotation 0 gives true, while any clip rotated 90 gives false. Sizes that cannot be
		// parsed stay 0 and give false.
		boolean landscape = false;
		if (rotationStr != null
				&& (rotationStr.equalsIgnoreCase("0") || rotationStr
						.equalsIgnoreCase("180"))) {
			// 未旋转
			int videoHeight = 0;
			int videoWidth = 0;
			try {
				videoHeight = Integer.parseInt(videoHeightStr);
				videoWidth = Integer.parseInt(videoWidthStr);
			} catch (Exception e) {
			}
			if (videoWidth > videoHeight) {
				// 宽大于高,横屏
				landscape = true;
			}
		}

		gotoDealActivity(path, landscape);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_REQUEST_CODE_SELECT_FILE) {
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				// The chosen content Uri is turned into a file path by EWebView.getPath, and
				// commitToDeal then checks that path's metadata.
				String path = EWebView.getPath(getApplicationContext(), uri);
				commitToDeal(path);
			} else {
				ELog.i(TAG, "cancel choose video file ");
			}
		} else if (requestCode == ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL
				|| resultCode == ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL) {
			if (data != null
					&& data.getBooleanExtra(
							ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL_EXTRA_KEY_RESULT,
							false)) {
				// 处理成功,本页也结束
				ELog.i(TAG, "deal success, finish recorder ");
				// The recording is removed so the next launch's dealOldFile does not find it, and
				// result code 1101 tells this activity's caller that publishing succeeded.
				File tempFile = new File(recordPath);
				tempFile.delete();
				setResult(1101, new Intent());
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		ELog.i(TAG, "onClick " + v);
		switch (v.getId()) {
		// Discards the clip: stops any recording, deletes the file, resets timing so the progress
		// bar returns to 0, and re-enables start, switch and pick.
		case R.id.shortVideoRecordDeleteButton:
			stopRecord();
			File file = new File(recordPath);
			file.delete();
			setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, true);

			startRecordTime=null;
			recordDuration=0;
			updateProcess();
			selectButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			switchCameraButton.setVisibility(View.VISIBLE);
			pickFileButton.setVisibility(View.VISIBLE);

			break;
		case R.id.shortVideoRecordExitButton:
			finish();
			break;
		// The start button acts as a toggle: it starts when idle, then switches between pause and
		// resume while recording.
		case R.id.shortVideoRecordStartButton:
			if (!recording) {
				startRecord();
			} else {
				if (paused) {
					resumeRecord();
				} else {
					pauseRecord();
				}
			}
			break;
		case R.id.shortVideoRecordSelectButton:
			commitToDeal(recordPath);
			break;
		case R.id.shortVideoRecordSwitchCameraButton:
			switchCamera();
			break;
		case R.id.shortVideoRecordPickFileButton:
			// Opens the system chooser for openable video content; the result comes back under
			// ACTIVITY_REQUEST_CODE_SELECT_FILE.
			Intent pickVideoIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pickVideoIntent.addCategory(Intent.CATEGORY_OPENABLE);
			pickVideoIntent.setType("video/*");
			startActivityForResult(
					Intent.createChooser(pickVideoIntent, "请选择文件"),
					ACTIVITY_REQUEST_CODE_SELECT_FILE);

			break;
		}
	}

	/**
	 * The camera is not opened here; it waits for surfaceCreated, because the preview display
	 * needs a ready surface.
	 */
	private void initPreview() {
		previewSurfaceView.getHolder().addCallback(previewSurfaceCallback);
	}

	private void pausePreview() {
		closeCamera();
	}

	/**
	 * The camera was closed in onPause, so this surface rebuild is what reopens it through
	 * previewSurfaceCallback.
	 */
	private void resumePreview() {
		// 重新显示预览以触发surface重建
		previewSurfaceView.setVisibility(View.GONE);
		previewSurfaceView.setVisibility(View.VISIBLE);
	}

	/**
	 * Both callbacks lock on the activity, the same monitor used by openCamera, switchCamera and
	 * closeCamera. surfaceChanged does nothing because openCamera sets a fixed preview size.
	 */
	private SurfaceHolder.Callback previewSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			synchronized (ShortVideoRecordFocusActivity.this) {
				if (camera == null) {
					openCamera(holder);
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			synchronized (ShortVideoRecordFocusActivity.this) {
				if (camera != null) {
					closeCamera();
				}
			}
		}
	};

	/**
	 * The camera has to be open and unlocked before setCamera. Audio and video sources must be set
	 * before setProfile, and the output file before prepare, or MediaRecorder throws. If any step
	 * fails, the error is logged and the recorder is released and set back to null.
	 */
	private void initRecorder() {
		// A recorder is built only when none exists. stopRecord releases it and sets it to null,
		// so each startRecord prepares a new one that overwrites recordPath.
		if (recorder == null) {
			recorder = new MediaRecorder();
			try {
				camera.unlock();
				recorder.setCamera(camera);
				// Reaching this limit makes the recorder call onInfo with
				// MEDIA_RECORDER_INFO_MAX_DURATION_REACHED.
				recorder.setMaxDuration(maxVideoDuration);
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				CamcorderProfile cc = CamcorderProfile
						.get(CamcorderProfile.QUALITY_720P);
				// The 720p profile's container is set to MPEG_4 to match the .mp4 output path.
				cc.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
				recorder.setProfile(cc);
				recorder.setOnInfoListener(this);
				recorder.setOutputFile(recordPath);
				recorder.prepare();
				ELog.i(TAG, "init recorder ");
			} catch (Exception e) {
				e.printStackTrace();
				ELog.w(TAG, "" + e);
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * If initRecorder failed, nothing changes: no flags, buttons or timer are touched.
	 */
	private void startRecord() {
		initRecorder();
		if (recorder == null) {
			return;
		}

		ELog.i(TAG, "start recorder ");
		recorder.start();
		recording = true;
		paused = false;

		selectButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		switchCameraButton.setVisibility(View.GONE);
		pickFileButton.setVisibility(View.GONE);
		setStartButtonStatus(SELECT_BUTTON_STATUS_TO_PAUSE, true);

		// Timing starts fresh for a new clip, and the first progress redraw is queued half a
		// second later.
		startRecordTime=new Date();
		recordDuration=0;
		updateProcess();
		timerHandler.sendEmptyMessageDelayed(0, timeFlushDuration);
	}

	/**
	 * Does nothing when no recorder exists, so it can be called from delete, select, onPause and
	 * onInfo alike. A RuntimeException from stop is caught so that release still runs;
	 * MediaRecorder throws it when no valid data was recorded. Afterward the start button is
	 * disabled until the clip is selected or deleted.
	 */
	private void stopRecord() {
		if (recorder != null) {
			ELog.i(TAG, "stop recorder ");
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				ELog.w(TAG, "" + e);
			}
			recorder.release();
			recorder = null;
			recording = false;

			selectButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			switchCameraButton.setVisibility(View.GONE);
			pickFileButton.setVisibility(View.GONE);
			setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, false);

			// Ends the progress loop; the bar keeps its last value.
			timerHandler.removeMessages(0);
		}
	}

	/**
	 * MediaRecorder.pause exists only from API 24 (N); on older versions a pause stops the
	 * recording instead.
	 */
	private void pauseRecord() {
		if (recorder != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				ELog.i(TAG, "pause record ");
				recorder.pause();
				paused = true;
				if(startRecordTime!=null){
					// Adds the running segment: for example, 1200 ms earlier plus a 900 ms segment
					// gives 2100 ms.
					recordDuration+=(new Date().getTime()-startRecordTime.getTime());
					startRecordTime=null;
					Log.i(TAG, "pauseRecord recordDuration="+recordDuration);
				}
				setStartButtonStatus(SELECT_BUTTON_STATUS_TO_RESUME, true);
				// Only the select button depends on the one-second minimum; the delete button is
				// shown on every pause.
				if(recordDuration >= MIN_RECORD_TIME)
					selectButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				stopRecord();
			}
		}
	}

	/**
	 * Below API 24 it does nothing, since pauseRecord has already stopped the recording there.
	 */
	private void resumeRecord() {
		if (recorder != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				ELog.i(TAG, "resume record ");
				recorder.resume();
				paused = false;
				startRecordTime=new Date();
				Log.i(TAG, "resumeRecord startRecordTime="+startRecordTime);

				selectButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				setStartButtonStatus(SELECT_BUTTON_STATUS_TO_PAUSE, true);
			}
		}
	}

	/**
	 * Any open camera is closed first, so this also serves switchCamera. The first camera facing
	 * the wanted way is used; if none matches, index 0 is opened.
	 */
	private void openCamera(SurfaceHolder holder) {
		ELog.i(TAG, "open camera ");
		synchronized (this) {
			closeCamera();

			int cameraCount = Camera.getNumberOfCameras();
			int cameraIndex = 0;
			for (int i = 0; i < cameraCount; i++) {
				CameraInfo cameraInfo = new CameraInfo();
				Camera.getCameraInfo(i, cameraInfo);
				boolean isCurrent = userFrontCamera ? (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
						: (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK);
				if (isCurrent) {
					cameraIndex = i;
					break;
				}
			}

			ELog.i(TAG, "open camera index " + cameraIndex);
			try {
				camera = Camera.open(cameraIndex);
				camera.setPreviewDisplay(holder);
				Camera.Parameters parameters = camera.getParameters();
				// These preview settings are set without checking what the device supports. If
				// setParameters rejects them, the preview starts with the default settings.
				parameters.setPreviewSize(1280, 720);
				parameters.setPreviewFrameRate(25);
				parameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				try {
					camera.setParameters(parameters);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				camera.startPreview();

				previewing = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The nested synchronized in openCamera is reentrant, so holding the monitor here is allowed.
	 * The switch button is hidden while recording, so the camera is not swapped under an active
	 * recorder.
	 */
	private void switchCamera() {
		ELog.i(TAG, "switch camera ");
		synchronized (this) {
			userFrontCamera = !userFrontCamera;
			openCamera(previewSurfaceView.getHolder());
		}
	}

	/**
	 * Does nothing when no camera is open, so onPause and surfaceDestroyed can both call it.
	 */
	private void closeCamera() {
		ELog.i(TAG, "close camera ");
		synchronized (this) {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				previewing = false;
				camera = null;
				ELog.i(TAG, "camera null");
			}

		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		ELog.i(TAG, "record event " + what);
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopRecord();
			Toast.makeText(this, "录制结束", Toast.LENGTH_SHORT).show();
			selectButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			switchCameraButton.setVisibility(View.GONE);
			pickFileButton.setVisibility(View.GONE);
			setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, false);
		}
	}

	// 进度
	private static final int timeFlushDuration = (int) (0.5 * 1000);

	/**
	 * Each message queues the next one before redrawing, so the loop runs until stopRecord removes
	 * messages with what 0. While paused it keeps running but shows a fixed value, because
	 * startRecordTime is null.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			timerHandler.sendEmptyMessageDelayed(0, timeFlushDuration);
			updateProcess();
		};
	};

	private void initProgress() {
		progressBar.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Adds the running segment to recordDuration, colours the bar red below one second and green
	 * from then on, and sets progress as a percentage of maxVideoDuration: 12000 ms stored plus
	 * 3000 ms running, with a 60000 ms limit, gives 25.
	 */
	private void updateProcess() {
		ColorStateList wrongRed = ColorStateList.valueOf(Color.RED);
		ColorStateList realGreen = ColorStateList.valueOf(Color.GREEN);

		int time=(int)recordDuration;
		Log.i(TAG, "old time= "+time);
		if(startRecordTime!=null){
			time+=(new Date().getTime()-startRecordTime.getTime());
		}
		Log.i(TAG, "new time= "+time);
		if (time < MIN_RECORD_TIME) {
			progressBar.setProgressTintList(wrongRed);
		} else {
			progressBar.setProgressTintList(realGreen);
		}
		progressBar.setProgress(time * 100 / maxVideoDuration);
	}

}
