/*
 * Binds a voice input panel that includes the edit-input-history layout. clickable controls
 * whether the action view is clickable and visible, and actionVisibility sets the input method
 * view's visibility. The bits are 0x2 for clickable, 0x4 for actionVisibility, 0x8 for full
 * invalidation and 0x1 when the included binding reports a change. Invalidation, pending checks,
 * lifecycle owner and execution all cascade to the included inputHistory binding, which
 * executeBindings runs after updating this layout's own views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class VoiceInputPanelBinding extends VoiceInputPanelBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final android.util.SparseIntArray viewIds;
    // views
    @NonNull
    private final android.widget.LinearLayout container;

    static {
        // 7 slots in total. The view in slot 1 includes dialog_edit_input_history, whose binding
        // goes into slot 4.
        includes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        includes.setIncludes(1, new String[]{"dialog_edit_input_history"}, new int[]{4}, new int[]{R.layout.dialog_edit_input_history});
        viewIds = new android.util.SparseIntArray();
        // These two views are found by id and placed in slots 5 and 6.
        viewIds.put(R.id.vs_state, 5);
        viewIds.put(R.id.vt_transform, 6);
    }

    private long mDirtyFlags = -1L;

    public VoiceInputPanelBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIds));
    }

    private VoiceInputPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is used. onFieldChange handles it as index 0 for inputHistory.
        super(bindingComponent, root, 1
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (com.calvelin.xcamera.binding.EditInputHistoryBinding) bindings[4]
                , (android.view.View) bindings[2]
                , (com.calvelin.xcamera.ui.voice.VoiceInputMethodView) bindings[3], (com.calvelin.xcamera.ui.voice.VoiceInpuStateView) bindings[5]
                , (com.calvelin.xcamera.ui.voice.VoiceTransformTextView) bindings[6]);
        // Clears the tags that were used to locate these views while the bindings were mapped.
        this.root.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.actionView.setTag(null);
        this.inputMethodView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        // Invalidating the child as well makes the whole panel rebind, not just this layout's
        // views.
        inputHistory.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when only the included binding is dirty.
        if (inputHistory.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 148 selects clickable and id 40 selects actionVisibility. Other ids return false.
        if (148 == variableId) {
            setClickable((Boolean) variable);
        } else if (40 == variableId) {
            setActionVisibility((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickable(@Nullable Boolean Clickable) {
        this.clickable = Clickable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(148);
        super.requestRebind();
    }

    @Override
    public void setActionVisibility(@Nullable Integer ActionVisibility) {
        this.actionVisibility = ActionVisibility;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner to the child so that it uses the same lifecycle owner as this binding.
        inputHistory.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onInputHistoryChanged((com.calvelin.xcamera.binding.EditInputHistoryBinding) object, fieldId);
        }
        return false;
    }

    private boolean onInputHistoryChanged(com.calvelin.xcamera.binding.EditInputHistoryBinding InputHistory, int fieldId) {
        // Only fieldId 0 from the child sets bit 0x1 and returns true, which asks the base to
        // rebind. Other ids return false.
        if (fieldId == 0) {
            synchronized (this) {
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
            // The mask is copied and cleared under the lock so that concurrent setters schedule a
            // later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean clickable = this.clickable;
        java.lang.Integer actionVisibility = this.actionVisibility;
        boolean clickableSafeUnbox = false;
        int actionViewVisibility = 0;
        int actionVisibilitySafeUnbox = 0;

        // 0xa covers clickable (0x2) or full invalidation (0x8). A null clickable unboxes to
        // false, giving a view that is GONE and not clickable.
        if ((dirtyFlags & 0xaL) != 0) {
            // read ViewDataBinding.safeUnbox(clickable)
            clickableSafeUnbox = ViewDataBinding.safeUnbox(clickable);
            if ((dirtyFlags & 0xaL) != 0) {
                if (clickableSafeUnbox) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // read ViewDataBinding.safeUnbox(clickable) ? View.VISIBLE : View.GONE
            actionViewVisibility = ((clickableSafeUnbox) ? (View.VISIBLE) : (View.GONE));
        }
        // 0xc covers actionVisibility (0x4) or full invalidation. A null value unboxes to 0, which
        // equals View.VISIBLE.
        if ((dirtyFlags & 0xcL) != 0) {
            // read ViewDataBinding.safeUnbox(actionVisibility)
            actionVisibilitySafeUnbox = ViewDataBinding.safeUnbox(actionVisibility);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.actionView.setClickable(clickableSafeUnbox);
            this.actionView.setVisibility(actionViewVisibility);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The raw integer goes straight to setVisibility, so callers should pass View.VISIBLE,
            // INVISIBLE or GONE. This value drives inputMethodView, not actionView.
            this.inputMethodView.setVisibility(actionVisibilitySafeUnbox);
        }
        // The included binding runs on every pass, after this layout's own views are updated.
        executeBindingsOn(inputHistory);
    }
}
