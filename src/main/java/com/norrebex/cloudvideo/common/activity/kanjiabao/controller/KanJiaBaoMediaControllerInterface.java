/*
 * Contract for a pluggable controller: EvmControllerPlayerViewA builds its view, reads its root,
 * and shows it, hides it or asks for a delayed show.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.controller;

import android.view.View;

import com.norrebex.util.view.EvmPlayerView;

public interface KanJiaBaoMediaControllerInterface {

    View makeControllerView(EvmPlayerView playerView);

    View getRootView();

    boolean isShowing();

    void hide();

    void show();

    void delayedShow();
}
