/*
 * Holds the flash picker's views as public final fields. For each of always, auto, night, off and
 * on there is an image, a text and the clickable row layout, plus the root frame. The constructor
 * assigns all of them once from the subclass's bindings array. The two bindable fields are written
 * by the subclass setters, and the subclass reads flashModeListener when a row is tapped.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.setting.FlashModeListener;
import com.calvelin.xcamera.ui.setting.FlashSettingPopView;

public abstract class FlashModeBindingBase extends ViewDataBinding {

    public final AppCompatImageView alwaysImageView;
    public final LinearLayout alwaysLayout;
    public final AppCompatTextView alwaysTextView;
    public final AppCompatImageView autoImageView;
    public final LinearLayout autoLayout;
    public final AppCompatTextView autoTextView;
    @androidx.databinding.Bindable
    protected FlashSettingPopView flashConfig;
    @androidx.databinding.Bindable
    protected FlashModeListener flashModeListener;
    public final AppCompatImageView nightImageView;
    public final LinearLayout nightLayout;
    public final AppCompatTextView nightTextView;
    public final AppCompatImageView offImageView;
    public final LinearLayout offLayout;
    public final AppCompatTextView offTextView;
    public final AppCompatImageView onImageView;
    public final LinearLayout onLayout;
    public final AppCompatTextView onTextView;
    public final FrameLayout rootFrame;

    /**
     * Parameters are grouped by mode in alphabetical order, not by bindings slot. A subclass must
     * pass each view in this exact position, because many share a type and a swapped argument
     * would still compile.
     */
    protected FlashModeBindingBase(Object bindingComponent, View root, int localFieldCount
            , androidx.appcompat.widget.AppCompatImageView alwaysImageView
            , android.widget.LinearLayout alwaysLayout
            , androidx.appcompat.widget.AppCompatTextView alwaysTextView
            , androidx.appcompat.widget.AppCompatImageView autoImageView
            , android.widget.LinearLayout autoLayout
            , androidx.appcompat.widget.AppCompatTextView autoTextView
            , androidx.appcompat.widget.AppCompatImageView nightImageView
            , android.widget.LinearLayout nightLayout
            , androidx.appcompat.widget.AppCompatTextView nightTextView
            , androidx.appcompat.widget.AppCompatImageView offImageView
            , android.widget.LinearLayout offLayout
            , androidx.appcompat.widget.AppCompatTextView offTextView
            , androidx.appcompat.widget.AppCompatImageView onImageView
            , android.widget.LinearLayout onLayout
            , androidx.appcompat.widget.AppCompatTextView onTextView
            , android.widget.FrameLayout rootFrame
    ) {
        // The subclass passes 0 for localFieldCount, so no observable fields are tracked.
        super(bindingComponent, root, localFieldCount);
        this.alwaysImageView = alwaysImageView;
        this.alwaysLayout = alwaysLayout;
        this.alwaysTextView = alwaysTextView;
        this.autoImageView = autoImageView;
        this.autoLayout = autoLayout;
        this.autoTextView = autoTextView;
        this.nightImageView = nightImageView;
        this.nightLayout = nightLayout;
        this.nightTextView = nightTextView;
        this.offImageView = offImageView;
        this.offLayout = offLayout;
        this.offTextView = offTextView;
        this.onImageView = onImageView;
        this.onLayout = onLayout;
        this.onTextView = onTextView;
        this.rootFrame = rootFrame;
    }
}
