/*
 * Hosts the baby watermark edit fragment and forwards place and planet/Chinese choices and
 * location refresh events into the fragment's view model. open records whether a new baby is being
 * added, and onCreate passes that flag to the fragment as an argument. onStart requests a location
 * when the application model reports location as not enabled.
 */
package com.calvelin.xcamera.ui.watermark.babywmedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.location.LocationService;
import com.calvelin.xcamera.ui.LocationRefreshListener;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;
import com.calvelin.xcamera.ui.watermark.selection.StyleSelectionListener;
import com.calvelin.xcamera.util.DebugLog;

public class BabyWatermarkEditActivity extends BaseActivity implements LocationRefreshListener, StyleSelectionListener {
    public static String ADD_NEW_BABY = "_add_new_baby";
    /**
     * Static, so onCreate reads the value left by the most recent open call rather than anything
     * in the launching Intent.
     */
    private static boolean isAddNewBaby = false;

    public static void open(Context context, boolean addNew) {
        if (context == null) {
            return;
        }
        // Set before startActivity, so the flag is in place by the time onCreate runs.
        isAddNewBaby = addNew;
        context.startActivity(new Intent(context, BabyWatermarkEditActivity.class));
    }

    private BabyWatermarkEditFragment babyEditFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_watermark_edit);

        babyEditFragment = new BabyWatermarkEditFragment();
        Bundle bundle = new Bundle();
        // The fragment reads this key in createViewModel to choose between a new baby and editing
        // the saved one.
        bundle.putBoolean(ADD_NEW_BABY, isAddNewBaby);
        babyEditFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.babyWatermarkEditContainer, babyEditFragment).commit();
    }

    @Override
    public void onTimeSelected(SimpleTextStyleItem item) {

    }

    @Override
    public void onWeatherSelected(SimpleTextStyleItem item) {

    }

    @Override
    public void onLocationSelected(String des, String location) {
        if (getSupportFragmentManager() == null) return;

        // The place update is dropped when the fragment or its view model is not yet set.
        if (babyEditFragment != null && babyEditFragment.viewModel != null)
            babyEditFragment.viewModel.updatePlaceContent(des, location);
    }

    @Override
    public void onLatLngSelected(SimpleTextStyleItem item) {

    }

    @Override
    public void refreshLocation(RestoreCallback restoreCallback) {
        DebugLog.logWithCaller("loc", "======" + TodayApplication.getApplicationModel().isLocationEnabled());
        // 刷新位置
        if (babyEditFragment != null && babyEditFragment.viewModel != null) {
            babyEditFragment.viewModel.setLocationRefreshing(true);
            babyEditFragment.viewModel.setRestoreCallback(restoreCallback);
            ServiceLocator.getInstance(LocationService.class).setLocationMode(0);
            ServiceLocator.getInstance(LocationService.class).onDetach(this);
        }
    }

    @Override
    public void cleanRefreshLocation() {
        DebugLog.logWithCaller("lock", "============");
        // Only drops the stored restore callback; the refreshing flag set by refreshLocation is
        // left as it is.
        if (babyEditFragment != null && babyEditFragment.viewModel != null) {
            babyEditFragment.viewModel.setRestoreCallback(null);
            DebugLog.logWithCaller("lock", "============");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen with location not enabled requests a
        // location again.
        if (babyEditFragment != null && babyEditFragment.viewModel != null) {
            DebugLog.logWithCaller("loc", "==========" + TodayApplication.getApplicationModel().isLocationEnabled());
            if (!TodayApplication.getApplicationModel().isLocationEnabled()) {
                // 主动获取一次位置信息
                babyEditFragment.viewModel.requestLocation();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the location lock on every pause, as the other edit screens do.
        TodayApplication.getApplicationModel().unlockLocation();
    }

    /**
     * Stores the chosen text before updating the view model; the fragment's birthday callback
     * reads it back from PrefsStore to recompute planet content after a date change.
     */
    public void onPlanetChineseSelected(SimpleTextStyleItem item) {
        if (item == null) return;

        // 更新存储
        PrefsStore.setPlanOrChinese(item.getTextName());
        babyEditFragment.viewModel.updatePlanetContent(item.getTextName());
    }
}
