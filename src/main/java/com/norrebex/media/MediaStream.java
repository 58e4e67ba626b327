/*
 * Owns the camera for one preview SurfaceView and passes camera use to an AVStreamMux2TS pusher
 * while uploading. With no pusher, the class opens its own preview camera. When an upload starts,
 * that camera is released, and the pusher's camera is opened and closed in step with the preview
 * surface. Every state change is synchronized on the single instance, and the surface callback
 * locks the same monitor, so surface events and API calls do not interleave. The mute flags
 * survive across uploads until reset clears them.
 */
package com.norrebex.media;

import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * 本地采集：摄像头画面显示在预览 view 上；推流时由 AVStreamMux2TS 采集摄像头与麦克风并推到上传地址。
 * 参数取自 MediaStreamConfig（须先 init）。
 */
public class MediaStream {
    private static final String TAG = "MediaStream";

    /**
     * 滤镜：在 GL 线程上调用，传入当前纹理，返回处理后的纹理
     */
    public interface ICameraFilterInterface {
        int onDrawFrame(int textureId);
    }

    private static MediaStream instance;

    public static MediaStream getInstance() {
        // Locking on the class means the instance is created only once, even when several threads
        // call this at the same time.
        synchronized (MediaStream.class) {
            if (instance == null) {
                instance = new MediaStream();
            }
        }
        return instance;
    }

    private SurfaceView mPreviewView;
    private Camera mPreviewCamera;
    private AVStreamMux2TS mMux;
    /**
     * Whether the current upload carries video; the surface and mute handlers open the pusher's
     * camera only when this is true.
     */
    private boolean mUploadVideo;
    private boolean mAudioMute;
    private boolean mVideoMute;

    private MediaStream() {
    }

    /**
     * setPreviewView registers this on the preview holder; it decides who owns the camera by
     * checking whether mMux is set.
     */
    private SurfaceHolder.Callback mPreviewCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            synchronized (MediaStream.this) {
                // With no upload, the preview camera is opened; during an upload, the pusher's
                // camera is reopened unless video is off or muted.
                if (mMux == null) {
                    startPreview();
                } else if (mUploadVideo && !mVideoMute) {
                    mMux.startCamera();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            synchronized (MediaStream.this) {
                // Whichever camera is open is closed, because a destroyed surface can no longer
                // receive frames.
                stopPreview();
                if (mMux != null) {
                    mMux.stopCamera();
                }
            }
        }
    };

    public synchronized void setPreviewView(SurfaceView view) {
        // Setting the same view again does nothing, so its callback is never added twice.
        if (view == mPreviewView) {
            return;
        }
        if (mPreviewView != null) {
            mPreviewView.getHolder().removeCallback(mPreviewCallback);
            // The old view's callback is detached first so that its later surface events no longer
            // touch the camera.
            stopPreview();
        }
        mPreviewView = view;
        if (mPreviewView != null) {
            mPreviewView.getHolder().addCallback(mPreviewCallback);
            // If the surface already exists, no surfaceCreated will follow, so the preview is
            // opened here; during an upload the pusher keeps the camera.
            if (mMux == null && surfaceValid()) {
                startPreview();
            }
        }
    }

    /** A host without a display gives the holder no Surface. */
    private boolean surfaceValid() {
        Surface surface = mPreviewView.getHolder().getSurface();
        return surface != null && surface.isValid();
    }

