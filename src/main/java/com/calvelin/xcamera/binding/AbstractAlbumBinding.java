/*
 * Declares the album screen binding's view references and its two bindable variables, a click
 * handler and a preview view model. A subclass passes in the views it finds in the layout, and its
 * setters fill mAlbumHandler and mAlbumState.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.album.AlbumItemListener;
import com.calvelin.xcamera.ui.album.AlbumPreviewViewModel;

public abstract class AbstractAlbumBinding extends ViewDataBinding {
   public final RecyclerView albumList;
   public final AppCompatImageView backIcon;
   @Bindable
   protected AlbumItemListener mAlbumHandler;
   @Bindable
   protected AlbumPreviewViewModel mAlbumState;
   public final RelativeLayout rlAlbumTop;

   /**
    * localFieldCount is the number of observer slots the subclass registers into; AlbumBindingImpl
    * passes 1.
    */
   protected AbstractAlbumBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView albumList, AppCompatImageView backIcon, RelativeLayout rlAlbumTop) {
      super(bindingComponent, root, localFieldCount);
      this.albumList = albumList;
      this.backIcon = backIcon;
      this.rlAlbumTop = rlAlbumTop;
   }
}
