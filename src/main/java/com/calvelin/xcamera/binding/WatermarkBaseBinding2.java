/*
 * Abstract data-binding base for a watermark layout with an icon, a row layout, a relative root
 * and four text views. Subclasses find those views and hand them to the constructor, which keeps
 * them in final public fields. The bindable viewModel and pictureInfo fields are left for subclass
 * setters to fill.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class WatermarkBaseBinding2 extends ViewDataBinding {
    public final AppCompatImageView iconView;
    public final LinearLayout rowLayout;
    public final AppCompatTextView textFour;
    public final AppCompatTextView textOne;
    public final AppCompatTextView textThree;
    public final AppCompatTextView textTwo;
    @Bindable
    protected WatermarkViewModel viewModel;
    public final RelativeLayout relativeRoot;
    @Bindable
    protected PictureCallback pictureInfo;

    /**
     * Parameter order differs from field order: textOne comes before relativeRoot, followed by
     * textTwo, textThree and textFour, and callers must pass views in that order.
     */
    protected WatermarkBaseBinding2(Object bindingComponent, View root, int localFieldCount, AppCompatImageView iconView, LinearLayout rowLayout2, AppCompatTextView textOne2, RelativeLayout relativeRoot2, AppCompatTextView textTwo2, AppCompatTextView textThree2, AppCompatTextView textFour2) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.rowLayout = rowLayout2;
        this.textOne = textOne2;
        this.relativeRoot = relativeRoot2;
        this.textTwo = textTwo2;
        this.textThree = textThree2;
        this.textFour = textFour2;
    }
}
