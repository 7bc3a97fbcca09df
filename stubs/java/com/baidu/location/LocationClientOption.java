// Stand-in for the Baidu location SDK (not served): the options a LocationClient honours.
package com.baidu.location;

public class LocationClientOption {

    String coorType = "gcj02";
    boolean openGps;
    boolean needLocationDescribe;
    boolean needPoiList;

    /** "gcj02" or "wgs84" (the platform's own). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.needLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        this.needPoiList = need;
    }
}
