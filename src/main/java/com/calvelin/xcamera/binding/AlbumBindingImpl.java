/*
 * Binds the album screen: it fills the list in a three-column grid from an AlbumPreviewViewModel's
 * LiveData and sends backIcon clicks to an AlbumItemListener. Setters and the LiveData observer
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits under a lock and updates only the matching views.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.data.model.bean.AlbumFile;
import com.calvelin.xcamera.ui.album.AlbumItemListener;
import com.calvelin.xcamera.ui.album.AlbumPreviewViewModel;
import com.calvelin.xcamera.ui.listener.ViewClickListener;

import java.util.List;

public class AlbumBindingImpl extends AbstractAlbumBinding implements ViewClickListener.ViewClickCallback {
   private static final IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   private final View.OnClickListener mCallback14;
   /**
    * Bit 1 means the album LiveData fired, 2 the handler was set, 4 the state was set, and 8 asks
    * for a full rebind that also attaches the layout manager and the click listener.
    */
   private long mDirtyFlags;
   private final RelativeLayout mboundView0;

   public AlbumBindingImpl(DataBindingComponent bindingComponent, View root) {
      // Four slots: index 0 is the root, 1 and 2 are the tagged backIcon and albumList, and 3 is
      // rlAlbumTop, found by id through sViewsWithIds.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
   }

   private AlbumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 1, (RecyclerView)bindings[2], (AppCompatImageView)bindings[1], (RelativeLayout)bindings[3]);
      // The -1 is overwritten at the end of this constructor by invalidateAll, which leaves only
      // bit 8 set.
      this.mDirtyFlags = -1L;
      this.albumList.setTag(null);
      this.backIcon.setTag(null);
      this.mboundView0 = (RelativeLayout)bindings[0];
      this.mboundView0.setTag(null);
      this.setRootTag(root);
      this.mCallback14 = new ViewClickListener(this, 1);
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this.mDirtyFlags = 8L;
      }

      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (this.mDirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   public boolean setVariable(int variableId, Object value) {
      if (117 == variableId) {
         this.setAlbumHandler((AlbumItemListener)value);
      } else {
         if (153 != variableId) {
            return false;
         }

         this.setAlbumState((AlbumPreviewViewModel)value);
      }

      return true;
   }

   public void setAlbumHandler(AlbumItemListener albumHandler) {
      this.mAlbumHandler = albumHandler;
      synchronized(this) {
         // Bit 2 is not in mask 13 and is not bit 8, so a new handler redraws nothing. onViewClick
         // reads the field at click time instead.
         this.mDirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(117);
      super.requestRebind();
   }

   public void setAlbumState(AlbumPreviewViewModel albumState) {
      this.mAlbumState = albumState;
      synchronized(this) {
         this.mDirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(153);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      switch(localFieldId) {
      case 0:
         return this.onAlbumListChanged((MutableLiveData)object, fieldId);
      default:
         return false;
      }
   }

   private boolean onAlbumListChanged(MutableLiveData<List<AlbumFile>> albumFiles, int fieldId) {
      // Only a change with fieldId 0 sets bit 1; any other id returns false, so no rebind follows.
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      // Reading and clearing under the lock means a change that arrives during this pass sets bits
      // for the next pass instead of being lost.
      synchronized(this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      AlbumItemListener albumHandler = this.mAlbumHandler;
      AlbumPreviewViewModel albumState = this.mAlbumState;
      // 13 is 1|4|8, so the list is re-read when its LiveData fires, when the state changes, or on
      // a full rebind. Example: a handler-only change gives 2 & 13 = 0, so this block is skipped.
      long stateDirty = dirtyFlags & 13L;
      List albumFiles = null;
      if (stateDirty != 0L) {
         MutableLiveData<List<AlbumFile>> albumFilesLiveData = null;
         if (albumState != null) {
            albumFilesLiveData = albumState.getAlbumFilesLiveData();
         }

         // With no state this passes null and drops the previous observer; otherwise the new
         // LiveData replaces it in slot 0.
         this.updateLiveDataRegistration(0, albumFilesLiveData);
         if (albumFilesLiveData != null) {
            albumFiles = albumFilesLiveData.getValue();
         }
      }

      if ((dirtyFlags & 8L) != 0L) {
         // This runs on every pass with bit 8, at construction and on each invalidateAll. Each run
         // passes a fresh DecorationFactory.gridLayout(3) result.
         ViewBindings.applyLayoutManager(this.albumList, DecorationFactory.gridLayout(3));
         this.backIcon.setOnClickListener(this.mCallback14);
      }

      if (stateDirty != 0L) {
         ViewBindings.setItems(this.albumList, albumFiles);
      }

   }

   @Override
   public final void onViewClick(int sourceId, View view) {
      // Every click routed here calls onAddClick, whatever its source id. A null handler makes the
      // click do nothing.
      AlbumItemListener albumHandler = this.mAlbumHandler;
      if (albumHandler != null) {
         albumHandler.onAddClick();
      }

   }

   static {
      sViewsWithIds.put(R.id.rlAlbumTop, 3);
   }
}