    /**
     * 只显示预览（不推流）时打开摄像头
     */
    private synchronized void startPreview() {
        // Returns without change when there is no view or a preview camera is already open, so
        // repeated calls open it at most once.
        if (mPreviewView == null || mPreviewCamera != null) {
            return;
        }
        try {
            mPreviewCamera = Camera.open(MediaStreamConfig.getInstance().getCameraIdConfig());
            mPreviewCamera.setPreviewDisplay(mPreviewView.getHolder());
            mPreviewCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "startPreview " + e);
            if (mPreviewCamera != null) {
                mPreviewCamera.release();
                mPreviewCamera = null;
            }
        }
    }

    public synchronized void stopPreview() {
        if (mPreviewCamera != null) {
            mPreviewCamera.stopPreview();
            mPreviewCamera.release();
            mPreviewCamera = null;
        }
    }

    /**
     * 在预览 view 的线程上调用。预览用的摄像头交给推流器。
     */
    public synchronized void startUpload(boolean enableVideo, boolean enableAudio, String url) {
        // Only one upload can run at a time, and it needs a preview view for its context and
        // surface.
        if (mPreviewView == null || mMux != null) {
            return;
        }
        Log.i(TAG, "startUpload " + url + " video " + enableVideo + " audio " + enableAudio);
        // The preview camera is released before the pusher is created; the pusher is then given
        // the same camera id to open itself.
        stopPreview();

        MediaStreamConfig config = MediaStreamConfig.getInstance();
        // The capture size and the bitrate come from two separate settings; for example,
        // VIDEO_CAPTURE_CONFIG_SD gives 640x480 whatever the encode setting is.
        int[] size = getCaptureSize(config.getVideoCaptureConfig());
        mUploadVideo = enableVideo;
        mMux = new AVStreamMux2TS(mPreviewView.getContext(), mPreviewView);
        mMux.setVideoSize(size[0], size[1], getBitrate(config.getVideoEncodeConfig()), !config.isVideoEncoderUseMediaCodec());
        mMux.setCameraID(config.getCameraIdConfig());
        mMux.setMuxUrl(url);
        // 摄像头由本类随预览 surface 开关，不让推流器自己挂 surface 回调
        mMux.init(false, enableAudio);
        mMux.enableSoftNS(config.isAudioNSEnable());
        mMux.enableSoftAEC(config.isAudioAECEnable());
        // A mute set before the upload started carries over to the new pusher.
        mMux.setMute(mAudioMute);
        mMux.start();
        // 预览 surface 已存在时不会再回调 surfaceCreated，直接打开摄像头
        if (enableVideo && !mVideoMute && surfaceValid()) {
            mMux.startCamera();
        }
    }

    /**
     * Stopping does not reopen the preview camera; reset or a later surfaceCreated does that.
     */
    public synchronized void stopUpload() {
        if (mMux != null) {
            mMux.stop();
            mMux = null;
        }
    }

    /**
     * 清除静音状态，回到只预览
     */
    public synchronized void reset() {
        mAudioMute = false;
        mVideoMute = false;
        // The preview is reopened only for a visible view with a live surface; otherwise
        // surfaceCreated opens it later.
        if (mPreviewView != null && mPreviewView.getVisibility() == View.VISIBLE
                && surfaceValid()) {
            startPreview();
        }
    }

    public synchronized void setAudioMute(boolean mute) {
        mAudioMute = mute;
        if (mMux != null) {
            mMux.setMute(mute);
        }
    }

    /**
     * 视频静音：关掉推流的摄像头，不再送画面；取消后重新打开
     */
    public synchronized void setVideoMute(boolean mute) {
        // Passing the current value returns early, so the pusher's camera is not stopped or
        // started twice.
        if (mVideoMute == mute) {
            return;
        }
        mVideoMute = mute;
        // With no upload, or an audio-only one, only the flag changes; the next upload or
        // surfaceCreated reads it.
        if (mMux != null && mUploadVideo) {
            if (mute) {
                mMux.stopCamera();
            } else {
                mMux.startCamera();
            }
        }
    }

    /**
     * Unknown values fall back to 1280x720, the same as HD.
     */
    private static int[] getCaptureSize(int captureConfig) {
        switch (captureConfig) {
            case MediaStreamConfig.VIDEO_CAPTURE_CONFIG_FULL_HD:
                return new int[]{1920, 1080};
            case MediaStreamConfig.VIDEO_CAPTURE_CONFIG_FULL_HD_3X4:
                return new int[]{1440, 1080};
            case MediaStreamConfig.VIDEO_CAPTURE_CONFIG_SD:
                return new int[]{640, 480};
            case MediaStreamConfig.VIDEO_CAPTURE_CONFIG_HD:
            default:
                return new int[]{1280, 720};
        }
    }

    /**
     * Returns bits per second; for example, VIDEO_ENCODE_CONFIG_HD_CLEAR gives 2,000,000, and
     * unknown values fall back to the SD_SPEED rate of 300,000.
     */
    private static int getBitrate(int encodeConfig) {
        switch (encodeConfig) {
            case MediaStreamConfig.VIDEO_ENCODE_CONFIG_FULL_HD_4k:
                return 8000000;
            case MediaStreamConfig.VIDEO_ENCODE_CONFIG_FULL_HD_CLEAR:
                return 4000000;
            case MediaStreamConfig.VIDEO_ENCODE_CONFIG_FULL_HD_3X4_CLEAR:
                return 3000000;
            case MediaStreamConfig.VIDEO_ENCODE_CONFIG_FULL_HD_SMOOTH:
            case MediaStreamConfig.VIDEO_ENCODE_CONFIG_HD_CLEAR:
                return 2000000;
            case MediaStreamConfig.VIDEO_ENCODE_CONFIG_FULL_HD_SPEED:
            case MediaStreamConfig.VIDEO_ENCODE_CONFIG_HD_SMOOTH:
            case MediaStreamConfig.VIDEO_ENCODE_CONFIG_SD_CLEAR:
                return 1000000;
            case MediaStreamConfig.VIDEO_ENCODE_CONFIG_HD_SPEED:
            case MediaStreamConfig.VIDEO_ENCODE_CONFIG_SD_SMOOTH:
                return 500000;
            case MediaStreamConfig.VIDEO_ENCODE_CONFIG_SD_SPEED:
            default:
                return 300000;
        }
    }
}
