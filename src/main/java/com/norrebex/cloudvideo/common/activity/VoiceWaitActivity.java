/*
 * Shows a waiting screen and closes it automatically after five seconds. onCreate picks the
 * layout, then creates and starts a CountDownTimer whose onFinish finishes the activity. onDestroy
 * cancels the timer so it cannot fire after the screen has ended.
 */
package com.norrebex.cloudvideo.common.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.PackageConfig;

public class VoiceWaitActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean VERSION = new PackageConfig(MainApp.mPackageNanme).getPackageInVersion();
        if (VERSION) {
            setContentView(R.layout.sc_activity_voice_wait);
        } else {
            setContentView(R.layout.activity_voice_wait);
        }
        initTimer();
        timer.start();

    }

    private CountDownTimer timer;

    private void initTimer() {
        // The timer runs 5000 ms with one-second ticks. The ticks do nothing; only onFinish acts.
        timer = new CountDownTimer(5 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is always set in onCreate, so it is non-null here.
        timer.cancel();
    }

    @Override
    public void onClick(View view) {

    }

    public void MyOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
