/*
 * Keeps the latest device position, taken from the platform LocationManager's GPS and network
 * providers, in static fields read through getLastLocation(). onCreate seeds it with each
 * provider's last known fix and subscribes the listener to both. Every fix goes through update(),
 * which drops fixes older than the one held and copies latitude and longitude into a BDLocation.
 * onDestroy unsubscribes, and onBind returns null.
 */
package com.dorbelia.tma.yygoods.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.baidu.location.BDLocation;

/**
 * 定位服务: 用系统 LocationManager(GPS 和网络)定位, 最近一次的位置保存在 getLastLocation()
 */
public class LocationService extends Service {
    /**
     * The loop in onCreate visits GPS first, so a network fix that is not older replaces GPS's
     * seed.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    /**
     * Static, so the value outlives the service instance and is shared process-wide. lastTime is
     * the fix time of this location.
     */
    private static BDLocation lastLocation;
    private static long lastTime;

    private LocationManager locationManager;
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            update(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** 最近一次定位, 还没有时为 null */
    public static BDLocation getLastLocation() {
        return lastLocation;
    }

    private static synchronized void update(Location location) {
        // For example, with a fix held at time 1000, a fix stamped 900 is dropped, while 1000 or
        // later replaces it. The first fix is always taken.
        if (location == null || (lastLocation != null && location.getTime() < lastTime)) {
            return;
        }
        // Only latitude and longitude are copied; the BDLocation's other values keep their
        // defaults.
        BDLocation bd = new BDLocation();
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        lastLocation = bd;
        lastTime = location.getTime();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Each provider has its own try, so a failure with one still lets the other be seeded and
        // subscribed.
        for (String provider : PROVIDERS) {
            try {
                update(locationManager.getLastKnownLocation(provider));
                // Updates are asked for no more often than every 60000 ms and only after 10 m of
                // movement.
                locationManager.requestLocationUpdates(provider, 60000, 10, listener);
            } catch (SecurityException e) {
                // 没有定位权限
            } catch (IllegalArgumentException e) {
                // 设备没有该定位方式
            }
        }
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Stops delivery to the listener, which otherwise would keep updating the static
            // fields.
            locationManager.removeUpdates(listener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
