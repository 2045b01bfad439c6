/*
 * Holds the three views of the count-down layout as public final fields, assigned once from the
 * subclass constructor's mapped views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class CountDownBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView countDownText;
    @NonNull
    public final RelativeLayout container;
    @Nullable
    public final ViewPager imagePager;
 
    protected CountDownBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , TextView countDownText
        , RelativeLayout container
        , ViewPager imagePager
    ) {
        // The subclass passes a local field count of 0, so no observable slots are reserved.
        super(_bindingComponent, _root, _localFieldCount);
        this.countDownText = countDownText;
        this.container = container;
        this.imagePager = imagePager;
    }

}
