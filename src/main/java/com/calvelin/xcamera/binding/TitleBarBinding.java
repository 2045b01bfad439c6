/*
 * Declares the views of a title bar, three text views and an image, as public final fields, plus a
 * bindable WatermarkViewModel and PictureCallback. ImageTitleBinding extends it, passes the views
 * by position to this constructor and sets the variables.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class TitleBarBinding extends ViewDataBinding {

    public final AppCompatTextView titleText;
    public final AppCompatImageView imageView;
    public final AppCompatTextView subtitleText3;
    public final AppCompatTextView valueText;
    @Bindable
    protected WatermarkViewModel cameraModel;
    @Bindable
    protected PictureCallback pictureModel;

    /**
     * Parameter order fixes which view each field gets; ImageTitleBinding passes mapped slots 1,
     * 4, 2 and 3 in that order.
     */
    protected TitleBarBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView titleText, AppCompatImageView imageView, AppCompatTextView subtitleText3, AppCompatTextView valueText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.imageView = imageView;
        this.subtitleText3 = subtitleText3;
        this.valueText = valueText;
    }
}
