/*
 * Builds an overlay in code: a call-ID label at the top left and a red hang-up button at the
 * bottom. show makes it visible and schedules mFadeOut on the root after sDefaultTimeout; hide
 * cancels that; delayedShow restarts the countdown. setValue can run on any thread and refreshes
 * the label on the UI thread. hangUp stops the call off the main thread, then finishes the
 * activity. The show and hide methods do nothing until makeControllerView has set mRootView.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.call;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.KanJiaBaoMediaControllerInterface;
import com.norrebex.rtc.ERTCCommand;
import com.norrebex.util.view.EvmPlayerView;

/**
 * Controller over a video call: shows the call's serial number and hangs up (stops the call and
 * closes the screen). It hides itself a few seconds after it is shown.
 */
public class ERTCPlayerControllerView implements KanJiaBaoMediaControllerInterface {

    /**
     * Delay in milliseconds before the overlay hides itself after show or delayedShow.
     */
    private static final int sDefaultTimeout = 4000;

    private Activity mContext;
    /**
     * May be null: the label is then empty and hangUp sends no stop request.
     */
    private String videoCallSerialNumber;
    private View mRootView;
    /**
     * Null until makeControllerView runs, so updateSerialView does nothing before then; the stored
     * serial is applied when the view is built.
     */
    private TextView mSerialView;

    public ERTCPlayerControllerView(Activity activity, String videoCallSerialNumber) {
        mContext = activity;
        this.videoCallSerialNumber = videoCallSerialNumber;
    }

    /**
     * Sets the call's serial number; may be called from any thread.
     */
    public void setValue(final String videoCallSerialNumber) {
        // Stored before posting, so the UI runnable and any later hangUp read the new value.
        this.videoCallSerialNumber = videoCallSerialNumber;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSerialView();
            }
        });
    }

    private void updateSerialView() {
        if (mSerialView != null) {
            // A null serial clears the label; for example, "123" is shown as "通话ID：123".
            mSerialView.setText(videoCallSerialNumber == null ? "" : "通话ID：" + videoCallSerialNumber);
        }
    }

    @Override
    public View makeControllerView(EvmPlayerView playerView) {
        FrameLayout root = new FrameLayout(mContext);
        mSerialView = new TextView(mContext);
        mSerialView.setTextColor(Color.WHITE);
        mSerialView.setPadding(20, 20, 20, 20);
        root.addView(mSerialView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        Button hangUp = new Button(mContext);
        hangUp.setText("挂断");
        hangUp.setTextColor(Color.WHITE);
        hangUp.setBackgroundColor(Color.RED);
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = 60;
        root.addView(hangUp, params);
        mRootView = root;
        // Fills the label with any serial that was set before the view existed.
        updateSerialView();
        return mRootView;
    }

    private void hangUp() {
        // The serial is copied before the thread starts, so a later setValue cannot change which
        // call is stopped.
        final String serialNumber = videoCallSerialNumber;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty serial skips the stop request, but the screen still closes.
                if (serialNumber != null && serialNumber.length() > 0) {
                    ERTCCommand.getInstance().mobile.videoCall.stopVideoCall(serialNumber);
                }
                // finish runs on the UI thread and only after the stop request has returned.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContext.finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public boolean isShowing() {
        // The INVISIBLE state set by hide counts as not showing, so the next tap shows the overlay
        // again.
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        if (mRootView != null) {
            mRootView.setVisibility(View.INVISIBLE);
            // Cancels the pending fade-out, so a later show starts a fresh countdown instead of an
            // old one.
            mRootView.removeCallbacks(mFadeOut);
        }
    }

    @Override
    public void show() {
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
            delayedShow();
        }
    }

    @Override
    public void delayedShow() {
        if (mRootView != null) {
            // Removing first keeps a single pending fade-out, so each call moves the hide to 4000
            // ms from now.
            mRootView.removeCallbacks(mFadeOut);
            mRootView.postDelayed(mFadeOut, sDefaultTimeout);
        }
    }

    /**
     * Created with the instance, so it is the same Runnable object that removeCallbacks cancels.
     */
    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
}
