/*
 * Declares the path browser binding's views and its bindable variables. PathBindingImpl passes in
 * the views it finds in the layout and fills mPathHandler and mPathState through its setters. The
 * handler receives clicks, and the state supplies the list and the title.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.path.PathActionListener;
import com.calvelin.xcamera.ui.path.PathBrowserViewModel;

public abstract class AbstractPathBinding extends ViewDataBinding {
   public final AppCompatImageView backIcon;
   @Bindable
   protected PathActionListener mPathHandler;
   @Bindable
   protected PathBrowserViewModel mPathState;
   public final RecyclerView pathList;
   public final AppCompatTextView pathTitle;
   public final RelativeLayout rlAlbumTop;

   /**
    * The argument order is title, back icon, top bar, then list, which differs from the field
    * order. PathBindingImpl's constructor passes its views in exactly this order.
    */
   protected AbstractPathBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView pathTitle, AppCompatImageView backIcon, RelativeLayout rlAlbumTop, RecyclerView pathList) {
      super(bindingComponent, root, localFieldCount);
      this.backIcon = backIcon;
      this.pathList = pathList;
      this.pathTitle = pathTitle;
      this.rlAlbumTop = rlAlbumTop;
   }
}
