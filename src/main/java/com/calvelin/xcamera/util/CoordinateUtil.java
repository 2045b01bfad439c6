package com.calvelin.xcamera.util;

/**
 * Turns a place given in the app's map coordinates (GCJ-02, as the fences and the place search
 * give them) into the coordinates that another map app reads: {latitude, longitude}.
 */
public final class CoordinateUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordinateUtil() {
    }

    /** GCJ-02 to the BD-09 coordinates that Baidu Map reads. */
    public static double[] toBaiduCoordinate(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /** Tencent Map reads GCJ-02 itself, so the place stays as it is. */
    public static double[] toTencentCoordinate(double lat, double lng) {
        return new double[]{lat, lng};
    }
}
