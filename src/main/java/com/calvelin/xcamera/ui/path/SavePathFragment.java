/*
 * Shows the current save path and lets the user replace it. onChoosePath opens ChoosePathActivity
 * with that path, and onActivityResult takes the returned path, displays it and stores it with
 * PrefsStore.setCustomPathSave. The starting path arrives in the fragment arguments under
 * SettingPopView's path key, and the listener reaches the layout as the binding model.
 */
package com.calvelin.xcamera.ui.path;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.FragmentSavePathBinding;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.setting.SettingPopView;

public class SavePathFragment extends BaseFragment2<FragmentSavePathBinding, SavePathViewModel> {
    private String savePath;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_save_path;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments: the fragment must be created with a bundle holding the path key.
        savePath = getArguments().getString(SettingPopView.Companion.getPathKey());
        binding.savePathText.setText(savePath);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return SavePathViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new SavePathViewModel();
    }

    private SavePathListener pathListener = new SavePathListener() {
        @Override
        public void onChoosePath() {
            // Ignores clicks that arrive after the fragment is detached from its activity.
            if (getActivity() == null) return;
            Intent intent = new Intent(getContext(), ChoosePathActivity.class);
            intent.putExtra(SettingPopView.Companion.getPathKey(), savePath);
            // Request code 101 must match the check in onActivityResult.
            startActivityForResult(intent, 101);
        }

        @Override
        public void onCancel() {
            if (getActivity() == null) return;
            getActivity().finish();
        }
    };

    @Override
    protected BindingModel getBindingViewModel() {
        return pathListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with result code 101 and data counts as a chosen path; any other result
        // leaves the path and the stored setting unchanged.
        if (requestCode == 101 && resultCode == 101 && data != null) {
            savePath = data.getStringExtra(SettingPopView.Companion.getPathKey());
            binding.savePathText.setText(savePath);
            PrefsStore.setCustomPathSave(savePath);
        }
    }
}
