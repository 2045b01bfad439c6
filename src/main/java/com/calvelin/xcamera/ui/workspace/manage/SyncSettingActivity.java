/*
 * Edits the save-to-local sync setting and can open the HD group list. Two check icons act as a
 * radio pair and also as the screen's own record of the current choice. onCreate sets them from
 * the application model's saveToLocal, and onClick checks their visibility before saving a change
 * to both PrefsStore and that model. The HD entry is shown only when the launching intent sets
 * height_pic_flag and the application model reports it as not yet opened.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.workspace.share2.HdGroupNavigator;

public class SyncSettingActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatImageView backButton;
    private LinearLayout saveLocalLayout, doNotSaveLocalLayout;
    private AppCompatImageView saveLocalChecked, noSaveLocalChecked;
    private Group heightPicGroup;
    private View openHeightPicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_setting);
        backButton = findViewById(R.id.back_button);
        saveLocalLayout = findViewById(R.id.ll_save_to_local);
        doNotSaveLocalLayout = findViewById(R.id.ll_do_not_save_to_local);
        saveLocalChecked = findViewById(R.id.aivSaveChecked);
        noSaveLocalChecked = findViewById(R.id.aivNoSaveChecked);
        heightPicGroup = findViewById(R.id.height_pic_group);
        openHeightPicView = findViewById(R.id.view_open_height_pic);

        // Both icons start hidden; the branch below then shows exactly one of them.
        saveLocalChecked.setVisibility(View.INVISIBLE);
        noSaveLocalChecked.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(this::onBackClicked);
        saveLocalLayout.setOnClickListener(this);
        doNotSaveLocalLayout.setOnClickListener(this);
        openHeightPicView.setOnClickListener(this);

        // The starting choice comes from the in-memory application model rather than PrefsStore,
        // which is why onClick keeps both in step.
        final Boolean isSaveToLocal = TodayApplication.getApplicationModel().saveToLocal;
        if (isSaveToLocal) {
            saveLocalChecked.setVisibility(View.VISIBLE);
            noSaveLocalChecked.setVisibility(View.INVISIBLE);
        } else {
            saveLocalChecked.setVisibility(View.INVISIBLE);
            noSaveLocalChecked.setVisibility(View.VISIBLE);
        }

        // For example, a true flag with the HD entry not yet opened shows the group. A missing
        // flag (which defaults to false) or an already opened state hides it with GONE.
        boolean needShow = hasHeightPicFlag() && !TodayApplication.getApplicationModel().isHeightPicOpened();
        heightPicGroup.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    private boolean hasHeightPicFlag() {
        return getIntent().getBooleanExtra("height_pic_flag", false);
    }

    private void onBackClicked(View view) {
        // Finishing first still lets the click be tracked, since finish only schedules the close.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_save_to_local: {
                // Tapping the option that is already selected does nothing except the click
                // tracking at the end.
                if (saveLocalChecked.getVisibility() != View.VISIBLE) {
                    // Saving to prefs and updating the model together keeps the stored value and
                    // the running app in agreement.
                    PrefsStore.setBooleanByKey(R.string.key_sync_setting_is_save_to_local, true);
                    TodayApplication.getApplicationModel().saveToLocal = true;
                    saveLocalChecked.setVisibility(View.VISIBLE);
                    noSaveLocalChecked.setVisibility(View.INVISIBLE);
                    ServiceLocator.getInstance(LogService.class).logEvent("workgroup_sync_setting_savelocal_page_click", new JsonHelper.JsonBuilder().put("clickItem", "saveLocal").getJson());
                }
                break;
            }
            case R.id.ll_do_not_save_to_local: {
                if (noSaveLocalChecked.getVisibility() != View.VISIBLE) {
                    PrefsStore.setBooleanByKey(R.string.key_sync_setting_is_save_to_local, false);
                    TodayApplication.getApplicationModel().saveToLocal = false;
                    saveLocalChecked.setVisibility(View.INVISIBLE);
                    noSaveLocalChecked.setVisibility(View.VISIBLE);
                    ServiceLocator.getInstance(LogService.class).logEvent("workgroup_sync_setting_savelocal_page_click", new JsonHelper.JsonBuilder().put("clickItem", "notSaveLocal").getJson());
                }

                break;
            }
            // Opens the HD group list on every tap, with no state check.
            case R.id.view_open_height_pic:
                HdGroupNavigator.openHdGroupList(this);
                break;
        }
        // Every click reaches the analytics tracking here, including taps that changed nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
