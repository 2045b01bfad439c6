/*
 * Shows a fixed toast asking the user to join a team and try again, then finishes at once without
 * setting any layout.
 */
package com.calvelin.xcamera.ui.camera;

import android.os.Bundle;

import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.util.ToastUtils;

public class BlankActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToastUtils.showCustomToast("无法打开\n请加入团队后重试");
        finish();
    }
}
