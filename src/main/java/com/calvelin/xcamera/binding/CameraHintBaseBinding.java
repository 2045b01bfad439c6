/*
 * Abstract data-binding base for a hint layout: it keeps the icon, title and subtitle views handed
 * over by a subclass and declares two bindable variables, a WatermarkViewModel and a
 * PictureCallback, which the concrete binding sets and reads when it rebinds.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraHintBaseBinding extends ViewDataBinding {
    public final AppCompatImageView iconView;
    @Bindable
    protected WatermarkViewModel mCameraViewModel;
    @Bindable
    protected PictureCallback mPictureViewModel;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;

    /**
     * The subclass resolves the view arguments before this call, and localFieldCount is passed
     * through unchanged.
     */
    protected CameraHintBaseBinding(Object bindingComponent, View view, int localFieldCount, AppCompatImageView iconView, AppCompatTextView titleText, AppCompatTextView subtitleText) {
        super(bindingComponent, view, localFieldCount);
        this.iconView = iconView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
