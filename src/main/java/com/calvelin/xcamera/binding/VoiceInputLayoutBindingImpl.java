/*
 * Concrete binding that repeats VoiceInputBindingImpl step for step over the same three view ids.
 * The constructor takes the root, a plain click target view and three voice views from a five-slot
 * array. clickTargetVisible sets bit 1 and invalidateAll sets bit 2. Either bit makes
 * executeBindings show the target and make it clickable when the flag is true, or make it gone and
 * not clickable when it is null or false.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.voice.VoiceInpuStateView;
import com.calvelin.xcamera.ui.voice.VoiceInputButtonView;
import com.calvelin.xcamera.ui.voice.VoiceTransformTextView;

public class VoiceInputLayoutBindingImpl extends VoiceInputLayoutBinding {
   private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
   private static final SparseIntArray viewsWithIds = new SparseIntArray();
   private final ConstraintLayout rootLayout;
   private final View clickTarget;
   private long dirtyFlags = -1L;

   static {
      // Slots 2 to 4 are found by id; the constructor reads slots 0 and 1 as the root and the
      // click target.
      viewsWithIds.put(R.id.vs_state, 2);
      viewsWithIds.put(R.id.vt_transform, 3);
      viewsWithIds.put(R.id.in_button, 4);
   }

   public VoiceInputLayoutBindingImpl(DataBindingComponent component, View view) {
      this(component, view, mapBindings(component, view, 5, includedLayouts, viewsWithIds));
   }

   private VoiceInputLayoutBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
      super(component, view, 0, (VoiceInputButtonView) bindings[4], (VoiceInpuStateView) bindings[2],
            (VoiceTransformTextView) bindings[3]);
      this.rootLayout = (ConstraintLayout) bindings[0];
      this.rootLayout.setTag(null);
      this.clickTarget = (View) bindings[1];
      this.clickTarget.setTag(null);
      this.setRootTag(view);
      this.invalidateAll();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      boolean handled;
      // 149 is the id the setter notifies; any other id returns false.
      if (149 == variableId) {
         this.setClickTargetVisible((Boolean) variable);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   /**
    * Not an override, since the parent declares no setter. It can be called through this class or
    * through setVariable with id 149, but not through the abstract type.
    */
   public void setClickTargetVisible(Boolean clickTargetVisible) {
      this.clickTargetVisible = clickTargetVisible;
      synchronized (this) {
         this.dirtyFlags |= 1L;
      }
      this.notifyPropertyChanged(149);
      super.requestRebind();
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         // Bit 2 makes the first pass apply the flag even if it was never set, so a new layout
         // starts with the target gone.
         this.dirtyFlags = 2L;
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
      long dirtyFlags;
      synchronized (this) {
         dirtyFlags = this.dirtyFlags;
         // Copying and clearing under the lock keeps a concurrent setter's bit for the next pass.
         this.dirtyFlags = 0L;
      }

      Boolean clickTargetVisible = this.clickTargetVisible;
      boolean clickable = false;
      int visibility;
      if ((dirtyFlags & 3L) != 0L) {
         boolean visible = ViewDataBinding.safeUnbox(clickTargetVisible);
         if ((dirtyFlags & 3L) != 0L) {
            if (visible) {
               // Bits 4 and 8 record the branch taken and are not read afterwards.
               dirtyFlags |= 8L;
            } else {
               dirtyFlags |= 4L;
            }
         }

         if (visible) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         // Clickability follows the flag: true gives VISIBLE and clickable, null or false gives
         // GONE and not clickable.
         clickable = visible;
      } else {
         visibility = View.VISIBLE;
      }

      if ((dirtyFlags & 3L) != 0L) {
         // Both properties are written only when bit 1 or 2 is set.
         this.clickTarget.setClickable(clickable);
         this.clickTarget.setVisibility(visibility);
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // The field count passed up is 0, so no observed field exists that could report a change.
      return false;
   }
}
