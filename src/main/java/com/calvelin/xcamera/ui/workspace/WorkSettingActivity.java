/*
 * Hosts a single MoreTab fragment created from a fixed tab key, placed in the edit layout's
 * container in onCreate, after which WorkGroupManager's quit-handled flag is reset to false.
 */
package com.calvelin.xcamera.ui.workspace;

import android.os.Bundle;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;

public class WorkSettingActivity extends BaseActivity {

    private final String tabKey = "_WORK_SPACE_TAB";
    private MoreTab settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_setting_edit);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_edit, settingFragment = MoreTab.newInstance(tabKey)).commit();
        WorkGroupManager.getInstance().setQuitHandled(false);
    }

}
