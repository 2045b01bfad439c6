/*
 * Abstract binding base for a watermark list item, holding a bindable click handler and
 * WaterMarkInfo for the subclass to display.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener;

public abstract class WatermarkItemBaseBinding extends ViewDataBinding {

    // 水印项点击事件处理器
    @Bindable
    protected WatermarkItemClickListener handler;

    // 定义一个被绑定的变量 info，用于存储水印项信息
    @Bindable
    protected WaterMarkInfo info;


    // 构造函数，用于初始化布局
    protected WatermarkItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        // No views are passed up; the subclass keeps its own view fields, and only the subclass
        // declares the info setter.
        super(_bindingComponent, _root, _localFieldCount);
    }
    // 定义一个抽象方法，用于设置水印项点击事件处理程序
    public abstract void setHandler(WatermarkItemClickListener handler);



}
