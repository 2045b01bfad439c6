/*
 * Declares the data-binding base for a status layout, holding non-null references to eight views
 * (two text views, an outline text view, an image, a relative layout container and three divider
 * views) and two bindable variables. The constructor hands the binding component, root view and
 * observed-field count to ViewDataBinding, then stores each view exactly as the caller passes it.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.OutlineTextView;

public abstract class CameraStatusBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView textTop;
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final RelativeLayout rootContainer;
    @NonNull
    public final AppCompatTextView textBottom;
    @NonNull
    public final OutlineTextView outlineText;
    @NonNull
    public final View dividerTop;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final View dividerEnd;
    @Bindable
    protected PictureCallback pictureViewModel;
    @Bindable
    protected WatermarkViewModel cameraViewModel;

    /**
     * _localFieldCount is the number of observable fields a subclass will watch and goes to
     * ViewDataBinding unchanged. The view parameters come in a different order from the field
     * declarations (outlineText before textBottom), so a subclass must match this parameter order.
     */
    protected CameraStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  AppCompatTextView textTop, AppCompatImageView imageView, RelativeLayout rootContainer,
                                  OutlineTextView outlineText, AppCompatTextView textBottom, View dividerTop,
                                  View dividerBottom, View dividerEnd
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textTop = textTop;
        this.imageView = imageView;
        this.rootContainer = rootContainer;
        this.textBottom = textBottom;
        this.outlineText = outlineText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.dividerEnd = dividerEnd;
    }
}
