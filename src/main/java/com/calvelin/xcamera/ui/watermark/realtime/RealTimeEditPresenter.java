package com.calvelin.xcamera.ui.watermark.realtime;

import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;

public class RealTimeEditPresenter extends BaseViewModel {

    /**
     * Called from the activity's onDestroy; cleanup is left to the base onCleared.
     */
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
    public void setLocation(RestoreCallback callback) {
        MainViewModel mainViewModel = MainViewModel.getInstance();
        if (mainViewModel != null) {
            mainViewModel.setWatermarkListener(callback);
        }
    }

    /**
     * Starts the location updates.
     */
    public void loadLocation() {
        TodayApplication.getApplicationModel().startLocation();
    }
}
