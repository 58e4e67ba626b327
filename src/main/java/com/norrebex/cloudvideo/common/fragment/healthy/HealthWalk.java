/*
 * Shows a bundled local web page through WebPageFragment and forwards scan results into it. While
 * registered on the default EventBus, each MSG_SCAN_HEALTHWALK message becomes a javascript: URL
 * that calls the page's funFromjs with the escaped text. Registration happens in onCreateView and
 * removal in onDestroy.
 */
package com.norrebex.cloudvideo.common.fragment.healthy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.WebPageFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 健康计步：加载本地健康计步网页，扫码结果（MSG_SCAN_HEALTHWALK）交给网页的 funFromjs。
 */
public class HealthWalk extends WebPageFragment {
    @Override
    protected int layoutId() {
        return R.layout.fragment_third;
    }

    @Override
    protected String pageUrl() {
        return "file:///android_asset/www/index.html";
    }

    @Override
    protected String pageTitle() {
        return "健康计步";
    }

    @Override
    protected String pageName() {
        return "HealthWalk";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The check prevents a second registration when the view is recreated for the same
        // fragment, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MSG_SCAN_HEALTHWALK) {
            // The text is escaped before it goes inside the single quotes, so a quote or backslash
            // in the scan data cannot end the JavaScript string literal early.
            eWebView.loadPage("javascript:funFromjs('" + toJsStringContent("扫描结果：" + msg.getData()) + "')", "健康计步");
        }
    }

    private static String toJsStringContent(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
