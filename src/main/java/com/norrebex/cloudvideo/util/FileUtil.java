package com.norrebex.cloudvideo.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * 某台设备的截图文件路径：应用外部文件目录下 screenshots/&lt;设备GUID&gt;.png，目录不存在时创建。
     * Each new screenshot of a device replaces the previous one.
     */
    public static String getScreenShotsName(Context context, String deviceGUID) {
        // This directory belongs to the app. It is removed with the app and needs no storage
        // permission from API 19.
        File dir = new File(context.getExternalFilesDir(null), "screenshots");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, deviceGUID + ".png").getAbsolutePath();
    }
}
