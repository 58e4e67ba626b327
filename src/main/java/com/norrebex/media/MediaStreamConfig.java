/*
 * Holds one process-wide store of media settings. init creates it once under a class lock,
 * attaching a private SharedPreferences file named "mediaStreamConfig" and the system
 * AudioManager, and getInstance returns it. Every setting except the camera id has three
 * accessors: a default setter that writes only when the key is absent, a getter with a built-in
 * fallback, and a setter that always overwrites. Every write uses commit, so the value is saved
 * before the call returns. getInstance returns null until init has run, and every accessor reads
 * through the static instance, so init must come first.
 */
package com.norrebex.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

public class MediaStreamConfig {
    private static final String TAG = "MediaSteamConfig";
    private SharedPreferences sharedPreferences;

    /**
     * The lock plus the null check make repeated calls harmless: only the first call builds the
     * instance, and later contexts are ignored. The fields are filled after the constructor
     * returns, still inside the lock.
     */
    public static void init(Context context){
        synchronized (MediaStreamConfig.class) {
            if (instance == null) {
                instance = new MediaStreamConfig(context);
                instance.sharedPreferences = context.getSharedPreferences("mediaStreamConfig", Context.MODE_PRIVATE);
                instance.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
        }
    }
    //NS/AEC的初始化版本，此方法不做配置文件隔离
    private void initAecNs(Context context){
        // Support results overwrite the stored AEC and NS flags outright, unlike
        // enableDefaultAudioAEC/NS, which keep an existing value.
        AecNsConfig.getInstance(context).checkSupportAecNs(new AecNsConfigListener<Boolean>() {
            @Override public void callAecBack(Boolean supported) {
                Log.d(TAG, "callAecBack: "+supported);
                enableAudioAEC(supported);
            }
            @Override public void callNsBack(Boolean supported) {
                Log.d(TAG, "callNBack: "+supported);
                enableAudioNS(supported);
            }
        });
    }
    //NS/AEC的初始化版本，按配置名区分配置文件
    public void initAecNs(Context context, String configName){
        // Results go to the same preference keys as the one-argument version, so whichever check
        // reports last decides the stored flags.
        AecNsConfig.getInstance(context,configName).checkSupportAecNs(new AecNsConfigListener<Boolean>() {
            @Override public void callAecBack(Boolean supported) {
                Log.d(TAG, "callAecBack: "+supported);
                enableAudioAEC(supported);
            }
            @Override public void callNsBack(Boolean supported) {
                Log.d(TAG, "callNBack: "+supported);
                enableAudioNS(supported);
            }
        });
    }


    /**
     * Only init calls this, and it fills the preferences and audio manager fields after this
     * returns.
     */
    private MediaStreamConfig(Context context) {

    }

    /**
     * Null until init runs; every getter and setter below goes through it.
     */
    private static MediaStreamConfig instance;

    public static MediaStreamConfig getInstance(){
        return instance;
    }

    private AudioManager audioManager;

    public AudioManager getAudioManager(){
        return audioManager;
    }

    // 视频采集分辨率配置
    public static final int VIDEO_CAPTURE_CONFIG_FULL_HD = 1;
    public static final int VIDEO_CAPTURE_CONFIG_HD = 2;
    public static final int VIDEO_CAPTURE_CONFIG_SD = 3;
    public static final int VIDEO_CAPTURE_CONFIG_FULL_HD_3X4 = 4;   // 3x4
    /**
     * Meant to hold one of the VIDEO_CAPTURE_CONFIG_* codes, but the setters store any int
     * unchecked.
     */
    private static final String VIDEO_CAPTURE_CONFIG_KEY = "videoCaptureConfig";
    /**
     * Returned by getCameraIdConfig when no camera id has been saved.
     */
    private static final int CAMERA_ID_DEFAULT_VALUE = 1;
    private static final String CAMERA_ID_KEY = "cameraID";   // 设置Camera的ID
    /**
     * Only seeds a value. If the key already exists, for example from an earlier
     * setVideoCaptureConfig, the call does nothing, so a chosen value survives restarts.
     */
    public void setDefaultVideoCaptureConfig(int param) {
        if (!instance.sharedPreferences.contains(VIDEO_CAPTURE_CONFIG_KEY)){
            instance.sharedPreferences.edit().putInt(VIDEO_CAPTURE_CONFIG_KEY, param).commit();
        }
    }

    /**
     * With nothing seeded or set, this returns VIDEO_CAPTURE_CONFIG_HD (2).
     */
    public int getVideoCaptureConfig(){
        return instance.sharedPreferences.getInt(VIDEO_CAPTURE_CONFIG_KEY, VIDEO_CAPTURE_CONFIG_HD);
    }

    public void setVideoCaptureConfig(int param){
        instance.sharedPreferences.edit().putInt(VIDEO_CAPTURE_CONFIG_KEY, param).commit();
    }

    //相机Id
    public void setCameraIdConfig(int param){
        instance.sharedPreferences.edit().putInt(CAMERA_ID_KEY, param).commit();
    }

    //相机Id
    public int getCameraIdConfig(){
        return instance.sharedPreferences.getInt(CAMERA_ID_KEY, CAMERA_ID_DEFAULT_VALUE);
    }

    // 视频编码方案， VIDEO_ENCODE_CONFIG_FULL_HD、VIDEO_ENCODE_CONFIG_HD、VIDEO_ENCODE_CONFIG_SD 三种分辨率配置，
    // 每种配置有三种编码方案：清晰、流畅、低网速
    public static final int VIDEO_ENCODE_CONFIG_FULL_HD_CLEAR = 1;
    public static final int VIDEO_ENCODE_CONFIG_FULL_HD_SMOOTH = 2;
    public static final int VIDEO_ENCODE_CONFIG_FULL_HD_SPEED = 3;
    public static final int VIDEO_ENCODE_CONFIG_HD_CLEAR = 4;
    public static final int VIDEO_ENCODE_CONFIG_HD_SMOOTH = 5;
    public static final int VIDEO_ENCODE_CONFIG_HD_SPEED = 6;
    public static final int VIDEO_ENCODE_CONFIG_SD_CLEAR = 7;
    public static final int VIDEO_ENCODE_CONFIG_SD_SMOOTH = 8;
    public static final int VIDEO_ENCODE_CONFIG_SD_SPEED = 9;
    public static final int VIDEO_ENCODE_CONFIG_FULL_HD_3X4_CLEAR = 10;  //3x4
    public static final int VIDEO_ENCODE_CONFIG_FULL_HD_4k = 11;  //4k

    
    /**
     * Codes 1 to 9 come in groups of three per resolution (full HD, HD, SD), each ordered clear,
     * smooth, speed, so HD smooth is 3 + 2 = 5. Codes 10 and 11 fall outside that pattern.
     */
    private static final String VIDEO_ENCODE_CONFIG_KEY = "videoEncodeConfig";
    public void setDefaultVideoEncodeConfig(int config){
        if (!instance.sharedPreferences.contains(VIDEO_ENCODE_CONFIG_KEY))
            instance.sharedPreferences.edit().putInt(VIDEO_ENCODE_CONFIG_KEY, config).commit();
    }

    /**
     * Falls back to VIDEO_ENCODE_CONFIG_HD_SMOOTH (5) when the key is absent.
     */
    public int getVideoEncodeConfig(){
        return instance.sharedPreferences.getInt(VIDEO_ENCODE_CONFIG_KEY,VIDEO_ENCODE_CONFIG_HD_SMOOTH);
    }

    public void setVideoEncodeConfig(int config){
        instance.sharedPreferences.edit().putInt(VIDEO_ENCODE_CONFIG_KEY, config).commit();
    }

    /**
     * The getter defaults to true, so MediaCodec use is assumed unless false has been stored.
     */
    private static final String VIDEO_ENCODER_USE_MEDIA_CODEC_KEY = "videoEncoderUseMediaCodec";
    public void enableDefaultVideoEncoderUseMediaCodec(boolean enable){
        if (!instance.sharedPreferences.contains(VIDEO_ENCODER_USE_MEDIA_CODEC_KEY))
            instance.sharedPreferences.edit().putBoolean(VIDEO_ENCODER_USE_MEDIA_CODEC_KEY, enable).commit();
    }

    public boolean isVideoEncoderUseMediaCodec(){
        return instance.sharedPreferences.getBoolean(VIDEO_ENCODER_USE_MEDIA_CODEC_KEY,true);
    }

    public void enableVideoEncoderUseMediaCodec(boolean enable){
        instance.sharedPreferences.edit().putBoolean(VIDEO_ENCODER_USE_MEDIA_CODEC_KEY, enable).commit();
    }

    /**
     * Unset reads as enabled, and initAecNs overwrites it with the support check result.
     */
    private static final String AUDIO_ENABLE_NS_KEY = "audioEnableNS";
    public void enableDefaultAudioNS(boolean enable){
        if (!instance.sharedPreferences.contains(AUDIO_ENABLE_NS_KEY))
            instance.sharedPreferences.edit().putBoolean(AUDIO_ENABLE_NS_KEY, enable).commit();
    }

    public boolean isAudioNSEnable(){
        return instance.sharedPreferences.getBoolean(AUDIO_ENABLE_NS_KEY,true);
    }

    public void enableAudioNS(boolean enable){
        instance.sharedPreferences.edit().putBoolean(AUDIO_ENABLE_NS_KEY, enable).commit();
    }


    /**
     * Same layout as the NS key. Unset reads true, and the AEC support callback overwrites it.
     */
    private static final String AUDIO_ENABLE_AEC_KEY = "audioEnableAEC";
    public void enableDefaultAudioAEC(boolean enable){
        if (!instance.sharedPreferences.contains(AUDIO_ENABLE_AEC_KEY))
            instance.sharedPreferences.edit().putBoolean(AUDIO_ENABLE_AEC_KEY, enable).commit();
    }

    public boolean isAudioAECEnable(){
        return instance.sharedPreferences.getBoolean(AUDIO_ENABLE_AEC_KEY,true);
    }

    public void enableAudioAEC(boolean enable){
        instance.sharedPreferences.edit().putBoolean(AUDIO_ENABLE_AEC_KEY, enable).commit();
    }


    /**
     * Also defaults to true, so on a fresh store both this flag and isAudioNSEnable read true
     * together.
     */
    private static final String AUDIO_FORCE_SOFT_NS_KEY = "audioForceSoftNS";
    public void enableDefaultAudioForceSoftNS(boolean enable){
        if (!instance.sharedPreferences.contains(AUDIO_FORCE_SOFT_NS_KEY))
            instance.sharedPreferences.edit().putBoolean(AUDIO_FORCE_SOFT_NS_KEY, enable).commit();
    }

    public boolean isAudioForceSoftNSEnable(){
        return instance.sharedPreferences.getBoolean(AUDIO_FORCE_SOFT_NS_KEY,true);
    }


    public void enableAudioForceSoftNS(boolean enable){
        instance.sharedPreferences.edit().putBoolean(AUDIO_FORCE_SOFT_NS_KEY, enable).commit();
    }


    /**
     * Defaults to true when absent, like the other audio flags.
     */
    private static final String AUDIO_FORCE_SOFT_AEC_KEY = "audioForceSoftAEC";
    public void enableDefaultAudioForceSoftAEC(boolean enable){
        if (!instance.sharedPreferences.contains(AUDIO_FORCE_SOFT_AEC_KEY))
            instance.sharedPreferences.edit().putBoolean(AUDIO_FORCE_SOFT_AEC_KEY, enable).commit();
    }

    public boolean isAudioForceSoftAECEnable(){
        return instance.sharedPreferences.getBoolean(AUDIO_FORCE_SOFT_AEC_KEY,true);
    }

    public void enableAudioForceSoftAEC(boolean enable){
        instance.sharedPreferences.edit().putBoolean(AUDIO_FORCE_SOFT_AEC_KEY, enable).commit();
    }
}
