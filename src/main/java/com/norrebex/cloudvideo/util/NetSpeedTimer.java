/*
 * Runs a java.util.Timer that waits delayTime, then every periodTime milliseconds asks NetSpeed
 * for this app's download rate and posts the text to the given Handler. The setters affect only
 * the next startSpeedTimer call. The NetSpeed object keeps its last reading between ticks, so a
 * fresh one makes the first tick report 0.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时测网速：每个周期把速度文本（如 "100.0 kb/s"）以 what = NET_SPEED_TIMER_DEFAULT 发给 handler。
 */
public class NetSpeedTimer {
    /**
     * Lets the handler tell these messages apart from others it receives.
     */
    public static final int NET_SPEED_TIMER_DEFAULT = 101010;

    private long delayTime = 1000;
    private long periodTime = 1000;
    private NetSpeed netSpeed;
    private Handler mHandler;
    private Context mContext;
    private Timer mSpeedTimer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        this.mContext = context;
        this.netSpeed = netSpeed;
        this.mHandler = handler;
    }

    public NetSpeedTimer setDelayTime(long delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long periodTime) {
        this.periodTime = periodTime;
        return this;
    }

    /**
     * A second start replaces the running timer.
     */
    public void startSpeedTimer() {
        stopSpeedTimer();
        // The app's own uid restricts the byte count to this app's traffic.
        final int uid = mContext.getApplicationInfo().uid;
        mSpeedTimer = new Timer();
        mSpeedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread; sending through the handler moves the
                // text to the handler's thread.
                Message msg = mHandler.obtainMessage();
                msg.what = NET_SPEED_TIMER_DEFAULT;
                msg.obj = netSpeed.getNetSpeed(uid);
                mHandler.sendMessage(msg);
            }
        }, delayTime, periodTime);
    }

    public void stopSpeedTimer() {
        if (mSpeedTimer != null) {
            // cancel stops future ticks; a tick already running may still post one last message.
            mSpeedTimer.cancel();
            mSpeedTimer = null;
        }
    }
}
