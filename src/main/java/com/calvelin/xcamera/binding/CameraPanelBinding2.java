/*
 * Abstract data-binding base for a panel with one image view and two text views. A subclass
 * constructor finds the views and passes them in, and they stay in final public fields. The
 * bindable viewModel and pictureInfo fields start empty and are filled by subclass setters before
 * a binding pass reads them.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraPanelBinding2 extends ViewDataBinding {
    public final AppCompatImageView imageView;
    public final AppCompatTextView subtitleView;
    public final AppCompatTextView titleView;
    @Bindable
    protected WatermarkViewModel viewModel;

    protected CameraPanelBinding2(Object bindingComponent, View root, int localFieldCount, AppCompatImageView imageView, AppCompatTextView titleView, AppCompatTextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Bindable
    protected PictureCallback pictureInfo;
}
