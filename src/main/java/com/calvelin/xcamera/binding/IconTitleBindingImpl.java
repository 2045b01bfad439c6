/*
 * Binds a title row. The visibility value goes to a badge view and the title goes to the secondary
 * text view. On the first pass only, the primary text gets a rounded background built from a color
 * resource and a dimension. Setters set bits 0x1 and 0x2 and request a rebind. invalidateAll sets
 * 0x4, which makes executeBindings run every step once.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class IconTitleBindingImpl extends IconTitleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
static {
        sIncludes = null;
        // Views without a binding tag are found by these ids: iv_img fills slot 4 (iconView) and
        // view_a fills slot 5 (divider).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_img, 4);
        sViewsWithIds.put(R.id.view_a, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.view.View badgeView;

    public IconTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root layout, 1 the secondary text, 2 the primary text, 3 the badge
        // view, and 4 and 5 come from the id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private IconTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[5]

            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags are cleared only on views located by binding tag. iconView and divider came from
        // the id map.
        this.rootLayout.setTag(null);
        this.badgeView = (android.view.View) bindings[3];
        this.badgeView.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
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
        // The ids match those passed to notifyPropertyChanged in the two setters. Any other id
        // returns false.
        if (20 == variableId) {
            setVisibility((java.lang.Integer) variable);
        }
        else if (70 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVisibility(@Nullable Integer visibility) {
        this.visibility = visibility;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(70);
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
        java.lang.Integer visibility = this.visibility;
        java.lang.String title = this.title;
        int visibilityViewGoneViewVisible = 0;
        int buttonForbidColor = 0;

        if ((dirtyFlags & 0x5L) != 0) {

                    // A null visibility falls back to 0, which is View.VISIBLE, so clearing the
                    // value shows the badge. Example: setVisibility(8) leaves flags 0x1, 0x1 & 0x5
                    // is nonzero, and badgeView gets 8 (View.GONE).
                    visibilityViewGoneViewVisible = (((visibility) != null) ? (safeUnbox(visibility)) : (0));
        }
        // The color and corner size depend only on resources, so they are read and applied only
        // when the initial bit 0x4 is set.
        if ((dirtyFlags & 0x4L) != 0) {
            buttonForbidColor = getColorFromResource(this.primaryText, R.color.button_forbid);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.badgeView.setVisibility(visibilityViewGoneViewVisible);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The radius is the dp_4 dimension in pixels, read from the primary text view's
            // resources.
            com.calvelin.xcamera.base.binding.ViewBindings.setRoundedBackground(this.primaryText, buttonForbidColor, this.primaryText.getResources().getDimension(R.dimen.dp_4));
        }
        // A title change (0x2) or the first pass updates secondaryText. A null title goes straight
        // to the adapter.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryText, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): visibility
        flag 1 (0x2L): title
        flag 2 (0x4L): null
    flag mapping end*/
}
