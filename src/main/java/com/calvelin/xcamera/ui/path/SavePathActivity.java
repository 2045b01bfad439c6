/*
 * Hosts SavePathFragment, using EmptyPathViewModel as its view model. The launching intent's path
 * extra is passed on as the fragment's argument under the same key.
 */
package com.calvelin.xcamera.ui.path;

import android.os.Bundle;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.ui.setting.SettingPopView;

public class SavePathActivity extends BindingViewModelActivity {
    private SavePathFragment saveFragment;
    private String path;

    @Override
    protected int initJoinGroupViewModel() {
        return R.layout.activity_save_path;
    }

    @Override
    protected Class<? extends BaseViewModel2> runInviteStringAction() {
        return EmptyPathViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new EmptyPathViewModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.path = getIntent().getStringExtra(SettingPopView.Companion.getPathKey());
        // A new fragment is created and added on every onCreate call. No existing fragment is
        // looked up by its tag first.
        this.saveFragment = new SavePathFragment();
        Bundle args = new Bundle();
        args.putString(SettingPopView.Companion.getPathKey(), this.path);
        this.saveFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.pathContainer, this.saveFragment, "tagpathsave").commit();
    }
}
