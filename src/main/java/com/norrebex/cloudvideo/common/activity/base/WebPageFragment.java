/*
 * Serves as the base for tabs that each show one web page; subclasses give the page's address,
 * title and name. onCreateView wires the EWebView to the host activity and the "cloudVideo"
 * bridge. A posted message then loads the page and registers it with BaseWebViewFragment, so later
 * resume and pause reach it.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.EWebView;

/**
 * A tab that shows one portal page in its layout's EWebView with the "cloudVideo" bridge. The page is paused
 * while the tab is hidden, and Back goes back within the page.
 */
public abstract class WebPageFragment extends BaseWebViewFragment {
    protected Activity mActivity;
    public EWebView eWebView;

    protected abstract String pageUrl();

    protected abstract String pageTitle();

    protected abstract String pageName();

    /**
     * A subclass layout must still hold a view with id eWebView, which onCreateView looks up.
     */
    protected int layoutId() {
        return R.layout.sc_fragment_webview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, since the context is cast without a check.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        eWebView = (EWebView) view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");
        // The load runs from the message queue, after onCreateView has returned.
        handler.sendEmptyMessage(0);
        return view;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The page is loaded before initWebView names it, so the fragment's resume and pause
            // reach it only after this message.
            eWebView.loadPage(pageUrl(), pageTitle());
            initWebView(eWebView, pageName());
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (eWebView != null) {
            if (hidden)
                eWebView.hidePage();
            else
                eWebView.showPage();
        }
    }

    public void onBackKey() {
        eWebView.onBackKey();
    }
}
