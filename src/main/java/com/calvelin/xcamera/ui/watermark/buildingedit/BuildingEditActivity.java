/*
 * Hosts a BuildingEditFragment and relays place, style and location events to that fragment and
 * its editController. The open and openForResult launchers store a listening caller in a static
 * field and set buildingFormEdit; onDestroy clears both. Location refreshes are gated by an
 * application-wide lock: refreshLocation takes it after handing over new info, onStart requests a
 * location only while it is free, and onPause releases it. On back press, the static logo and
 * auto-number values are saved to PrefsStore only when buildingFormEdit is false.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.ui.OnRefreshLocation;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;
import com.calvelin.xcamera.util.DebugLog;

@Deprecated
public class BuildingEditActivity extends AppCompatActivity implements OnRefreshLocation, BuildingEditCallback {

    /**
     * Set in onCreate, either to the fragment restored under the "buildingEdit" tag or to a newly
     * added one; the forwarding methods below return early while it is null.
     */
    private BuildingEditFragment buildingFragment;

    private static WatermarkActionListener operationCallback;

    /**
     * Both launchers set this to true and onDestroy resets it to false; onBackPressed writes the
     * static values below to PrefsStore only while it is false.
     */
    public static boolean buildingFormEdit = false;

    /**
     * Static values that onBackPressed copies into PrefsStore; digit starts at 1 and isAutoNumStr
     * stays null until something assigns it.
     */
    public static String watermark20LogoPath = "";
    public static boolean watermark20LogoStatus = false;
    public static boolean isAutoNumOn = false;
    public static boolean isAutoNumSwitch = false;
    public static String isAutoNumStr;
    public static int digit = 1;

    public static void open(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }
        // The callback is kept in a static field so the fragment can reach it through
        // getOperationCallback; a caller that doesn't implement WatermarkActionListener leaves the
        // previous value unchanged.
        if (fragmentActivity instanceof WatermarkActionListener) {
            operationCallback = (WatermarkActionListener) fragmentActivity;
        }
        BuildingEditActivity.buildingFormEdit = true;
        fragmentActivity.startActivity(new Intent(fragmentActivity, BuildingEditActivity.class));
    }

    public static void openForResult(FragmentActivity fragmentActivity, int requestCode) {
        if (fragmentActivity == null) {
            return;
        }
        if (fragmentActivity instanceof WatermarkActionListener) {
            operationCallback = (WatermarkActionListener) fragmentActivity;
        }
        BuildingEditActivity.buildingFormEdit = true;
        fragmentActivity.startActivityForResult(new Intent(fragmentActivity, BuildingEditActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_edit);
        // The tag lookup comes first so that a recreated activity reuses the fragment the
        // FragmentManager restored instead of adding a second one to buildingEditContainer.
        buildingFragment = (BuildingEditFragment) getSupportFragmentManager().findFragmentByTag("buildingEdit");
        if (buildingFragment == null) {
            buildingFragment = new BuildingEditFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.buildingEditContainer, buildingFragment, "buildingEdit").commit();
        }
    }

    // region 回复地点选择结果
    @Override
    public void onPlaceChanged(String building, String location) {
        if (null == getSupportFragmentManager()) {
            return;
        }
        // Looks the fragment up by tag instead of using buildingFragment, so the result reaches
        // whichever instance is attached now; a missing fragment or one of another type drops the
        // result.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("buildingEdit");
        if (fragment instanceof BuildingEditFragment) {
            ((BuildingEditFragment) fragment).setBuildingLocation(building, location);
        }
    }
    // endregion

    // region 恢复水印设置结果 (the style list reports time, lat/lng and weather through
    // onStyleSelected, onStyleEdited and onStyleDeleted)
    @Override
    public void onStyleSelected(SimpleTextStyleItem simpleTextStyleItem) {
        // Each of the three style callbacks is silently dropped while the fragment or its
        // editController is still null.
        if (buildingFragment == null)
            return;

        if (buildingFragment.editController != null) {
            buildingFragment.editController.onTimeSelected(simpleTextStyleItem);
        }
    }

    @Override
    public void onStyleEdited(SimpleTextStyleItem simpleTextStyleItem) {
        if (buildingFragment == null)
            return;

        if (buildingFragment.editController != null) {
            buildingFragment.editController.onLatlngSelected(simpleTextStyleItem);
        }
    }

    @Override
    public void onStyleDeleted(SimpleTextStyleItem simpleTextStyleItem) {
        if (buildingFragment == null)
            return;

        if (buildingFragment.editController != null) {
            buildingFragment.editController.onWeatherSelected(simpleTextStyleItem);
        }
    }

    /**
     * Returns null until a launcher has been called from an activity that implements
     * WatermarkActionListener, and again after onDestroy.
     */
    public static WatermarkActionListener getOperationCallback() {
        return operationCallback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static listener keeps the launching activity from staying referenced after
        // this screen is gone.
        operationCallback = null;
        BuildingEditActivity.buildingFormEdit = false;
    }

    // region 刷新地点
    @Override
    public void refreshLocation(RestoreCallback info) {
        DebugLog.logWithCaller("loc", "======" + TodayApplication.getApplicationModel().isLocationLocked());
        // The new info is applied only while the lock is free, and the lock is taken only when
        // editController exists. From then on, onStart skips its own request until onPause
        // unlocks.
        if (!TodayApplication.getApplicationModel().isLocationLocked()) {
            if (buildingFragment == null)
                return;

            if (buildingFragment.editController != null) {
                buildingFragment.editController.setLocationRefreshing(true);
                buildingFragment.editController.setLocationInfo(info);
                TodayApplication.getApplicationModel().lockLocation();
            }
        }
    }

    @Override
    public void cleanRefreshLocation() {
        DebugLog.logWithCaller("lock", "============");
        // Clears the location info on the controller but leaves the application lock as it is.
        if (buildingFragment == null)
            return;

        if (buildingFragment.editController != null) {
            // The cast to RestoreCallback picks the RestoreCallback overload of setLocationInfo for the
            // null argument.
            buildingFragment.editController.setLocationInfo((RestoreCallback) null);
            DebugLog.logWithCaller("lock", "============");
        }

    }
    // endregion

    @Override
    public void onStart() {
        super.onStart();
        if (buildingFragment == null)
            return;
        if (buildingFragment.editController != null) {
            DebugLog.logWithCaller("loc", "==========" + TodayApplication.getApplicationModel().isLocationLocked());
            // A location is requested only when no refresh holds the lock. Because onPause always
            // unlocks, coming back to this screen after a pause requests a location again.
            if (!TodayApplication.getApplicationModel().isLocationLocked()) {
                buildingFragment.editController.requestLocation();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the lock on every pause, whether or not this screen took it.
        TodayApplication.getApplicationModel().unlockLocation();
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened through a launcher, buildingFormEdit is true and nothing is
        // saved here.
        if (!BuildingEditActivity.buildingFormEdit) {
            PrefsStore.setWatermarkEditUploadLogo(watermark20LogoPath);
            PrefsStore.setBooleanByKey(R.string.watermark_20_upload_logo_open, watermark20LogoStatus);

            PrefsStore.setBooleanByKey(R.string.key_20_number_auto, isAutoNumOn);
            PrefsStore.setBooleanByKey(R.string.key_20_number_switch, isAutoNumSwitch);
            PrefsStore.setStringByKey(R.string.key_20_number_data, isAutoNumStr);
            PrefsStore.setIntByKey(R.string.key_20_number_digit, digit);
        }
        // The preferences are written before super.onBackPressed, so they are stored before the
        // default back handling finishes this screen.
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key when the whole task moves to the background instead of finishing
        // this screen; moveTaskToBack(false) only acts when this activity is the root of its task,
        // otherwise the key falls through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && moveTaskToBack(false)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
