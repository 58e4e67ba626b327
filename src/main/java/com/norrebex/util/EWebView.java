/*
 * Sets up a WebView for in-app pages and adds helpers to pause, resume and reload it, to send page
 * enter and leave events into the page's script, and to route file uploads through the hosting
 * activity. A file input calls startChooseFile, which stores the page's callback and starts a
 * chooser with a request code supplied by the activity. The activity then passes the result back
 * through onFileChoose, which answers the page and notifies the activity. getPath turns the
 * returned Uris into file paths where it can.
 */
package com.norrebex.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrebex.util.eWebView.IFileChooserListener;

/**
 * The WebView of the H5 tabs: JavaScript and DOM storage on, links open inside it, page console
 * lines logged under "EWebViewConsole", and file inputs answered through the hosting activity
 * (an IFileChooserListener, set with setActivity).
 */
public class EWebView extends WebView {
    private static final String TAG = "EWebViewConsole";
    /**
     * window.systemEvent 的事件码：2001 页面进入，2000 页面离开（休眠）
     */
    public static final int SYSTEM_EVENT_PAGE_ENTER = 2001;
    public static final int SYSTEM_EVENT_PAGE_LEAVE = 2000;

    /**
     * Set by setActivity; file choosing works only if this activity implements
     * IFileChooserListener.
     */
    private Activity activity;
    /**
     * Used only to label console lines, and null until loadPage is called.
     */
    private String title;
    /**
     * The page's pending file request; it is answered once and then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public EWebView(Context context) {
        super(context);
        init();
    }

    public EWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // A plain WebViewClient keeps link navigation inside this view.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i(TAG, title + ": " + consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                // Returning true marks the message as handled after it has been logged here.
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning false tells the WebView that no chooser was shown, so no callback is
                // left pending for the page.
                return startChooseFile(callback, params.createIntent());
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 加载页面；title 是页面名称，用于日志。"javascript:" 地址在当前页面中执行。
     */
    public void loadPage(String url, String title) {
        this.title = title;
        loadUrl(url);
    }

    /**
     * hidePage and showPage pause and resume the page through WebView.onPause and onResume;
     * updatePage reloads the current URL.
     */
    public void hidePage() {
        onPause();
    }

    public void showPage() {
        onResume();
    }

    public void updatePage() {
        reload();
    }

    public void pageEnter() {
        sendSystemEvent(SYSTEM_EVENT_PAGE_ENTER);
    }

    public void pageLeave() {
        sendSystemEvent(SYSTEM_EVENT_PAGE_LEAVE);
    }

    private void sendSystemEvent(int code) {
        // The script first checks that window.systemEvent exists, so a page without the handler
        // ignores the event; for example, pageEnter calls it with which and keyCode both set to
        // 2001.
        loadUrl("javascript:window.systemEvent && window.systemEvent({'which': " + code + ", 'keyCode': " + code + "})");
    }

    /**
     * 返回键：页面有历史记录时后退一页
     */
    public void onBackKey() {
        // On the first page of the history this does nothing.
        if (canGoBack()) {
            goBack();
        }
    }

    public void onResume(String tag) {
        Log.d(TAG, "onResume " + tag);
        onResume();
    }

    public void onPause(String tag) {
        Log.d(TAG, "onPause " + tag);
        onPause();
    }

    /**
     * Without a hosting IFileChooserListener the page gets no chooser.
     */
    private boolean startChooseFile(ValueCallback<Uri[]> callback, Intent intent) {
        if (!(activity instanceof IFileChooserListener)) {
            return false;
        }
        // An earlier request that is still pending is answered with null, so the page's previous
        // input is released before the new callback replaces it.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        // The activity supplies the request code and must route the activity result for that code
        // to onFileChoose.
        int requestCode = ((IFileChooserListener) activity).onStartChooseFile(this);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
        return true;
    }

    /**
     * 文件选择界面的返回结果交给页面；取消时页面收到空结果
     */
    public void onFileChoose(int requestCode, int resultCode, Intent data) {
        if (filePathCallback != null) {
            // parseResult gives null when the result is not OK, so a cancelled chooser reaches the
            // page as "no files".
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
        // The activity is notified even when no callback was pending.
        if (activity instanceof IFileChooserListener) {
            ((IFileChooserListener) activity).onFinishChooseFile(requestCode, this);
        }
    }

    /**
     * 把文件、媒体库或文档的 Uri 转为文件路径；无法转换时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris are decoded according to their provider; an unknown provider or an
        // unexpected id shape gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // For example, the document id "primary:Movies/a.mp4" splits into "primary" and
            // "Movies/a.mp4".
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is mapped, to the external storage root followed by the
                // relative path.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // An id of the form raw:<path> already carries the file path.
                if ("raw".equals(split[0]) && split.length > 1) {
                    return split[1];
                }
                try {
                    // Other download ids must be numeric; a non-numeric id gives null instead of
                    // throwing.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null) {
                    // The media id is matched on _ID in the image, video or audio table; other
                    // media types give null.
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                }
            }
            return null;
        }
        // Any other content Uri is queried directly for its data column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the first row's data value is used; if the query fails, the error is logged and
            // null is returned.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            Log.e(TAG, "getPath " + uri + " failed " + e);
        } finally {
            // The cursor is closed on every path, including after a return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
