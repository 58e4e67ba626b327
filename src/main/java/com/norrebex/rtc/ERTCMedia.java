/*
 * Process-wide singleton that remembers the current upload URL and play URL and drives the shared
 * MediaStream uploader and an ERTCPlayerView player. Replacing the preview view stops any upload,
 * swaps the view, then starts the remembered URL again with the remembered flags. startUpload and
 * startPlay skip a repeated URL, while restartUpload always stops, resets and starts again.
 * getInstance returns null until init has run.
 */
package com.norrebex.rtc;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.norrebex.media.MediaStream;
import com.norrebex.media.MediaStreamConfig;
import com.norrebex.util.view.EvmPlayerConfig;
import com.norrebex.util.view.EvmPlayerView;

/**
 * 视讯音视频类
 *
 */
public final class ERTCMedia {
    private static ERTCMedia instance;
    private final String TAG = "ertcMedia";
    /**
     * These flags come from the last upload start and are reused when setPreviewView or
     * restartUpload starts the same URL again.
     */
    private boolean enableUploadVideo;
    private boolean enableUploadAudio;
    /**
     * Null when nothing is uploading; stopUpload clears it, and startUpload proceeds only when the
     * new URL differs from it.
     */
    private String currentUploadUrl;
    /**
     * stopPlay sets this to null; startPlay compares against it to skip a repeat.
     */
    private String currentPlayUrl;
    private Context context;
    private SurfaceView mPreviewView = null;
    private ERTCPlayerView mPlayerView = null;

    private ERTCMedia() {
    }

    /**
     * Only the first call creates the instance and initializes MediaStreamConfig and
     * EvmPlayerConfig; later calls, even with another Context, change nothing.
     */
    protected static void init(Context context) {
        synchronized (ERTCEventMonitor.class) {
            if (instance == null) {
                instance = new ERTCMedia();
                instance.context = context;
                MediaStreamConfig.init(context);
                EvmPlayerConfig.init(context);
            }
        }
    }

    public static ERTCMedia getInstance() {
        return instance;
    }

    public void setPreviewView(SurfaceView preview) {
        Log.d(TAG, "setPreviewView: >>>>" + preview);
        Log.i("stopUpload", "stopUpload44:");
        // Copied before stopUpload, which nulls currentUploadUrl; without the copy there would be
        // no URL to resume.
        String resumeUrl = currentUploadUrl;
        stopUpload();
        this.mPreviewView = preview;
        // A null view also stops the local preview, and the null is still handed to MediaStream
        // below.
        if (this.mPreviewView == null) {
            MediaStream.getInstance().stopPreview();
            Log.d(TAG, "setPreviewView: >>>>>>> stopPreview");
        }
        MediaStream.getInstance().setPreviewView(this.mPreviewView);

        Log.d(TAG, "currentUploadUrl: >>>>" + currentUploadUrl);
        Log.d(TAG, "mPreviewView: >>>>" + mPreviewView);
        // startUpload ignores this when the new preview is null, so the upload stays stopped until
        // a view is set again.
        if (resumeUrl != null && resumeUrl.length() > 0) {
            startUpload(resumeUrl, enableUploadVideo, enableUploadAudio);
        }
    }

    /**
     * Does nothing unless an upload URL is recorded; otherwise tears MediaStream down, re-applies
     * the preview view and starts the same URL with the stored video flag but audio forced on,
     * which also overwrites enableUploadAudio with true.
     */
    public void restartUpload() {
        if (currentUploadUrl != null && currentUploadUrl.length() > 0) {
            MediaStream.getInstance().stopUpload();
            MediaStream.getInstance().reset();
            if (mPreviewView == null) {
                MediaStream.getInstance().stopPreview();
                Log.d(TAG, "setPreviewView: >>>>>>> stopPreview");
            }
            MediaStream.getInstance().setPreviewView(mPreviewView);
            Log.d(TAG, "currentUploadUrl: >>>>" + currentUploadUrl);
            Log.d(TAG, "mPreviewView: >>>>" + mPreviewView);
            if (currentUploadUrl != null && currentUploadUrl.length() > 0) {
                restartUpload(currentUploadUrl, enableUploadVideo, true);
            }
        }
    }

    /**
     * stopPlay stops and resets the old view and clears currentPlayUrl before the new view is
     * attached.
     */
    public void setPlayerView(ERTCPlayerView playerView) {
        stopPlay();
        this.mPlayerView = playerView;
        Log.d(EvmPlayerView.class.getName(), "setplayview:stopplay");
        if (currentPlayUrl != null && currentPlayUrl.length() > 0) {
            startPlay(currentPlayUrl);
        }
    }

