package com.norrebex.cloudvideo.common.sc;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.EWebView;

/**
 * 功能：我的区域（全屏网页，选择和申请加入区域）
 */
public class SCMyAreaActivity extends BaseActivity {
    public EWebView eWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web_page);
        eWebView = (EWebView) findViewById(R.id.eWebView);
        eWebView.setActivity(this);
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(this), "cloudVideo");
        eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/my-area", "我的区域");
    }

    @Override
    protected void onResume() {
        super.onResume();
        eWebView.onResume(getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        eWebView.onPause(getClass().getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && eWebView.canGoBack()) {
            eWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
