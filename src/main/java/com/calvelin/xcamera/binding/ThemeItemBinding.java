/*
 * Binds a PrimaryColorItem: the item's icon becomes the background of previewView, its selected
 * state shows or hides an image, and a tap on the root goes to a ThemeCusView. The item is
 * registered in observable slot 0, so its own change notifications reach onFieldChange, which
 * marks dirty bits without any setter call. Setters and those notifications only set bits and
 * request a rebind, and executeBindings takes the bits under the instance lock.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.PrimaryColorItem;
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView;

public class ThemeItemBinding extends ThemeCustomBinding implements ViewClickListener.ViewClickCallback {

    private static final IncludedLayouts sIncludes = null;
    /**
     * With no id map, mapBindings fills all three slots from binding tags: 0 root, 1 previewView,
     * 2 the selection image.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final AppCompatImageView mImageView;
    // listeners
    private final View.OnClickListener mClickListener;
    // bits of the bindings that still have to be executed
    private long mDirtyFlags = -1L;

    public ThemeItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ThemeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1,
                (AppCompatImageView) bindings[1],
                (ConstraintLayout) bindings[0]);
        this.previewView.setTag(null);
        this.root.setTag(null);
        this.mImageView = (AppCompatImageView) bindings[2];
        this.mImageView.setTag(null);
        setRootTag(root);
        // listeners
        this.mClickListener = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (117 == variableId) {
            // Id 117 takes a ThemeCusView, stored in themeItem; id 9 takes a PrimaryColorItem,
            // stored in themeListener.
            setColorItemListener((ThemeCusView) variable);
        } else if (9 == variableId) {
            setThemeItem((PrimaryColorItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setColorItemListener(@Nullable ThemeCusView ThemeCusView) {
        this.themeItem = ThemeCusView;
        synchronized (this) {
            // No mask in executeBindings includes bit 2; the stored ThemeCusView is read only when
            // a tap arrives.
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setThemeItem(@Nullable PrimaryColorItem menuItem) {
        // Registers the item in slot 0, replacing any earlier registration there, so later
        // property changes on it reach onFieldChange.
        updateRegistration(0, menuItem);
        this.themeListener = menuItem;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot, so changes from any other slot are ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onThemeItemChange((PrimaryColorItem) object, fieldId);
    }

    private boolean onThemeItemChange(@NonNull PrimaryColorItem themeItem,
                                      int fieldId) {
        switch (fieldId) {
            // Field id 0 means the whole item changed and is handled like a new item (bit 1);
            // returning true tells the base class to rebind.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
            // icon
            case 126:
                synchronized (this) {
                    this.mDirtyFlags |= 4L;
                }
                return true;
            // selected
            case 131:
                synchronized (this) {
                    this.mDirtyFlags |= 8L;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Drawable themeListenerIcon = null;
        ThemeCusView themeItem = this.themeItem;
        PrimaryColorItem themeListener = this.themeListener;
        int selectionImageVisibility = 0;
        boolean themeListenerSelected = false;
        // Mask 29 is bits 1, 4, 8 and 16. Icon work uses mask 21 and selection work uses mask 25.
        // If the item reports only a selected change, bit 8 alone is set, so the background is
        // left alone and only the image visibility is recomputed.
        if ((dirtyFlags & 29L) != 0) {
            if ((dirtyFlags & 21L) != 0 && themeListener != null) {
                // read themeListener.icon
                themeListenerIcon = themeListener.getIcon();
            }
            if ((dirtyFlags & 25L) != 0) {
                // A null item counts as not selected, which gives GONE, and its icon stays null,
                // which clears the preview background.
                if (themeListener != null) {
                    // read themeListener.selected
                    themeListenerSelected = themeListener.isSelected();
                }
                if (themeListenerSelected) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
                selectionImageVisibility = (themeListenerSelected) ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 21L) != 0) {
            ViewBindingAdapter.setBackground(this.previewView, themeListenerIcon);
        }
        if ((dirtyFlags & 16L) != 0) {
            this.root.setOnClickListener(mClickListener);
        }
        if ((dirtyFlags & 25L) != 0) {
            this.mImageView.setVisibility(selectionImageVisibility);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onViewClick(int sourceId, View view) {
        // themeListener
        PrimaryColorItem themeListener = this.themeListener;
        // themeItem != null
        boolean themeItemNotNull = false;
        // themeItem
        ThemeCusView themeItem = this.themeItem;
        // Both fields are read at tap time, so the latest item and ThemeCusView are used. With no
        // ThemeCusView the tap does nothing, and sourceId is not checked because only one listener
        // exists.
        themeItemNotNull = (themeItem) != (null);
        if (themeItemNotNull) {

            themeItem.onColorItemClick(view, themeListener);
        }
    }
}
