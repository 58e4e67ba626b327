/*
 * Fetches one location and reports it through LocationCallBack. It picks GPS when enabled,
 * otherwise the network provider. If that provider has a last known fix, it is returned at once;
 * otherwise one fresh update is requested and delivered on the main looper. Each early failure
 * reports onFail with a message.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 获取当前位置：先用最近一次的定位，没有时请求一次新的定位（GPS 优先，其次网络）。
 */
public class LocationUtil {

    public interface LocationCallBack {
        void onSuccess(Location location);

        void onFail(String error);
    }

    /**
     * Results come on the main thread. Without a location permission or an enabled provider,
     * onFail is called at once.
     */
    public static void getCurrentLocation(Context context, final LocationCallBack callBack) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            callBack.onFail("无法获取定位服务");
            return;
        }
        String provider;
        // GPS is tried first; the network provider is used only when GPS is off.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            callBack.onFail("定位服务未开启");
            return;
        }
        try {
            // The cached fix is returned as is, with no check of its age or accuracy.
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                callBack.onSuccess(last);
                return;
            }
            // requestSingleUpdate removes the listener after the first fix, so nothing has to
            // unregister it.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callBack.onSuccess(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                // Reached if the chosen provider is switched off while the request is still
                // waiting.
                @Override
                public void onProviderDisabled(String provider) {
                    callBack.onFail("定位服务已关闭");
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            callBack.onFail("没有定位权限");
        }
    }
}
