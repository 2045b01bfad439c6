/*
 * Binds a work group invitation layout. The constructor resolves seven views and attaches two
 * click listeners on the first pass. Source id 1 goes on arrowIcon and leads to showJoinSuccess on
 * the item model; source id 2 goes on confirmButton and leads to showInviteCard. The item model is
 * set through setInvitation and read when a tap happens. executeBindings reacts only to the
 * initial-binding bit 4, so later setter calls change no view.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.workgroup.WechatLoginPresenter;
import com.calvelin.xcamera.ui.workgroup.WorkGroupView;

public class WorkGroupInvitationBinding extends WorkgroupBinding implements ViewClickListener.ViewClickCallback {
   @Nullable
   private static final ViewDataBinding.IncludedLayouts includes = null;
   @Nullable
   private static final SparseIntArray viewsWithIds = new SparseIntArray();
   private final View.OnClickListener agreeClickListener;
   private long dirtyFlags;
   private final View.OnClickListener refuseClickListener;
   @NonNull
   private final ConstraintLayout rootLayout2;

   static {
      // These ids fill slots 3 to 6; slot 0 is the root, slot 1 arrowIcon and slot 2
      // confirmButton.
      viewsWithIds.put(R.id.join, 3);
      viewsWithIds.put(R.id.headImg, 4);
      viewsWithIds.put(R.id.userName, 5);
      viewsWithIds.put(R.id.workGroupInvitation, 6);
   }

   public WorkGroupInvitationBinding(@NonNull DataBindingComponent component, @NonNull View view) {
      this(component, view, mapBindings(component, view, 7, includes, viewsWithIds));
   }

   private WorkGroupInvitationBinding(DataBindingComponent component, View view, Object[] bindings) {
      // Arguments follow the base constructor's order, and a field count of 0 means no value is
      // observed.
      super(component, view, 0, (AppCompatImageView)bindings[1], (AppCompatImageView)bindings[4], (ConstraintLayout)bindings[3], (AppCompatTextView)bindings[5], (AppCompatButton)bindings[2], (AppCompatTextView)bindings[6]);
      this.dirtyFlags = -1L;
      this.arrowIcon.setTag(null);
      this.rootLayout2 = (ConstraintLayout)bindings[0];
      this.rootLayout2.setTag(null);
      this.confirmButton.setTag(null);
      this.setRootTag(view);
      // The numbers 2 and 1 are the source ids that onViewClick branches on.
      this.agreeClickListener = new ViewClickListener(this, 2);
      this.refuseClickListener = new ViewClickListener(this, 1);
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Bit 4 is the only bit executeBindings tests, so this guarantees the listeners are
         // attached.
         this.dirtyFlags = 4L;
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
      boolean handled = true;
      // Ids other than 117 and 153 return false, so the caller knows the variable is not handled
      // here.
      if (117 != variableId) {
         if (153 == variableId) {
            this.setHandler((WechatLoginPresenter)variable);
         } else {
            handled = false;
         }
      } else {
         this.setInvitation((WorkGroupView)variable);
      }

      return handled;
   }

   public void setInvitation(@Nullable WorkGroupView invitation) {
      this.mWorkgroupItemModel = invitation;
      synchronized(this) {
         // Bit 1 schedules a rebind, but executeBindings changes nothing for it; onViewClick reads
         // the stored model when a tap happens.
         this.dirtyFlags |= 1L;
      }

      this.notifyPropertyChanged(117);
      super.requestRebind();
   }

   public void setHandler(@Nullable WechatLoginPresenter handler) {
      // The handler is stored without a dirty bit or a rebind request.
      this.mWorkgroupViewModel = handler;
   }

   @Override
   protected void executeBindings() {
      long dirty;
      synchronized(this) {
         dirty = this.dirtyFlags;
         // Snapshot and reset under the lock, so bits set during the pass trigger another rebind.
         this.dirtyFlags = 0L;
      }
      WorkGroupView itemModel = this.mWorkgroupItemModel;

      // listeners are only attached on the initial binding
      if ((dirty & 4L) != 0L) {
         this.arrowIcon.setOnClickListener(this.refuseClickListener);
         this.confirmButton.setOnClickListener(this.agreeClickListener);
      }
   }

   @Override
   public final void onViewClick(int sourceId, View view) {
      // Id 1 (arrowIcon) calls showJoinSuccess, id 2 (confirmButton) calls showInviteCard, and any
      // other id or a null model does nothing.
      if (sourceId != 1) {
         if (sourceId == 2) {
            WorkGroupView itemModel = this.mWorkgroupItemModel;
            if (itemModel != null) {
               itemModel.showInviteCard();
            }
         }
      } else {
         WorkGroupView itemModel = this.mWorkgroupItemModel;
         if (itemModel != null) {
            itemModel.showJoinSuccess();
         }
      }

   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }
}
