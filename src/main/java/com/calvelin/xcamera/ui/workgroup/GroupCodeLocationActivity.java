/*
 * Shows a static layout whose back button finishes the activity and then hands the clicked view to
 * the analytics click tracker.
 */
package com.calvelin.xcamera.ui.workgroup;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;

public class GroupCodeLocationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_code_location);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Runs after finish(), so the click is still recorded while the activity closes.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
