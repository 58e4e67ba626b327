/*
 * Keeps a table from file-chooser request codes to the activity and AgentWebUtil view that started
 * the chooser, so that a result arriving by request code can be routed back to its view.
 * onStartChooseFile registers a view or returns its existing code, and getAgentWebView looks it up
 * later. All public methods lock on the instance.
 */
package com.norrebex.util.agentWebView;

import android.app.Activity;

import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileChooserAgentWrapper {
    private static final int FILE_CHOOSE_REQUEST_CODE_PREFIX = 1;
    private HashMap<Integer, FileChooseItem> map = new HashMap<>();

    private class FileChooseItem {
        private int requestCode;
        private Activity activity;
        private AgentWebUtil view;

        public FileChooseItem(int requestCode, Activity activity, AgentWebUtil view) {
            this.requestCode = requestCode;
            this.activity = activity;
            this.view = view;
        }
    }

    public FileChooserAgentWrapper() {
    }

    /**
     * Returns the view only when the stored activity is the same object as the caller's; an
     * unknown code or another activity gives null.
     */
    public synchronized AgentWebUtil getAgentWebView(int requestCode, Activity activity) {
        FileChooseItem item = map.get(requestCode);
        if (item != null) {
            if (item.activity == activity) {
                return item.view;
            }
        }
        return null;
    }

    /**
     * A view that is already registered gets its earlier code back, matched by identity rather
     * than equals.
     */
    public synchronized int onStartChooseFile(Activity activity, AgentWebUtil view) {
        Iterator<Map.Entry<Integer, FileChooseItem>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, FileChooseItem> entry = iterator.next();
            if (entry.getValue().view == view) {
                return entry.getValue().requestCode;
            }
        }

        // A new code sets bit 0x1000 and ORs in the entry count plus one; for example, a third
        // registration made when two entries exist gives 0x1003 (4099).
        int requestCode = 0x1000 | (map.size() + 1);
        FileChooseItem item = new FileChooseItem(requestCode, activity, view);
        map.put(requestCode, item);
        return requestCode;
    }

    /**
     * Returns true without touching the table.
     */
    public synchronized boolean onFinishChooseFile(int requestCode, Activity activity, AgentWebUtil view) {
        return true;
    }
}
