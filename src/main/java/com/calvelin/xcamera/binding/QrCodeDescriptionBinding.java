/*
 * Binds a layout made of an image view, two text views and a constraint-layout root, but binds no
 * variables. Its only state is a dirty flag: it starts all-set, invalidateAll sets it to 1 and
 * executeBindings clears it to 0. The public constructor maps the view tree into a four-slot
 * array. The private constructor then casts slot 1 to an image view, slots 2 and 3 to text views
 * and slot 0 to the layout, and passes them to the superclass.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class QrCodeDescriptionBinding extends PreviewHeaderBinding {
   private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
   /**
    * Maps view ids to array slots; mapBindings uses it to place the views in slots 1 to 3.
    */
   private static final SparseIntArray viewsWithIds = new SparseIntArray();
   private long dirtyFlags = -1L;

   static {
      viewsWithIds.put(2131362086, 1);
      viewsWithIds.put(R.id.atvQrCodeDescription, 2);
      viewsWithIds.put(R.id.atvQrcodePreview, 3);
   }

   public QrCodeDescriptionBinding(DataBindingComponent component, View view) {
      this(component, view, mapBindings(component, view, 4, includedLayouts, viewsWithIds));
   }

   private QrCodeDescriptionBinding(DataBindingComponent component, View view, Object[] bindings) {
      super(component, view, 0, (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[2],
            (AppCompatTextView) bindings[3], (ConstraintLayout) bindings[0]);
      // The tag is cleared before setRootTag links this binding to the root view. invalidateAll
      // then schedules the first pass.
      this.container.setTag(null);
      this.setRootTag(view);
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         this.dirtyFlags = 1L;
      }
      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   protected void executeBindings() {
      // Nothing is bound, so a pass only clears the flag. After that, hasPendingBindings reports
      // false until invalidateAll runs again.
      synchronized (this) {
         this.dirtyFlags = 0L;
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      return true;
   }
}
