/*
 * Connects the ProviderService lifecycle to the app-wide MainViewModel and application model.
 * onAttach sets locating on, and starts the UI locator only when the app is in the background.
 * onDetach, also only in the background, either requests a location update or publishes an empty
 * LocationInfoData under "key_location", depending on the UI state flag. It then sets that flag
 * and turns locating off. release stops location, and getResource returns null.
 */
package com.calvelin.xcamera.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.framework.store.DataStores;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.result.LocationInfo;
import com.calvelin.android.framework.services.ProviderService;
import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.util.LocationInfoHolder;

public class LocationService implements ProviderService {
    private MainViewModel locator;
    private Context context;

    public LocationService() {
        // Holds the shared MainViewModel instance, taken once at construction.
        locator = MainViewModel.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        Logger.INSTANCE.i("LocationService", "start location");
        TodayApplication.getApplicationModel().setLocating(true);
        if (TodayApplication.getApplicationModel().isInBackground()) {
            locator.onUiStart(context, false);
        }
    }

    @Override
    public void onDetach(Context context) {
        this.context = context;
        Logger.INSTANCE.i("LocationService", "refreshLocation is back ground " + TodayApplication.getApplicationModel().isInBackground()
                + ",what does isBackground mean?");
        // Outside the background state, onDetach only records the context and logs, and locating
        // stays on.
        if (TodayApplication.getApplicationModel().isInBackground()) {
            Logger.INSTANCE.i("LocationService", "refreshLocation isGoodUiStateUpdateLocation = " + PrefsStore.isGoodUiState()
                    + ",what does isGoodUiStateUpdateLocation mean?");

            if (PrefsStore.isGoodUiState()) {
                // Below Android M, permissions are granted at install, so no runtime check is
                // made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasLocationPermission()) {
                        TodayApplication.getApplicationModel().updateLocation();
                    }
                } else {
                    TodayApplication.getApplicationModel().updateLocation();
                }
            } else {
                // Both branches publish an empty LocationInfoData; primaryLocation is cleared only
                // when startCheckInTimer returns null or an empty string.
                if (TextUtils.isEmpty(locator.startCheckInTimer())) {
                    LocationInfoHolder.getInstance().primaryLocation = null;
                    DataStores.INSTANCE.put("key_location", ProcessLifecycleOwner.get(), LocationInfoData.class, new LocationInfoData());
                } else {
                    DataStores.INSTANCE.put("key_location", ProcessLifecycleOwner.get(), LocationInfoData.class, new LocationInfoData());
                }
            }
            // Set whichever branch ran, so the next background detach takes the update path.
            PrefsStore.setGoodUiStateUpdateLocation(true);
            TodayApplication.getApplicationModel().setLocating(false);
        }
    }

    @Override
    public void release() {
        TodayApplication.getApplicationModel().stopLocation();
    }

    private boolean hasLocationPermission() {
        // Requires both fine and coarse permission; a null context yields false.
        return context != null
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public LocationInfo getResource() {
        return null;
    }
}
