// Stand-in for AMap's AMapLocationClient (not the real library): reports Android's last known position (GPS, then network) on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final long INTERVAL_MS = 2000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation result = lastKnown();
            if (listener != null) {
                listener.onLocationChanged(result);
            }
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    /**
     * Gives only Android's cached last-known position, GPS before network, and never asks for a
     * fresh fix, unlike AMap's client, which locates the device itself; with nothing cached, every
     * run reports error 2.
     */
    private AMapLocation lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new AMapLocation(1, "无定位服务", 0, 0, 0);
        }
        String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
        int[] types = { AMapLocation.LOCATION_TYPE_GPS, AMapLocation.LOCATION_TYPE_NETWORK };
        for (int i = 0; i < providers.length; i++) {
            Location location;
            try {
                location = manager.getLastKnownLocation(providers[i]);
            } catch (SecurityException e) {
                return new AMapLocation(12, "缺少定位权限", 0, 0, 0);
            } catch (IllegalArgumentException e) {
                location = null; // the device has no such provider
            }
            if (location != null) {
                return new AMapLocation(0, "success", types[i], location.getLatitude(), location.getLongitude());
            }
        }
        return new AMapLocation(2, "暂无位置信息", 0, 0, 0);
    }
}
