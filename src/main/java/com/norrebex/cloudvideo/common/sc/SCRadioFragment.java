/*
 * Radio tab: a WebPageFragment that loads the "#/radio" route of the MainApp H5 base address, with
 * the same page name "Main" as the home tab.
 */
package com.norrebex.cloudvideo.common.sc;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.base.WebPageFragment;

/**
 * 功能：宣传广播
 */
public class SCRadioFragment extends WebPageFragment {
    @Override
    protected String pageUrl() {
        return MainApp.mDEFAULT_H5URL_ADDRESS + "#/radio";
    }

    @Override
    protected String pageTitle() {
        return "宣传广播";
    }

    @Override
    protected String pageName() {
        return "Main";
    }
}
