/*
 * Shows a settings page where enable and disable set a single option through SettingViewModel,
 * which saves it, and a close action leaves the page. The callback from getBindingVariable maps
 * the two buttons to setOptionEnabled(true) and setOptionEnabled(false). Closing removes this
 * fragment and then pops the back stack.
 */
package com.calvelin.xcamera.ui.setting;

import androidx.fragment.app.FragmentManager;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;
import com.calvelin.xcamera.base.mvvm.fragment.BindingViewModelFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.binding.WatermarkSettingBaseBinding;
public class SettingFragment extends BindingViewModelFragment<WatermarkSettingBaseBinding, SettingViewModel> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected boolean usesPermissions() {
        return false;
    }

    @Override
    protected Class<? extends BaseViewModel> setupBinding() {
        return SettingViewModel.class;
    }

    @Override
    protected BaseViewModel createViewModel() {
        //初始化ViewModel
        return new SettingViewModel();
    }

    @Override
    public void initView() {
        // Runs closeFragment, which removes this fragment and pops the back stack, the same step
        // as the close button.
        closeFragment();
    }

    private void closeFragment() {
        //1.关闭此Fragment
        if (getActivity() == null) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().remove(this).commit();
        //2.清理回退栈信息
        fragmentManager.popBackStack();
    }

    @Override
    protected BaseActionCallback getBindingVariable() {
        // Each click writes through the view model, so the observable field and PrefsStore change
        // together.
        return new SettingActionCallback() {
            @Override
            public void onEnableClick() {
                viewModel.setOptionEnabled(true);
            }

            @Override
            public void onDisableClick() {
                viewModel.setOptionEnabled(false);
            }

            @Override
            public void onCloseClick() {
                closeFragment();
            }
        };
    }
}
