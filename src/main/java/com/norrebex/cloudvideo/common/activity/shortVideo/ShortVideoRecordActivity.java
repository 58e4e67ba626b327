/*
 * Records a short video through the device camera into one fixed file in app-internal storage, or
 * lets the user pick an existing video instead. The chosen clip's metadata is checked and the clip
 * is then passed to ShortVideoDealActivity together with the parameters this screen received. The
 * camera is opened and closed by the preview surface's callbacks, and every open, close and switch
 * of the camera locks on the activity instance. The start button moves from start to pause to
 * resume; pause and resume run only on Android N or later. Recorded time is kept as a stored total
 * plus the running segment and drawn on a progress bar that a Handler refreshes every 500 ms. When
 * the deal screen reports success, the file is deleted and the activity finishes with result 1101.
 */
package com.norrebex.cloudvideo.common.activity.shortVideo;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 执行拍摄、录制操作的Activity
 */
public class ShortVideoRecordActivity extends BaseActivity
		implements View.OnClickListener, MediaRecorder.OnInfoListener
{
	/**
	 * activity间跳转传参的key，用户id
	 */
	public static final String INTENT_USER_ID_KEY = "userId";

	/**
	 * activity间跳转传参的key，用户类型
	 */
	public static final String INTENT_USER_TYPE_KEY = "userType";

	/**
	 * activity间跳转传参的key，用户密码
	 */
	public static final String INTENT_USER_PASSWORD_KEY = "userPassword";

	/**
	 * activity间跳转传参的key，音视频时长，单位：秒
	 */
	public static final String INTENT_MAX_VIDEO_DURATION_KEY = "maxVideoDuration";

	/**
	 * activity间跳转传参的key，音视频用途
	 */
	public static final String INTENT_VIDEOTYPE_KEY = "videoUseType";

	/**
	 * activity间跳转传参的key，栏目id
	 */
	public static final String INTENT_COLUMNID_KEY = "columnId";

	/**
	 * activity间跳转传参的key，站点编码
	 */
	public static final String INTENT_WEBSITEID_KEY = "websiteid";

	/**
	 * activity间跳转传参的key，发布权限
	 */
	public static final String INTENT_PUBLISHPOWER_KEY = "publishpower";

	/**
	 * activity间跳转传参的key，地址配置
	 */
	public static final String INTENT_ADDRCONFIG_KEY = "addrConfig";

	/**
	 * activity间跳转传参的key，areaId
	 */
	public static final String INTENT_AREAID_KEY = "areaId";

	/**
	 * activity间跳转传参的key，服务类型
	 */
	public static final String INTENT_SERVICE_TYPE_KEY = "serviceType";

	/**
	 * activity间跳转传参的key，子服务类型
	 */
	public static final String INTENT_SUB_SERVICE_TYPE_KEY = "subServiceType";

	/**
	 * activity间跳转接收跳转过来的返回值的key，返回值是否为成功
	 */
	public static final String ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL_EXTRA_KEY_RESULT = "result";

	/**
	 * 最短录制时长，此处为1000毫秒
	 */
	private static final int MIN_RECORD_TIME = 1000;

	/**
	 * 日志打印使用的类名缩写
	 */
	private static final String TAG = "ShortVideoRecordActivity";

	/**
	 * 从此activity跳转到视频地址选择后设置的requestCode
	 */
	private static final int ACTIVITY_REQUEST_CODE_SELECT_FILE = 1;

	/**
	 * 从此activity跳转到视频处理后设置的requestCode
	 */
	public static final int ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL = 2;

	/**
	 * 开始按钮的状态，开始拍摄录制
	 */
	private static final int SELECT_BUTTON_STATUS_TO_START = 0;

	/**
	 * 开始按钮的状态，暂停拍摄录制
	 */
	private static final int SELECT_BUTTON_STATUS_TO_PAUSE = 1;

	/**
	 * 开始按钮的状态，继续拍摄录制
	 */
	private static final int SELECT_BUTTON_STATUS_TO_RESUME = 2;

	/**
	 * 预览的surface view
	 */
	private SurfaceView previewSurfaceView;

	/**
	 * Shows recorded time as a percentage of maxVideoDuration. updateProcess tints it red below
	 * MIN_RECORD_TIME and green from then on.
	 */
	private ProgressBar progressBar;

	/**
	 * 退出按钮，点击退出当前activity
	 */
	private ImageView exitButton;

	/**
	 * 开始按钮，点击开始录制
	 */
	private ImageView startButton;

	/**
	 * 选择视频文件按钮，点击跳转到手机视频文件选择页面
	 */
	private ImageView pickFileButton;

	/**
	 * 切换摄像头按钮，点击切换摄像头
	 */
	private ImageView switchCameraButton;

	/**
	 * 选择录制视频按钮，点击前往下一步处理视频
	 */
	private ImageView selectButton;

	/**
	 * 删除录制视频按钮，点击删除已录制的视频文件，不处理
	 */
	private ImageView deleteButton;

	/**
	 * 视频录制保存地址
	 */
	private String recordPath;

	/**
	 * 视频最大录制时长，单位：毫秒
	 */
	private int maxVideoDuration;

	/**
	 * 录制视频的MediaRecorder
	 */
	private android.media.MediaRecorder recorder;

	/**
	 * 预览使用的Camera
	 */
	private Camera camera;

	/**
	 * 视频录制开始动画，点击开始录制时显示的录音波动动画
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * 是否处于录音状态， true ：是； false：否
	 */
	private boolean recording;

	/**
	 * 是否处于暂停拍摄录制状态， true ：是； false：否
	 */
	private boolean paused;

	/**
	 * 用户id
	 */
	private String userId;

	/**
	 * 用户类型
	 */
	private String userType;

	/**
	 * 用户密码
	 */
	private String userPassword;

	/**
	 * 视频用途
	 */
	private String videoUseType;

	/**
	 * 栏目id
	 */
	private String columnId;

	/**
	 * 站点编码
	 */
	private String websiteid;

	/**
	 * 发布权限
	 */
	private String publishpower;

	/**
	 * 地址配置
	 */
	private String addrConfig;

	/**
	 * areaId
	 */
	private String areaId;

	/**
	 * 拍摄预览使用的是否为前置摄像头，true：是；false：否
	 */
	private boolean userFrontCamera = true;

	/**
	 * 是否处于预览状态，true：是；false：否
	 */
	private boolean previewing = false;

	/**
	 * 最后开始/继续录制的时间，即每录制一段的开始时间
	 */
	private Date startRecordTime = null;
	/**
	 * 总的录制的时间
	 */
	private long recordDuration;
	/**
	 * surface view的回调接口，核心是打开和关闭相机
	 */
	private SurfaceHolder.Callback previewSurfaceCallback = new SurfaceHolder.Callback()
	{
		// Called when the preview surface comes into existence, both at first layout and after
		// resumePreview hides and shows it again. A camera is opened here only if none is held.
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			// Locks the same monitor as openCamera, closeCamera and switchCamera, so a surface
			// callback cannot run between the close and the reopen of a camera switch.
			synchronized (ShortVideoRecordActivity.this)
			{
				if (camera == null)
				{
					openCamera(holder);
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
		}

		// The camera cannot keep previewing onto a destroyed surface, so it is released here. The
		// next surfaceCreated opens it again.
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			synchronized (ShortVideoRecordActivity.this)
			{
				if (camera != null)
				{
					closeCamera();
				}
			}
		}
	};
	/**
	 * Drives the progress bar while recording. startRecord posts message 0 and stopRecord removes
	 * it, which ends the loop. During a pause the loop keeps running, but startRecordTime is null
	 * then, so the bar stays where it was.
	 */
	private Handler timerHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Schedules the next tick before updating, so the refresh repeats every 500 ms until
			// message 0 is removed.
			timerHandler.sendEmptyMessageDelayed(0, 500);
			updateProcess();
		}
	};

	/**
	 * 页面初始化
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮，防止自动关屏后黑屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//关联xml
		setContentView(R.layout.activity_short_video_record);

		// 再次设置保持屏幕常亮
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//获取前页面传递过来的信息
		getIntentInfo();

		//初始化View
		initView();

		//初始化预览
		initPreview();

		//初始化进度条
		initProgress();

		//设置录制文件缓存地址
		recordPath = getFilesDir().getAbsolutePath() + "/evmShortVideoRecord.mp4";
		// The same path is used in every session, which is how dealOldFile finds a recording left
		// over from an earlier visit.
		ELog.i(TAG, "record file path " + recordPath);

		//实例化时处理老的录制文件
		dealOldFile();
		// The hint toast is repeated by showMyToast until 15000 ms have passed.
		showMyToast(Toast.makeText(this, "请使用横屏拍摄也可点击右下角图标选择已有视频上传，精彩的短视频会被分享到电视哦。", Toast.LENGTH_LONG), 15000);
	}

	/**
	 * activity暂停，应该配合onResume，把暂停仅仅理解为不可见，必须释放资源，如摄像头
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// 如果正在拍摄录制，则结束拍摄
		if (recording)
		{
			// Leaving the screen while recording stops the recording, because the camera it uses
			// is released just after.
			stopRecord();
		}
		// 暂停预览，即不显示摄像头拍摄到的画面，也需要释放摄像头资源
		pausePreview();
	}

	/**
	 * activity恢复，应该配合onPause，把恢复仅仅理解为重新可见，必须让资源恢复，如重新连接摄像头
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// 恢复预览，即重新获取摄像头资源，显示拍摄的画面
		resumePreview();
	}

	//定时器设置循环提示
	public void showMyToast(final Toast toast, final int cnt)
	{
		// The first timer shows the toast at once and then every 15000 ms. The second timer
		// cancels both the toast and the first timer after cnt ms.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				toast.show();
			}
		}, 0, 15000);

		new Timer().schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				toast.cancel();
				timer.cancel();

			}
		}, cnt);
	}

	/**
	 * activity启动
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	/**
	 * 初始化View，即关联所有xml中的view，并设置点击监听
	 */
	private void initView()
	{
		previewSurfaceView = (SurfaceView) findViewById(R.id.shortVideoRecordPreviewSurfaceView);
		progressBar = findViewById(R.id.shortVideoRecordProgress);
		exitButton = (ImageView) findViewById(R.id.shortVideoRecordExitButton);
		startButton = (ImageView) findViewById(R.id.shortVideoRecordStartButton);
		pickFileButton = (ImageView) findViewById(R.id.shortVideoRecordPickFileButton);
		switchCameraButton = (ImageView) findViewById(R.id.shortVideoRecordSwitchCameraButton);
		selectButton = (ImageView) findViewById(R.id.shortVideoRecordSelectButton);
		deleteButton = (ImageView)findViewById(R.id.shortVideoRecordDeleteButton);
		// The start button's drawable must be an AnimationDrawable. setStartButtonStatus selects
		// frame 0 (start) or frame 2 (resume), or runs the whole animation while recording.
		animationDrawable = (AnimationDrawable) startButton.getDrawable();
		// Confirm and delete apply only once a recording exists, so they start hidden. dealOldFile
		// or stopRecord shows them later.
		selectButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);

		//关联监听事件
		exitButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		pickFileButton.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	/**
	 * 获取由前页面通过intent传入的参数
	 */
	private void getIntentInfo()
	{
		// The extras are read once, in onCreate. gotoDealActivity forwards most of them unchanged.
		// A missing duration extra defaults to 60 seconds, which becomes 60000 ms.
		userId = getIntent().getStringExtra(INTENT_USER_ID_KEY);
		userType = getIntent().getStringExtra(INTENT_USER_TYPE_KEY);
		userPassword = getIntent().getStringExtra(INTENT_USER_PASSWORD_KEY);
		//maxVideoDuration单位由秒转为毫秒
		maxVideoDuration = getIntent().getIntExtra(INTENT_MAX_VIDEO_DURATION_KEY, 60) * 1000;
		videoUseType = getIntent().getStringExtra(INTENT_VIDEOTYPE_KEY);
		columnId = getIntent().getStringExtra(INTENT_COLUMNID_KEY);
		websiteid = getIntent().getStringExtra(INTENT_WEBSITEID_KEY);
		publishpower = getIntent().getStringExtra(INTENT_PUBLISHPOWER_KEY);
		addrConfig = getIntent().getStringExtra(INTENT_ADDRCONFIG_KEY);
		areaId = getIntent().getStringExtra(INTENT_AREAID_KEY);
	}

	/**
	 * 处理上次录制的文件，时长足够则提示先处理，否则直接删除
	 */
	private void dealOldFile()
	{
		// Runs in onCreate after initView, because it toggles the buttons initView has looked up.
		File file = new File(recordPath);

		if (file.exists())
		{
			try
			{
				MediaMetadataRetriever mMr = new MediaMetadataRetriever();
				mMr.setDataSource(recordPath);
				String duration = mMr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				String rotation = mMr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
				// If the duration text is missing or not a number, the value stays 0. The clip
				// then counts as too short and the file is deleted.
				int videoDuration = 0;
				try
				{
					videoDuration = Integer.parseInt(duration);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				ELog.i(TAG, "last video duration " + videoDuration + " rotation " + rotation);
				// A clip of at least 1000 ms puts the screen into review state: confirm and delete
				// are shown, switch-camera and pick-file are hidden, and start is disabled. The
				// user must confirm or delete before recording again.
				if (videoDuration >= MIN_RECORD_TIME)
				{
					Toast.makeText(this, "请先处理上次录制的视频", Toast.LENGTH_SHORT).show();
					selectButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
					switchCameraButton.setVisibility(View.GONE);
					pickFileButton.setVisibility(View.GONE);
					setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, false);
				}
				else
				{
					file.delete();
				}
				// 释放
				mMr.release();
			}
			catch (Exception e)
			{
				// Any failure while reading the file lands here, and the file and the buttons are
				// left as they were.
				e.getStackTrace();
			}
		}
		else
		{
			ELog.i(TAG, "file not exist");
		}
	}

	/**
	 * 跳转到处理视频页面，携带页面需要的各种参数
	 */
	private void gotoDealActivity(String videoPath, boolean landScape)
	{
		// The deal screen is started for a result with request code 2, and onActivityResult reacts
		// to it. The service type extras are read straight from this activity's own intent instead
		// of from fields.
		Intent dealIntent = new Intent(this, ShortVideoDealActivity.class);
		dealIntent.putExtra(INTENT_USER_ID_KEY, userId);
		dealIntent.putExtra(INTENT_USER_TYPE_KEY, userType);
		dealIntent.putExtra(INTENT_USER_PASSWORD_KEY, userPassword);
		dealIntent.putExtra("videoPath", videoPath);
		dealIntent.putExtra("landscape", landScape);
		dealIntent.putExtra("videoUseType", videoUseType);
		dealIntent.putExtra("columnId", columnId);
		dealIntent.putExtra("websiteid", websiteid);
		dealIntent.putExtra("publishpower", publishpower);
		dealIntent.putExtra("addrConfig", addrConfig);
		dealIntent.putExtra("areaId", areaId);
		dealIntent.putExtra("serviceType", getIntent().getStringExtra(INTENT_SERVICE_TYPE_KEY));
		dealIntent.putExtra("subServiceType", getIntent().getStringExtra(INTENT_SUB_SERVICE_TYPE_KEY));

		startActivityForResult(dealIntent, ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL);
	}

	/**
	 * 设置开始按钮的状态，是否可用，以及录制按钮动画状态
	 *
	 * @param status 开始按钮应该表现的状态
	 * @param enable 是否可以点击
	 */
	private void setStartButtonStatus(int status, boolean enable)
	{
		// TO_PAUSE means a recording is running, so the animation plays. TO_START and TO_RESUME
		// stop it on frame 0 or frame 2.
		if (status == SELECT_BUTTON_STATUS_TO_PAUSE)
		{
			animationDrawable.start();
		}
		else
		{
			animationDrawable.stop();
			animationDrawable.selectDrawable(status == SELECT_BUTTON_STATUS_TO_START ? 0 : 2);
		}
		startButton.setEnabled(enable);
	}

	/**
	 * 提交待处理的视频，提交后会结束录制（如果还在录制）并释放资源，并且跳转到视频处理页面
	 * @param videoPath 视频文件地址
	 */
	private void commitToDeal(String videoPath)
	{
		// 先结束录制
		stopRecord();

		// stopRecord runs first so that an active recording is finalized into the file before its
		// metadata is read. The checks then run in this order: readable source, numeric duration,
		// has video, has audio, duration range, and finally orientation. Each failure shows a
		// toast and returns without leaving this screen.
		MediaMetadataRetriever mMr = new MediaMetadataRetriever();
		try
		{
			mMr.setDataSource(videoPath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				mMr.release();
			}
			catch (Exception releaseError)
			{
				releaseError.printStackTrace();
			}
			Toast.makeText(ShortVideoRecordActivity.this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
			return;
		}
		String duration = mMr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		String rotation = mMr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		String rheight = mMr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String rwidth = mMr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String hasVideo = mMr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
		String hasAudio = mMr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
		ELog.i(TAG, "chose video file " + videoPath + " duration " + duration + " rotation " + rotation + " height " + rheight + " width " + rwidth + " hasVideo " + hasVideo + " hasAudio " + hasAudio);
		// 释放，释放失败时异常继续抛出
		try
		{
			// A failed release is rethrown as a RuntimeException instead of being swallowed.
			mMr.release();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}

		// 解析视频时长
		int videoDuration;
		try
		{
			videoDuration = Integer.parseInt(duration);
		}
		catch (Exception e)
		{
			Toast.makeText(ShortVideoRecordActivity.this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
			return;
		}
		// The has-video flag is accepted when it reads "yes" or "1", ignoring case. The has-audio
		// check below follows the same rule, so clips without sound are rejected.
		if (hasVideo == null || (!hasVideo.equalsIgnoreCase("yes") && !hasVideo.equalsIgnoreCase("1")))
		{
			Toast.makeText(ShortVideoRecordActivity.this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
			return;
		}
		if (hasAudio == null || (!hasAudio.equalsIgnoreCase("yes") && !hasAudio.equalsIgnoreCase("1")))
		{
			Toast.makeText(ShortVideoRecordActivity.this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
			return;
		}
		// 时长扣除0.5秒后再与最大时长比较
		if (videoDuration < MIN_RECORD_TIME || (videoDuration - 500) > maxVideoDuration)
		{
			// Reached when a clip is shorter than 1000 ms, or longer than the maximum after a 500
			// ms allowance is taken off. With a 60 s maximum, a 60400 ms clip passes (59900 ≤
			// 60000), but a 60600 ms clip fails (60100 > 60000).
			Toast.makeText(ShortVideoRecordActivity.this, "请选择时长在1秒到" + maxVideoDuration / 1000 + "秒的视频文件", Toast.LENGTH_SHORT).show();
			return;
		}

		// rotation为0或180时，宽大于高则视为横屏
		boolean landScape = false;

		// Only rotations of 0 or 180 can give landscape. For 90 or 270 the flag stays false. If
		// the width or height cannot be parsed, both stay 0, so the clip is not landscape either.
		if (rotation != null && (rotation.equalsIgnoreCase("0") || rotation.equalsIgnoreCase("180")))
		{
			int height = 0;
			int width = 0;
			try
			{
				height = Integer.parseInt(rheight);
				width = Integer.parseInt(rwidth);
			}
			catch (Exception e)
			{
			}
			if (width > height)
			{
				landScape = true;
			}
		}

		gotoDealActivity(videoPath, landScape);
	}

	/**
	 * activity返回
	 * @param requestCode request code
	 * @param resultCode result code
	 * @param data 返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Two flows return here: the system file picker with request code 1, and the deal screen
		// with code 2.
		if (requestCode == ACTIVITY_REQUEST_CODE_SELECT_FILE)
		{
			// 跳转到视频文件选择后的返回的值
			if (resultCode == RESULT_OK && data != null)
			{
				// 拿到选择的视频并提交
				Uri uri = data.getData();
				// The picked Uri is turned into a file path by EWebView.getPath. commitToDeal then
				// checks that file exactly as it checks a fresh recording.
				String videoPath = EWebView.getPath(getApplicationContext(), uri);
				commitToDeal(videoPath);
			}
			else
			{
				ELog.i(TAG, "cancel choose video file ");
			}
		}
		/**
		 * 视频处理成功返回后，删除录制的文件并结束本录制界面
		 */
		else if (requestCode == ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL || resultCode == ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL)
		{
			// 处理成功，删除录制的视频
			if (data != null && data.getBooleanExtra(ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL_EXTRA_KEY_RESULT, false))
			{
				// Cleanup happens only when the deal screen returns a true "result" extra. Any
				// other return leaves the recording in place for another try.
				ELog.i(TAG, "deal success, finish recorder ");
				File f = new File(recordPath);
				f.delete();
				// Reports result code 1101 to whoever started this screen, then closes it.
				setResult(1101, new Intent());
				this.finish();
			}
		}
	}

	/**
	 * 点击事件回调
	 * @param v 点击View
	 */
	@Override
	public void onClick(View v)
	{
		ELog.i(TAG, "onClick " + v);
		// The buttons map to states. Delete returns to idle. Exit stops and finishes. Pick file
		// opens the chooser. Select commits the recorded file. Start toggles recording. Switch
		// flips the camera.
		switch (v.getId())
		{
			// Stops any recording, deletes the file and resets the timer state, so the screen goes
			// back to idle with start enabled.
			case R.id.shortVideoRecordDeleteButton:
			{
				// 删除逻辑，和视频处理开始后的逻辑一样，先关闭录制
				stopRecord();
				// 删除录制的文件
				File f = new File(recordPath);
				f.delete();
				// 设置开始按钮状态为可以继续，可以点击
				setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, true);
				startRecordTime = null;
				// 录制时间清0
				recordDuration = 0;
				// With startRecordTime null and recordDuration 0, this redraws the bar at 0 in
				// red.
				updateProcess();
				// 确认、删除按钮隐藏
				selectButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				// 换摄像头、选取本地视频按钮显示
				switchCameraButton.setVisibility(View.VISIBLE);
				pickFileButton.setVisibility(View.VISIBLE);
				break;
			}
			case R.id.shortVideoRecordExitButton:
			{
				// The recorder is stopped before finishing, so the file is finalized, and onPause
				// has no recording left to stop.
				stopRecord();
				finish();
				break;
			}
			case R.id.shortVideoRecordPickFileButton:
			{
				// 打开选择视频的activity
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				// With the openable category, the picker offers only content that can be opened as
				// a stream. The type limits it to videos.
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("video/*");
				Intent chooserIntent = Intent.createChooser(intent, "请选择文件");
				startActivityForResult(chooserIntent, ACTIVITY_REQUEST_CODE_SELECT_FILE);
				break;
			}
			case R.id.shortVideoRecordSelectButton:
			{
				// 执行提交逻辑
				commitToDeal(recordPath);
				break;
			}
			case R.id.shortVideoRecordStartButton:
			{
				// 拍摄录制逻辑，和设置的按钮状态相关
				if (!recording)
				{
					// When not recording, a new recording starts. While recording, the click
					// resumes if paused and pauses otherwise. Before Android N, pauseRecord stops
					// the recording instead.
					startRecord();
				}
				else
				{
					if (paused)
					{
						resumeRecord();
					}
					else
					{
						pauseRecord();
					}
				}
				break;
			}
			case R.id.shortVideoRecordSwitchCameraButton:
			{
				// 切换前后摄像头
				switchCamera();
				break;
			}
			default:
		}
	}

	/**
	 * 初始化预览
	 */
	private void initPreview()
	{
		// The camera is never opened directly from onCreate. It opens only when this callback
		// reports a created surface.
		previewSurfaceView.getHolder().addCallback(previewSurfaceCallback);
	}

	/**
	 * 暂停预览，需要释放摄像头资源
	 */
	private void pausePreview()
	{
		closeCamera();
	}

	/**
	 * 恢复预览，需要重新联机获取摄像头资源
	 */
	private void resumePreview()
	{
		// 提供surface view的显示和隐藏，即可重新执行surface view的创建和销毁，包括摄像头的打开和关闭
		previewSurfaceView.setVisibility(View.GONE);
		// By the time this runs, onPause has already released the camera, so surfaceCreated finds
		// it null and reopens it.
		previewSurfaceView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化录制，核心是MediaRecorder的参数设置，此处可用于配置录制的码率、编码等
	 */
	private void initRecorder()
	{
		// An existing recorder is reused as it is. stopRecord sets the field back to null, so the
		// next start builds a fresh recorder.
		if (recorder == null)
		{
			recorder = new android.media.MediaRecorder();
			try
			{
				// The camera must be open and previewing. unlock hands it to MediaRecorder. If the
				// camera is null or any setup step throws, the catch releases the recorder and
				// leaves it null, and startRecord then shows a failure toast.
				camera.unlock();
				recorder.setCamera(camera);
				// Once this limit is hit, MediaRecorder reports
				// MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to onInfo, which stops the recording.
				recorder.setMaxDuration(maxVideoDuration);
				recorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC);
				// MediaRecorder requires this order: audio and video sources first, then the
				// profile with its format and encoders, then the output file, and prepare last.
				// Setting the profile before the sources would throw.
				recorder.setVideoSource(android.media.MediaRecorder.VideoSource.CAMERA);
				CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
				profile.fileFormat = android.media.MediaRecorder.OutputFormat.MPEG_4;
				recorder.setProfile(profile);
				recorder.setOnInfoListener(this);
				recorder.setOutputFile(recordPath);
				recorder.prepare();
				ELog.i(TAG, "init recorder ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				ELog.w(TAG, e + "");
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * 开始录制，需要执行MediaRecorder的初始化，消耗资源
	 */
	private void startRecord()
	{
		initRecorder();
		if (recorder == null)
		{
			Toast.makeText(ShortVideoRecordActivity.this, "录制失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ELog.i(TAG, "start recorder ");
		// start must follow a successful prepare in initRecorder. The null check above guarantees
		// that here.
		recorder.start();
		recording = true;
		paused = false;
		// 隐藏提交、删除按钮，隐藏换摄像头、选取本地视频按钮
		selectButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		switchCameraButton.setVisibility(View.GONE);
		pickFileButton.setVisibility(View.GONE);
		// 设置开始按钮表现状态为暂停，可以暂停
		setStartButtonStatus(SELECT_BUTTON_STATUS_TO_PAUSE, true);
		// A new recording resets both timer values, so time from an earlier deleted or reviewed
		// clip is not counted.
		startRecordTime = new Date();
		recordDuration = 0;
		updateProcess();
		// 定时刷新进度条
		timerHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * 停止录制，会释放MediaRecorder，并显示提交、删除按钮
	 */
	private void stopRecord()
	{
		// Does nothing when no recorder exists. That is why onPause, the exit button and
		// commitToDeal can all call it without checking state.
		if (recorder != null)
		{
			ELog.i(TAG, "stop recorder ");
			try
			{
				// MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
				// for example when stopped right after starting. The exception is only logged, and
				// the recorder is still released.
				recorder.stop();
			}
			catch (RuntimeException e)
			{
				ELog.w(TAG, e + "");
			}
			recorder.release();
			recorder = null;
			recording = false;
			// 显示提交、删除按钮，隐藏换摄像头、选取本地视频按钮
			selectButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			switchCameraButton.setVisibility(View.GONE);
			pickFileButton.setVisibility(View.GONE);
			// 设置开始按钮表现状态为开始，不可点击
			setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, false);
			// Ends the 500 ms refresh loop started in startRecord.
			timerHandler.removeMessages(0);
		}
	}

	/**
	 * 暂停录制
	 */
	private void pauseRecord()
	{
		if (recorder != null)
		{
			// MediaRecorder.pause exists only from API 24 (Android N). Older devices end the
			// recording in the else branch.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				ELog.i(TAG, "pause record ");
				recorder.pause();
				paused = true;
				if(startRecordTime!=null)
				{
					// Adds the running segment to the total. A clip paused 2500 ms after starting
					// gives 2500. Resuming and pausing again 800 ms later gives 3300.
					recordDuration += (new Date().getTime() - startRecordTime.getTime());
					startRecordTime = null;
					Log.i(TAG, "pauseRecord recordDuration=" + recordDuration);
				}

				// 设置开始按钮表现状态为继续，可以继续
				setStartButtonStatus(SELECT_BUTTON_STATUS_TO_RESUME, true);
				// Confirm appears only after at least 1000 ms in total, so a clip that is too
				// short cannot be committed from a pause. Delete is always offered.
				if(recordDuration>=MIN_RECORD_TIME)
					selectButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
			}
			else
			{
				// 低于Android N不支持暂停，直接停止录制
				stopRecord();
			}
		}
	}

	/**
	 * 继续录制
	 */
	private void resumeRecord()
	{
		// Before Android N, pauseRecord has already stopped the recording, so this branch is not
		// reached there.
		if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			ELog.i(TAG, "resume record ");
			recorder.resume();
			paused = false;
			// Starts a new segment. recordDuration keeps the total from earlier segments.
			startRecordTime = new Date();
			Log.i(TAG, "resumeRecord startRecordTime=" + startRecordTime);
			// 隐藏提交、删除按钮
			selectButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			// 设置开始按钮表现状态为暂停，可以暂停
			setStartButtonStatus(SELECT_BUTTON_STATUS_TO_PAUSE, true);
		}
	}

	/**
	 * 开启摄像头
	 * @param holder 摄像头预览的surface holder
	 */
	private void openCamera(SurfaceHolder holder)
	{
		ELog.i(TAG, "open camera ");

		// closeCamera runs first, so the activity never holds two cameras, for example when
		// switchCamera reopens the camera while one is open.
		synchronized (this)
		{
			// 如果原来的相机还在，先关闭
			closeCamera();

			int cameraCount = Camera.getNumberOfCameras();
			int index = 0;
			// Picks the first camera facing the wanted way. If none matches, index stays 0 and the
			// first camera is used.
			for (int i = 0; i < cameraCount; i++)
			{
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				if (userFrontCamera ? info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
						: info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				{
					index = i;
					break;
				}
			}
			ELog.i(TAG, "open camera index " + index);
			try
			{
				camera = Camera.open(index);
				camera.setPreviewDisplay(holder);
				// The preview is fixed at 1280x720 and 25 fps. If the device rejects these
				// parameters, the exception is caught below and the preview starts with the
				// device's defaults.
				Camera.Parameters parameters = camera.getParameters();
				//设置预览大小
				parameters.setPreviewSize(1280, 720);
				//设置帧率
				parameters.setPreviewFrameRate(25);
				//聚焦
				List<String> list = parameters.getSupportedFocusModes();
				if (list.contains("hdr"))
				{
					parameters.setSceneMode("hdr");
				}
				if (list.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
				{
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				// 表示当前支持哪些聚焦模式，本处仅仅打印，用于查看当前手机对应的模式
				Iterator<String> iterator = list.iterator();
				while (iterator.hasNext())
				{
					Log.i(TAG, "setFocusMode=" + iterator.next());
				}
				try
				{
					camera.setParameters(parameters);
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
				// previewing tracks whether startPreview has run. closeCamera clears it again.
				camera.startPreview();
				previewing = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 切换摄像头，切换摄像头时先关闭，再重新初始化摄像头
	 */
	private void switchCamera()
	{
		ELog.i(TAG, "switch camera ");

		synchronized (this)
		{
			// Flips the wanted facing and reopens the camera on the same surface. The switch
			// button is hidden while recording or reviewing, so this runs only when idle.
			userFrontCamera = !userFrontCamera;
			openCamera(previewSurfaceView.getHolder());
		}
	}

	/**
	 * 关闭摄像头，如果摄像头原先没有开启，可以再次关闭
	 */
	private void closeCamera()
	{
		ELog.i(TAG, "close camera ");

		synchronized (this)
		{
			// Safe to call again: when no camera is held, nothing happens. onPause,
			// surfaceDestroyed and openCamera all rely on this.
			if (camera != null)
			{
				camera.stopPreview();
				camera.release();
				previewing = false;
				camera = null;
				ELog.i(TAG, "camera null");
			}
		}
	}

	/**
	 * 录制回调
	 *
	 * @param recorder 录制mediarecord
	 * @param what     回调的内容
	 * @param extra    额外的内容
	 */
	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra)
	{
		ELog.i(TAG, "record event " + what);
		// Only the maximum-duration event is handled; other events are only logged. The recording
		// is stopped, and the screen goes into review state with start disabled.
		if (what == android.media.MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
		{
			stopRecord();
			Toast.makeText(ShortVideoRecordActivity.this, "录制结束", Toast.LENGTH_SHORT).show();

			// 达到最大时长自动停止录制时，显示提交、删除按钮，隐藏换摄像头、选取本地视频按钮
			selectButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			switchCameraButton.setVisibility(View.GONE);
			pickFileButton.setVisibility(View.GONE);
			setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, false);
		}
	}

	private void initProgress()
	{
		// The white background shows behind the tinted progress portion that updateProcess sets.
		progressBar.setBackgroundColor(Color.WHITE);
	}

	/**
	 * 刷新进度条，不足最短录制时长显示红色，否则显示绿色
	 */
	private void updateProcess()
	{
		ColorStateList redList = ColorStateList.valueOf(Color.RED);
		ColorStateList greenList = ColorStateList.valueOf(Color.GREEN);
		// Total time is the stored total plus the running segment. With 2500 ms stored and a
		// segment that started 700 ms ago, the total is 3200.
		int oldtime = (int) recordDuration;
		Log.i(TAG, "old time= " + oldtime);
		if (startRecordTime != null)
		{
			oldtime += (int) (new Date().getTime() - startRecordTime.getTime());
		}
		Log.i(TAG, "new time= " + oldtime);
		if (oldtime < MIN_RECORD_TIME)
		{
			progressBar.setProgressTintList(redList);
		}
		else
		{
			progressBar.setProgressTintList(greenList);
		}
		// The progress is a percentage of the maximum. With a 60 s maximum, 15000 ms gives 15000 ×
		// 100 / 60000 = 25.
		progressBar.setProgress(oldtime * 100 / maxVideoDuration);
	}
}