    public void muteAudioInput(boolean mute) {
        MediaStream.getInstance().setAudioMute(mute);
    }

    public void muteVideoInput(boolean mute) {
        MediaStream.getInstance().setVideoMute(mute);
    }

    protected void startPlay(String url) {
        Log.d(EvmPlayerView.class.getName(), "core:mPlayerView:" + mPlayerView);
        Log.d(EvmPlayerView.class.getName(), "core:currentPlayUrl:" + currentPlayUrl);
        Log.d(EvmPlayerView.class.getName(), "core:url:" + url);
        // Skip only when the same url is already set and there is no idle player to start it on
        if ((mPlayerView == null || mPlayerView.isPlaying()) && currentPlayUrl != null && currentPlayUrl.equals(url)) {
            // For example, with url A current and the view still playing, a second startPlay(A)
            // returns here; once the view has stopped, the same call starts A again.
            return;
        }
        Log.i(TAG, "startPlay " + url);
        // The URL is recorded even when no player view is attached yet.
        currentPlayUrl = url;
        if (mPlayerView != null) {
            // Each start stops and resets the view first, then turns on low latency and recording
            // before playing.
            mPlayerView.stopPlay();
            mPlayerView.reset();
            mPlayerView.enableLowLatency(true);
            mPlayerView.enableRecord(true);
            mPlayerView.startPlay(url);
        }
    }

    /**
     * Clearing currentPlayUrl first means a later startPlay with the same URL is not skipped.
     */
    protected void stopPlay() {
        currentPlayUrl = null;
        if (mPlayerView != null) {
            Log.d(EvmPlayerView.class.getName(), "media:stopplay");
            mPlayerView.stopPlay();
            mPlayerView.reset();
        }
    }

    protected void startUpload(String url, boolean enableVideo, boolean enableAudio) {
        Log.d(TAG, "mPreviewView111: >>>>" + mPreviewView);
        Log.d(TAG, "currentUploadUrl: >>>>" + currentUploadUrl);
        Log.d(TAG, "url: >>>>" + url);
        // Proceeds only with a preview view and a URL that differs from the current one or none; a
        // repeat call, or any call while the preview is null, is ignored and keeps the old flags.
        if (mPreviewView != null && ((currentUploadUrl != null && !currentUploadUrl.equals(url)) || currentUploadUrl == null)) {
            Log.i(TAG, "startUpload " + url + " preview " + mPreviewView);
            currentUploadUrl = url;
            this.enableUploadVideo = enableVideo;
            this.enableUploadAudio = enableAudio;
            // The fields change at once, but MediaStream.startUpload is posted to the preview view
            // and runs later on the UI thread.
            mPreviewView.post(new Runnable() {
                @Override
                public void run() {
                    MediaStream.getInstance().startUpload(enableVideo, enableAudio, url);
                }
            });
        }
    }

    protected void restartUpload(String url, boolean enableVideo, boolean enableAudio) {
        Log.d(TAG, "mPreviewView111: >>>>" + mPreviewView);
        Log.d(TAG, "currentUploadUrl: >>>>" + currentUploadUrl);
        Log.d(TAG, "url: >>>>" + url);
        // Unlike startUpload this does not compare URLs: with a preview view it always stops and
        // resets MediaStream before starting again.
        if (mPreviewView != null) {
            MediaStream.getInstance().stopUpload();
            MediaStream.getInstance().reset();
            Log.i(TAG, "startUpload " + url + " preview " + mPreviewView);
            currentUploadUrl = url;
            this.enableUploadVideo = enableVideo;
            this.enableUploadAudio = enableAudio;
            mPreviewView.post(new Runnable() {
                @Override
                public void run() {
                    MediaStream.getInstance().startUpload(enableVideo, enableAudio, url);
                }
            });
        }
    }

    protected void stopUpload() {
        Log.d(TAG, "stopUpload: >>>>" + currentUploadUrl);
        // Acting only when a URL is recorded means a second call does not stop and reset
        // MediaStream again.
        if (currentUploadUrl != null) {
            currentUploadUrl = null;
            Log.d(TAG, "stopUpload: <>>>>>>");
            MediaStream.getInstance().stopUpload();
            MediaStream.getInstance().reset();
        }
    }
}
