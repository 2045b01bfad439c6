/*
 * Binds a screen made of an included title bar above a RecyclerView. Setting the back listener,
 * adapter or item decoration marks its own dirty bit and requests a rebind. executeBindings
 * forwards the listener and a fixed title string to the included title bar binding, passes the
 * adapter and decoration to the list helpers, and then flushes the title bar's own pending
 * bindings. Invalidation, pending checks and the lifecycle owner are all forwarded to the title
 * bar so the two bindings stay in step.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class WaterManagerBindingImpl extends TitleBarListBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Includes view_activity_title_bar inside the root (slot 0) as bindings slot 2, which the
        // constructor casts to BackTitleBaseBinding. 3 is the total slot count.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"view_activity_title_bar"}, new int[]{2}, new int[]{R.layout.view_activity_title_bar});
        sViewsWithIds = null;
    }

    /**
     * The root is at slot 0 and the list at slot 1; slot 2 is the included title bar.
     */
    private final ConstraintLayout rootLayout;
    private final RecyclerView recyclerView;

    /**
     * Bit 0x1 means the title bar binding changed, 0x2 is the back listener, 0x4 the adapter, 0x8
     * the item decoration and 0x10 a full invalidate. The value is -1 until invalidateAll.
     */
    private long dirtyFlags = -1L;

    public WaterManagerBindingImpl(DataBindingComponent dataBindingComponent, View rootView) {
        this(dataBindingComponent, rootView, mapBindings(dataBindingComponent, rootView, 3, sIncludes, sViewsWithIds));
    }

    private WaterManagerBindingImpl(DataBindingComponent dataBindingComponent, View rootView, Object[] bindings) {
        // A field count of 1 lets slot 0 observe the included title bar binding, so its changes
        // arrive as onFieldChange index 0.
        super(dataBindingComponent, rootView, 1, (BackTitleBaseBinding) bindings[2]);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        recyclerView = (RecyclerView) bindings[1];
        recyclerView.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 16;
        }
        // This also invalidates the included binding, so its views are rewritten on the next pass
        // too.
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Bindings count as pending when either this binding or the included one has work left.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean handled = true;
        // 78, 1 and 58 are the ids of the back listener, adapter and item decoration; each setter
        // also sends its id in notifyPropertyChanged.
        if (78 == variableId) {
            setOnBackListener((android.view.View.OnClickListener) value);
        } else if (1 == variableId) {
            setAdapter((RecyclerView.Adapter) value);
        } else if (58 == variableId) {
            setItemDecoration((RecyclerView.ItemDecoration) value);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner means the included binding uses the same lifecycle owner as this
        // one.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int index, Object changedField, int changeType) {
        switch (index) {
            case 0:
                return onTitleBarChanged((BackTitleBaseBinding) changedField, changeType);
        }
        return false;
    }

    private boolean onTitleBarChanged(BackTitleBaseBinding changedField, int changeType) {
        switch (changeType) {
            // Only change type 0 sets bit 0x1. That bit has no branch of its own in
            // executeBindings, but the pass it triggers still ends with executeBindingsOn for the
            // title bar.
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void setOnBackListener(android.view.View.OnClickListener value) {
        this.backListener = value;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter value) {
        this.adapter = value;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setItemDecoration(@Nullable RecyclerView.ItemDecoration value) {
        this.itemDecoration = value;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long localDirtyFlags;
        android.view.View.OnClickListener localBackListener;
        RecyclerView.Adapter localAdapter;
        RecyclerView.ItemDecoration localItemDecoration;

        boolean hasAdapter;
        boolean hasItemDecoration;

        synchronized (this) {
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        localBackListener = backListener;
        localAdapter = adapter;
        localItemDecoration = itemDecoration;


        // For example, after setAdapter alone the flags are 0x4, so only the adapter branch runs
        // and the title text and listener are left as they were.
        hasAdapter = (localDirtyFlags & 0x14L) != 0L;
        hasItemDecoration = (localDirtyFlags & 0x18L) != 0L;

        if ((localDirtyFlags & 0x12L) != 0L) {
            titleBar.setOnBackListener(localBackListener);
        }
        if ((localDirtyFlags & 0x10L) != 0L) {
            // The title string is a fixed resource, so it is written only on a full invalidate.
            titleBar.setText(getRoot().getResources().getString(R.string.group_water_manager));
        }
        if (hasAdapter) {
            ViewBindings.setAdapter(recyclerView, localAdapter);
        }
        if (hasItemDecoration) {
            // This runs on every full invalidate as well as on each setItemDecoration call.
            ViewBindings.addItemDecoration(recyclerView, localItemDecoration);
        }
        // This runs last so the title bar applies the listener and text handed to it earlier in
        // this same pass.
        executeBindingsOn(titleBar);
    }
}
