/*
 * Turns a UMWeb into one plain-text send intent and opens the system chooser from the given
 * activity.
 */
package com.norrebex.cloudvideo.util;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMWeb;

/**
 * 分享网页链接：标题、描述和链接作为文本交给系统分享面板，由用户选择分享到的应用。
 */
public class UMShareUtil {

    public void ShareWebAction(Activity activity, UMWeb web) {
        StringBuilder text = new StringBuilder();
        // A null title or description is skipped, so no "null" line appears; for example, title
        // "A" with no description gives "A\n" followed by the URL.
        if (web.getTitle() != null) {
            text.append(web.getTitle()).append('\n');
        }
        if (web.getDescription() != null) {
            text.append(web.getDescription()).append('\n');
        }
        text.append(web.toUrl());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
