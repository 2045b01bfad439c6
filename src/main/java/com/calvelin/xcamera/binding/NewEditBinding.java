/*
 * Abstract base for a row of three icons in a LinearLayout, driven by a WatermarkEditViewModel
 * handler; it only stores the views given to its constructor, and subclasses bind their visibility
 * and clicks.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.newEdit.WatermarkEditViewModel;

public abstract class NewEditBinding extends ViewDataBinding {

    @Bindable
    protected WatermarkEditViewModel handler;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final LinearLayout containerLayout;

    /**
     * Each view argument comes from whichever slot of the mapped view array the subclass chooses.
     */
    protected NewEditBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, LinearLayout containerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.containerLayout = containerLayout;
    }

}
