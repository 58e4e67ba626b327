/*
 * Shows a web page in an EWebView chosen by the app's package name. onCreateView prepares the view
 * with the host Activity and a cloudVideo JavaScript interface. A MyThread then posts a message,
 * and handling that message loads the page and calls initWebView. Hide, show and back-key events
 * go straight to the web view, and onDestroy unregisters the fragment from the default EventBus.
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

public class SHOWVoiceFragment extends BaseWebViewFragment {

    public final int SCANNIN_GREQUEST_CODE = 0xf001;//常量  二维码扫描结果
    private Activity mActivity;
    private View view;
    public EWebView eWebView;

    public SHOWVoiceFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This must be set before onCreateView passes it on; a non-Activity context throws
        // ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.sc_fragment_webview, container, false);
        eWebView = (EWebView) view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");
        new Thread(new MyThread()).start();//开启一个新线程

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ELog.i("test", "hide " + hidden);
        // eWebView is not null-checked, so this relies on onCreateView having run.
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
     * No Looper is given, so the handler uses the looper of the thread that built the fragment,
     * and loadPage and initWebView run there rather than on MyThread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unboxing msg.obj needs an Integer. MyThread sets it to 0, and a null obj would throw
            // NullPointerException.
            int loading = (int) msg.obj;
            // The branches are tested in order and the first match wins. Example: xin loads the H5
            // address plus #/home/0/149, huailai.village loads #/home/393, and any unlisted
            // package loads #/home/0/188.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.village")
                    || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai")) {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home/0/152", "政府之声");
            } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xin")) {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home/0/149", "小村大事");
            } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai.village")) {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home/393", "政府之声");
            } else {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home/0/188", "政府之声");
            }
            initWebView(eWebView, "Main");
        }
    };

    public class MyThread implements Runnable {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.obj = 0;
            handler.sendMessage(msg);
        }
    }
}
