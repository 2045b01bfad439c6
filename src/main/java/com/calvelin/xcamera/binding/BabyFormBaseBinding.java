/*
 * Declares the views and bindable variables for the baby form layout. The container, image and
 * recycler views are fixed at construction and never null. The two bindable slots start empty and
 * are filled by a subclass through its setters. The data binding component, root view and
 * observed-field count go up to ViewDataBinding before the views are stored, so a subclass must
 * pass views it has already resolved.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormListener;
import com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormViewModel;

public abstract class BabyFormBaseBinding extends ViewDataBinding {
   @Bindable
   protected BabyFormViewModel babyFormPresenter;
   @Bindable
   protected BabyFormListener babyFormViewModel;
   @NonNull
   public final RelativeLayout container;
   @NonNull
   public final AppCompatImageView imageView;
   @NonNull
   public final RecyclerView recyclerView;

   protected BabyFormBaseBinding(Object component, View root, int localFieldCount, RelativeLayout container, AppCompatImageView imageView, RecyclerView recyclerView) {
      super(component, root, localFieldCount);
      this.container = container;
      this.imageView = imageView;
      this.recyclerView = recyclerView;
   }
}
