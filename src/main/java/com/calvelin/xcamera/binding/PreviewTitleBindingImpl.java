/*
 * Drives two included layouts from the showCancel, showConfirm and showMenu flags: a
 * TopMenuBinding in slot 1 and the DrawableTextBinding in slot 2. Each setter sets one dirty bit
 * and requests a rebind. executeBindings computes both visibilities, applies them to the
 * children's root views, then runs the children's own bindings. invalidateAll, hasPendingBindings
 * and setLifecycleOwner forward to both children, so the three act as one unit.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.calvelin.xcamera.R;

public class PreviewTitleBindingImpl extends PreviewTitleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The root, slot 0, includes two layouts, which mapBindings inflates into slots 1 and 2 of
        // a 3-slot array.
        sIncludes.setIncludes(0, new String[]{"view_preview_title_normal", "view_preview_title_photo_confirm"}, new int[]{1, 2}, new int[]{R.layout.view_preview_title_normal, R.layout.view_preview_title_photo_confirm});
        sViewsWithIds = null;
    }

    /**
     * Bits are 0x1 content change, 0x2 showCancel, 0x4 showConfirm, 0x8 showMenu and 0x10 full
     * refresh.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final TopMenuBinding mboundView1;

    public PreviewTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PreviewTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observer slot; onFieldChange treats slot 0 as the DrawableTextBinding.
        super(bindingComponent, root, 1
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (com.calvelin.xcamera.binding.DrawableTextBinding) bindings[2]
        );
        this.rootLayout.setTag(null);
        this.mboundView1 = (com.calvelin.xcamera.binding.TopMenuBinding) bindings[1];
        // The base constructor links contentBinding, and this line links the menu layout the same
        // way.
        setContainedBinding(this.mboundView1);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        // Children are invalidated too, so a full refresh reaches the included layouts.
        mboundView1.invalidateAll();
        contentBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts, because this binding runs the children's bindings
        // from its own executeBindings.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        if (contentBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (45 == variableId) {
            setShowCancel((java.lang.Boolean) variable);
        } else if (54 == variableId) {
            setShowConfirm((java.lang.Boolean) variable);
        } else if (44 == variableId) {
            setShowMenu((java.lang.Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setShowCancel(@Nullable Boolean showCancel) {
        this.showCancel = showCancel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public void setShowConfirm(@Nullable Boolean showConfirm) {
        this.showConfirm = showConfirm;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    public void setShowMenu(@Nullable Boolean showMenu) {
        this.showMenu = showMenu;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Children need the owner too, so they can observe LiveData in their own expressions.
        mboundView1.setLifecycleOwner(lifecycleOwner);
        contentBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return updateContentField((com.calvelin.xcamera.binding.DrawableTextBinding) object, fieldId);
        }
        return false;
    }

    private boolean updateContentField(DrawableTextBinding contentField, int fieldId) {
        // Only the whole-object change, fieldId 0, marks 0x1. That bit alone does not trigger the
        // visibility logic below.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // localize variables for thread safety
        java.lang.Boolean showCancel = this.showCancel;
        java.lang.Boolean showConfirm = this.showConfirm;
        java.lang.Boolean showMenu = this.showMenu;
        int contentVisibility = View.GONE;
        boolean cancel;
        int topVisibility;
        // 0x1e is every flag bit plus full refresh. A pass with only 0x1 set skips the visibility
        // logic.
        if ((dirtyFlags & 0x1eL) != 0L) {
            cancel = ViewDataBinding.safeUnbox(showCancel);
            if ((dirtyFlags & 0x12L) != 0L) {
                dirtyFlags |= cancel ? 0x40L : 0x20L;
            }
            if ((dirtyFlags & 0x1eL) != 0L) {
                if (cancel) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            // The menu layout is hidden (GONE) whenever showCancel is true.
            if ((dirtyFlags & 0x12L) != 0L && cancel) {
                topVisibility = View.GONE;
            } else {
                topVisibility = View.VISIBLE;
            }
        } else {
            cancel = false;
            topVisibility = View.VISIBLE;
        }
        boolean cancelWithoutConfirm;
        // 0x1000 was set just above only when cancel is true, so showConfirm is read only in that
        // case.
        if ((0x1000L & dirtyFlags) != 0L) {
            cancelWithoutConfirm = !ViewDataBinding.safeUnbox(showConfirm);
        } else {
            cancelWithoutConfirm = false;
        }
        long contentDirty = dirtyFlags & 0x1eL;
        if (contentDirty != 0L) {
            if (!cancel) {
                cancelWithoutConfirm = false;
            }
            if (contentDirty != 0L) {
                if (cancelWithoutConfirm) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
        } else {
            cancelWithoutConfirm = false;
        }
        boolean contentShown;
        if ((dirtyFlags & 0x400L) != 0L) {
            contentShown = !ViewDataBinding.safeUnbox(showMenu);
        } else {
            contentShown = false;
        }
        long visibilityDirty = dirtyFlags & 0x1eL;
        if (visibilityDirty != 0L) {
            if (!cancelWithoutConfirm) {
                // Net rule: the content is VISIBLE only when showCancel is true, showConfirm is
                // false and showMenu is false, with null counting as false. Every other
                // combination gives GONE. Example: cancel true, confirm null and menu true give
                // cancelWithoutConfirm true but contentShown false, so GONE.
                contentShown = false;
            }
            if (visibilityDirty != 0L) {
                dirtyFlags |= contentShown ? 0x100L : 0x80L;
            }
            if (contentShown) {
                contentVisibility = View.VISIBLE;
            }
        } else {
            // Not applied, because the setVisibility below uses the same 0x1e mask.
            contentVisibility = View.VISIBLE;
        }
        if ((dirtyFlags & 0x1eL) != 0L) {
            this.contentBinding.getRoot().setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0L) {
            this.mboundView1.getRoot().setVisibility(topVisibility);
        }
        // The children bind only after their root visibility has been set in this pass.
        executeBindingsOn(mboundView1);
        executeBindingsOn(contentBinding);
    }
}
