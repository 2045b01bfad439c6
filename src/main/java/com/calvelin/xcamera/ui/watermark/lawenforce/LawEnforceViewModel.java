package com.calvelin.xcamera.ui.watermark.lawenforce;

import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;

/**
 * Owned by LawEnforceActivity and released in its onDestroy.
 */
public class LawEnforceViewModel extends BaseViewModel {

    public void release() {
        onCleared();
    }

    /**
     * Marks a location refresh as running, on the app's locating flag.
     */
    public void setRefreshing(boolean refreshing) {
        TodayApplication.getApplicationModel().setLocating(refreshing);
    }

    /**
     * The place list that the next fix brings is handed to this callback; null drops it.
     */
    public void setRestoreCallback(RestoreCallback callback) {
        MainViewModel mainViewModel = MainViewModel.getInstance();
        if (mainViewModel != null) {
            mainViewModel.setWatermarkListener(callback);
        }
    }

    /**
     * Starts the location updates.
     */
    public void startLocation() {
        TodayApplication.getApplicationModel().startLocation();
    }
}
