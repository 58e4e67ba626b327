/*
 * Opens the home-school web page by appending the "#/home-school" route to the shared H5 base
 * address held in MainApp.
 */
package com.norrebex.cloudvideo.common.fragment.school;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.WebPageFragment;

/**
 * 功能：家校互动
 */
public class HomeSchoolFragment extends WebPageFragment {
    @Override
    protected int layoutId() {
        return R.layout.fragment_web_page;
    }

    @Override
    protected String pageUrl() {
        return MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-school";
    }

    @Override
    protected String pageTitle() {
        return "家校";
    }

    @Override
    protected String pageName() {
        return "HomeSchool";
    }
}
