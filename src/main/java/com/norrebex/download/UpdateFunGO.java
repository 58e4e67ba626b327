/*
 * Asks the update service for the latest version on a background thread. When the reported
 * versionCode is above the installed one, it offers a dialog that opens the download URL. The
 * answer is posted back to the main thread, where onLatestVersion chooses between a toast, the
 * dialog, or keeping the answer for later. Activities call onStop and onResume, so an answer that
 * arrives while an activity is stopped waits in pendingUpdates and is shown when that activity
 * resumes. init reads and clears DownloadKey.ISManual, so manualStart sets it immediately before
 * calling init.
 */
package com.norrebex.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.download.config.DownloadKey;
import com.norrebex.download.config.UpdateKey;
import com.norrebex.util.http.EHttpMethod;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 检查更新：向更新服务查询最新版本，比本应用新时提示下载。
 * The service address is the string resource update_server_address (host:port); the request is
 * GET http://&lt;address&gt;/update/latest?appId=&lt;UpdateKey.APP_ID&gt;&amp;token=&lt;UpdateKey.API_TOKEN&gt;
 * and the answer {"version": "1.2.0", "versionCode": 12, "url": "http://.../app.apk"}.
 * The automatic check runs once per process; a manual one (DownloadKey.ISManual) every time.
 */
public class UpdateFunGO {
    private static final String TAG = "UpdateFunGO";
    /**
     * Set by the first automatic check, so later automatic calls in the same process return early;
     * manual checks never read or change it.
     */
    private static boolean autoChecked = false;
    /**
     * Both are weakly keyed by activity, so these static fields do not keep a destroyed activity
     * reachable.
     */
    private static Set<Activity> stoppedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private static WeakHashMap<Activity, JSONObject> pendingUpdates = new WeakHashMap<Activity, JSONObject>();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(final Activity activity) {
        final boolean manual = DownloadKey.ISManual;
        // Cleared before any early return, so one manual request cannot make a later automatic
        // call behave as manual.
        DownloadKey.ISManual = false;
        if (!manual) {
            if (autoChecked) {
                return;
            }
            autoChecked = true;
        }
        // Both query values are URL-encoded, and a null id or token is sent as an empty value.
        final String url = "http://" + activity.getString(R.string.update_server_address) + "/update/latest?appId="
                + encode(UpdateKey.APP_ID) + "&token=" + encode(UpdateKey.API_TOKEN);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs off the main thread; a null result is handled on the main
                // thread as "no answer".
                final JSONObject latest = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
                // Toasts and dialogs must be created on the main looper, so the result is posted
                // there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLatestVersion(activity, latest, manual);
                    }
                });
            }
        }).start();
    }

    /**
     * 手动检查更新
     */
    public static void manualStart(Activity activity) {
        DownloadKey.ISManual = true;
        init(activity);
    }

    /**
     * An update found while the activity was stopped is offered when it comes back.
     */
    public static void onResume(Activity activity) {
        stoppedActivities.remove(activity);
        JSONObject latest = pendingUpdates.remove(activity);
        if (latest != null) {
            showUpdateDialog(activity, latest);
        }
    }

    public static void onStop(Activity activity) {
        stoppedActivities.add(activity);
    }

    private static void onLatestVersion(Activity activity, JSONObject latest, boolean manual) {
        // The activity may have finished while the request ran; in that case nothing is shown on
        // it.
        if (activity.isFinishing()) {
            return;
        }
        if (latest == null) {
            Log.e(TAG, "no answer from the update service");
            if (manual) {
                Toast.makeText(activity, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A missing versionCode reads as 0 and so never counts as newer; for example, remote 12
        // against installed 12 is treated as up to date.
        if (latest.optInt("versionCode", 0) <= AppManager.getAppManager().getVersionCode(activity)) {
            if (manual) {
                Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A stopped activity does not get the dialog now; it is shown on that activity's next
        // onResume instead.
        if (stoppedActivities.contains(activity)) {
            pendingUpdates.put(activity, latest);
        } else {
            showUpdateDialog(activity, latest);
        }
    }

    /**
     * 确定后由系统打开下载地址（浏览器下载安装包）
     */
    private static void showUpdateDialog(final Activity activity, JSONObject latest) {
        // optString returns an empty string when url or version is missing from the answer.
        final String downloadUrl = latest.optString("url");
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + latest.optString("version"))
                .setMessage("是否下载更新？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so in practice this branch is never taken;
            // if it were, the value would be sent unencoded.
            return value;
        }
    }
}
