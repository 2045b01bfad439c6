/*
 * During onCreate, shows a toast saying the screen cannot be opened and asking the user to join a
 * team and retry, then finishes at once.
 */
package com.calvelin.xcamera.camera;

import android.os.Bundle;

import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.util.ToastUtils;

public class BlankActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.showToast("无法打开\n请加入团队后重试");
        finish();
    }
}
