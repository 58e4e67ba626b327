/*
 * Runs a full-screen capture screen. It asks for camera, microphone and storage permissions and
 * wires the flash and camera-switch buttons to CameraView. The control view's photo and record
 * callbacks become files with fresh names. On success the path is posted and the screen finishes;
 * on failure a toast is shown and the screen stays open.
 */
package com.norrebex.cloudvideo.common.qqt.customcamera;

import android.Manifest;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.databinding.ActivityMyCameraBinding;
import com.norrebex.cloudvideo.common.qqt.customcamera.view.CameraView;
import com.norrebex.cloudvideo.common.qqt.customcamera.view.VideoControlView;
import com.norrebex.cloudvideo.util.BuildUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 拍照录制：轻点拍照、长按录像，完成后以 REFRESE_QQT_CAMERA 发出文件路径并关闭。
 */
public class MyCameraActivity extends BaseActivity {
    private ActivityMyCameraBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_camera);
        // Request code 0. The reply goes to onRequestPermissionsResult, which retries opening the
        // camera without reading grantResults; if permission is denied, CameraView's open fails
        // and is logged.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

        binding.imageFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchFlash returns the new on/off state, and the icon's selected state follows
                // it.
                binding.imageFlash.setSelected(binding.cameraView.switchFlash());
            }
        });
        binding.imageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.cameraView.switchCamera();
            }
        });
        binding.controlView.setOnControlListener(new VideoControlView.OnControlListener() {
            @Override
            public void onTakePhoto() {
                binding.cameraView.takePicture(newFilePath(".jpg"), new CameraView.OnCaptureListener() {
                    @Override
                    public void onCaptured(String path) {
                        if (path == null) {
                            BuildUtils.setToast(MyCameraActivity.this, "拍照失败");
                        } else {
                            sendResult(path);
                        }
                    }
                });
            }

            @Override
            public void onStartRecord() {
                if (!binding.cameraView.startRecord(newFilePath(".mp4"))) {
                    BuildUtils.setToast(MyCameraActivity.this, "录像失败");
                }
            }

            @Override
            public void onStopRecord() {
                // A null path covers both a recorder that was not running and a stop that threw,
                // and either case shows the same toast.
                String path = binding.cameraView.stopRecord();
                if (path == null) {
                    BuildUtils.setToast(MyCameraActivity.this, "录像时间太短");
                } else {
                    sendResult(path);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The preview may have been shown before the camera was allowed; it opens now.
        binding.cameraView.openIfShown();
    }

    private String newFilePath(String suffix) {
        // getExternalFilesDir gives null when external storage is unavailable, so the app's
        // internal files folder is used instead. Names look like camera_<millis>.jpg or .mp4.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        return new File(dir, "camera_" + System.currentTimeMillis() + suffix).getPath();
    }

    private void sendResult(String path) {
        // Subscribers recognise the capture by the REFRESE_QQT_CAMERA id and read the path as the
        // data; the screen finishes right after posting.
        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<String>()
                .setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_CAMERA).setData(path));
        finish();
    }
}
