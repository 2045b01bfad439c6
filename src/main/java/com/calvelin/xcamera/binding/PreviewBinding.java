/*
 * Declares a preview page with a photo view, a player container and a prepare view, plus a
 * bindable preview callback and album file that the implementation fills in. The three views are
 * fixed when the binding is built.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.AlbumFile;
import com.calvelin.xcamera.ui.localpreview.LocalPicActionListener;

public abstract class PreviewBinding extends ViewDataBinding {
    @NonNull


    public final xhey.com.photoview.PhotoView photoView;
    @NonNull

    public final android.widget.FrameLayout container;
    @NonNull

    public final com.calvelin.xcamera.player.ui.component.PrepareView prepareView;
    /**
     * Set through the implementation's setPreviewCallback, which stores it without requesting a
     * rebind.
     */
    @Bindable
    protected LocalPicActionListener previewCallback;
    /**
     * Its path is what the implementation loads into photoView.
     */
    @Bindable
    protected AlbumFile albumFile;


    protected PreviewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , xhey.com.photoview.PhotoView photoView
        , android.widget.FrameLayout container
        , com.calvelin.xcamera.player.ui.component.PrepareView prepareView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.photoView = photoView;
        this.container = container;
        this.prepareView = prepareView;
    }
}
