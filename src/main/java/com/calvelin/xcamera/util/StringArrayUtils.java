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
     * WGS-84 to GCJ-02 (the map apps' datum), returned as {latitude, longitude}. Points outside
     * China are not shifted.
     */
    public static double[] toMapCoordinates(double lat, double lng) {
        if (!isInChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double[] shift = shift(lat, lng);
        return new double[]{lat + shift[0], lng + shift[1]};
    }

    /**
     * A {latitude, longitude} text pair rounded to six decimals; null unless it holds two numbers.
     */
    public static String[] normalizeLatLng(String[] latLng) {
        double[] values = parse(latLng);
        if (values == null) {
            return null;
        }
        return new String[]{sixDecimals(values[0]), sixDecimals(values[1])};
    }

    /**
     * A {latitude, longitude} text pair shifted from GCJ-02 to WGS-84: as degrees, minutes and
     * seconds with the hemisphere (39°56'4"N) when dms is set, else as decimal degrees. Null unless
     * the pair holds two numbers.
     */
    public static String[] convertLatLng(String[] latLng, boolean dms) {
        double[] values = parse(latLng);
        if (values == null) {
            return null;
        }
        double[] wgs = convertCoordinates(values[0], values[1]);
        if (dms) {
            return new String[]{toDms(wgs[0], "N", "S"), toDms(wgs[1], "E", "W")};
        }
        return new String[]{sixDecimals(wgs[0]), sixDecimals(wgs[1])};
    }

    /**
     * 39.561234°N , 116.271612°E
     */
    public static String toDecimalDegreeText(String[] latLng) {
        double[] values = parse(latLng);
        if (values == null) {
            return "";
        }
        return sixDecimals(Math.abs(values[0])) + "°" + (values[0] >= 0 ? "N" : "S") + " , "
                + sixDecimals(Math.abs(values[1])) + "°" + (values[1] >= 0 ? "E" : "W");
    }

    /**
     * 北纬39°56' , 东经116°27' (whole minutes).
     */
    public static String toDegreeMinuteText(String[] latLng) {
        double[] values = parse(latLng);
        if (values == null) {
            return "";
        }
        return (values[0] >= 0 ? "北纬" : "南纬") + degreeMinute(values[0]) + " , "
                + (values[1] >= 0 ? "东经" : "西经") + degreeMinute(values[1]);
    }

    private static String degreeMinute(double value) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        int minutes = (int) ((abs - degrees) * 60);
        return degrees + "°" + minutes + "'";
    }

    private static String toDms(double value, String positive, String negative) {
        long totalSeconds = Math.round(Math.abs(value) * 3600);
        long degrees = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return degrees + "°" + minutes + "'" + seconds + "\"" + (value >= 0 ? positive : negative);
    }

    private static String sixDecimals(double value) {
        return String.format(java.util.Locale.US, "%.6f", value);
    }

    /**
     * A stored "lat,lng" pair as numbers {lat, lng}; {0, 0} when there is no readable fix.
     */
    public static double[] toLocation(String[] latLng) {
        double[] location = parse(latLng);
        return location != null ? location : new double[]{0, 0};
    }

    private static double[] parse(String[] latLng) {
        if (latLng == null || latLng.length < 2 || latLng[0] == null || latLng[1] == null) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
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
