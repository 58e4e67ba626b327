package com.norrebex.cloudvideo.common.fragment.school;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseWebViewFragment;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.EWebView;

/**
 * 功能：家校互动
 */
public class HomeSchoolFragment extends BaseWebViewFragment {
    private Activity mActivity;
    private View view;
    public EWebView eWebView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_web_page, container, false);
        eWebView = (EWebView) view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");
        handler.sendEmptyMessage(0);
        return view;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-school", "家校");
            initWebView(eWebView, "HomeSchool");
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
