/*
 * Binds the beauty filter layout by observing two values from the presenter: a LiveData list of
 * filters and an ObservableInt selected index. Setters and observer callbacks OR bits into
 * dirtyFlags under the object lock and request a rebind. executeBindings then takes and clears
 * them in one step. Bit 16 marks the first pass and installs a horizontal layout manager. Bits 1,
 * 8 and 16 (mask 0x19) push the filter list into the RecyclerView, and bits 2, 8 and 16 (mask
 * 0x1a) scroll it to the selected index.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar;
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorStayLayout;
import com.calvelin.xcamera.ui.filter.FilterSelectListener;
import com.calvelin.xcamera.ui.filter.FilterViewModel;

import java.util.List;

public class BeautyFilterBinding extends BeautyFilterBaseBinding {
   @Nullable
   private static final ViewDataBinding.IncludedLayouts includes = null;
   @Nullable
   private static final SparseIntArray viewsWithIds = new SparseIntArray();
   private long dirtyFlags;
   @NonNull
   private final ConstraintLayout rootLayout;

   static {
      // Views with these ids fill slots 2 to 6; the constructor reads slot 0 as the root and slot
      // 1 as the filter list.
      viewsWithIds.put(R.id.ll_title, 2);
      viewsWithIds.put(androidx.core.R.id.title, 3);
      viewsWithIds.put(R.id.title_beauty, 4);
      viewsWithIds.put(R.id.islBeauty, 5);
      viewsWithIds.put(R.id.seekBarBeauty, 6);
   }

   public BeautyFilterBinding(@NonNull DataBindingComponent component, @NonNull View view) {
      this(component, view, mapBindings(component, view, 7, includes, viewsWithIds));
   }

   private BeautyFilterBinding(DataBindingComponent component, View view, Object[] bindings) {
      // Arguments follow the base constructor's order, so titleBeauty gets slot 3 (the view with
      // the title id) and titleView gets slot 4 (the title_beauty id). The count of 2 covers field
      // 0, the filter LiveData, and field 1, the index.
      super(component, view, 2, (RecyclerView)bindings[1], (IndicatorStayLayout)bindings[5], (LinearLayout)bindings[2], (IndicatorSeekBar)bindings[6], (TextView)bindings[3], (TextView)bindings[4]);
      this.dirtyFlags = -1L;
      this.filterList.setTag(null);
      this.rootLayout = (ConstraintLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.setRootTag(view);
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Bit 16 lies in both 0x19 and 0x1a, so the first pass binds the list and the scroll
         // position.
         this.dirtyFlags = 16L;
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
      // Ids other than 117 and 153 return false, so the caller knows the variable belongs
      // elsewhere.
      if (117 != variableId) {
         if (153 == variableId) {
            this.setFilterPresenter((FilterViewModel)variable);
         } else {
            handled = false;
         }
      } else {
         this.setFilterViewModel((FilterSelectListener)variable);
      }

      return handled;
   }

   public void setFilterViewModel(@Nullable FilterSelectListener viewModel) {
      // The listener is stored without setting a dirty bit or requesting a rebind.
      this.filterViewModel = viewModel;
   }

   public void setFilterPresenter(@Nullable FilterViewModel presenter) {
      this.filterPresenter = presenter;
      synchronized(this) {
         // Bit 8 lies in both masks, so a new presenter re-reads the filter list and the index and
         // moves both observers to its values.
         this.dirtyFlags |= 8L;
      }

      this.notifyPropertyChanged(153);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean changed;
      // Local ids match the slots passed to updateLiveDataRegistration and updateRegistration in
      // executeBindings; unknown ids report no change.
      switch(localFieldId) {
      case 0:
         changed = this.onFilterListChanged((MutableLiveData<List<FilterInfo>>)object, fieldId);
         break;
      case 1:
         changed = this.onIndexChanged((ObservableInt)object, fieldId);
         break;
      default:
         changed = false;
      }

      return changed;
   }

   private boolean onFilterListChanged(MutableLiveData<List<FilterInfo>> filters, int fieldId) {
      boolean changed = true;
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }
      } else {
         changed = false;
      }

      return changed;
   }

   private boolean onIndexChanged(ObservableInt index, int fieldId) {
      boolean changed = true;
      // Bit 2 lies only in 0x1a, so an index change scrolls the list without resubmitting its
      // items.
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 2L;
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
         // Copying and clearing under the lock keeps changes made during the pass for a later
         // rebind.
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }
      FilterViewModel presenter = this.filterPresenter;
      ObservableInt selectedIndex = null;
      List filters = null;
      // bit 16: initial binding
      long initialBinding = 0x10L & dirty;
      DecorationFactory.LayoutManagerProvider decoration = initialBinding != 0L ? DecorationFactory.safeHorizontalLayout() : null;
      int index = 0;
      // 0x1b is the union of 0x19 and 0x1a. Example: dirty 2 passes 0x1b and fails 0x19, so
      // filters stays null and setItems is skipped; it passes 0x1a, so the index is read and
      // scrolled to.
      if ((0x1bL & dirty) != 0L) {
         // bits 1, 8 and 16: filter list, presenter or initial binding changed
         if ((dirty & 0x19L) != 0L) {
            MutableLiveData<List<FilterInfo>> filterData;
            if (presenter != null) {
               filterData = presenter.getFilterList();
            } else {
               filterData = null;
            }
            // Registering null when there is no presenter drops the observer on any earlier list.
            this.updateLiveDataRegistration(0, filterData);
            if (filterData != null) {
               filters = filterData.getValue();
            } else {
               filters = null;
            }
         } else {
            filters = null;
         }
         // bits 2, 8 and 16: selected index, presenter or initial binding changed
         if ((dirty & 0x1aL) != 0L) {
            if (presenter != null) {
               selectedIndex = presenter.getSelectedIndex();
            }
            // With no presenter, null is registered, the old observer goes, and index stays 0, so
            // the list scrolls to position 0.
            this.updateRegistration(1, selectedIndex);
            if (selectedIndex != null) {
               index = selectedIndex.get();
            }
         }
      }
      if (initialBinding != 0L) {
         ViewBindings.applyLayoutManager(this.filterList, decoration);
      }
      if ((dirty & 0x19L) != 0L) {
         ViewBindings.setItems(this.filterList, filters);
      }
      if ((dirty & 0x1aL) != 0L) {
         ViewBindings2.scrollToPreviousPosition(this.filterList, index);
      }
   }
}
