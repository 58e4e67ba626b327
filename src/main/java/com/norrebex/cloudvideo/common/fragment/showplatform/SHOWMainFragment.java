/*
 * Shows the main web page in an EWebView and chooses the route from the app's package name.
 * onCreateView inflates the shared web layout and wires in the host Activity and a cloudVideo
 * JavaScript interface. It then starts a short-lived thread that only posts a message delayed by
 * 100 ms. The Handler receives that message on its own thread, loads the page and calls
 * initWebView. Lifecycle calls and the page enter and quit events reach AgentWebUtil only when it
 * is set. The web view itself gets the hide, show, enter and leave calls.
 */
package com.norrebex.cloudvideo.common.fragment.showplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseWebViewFragment;
import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.EWebView;

public class SHOWMainFragment extends BaseWebViewFragment {

    public final int SCANNIN_GREQUEST_CODE = 0xf001;
    AgentWebUtil agentWebUtil;
    private Activity mActivity;
    private View view;
    public EWebView eWebView;

    public SHOWMainFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This must run before onCreateView, which passes the Activity to the web view and the
        // bridge; a non-Activity context throws ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.sc_fragment_webview, container, false);
        eWebView = (EWebView) view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");

        // The page is not loaded here. The thread hands off to handler, so loading and initWebView
        // run on the handler's thread about 100 ms later, after this method has returned the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendMessageDelayed(new Message(), 100);
            }
        }).start();

        return view;
    }

    /**
     * No Looper argument is passed, so the handler is bound to the looper of the thread that
     * constructs the fragment, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The branches are tested in order and the first match wins. Example: huailai loads
            // the H5 address plus #/home/259, and an unmatched package loads #/home/1/144.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.village") || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xin"))
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home/1/148", "主页");
            else if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion() || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")) {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home", "主页");
            } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai")) {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home/259", "主页");
            } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai.village")) {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home/308", "主页");
            } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.tangshan")) {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home", "主页");
            } else {
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home/1/144", "主页");
            }
            // initWebView is called after loadPage in every branch.
            initWebView(eWebView, "Main");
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
        ELog.i("test", "hide " + hidden);
    }


    public void onBackKey() {
    }


    /**
     * handleMessage picks its route on its own and never calls this method, so editing these cases
     * does not change the page that onCreateView leads to.
     */
    public String OpenUrl() {
        StringBuffer url = new StringBuffer(MainApp.mDEFAULT_H5URL_ADDRESS);
        switch (MainApp.mPackageNanme) {
            case "com.norrebex.cloudvideo.youeryuan":// 幼儿园
            case "com.norrebex.cloudvideo.youeryuan.xinxiang":
            case "com.norrebex.cloudvideo.zhongyuan":
            case "com.norrebex.cloudvideo.jiyuan":
                url.append("#/home");
                break;
            case "com.norrebex.cloudvideo.village":// 大村
                url.append("#/home/1/148");
                break;
            case "com.norrebex.cloudvideo.huailai":
                url.append("#/home/259");
                break;
            case "com.norrebex.cloudvideo.huailai.village":
                url.append("#/home/308");
                break;
            default:
                url.append("#/home/1/144");
                break;
        }
        return url.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agentWebUtil != null)
            agentWebUtil.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (agentWebUtil != null)
            agentWebUtil.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (agentWebUtil != null)
            agentWebUtil.onDestroy();
    }

    public void AndroidToJsASPageEnter() {
        Log.i("EWebViewConsole", "AndroidToJsASPageEnter");
        // This runs only when agentWebUtil is set and sends code 2001 in both fields, while
        // AndroidToJsASPageQuit sends 2000.
        if (agentWebUtil != null)
            agentWebUtil.quickCallJs("window.systemEvent", "{'which': " + 2001 + ", 'keyCode': " + 2001 + "}");//发送手机按键事件到H5界面
        if (eWebView != null)
            eWebView.pageEnter();
    }

    public void AndroidToJsASPageQuit() {
        Log.i("EWebViewConsole", "AndroidToJsASPageQuit");
        // Sends code 2000 to window.systemEvent, only when agentWebUtil is set.
        if (agentWebUtil != null)
            agentWebUtil.quickCallJs("window.systemEvent", "{'which': " + 2000 + ", 'keyCode': " + 2000 + "}");//进入处于休眠状态
        // Quit calls pageLeave on the web view, the counterpart of pageEnter.
        if (eWebView != null)
            eWebView.pageLeave();

    }

}
