package com.norrebex.cloudvideo.common.activity.base;

import android.support.v4.app.Fragment;

import com.norrebex.util.EWebView;

/**
 * Fragment that hosts an EWebView: after initWebView the page follows the fragment's resume and
 * pause under the given name.
 */
public class BaseWebViewFragment extends Fragment {
    private EWebView baseWebView;
    private String webViewName;

    /**
     * Until this is called, resume and pause do not reach the page.
     */
    public void initWebView(EWebView eWebView, String name) {
        this.baseWebView = eWebView;
        this.webViewName = name;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseWebView != null) {
            baseWebView.onResume(webViewName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseWebView != null) {
            baseWebView.onPause(webViewName);
        }
    }
}
