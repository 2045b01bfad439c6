/*
 * Binds the baby form layout by resolving four views, watching one LiveData list from the
 * presenter and feeding that list into the RecyclerView. Setters and LiveData callbacks OR bits
 * into dirtyFlags under the object lock and request a rebind. executeBindings then takes and
 * clears those bits in one locked step and updates only the views they select. Bit 8 marks the
 * first pass, which installs the title click listener and a linear layout manager; bits 1, 4 and 8
 * refresh the list. A tap on the title text reaches the listener's add action through onViewClick.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;
import com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormListener;
import com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormViewModel;
import com.calvelin.xcamera.ui.listener.ViewClickListener;

import java.util.List;

public class BabyFormBinding extends BabyFormBaseBinding implements ViewClickListener.ViewClickCallback {
   @Nullable
   private static final ViewDataBinding.IncludedLayouts includes = null;
   @Nullable
   private static final SparseIntArray viewsWithIds = new SparseIntArray();
   private final View.OnClickListener clickListener;
   private long dirtyFlags;
   @NonNull
   private final AppCompatTextView titleText;

   static {
      // Slot 3 holds the view with the handler id, which the private constructor passes on as
      // imageView.
      viewsWithIds.put(R.id.handler, 3);
   }

   public BabyFormBinding(@NonNull DataBindingComponent component, @NonNull View view) {
      // Four slots are filled: 0 is the root container, 1 the recycler, 2 the title text and 3 the
      // image view.
      this(component, view, mapBindings(component, view, 4, includes, viewsWithIds));
   }

   private BabyFormBinding(DataBindingComponent component, View view, Object[] bindings) {
      super(component, view, 1, (RelativeLayout)bindings[0], (AppCompatImageView)bindings[3], (RecyclerView)bindings[1]);
      // All bits are set until invalidateAll, at the end of this constructor, replaces them with
      // 8.
      this.dirtyFlags = -1L;
      this.container.setTag(null);
      this.titleText = (AppCompatTextView)bindings[2];
      this.titleText.setTag(null);
      this.recyclerView.setTag(null);
      this.setRootTag(view);
      // Source id 1 comes back to onViewClick; with one listener, onViewClick does not check it.
      this.clickListener = new ViewClickListener(this, 1);
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // This assigns rather than ORs, so pending bits are replaced by bit 8, which still
         // reaches every branch of executeBindings because the list mask 0xd contains 8.
         this.dirtyFlags = 8L;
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
      // Ids other than 117 and 153 return false, which tells the caller this layout does not take
      // that variable.
      boolean handled = true;
      if (117 != variableId) {
         if (153 == variableId) {
            this.setPresenter((BabyFormViewModel)variable);
         } else {
            handled = false;
         }
      } else {
         this.setViewModel((BabyFormListener)variable);
      }

      return handled;
   }

   public void setViewModel(@Nullable BabyFormListener viewModel) {
      // Bit 2 is set, but executeBindings tests only bits 1, 4 and 8, so a new listener changes no
      // view; onViewClick reads the field when the tap happens.
      this.babyFormViewModel = viewModel;
      synchronized(this) {
         this.dirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(117);
      super.requestRebind();
   }

   public void setPresenter(@Nullable BabyFormViewModel presenter) {
      // Bit 4 is inside mask 0xd, so the next pass calls getBabyForms on the new presenter and
      // moves the LiveData observer to its list.
      this.babyFormPresenter = presenter;
      synchronized(this) {
         this.dirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(153);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean unchanged = false;
      boolean result = unchanged;
      // Only local field 0 is observed, the LiveData registered in executeBindings; any other id
      // reports no change.
      if (localFieldId == 0) {
         result = unchanged;
         if (this.onBabyListChanged((MutableLiveData<List<BabyInfoEntity>>)object, fieldId)) {
            result = true;
         }
      }

      return result;
   }

   private boolean onBabyListChanged(MutableLiveData<List<BabyInfoEntity>> babyList, int fieldId) {
      boolean changed = true;
      // Field id 0 means the LiveData value changed; the bit 1 set here falls in mask 0xd, so the
      // list is read again.
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }
      } else {
         changed = false;
      }

      return changed;
   }

   @Override
   protected void executeBindings() {
      long dirty;
      synchronized(this) {
         // Copying and clearing together under the lock means a change that arrives during the
         // pass sets new bits and triggers another rebind instead of being lost.
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }
      BabyFormListener viewModel = this.babyFormViewModel;
      BabyFormViewModel presenter = this.babyFormPresenter;
      List babyList = null;
      // bit 8: initial binding
      long initialBinding = 8L & dirty;
      // Example: the first pass has dirty 8, so a layout manager is built here and listChanged is
      // 8 & 0xd = 8. A later list update with dirty 1 gives initialBinding 0 and listChanged 1.
      DecorationFactory.LayoutManagerProvider decoration = initialBinding != 0L ? DecorationFactory.safeLinearLayout() : null;
      // bits 1, 4 and 8: list data, presenter or initial binding changed
      long listChanged = dirty & 0xdL;
      if (listChanged != 0L) {
         MutableLiveData<List<BabyInfoEntity>> babyListData;
         if (presenter != null) {
            babyListData = presenter.getBabyForms();
         } else {
            babyListData = null;
         }
         // With no presenter, null is registered, which drops the observer on any earlier
         // LiveData, and setItems then gets a null list.
         this.updateLiveDataRegistration(0, babyListData);
         if (babyListData != null) {
            babyList = babyListData.getValue();
         }
      }
      if (initialBinding != 0L) {
         // These run only on the first pass because neither the listener nor the layout manager
         // depends on a bound variable.
         this.titleText.setOnClickListener(this.clickListener);
         ViewBindings.applyLayoutManager(this.recyclerView, decoration);
      }
      if (listChanged != 0L) {
         ViewBindings.setItems(this.recyclerView, babyList);
      }
   }

   @Override
   public final void onViewClick(int sourceId, View view) {
      BabyFormListener viewModel = this.babyFormViewModel;
      if (viewModel != null) {
         // A tap before a listener is set does nothing.
         viewModel.onAddBabyClick();
      }

   }
}
