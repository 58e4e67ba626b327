/*
 * Bridge exposed to WebView JavaScript that turns page calls into launches of the live screens.
 * watchLive opens LiveViewerActivity with the stream and guest details, and hostEnterLive opens
 * LiveHostActivity with the push address and credentials. Every method copies its arguments into
 * Intent extras under fixed keys and starts the activity from the stored Activity. Each method has
 * an overload without the ip argument, which leaves the ip extra unset.
 */
package com.norrebex.cloudvideo.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.norrebex.cloudvideo.common.activity.live.LiveHostActivity;
import com.norrebex.cloudvideo.common.activity.live.LiveViewerActivity;

public class EWebViewLiveJavascriptInterface {
    private Activity mActivity;

    public EWebViewLiveJavascriptInterface(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Only methods that carry this annotation can be called from page scripts.
     */
    @JavascriptInterface
    public void watchLive(String playUrl, String title, String hostName, String roomId, String guestUserId, String guestUserType, String guestAreaId, String ip) {
        Intent i = new Intent(mActivity, LiveViewerActivity.class);
        i.putExtra("playUrl", playUrl);
        i.putExtra("title", title);
        i.putExtra("hostName", hostName);
        i.putExtra("roomId", roomId);
        i.putExtra("guestUserId", guestUserId);
        i.putExtra("guestUserType", guestUserType);
        i.putExtra("guestAreaId", guestAreaId);
        i.putExtra("ip", ip);
        // JavaScript interface calls arrive on a WebView background thread, not on the main
        // thread.
        mActivity.startActivity(i);
    }

    @JavascriptInterface
    public void watchLive(String playUrl, String title, String hostName, String roomId, String guestUserId, String guestUserType, String guestAreaId) {
        Intent i = new Intent(mActivity, LiveViewerActivity.class);
        i.putExtra("playUrl", playUrl);
        i.putExtra("title", title);
        i.putExtra("hostName", hostName);
        i.putExtra("roomId", roomId);
        i.putExtra("guestUserId", guestUserId);
        i.putExtra("guestUserType", guestUserType);
        i.putExtra("guestAreaId", guestAreaId);
        mActivity.startActivity(i);
    }

    @JavascriptInterface
    public void hostEnterLive(String rtmpUrl, String roomId, String userId, String password, String ip) {
        Intent i = new Intent(mActivity, LiveHostActivity.class);
        // The RTMP address is passed under the key uploadUrl, not rtmpUrl.
        i.putExtra("uploadUrl", rtmpUrl);
        i.putExtra("roomId", roomId);
        i.putExtra("userId", userId);
        i.putExtra("password", password);
        i.putExtra("ip", ip);
        mActivity.startActivity(i);
    }

    @JavascriptInterface
    public void hostEnterLive(String rtmpUrl, String roomId, String userId, String password) {
        Intent i = new Intent(mActivity, LiveHostActivity.class);
        i.putExtra("uploadUrl", rtmpUrl);
        i.putExtra("roomId", roomId);
        i.putExtra("userId", userId);
        i.putExtra("password", password);
        mActivity.startActivity(i);
    }
}
