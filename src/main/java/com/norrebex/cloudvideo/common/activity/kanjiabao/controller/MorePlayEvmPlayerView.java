/*
 * Extends EvmPlayerView with its own layout that adds a placeholder image and an error background
 * over the video surface. initView inflates that layout, binds the inherited root, surface and
 * progress fields, hides the error image and registers this view for surface callbacks. The
 * placeholder appears through setOutlineVisibleBg and is hidden either when the player reports
 * prepared or through setOutlineGoneBg.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.util.view.EvmPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MorePlayEvmPlayerView extends EvmPlayerView{
    //视频占位背景
    private ImageView liveVideoOutlineViewID;
    //视频播发错误视图的背景
    private ImageView liveVideoErrorBgViewID;

    public MorePlayEvmPlayerView(Context context) {
        super(context);
    }

    public MorePlayEvmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MorePlayEvmPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(inflater.inflate(R.layout.kanjibao_play_b, null));
        // rootLayout, surfaceView and progressBar are inherited fields and are only set here, so
        // they stay null until initView runs.
        rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);
        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
        progressBar=findViewById(R.id.PlayViewProgressBar);
        liveVideoOutlineViewID=(ImageView)findViewById(R.id.liveVideoOutlineViewID);
        //视频错误背景
        liveVideoErrorBgViewID=(ImageView) findViewById(R.id.liveVideoErrorBgViewID);
        liveVideoErrorBgViewID.setVisibility(GONE);
        // Registering this view lets it receive the surface's create, change and destroy
        // callbacks.
        this.surfaceView.getHolder().addCallback(this);
    }

    public void setOutlineVisibleBg(int imageBgID) {
        liveVideoOutlineViewID.setImageResource(imageBgID);
        liveVideoOutlineViewID.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(final IMediaPlayer player) {
        // Base preparation runs first; both overlays are then hidden so the video shows.
        super.onPrepared(player);
        liveVideoOutlineViewID.setVisibility(View.GONE);
        liveVideoErrorBgViewID.setVisibility(View.GONE);
    }
    //隐藏视频占位背景
    public void setOutlineGoneBg(){
        liveVideoOutlineViewID.setVisibility(GONE);
    }
}
