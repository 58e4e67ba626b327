package com.norrebex.cloudvideo.common.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.agentWebView.IFileChooserAgentListener;

/**
 * A web page shown in a container view of the screen: a WebView filling the container, with
 * JavaScript and DOM storage on, the "cloudVideo" bridge and links opened inside it, that follows the
 * screen's lifecycle.
 * A file input of the page is answered through the activity when it is an
 * IFileChooserAgentListener.
 */
public class AgentWebUtil {

    private static final String TAG = "AgentWebUtil";

    private Activity activity;
    private WebView webView;
    private ValueCallback<Uri[]> filePathCallback;

    public AgentWebUtil(Activity activity, ViewGroup container, String url) {
        this.activity = activity;
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Every page loaded in this view, including pages reached through links, can call the
        // "cloudVideo" bridge.
        webView.addJavascriptInterface(new CloudVideoJavascriptInterface(activity), "cloudVideo");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning false when the activity cannot choose files makes the WebView cancel
                // the file input itself.
                return startChooseFile(callback, params.createIntent());
            }
        });
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Log.i(TAG, "load " + url);
        webView.loadUrl(url);
    }

    public void onResume() {
        webView.onResume();
        webView.resumeTimers();
    }

    public void onPause() {
        webView.onPause();
        // pauseTimers pauses JavaScript timers of every WebView in the process, not only this one;
        // onResume turns them back on.
        webView.pauseTimers();
    }

    public void onDestroy() {
        // The view is taken out of its container before destroy.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }

    /**
     * Calls the page's JavaScript function with the given arguments, written as JavaScript
     * (e.g. an object literal).
     */
    public void quickCallJs(String method, String... params) {
        // Arguments are inserted as written, with no quoting, so string arguments must carry their
        // own quotes; e.g. method "f" with "1" and "'a'" gives javascript:f(1,'a').
        StringBuilder js = new StringBuilder("javascript:").append(method).append("(");
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                js.append(",");
            }
            js.append(params[i]);
        }
        js.append(")");
        webView.loadUrl(js.toString());
    }

    private boolean startChooseFile(ValueCallback<Uri[]> callback, Intent intent) {
        if (!(activity instanceof IFileChooserAgentListener)) {
            return false;
        }
        // A chooser still waiting is answered with null first, so that every callback the page
        // gave gets exactly one answer.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        // The activity picks the request code and must pass the result back to onFileChoose.
        int requestCode = ((IFileChooserAgentListener) activity).onStartChooseFile(this);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
        return true;
    }

    /**
     * The chosen files go to the page; on cancel the page gets an empty answer.
     */
    public void onFileChoose(int requestCode, int resultCode, Intent data) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // The callback is cleared after its answer, so a late or repeated result is not
            // delivered twice.
            filePathCallback = null;
        }
        // The activity is told the choice has finished even when no callback was waiting.
        if (activity instanceof IFileChooserAgentListener) {
            ((IFileChooserAgentListener) activity).onFinishChooseFile(requestCode, this);
        }
    }
}
