/*
 * Maps file-chooser request codes to the activity and EWebView that opened the chooser, so that a
 * later result carrying that code finds its view again. onStartChooseFile assigns or reuses a
 * code, and getEWebView resolves it. Every public method synchronizes on the instance.
 */
package com.norrebex.util.eWebView;

import android.app.Activity;

import com.norrebex.util.EWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileChooserWrapper {
    private static final int FILE_CHOOSE_REQUEST_CODE_PREFIX = 1;
    private HashMap<Integer, FileChooseItem> map = new HashMap<>();

    private class FileChooseItem {
        private int requestCode;
        private Activity activity;
        private EWebView view;

        public FileChooseItem(int requestCode, Activity activity, EWebView view) {
            this.requestCode = requestCode;
            this.activity = activity;
            this.view = view;
        }
    }

    public FileChooserWrapper() {
    }

    /**
     * A view is returned only when the code is known and the caller's activity is the identical
     * stored object; otherwise the result is null.
     */
    public synchronized EWebView getEWebView(int requestCode, Activity activity) {
        FileChooseItem item = map.get(requestCode);
        if (item != null) {
            if (item.activity == activity) {
                return item.view;
            }
        }
        return null;
    }

    /**
     * The search for an existing entry compares views by reference, so the same view keeps one
     * code.
     */
    public synchronized int onStartChooseFile(Activity activity, EWebView view) {
        Iterator<Map.Entry<Integer, FileChooseItem>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, FileChooseItem> entry = iterator.next();
            if (entry.getValue().view == view) {
                return entry.getValue().requestCode;
            }
        }

        // The code is 0x1000 ORed with the entry count plus one; with an empty map the first code
        // is 0x1001.
        int requestCode = 0x1000 | (map.size() + 1);
        FileChooseItem item = new FileChooseItem(requestCode, activity, view);
        map.put(requestCode, item);
        return requestCode;
    }

    /**
     * Always returns true and leaves the map unchanged.
     */
    public synchronized boolean onFinishChooseFile(int requestCode, Activity activity, EWebView view) {
        return true;
    }
}
