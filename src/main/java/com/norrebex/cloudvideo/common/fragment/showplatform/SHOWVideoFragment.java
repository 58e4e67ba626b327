/*
 * Shows a web page in an EWebView whose URL comes from OpenUrl, chosen by the app's package name.
 * onCreateView gives the view the host Activity and a cloudVideo JavaScript interface, then loads
 * the page and calls initWebView directly. Hide, show, page-enter, page-leave and back-key events
 * go to the web view. Lifecycle and enter or quit events reach AgentWebUtil only when that field
 * is set.
 */
package com.norrebex.cloudvideo.common.fragment.showplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseWebViewFragment;
import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.EWebView;

public class SHOWVideoFragment extends BaseWebViewFragment {

    public final int SCANNIN_GREQUEST_CODE = 0xf001;
    AgentWebUtil agentWebUtil;
    private Activity mActivity;
    private View view;
    public EWebView eWebView;

    public SHOWVideoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity host, and the stored value is handed to the web view and
        // the bridge in onCreateView.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.sc_fragment_webview, container, false);
        eWebView = (EWebView) view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");
        eWebView.loadPage(OpenUrl(), "乡音");
        // initWebView is called only after loadPage has been issued.
        initWebView(eWebView, "Main");

        return view;
    }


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


    @Override
    public void onResume() {
        super.onResume();
        if (agentWebUtil != null)
            agentWebUtil.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // mPackageNanme must be non-null for the String switch. Example: xin appends emsp/www/ as
        // a plain path with no # route, huailai.village gives #/live, and every other package gets
        // #/share.
        switch (MainApp.mPackageNanme) {
            case "com.norrebex.cloudvideo.xin":
                url.append("emsp/www/");
                break;
            case "com.norrebex.cloudvideo.huailai.village":
                url.append("#/live");
                break;
            default:
                url.append("#/share");
                break;
        }
        return url.toString();

    }

    public void AndroidToJsASPageEnter() {
        // Sends code 2001 to window.systemEvent, where AndroidToJsASPageQuit sends 2000.
        if (agentWebUtil != null)
            agentWebUtil.quickCallJs("window.systemEvent", "{'which': " + 2001 + ", 'keyCode': " + 2001 + "}");//发送手机按键事件到H5界面
        if (eWebView != null)
            eWebView.pageEnter();
    }

    public void AndroidToJsASPageQuit() {
        if (agentWebUtil != null)
            agentWebUtil.quickCallJs("window.systemEvent", "{'which': " + 2000 + ", 'keyCode': " + 2000 + "}");//进入处于休眠状态
        if (eWebView != null)
            eWebView.pageLeave();
    }

    public void onBackKey() {
        // This needs onCreateView to have run, because eWebView is not null-checked here.
        eWebView.onBackKey();
    }

}
