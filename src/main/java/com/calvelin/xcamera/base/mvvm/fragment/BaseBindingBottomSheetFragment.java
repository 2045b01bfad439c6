/*
 * Bottom sheet base that builds its content by data binding. onCreateView inflates getLayoutId(),
 * makes the fragment the binding's lifecycle owner so LiveData expressions refresh, and runs
 * onBeforeBind. It then sets any model from getBindingViewModel into the layout variable and
 * executes pending bindings before returning the root. It always asks the parent for the default
 * dialog kind.
 */
package com.calvelin.xcamera.base.mvvm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public abstract class BaseBindingBottomSheetFragment<VD extends ViewDataBinding>
        extends BaseBottomSheetFragment {

    /**
     * This stays null until onCreateView runs; getBinding returns this same field.
     */
    protected VD binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        binding.setLifecycleOwner(this);
        bindData();
        return binding.getRoot();
    }

    @Override
    protected int getDialogType() {
        return NONE_BASE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void onBeforeBind() {
    }

    protected BindingModel getBindingViewModel() {
        return null;
    }

    private void bindData() {
        // onBeforeBind runs first so a subclass can prepare state that getBindingViewModel or the
        // layout expressions read.
        onBeforeBind();
        final BindingModel bindingViewModel = getBindingViewModel();
        if (bindingViewModel != null) {
            // generated data binding id of the layout variable
            binding.setVariable(117, bindingViewModel);
        }
        // Bindings are run now rather than on the next frame, so the returned view is already
        // filled.
        binding.executePendingBindings();
    }

    public VD getBinding() {
        return binding;
    }
}
