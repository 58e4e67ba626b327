package com.norrebex.cloudvideo.common.activity.kanjiabao.utils;

import com.andview.refreshview.XRefreshView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Sets up a pull-to-refresh container around a list with sticky date headers: pull down
 * refreshes, pull up loads more, and the headers stay pinned while the list scrolls.
 */
public class XRefreshViewInitUtils {

    private static XRefreshViewInitUtils mInstance;

    /**
     * The instance holds no state, so the unsynchronised lazy creation gives the same behaviour
     * even if two instances are made.
     */
    public static XRefreshViewInitUtils getInstance() {
        if (mInstance == null) {
            mInstance = new XRefreshViewInitUtils();
        }
        return mInstance;
    }

    public void initView(XRefreshView refreshView, StickyListHeadersListView listView) {
        refreshView.setPullLoadEnable(true);
        // No refresh starts by itself; the caller starts the first load.
        refreshView.setAutoRefresh(false);
        listView.setAreHeadersSticky(true);
    }
}
