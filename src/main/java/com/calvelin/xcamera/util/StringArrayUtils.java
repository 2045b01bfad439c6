package com.calvelin.xcamera.util;

/**
 * Latitude/longitude pairs: copying, the distance between two fixes, and the shift between the
 * GCJ-02 coordinates the map SDK reports inside China and WGS-84.
 */
public final class StringArrayUtils {
    private static final double EARTH_RADIUS_M = 6371000.0;
    // Krasovsky 1940 ellipsoid, the base of GCJ-02.
    private static final double KRASOVSKY_A = 6378245.0;
    private static final double KRASOVSKY_EE = 0.00669342162296594323;

    private StringArrayUtils() {
    }

    /**
     * Copies source into destination, as far as the shorter of the two goes.
     */
    public static void copyInto(double[] destination, double[] source) {
        if (destination == null || source == null) {
            return;
        }
        System.arraycopy(source, 0, destination, 0, Math.min(destination.length, source.length));
    }

    /**
     * Great-circle distance in metres between two {latitude, longitude} pairs.
     */
    public static double distance(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(to[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to[1] - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /**
     * GCJ-02 to WGS-84, returned as {latitude, longitude}. Points outside China are not shifted.
     */
    public static double[] convertCoordinates(double lat, double lng) {
        if (!isInChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double[] shift = shift(lat, lng);
        return new double[]{lat - shift[0], lng - shift[1]};
    }

    /**
     * Whether a point lies in the box where GCJ-02 applies.
     */
    public static boolean isInChina(double lat, double lng) {
        return lng >= 72.004 && lng <= 137.8347 && lat >= 0.8293 && lat <= 55.8271;
    }

    // The GCJ-02 offset {dLat, dLng} at a WGS-84 point, in degrees.
    private static double[] shift(double lat, double lng) {
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - KRASOVSKY_EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((KRASOVSKY_A * (1 - KRASOVSKY_EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (KRASOVSKY_A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }
}
