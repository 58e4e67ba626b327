/*
 * Album helpers: launch the camera app to save a photo at a given URI, and format the current time
 * with a pattern.
 */
package com.norrebex.cloudvideo.common.view.album.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.linchaolong.android.imagepicker.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlbumUtils {

    /**
     * 调用相机
     */
    public static void startCamera(Activity activity, int requestCode, Uri imageUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app saves the picture to this URI; the result returns to onActivityResult
        // with requestCode.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getIntentUri(activity, imageUri));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取当前系统时间
     */
    public static String getNowDateTime(String format) {
        // Built per call; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.getDefault());
        return fmt.format(new Date(System.currentTimeMillis()));
    }
}
