/*
 * Abstract data binding base that exposes the clock row's four views as public final fields and
 * holds the bindable clockModel. A subclass passes the views it has already located up through the
 * constructor and implements setClockModel to take a new model.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.watermark.clock.WaterItem;

public abstract class ClockBindingBase extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatTextView subtitleView;
    public final androidx.appcompat.widget.AppCompatImageView iconView;
    public final androidx.appcompat.widget.AppCompatTextView titleView;
    public final androidx.appcompat.widget.SwitchCompat switchView;
    @Bindable
    protected WaterItem clockModel;

    /**
     * localFieldCount is the number of observable slots the subclass will register; ClockBinding
     * passes 2.
     */
    protected ClockBindingBase(Object bindingComponent, View root, int localFieldCount, androidx.appcompat.widget.AppCompatImageView iconView, androidx.appcompat.widget.SwitchCompat switchView, androidx.appcompat.widget.AppCompatTextView titleView, androidx.appcompat.widget.AppCompatTextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.switchView = switchView;
    }

    public abstract void setClockModel(WaterItem clockModel);
}
