/*
 * Hosts an EWebView that loads the URL given in extra "securl" and exposes
 * CloudVideoJavascriptInterface to page scripts as "cloudVideo". It forwards resume and pause to
 * the view together with the class name, and lets the back key step through web history before
 * closing.
 */
package com.norrebex.cloudvideo.common.sc;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.EWebView;

/**
 * 网页界面：显示 extra "securl" 给出的页面。
 */
public class SCSecWebActivity extends BaseActivity {
    public EWebView eWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_sec_web);
        String url = getIntent().getStringExtra("securl");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        eWebView = (EWebView) findViewById(R.id.eWebView);
        eWebView.setActivity(this);
        // Registered before loadPage so the first page's scripts can already reach the
        // "cloudVideo" object.
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(this), "cloudVideo");
        eWebView.loadPage(url, "网页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runtime class name is passed, so subclasses such as SCMyAreaActivity report their
        // own name.
        eWebView.onResume(getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        eWebView.onPause(getClass().getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous web page while there is one; only on the first page does it
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && eWebView.canGoBack()) {
            eWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
