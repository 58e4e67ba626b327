/*
 * A variant of EvmControllerPlayerViewA that keeps all of its touch, zoom, placeholder and
 * controller behaviour but builds its content from a different layout. Its initView looks up the
 * same view ids except the close button, which it does not wire up.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

/**
 * 基于sdk的 EvmPlayerView修改
 */

public class EvmControllerPlayerViewB extends EvmControllerPlayerViewA {

    public EvmControllerPlayerViewB(Context context) {
        this(context, null);
    }

    public EvmControllerPlayerViewB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvmControllerPlayerViewB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * init
     */
    public void initView() {

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Added through the parent's one-argument addView, so the controller touch wiring re-runs
        // here too.
        addView(li.inflate(R.layout.kanjibao_play_b, null));

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        progressBar = findViewById(R.id.PlayViewProgressBar);
        liveVideoOutlineViewID = (ImageView) findViewById(R.id.liveVideoOutlineViewID);
        liveVideoErrorBgViewID = (ImageView) findViewById(R.id.liveVideoErrorBgViewID);
        tv_zoom = (TextView) findViewById(R.id.tv_zoom);
        tv_zoom.setVisibility(View.INVISIBLE);
        tv_zoom.bringToFront();

        surfaceView.getHolder().addCallback(this);


    }


}
