/*
 * Shows a management-center web page inside the activity and picks one of two web containers by
 * the running application package name. On create it may ask for storage and audio permissions,
 * sizes a status-bar spacer, then either wraps a container view in an AgentWebUtil or shows the
 * EWebView. In the EWebView case it attaches a JavaScript bridge named "cloudVideo" and loads the
 * address from OpenUrl. Resume and pause go to whichever container exists, and destroy goes only
 * to the AgentWebUtil.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.EWebView;

/**
 * 功能：管理中心
 */
public class ManagerCenterActivity extends BaseActivity {
    /**
     * Created only for one package name, so it stays null otherwise; each lifecycle method checks
     * it before forwarding.
     */
    AgentWebUtil agentWebUtil;
    /**
     * Bound only in the non-AgentWebUtil branch, so it is null for the one package that uses
     * AgentWebUtil.
     */
    public EWebView eWebView;

    public void showConfirmAppPermissions()
    {
        // Only write-storage access is checked, so if it is already granted nothing is requested,
        // even when audio access is missing.
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(checkPermission != PackageManager.PERMISSION_GRANTED)
        {
            // This check returns false both before the first request and after a permanent denial,
            // and in both cases all three permissions are requested with request code 1; when it
            // returns true nothing happens.
            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String[] per = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(this, per, 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resize mode shrinks the web content when the keyboard opens, and the hidden state keeps
        // the keyboard closed when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agent_web_layout);

        showConfirmAppPermissions();

        // The spacer gets half the status bar height, so a 48-pixel status bar gives a 24-pixel
        // spacer.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,this.getStatusBarHeight() / 2));

        // OpenUrl has a branch for this same package, but that branch is never used here because
        // this path passes the base address straight to AgentWebUtil.
        if ("com.norrebex.cloudvideo.baoding".equals(MainApp.mPackageNanme))
        {
            agentWebUtil = new AgentWebUtil(this,(ViewGroup)findViewById(R.id.managerCenterAgentWebViewID),MainApp.mDEFAULT_H5URL_ADDRESS);
        }
        else
        {
            this.eWebView = (EWebView) findViewById(R.id.eWebView);
            this.eWebView.setVisibility(View.VISIBLE);
            this.eWebView.setActivity(this);
            this.eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(this), "cloudVideo");
            this.eWebView.loadPage(OpenUrl(), "www");
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    //创建要加载的URL地址
    private String OpenUrl()
    {
        // Maps the package name to a page: a bundled asset, the base address unchanged, or the
        // base address plus a hash route, with "#/manager-center" as the default route.
        if("com.norrebex.cloudvideo.shanxi".equals(MainApp.mPackageNanme))
        {
            return "file:///android_asset/medium/index.html";
        }
        else if("com.norrebex.cloudvideo.huailai.jiandang".equals(MainApp.mPackageNanme))
        {
            return MainApp.mDEFAULT_H5URL_ADDRESS + "/#./belonged-area-center";
        }
        else if("com.norrebex.cloudvideo.xingcun.jialing.jz".equals(MainApp.mPackageNanme))
        {
            return MainApp.mDEFAULT_H5URL_ADDRESS;
        }
        else if ("com.norrebex.cloudvideo.baoding".equals(MainApp.mPackageNanme))
        {
            return MainApp.mDEFAULT_H5URL_ADDRESS;
        }
        else
        {
            return MainApp.mDEFAULT_H5URL_ADDRESS + "#/manager-center";
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (agentWebUtil!=null)
        {
            agentWebUtil.onResume();
        }

        if (this.eWebView != null) {
            // The class name is passed so the web view can tell which screen is resuming; onPause
            // passes it the same way.
            this.eWebView.onResume(getClass().getName());
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (agentWebUtil!=null)
        {
            agentWebUtil.onPause();
        }

        if (this.eWebView != null) {
            this.eWebView.onPause(getClass().getName());
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (agentWebUtil!=null)
        {
            agentWebUtil.onDestroy();
        }
    }
}
