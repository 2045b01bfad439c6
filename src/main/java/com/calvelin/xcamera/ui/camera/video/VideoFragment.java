/*
 * Supplies the values that BindingViewModelFragment asks for: permission handling is requested,
 * the layout id is 0, the binding class and view model are null, and initView does nothing.
 */
package com.calvelin.xcamera.ui.camera.video;

import com.calvelin.xcamera.base.mvvm.fragment.BindingViewModelFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;

public class VideoFragment extends BindingViewModelFragment {

    @Override
    protected boolean usesPermissions() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected Class<? extends BaseViewModel> setupBinding() {
        return null;
    }

    @Override
    protected BaseViewModel createViewModel() {
        return null;
    }

    @Override
    public void initView() {

    }
}
