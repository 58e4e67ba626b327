/*
 * Public-service tab: a WebPageFragment that loads the "#/public-service" route of the MainApp H5
 * base address, with the same page name "Main" as the home tab.
 */
package com.norrebex.cloudvideo.common.sc;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.base.WebPageFragment;

/**
 * 功能：便民服务
 */
public class SCPublicFragment extends WebPageFragment {
    @Override
    protected String pageUrl() {
        return MainApp.mDEFAULT_H5URL_ADDRESS + "#/public-service";
    }

    @Override
    protected String pageTitle() {
        return "便民服务";
    }

    @Override
    protected String pageName() {
        return "Main";
    }
}
