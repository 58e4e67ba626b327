/*
 * Opens the "#/my-area" route of the H5 base address in the SCSecWebActivity web screen.
 */
package com.norrebex.cloudvideo.common.sc;

import android.os.Bundle;

import com.norrebex.cloudvideo.app.MainApp;

/**
 * 我的区域：门户的区域页面。
 */
public class SCMyAreaActivity extends SCSecWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which reads "securl" to load the page.
        getIntent().putExtra("securl", MainApp.mDEFAULT_H5URL_ADDRESS + "#/my-area");
        super.onCreate(savedInstanceState);
    }
}
