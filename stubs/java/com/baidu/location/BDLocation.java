// Stand-in for the Baidu location SDK (com.baidu.location, not served): one located fix with the
// place names that LocationClient found for it. Holds what the app reads: coordinates, city,
// location description, POI list and the result type.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType;
    double latitude;
    double longitude;
    String city;
    String locationDescribe;
    List<Poi> poiList = new ArrayList<>();

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
