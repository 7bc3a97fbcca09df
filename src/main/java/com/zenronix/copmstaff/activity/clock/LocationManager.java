/*
 * Wraps an AMapLocationClient for a single high-accuracy fix. Call setaMapLocationListener, then
 * initLocation, then startLocation; destroyLocation stops and releases the client, after which
 * startLocation does nothing until initLocation runs again.
 */
package com.zenronix.copmstaff.activity.clock;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：单次高精度定位，结果交给 setaMapLocationListener 设置的监听。
 */
public class LocationManager {

    private final Context context;
    private AMapLocationClient locationClient;
    private AMapLocationListener aMapLocationListener;

    public LocationManager(Context context) {
        // Keeping the application context means the client built from it does not hold on to the
        // Activity that created this manager.
        this.context = context.getApplicationContext();
    }

    public void setaMapLocationListener(AMapLocationListener aMapLocationListener) {
        this.aMapLocationListener = aMapLocationListener;
    }

    /**
     * 初始化定位。AMapLocationClient refuses to start (throws) until the privacy consent is reported.
     */
    public void initLocation() throws Exception {
        // The listener is handed over in this method, so one set after initLocation never reaches
        // the client.
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With once-location on, the client delivers one result per startLocation and then stops.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(aMapLocationListener);
    }

    public void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public void destroyLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Clearing the field turns repeated destroyLocation calls and later startLocation
            // calls into no-ops.
            locationClient = null;
        }
    }
}
