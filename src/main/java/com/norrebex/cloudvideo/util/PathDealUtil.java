/*
 * Builds the Intents for choosing, capturing and cropping an avatar, and reads files into byte
 * arrays. The singleton keeps the Uri of the last camera capture, so
 * choseHeadImageFromCameraCapture must be called on the same instance before cropCapturedPhoto.
 * Every file Uri passes through getUri, which makes sure the directory exists and chooses a
 * FileProvider Uri or a plain file Uri by platform version.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像图片：相册选图、拍照、裁剪的 Intent，以及读文件为字节数组。
 * Files go under &lt;external storage&gt;/evm; from Android N on they are handed to other apps
 * through the file provider "&lt;package&gt;.fir.fileprovider" (FIRFileProvide).
 */
public class PathDealUtil {
    /**
     * 裁剪结果的缓存文件：不在 "data" 里返回图片的系统（如 MIUI）把结果写在这里
     */
    public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/evm/crop_cache.jpg";

    private static PathDealUtil instance;
    /**
     * Null until a camera capture Intent has been built; replaced on each new capture.
     */
    private Uri cameraCaptureUri;

    public static PathDealUtil getInstance() {
        if (instance == null) {
            instance = new PathDealUtil();
        }
        return instance;
    }

    public Intent choseHeadImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picks from the shared MediaStore image collection; the chosen image's Uri comes back in
        // the result data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * The photo is written to evm/&lt;fileName&gt;; its Uri stays available from
     * getCameraCaptureUri for the crop step.
     */
    public Intent choseHeadImageFromCameraCapture(Context context, String fileName) {
        // Reusing the same fileName overwrites the earlier photo.
        File file = new File(getDir(), fileName);
        cameraCaptureUri = getUri(context, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraCaptureUri);
        // The grants let the camera app write to, and read, the content Uri used from Android N
        // on.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public Uri getCameraCaptureUri() {
        return cameraCaptureUri;
    }

    /**
     * 裁剪刚拍的照片；还没有拍照时返回 null
     */
    public Intent cropCapturedPhoto(Context context, boolean isSquare) {
        if (cameraCaptureUri == null) {
            return null;
        }
        return cropRawPhoto(cameraCaptureUri, context, isSquare);
    }

    /**
     * The crop result comes back as the bitmap extra "data", and is also written to CACHE_PATH.
     * isSquare fixes a 1:1 frame of 300 x 300; otherwise the frame is free.
     */
    public Intent cropRawPhoto(Uri uri, Context context, boolean isSquare) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Without isSquare no aspect or output size is given, so the crop screen uses its own
        // defaults.
        if (isSquare) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
        }
        intent.putExtra("return-data", true);
        // Every crop writes to the same CACHE_PATH file, so each result replaces the previous one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(context, new File(CACHE_PATH)));
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public byte[] readStream(String path) throws IOException {
        // Reads the whole file into memory; the finally block closes the stream even when a read
        // fails.
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of file; any shorter count is copied as is.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Same result as readStream.
     */
    public byte[] getFile(String path) throws IOException {
        return readStream(path);
    }

    private static File getDir() {
        // The parent of CACHE_PATH is the evm directory under external storage.
        File dir = new File(CACHE_PATH).getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static Uri getUri(Context context, File file) {
        // Called first so the directory exists before the camera or crop app writes into it.
        getDir();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a provider declared with that name, or getUriForFile throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fir.fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
