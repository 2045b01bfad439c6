/*
 * Gives a fragment a data-binding view. onCreateView inflates the layout from getLayoutId, ties
 * the binding to the fragment's lifecycle so LiveData expressions update, and calls setupBinding
 * before returning the root. setupBinding runs the onBeforeBind hook, sets the action callback
 * from getBindingVariable when one is given, and executes the pending bindings at once.
 */
package com.calvelin.xcamera.base.mvvm.fragment;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;

public abstract class BindingFragment <VB extends ViewDataBinding> extends BaseFragment{
    protected VB binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getBinding returns null until the first onCreateView.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        binding.setLifecycleOwner(this);
        setupBinding();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void onBeforeBind(){

    }

    private void setupBinding() {
        // onBeforeBind runs first, so subclasses set their variables before the bindings execute.
        onBeforeBind();

        BaseActionCallback callback = getBindingVariable();

        if (callback != null) {
            // 绑定变量 id 1
            binding.setVariable(1, callback);
        }
        // Runs the bindings now instead of on the next frame, so the view is filled in before it
        // is returned.
        binding.executePendingBindings();
    }

    @LayoutRes
    protected abstract int getLayoutId();


    public VB getBinding() {
        return binding;
    }

    protected BaseActionCallback getBindingVariable() {
        return null;
    }
}
