package com.norrebex.cloudvideo.util;

import android.net.TrafficStats;

import java.util.Locale;

/**
 * 网速：按应用 uid 的接收字节数，在两次调用之间算出平均下载速度。
 */
public class NetSpeed {
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * The first call only records a starting point and reports 0. Later calls give the rate
     * since the call before, for example 204800 bytes in 2 s gives "100.0 kb/s".
     */
    public String getNetSpeed(int uid) {
        long nowTotalRxBytes = getTotalRxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();
        long speed = 0;
        if (lastTimeStamp != 0 && nowTimeStamp > lastTimeStamp) {
            // Bytes per second: the byte difference times 1000 over the elapsed milliseconds. For
            // example, 204800 bytes over 2000 ms gives 102400.
            speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp);
        }
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        // A counter that went down, for example after a reset, would give a negative rate, so it
        // is shown as 0.
        if (speed < 0) {
            speed = 0;
        }
        if (speed >= 1024 * 1024) {
            return String.format(Locale.US, "%.1f mb/s", speed / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1f kb/s", speed / 1024f);
    }

    private long getTotalRxBytes(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        // UNSUPPORTED is read as 0 bytes, so such devices always report 0.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}
