/*
 * Reads the device position from Android's LocationManager, preferring GPS over the network
 * provider, and keeps listening for updates. isLocationEnabled must run first, because it is what
 * fetches the LocationManager into the shared field. requestLocation then subscribes to a provider
 * and returns the last known fix as latitude and longitude strings. resumeLocation subscribes
 * again to the chosen provider at a slower rate, and stopLocation removes the single shared
 * listener. lastLocation and provider are shared by these methods and the listener, which also
 * passes each update to the callback field when it is set.
 */
package com.dorlelor.utils.file;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * 定位工具类
 */

public class LocationHelper {

    /**
     * Kept as passed to the first getInstance call for the singleton's whole life.
     */
    private  Context context;
    private LocationManager locationManager;
    private Location lastLocation;
    private String provider; //位置提供器
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LocationHelper instance;
    private LocationCallback callback;

    private LocationHelper(Context context) {
        this.context = context;
    }

    public static LocationHelper getInstance(Context context) {
        // The lock is taken only while no instance exists yet; later context arguments are
        // ignored.
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public boolean isLocationEnabled() {
        // Reassigned on every call; requestLocation and stopLocation depend on it having been set
        // here.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //检查权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Reached only when both fine and coarse permission are missing; either one alone is
            // enough to go on.
            return false;
        } else {
            boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // True when either provider is switched on, even if the other one is off.
            if (isGpsEnabled || isNetworkEnabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开始定位
     */
    public String[] requestLocation() {
        // Index 0 holds the latitude and index 1 the longitude, so a fix at 31.2, 121.5 returns
        // {"31.2", "121.5"}.
        String[] location = new String[2];
        //优先GPS
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // GPS is chosen whenever it is enabled. Updates are asked for every 1000 ms with no
            // minimum distance. Location permission must be granted, so call this only after
            // isLocationEnabled returned true.
            provider = LocationManager.GPS_PROVIDER;
            //① 监听数据的来源提供者   单位毫秒 单位米 监听器
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
            //② 获取最后一次的位置
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            LogUtil.info("tag", "根据GPS 进行定位");
        } else {
            provider = LocationManager.NETWORK_PROVIDER;
            //① 监听数据的来源提供者   单位毫秒 单位米 监听器
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            //② 获取最后一次的位置
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            LogUtil.info("tag", "根据网络 进行定位");
        }
        //  有可能位置为null
        if (lastLocation != null) {
            //不为空,显示地理位置经纬度
            double latitude = lastLocation.getLatitude();//纬度
            double longitude = lastLocation.getLongitude();//经度
            // The log prints longitude first, while the array stores latitude first.
            LogUtil.info("tag", "定位数据  经度:" + longitude + "  纬度:" + latitude);
            location[0] = String.valueOf(latitude);
            location[1] = String.valueOf(longitude);
        } else {
            //切换到另一个位置提供器
            if (provider == LocationManager.NETWORK_PROVIDER && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Reached when the network provider gave no last fix and GPS is on. provider only
                // ever holds the same LocationManager constants, so the == comparison matches.
                provider = LocationManager.GPS_PROVIDER;
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                LogUtil.info("tag", "2根据GPS 进行定位");
            } else if (provider == LocationManager.GPS_PROVIDER && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                LogUtil.info("tag", "2根据网络 进行定位");
            }
            // Example: GPS is on but has no last fix and the network is on, so the code switches
            // to network and reads its fix. If GPS was off, the network was used first and the
            // switch is skipped, giving "".
            if (lastLocation != null) {
                //不为空,显示地理位置经纬度
                double latitude = lastLocation.getLatitude();//纬度
                double longitude = lastLocation.getLongitude();//经度
                LogUtil.info("tag", "2定位数据  经度:" + longitude + "  纬度:" + latitude);
                location[0] = String.valueOf(latitude);
                location[1] = String.valueOf(longitude);
            } else {
                // Empty strings mean no fix is known yet; later fixes arrive only through the
                // listener.
                location[0] = "";
                location[1] = "";
            }
        }
        return location;
    }

    public void resumeLocation() {
        // isLocationEnabled fetches the manager again and checks permission before anything is
        // resubscribed.
        if (isLocationEnabled()) {
            // provider stays null until requestLocation has run, so resuming before the first
            // request does nothing.
            if (locationManager != null && provider != null) {
                LogUtil.info("tag", "onResume 定位 instance:" + instance);
                // The resumed subscription is slower: every 3000 ms or after 1 m of movement.
                locationManager.requestLocationUpdates(provider, 3000, 1, locationListener);//要求位置监听
            }
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (locationManager != null) {
            // removeUpdates drops every registration of this listener, on every provider it was
            // registered with.
            locationManager.removeUpdates(locationListener);
        }
    }


    /**
     * One listener instance is shared by all subscriptions, so a single removeUpdates call can
     * stop them all.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            LogUtil.info("tag", "定位数据  onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String s) {
            LogUtil.info("tag", "定位数据  onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String s) {
            LogUtil.info("tag", "定位数据  onProviderDisabled");
        }

        //监听位置发生变化
        @Override
        public void onLocationChanged(Location location) {
            // Each update replaces the stored location before the callback is told about it.
            lastLocation = location;
            if (location != null) {
                float accuracy = location.getAccuracy();//获取精确位置
                double latitude = location.getLatitude();//获取纬度
                LogUtil.info("tag", "定位数据onLocationChanged  经度:" + location.getLongitude() + "  纬度:" + latitude);
            }
            // Updates arrive on the looper of the thread that called requestLocationUpdates.
            if (callback != null) {
                callback.onLocationResult(location);
            }
        }

    };



    /**
     * 定位结果回调 原因：异步定位
     */
    public interface LocationCallback {
        /**
         * Receives each location the listener gets from the system.
         */
        void onLocationResult(Location location);
    }




}
