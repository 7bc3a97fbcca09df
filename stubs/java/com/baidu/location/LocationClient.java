// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served). It takes
// the fix from the platform's LocationManager (GPS and network providers) and the place names from
// the platform's Geocoder, converts the coordinates to the asked coordinate type, and hands one
// BDLocation per start() to the listeners on the main thread. Location off or not permitted gives
// TypeCriteriaException; a place the Geocoder cannot name gives TypeServerError.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the fix with the platform's LocationManager and names the place with the platform's
 * Geocoder, where the Baidu SDK locates and names places through its own service.
 */
public class LocationClient {

    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationManager.removeUpdates(this);
            deliver(toBDLocation(location));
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

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(app, Locale.CHINA);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Locates once: the newest known fix, else the next one a provider reports. */
    public void start() {
        started = true;
        List<String> providers = new ArrayList<>();
        if (option.openGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            if (providers.isEmpty()) {
                deliver(failure(BDLocation.TypeCriteriaException));
                return;
            }
            Location newest = null;
            for (String provider : providers) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                    newest = known;
                }
            }
            if (newest != null) {
                deliver(toBDLocation(newest));
                return;
            }
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, 0, 0, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            deliver(failure(BDLocation.TypeCriteriaException));
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(platformListener);
    }

    private BDLocation toBDLocation(Location fix) {
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 5);
        } catch (Exception e) {
            addresses = null;
        }
        if (addresses == null || addresses.isEmpty()) {
            return failure(BDLocation.TypeServerError);
        }
        BDLocation location = new BDLocation();
        location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        double[] coords = "gcj02".equals(option.coorType)
                ? wgsToGcj(fix.getLatitude(), fix.getLongitude())
                : new double[]{fix.getLatitude(), fix.getLongitude()};
        location.latitude = coords[0];
        location.longitude = coords[1];
        Address first = addresses.get(0);
        location.city = first.getLocality() != null ? first.getLocality() : first.getAdminArea();
        if (option.needPoiList) {
            for (Address address : addresses) {
                if (address.getFeatureName() != null) {
                    // The POI id here is only the list index and the rank is always 1, where the
                    // SDK gives the ids and ranks from its own POI data.
                    location.poiList.add(new Poi(String.valueOf(location.poiList.size()), address.getFeatureName(), 1));
                }
            }
        }
        if (option.needLocationDescribe && first.getFeatureName() != null) {
            location.locationDescribe = "在" + first.getFeatureName() + "附近";
        }
        return location;
    }

    private BDLocation failure(int type) {
        BDLocation location = new BDLocation();
        location.locType = type;
        return location;
    }

    private void deliver(final BDLocation location) {
        handler.post(() -> {
            if (!started) {
                return;
            }
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    // WGS-84 to GCJ-02, the published offset formula of the Chinese national datum (unchanged
    // outside China).
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    static double[] wgsToGcj(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lon};
        }
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }
}
