/*
 * Opens the smart-home web page by appending the "#/intelligent-home" route to the shared H5 base
 * address held in MainApp.
 */
package com.norrebex.cloudvideo.common.fragment.zhongyuan;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.WebPageFragment;

/**
 * 功能：智能家居
 */
public class IntelligentHomeFragment extends WebPageFragment {
    @Override
    protected int layoutId() {
        return R.layout.fragment_web_page;
    }

    @Override
    protected String pageUrl() {
        return MainApp.mDEFAULT_H5URL_ADDRESS + "#/intelligent-home";
    }

    @Override
    protected String pageTitle() {
        return "智能家居";
    }

    @Override
    protected String pageName() {
        return "IntelligentHome";
    }
}
