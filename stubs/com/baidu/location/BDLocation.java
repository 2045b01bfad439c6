// Stand-in for Baidu location (com.baidu.location), not served by a registry: one fix, made from
// an android.location.Location (and a Geocoder address where one was asked for and can be had).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int LOCATION_WHERE_IN_CN = 1;
    public static final int LOCATION_WHERE_OUT_CN = 0;

    private final int locType;
    private double latitude;
    private double longitude;
    private float radius;
    private float speed;
    private double altitude = Double.MIN_VALUE;
    private boolean hasAltitude;
    private int satelliteNumber = -1;
    private int locationWhere = LOCATION_WHERE_OUT_CN;
    private boolean mock;
    private BDLocation realLocation;
    String city;
    String cityCode;
    final Address address = new Address();

    BDLocation(int locType) {
        this.locType = locType;
    }

    /** A fix; cached says it came from the provider's last known location. */
    BDLocation(Location fix, boolean gcj02, boolean cached) {
        this(cached ? TypeOffLineLocation : LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation);
        boolean inChina = Gcj02.inChina(fix.getLatitude(), fix.getLongitude());
        double[] point = gcj02 && inChina ? Gcj02.fromWgs84(fix.getLatitude(), fix.getLongitude())
                : new double[]{fix.getLatitude(), fix.getLongitude()};
        latitude = point[0];
        longitude = point[1];
        radius = fix.getAccuracy();
        speed = fix.getSpeed() * 3.6f;
        hasAltitude = fix.hasAltitude();
        if (hasAltitude) {
            altitude = fix.getAltitude();
        }
        if (fix.getExtras() != null && fix.getExtras().containsKey("satellites")) {
            satelliteNumber = fix.getExtras().getInt("satellites");
        }
        locationWhere = inChina ? LOCATION_WHERE_IN_CN : LOCATION_WHERE_OUT_CN;
        mock = fix.isFromMockProvider();
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    public double getAltitude() {
        return altitude;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public boolean hasSateNumber() {
        return satelliteNumber >= 0;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public int getLocationWhere() {
        return locationWhere;
    }

    /** 1 where the system marks the fix as mocked, else 0. */
    public int getMockGpsProbability() {
        return mock ? 1 : 0;
    }

    public BDLocation getReallLocation() {
        return realLocation;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude
                + ", radius=" + radius + ", address=" + address.address + '}';
    }

    public static class Address {
        public String address;
    }
}
