/*
 * Binds a voice input layout whose only binding work is delegating to the included voice input
 * binding. A static table places the root in slot 0, the include in slot 1 and views found by id
 * in slots 2 to 16. The constructor hands these to the base by slot index. The dirty-flag methods
 * only schedule passes, and executeBindings clears the mask and runs the child binding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;

public class VoiceInputViewBinding extends VoiceInputViewBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final android.util.SparseIntArray viewIds;

    static {
        // 17 slots in total. The root in slot 0 includes layout_voice_inpu_view, whose binding
        // goes into slot 1.
        includes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
        includes.setIncludes(0, new String[]{"layout_voice_inpu_view"}, new int[]{1}, new int[]{R.layout.layout_voice_inpu_view});
        viewIds = new android.util.SparseIntArray();
        // Each of these ids places a view in the given slot, and those slots feed the base
        // constructor's arguments by position.
        viewIds.put(R.id.cancel_text, 2);
        viewIds.put(R.id.tv_title_hint, 3);
        viewIds.put(androidx.core.R.id.title, 4);
        viewIds.put(R.id.tv_content_hint, 5);
        viewIds.put(R.id.info_edit_layout, 6);
        viewIds.put(R.id.edit_text, 7);
        viewIds.put(R.id.end_icon, 8);
        viewIds.put(R.id.layout_end_icon, 9);
        viewIds.put(R.id.tv_count, 10);
        viewIds.put(R.id.bottom_layout, 11);
        viewIds.put(R.id.back_text, 12);
        viewIds.put(xhey.com.share.R.id.confirm, 13);
        viewIds.put(R.id.search_edit_layout, 14);
        viewIds.put(R.id.divider, 15);
        viewIds.put(R.id.records, 16);
    }

    public VoiceInputViewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewIds));
    }

    private VoiceInputViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go to the base by slot index, for example cardView from slot 0 and
        // voiceInputLayout from slot 1. Editing this table or this argument list changes which
        // view each field holds.
        super(bindingComponent, root, 1
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10], (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[13], (androidx.appcompat.widget.AppCompatEditText) bindings[7]
                , (android.widget.LinearLayout) bindings[2], (android.widget.TextView) bindings[6]
                , (androidx.cardview.widget.CardView) bindings[0], (android.widget.LinearLayout) bindings[9]
                , (android.view.View) bindings[15], (VoiceInputBinding) bindings[1], (android.widget.ImageView) bindings[8]
                , (android.widget.LinearLayout) bindings[11], (androidx.recyclerview.widget.RecyclerView) bindings[16]
                , (android.widget.TextView) bindings[4], (androidx.appcompat.widget.AppCompatEditText) bindings[5]
                , (android.widget.RelativeLayout) bindings[3], (android.widget.TextView) bindings[14]);
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks full invalidation, and 0x1 marks a change reported by the child.
            mDirtyFlags = 0x2L;
        }
        // Cascades so that the child rebinds whenever this binding is invalidated.
        voiceInputLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when only the child is dirty.
        if (voiceInputLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and stores nothing, since no bindable variables are declared.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so that the child uses the same lifecycle owner.
        voiceInputLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onVoiceInputChanged((VoiceInputBinding) object, fieldId);
        }
        return false;
    }
    private boolean onVoiceInputChanged(VoiceInputBinding VoiceInput, int fieldId) {
        // Only fieldId 0 from slot 0 sets bit 0x1 and requests a rebind. Other ids return false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is cleared without being read because this layout has no views of its own to
        // update.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // All remaining work is done by the child binding.
        executeBindingsOn(voiceInputLayout);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
