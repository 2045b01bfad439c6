/*
 * Abstract data binding base for a camera picture layout. It holds the title, icon, value and
 * subtitle views that a subclass passes in from its mapped view array. It also holds the bindable
 * view model and picture callback that the subclass setters store.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class AbstractCameraPictureBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final AppCompatTextView valueText;
    @NonNull
    public final TextView subtitleText;
    @Bindable
    protected WatermarkViewModel cameraViewModel;
    @Bindable
    protected PictureCallback pictureHandler;

    /**
     * localFieldCount is the number of observer slots the subclass registers. LocationInfoBinding
     * passes 4.
     */
    protected AbstractCameraPictureBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView titleText, ImageView ivIcon, AppCompatTextView valueText, TextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.ivIcon = ivIcon;
        this.valueText = valueText;
        this.subtitleText = subtitleText;
    }
}
