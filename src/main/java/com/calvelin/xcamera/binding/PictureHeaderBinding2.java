/*
 * Abstract binding base for a header with an icon and two text views. It holds the two bindable
 * model slots and exposes ivIcon, tvTitle and tvSubtitle as public final fields, each assigned
 * once from views the subclass maps. Subclasses write the model slots and bind text into the
 * views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class PictureHeaderBinding2 extends ViewDataBinding {
    public final AppCompatImageView ivIcon;
    @Bindable
    protected WatermarkViewModel cameraModel;
    @Bindable
    protected PictureCallback pictureModel;
    public final AppCompatTextView tvSubtitle;
    public final AppCompatTextView tvTitle;

    protected PictureHeaderBinding2(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView ivIcon, AppCompatTextView tvTitle, AppCompatTextView tvSubtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
    }
}
