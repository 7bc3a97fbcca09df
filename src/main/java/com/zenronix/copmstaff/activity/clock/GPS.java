package com.zenronix.copmstaff.activity.clock;

/**
 * A coordinate pair in degrees, as GPSConverterUtils hands it back.
 */
public class GPS {

    private final double lat;
    private final double lon;

    public GPS(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
