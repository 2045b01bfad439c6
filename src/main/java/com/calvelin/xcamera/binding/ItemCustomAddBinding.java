/*
 * Shows or hides the add-entry layout's root container from the isAddCustom observable of the
 * CustomInfo set on it. setCustomInfo and changes to that observable set dirty bits and request a
 * rebind. executeBindings snapshots and clears the bits, re-registers the observable and applies
 * the visibility. In the detail row this layout is included and fed by CustomInfoDetailBinding,
 * which hides one of its own views in the same state that this one shows.
 */
package com.calvelin.xcamera.binding;

import androidx.databinding.ObservableField;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.ui.watermark.selection.CustomInfoListener;

public class ItemCustomAddBinding extends CustomInfoBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The add icon is found by id into slot 1; slot 0 is the root, used as the container.
        sViewsWithIds.put(R.id.aivAddIcon, 1);
    }

    /**
     * Bits: 1 isAddCustom changed, 4 CustomInfo set, 8 full invalidation. Mask 13 combines them.
     */
    private long mDirtyFlags = -1L;

    public ItemCustomAddBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemCustomAddBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, for the observed isAddCustom.
        super(bindingComponent, root, 1, (AppCompatImageView) bindings[1], (RelativeLayout) bindings[0]);
        this.container.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (117 == variableId) {
            this.setHandler((CustomInfoListener) variable);
        } else if (153 == variableId) {
            this.setCustomInfo((CustomInfo) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setHandler(@Nullable CustomInfoListener Handler) {
        // Only stored. No bind step here reads it, so no dirty bit or rebind is requested.
        this.mHandler = Handler;
    }

    @Override
    public void setCustomInfo(@Nullable CustomInfo CustomInfo) {
        this.mCustomInfo = CustomInfo;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(153);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onIsAddCustomChanged((ObservableField<Boolean>) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only fieldId 0, a change of the whole value, marks bit 1 and schedules a rebind.
     */
    private boolean onIsAddCustomChanged(ObservableField<Boolean> isAddCustom, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        CustomInfo customInfo = mCustomInfo;

        int containerVisibility = View.VISIBLE;

        long dirtyFlags2 = dirtyFlags & 13L;
        if (dirtyFlags2 != 0L) {

            ObservableField<Boolean> isAddCustom = null;
            if (customInfo != null) {
                isAddCustom = customInfo.getIsAddCustom();
            }
            updateRegistration(0, isAddCustom);
            // A null CustomInfo, observable or value unboxes to false, which hides the container.
            boolean isAddCustomRead = safeUnbox((isAddCustom != null) ? isAddCustom.get() : null);
            if (dirtyFlags2 != 0L) {
                if (isAddCustomRead) {
                    // These branch bits only go into the local copy and are not written back to
                    // mDirtyFlags.
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
            // the add entry is only shown while the item is in "add custom" state
            containerVisibility = isAddCustomRead ? View.VISIBLE : View.GONE;
        }

        // Uses the same mask as the computation, so the default VISIBLE above is never applied on
        // its own.
        if ((dirtyFlags & 13L) != 0L) {
            this.container.setVisibility(containerVisibility);
        }

    }

}
