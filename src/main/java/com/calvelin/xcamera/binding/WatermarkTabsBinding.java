/*
 * Abstract holder for the watermark tabs layout. It exposes the title, three icons, tab layout,
 * view pager and divider as final fields assigned once in the constructor. It also keeps two
 * bindable models, tabViewModel and watermarkViewModel, that a concrete binding sets and binds.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.watermark.MinSpacingTabLayout;
import com.calvelin.xcamera.ui.watermark.WatermarkGroupViewModel;
import com.calvelin.xcamera.ui.watermark.WatermarkPanelCallback;
import com.calvelin.xcamera.ui.widget.EnableViewPager;

public abstract class WatermarkTabsBinding extends ViewDataBinding {
    public final ImageView centerIcon;
    public final View divider;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final MinSpacingTabLayout tabLayout;
    public final TextView titleView;
    public final EnableViewPager viewPager;
    /**
     * The bindable fields are protected, so only a subclass in the binding's hierarchy can assign
     * them, typically through setters that also request a rebind.
     */
    @Bindable
    protected WatermarkPanelCallback tabViewModel;
    @Bindable
    protected WatermarkGroupViewModel watermarkViewModel;

    /**
     * The views arrive in the order title, left, center and right icon, tabs, pager, divider.
     * localFieldCount goes straight to ViewDataBinding.
     */
    protected WatermarkTabsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, ImageView leftIcon, ImageView centerIcon, ImageView rightIcon, MinSpacingTabLayout tabLayout, EnableViewPager viewPager, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.leftIcon = leftIcon;
        this.centerIcon = centerIcon;
        this.rightIcon = rightIcon;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.divider = divider;
    }

}
