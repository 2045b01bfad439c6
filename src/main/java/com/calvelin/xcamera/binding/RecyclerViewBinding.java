/*
 * Abstract base that holds the four views of the RecyclerView layout and the two bindable values,
 * the adapter and the item decoration. A concrete subclass stores these values through the
 * abstract setters and applies them in its own rebinding pass. The views are supplied once through
 * the constructor and kept in final fields.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class RecyclerViewBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView backImage;
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView confirmText;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView titleText;
  @Bindable
  protected androidx.recyclerview.widget.RecyclerView.Adapter mAdapter;
  @Bindable
  protected androidx.recyclerview.widget.RecyclerView.ItemDecoration mItemDecoration;
  /**
   * The parameters come in the order backImage, titleText, confirmText, recyclerView, which
   * differs from the field order; a subclass must cast and pass its views in exactly this order.
   */
  protected RecyclerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView backImage,
      androidx.appcompat.widget.AppCompatTextView titleText,
      androidx.appcompat.widget.AppCompatTextView confirmText,
      androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backImage = backImage;
    this.titleText = titleText;
    this.confirmText = confirmText;
    this.recyclerView = recyclerView;
  }
  public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter Adapter);
  public abstract void setItemDecoration(@Nullable androidx.recyclerview.widget.RecyclerView.ItemDecoration ItemDecoration);
}
