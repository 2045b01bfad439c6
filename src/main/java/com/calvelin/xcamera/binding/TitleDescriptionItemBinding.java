/*
 * Binds a titled panel whose list, description and title are driven by five variables. Each setter
 * stores its value, ORs a distinct bit into mDirtyFlags (title 0x1, description 0x2, cancel
 * listener 0x4, adapter 0x8, decoration 0x10) and requests a rebind. 0x20 means full invalidation.
 * executeBindings copies and clears the mask under the lock, then updates each view whose bit, or
 * 0x20, is set. An empty description hides both the description text and the divider.
 */
package com.calvelin.xcamera.binding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class TitleDescriptionItemBinding extends TitleDescriptionBinding {

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewIds = null;
    @NonNull
    private final android.view.View divider;
    @NonNull
    private final android.widget.TextView titleView;

    public TitleDescriptionItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 6 slots: 0 root, 1 panel, 2 description, 3 divider, 4 list, 5 title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIds));
    }

    private TitleDescriptionItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of the last three arguments must match the base constructor (list,
        // description, panel), not the slot numbers.
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[4], (android.widget.TextView) bindings[2], (android.view.View) bindings[1]);
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.divider = (android.view.View) bindings[3];
        this.divider.setTag(null);
        this.titleView = (android.widget.TextView) bindings[5];
        this.titleView.setTag(null);
        this.list.setTag(null);
        this.descriptionView.setTag(null);
        this.panel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 replaces any earlier bits because every branch in executeBindings also tests
            // 0x20.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Maps the variable ids to setters. An unknown id returns false, and a value of the wrong
        // type throws ClassCastException at the cast.
        if (4 == variableId) {
            setTitle((String) variable);
        } else if (146 == variableId) {
            setDescription((String) variable);
        } else if (82 == variableId) {
            setOnCancelListener((android.view.View.OnClickListener) variable);
        } else if (1 == variableId) {
            setAdapter((androidx.recyclerview.widget.RecyclerView.Adapter) variable);
        } else if (58 == variableId) {
            setItemDecoration((androidx.recyclerview.widget.RecyclerView.ItemDecoration) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized (this) {
            // Bit 0x1 refreshes the title text on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setDescription(@Nullable String Description) {
        this.description = Description;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(146);
        super.requestRebind();
    }

    @Override
    public void setOnCancelListener(@Nullable android.view.View.OnClickListener CancelListener) {
        this.cancelListener = CancelListener;
        // Bit 0x4 re-attaches the title's click listener on the next pass.
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter Adapter) {
        this.adapter = Adapter;
        synchronized (this) {
            // Bit 0x8 re-applies the adapter through ViewBindings.setAdapter on the next pass.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setItemDecoration(@Nullable RecyclerView.ItemDecoration ItemDecoration) {
        this.itemDecoration = ItemDecoration;
        synchronized (this) {
            // Bit 0x10 passes the decoration to ViewBindings.addItemDecoration on the next pass.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the mask together means a setter called during binding schedules
            // another pass, and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = this.title;
        java.lang.String description = this.description;
        android.view.View.OnClickListener cancelListener = this.cancelListener;
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = this.adapter;
        androidx.recyclerview.widget.RecyclerView.ItemDecoration itemDecoration = this.itemDecoration;
        int descriptionVisibility = 0;
        boolean descriptionTextEmpty = false;

        // Runs for a description change or full invalidation. For example, null or "" gives
        // isEmpty true and GONE, while "abc" gives VISIBLE.
        if ((dirtyFlags & 0x22L) != 0) {
            // read TextUtils.isEmpty(description)
            descriptionTextEmpty = TextUtils.isEmpty(description);
            if ((dirtyFlags & 0x22L) != 0) {
                if (descriptionTextEmpty) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // read TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE
            descriptionVisibility = ((descriptionTextEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // The divider shares the description's visibility, so it disappears whenever the
            // description is empty.
            this.divider.setVisibility(descriptionVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, description);
            this.descriptionView.setVisibility(descriptionVisibility);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
        // A click on the title view invokes the cancel listener. A null listener removes any
        // earlier one.
        if ((dirtyFlags & 0x24L) != 0) {

            this.titleView.setOnClickListener(cancelListener);
        }
        // Backgrounds are applied only on full invalidation. getDimension returns the dp_12 value
        // already converted to pixels.
        if ((dirtyFlags & 0x20L) != 0) {

            com.calvelin.xcamera.base.binding.ViewBindings.setRoundedBackground(this.titleView, getColorFromResource(this.titleView, R.color.white), this.titleView.getResources().getDimension(R.dimen.dp_12));
            com.calvelin.xcamera.base.binding.ViewBindings.setRoundedBackground(this.panel, getColorFromResource(this.panel, R.color.white), this.panel.getResources().getDimension(R.dimen.dp_12));
        }
        // Runs for an adapter change (0x8) or full invalidation.
        if ((dirtyFlags & 0x28L) != 0) {

            ViewBindings.setAdapter(this.list, adapter);
        }
        // Runs for a decoration change (0x10) or full invalidation. The current decoration is
        // passed each time either bit is set.
        if ((dirtyFlags & 0x30L) != 0) {

            ViewBindings.addItemDecoration(this.list, itemDecoration);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
