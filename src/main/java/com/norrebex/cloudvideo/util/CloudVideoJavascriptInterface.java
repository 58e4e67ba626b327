/*
 * Lets portal page script open the native short-video recorder. recordShortVideo packs its twelve
 * arguments into an Intent and starts ShortVideoRecordActivity for a result, while the parent
 * class supplies the other script calls. The activity given to the constructor launches the
 * recorder and also receives its result under REQUEST_CODE_RECORD_SHORT_VIDEO.
 */
package com.norrebex.cloudvideo.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.norrebex.cloudvideo.common.activity.shortVideo.ShortVideoRecordActivity;

/**
 * The "cloudVideo" object of the portal pages: the live calls of EWebViewLiveJavascriptInterface
 * and the short-video recorder.
 */
public class CloudVideoJavascriptInterface extends EWebViewLiveJavascriptInterface {
    /**
     * 请求码：录制界面发布成功后以 1101 返回，TopMainActivity 据此刷新页面
     */
    public static final int REQUEST_CODE_RECORD_SHORT_VIDEO = 1100;

    /**
     * Kept here because the launch and the result both go through this activity's
     * startActivityForResult and onActivityResult.
     */
    private Activity mActivity;

    public CloudVideoJavascriptInterface(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    /**
     * 打开短视频录制；maxVideoDuration 单位为秒，其余参数原样交给录制界面。
     */
    @JavascriptInterface
    public void recordShortVideo(String userId, String userType, String userPassword, int maxVideoDuration,
                                 String videoUseType, String columnId, String websiteid, String publishpower,
                                 String addrConfig, String areaId, String serviceType, String subServiceType) {
        // The WebView calls @JavascriptInterface methods on its own bridge thread, not the main
        // thread.
        Intent i = new Intent(mActivity, ShortVideoRecordActivity.class);
        i.putExtra(ShortVideoRecordActivity.INTENT_USER_ID_KEY, userId);
        i.putExtra(ShortVideoRecordActivity.INTENT_USER_TYPE_KEY, userType);
        i.putExtra(ShortVideoRecordActivity.INTENT_USER_PASSWORD_KEY, userPassword);
        // Stored as an int extra, so the recorder must read it with getIntExtra; the string values
        // go in as String extras.
        i.putExtra(ShortVideoRecordActivity.INTENT_MAX_VIDEO_DURATION_KEY, maxVideoDuration);
        i.putExtra(ShortVideoRecordActivity.INTENT_VIDEOTYPE_KEY, videoUseType);
        i.putExtra(ShortVideoRecordActivity.INTENT_COLUMNID_KEY, columnId);
        i.putExtra(ShortVideoRecordActivity.INTENT_WEBSITEID_KEY, websiteid);
        i.putExtra(ShortVideoRecordActivity.INTENT_PUBLISHPOWER_KEY, publishpower);
        i.putExtra(ShortVideoRecordActivity.INTENT_ADDRCONFIG_KEY, addrConfig);
        i.putExtra(ShortVideoRecordActivity.INTENT_AREAID_KEY, areaId);
        i.putExtra(ShortVideoRecordActivity.INTENT_SERVICE_TYPE_KEY, serviceType);
        i.putExtra(ShortVideoRecordActivity.INTENT_SUB_SERVICE_TYPE_KEY, subServiceType);
        // The outcome comes back to mActivity.onActivityResult with request code 1100.
        mActivity.startActivityForResult(i, REQUEST_CODE_RECORD_SHORT_VIDEO);
    }
}
