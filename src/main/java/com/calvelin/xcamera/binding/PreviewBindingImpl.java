/*
 * Loads the album file's path into the photo view through a project helper, whenever a new file is
 * set and on the first pass. setAlbumFile sets bit 0x2 and requests a rebind, invalidateAll sets
 * 0x4, and executeBindings runs the load when either bit is set. The preview callback is only
 * stored.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class PreviewBindingImpl extends PreviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // player_container and prepare_view are found by id into slots 2 and 3. The photo view
        // (slot 1) and the root (slot 0) come from binding tags.
        sViewsWithIds.put(R.id.player_container, 2);
        sViewsWithIds.put(R.id.prepare_view, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public PreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots in all, matching the two tagged views and the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (xhey.com.photoview.PhotoView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (com.calvelin.xcamera.player.ui.component.PrepareView) bindings[3]
            );
        this.photoView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids match the one setAlbumFile passes to notifyPropertyChanged. Any other id returns
        // false.
        if (117 == variableId) {
            setPreviewCallback((com.calvelin.xcamera.ui.localpreview.LocalPicActionListener) variable);
        }
        else if (153 == variableId) {
            setAlbumFile((com.calvelin.xcamera.data.model.bean.AlbumFile) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPreviewCallback(@Nullable com.calvelin.xcamera.ui.localpreview.LocalPicActionListener previewCallback) {
        // Stores the callback only. No dirty bit is set, no rebind is requested, and
        // executeBindings never reads it.
        this.previewCallback = previewCallback;
    }
    public void setAlbumFile(@Nullable com.calvelin.xcamera.data.model.bean.AlbumFile albumFile) {
        this.albumFile = albumFile;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.data.model.bean.AlbumFile albumFile = this.albumFile;
        java.lang.String albumFilePath = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // mPath is read as a field, and a null file leaves the path null, which is then
                // passed to loadPhoto.
                if (albumFile != null) {
                    // read albumFile.mPath
                    albumFilePath = albumFile.mPath;
                }
        }
        // Example: setAlbumFile leaves 0x2, 0x2 & 0x6 is nonzero, and the photo is reloaded. No
        // setter here sets 0x1.
        if ((dirtyFlags & 0x6L) != 0) {
                com.calvelin.xcamera.base.binding.ViewBindings2.loadPhoto(this.photoView, albumFilePath);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): previewCallback
        flag 1 (0x2L): albumFile
        flag 2 (0x4L): null
    flag mapping end*/
}
