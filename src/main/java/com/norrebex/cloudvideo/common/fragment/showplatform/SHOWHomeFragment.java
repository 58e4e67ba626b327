/*
 * Shows a web page in an EWebView and picks the page route from the running app's package name.
 * onAttach keeps the host Activity. onCreateView inflates the shared web layout, gives the view
 * that Activity and a CloudVideoJavascriptInterface named cloudVideo, and loads the URL from
 * OpenUrl at once. Hide and show events are passed to the web view. Lifecycle and page-enter calls
 * reach AgentWebUtil only when that field is non-null.
 */
package com.norrebex.cloudvideo.common.fragment.showplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseWebViewFragment;
import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.ELog;
import com.norrebex.util.EWebView;

public class SHOWHomeFragment extends BaseWebViewFragment {

    public final int SCANNIN_GREQUEST_CODE = 0xf001;
    AgentWebUtil agentWebUtil;
    private Activity mActivity;
    private View view;
    public EWebView eWebView;

    public SHOWHomeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity, and any other Context throws
        // ClassCastException. The value must be set before onCreateView, which hands it to the web
        // view and the JavaScript bridge.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.sc_fragment_webview, container, false);
        eWebView = (EWebView) view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");
        // The page is loaded synchronously while the view is being created, so loading starts
        // before this method returns the view.
        eWebView.loadPage(OpenUrl(), "我爱我家");
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (agentWebUtil != null)
            agentWebUtil.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check skips the call when onCreateView has not yet set the web view.
        if (eWebView != null) {
            if (hidden)
                eWebView.hidePage();
            else
                eWebView.showPage();
        }
        ELog.i("test", "hide " + hidden);
    }

    public void AndroidToJsASPageEnter() {
        Log.i("EWebViewConsole", "AndroidToJsASPageEnter");
        // This runs only when agentWebUtil has been set, and the JavaScript event carries code
        // 2001 in both which and keyCode.
        if (agentWebUtil != null)
            agentWebUtil.quickCallJs("window.systemEvent", "{'which': " + 2001 + ", 'keyCode': " + 2001 + "}");//发送手机按键事件到H5界面
        if (eWebView != null)
            eWebView.pageEnter();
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


    public String OpenUrl() {
        StringBuffer url = new StringBuffer(MainApp.mDEFAULT_H5URL_ADDRESS);
        // A switch on a String needs mPackageNanme to be non-null, or it throws
        // NullPointerException. Example: com.norrebex.cloudvideo.tangshan gives the default H5
        // address followed by #/live, and an unlisted package gets #/ihome/0/165.
        switch (MainApp.mPackageNanme) {
            case "com.norrebex.cloudvideo.xin":
            case "com.norrebex.cloudvideo.village":// 大村
                url.append("#/ihome/0/150");
                break;
            case "com.norrebex.cloudvideo.huailai":
                url.append("#/ihome/0/150");
                break;
            case "com.norrebex.cloudvideo.huailai.village":
                url.append("#/ihome/394");
                break;
            case "com.norrebex.cloudvideo.tangshan":
                url.append("#/live");

                break;
            case "com.norrebex.cloudvideo.changzhi":
                url.append("#/tv-live");
                break;
            default:
                url.append("#/ihome/0/165");
                break;
        }
        return url.toString();

    }
}
