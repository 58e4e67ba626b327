package com.norrebex.cloudvideo.common.qqt.customcamera.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The camera preview of the capture screen: takes a picture to a file, records a video to a file,
 * switches between back and front camera and turns the flash on and off. The camera is open while
 * the surface exists.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraView";

    public interface OnCaptureListener {
        void onCaptured(String path);
    }

    private Camera mCamera;
    private MediaRecorder mRecorder;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean mFlashOn;
    private String mVideoPath;
    private boolean mSurfaceReady;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        stopRecord();
        releaseCamera();
    }

    /** Opens the camera on a shown surface that has none, as after the camera permission was granted. */
    public void openIfShown() {
        if (mSurfaceReady && mCamera == null) {
            openCamera();
        }
    }

    private void openCamera() {
        try {
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(90);
            applyFlash();
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "open camera fail " + e);
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void applyFlash() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = mFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    /** Turns the flash on or off; returns whether it is now on. */
    public boolean switchFlash() {
        mFlashOn = !mFlashOn;
        applyFlash();
        return mFlashOn;
    }

    /** Changes between the back and the front camera. */
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2 || mRecorder != null) {
            return;
        }
        releaseCamera();
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    /** Takes a picture into the JPEG file at path; the listener gets the path, or null on failure. */
    public void takePicture(final String path, final OnCaptureListener listener) {
        if (mCamera == null) {
            listener.onCaptured(null);
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                String result = null;
                try {
                    FileOutputStream out = new FileOutputStream(path);
                    out.write(data);
                    out.close();
                    result = path;
                } catch (Exception e) {
                    Log.e(TAG, "save picture fail " + e);
                }
                camera.startPreview();
                listener.onCaptured(result);
            }
        });
    }

    /** Starts recording video with sound into the file at path; false when the camera can't. */
    public boolean startRecord(String path) {
        if (mCamera == null || mRecorder != null) {
            return false;
        }
        try {
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setProfile(CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_480P));
            mRecorder.setOrientationHint(mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270);
            mRecorder.setOutputFile(path);
            mRecorder.setPreviewDisplay(getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
            mVideoPath = path;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "start record fail " + e);
            releaseRecorder();
            return false;
        }
    }

    /** Stops recording; returns the video's path, or null when nothing was recorded. */
    public String stopRecord() {
        if (mRecorder == null) {
            return null;
        }
        String path = mVideoPath;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            path = null;
        }
        releaseRecorder();
        return path;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        mVideoPath = null;
        if (mCamera != null) {
            try {
                mCamera.reconnect();
            } catch (Exception e) {
                Log.e(TAG, "reconnect fail " + e);
            }
        }
    }
}
