/*
 * Binds a screen made of a title bar and a list. It passes a back listener and a fixed title
 * string to the included title bar binding and hands a RecyclerView adapter to the list. Setters
 * and title bar changes set bits in dirtyFlags, and executeBindings copies and clears them,
 * applies only the parts whose bits are set and then runs the title bar's own pending bindings.
 * Invalidation, pending checks and the lifecycle owner are all passed on to the title bar, so both
 * bind as one.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class TitleBarListBinding extends PanelListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;
    /**
     * 根布局
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Bits: 1 means the title bar changed, 2 the back listener, 4 the adapter and 8 everything;
     * the value starts at -1 until the constructor's invalidateAll sets 8.
     */
    private long dirtyFlags = -1L;

    static {
        // Three slots: the root layout at 0, the list at 1 and the title bar layout, included from
        // the root, at slot 2.
        INCLUDES = new ViewDataBinding.IncludedLayouts(3);
        INCLUDES.setIncludes(0, new String[]{"view_activity_title_bar"}, new int[]{2}, new int[]{R.layout.view_activity_title_bar});
        VIEW_IDS = null;
    }

    public TitleBarListBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS));
    }

    private TitleBarListBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // One local field, for the included title bar, matching the single case in onFieldChange.
        super(bindingComponent, root, 1, (BackTitleBaseBinding) bindings[2], (RecyclerView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 alone passes all three tests in executeBindings (8, 10 and 12), so this one bit
            // stands in for all the others.
            this.dirtyFlags = 8L;
        }
        this.toolbarBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Work is pending if this binding or the title bar still has changes to apply.
        if (this.toolbarBinding.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The ids match the ones the two setters notify, and any other id returns false.
        if (78 == variableId) {
            setOnBackListener((View.OnClickListener) variable);
        } else if (1 == variableId) {
            setAdapter((RecyclerView.Adapter) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setOnBackListener(@Nullable View.OnClickListener onBackListener) {
        this.backListener = onBackListener;
        synchronized (this) {
            // Bit 2 is in mask 10, so on the next pass only the title bar's listener is set again.
            this.dirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(78);
        super.requestRebind();
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            // Bit 4 is in mask 12, so on the next pass only the list adapter is set again.
            this.dirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The title bar gets the same owner so it follows this binding's lifecycle.
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onTitleBarChanged((BackTitleBaseBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onTitleBarChanged(final BackTitleBaseBinding object, final int fieldId) {
        switch (fieldId) {
            case 0:
                // Field id 0 means the whole title bar changed. Bit 1 is in none of the masks in
                // executeBindings, so it only marks work pending and triggers the rebind, and the
                // title bar then rebinds itself through executeBindingsOn.
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long localFieldId;
        synchronized (this) {
            localFieldId = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        View.OnClickListener backListener = this.backListener;
        /**
         * 列表属性
         */
        RecyclerView.Adapter adapter = this.adapter;
        // 10 means the back listener changed or full invalidation, and 12 means the adapter
        // changed or full invalidation. Example: setAdapter alone leaves 4, so 4 & 10 = 0 and 4 &
        // 12 = 4, and only the adapter is applied.
        long listenerDirty = localFieldId & 10L;
        long adapterDirty = localFieldId & 12L;
        if ((localFieldId & 8L) != 0L) {
            // The title string never changes, so it is set only on full invalidation and read from
            // the root view's resources at that time.
            this.toolbarBinding.setText(this.getRoot().getResources().getString(R.string.has_invite));
        }
        if (listenerDirty != 0L) {
            this.toolbarBinding.setOnBackListener(backListener);
        }
        if (adapterDirty != 0L) {
            ViewBindings.setAdapter(this.recyclerView, adapter);
        }
        // This runs last so the text and listener just given to the title bar are applied in the
        // same pass.
        this.executeBindingsOn(this.toolbarBinding);
    }
}
