/*
 * Concrete work-day item binding that switches an icon's background between a selected and an
 * unselected drawable. setSelected stores the flag and sets dirty bit 0x1, while invalidateAll
 * sets bit 0x2. executeBindings takes and clears the bits under the lock and, if either is set,
 * picks the drawable from the flag and applies it to the icon. The root and name view go to the
 * WorkDayItemBinding base, and the icon is kept here.
 */
package com.calvelin.xcamera.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.calvelin.xcamera.R;

public class WorkDayItemBinding2 extends WorkDayItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1L;
    @NonNull
    private final AppCompatImageView iconImage;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the name view is found by id, in slot 2; the root in slot 0 and the icon in slot 1
        // come from binding tags, which the constructor clears.
        sViewsWithIds.put(R.id.name, 2);
    }

    public WorkDayItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private WorkDayItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
            @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (AppCompatTextView) bindings[2]
        );
        this.rootLayout.setTag(null);
        this.iconImage = (AppCompatImageView) bindings[1];
        this.iconImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is also inside mask 0x3, so invalidation alone rebinds the icon from the
            // current selected value.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override public boolean setVariable(int variableId, @Nullable  Object variable)  {
        boolean variableSet = true;
        // Id 129 matches the id setSelected notifies; a non-Boolean value throws
        // ClassCastException, and any other id returns false.
        if (129 == variableId) {
            setSelected((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelected(@Nullable Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            // OR keeps an invalidation bit that is already pending.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(129);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        java.lang.Boolean item = mSelected;
        Drawable iconBackground = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null flag unboxes to false; setSelected(null) marks bit 0x1 and the pass loads
            // icon_week_item_unselect, while setSelected(true) loads icon_week_item_select.
            boolean selected = ViewDataBinding.safeUnbox(item);
            if((dirtyFlags & 0x3L) != 0) {
                if(selected) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            Context context;
            int drawableId;
            if (selected) {
                context = iconImage.getContext();
                drawableId = R.drawable.icon_week_item_select;
            } else {
                context = iconImage.getContext();
                drawableId = R.drawable.icon_week_item_unselect;
            }
            // Both branches use the icon's context; only the drawable id differs.
            iconBackground = AppCompatResources.getDrawable(context, drawableId);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // When neither bit is set, iconBackground stays null, but this guard skips the call,
            // so an unrelated pass never clears the current background.
            ViewBindingAdapter.setBackground(this.iconImage, iconBackground);
        }
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
