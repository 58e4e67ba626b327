/*
 * Full-screen player screen: onCreate reads the url, title and session extras and passes title and
 * session to a KanJiaBaoMediaControllerView. It attaches that controller to the player view and
 * starts playback through the controller. onDestroy stops the controller, then stops and releases
 * the player.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.os.Bundle;
import android.view.WindowManager;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.EvmControllerPlayerViewB;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.KanJiaBaoMediaControllerView;

/**
 * 视频播放（告警回看等）：播放 extra "url"，标题 "title"；带 "session" 时为摄像头回看会话，由控制器保活和停止。
 */
public class VideoPlayerActivity extends BaseActivity {
    private EvmControllerPlayerViewB playerView;
    private KanJiaBaoMediaControllerView mediaControllerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen plus keep-screen-on, so the display neither shows the status bar nor dims
        // while a clip plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_kanjiabao_video_player);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String session = getIntent().getStringExtra("session");

        playerView = (EvmControllerPlayerViewB) findViewById(R.id.videoPlayerViewID);
        // The controller is attached with setMediaController before startPlay, so the player view
        // hosts its overlay by the time playback begins.
        mediaControllerView = new KanJiaBaoMediaControllerView(this, title, session);
        playerView.setMediaController(mediaControllerView);
        mediaControllerView.startPlay(url);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in a fixed order before super.onDestroy: the controller is stopped first,
        // then the player, and the player is released last.
        mediaControllerView.stop();
        playerView.stopPlay();
        playerView.release();
        super.onDestroy();
    }
}
