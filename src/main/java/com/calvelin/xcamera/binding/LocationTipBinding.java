/*
 * Declares the binding for a location tip banner. It holds final references to its root tip layout
 * and three text views, set once by a subclass constructor, plus two nullable bindable variables:
 * a camera view model and a picture callback. The subclass drives the tip layout's visibility from
 * the view model.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class LocationTipBinding extends ViewDataBinding {

    @NonNull
    public final TextView goToFilText;

    @NonNull
    public final ConstraintLayout tipsLayout;

    @NonNull
    public final TextView ignoreText;

    @Nullable
    @Bindable
    protected WatermarkViewModel cameraViewModel;

    @NonNull
    public final TextView locationTipsText;

    @Nullable
    @Bindable
    protected PictureCallback pictureState;

    /**
     * The parameter order differs from the subclass's slot order; the root tip layout arrives as
     * the second view argument.
     */
    protected LocationTipBinding(Object bindingComponent, View view, int localFieldCount,
                                 TextView goToFilText, ConstraintLayout tipsLayout, TextView ignoreText, TextView locationTipsText) {
        super(bindingComponent, view, localFieldCount);

        this.goToFilText = goToFilText;
        this.tipsLayout = tipsLayout;
        this.ignoreText = ignoreText;
        this.locationTipsText = locationTipsText;
    }
}
