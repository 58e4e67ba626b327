/*
 * An ERTCPlayerView that hosts one KanJiaBaoMediaControllerInterface overlay: setMediaController
 * swaps in the view the controller builds and shows it, and taps toggle its visibility.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.call;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.KanJiaBaoMediaControllerInterface;
import com.norrebex.rtc.ERTCPlayerView;

/**
 * The call's remote video (an ERTCPlayerView for ERTCMedia.setPlayerView) with a controller laid
 * over it; a tap shows or hides the controller.
 */
public class ERTCPlayerControllerPlayView extends ERTCPlayerView {

    private KanJiaBaoMediaControllerInterface mMediaController;

    public ERTCPlayerControllerPlayView(Context context) {
        super(context);
    }

    public ERTCPlayerControllerPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ERTCPlayerControllerPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaController(KanJiaBaoMediaControllerInterface controller) {
        // The previous overlay's root is removed first, so repeated calls leave only one overlay
        // on the player.
        if (mMediaController != null && mMediaController.getRootView() != null) {
            removeView(mMediaController.getRootView());
        }
        mMediaController = controller;
        // The controller builds its view against this player and it fills the whole player; show
        // is called after addView because the controller's show acts on that built root.
        addView(controller.makeControllerView(this), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        controller.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP toggles the overlay, so a tap acts once. Returning true for every event
        // keeps the gesture coming to this view, and touches are consumed even with no controller
        // set.
        if (event.getAction() == MotionEvent.ACTION_UP && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return true;
    }
}
