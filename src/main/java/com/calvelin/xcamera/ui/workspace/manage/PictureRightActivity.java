/*
 * Hosts one permission settings fragment, chosen by the title passed in the launching intent. The
 * TITLE_SOURCE extra is shown as the title and compared with several string resources in turn, and
 * the first match picks the fragment placed into flRightContainer. A title that matches none of
 * them falls through to PicDeletePermissionFragment.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.ui.workspace.manage.picright.ApplyJoinFragment;
import com.calvelin.xcamera.ui.workspace.manage.picright.PhoneCallPermissionFragment;
import com.calvelin.xcamera.ui.workspace.manage.picright.PicCollectPermissionFragment;
import com.calvelin.xcamera.ui.workspace.manage.picright.PicDeletePermissionFragment;
import com.calvelin.xcamera.ui.workspace.manage.picright.PicPermissionFragment;

public class PictureRightActivity extends BaseActivity {
    /**
     * Intent extra key. Its value is both the displayed title and the fragment selector, so a
     * caller must pass text equal to the matching string resource.
     */
    public static final String TITLE_SOURCE = "_title_source";

    private AppCompatImageView backButton;
    private AppCompatTextView titleText;
    private String titleSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_right);
        titleSource = getIntent().getStringExtra(TITLE_SOURCE);
        backButton = findViewById(R.id.aivBack);
        titleText = findViewById(R.id.atvTitle);
        titleText.setText(titleSource);
        // TextUtils.equals does not throw on a null title, so a missing extra just fails the
        // comparisons in the usual way.
        if (TextUtils.equals(titleSource, UiUtils.getString(R.string.picture_look_right))) {
            PicPermissionFragment fragment = new PicPermissionFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.flRightContainer, fragment).commit();
        } else if (TextUtils.equals(titleSource, UiUtils.getString(R.string.collect_photo_permissions))) {
            PicCollectPermissionFragment fragment = new PicCollectPermissionFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.flRightContainer, fragment).commit();
        }  else if (TextUtils.equals(titleSource, UiUtils.getString(R.string.phone_call_right))) {
            PhoneCallPermissionFragment fragment = new PhoneCallPermissionFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.flRightContainer, fragment).commit();
        } else if (TextUtils.equals(titleSource, UiUtils.getString(R.string.apply_join_right))) {
            // Only this branch replaces the title set above, using fixed text.
            titleText.setText("申请加入权限");
            ApplyJoinFragment fragment = new ApplyJoinFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.flRightContainer, fragment).commit();
        }  else {
            // Default branch: any title not matched above gets the delete-permission fragment.
            PicDeletePermissionFragment fragment = new PicDeletePermissionFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.flRightContainer, fragment).commit();
        }
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
