/*
 * Abstract binding base for a row with an icon, a switch, a title and a subtitle. It holds
 * bindable YuanDaoInfo data and a YuanDaoEditListener presenter for concrete subclasses to bind.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.YuanDaoInfo;
import com.calvelin.xcamera.ui.watermark.yuandaoeditt.YuanDaoEditListener;

public abstract class YuanDaoEditBaseBinding extends ViewDataBinding {

    // 原导信息
    @Bindable
    protected YuanDaoInfo info;

    // 原导编辑监听器
    @Bindable
    protected YuanDaoEditListener presenter;

    // 原导图标
    public final androidx.appcompat.widget.AppCompatImageView icon;
    // 原导开关
    public final androidx.appcompat.widget.SwitchCompat switchView;
    // 原导标题
    public final android.widget.TextView titleView;
    // 原导副标题
    public final android.widget.TextView subtitleView;

    /**
     * All four views are fixed at construction and never reassigned; _localFieldCount goes
     * straight to ViewDataBinding.
     */
    protected YuanDaoEditBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.appcompat.widget.AppCompatImageView icon, androidx.appcompat.widget.SwitchCompat switchView
            , android.widget.TextView titleView, android.widget.TextView subtitleView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.switchView = switchView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    // 设置原导编辑监听器
    public abstract void setPresenter(YuanDaoEditListener presenter);

    /**
     * Returns null until a presenter is set; info has no getter or abstract setter declared here.
     */
    @Nullable
    public YuanDaoEditListener getPresenter() {
        return presenter;
    }
}
