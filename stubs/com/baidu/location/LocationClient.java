// Stand-in for Baidu location (com.baidu.location), not served by a registry: locates through
// android.location's providers (GPS where the option opens it, and the network provider) and
// hands each fix on as a BDLocation, shifted to GCJ-02 unless WGS-84 was asked for.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private LocationListener active;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        removeUpdates();
    }

    /** Locating for a web page is not offered here. */
    public void enableAssistantLocation(WebView webView) {
    }

    public void disableAssistantLocation() {
    }

    @SuppressLint("MissingPermission")
    public void requestLocation() {
        if (!started) {
            return;
        }
        removeUpdates();
        List<String> providers = providers();
        if (providers.isEmpty()) {
            deliver(new BDLocation(BDLocation.TypeCriteriaException));
            return;
        }
        final boolean repeat = option.scanSpan >= 1000;
        active = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (!repeat) {
                    removeUpdates();
                }
                deliver(toBd(location, false));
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
        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, repeat ? option.scanSpan : 0, 0, active, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            removeUpdates();
            deliver(new BDLocation(BDLocation.TypeCriteriaException));
        }
    }

    @SuppressLint("MissingPermission")
    public BDLocation getLastKnownLocation() {
        Location best = null;
        try {
            for (String provider : providers()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException ignored) {
        }
        return best == null ? null : toBd(best, true);
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (manager == null) {
            return providers;
        }
        if (option.openGps && option.locationMode != LocationClientOption.LocationMode.Battery_Saving
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors
                && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private BDLocation toBd(Location fix, boolean cached) {
        BDLocation location = new BDLocation(fix, !"wgs84".equalsIgnoreCase(option.coorType), cached);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    location.city = found.get(0).getLocality();
                    location.address.address = found.get(0).getAddressLine(0);
                }
            } catch (Exception ignored) {
            }
        }
        return location;
    }

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private void removeUpdates() {
        if (active != null && manager != null) {
            manager.removeUpdates(active);
        }
        active = null;
    }
}
