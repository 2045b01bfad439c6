/*
 * Plain fragment base that builds its view by data binding. onCreateView inflates getLayoutId(),
 * sets the fragment as lifecycle owner so LiveData expressions update, and calls onBeforeBind. It
 * then puts any model from getBindingViewModel into the layout variable and executes pending
 * bindings before returning the root. Disposal, loading and analytics come from BaseFragment.
 */
package com.calvelin.xcamera.base.mvvm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public abstract class BaseBindingFragment<VB extends ViewDataBinding>
        extends BaseFragment {

    /**
     * This stays null before onCreateView; getBinding returns it as is.
     */
    protected VB binding;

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

    @LayoutRes
    protected abstract int getLayoutId();

    protected void onBeforeBind() {
    }

    protected BindingModel getBindingViewModel() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindData() {
        onBeforeBind();
        final BindingModel bindingViewModel = getBindingViewModel();
        if (bindingViewModel != null) {
            // generated data binding id of the layout variable
            binding.setVariable(117, bindingViewModel);
        }
        // Forcing the bindings now means the view is populated before onViewCreated sees it.
        binding.executePendingBindings();
    }
    public VB getBinding() {
        return binding;
    }
}
