/*
 * Asks a camera player for a snapshot and checks SAVE_DELAY ms later on the main thread whether
 * the file appeared. If it did, the path is handed to AppConfig when isSaveLocal is set. When
 * isSaveServer is set, the image is shown in the banner and uploaded on a worker thread. Both
 * flags may be set together. showBanner and uploadCloud run only once the file is found.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.EvmControllerPlayerViewA;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.util.FileUtil;
import com.solvetra.family.config.camera.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * Screenshot of a camera player into the screenshot file named by imgPath. isSaveLocal keeps it
 * as the camera's picture (AppConfig.setVideoDeviceID); isSaveServer is the user's own
 * screenshot: it is shown in the banner view for a moment and uploaded to the user's cloud
 * storage.
 */
public class ScreenshotUtils {

    /**
     * Milliseconds between requesting the snapshot and checking for its file.
     */
    private static final int SAVE_DELAY = 500;
    /**
     * Milliseconds the banner stays visible before it is hidden.
     */
    private static final int BANNER_TIME = 2000;

    public static void startScreenshot(EvmControllerPlayerViewA playerView, SurfaceView surfaceView, final Context context,
                                       final String imgPath, final ImageView bannerView,
                                       final boolean isSaveLocal, final boolean isSaveServer) {
        // A missing surface or one of zero size returns before any file is touched.
        if (surfaceView == null || surfaceView.getWidth() == 0 || surfaceView.getHeight() == 0) {
            return;
        }
        final String path = FileUtil.getScreenShotsName(context, imgPath);
        final File file = new File(path);
        // Removing the old file first makes the exists() check below refer to this snapshot, not
        // an earlier one at the same path.
        file.delete();
        playerView.takeSnapshot(path);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only server mode reports a missing file. A local-only snapshot that fails
                // returns without a message.
                if (!file.exists()) {
                    if (isSaveServer) {
                        ToastUtils.showShort("截图失败！");
                    }
                    return;
                }
                if (isSaveLocal) {
                    // Passes both imgPath and the full file path.
                    AppConfig.getInstance(context).setVideoDeviceID(context, imgPath, path);
                }
                if (isSaveServer) {
                    ToastUtils.showShort("截图成功！");
                    showBanner(bannerView, path);
                    uploadCloud(context, file);
                }
            }
        }, SAVE_DELAY);
    }

    private static void showBanner(final ImageView bannerView, String path) {
        if (bannerView == null) {
            return;
        }
        // A file that does not decode leaves the banner untouched.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        bannerView.setImageBitmap(bitmap);
        bannerView.setVisibility(View.VISIBLE);
        bannerView.bringToFront();
        // Posted on the banner itself, so it hides BANNER_TIME ms after being shown.
        bannerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerView.setVisibility(View.GONE);
            }
        }, BANNER_TIME);
    }

    private static void uploadCloud(final Context context, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Buffer sized to the file's length at this moment.
                    byte[] bytes = new byte[(int) file.length()];
                    FileInputStream in = new FileInputStream(file);
                    int read = 0;
                    // read may return fewer bytes than asked, so the loop continues until the
                    // buffer is full. It stops early if the stream ends (n < 0).
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    in.close();
                    // Sent with the user or set-top-box id and the strings "image" and "png".
                    int result = UMSInteractive.getInstance().cloudUpload(AppConfig.getInstance(context).getUserIDOrSTBID(),
                            "image", "png", bytes).getResult();
                    ToastUtils.showShort(result == 0 ? "截图已上传云存储！" : "截图上传失败！");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort("截图上传失败！");
                }
            }
        }).start();
    }
}
