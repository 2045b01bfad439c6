/*
 * Inflates the activity's content view through data binding during onCreate, ties the binding to
 * the activity lifecycle, runs a subclass hook, flushes pending bindings, then optionally sets one
 * BindingModel variable. Subclasses supply the layout id and may override the two hooks.
 */
package com.calvelin.xcamera.base.mvvm.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

/**
 * activity通过数据绑定的方式获取视图
 *
 * @param <VB> 绑定组件类型
 */
public abstract class BindingActivity<VB extends ViewDataBinding> extends BaseActivity {
    protected VB binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理数据绑定组件
     */
    private void initBinding() {
        // setContentView both inflates the layout id from initJoinGroupViewModel and installs it
        // as the activity's content; the returned binding is kept for subclasses.
        binding = DataBindingUtil.setContentView(this, initJoinGroupViewModel());
        binding.setLifecycleOwner(this);
        // Runs before executePendingBindings, so variables a subclass sets here are applied
        // immediately rather than on the next frame.
        isPreviewActivity();
        binding.executePendingBindings();
        BindingModel activityBinding = scheduleClipboardCheck();
        if (activityBinding != null) {
            // 117为数据绑定变量id
            binding.setVariable(117, activityBinding);
        }
    }

    /**
     * 取得绑定组件
     *
     * @return 绑定组件
     */
    public VB getViewDataBinding() {
        return binding;
    }

    /**
     * 初始化绑定,开发者必须实现,用于初始化绑定组件
     *
     * @return 布局文件
     */
    protected abstract int initJoinGroupViewModel();

    /**
     * 绑定组件创建后的处理,可以继承做特殊处理
     */
    protected void isPreviewActivity() {
    }

    /**
     * 此方处理数据绑定,一般不用重写
     *
     * @return 返回数据绑定对象
     */
    protected BindingModel scheduleClipboardCheck() {
        return null;
    }
}
