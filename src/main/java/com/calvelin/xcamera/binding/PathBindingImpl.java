/*
 * Binds the path browser screen. A PathBrowserViewModel supplies a file list and a title through
 * two LiveData fields, shown in a linear RecyclerView and a text view, and three clickable views
 * forward to a PathActionListener. Each LiveData has its own dirty bit and observer slot, so a
 * title change rebinds only the text and a list change only the list. Setters and observers just
 * set bits and request a rebind, and executeBindings applies them later.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.data.model.bean.PathFile;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.path.PathActionListener;
import com.calvelin.xcamera.ui.path.PathBrowserViewModel;

import java.util.List;

public class PathBindingImpl extends AbstractPathBinding implements ViewClickListener.ViewClickCallback {
   private static final IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   private final View.OnClickListener mCallback9;
   private final View.OnClickListener mCallback10;
   private final View.OnClickListener mCallback11;
   /**
    * Bit 1 means the file list LiveData fired, 2 the title LiveData fired, 4 the handler was set,
    * 8 the state was set, and 16 asks for a full rebind that attaches the listeners and the layout
    * manager.
    */
   private long mDirtyFlags;
   private final AppCompatTextView mboundView2;
   private final LinearLayout mboundView0;

   public PathBindingImpl(DataBindingComponent bindingComponent, View root) {
      // Six slots: 0 is the root, 1 to 4 are the tagged backIcon, mboundView2, pathList and
      // pathTitle, and 5 is rlAlbumTop, found by id.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
   }

   private PathBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // A localFieldCount of 2 gives observer slot 0 to the file list and slot 1 to the title.
      super(bindingComponent, root, 2, (AppCompatTextView)bindings[4], (AppCompatImageView)bindings[1], (RelativeLayout)bindings[5], (RecyclerView)bindings[3]);
      this.mDirtyFlags = -1L;
      this.pathTitle.setTag(null);
      this.backIcon.setTag(null);
      this.mboundView0 = (LinearLayout)bindings[0];
      this.mboundView0.setTag(null);
      this.mboundView2 = (AppCompatTextView)bindings[2];
      this.mboundView2.setTag(null);
      this.pathList.setTag(null);
      this.setRootTag(root);
      // Source id 1 goes to backIcon (onCancel), 2 to mboundView2 (onReset) and 3 to pathTitle
      // (onCreateFile), as wired in executeBindings and decoded in onViewClick.
      this.mCallback9 = new ViewClickListener(this, 3);
      this.mCallback10 = new ViewClickListener(this, 1);
      this.mCallback11 = new ViewClickListener(this, 2);
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this.mDirtyFlags = 16L;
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
         this.setPathHandler((PathActionListener)value);
      } else {
         if (153 != variableId) {
            return false;
         }

         this.setPathState((PathBrowserViewModel)value);
      }

      return true;
   }

   public void setPathHandler(PathActionListener pathHandler) {
      this.mPathHandler = pathHandler;
      synchronized(this) {
         // Bit 4 is in none of the masks 27, 25, 26 or 16, so a handler change triggers a pass
         // that updates nothing. Clicks read mPathHandler when they happen.
         this.mDirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(117);
      super.requestRebind();
   }

   public void setPathState(PathBrowserViewModel pathState) {
      this.mPathState = pathState;
      synchronized(this) {
         // Bit 8 is in both 25 and 26, so a new state re-registers and re-reads both LiveData
         // fields.
         this.mDirtyFlags |= 8L;
      }

      this.notifyPropertyChanged(153);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // The slot numbers match the updateLiveDataRegistration calls: 0 for pathFiles and 1 for
      // pathTitle. Unknown slots return false.
      switch(localFieldId) {
      case 0:
         return this.onPathListChanged((MutableLiveData)object, fieldId);
      case 1:
         return this.onPathTitleChanged((MutableLiveData)object, fieldId);
      default:
         return false;
      }
   }

   private boolean onPathListChanged(MutableLiveData<List<PathFile>> pathFiles, int fieldId) {
      // Only fieldId 0 sets the bit; other ids return false and request no rebind.
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      }
   }

   private boolean onPathTitleChanged(MutableLiveData<String> pathTitle, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
            return true;
         }
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      PathActionListener pathHandler = this.mPathHandler;
      PathBrowserViewModel pathState = this.mPathState;
      // 27 is 1|2|8|16, the union of the list mask 25 (1|8|16) and the title mask 26 (2|8|16).
      // Example: if only the title fires, flags = 2; 2 & 25 = 0 skips the list, and 2 & 26 = 2
      // re-reads the title.
      long stateDirty = dirtyFlags & 27L;
      String title = null;
      List pathFiles = null;
      if (stateDirty != 0L) {
         if ((dirtyFlags & 25L) != 0L) {
            MutableLiveData<List<PathFile>> pathFilesLiveData;
            if (pathState != null) {
               pathFilesLiveData = pathState.pathFiles;
            } else {
               pathFilesLiveData = null;
            }

            // A null LiveData clears slot 0's previous observer, and a new one replaces it, so
            // only the current state's list is watched.
            this.updateLiveDataRegistration(0, pathFilesLiveData);
            if (pathFilesLiveData != null) {
               pathFiles = pathFilesLiveData.getValue();
            }
         }

         if ((dirtyFlags & 26L) != 0L) {
            MutableLiveData<String> titleLiveData;
            if (pathState != null) {
               titleLiveData = pathState.pathTitle;
            } else {
               titleLiveData = null;
            }

            this.updateLiveDataRegistration(1, titleLiveData);
            if (titleLiveData != null) {
               title = titleLiveData.getValue();
            }
         }
      }

      if ((dirtyFlags & 16L) != 0L) {
         this.pathTitle.setOnClickListener(this.mCallback9);
         this.backIcon.setOnClickListener(this.mCallback10);
         this.mboundView2.setOnClickListener(this.mCallback11);
         // safeLinearLayout is applied only on full rebinds, that is, at construction and after
         // invalidateAll.
         ViewBindings.applyLayoutManager(this.pathList, DecorationFactory.safeLinearLayout());
      }

      if ((dirtyFlags & 26L) != 0L) {
         TextViewBindingAdapter.setText(this.mboundView2, title);
      }

      if ((dirtyFlags & 25L) != 0L) {
         ViewBindings.setItems(this.pathList, pathFiles);
      }

   }

   @Override
   public final void onViewClick(int sourceId, View view) {
      PathActionListener pathHandler;
      // Any id other than 1, 2 or 3 does nothing, and each case skips the call when no handler is
      // set.
      if (sourceId != 1) {
         if (sourceId != 2) {
            if (sourceId == 3) {
               pathHandler = this.mPathHandler;
               if (pathHandler != null) {
                  pathHandler.onCreateFile();
               }
            }
         } else {
            pathHandler = this.mPathHandler;
            if (pathHandler != null) {
               pathHandler.onReset();
            }
         }
      } else {
         pathHandler = this.mPathHandler;
         if (pathHandler != null) {
            pathHandler.onCancel();
         }
      }

   }

   static {
      sViewsWithIds.put(R.id.rlAlbumTop, 5);
   }
}
