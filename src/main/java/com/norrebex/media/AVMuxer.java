/*
 * Native bridge for encoding and muxing; the static block loads three native libraries when the
 * class initializes, before any native method can run. AVStreamMux2TS sets the audio and video
 * attributes and the URL, calls startMux, feeds camera frames and 16-bit PCM, then calls stopMux.
 */
package com.norrebex.media;

public class AVMuxer
{
	static {
		System.loadLibrary("openh264");
		System.loadLibrary("evmijkffmpeg");
		System.loadLibrary("enrichmedia");
	}

	public AVMuxer()
	{
	}

	// 设置音频属性 bitrate 音频码率 sampleRate 音频采样率 channels 音频通道数
	public native int setAudioAttr(int bitrate, int sampleRate, int channels);
	// 音频 mute
	public native int setMute(boolean mute);
	// 开启软件降噪
	public native int enableNS(boolean enable);
	// 开启软件回音消除
	public native int enableAEC(boolean enable);
	// 设置视频属性，是否为硬编等
	public native int setVideoAttr(int width, int height, int fps, int gop, int bitrate, int soft);

	public native int setMuxUrl(String url);

	public native int startMux();

	public native int stopMux();

	public native int writeVideoPacket(byte[] buf, int len, int width, int height, int type);

	public native int updateVideoRotation(int degree);

	// 音频裸数据采用16bit 小端序采样
	public native int writeAudioPcmData(short[] data, int lenshort, int lenbyte, int channels, int samples);

}
