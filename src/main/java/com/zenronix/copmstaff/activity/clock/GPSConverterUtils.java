/*
 * Turns a GCJ-02 latitude and longitude into WGS-84. gcjToGps84 skips points outside a fixed
 * bounding box and otherwise subtracts the offset. offset builds two polynomial-plus-sine terms
 * from the distance to 105°E, 35°N and scales them into degrees with the ellipsoid constants A and
 * EE.
 */
package com.zenronix.copmstaff.activity.clock;

/**
 * 坐标转换：高德/百度(gcj02)定位结果转为 WGS-84，后台按 WGS-84 记录打卡坐标。
 */
public class GPSConverterUtils {

    /**
     * A serves as the ellipsoid's semi-major axis and EE as its squared eccentricity in the
     * curvature terms of offset.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * GCJ-02 to WGS-84 by one step back along the offset: the offset at the GCJ-02 point is taken
     * off again. Points outside China carry no offset and come back unchanged.
     */
    public static GPS gcjToGps84(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new GPS(lat, lon);
        }
        double[] offset = offset(lat, lon);
        return new GPS(lat - offset[0], lon - offset[1]);
    }

    private static boolean outOfChina(double lat, double lon) {
        // A rough rectangle rather than the border: lat 60 or lon 140 lies outside and is returned
        // unchanged, while any point inside the box gets the offset.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] offset(double lat, double lon) {
        // Measured from 105°E, 35°N; for example, lat 39.9, lon 116.4 gives x 11.4 and y 4.9.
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
        // Divides by the length of one degree along the meridian at this latitude, turning the
        // latitude term into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // The length of one degree of longitude shrinks with cos(latitude), so the same term
        // becomes more degrees further north.
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }
}
