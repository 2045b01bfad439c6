/*
 * Hosts one editing fragment under the tag "buildingEdit" and passes a building name and floor
 * given to setContent on to that fragment, which writes them into its selected item.
 */
package com.calvelin.xcamera.ui.watermark.building;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;

import com.calvelin.xcamera.R;

public class BuildingEditActivity extends AppCompatActivity implements BuildingEditListener {

    /**
     * Opens the editor from any activity. A null activity is ignored, so callers need no null
     * check.
     */
    public static void start(FragmentActivity activity) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, BuildingEditActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_edit);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy under the same tag.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.buildingEditContainer, new BuildingEditFragment(), "buildingEdit").commit();
    }

    @Override
    public void setContent(String buildingName, String floor) {
        if (getSupportFragmentManager() == null)
            return;
        // Uses the same tag as onCreate. If the fragment is missing or of another type, the
        // content is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("buildingEdit");
        if (fragment instanceof BuildingEditFragment)
            ((BuildingEditFragment) fragment).applyContent(buildingName, floor);
    }
}
