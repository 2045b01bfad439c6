/*
 * Binds a list item whose text view, when clicked, calls openPuzzleAndFinish on the bound
 * PuzzleAddSuccessDialog. The constructor maps three views and creates one click callback that
 * points back at this binding. A full refresh attaches that callback to itemText. Setting the item
 * only stores it, because the handler reads the field at click time. Without an item, clicks do
 * nothing.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.puzzle.PuzzleAddSuccessDialog;

public class PuzzleItemBindingImpl extends PuzzleItemBinding implements ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // titleText has no binding expression, so it is found by id and placed in slot 2, after
        // the root (0) and itemText (1).
        sViewsWithIds.put(R.id.titleText, 2);
    }

    /**
     * Bits are 0x1 puzzleItem and 0x2 full refresh.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayoutCompat itemLayout;
    /**
     * Built with this binding as the callback and id 1; the click arrives in onViewClick.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    @NonNull
    private final AppCompatTextView itemText;

    public PuzzleItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PuzzleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observer slots, because puzzleItem is a plain object and no change notifications
        // are registered.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        this.itemLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.itemLayout.setTag(null);
        this.itemText = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.itemText.setTag(null);
        setRootTag(root);
        // Created before invalidateAll schedules the first bind, so that bind has a listener to
        // attach.
        mCallback1 = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (152 == variableId) {
            setPuzzleItem((com.calvelin.xcamera.puzzle.PuzzleAddSuccessDialog) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPuzzleItem(@Nullable PuzzleAddSuccessDialog puzzleItem) {
        this.puzzleItem = puzzleItem;
        synchronized (this) {
            // No view depends on the item, and executeBindings reacts only to 0x2. The new item
            // simply takes effect on the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(152);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.calvelin.xcamera.puzzle.PuzzleAddSuccessDialog puzzleItem = this.puzzleItem;

        // The listener is attached only on a full refresh, that is, the first bind or a later
        // invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            this.itemText.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onViewClick(int callbackArg_0, android.view.View callbackArg_1) {
        // Reads the field at click time; if no item has been set, the click does nothing.
        com.calvelin.xcamera.puzzle.PuzzleAddSuccessDialog puzzleItem = this.puzzleItem;
        boolean puzzleItemNotNull = (puzzleItem) != (null);
        if (puzzleItemNotNull) {
            puzzleItem.openPuzzleAndFinish();
        }
    }

}
