/*
 * Bottom sheet base on BaseSimpleBottomSheetFragment that inflates getLayoutId() through data
 * binding with the fragment as lifecycle owner. It runs onBeforeBind, sets any model from
 * getBindingViewModel into the layout variable, and executes pending bindings before returning the
 * root. Unlike its sibling bases, it offers no getBinding accessor, so only subclasses reach the
 * binding.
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

public abstract class BaseBindingSimpleBottomSheetFragment<VD extends ViewDataBinding>
        extends BaseSimpleBottomSheetFragment {

    /**
     * This stays null until onCreateView runs.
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
        // Returning 0 selects the parent's default bottom sheet dialog path.
        return 0;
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
        onBeforeBind();
        final BindingModel bindingViewModel = getBindingViewModel();
        if (bindingViewModel != null) {
            // generated data binding id of the layout variable
            binding.setVariable(117, bindingViewModel);
        }
        binding.executePendingBindings();
    }
}
