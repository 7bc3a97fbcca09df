/*
 * Shared singleton wrapping Baidu's LocationClient. getLocation stores the caller's callback,
 * builds and configures the client on first use, and starts it. Each fix reaches one listener,
 * which passes GPS or network fixes to the callback and reports every other result, null included,
 * as an error. stopLocation stops and drops both the client and the callback, so the next
 * getLocation builds a fresh client.
 */
package com.zenronix.copmstaff.activity.clock;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenronix.copmstaff.util.LogUtils;

/**
 * 百度定位：每次 getLocation 定位一次，坐标为 gcj02（调用方再转为 WGS-84），带位置描述和周边 POI。
 * The result comes on the main thread.
 */
public class BaiduLocationUtils {

    private static BaiduLocationUtils instance;

    private LocationClient locationClient;
    /**
     * Only the latest caller's callback is kept; a second getLocation before a result arrives
     * replaces the first one.
     */
    private CallBackBDLocation callBackBDLocation;

    private final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A result that arrives after stopLocation is dropped.
            if (callBackBDLocation == null) {
                return;
            }
            // A null location maps to type 0, which matches neither accepted type, so it goes to
            // error().
            int type = location == null ? 0 : location.getLocType();
            if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                callBackBDLocation.call(location);
            } else {
                LogUtils.d("百度定位失败：", String.valueOf(type));
                callBackBDLocation.error();
            }
        }
    };

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized BaiduLocationUtils getInstance() {
        if (instance == null) {
            instance = new BaiduLocationUtils();
        }
        return instance;
    }

    public void getLocation(Context context, CallBackBDLocation callBackBDLocation) {
        this.callBackBDLocation = callBackBDLocation;
        if (locationClient == null) {
            // Uses the application context, so the client does not hold on to the calling
            // activity.
            locationClient = new LocationClient(context.getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("gcj02");
            option.setOpenGps(true);
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            locationClient.setLocOption(option);
            // Registered once per client; because stopLocation nulls the client, a new client gets
            // the listener again.
            locationClient.registerLocationListener(listener);
        }
        locationClient.start();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        callBackBDLocation = null;
    }

    public interface CallBackBDLocation {
        void call(BDLocation location);

        void error();
    }
}
