/*
 * Hosts a single CustomEditFragment and passes the user's location, time, coordinate and weather
 * style picks straight to that fragment's presenter. Location refreshes are gated by an
 * application-wide lock. A refresh or an onStart location request goes ahead only while the lock
 * is open. A successful refresh closes the lock, and onPause opens it again. Every forwarding call
 * does nothing while the fragment or its presenter is null.
 */
package com.calvelin.xcamera.ui.watermark.customedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.ui.OnRefreshLocation;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;
import com.calvelin.xcamera.ui.watermark.selection.StyleSelectionListener;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.DebugLog;

public class CustomEditActivity extends AppCompatActivity implements OnRefreshLocation, CustomEditCallback, StyleSelectionListener {

    private CustomEditFragment buildingEditFragment;

    /**
     * A null host activity is ignored. Otherwise dataStr travels as the "dataStr" extra, which
     * onCreate reads back and turns into the fragment's arguments.
     */
    public static void open(FragmentActivity fragmentActivity, String dataStr) {
        if (fragmentActivity == null) {
            return;
        }
        Intent intent = new Intent(fragmentActivity, CustomEditActivity.class);
        intent.putExtra("dataStr", dataStr);
        fragmentActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_edit);
        String dataStr = getIntent().getStringExtra("dataStr");

        // The fragment is looked up by tag first, so when the activity is recreated, the instance
        // the FragmentManager restored is reused instead of a second one being added. Arguments
        // are only attached when a new fragment is created.
        buildingEditFragment = (CustomEditFragment) getSupportFragmentManager().findFragmentByTag("customEdit");
        if (buildingEditFragment == null) {
            buildingEditFragment = new CustomEditFragment();
            Bundle args = BundleUtils.buildDataBundle(dataStr);
            buildingEditFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.buildingEditContainer,buildingEditFragment,"customEdit")
                    .commit();
        }
    }


    @Override
    public void onLocationSelected(String address,String addressId) {
        if (getSupportFragmentManager() == null) {
            return;
        }

        // If the presenter is not set yet, the selected address is dropped rather than queued.
        if (buildingEditFragment != null && buildingEditFragment.presenter != null) {
            buildingEditFragment.presenter.setLocation(address,addressId);
        }
    }



    @Override
    public void onTimeSelected(SimpleTextStyleItem timeStyle) {
        if (buildingEditFragment != null && buildingEditFragment.presenter != null) {
            buildingEditFragment.presenter.setTime(timeStyle);
        }
    }


    @Override
    public void onLatLngSelected(SimpleTextStyleItem latLngStyle) {
        if (buildingEditFragment != null && buildingEditFragment.presenter != null) {
            buildingEditFragment.presenter.setLatLng(latLngStyle);
        }
    }

    @Override
    public void onWeatherSelected(SimpleTextStyleItem weatherStyle) {
        if (buildingEditFragment != null && buildingEditFragment.presenter != null) {
            buildingEditFragment.presenter.setWeather(weatherStyle);
        }
    }


    @Override
    public void refreshLocation(RestoreCallback bottomLocationInfo) {
        DebugLog.logWithCaller("loc","======"+TodayApplication.getApplicationModel().isLocationLocked());
        // Only the first refresh while unlocked is applied. The lock is taken only when a
        // presenter received the info, so a refresh with no presenter leaves later refreshes free
        // to run.
        if (!TodayApplication.getApplicationModel().isLocationLocked() ) {
            if (buildingEditFragment != null && buildingEditFragment.presenter != null) {
                buildingEditFragment.presenter.setRefreshing(true);
                buildingEditFragment.presenter.setLocationInfo(bottomLocationInfo);
                TodayApplication.getApplicationModel().lockLocation();
            }
        }
    }

    @Override
    public void cleanRefreshLocation() {
        DebugLog.logWithCaller("lock","============");
        if (buildingEditFragment != null && buildingEditFragment.presenter != null) {
            // The cast gives the null argument the RestoreCallback type. This only clears the
            // presenter's location info and leaves the application lock as it is.
            buildingEditFragment.presenter.setLocationInfo((RestoreCallback) null);
            DebugLog.logWithCaller("lock","============");
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // With no presenter yet, no location is requested here. If a refresh has already locked
        // location, this request is skipped too.
        if (buildingEditFragment != null && buildingEditFragment.presenter != null) {
            DebugLog.logWithCaller("loc","=========="+TodayApplication.getApplicationModel().isLocationLocked());
            if (!TodayApplication.getApplicationModel().isLocationLocked()) {
                buildingEditFragment.presenter.requestLocation();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the lock on every pause lets the next onStart request location again and lets
        // the next refresh be applied.
        TodayApplication.getApplicationModel().unlockLocation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the whole task to the background instead of finishing, so this
        // activity and its fragment stay alive. moveTaskToBack(false) only acts when this activity
        // is the root of its task; otherwise the key falls through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && moveTaskToBack(false)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
