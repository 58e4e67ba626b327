/*
 * Captures NV21 camera preview frames and 16-bit microphone PCM and pushes both into an AVMuxer
 * aimed at muxURL. Settings (setVideoSize, setMuxUrl, setCameraID) take effect only if set before
 * init, because init builds the muxer from the current fields and prepares the AudioRecord. The
 * camera opens in surfaceCreated or startCamera, and start() launches the audio thread and the
 * muxer. The preview callback and the audio thread both write into the same mux. stop() ends the
 * audio loop, releases the camera and stops the muxer.
 */
package com.norrebex.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class AVStreamMux2TS
{
	private Context            context;
	private boolean            isInitAudio = false;
	private final int          previewBufferCount = 5;
	private final String       TAG = "videocallmux";
	private int                previewWidth = 640, previewHeight = 480, previewFrameRate = 15; //默认值
	private SurfaceView        previewView = null;                     //默认值
	private Camera             camera = null;   //默认值
	private SurfaceHolder      previewHolder = null;             //默认值
	private int                cameraID = 1; //默认值

	private AudioRecord        audioRecord = null;             //默认值
	private AudioManager       audioManager = null;
	private int                audioRecordSamples = 16000;      //默认值
	private int                audioRecordChannel = AudioFormat.CHANNEL_IN_MONO; //默认值
	private int                audioRecordSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	private int                audioRecordFormat = AudioFormat.ENCODING_PCM_16BIT;
	private short[]            audioRecordBuffer = null; //默认值
	private int                audioRecordBufferSize = 0; //默认值
	private boolean            recordingAudio = false;
	private AudioRecordThread  audioThread = null;
	private AVMuxer           mux = null;

	/**
	 * These are copied from the preview defaults when the object is built; afterwards only
	 * setVideoSize changes the mux width and height.
	 */
	private int                muxVideoWidth = previewWidth;
	private int                muxVideoHeight = previewHeight;
	private int                muxVideoFrameRate = previewFrameRate;
	private int                muxVideoBitRate = 500000;//500kbps
	/**
	 * The GOP equals the frame rate, so with the defaults it is 15 frames at 15 fps, about one
	 * keyframe interval per second.
	 */
	private int                muxVideoGOP = muxVideoFrameRate;
	private int                muxAudioBitrate = 32000;
	private int                muxAudioChannels = 1;
	private int                muxAudioSamples = audioRecordSamples;
	/**
	 * This is read only when init builds the muxer, so setMuxUrl after init does not affect the
	 * current muxer.
	 */
	private String             muxURL = "rtsp://192.168.0.8:1554/live.sdp"; //默认值
	private boolean            useHardwareEncoder = false;//默认不使用硬编

	public AVStreamMux2TS(Context context, SurfaceView previewView)
	{
		this.context = context;
		this.previewView = previewView;
	}

	/**
	 * This thread reads PCM until recordingAudio goes false, then stops and releases the AudioRecord
	 * itself. A Thread cannot be started twice, so a second start needs a fresh initAudioRecord.
	 */
	class AudioRecordThread extends Thread
	{

		public void run()
		{

			super.run();
			while (recordingAudio)
			{
				// Negative results are error codes; they are logged and the loop keeps reading.
				int readSize = audioRecord.read(audioRecordBuffer, 0, audioRecordBufferSize);
				if (readSize < 0)
					Log.d(TAG, String.format("ERROR: audioRecord.read is: %d", readSize));

				// CHANNEL_IN_MONO maps to 1, CHANNEL_IN_STEREO to 2, and any other mask to 1.
				int audioChannels = 1;
				switch (audioRecordChannel)
				{
					case AudioFormat.CHANNEL_IN_MONO:
						audioChannels = 1;
						break;
					case AudioFormat.CHANNEL_IN_STEREO:
						audioChannels = 2;
						break;
					default:
						audioChannels = 1;
						break;
				}

				// Frames are forwarded only on positive reads, so errors and empty reads never
				// reach the muxer. Each 16-bit sample is two bytes.
				if (readSize > 0)
					mux.writeAudioPcmData(audioRecordBuffer, readSize, readSize * 2, audioChannels, audioRecordSamples);
			}

			// Stop and release happen here on the recording thread, after the last read, once
			// stopAudioRecord has cleared the flag.
			audioRecord.stop();
			audioRecord.release();

		}
	}

	private int initMpegMux()
	{
		// The native side takes 1 for a software encoder; for example setVideoSize(...,
		// swEncoder=true) gives useHardwareEncoder false and soft 1.
		int soft = useHardwareEncoder == false ? 1 : 0;

		mux = new AVMuxer();

		mux.setVideoAttr(muxVideoWidth, muxVideoHeight, muxVideoFrameRate, muxVideoGOP, muxVideoBitRate, soft);
		mux.setAudioAttr(muxAudioBitrate, muxAudioSamples, muxAudioChannels);
		mux.setMuxUrl(muxURL);
		return 0;
	}

	/**
	 * Call before init and before the camera opens: the mux attributes are read in init, and the
	 * preview size and callback buffer size are read when the camera starts.
	 */
	public void setVideoSize(int width, int height, int bitrate, boolean swEncoder) {
		this.previewWidth = width;
		this.previewHeight = height;
		this.muxVideoWidth = width;
		this.muxVideoHeight = height;
		this.muxVideoBitRate = bitrate;
		this.useHardwareEncoder = !swEncoder;
	}

	/**
	 * The muxer is built first, so setMute, enableSoftNS and enableSoftAEC, which dereference mux,
	 * work only after init.
	 */
	public void init(boolean usePreview, boolean useAudio)
	{

		initMpegMux();

		// 可视化输出
		if (usePreview == true)
		{
			previewHolder = previewView.getHolder();
			// With a preview, the camera is opened later in surfaceCreated, not here.
			previewHolder.addCallback(surfaceCallback);
		}

		// 音频输入

		if (useAudio == true)
		{
			initAudioRecord();
		}
		// start() checks this flag to decide whether to start audio capture.
		isInitAudio = useAudio;
	}

	public void setMuxUrl(String url)
	{
		this.muxURL = url;
	}

	public void setMute(boolean enable)
	{
		mux.setMute(enable);
	}

	public void enableSoftNS(boolean enable)
	{
		mux.enableNS(enable);
	}

	public void enableSoftAEC(boolean enable)
	{
		mux.enableAEC(enable);
	}

	public void setCameraID(int id)
	{
		cameraID = id;
	}

	/**
	 * Toggles between ids 0 and 1; any other id becomes 0 (for example 2 becomes 0). The camera is
	 * then reopened with the new id.
	 */
	public void switchCamera()
	{
		if (cameraID == 0)
			cameraID = 1;
		else
			cameraID = 0;
		stopCamera();
		startCamera();
	}

	public int stopCamera()
	{

		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		return 0;
	}

	/**
	 * This mirrors surfaceCreated but uses the view's holder. Any exception, such as an
	 * unsupported preview size, is logged, and the result is still 0.
	 */
	public int startCamera()
	{
		try
		{
			camera = Camera.open(cameraID);
			camera.setPreviewDisplay(previewView.getHolder());
			Camera.Parameters parameters = camera.getParameters();
			parameters.getSupportedPreviewFpsRange();
			List<Camera.Size> videoSizes = parameters.getSupportedPreviewSizes();

			for (Camera.Size size : videoSizes)
			{
				Log.d(TAG, String.format("PreviewWidth = %d, previewHeight = %d", size.width, size.height));
			}

			parameters.setPreviewSize(previewWidth, previewHeight);

			parameters.setPreviewFormat(ImageFormat.NV21);//{ JPEG UNKNOWN NV16 NV21 RGB_565 YUY2 YV12 }
			parameters.setPreviewFrameRate(previewFrameRate);
			camera.setParameters(parameters);
			lastTime = 0;
			timeDiff = 0;
			for (int i = 0; i < previewBufferCount; i++)
			{
				// An NV21 frame is width*height*3/2 bytes; at 640x480 that is 460800. The buffers
				// cycle between camera and callback.
				byte[] cameraBuffer = new byte[previewWidth * previewHeight * 3 / 2];
				camera.addCallbackBuffer(cameraBuffer);
			}
			camera.setPreviewCallbackWithBuffer(previewCallback);

			camera.startPreview();
			Log.d(TAG, "camera is start preview");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, e.toString());
		}
		return 0;
	}

	/**
	 * Sets communication mode with the speakerphone on; echo canceller availability is only
	 * logged. The buffer length comes from getMinBufferSize for 16000 Hz mono 16-bit. The thread
	 * is created here but not started.
	 */
	public int initAudioRecord()
	{
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(true);
		Log.d("audioM", "Open audio manager");

		if (AcousticEchoCanceler.isAvailable())
			Log.d("audioM", "AcousticEchoCanceler.isAvailable is true");
		else
			Log.d("audioM", "AcousticEchoCanceler.isAvailable is false");

		if (audioManager.isSpeakerphoneOn())
			Log.d("audioM", "speak is on");
		else
			Log.d("audioM", "speak is off");

		audioRecordBufferSize = AudioRecord.getMinBufferSize(audioRecordSamples, audioRecordChannel, audioRecordFormat);
		audioRecordBuffer = new short[audioRecordBufferSize];
		audioRecord = new AudioRecord(audioRecordSource, audioRecordSamples, audioRecordChannel, audioRecordFormat, audioRecordBufferSize);
		audioThread = new AudioRecordThread();

		return 0;
	}

	public void startAudioRecord()
	{
		// The flag is set before the thread starts, so the loop does not exit at once, and
		// recording starts before the first read.
		recordingAudio = true;
		audioRecord.startRecording();
		audioThread.start();
	}

	public void stopAudioRecord()
	{
		// Only the flag changes; the thread finishes its current read, then stops and releases the
		// recorder itself.
		recordingAudio = false;
	}

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
	{

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			// Clearing the field lets stop() and stopCamera() skip a released camera.
			if (camera != null)
			{
				camera.release();
				camera = null;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{

			try
			{
				camera = Camera.open(cameraID);
				camera.setPreviewDisplay(holder);
				Camera.Parameters parameters = camera.getParameters();
				parameters.getSupportedPreviewFpsRange();
				List<Camera.Size> videoSizes = parameters.getSupportedPreviewSizes();

				for (Camera.Size size : videoSizes)
				{
					Log.d(TAG, String.format("PreviewWidth = %d, previewHeight = %d", size.width, size.height));
				}

				parameters.setPreviewSize(previewWidth, previewHeight);

				parameters.setPreviewFormat(ImageFormat.NV21);//{ JPEG UNKNOWN NV16 NV21 RGB_565 YUY2 YV12 }
				parameters.setPreviewFrameRate(previewFrameRate);
				camera.setParameters(parameters);
				lastTime = 0;
				timeDiff = 0;
				for (int i = 0; i < previewBufferCount; i++)
				{
					byte[] cameraBuffer = new byte[previewWidth * previewHeight * 3 / 2];
					camera.addCallbackBuffer(cameraBuffer);
				}
				camera.setPreviewCallbackWithBuffer(previewCallback);

				camera.startPreview();
				Log.d(TAG, "camera is start preview");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.d(TAG, e.toString());
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{

		}
	};

	long lastTime = 0;
	long timeDiff = 0;
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback()
	{

		@Override
		public void onPreviewFrame(byte[] data, Camera previewCamera)
		{

			// Dimensions come from the mux fields, which setVideoSize keeps equal to the preview
			// size that sized the buffer.
			mux.writeVideoPacket(data, data.length, muxVideoWidth, muxVideoHeight, 0);
			// 将缓冲区交还给相机复用
			previewCamera.addCallbackBuffer(data);
		}
	};

	private int getDegree()
	{
		// The cast requires the Context to be an Activity. Surface.ROTATION_* values map to 0, 90,
		// 180 and 270 degrees; any other value stays 0.
		int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
		int degree = 0;
		switch (rotation)
		{
			case Surface.ROTATION_0:
				degree = 0;
				break;
			case Surface.ROTATION_90:
				degree = 90;
				break;
			case Surface.ROTATION_180:
				degree = 180;
				break;
			case Surface.ROTATION_270:
				degree = 270;
				break;
		}
		return degree;
	}

	public int start()
	{

		// Audio runs only if init was called with useAudio. The camera is not started here.
		if (isInitAudio == true)
		{
			startAudioRecord();
		}

		mux.startMux();
		return 0;
	}

	public void stop()
	{

		// Order: the audio loop is told to end first, then the camera is released, and the muxer
		// stops last.
		stopAudioRecord();

		if (camera != null)
		{
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		else
		{
			Log.d(TAG, "camera is null why this ?");
		}
		mux.stopMux();
	}
}
