/*
 * Shows a web page in a fragment. onCreateView inflates the layout, binds the EWebView to the host
 * activity, registers the "cloudVideo" bridge and starts a worker thread. That thread only posts a
 * message to the handler, which loads the page and then calls initWebView. The configured push
 * address and the package name decide which page loads. onAttach must run before onCreateView
 * because the activity it stores is used there.
 */
package com.norrebex.cloudvideo.common.sc;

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

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：大村小事
 */
public class SCAffairFragment extends BaseWebViewFragment {
    private Activity mActivity;
    private View view;
    public EWebView eWebView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        mActivity = (Activity) context;
    }

    public class MyThread implements Runnable {
        @Override
        public void run() {
            // The message carries a boxed Integer 0, which handleMessage casts back.
            Message msg = handler.obtainMessage();
            msg.obj = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * With no Looper given, the handler is bound to the thread that creates the fragment, so
     * loading happens there and not on the worker thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int arg = (Integer) msg.obj;

            // Either condition selects the information list route on the base address; otherwise a
            // fixed portal page is loaded.
            if (MainApp.mDEFAULT_PNS_ADDRESS.equals("203.0.113.6:19003")|| MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xingcun.jialing")) {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS+"#/nav-list;cId=291;name=资讯?isRoot=true", "资讯");
            } else {
                eWebView.loadPage("http://village.example:19910/village-portal/#/village-affair", "大村小事");
            }
            // initWebView runs only after loadPage has been called.
            initWebView(eWebView, "Main");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.sc_fragment_webview, container, false);

        eWebView = (EWebView) view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);

        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");

        new Thread(new MyThread()).start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void onBackKey() {
        // The field is assigned in onCreateView, so calling this earlier would throw.
        eWebView.onBackKey();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * 0xf001 is 61441 in decimal.
     */
    public final int SCANNIN_GREQUEST_CODE = 0xf001;
}
