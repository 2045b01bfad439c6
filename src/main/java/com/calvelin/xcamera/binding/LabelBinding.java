/*
 * Binds a label layout with no bound variables and no observed fields. The constructor resolves
 * seven views by slot and hands them to the base class. After that, invalidateAll and
 * executeBindings only set and clear a single dirty bit, and no view is updated.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class LabelBinding extends LabelBaseBinding {
   @Nullable
   private static final ViewDataBinding.IncludedLayouts includes = null;
   @Nullable
   private static final SparseIntArray viewsWithIds = new SparseIntArray();
   private long dirtyFlags;

   static {
      viewsWithIds.put(R.id.atv_label, 1);
      // This entry maps a literal resource id, not an R constant, to slot 2, which the constructor
      // passes as the second image view.
      viewsWithIds.put(2131362189, 2);
      viewsWithIds.put(R.id.ll_label_list, 3);
      viewsWithIds.put(R.id.aiv_arrow, 4);
      viewsWithIds.put(R.id.aiv_rectangle, 5);
      viewsWithIds.put(R.id.aiv_oval, 6);
   }

   public LabelBinding(@NonNull DataBindingComponent component, @NonNull View view) {
      this(component, view, mapBindings(component, view, 7, includes, viewsWithIds));
   }

   private LabelBinding(DataBindingComponent component, View view, Object[] bindings) {
      // A field count of 0 means nothing is observed, so onFieldChange never has work and returns
      // false.
      super(component, view, 0, (AppCompatImageView)bindings[4], (AppCompatImageView)bindings[2], (AppCompatImageView)bindings[6], (AppCompatImageView)bindings[5], (AppCompatTextView)bindings[1], (LinearLayout)bindings[3], (RelativeLayout)bindings[0]);
      this.dirtyFlags = -1L;
      this.rootLayout.setTag(null);
      this.setRootTag(view);
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable) {
      // Returns true for any id and keeps nothing, so setting a variable never changes a view.
      return true;
   }

   @Override
   protected void executeBindings() {
      synchronized(this) {
         // Only clears the flags, which makes hasPendingBindings return false after the pass.
         this.dirtyFlags = 0L;
         return;
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }
}
