package com.norrebex.cloudvideo.common.activity.kanjiabao.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands the camera's share page address to the apps the user chooses (system share sheet).
 */
public class ShareUtils {

    public static void sharePic(Activity activity, String sharePageUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "看家宝分享");
        intent.putExtra(Intent.EXTRA_TEXT, sharePageUrl);
        // Only the page address goes out, as plain text with a fixed subject; the chooser is shown
        // every time.
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
