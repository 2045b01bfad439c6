/*
 * Wires five views of a workgroup action layout to click handlers that call into the bound
 * WorkGroupEntryView. Each listener is a ViewClickListener built with this binding as its callback
 * and its own source id. onViewClick switches on that id and forwards the click to the item's
 * create, join, learn, recommend or contact action. executeBindings attaches the listeners only on
 * the full-refresh bit. A new item only replaces the field, because onViewClick reads the current
 * item on each click.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.TitleBar;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;
import com.calvelin.xcamera.ui.workgroup.WorkGroupEntryView;

public class WorkgroupActionsBinding extends WorkgroupBinding2
   implements ViewClickListener.ViewClickCallback {
   @Nullable
   private static final IncludedLayouts includedLayouts = null;
   @Nullable
   private static final SparseIntArray viewIdMap = new SparseIntArray();
   private long dirtyFlags;
   private final ConstraintLayout rootLayout;
   private final View.OnClickListener recommendClickListener;
   private final View.OnClickListener contactClickListener;
   private final View.OnClickListener joinClickListener;
   private final View.OnClickListener learnClickListener;
   private final View.OnClickListener createClickListener;

   static {
      // Three views are located by id rather than by binding tag, at array indices 6, 7 and 8.
      // Index 6 goes to the base class as a TitleBar, and 7 and 8 go as images.
      viewIdMap.put(2131365609, 6);
      viewIdMap.put(R.id.divider1, 7);
      viewIdMap.put(R.id.divider2, 8);
   }

   public WorkgroupActionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
   }

   private WorkgroupActionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // A local field count of 0 means nothing is observed, which is why onFieldChange always
      // returns false.
      super(bindingComponent, root, 0, (AppCompatTextView)bindings[5], (ConstraintLayout)bindings[1], (ImageView)bindings[7], (ImageView)bindings[8], (ConstraintLayout)bindings[2], (AppCompatTextView)bindings[4], (TitleBar)bindings[6], (AppCompatTextView)bindings[3]);
      this.dirtyFlags = -1L;
      this.titleText.setTag(null);
      this.contentLayout.setTag(null);
      this.headerLayout.setTag(null);
      this.rootLayout = (ConstraintLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.subtitleText.setTag(null);
      this.hintText.setTag(null);
      this.setRootTag(root);
      // Source ids: 1 create on contentLayout, 2 join on headerLayout, 3 learn on hintText, 4
      // recommend on subtitleText, 5 contact on titleText.
      this.recommendClickListener = new ViewClickListener(this, 4);
      this.contactClickListener = new ViewClickListener(this, 5);
      this.joinClickListener = new ViewClickListener(this, 2);
      this.learnClickListener = new ViewClickListener(this, 3);
      this.createClickListener = new ViewClickListener(this, 1);
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Bit 4 is the only bit executeBindings tests, so only a full refresh attaches the
         // listeners.
         this.dirtyFlags = 4L;
      }

      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean handled;
      // Ids 117 and 153 select the item and the view model. Other ids return false.
      if(117 == variableId) {
         this.setWorkgroupItem((WorkGroupEntryView)variable);
         handled = true;
      } else if(153 == variableId) {
         this.setWorkgroupViewModel((WorkGroupApi)variable);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   public void setWorkgroupItem(@Nullable WorkGroupEntryView workgroupItem) {
      super.mWorkgroupItem = workgroupItem;
      synchronized(this) {
         // Bit 1 requests a rebind but no view update, since executeBindings reacts only to bit 4.
         // Clicks still reach the new item because onViewClick reads the field when it runs.
         this.dirtyFlags |= 1L;
      }

      this.notifyPropertyChanged(117);
      super.requestRebind();
   }

   public void setWorkgroupViewModel(@Nullable WorkGroupApi pageModel) {
      // Stores the page model without setting a dirty bit, notifying or requesting a rebind.
      super.mWorkgroupViewModel = pageModel;
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      WorkGroupEntryView workgroupItem = super.mWorkgroupItem;
      if((4L & dirtyFlags) != 0L) {
         // The listener objects are created once in the constructor, so reattaching them on a
         // later full refresh reuses the same instances.
         this.titleText.setOnClickListener(this.contactClickListener);
         this.contentLayout.setOnClickListener(this.createClickListener);
         this.headerLayout.setOnClickListener(this.joinClickListener);
         this.subtitleText.setOnClickListener(this.recommendClickListener);
         this.hintText.setOnClickListener(this.learnClickListener);
      }

   }

   @Override
   public final void onViewClick(int sourceId, View view) {
      boolean hasItem = false;
      WorkGroupEntryView item;
      switch(sourceId) {
      case 1:
         item = super.mWorkgroupItem;
         if(item != null) {
            hasItem = true;
         }

         if(hasItem) {
            item.createWg();
         }
         break;
      case 2:
         item = super.mWorkgroupItem;
         if(item != null) {
            hasItem = true;
         }

         if(hasItem) {
            item.joinWg();
         }
         break;
      case 3:
         item = super.mWorkgroupItem;
         if(item != null) {
            hasItem = true;
         }

         if(hasItem) {
            item.learnGroup();
         }
         break;
      case 4:
         item = super.mWorkgroupItem;
         if(item != null) {
            hasItem = true;
         }

         if(hasItem) {
            item.recommend();
         }
         break;
      case 5:
         item = super.mWorkgroupItem;
         if(item != null) {
            hasItem = true;
         }

         if(hasItem) {
            item.contact();
         }
      }

   }
}
