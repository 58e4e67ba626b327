/*
 * Player backed by native code, with a single instance that the static block builds after loading
 * two native libraries. The constructor registers that instance with native code through
 * setSingleInstance. Playback controls are native, and status codes arrive through statusCallback,
 * which turns them into StatusListener calls.
 */
package com.norrebex.media;

import android.view.Surface;

public class AVPlayer
{
	static {
		System.loadLibrary("evmijkffmpeg");
		System.loadLibrary("enrichmedia");

		// This must follow the loads, since the constructor calls a native method. The later
		// declaration of instance has no initializer, so it does not reset this value; adding "=
		// null" there would clear it.
		instance = new AVPlayer();
	}

	// 播放相关
	public native void setZeroLatency(final int iLatency);

	public native int  setPlayUrl(String url);           // 设置播放路径支持文件，也支持流地址
	public native int  setVideoSurface(Surface surface); // 设置Surface

	public native int  seek(int seconds); // seek 单位s
	public native int  startPlay();       // 异步函数
	public native int  stopPlay();        // 异步函数
	public native int  pausePlay();       // 异步函数
	public native int  resumePlay();      // 异步函数

	public native int  getDuration();     // 获取总时长单位s 0 为未知（直播流）不支持时也是0
	public native int  getCurrentTime();  // 获取当前播放到的时间戳

	public final int MSG_OPEN_STREAM_OK = 1000; // 异步函数回调 自定义消息ID可以链式调用 统一走customMessage
	public final int MSG_OPEN_STREAM_ERROR = 1001; // 异步函数回调
	public final int MSG_UPDATE_VIDEO_FRAME = 1002; // 通知更新视频时间戳
	public final int MSG_PLAY_EOF = 1003;   // 文件触发EOF

	public final String TAG = "AVPlayer";
	private static AVPlayer instance;

	public static AVPlayer getInstance()
	{
		return instance;
	}

	private AVPlayer()
	{
		setSingleInstance(this);
	}

	private native int setSingleInstance(Object player);

	public interface StatusListener
	{
		int onStartSuccess();

		int onStartFail();

		int onUpdateVideoView(long timeStamp);

		int onCustomMessage(int what);
	}

	public StatusListener statusListener = null;

	/**
	 * Dispatch: 1000 goes to onStartSuccess, 1001 to onStartFail, 1002 to onUpdateVideoView with
	 * param, and any other code, MSG_PLAY_EOF (1003) included, goes to onCustomMessage. With no
	 * listener the message is dropped, and listener return values are ignored.
	 */
	public void statusCallback(int what, long param)
	{
		if (statusListener == null)
			return;
		switch (what) {
			case MSG_OPEN_STREAM_OK:
				statusListener.onStartSuccess();
				break;
			case MSG_OPEN_STREAM_ERROR:
				statusListener.onStartFail();
				break;
			case MSG_UPDATE_VIDEO_FRAME:
				statusListener.onUpdateVideoView(param);
				break;
			default:
				statusListener.onCustomMessage(what);
		}
	}

	public void setStatusListener(StatusListener statusListener)
	{
		this.statusListener = statusListener;
	}
}
