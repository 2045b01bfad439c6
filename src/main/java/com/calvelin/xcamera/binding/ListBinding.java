package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.calvelin.xcamera.R;

/**
 * Wraps an included mTitle bar (contentBinding) and a RecyclerView. The mTitle and back listener are
 * forwarded to the mTitle bar, and the list settings go to the RecyclerView.
 */
public class ListBinding extends RecyclerPageBinding {

    /**
     * Bits: 0x1 mTitle bar change, 0x2 mTitle, 0x4 back listener, 0x8 mAdapter, 0x10 layout manager,
     * 0x20 item decoration, 0x40 full rebind.
     */
    private long mDirtyFlags = -1;

    /**
     * Three binding slots. The include puts view_activity_title_bar in slot 2, inside the root at
     * slot 0.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES =
        new androidx.databinding.ViewDataBinding.IncludedLayouts(3);

    static {
        INCLUDES.setIncludes(0
            , new String[]{"view_activity_title_bar"}
            , new int[]{2}
            , new int[]{R.layout.view_activity_title_bar}
        );
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView recyclerView;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, sViewsWithIds));
    }

    private ListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, held by the included mTitle bar binding. That is case 0 in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (BackTitleBaseBinding) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        // The included binding is invalidated too, so a full rebind also refreshes the mTitle bar.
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
        // Pending work in the mTitle bar counts as pending here, because it is executed from this
        // binding's pass.
        if (contentBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Each id must match the one passed to notifyPropertyChanged in the corresponding setter.
        if (145 == variableId) {
            setTitle((java.lang.String) variable);
        } else if (78 == variableId) {
            setOnBackListener((android.view.View.OnClickListener) variable);
        } else if (1 == variableId) {
            setAdapter((androidx.recyclerview.widget.RecyclerView.Adapter) variable);
        } else if (62 == variableId) {
            setLayoutManager((androidx.recyclerview.widget.RecyclerView.LayoutManager) variable);
        } else if (58 == variableId) {
            setItemDecoration((androidx.recyclerview.widget.RecyclerView.ItemDecoration) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(145);
        super.requestRebind();
    }

    @Override
    public void setOnBackListener(@Nullable android.view.View.OnClickListener OnBackListener) {
        this.mBackClickListener = OnBackListener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter Adapter) {
        this.mAdapter = Adapter;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLayoutManager(@Nullable androidx.recyclerview.widget.RecyclerView.LayoutManager LayoutManager) {
        this.mLayoutManager = LayoutManager;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public void setItemDecoration(@Nullable androidx.recyclerview.widget.RecyclerView.ItemDecoration ItemDecoration) {
        this.mItemDecoration = ItemDecoration;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The mTitle bar gets the same lifecycle owner as this binding.
        contentBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return onTitleBarChanged((BackTitleBaseBinding) object, fieldId);
        }
        return false;
    }

    private boolean onTitleBarChanged(BackTitleBaseBinding contentBinding,int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // 0x1 is in none of the masks in executeBindings. The mTitle bar catches up through
                // executeBindingsOn.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mTitle = this.mTitle;
        android.view.View.OnClickListener mBackClickListener = this.mBackClickListener;
        androidx.recyclerview.widget.RecyclerView.Adapter mAdapter = this.mAdapter;
        androidx.recyclerview.widget.RecyclerView.LayoutManager mLayoutManager = this.mLayoutManager;
        androidx.recyclerview.widget.RecyclerView.ItemDecoration mItemDecoration = this.mItemDecoration;

        // Each mask is the setter's bit plus 0x40, so for example 0x42 means the mTitle changed or
        // there is a full rebind.
        final long TITLE_MASK = 0x42L;
        if ((dirtyFlags & TITLE_MASK) != 0) {
            contentBinding.setText(mTitle);
        }
        final long ONBACKLISTENER_MASK = 0x44L;
        if ((dirtyFlags & ONBACKLISTENER_MASK) != 0) {
            contentBinding.setOnBackListener(mBackClickListener);
        }
        // The layout manager is set before the mAdapter, so the RecyclerView already has a layout
        // manager when items arrive.
        final long LAYOUTMANAGER_MASK = 0x50L;
        if ((dirtyFlags & LAYOUTMANAGER_MASK) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setLayoutManager(this.recyclerView, mLayoutManager);
        }
        final long ADAPTER_MASK = 0x48L;
        if ((dirtyFlags & ADAPTER_MASK) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setAdapter(this.recyclerView, mAdapter);
        }
        final long ITEMDECORATION_MASK = 0x60L;
        if ((dirtyFlags & ITEMDECORATION_MASK) != 0) {
            // Runs on every setItemDecoration call and on every full rebind.
            com.calvelin.xcamera.base.binding.ViewBindings.addItemDecoration(this.recyclerView, mItemDecoration);
        }
        // The child runs last, so the mTitle text and back listener set above are bound in this
        // same pass.
        executeBindingsOn(contentBinding);
    }
}
