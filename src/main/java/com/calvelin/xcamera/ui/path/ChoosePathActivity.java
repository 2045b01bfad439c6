/*
 * Hosts PathPickerFragment so the user can choose a folder. onCreate reads the starting path from
 * the intent extra and passes it to the fragment through its arguments. The back key is routed to
 * the fragment's onCancel instead of closing the activity, so the fragment decides when the screen
 * finishes.
 */
package com.calvelin.xcamera.ui.path;

import android.os.Bundle;
import android.view.KeyEvent;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.ui.setting.SettingPopView;

public class ChoosePathActivity extends BindingViewModelActivity {
    private PathPickerFragment pathFragment;
    private String path;

    @Override
    protected int initJoinGroupViewModel() {
        return R.layout.activity_save_path;
    }

    @Override
    protected Class<? extends BaseViewModel2> runInviteStringAction() {
        return PathBrowserViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new PathBrowserViewModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.path = getIntent().getStringExtra(SettingPopView.Companion.getPathKey());
        // After the activity is recreated, the fragment manager restores the fragment under this
        // tag, and the lookup avoids adding a second copy. The restored fragment keeps its
        // original arguments.
        this.pathFragment = (PathPickerFragment) getSupportFragmentManager().findFragmentByTag("tagpathchoose");
        if (this.pathFragment != null) {
            return;
        }
        this.pathFragment = new PathPickerFragment();
        Bundle args = new Bundle();
        args.putString(SettingPopView.Companion.getPathKey(), this.path);
        this.pathFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.pathContainer, this.pathFragment, "tagpathchoose").commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Every other key takes the default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        PathPickerFragment pathPickerFragment = this.pathFragment;
        if (pathPickerFragment != null) {
            pathPickerFragment.onCancel();
        }
        // Returning true consumes the back key, so the activity only finishes when the fragment
        // calls finish.
        return true;
    }
}
