/*
 * Binds a file-list row. The path file's display string goes to a text view, and three views
 * forward clicks, numbered 1 to 3, into onViewClick. onViewClick then calls the path listener with
 * the file's path string. Listener and file are read when the click arrives, not at bind time, so
 * a new listener needs no rebind. Bits 0x1 and 0x2 mark listener and file. Bit 0x4, set by
 * invalidateAll, attaches the click listeners and fills the text on the first pass.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.path.PathActionListener;

public class PathFileItemBindingImpl extends PathFileItemBinding implements com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback {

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
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView selectIcon;
    @NonNull
    private final android.widget.TextView pathText;

    // listeners
    private final android.view.View.OnClickListener thumbnailClickListener;
    private final android.view.View.OnClickListener selectIconClickListener;
    private final android.view.View.OnClickListener pathTextClickListener;

    public PathFileItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, all found by binding tag: 0 is the root layout, 1 the select icon, 2 the
        // path text and 3 the thumbnail.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PathFileItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            );
        this.thumbnail.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectIcon = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.selectIcon.setTag(null);
        this.pathText = (android.widget.TextView) bindings[2];
        this.pathText.setTag(null);
        setRootTag(root);
        // listeners
        thumbnailClickListener = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 3);
        selectIconClickListener = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 1);
        pathTextClickListener = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 2);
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
        // The ids match those each setter passes to notifyPropertyChanged. Other ids return false.
        if (117 == variableId) {
            setPathListener((com.calvelin.xcamera.ui.path.PathActionListener) variable);
        }
        else if (153 == variableId) {
            setPathFile((com.calvelin.xcamera.data.model.bean.PathFile) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPathListener(@Nullable PathActionListener pathListener) {
        this.pathListener = pathListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }
    public void setPathFile(@Nullable com.calvelin.xcamera.data.model.bean.PathFile pathFile) {
        this.pathFile = pathFile;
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
        com.calvelin.xcamera.ui.path.PathActionListener pathListener = this.pathListener;
        com.calvelin.xcamera.data.model.bean.PathFile pathFile = this.pathFile;
        java.lang.String pathFilePathStrPathFileGetShowStr = null;

        // Only a file change or the first pass reads showStr, and a null file sends null to the
        // text view. A listener change alone leaves 0x1, and 0x1 & 0x6 and 0x1 & 0x4 are both
        // zero, so nothing runs.
        if ((dirtyFlags & 0x6L) != 0) {



                if (pathFile != null) {
                    // read pathFile.showStr
                    pathFilePathStrPathFileGetShowStr = pathFile.getShowStr();
                }
        }
        // The click listener objects never change, so they are attached once, on the initial pass.
        if ((dirtyFlags & 0x4L) != 0) {
            this.thumbnail.setOnClickListener(this.thumbnailClickListener);
            this.selectIcon.setOnClickListener(this.selectIconClickListener);
            this.pathText.setOnClickListener(this.pathTextClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pathText, pathFilePathStrPathFileGetShowStr);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg) {
        // sourceId is the number given to each ViewClickListener. An unknown id matches no case
        // and does nothing.
        switch(sourceId){
            case 1: {
                com.calvelin.xcamera.ui.path.PathActionListener pathListener = this.pathListener;
                com.calvelin.xcamera.data.model.bean.PathFile pathFile = this.pathFile;

                boolean pathListenerNotNull = false;
                boolean pathFileNotNull = false;


                pathListenerNotNull = (pathListener) != (null);
                pathFileNotNull = (pathFile) != (null);
                // Both listener and file must be present, otherwise the tap is dropped. The
                // listener receives the file's path string, not the display string shown in the
                // text.
                if ((pathListenerNotNull) && (pathFileNotNull)) {
                    pathListener.onPathSelected(callbackArg, pathFile.getPathStr());
                }
                break;
            }
            case 3: {
                com.calvelin.xcamera.ui.path.PathActionListener pathListener = this.pathListener;
                com.calvelin.xcamera.data.model.bean.PathFile pathFile = this.pathFile;

                boolean pathListenerNotNull = false;
                boolean pathFileNotNull = false;


                pathListenerNotNull = (pathListener) != (null);
                pathFileNotNull = (pathFile) != (null);
                // A thumbnail tap reports onPathConfirmed rather than onPathSelected, under the
                // same null checks.
                if ((pathListenerNotNull) && (pathFileNotNull)) {
                    pathListener.onPathConfirmed(callbackArg, pathFile.getPathStr());
                }
                break;
            }
            case 2: {
                com.calvelin.xcamera.ui.path.PathActionListener pathListener = this.pathListener;
                com.calvelin.xcamera.data.model.bean.PathFile pathFile = this.pathFile;

                boolean pathListenerNotNull = false;
                boolean pathFileNotNull = false;


                pathListenerNotNull = (pathListener) != (null);
                pathFileNotNull = (pathFile) != (null);
                // A tap on the path text makes the same onPathSelected call as the select icon.
                if ((pathListenerNotNull) && (pathFileNotNull)) {
                    pathListener.onPathSelected(callbackArg, pathFile.getPathStr());
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pathListener
        flag 1 (0x2L): pathFile
        flag 2 (0x4L): null
    flag mapping end*/
}
