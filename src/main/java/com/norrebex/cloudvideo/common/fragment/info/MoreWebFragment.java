/*
 * Hosts an EWebView that loads a bundled asset page and gives that page a
 * CloudVideoJavascriptInterface under the name cloudVideo. Loading goes through a worker thread
 * that posts to a Handler, so loadPage and initWebView run on the Handler's thread; a REFRESH_WEB
 * event repeats the same path. EventBus events, delivered on the main thread, also pass scan
 * results into the page by calling its funFromjs function with text escaped by toJsStringContent.
 * The EventBus subscription starts in onCreateView and ends in onDestroy.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseWebViewFragment;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.EWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreWebFragment extends BaseWebViewFragment {

    private Activity mActivity;
    private View view;
    public EWebView eWebView;
    public final int SCANNIN_GREQUEST_CODE = 61441;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.fragment_third, container, false);
        eWebView = (EWebView) view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");
        // Loading is posted back through handler rather than done on the worker thread, since the
        // web view is driven from the Handler's thread.
        new Thread(new MyThread()).start();
        // Registration here is matched by unregister in onDestroy. onCreateView can run again
        // before destroy, so registration is skipped while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateView, so that events no longer reach a
        // destroyed view.
        EventBus.getDefault().unregister(this);
    }

    public class MyThread implements Runnable {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            // The handler casts obj to Integer, so this value must stay boxed as an Integer.
            msg.obj = 0;
            handler.sendMessage(msg);
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int retcode = (Integer)msg.obj;
            eWebView.loadPage("file:///android_asset/www/index.html", "更多");
            // Runs after loadPage each time the page loads, including on every REFRESH_WEB
            // refresh.
            initWebView(eWebView, "HealthWalk");
        }
    };

    public void onBackKey() {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        // Only MSG_SCAN_HEALTHWALK and REFRESH_WEB are acted on; other message ids are ignored.
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MSG_SCAN_HEALTHWALK){
            String str = "";
            str += "扫描结果：";
            str +=(String) msg.getData();
            eWebView.loadPage("javascript:funFromjs('"+toJsStringContent(str)+"')", "test");
        }else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESH_WEB){
            new Thread(new MyThread()).start();
        }

    }

    private static String toJsStringContent(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                // Left-pads short hex with zeros; for example, a space gives "20", which is
                // written as 0020.
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}
