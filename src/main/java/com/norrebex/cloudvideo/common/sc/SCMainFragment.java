/*
 * Home tab: a WebPageFragment that loads the "#/home" route of the MainApp H5 base address, with
 * page name "Main" like the other tab fragments.
 */
package com.norrebex.cloudvideo.common.sc;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.base.WebPageFragment;

/**
 * 功能：首页
 */
public class SCMainFragment extends WebPageFragment {
    @Override
    protected String pageUrl() {
        return MainApp.mDEFAULT_H5URL_ADDRESS + "#/home";
    }

    @Override
    protected String pageTitle() {
        return "首页";
    }

    @Override
    protected String pageName() {
        return "Main";
    }
}
