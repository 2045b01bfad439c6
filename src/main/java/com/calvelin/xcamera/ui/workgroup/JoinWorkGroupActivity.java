/*
 * Hosts a JoinWayFragment in full screen and hands it two values read from the launch intent's
 * extras.
 */
package com.calvelin.xcamera.ui.workgroup;

import android.os.Bundle;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.ui.workgroup.join.JoinWayFragment;
import com.calvelin.xcamera.util.ScreenUtil;

public class JoinWorkGroupActivity extends BaseActivity {
    private String fromSource;
    private boolean hasNoGroup = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is called before super.onCreate, so it runs before any content view is set.
        ScreenUtil.setFullScreenEnabled(true);
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so by default the fragment is told it was opened from
        // the list.
        hasNoGroup = getIntent().getBooleanExtra("_has_no_group", false);
        fromSource = getIntent().getStringExtra("_from");
        setContentView(R.layout.activity_album_main);
        UiUtils.showFragment(getSupportFragmentManager(), R.id.fragmentContainer,
                JoinWayFragment.class, this::initFragment);
    }

    /**
     * Runs as the initializer for the shown fragment. fromSource is null when the _from extra is
     * absent.
     */
    private void initFragment(JoinWayFragment fragment) {
        fragment.setKeyword(fromSource);
        fragment.setOpenedFromList(!hasNoGroup);
    }
}
