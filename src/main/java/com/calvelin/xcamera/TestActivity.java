/*
 * Opens a data-bound screen on the activity_main layout, supplying MainViewModel both as the
 * view-model class and as the instance handed to the base activity.
 */
package com.calvelin.xcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.databinding.ActivityMainBinding;

public class TestActivity extends BindingViewModelActivity<ActivityMainBinding, MainViewModel> {

    /**
     * No extras are put on the intent, so the screen starts without any caller data.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, TestActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Class<? extends BaseViewModel2> runInviteStringAction() {
        return MainViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        // Hands over MainViewModel.getInstance(), which matches the class returned by
        // runInviteStringAction.
        return MainViewModel.getInstance();
    }

    protected boolean isBindingEnabled() {
        return true;
    }

    @Override
    protected int initJoinGroupViewModel() {
        return R.layout.activity_main;
    }
}
