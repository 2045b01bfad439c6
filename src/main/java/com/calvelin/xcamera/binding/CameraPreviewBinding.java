/*
 * Declares an abstract binding for a camera preview layout. It holds a picture callback and a
 * WatermarkViewModel as @Bindable variables, and exposes an image view and two text views as
 * public final fields.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraPreviewBinding extends ViewDataBinding {

    @Bindable
    protected PictureCallback pictureInfo;
    @Bindable
    protected WatermarkViewModel cameraViewModel;
    @NonNull
    public final AppCompatImageView previewImage;
    @NonNull
    public final AppCompatTextView labelText;
    @NonNull
    public final AppCompatTextView footerText;

    /**
     * Stores the three views after ViewDataBinding setup; localFieldCount passes through unchanged
     * and sets how many observable slots exist.
     */
    protected CameraPreviewBinding(Object bindingComponent, View root, int localFieldCount,
                                   AppCompatImageView PreviewImage, AppCompatTextView LabelText,
                                   AppCompatTextView FooterText) {
        super(bindingComponent, root, localFieldCount);
        this.previewImage = PreviewImage;
        this.labelText = LabelText;
        this.footerText = FooterText;
    }

}
