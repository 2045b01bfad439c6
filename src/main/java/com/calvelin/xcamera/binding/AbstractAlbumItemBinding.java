/*
 * Base class for an album-item data binding. It holds the bindable listener and album fields,
 * which a subclass sets and reads, and the row's LinearLayout, which the subclass passes in once
 * through this constructor.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.AlbumFile;
import com.calvelin.xcamera.ui.album.AlbumItemListener;

public abstract class AbstractAlbumItemBinding extends ViewDataBinding {
    @Bindable
    protected AlbumItemListener mListener;
    @Bindable
    protected AlbumFile mAlbum;
    public final LinearLayout container;
    protected AbstractAlbumItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
         LinearLayout container
         ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
    /**
     * A subclass stores the listener here and requests a rebind.
     */
    public abstract void setListener(@Nullable AlbumItemListener Listener);

}
