/*
 * Declares the views and bindable variables for a bottom sheet layout: a non-null RecyclerView and
 * title text view fixed at construction, and two bindable slots for a listener and a view model.
 * The component, root view and observed-field count go to ViewDataBinding before the views are
 * stored.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.bottomsheet.largeposition.LargePositionListener;
import com.calvelin.xcamera.ui.bottomsheet.largeposition.LargePositionViewModel;

public abstract class BottomSheetBaseBinding extends ViewDataBinding {
   @Bindable
   protected LargePositionListener itemPresenter;
   @Bindable
   protected LargePositionViewModel itemViewModel;
   @NonNull
   public final RecyclerView recyclerView;
   @NonNull
   public final AppCompatTextView titleText;

   protected BottomSheetBaseBinding(Object component, View root, int localFieldCount, RecyclerView recyclerView, AppCompatTextView titleText) {
      super(component, root, localFieldCount);
      this.recyclerView = recyclerView;
      this.titleText = titleText;
   }
}
