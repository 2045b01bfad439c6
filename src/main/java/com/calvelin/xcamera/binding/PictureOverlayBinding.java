/*
 * Declares an abstract data-binding class for an overlay layout. It keeps final references to the
 * layout's text, image, container and divider views, each set once by the constructor. It also
 * holds two bindable view-model slots that a subclass fills and binds to those views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.OutlineTextView;

public abstract class PictureOverlayBinding extends ViewDataBinding {
    public final AppCompatTextView timeText;
    public final AppCompatImageView iconView;
    public final RelativeLayout container;
    public final OutlineTextView titleText;
    public final AppCompatTextView subtitleText;
    public final View topDivider;
    public final View middleDivider;
    public final View bottomDivider;
    @Bindable
    protected PictureCallback pictureViewModel;
    @Bindable
    protected WatermarkViewModel cameraViewModel;

    protected PictureOverlayBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView timeText, AppCompatImageView iconView, RelativeLayout container, OutlineTextView titleText, AppCompatTextView subtitleText, View topDivider, View middleDivider, View bottomDivider) {
        // The superclass receives localFieldCount, the number of observable slots a subclass may
        // register, before any view field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.timeText = timeText;
        this.iconView = iconView;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.topDivider = topDivider;
        this.middleDivider = middleDivider;
        this.bottomDivider = bottomDivider;
    }
}
