/*
 * Shows a web page in an EWebView whose address depends on the app's package name. onCreateView
 * sets up the view with the host Activity and a cloudVideo JavaScript interface, then starts a
 * MyThread that posts a message to handler. handleMessage runs on the handler's thread, loads the
 * page and calls initWebView. Hide, show and back-key events go straight to the web view, and
 * onDestroy unregisters the fragment from the default EventBus.
 */
package com.norrebex.cloudvideo.common.fragment.showplatform;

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
import com.norrebex.util.ELog;
import com.norrebex.util.EWebView;

import org.greenrobot.eventbus.EventBus;

public class SHOWValFragment extends BaseWebViewFragment {

    public final int SCANNIN_GREQUEST_CODE = 0xf001;//常量  二维码扫描结果
    private Activity mActivity;
    private View view;
    public EWebView eWebView;

    public SHOWValFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.sc_fragment_webview, container, false);
        eWebView = view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");
        new Thread(new MyThread()).start();//开启一个新线程

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ELog.i("test", "hide " + hidden);
        // eWebView is not null-checked here, so this must only be called after onCreateView has
        // set it, or it throws NullPointerException.
        if (hidden)
            eWebView.hidePage();
        else
            eWebView.showPage();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onBackKey() {
        eWebView.onBackKey();
    }

    /**
     * No Looper is passed, so the handler is bound to the looper of the thread that constructs the
     * fragment. MyThread only queues the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is unboxed to int, so a null obj would throw; MyThread sets it to 0.
            int loading = (int) msg.obj;
            // The first matching branch wins. village and huailai share
            // #/home-village-affair/0/149, and xin loads a fixed address instead of the H5 base.
            // An unmatched package gets #/home-village-affair/0/145.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.village")
                    || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai")) {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-village-affair/0/149", "大村小事");
            } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xin")) {
                eWebView.loadPage("http://172.16.66.13/emsp/www/", "文明实践");
            } else
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai.village"))
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-village-affair/392", "乡村风采");
            else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.tangshan"))
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/ihome/677", "爱家");
            else {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-village-affair/0/145", "大区小事");
            }
            initWebView(eWebView, "Main");
        }
    };

    public class MyThread implements Runnable {
        @Override
        public void run() {
            // obtainMessage takes a message from the pool with its target already set to handler.
            Message msg = handler.obtainMessage();
            msg.obj = 0;
            handler.sendMessage(msg);
        }
    }
}
