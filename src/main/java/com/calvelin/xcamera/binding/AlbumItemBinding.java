/*
 * Binds one album entry to a row made of a LinearLayout container and a thumbnail image. Setting
 * the listener or the album sets a dirty bit and requests a rebind. executeBindings then passes
 * the album's path to the thumbnail loader and attaches one click callback. That callback forwards
 * each click to the current listener along with the current album. Dirty bit 0x1 is the listener,
 * 0x2 the album, and 0x4 a full rebind.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.calvelin.xcamera.base.binding.ViewBindings2;

public class AlbumItemBinding extends AbstractAlbumItemBinding implements com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;
    // listeners
    private final android.view.View.OnClickListener mContainerClickCallback;

    public AlbumItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's two views, the root LinearLayout at index 0 and the
        // image at index 1; this layout has no includes and no id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AlbumItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            );
        this.container.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mContainerClickCallback = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 1);
        // The click callback created just above uses id 1, and onViewClick never checks the id.
        // invalidateAll sets the full-rebind bit, so the first pass attaches that callback and
        // loads the thumbnail.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning, rather than OR-ing, replaces any pending bits with 0x4 alone. Both
                // masks in executeBindings (0x6 and 0x4) include 0x4, so every view is rebound.
                // The field's all-ones start value is overwritten here when the constructor calls
                // this method.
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
        // Unknown ids change nothing and return false, which tells the caller that the variable
        // does not belong to this layout.
        if (117 == variableId) {
            setListener((com.calvelin.xcamera.ui.album.AlbumItemListener) variable);
        }
        else if (153 == variableId) {
            setAlbum((com.calvelin.xcamera.data.model.bean.AlbumFile) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.calvelin.xcamera.ui.album.AlbumItemListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // The listener bit 0x1 appears in no mask in executeBindings, so setting a listener
            // touches no view; the listener is only read when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }
    public void setAlbum(@Nullable com.calvelin.xcamera.data.model.bean.AlbumFile Album) {
        this.mAlbum = Album;
        synchronized(this) {
            // 0x2 lies inside the 0x6 mask, so a new album reloads the thumbnail without attaching
            // the click listener again.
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
            // The flags are copied and cleared under the lock. A setter that runs during this pass
            // therefore sets a fresh bit and requests another rebind instead of being lost.
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.album.AlbumItemListener listener = mListener;
        com.calvelin.xcamera.data.model.bean.AlbumFile album = mAlbum;
        java.lang.String albumPath = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // A null album leaves albumPath null, and the thumbnail loader is still called
                // with that null path.
                if (album != null) {
                    // read album.mPath
                    albumPath = album.mPath;
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mContainerClickCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindings2.loadAlbumThumbnail(this.mboundView1, albumPath);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int callbackId, android.view.View callbackArg_0) {
        // listener
        com.calvelin.xcamera.ui.album.AlbumItemListener listener = mListener;
        // album
        com.calvelin.xcamera.data.model.bean.AlbumFile album = mAlbum;
        // listener != null
        boolean listenerNotNull = false;



        // mListener and mAlbum are read when the click happens, so the listener receives the album
        // set most recently rather than the one from the last bind. With a null listener the click
        // is dropped.
        listenerNotNull = (listener) != (null);
        if (listenerNotNull) {




            listener.onPictureClick(callbackArg_0, album);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
