/*
 * Wires five views of the work-group fragment layout to taps forwarded to a WorkGroupOptionsView
 * handler. The constructor resolves seventeen view slots, builds one ViewClickListener per
 * clickable view with this binding as callback and a source id, and invalidates so the first
 * executeBindings pass attaches them. Listeners are attached only on that full pass; setHandler
 * just marks a bit and requests a rebind, because onViewClick looks the handler up again on every
 * click and switches on the source id.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;

public class WorkGroupFragmentBindingImpl extends WorkGroupFragmentBinding implements com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views reached only by id take slots 6 to 16; slots 1 to 5, the clickable views, are
        // found through their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.greeting, 6);
        sViewsWithIds.put(R.id.cl_group_code, 7);
        sViewsWithIds.put(R.id.etLoading, 8);
        sViewsWithIds.put(R.id.et_group_code, 9);
        sViewsWithIds.put(R.id.cl_empty, 10);
        sViewsWithIds.put(R.id.desc, 11);
        sViewsWithIds.put(R.id.cl_section, 12);
        sViewsWithIds.put(R.id.cl_content, 13);
        sViewsWithIds.put(R.id.iv_sub_next, 14);
        sViewsWithIds.put(R.id.iv_next, 15);
        sViewsWithIds.put(R.id.recycler_list, 16);
    }
    /**
     * Bits: 0x1 handler changed, 0x4 full rebind. The all-ones start value is replaced by 0x4 when
     * the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public WorkGroupFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seventeen slots, 0 for the root through 16 for the list; sIncludes is null because this
        // layout includes no other binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private WorkGroupFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 registers nothing observable, which is why onFieldChange always
        // returns false. Views are passed positionally, so slot 13 becomes clContent and slot 16
        // recyclerList.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        // Only the five clickable views and the root carried binding tags, so only those are
        // cleared.
        this.dissolve.setTag(null);
        this.dissolveIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ivSubscribeIcon.setTag(null);
        this.tvConfirm.setTag(null);
        this.tvHint.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 4);
        mCallback4 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 5);
        mCallback2 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 2);
        mCallback5 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 3);
        mCallback3 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 1);
        // Must follow listener creation, since the pass it schedules attaches these final fields
        // to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit executeBindings tests, so this call is what first attaches
                // the listeners.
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
        // Accepts only the handler and view model ids; any other id returns false and changes
        // nothing, and a value of the wrong type fails the cast with ClassCastException.
        if (117 == variableId) {
            setHandler((com.calvelin.xcamera.ui.workgroup.WorkGroupOptionsView) variable);
        }
        else if (153 == variableId) {
            setViewModel((com.calvelin.xcamera.ui.workgroup.WorkGroupApi) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable com.calvelin.xcamera.ui.workgroup.WorkGroupOptionsView Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x1 leads to a pass that attaches nothing; none is needed because the listeners
            // read mHandler when tapped, so a new handler takes effect from the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.calvelin.xcamera.ui.workgroup.WorkGroupApi ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and cleared under the lock so bits set by a concurrent setter start
            // a new pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.workgroup.WorkGroupOptionsView handler = mHandler;
        // The listeners stay the same objects for the life of the binding, so they are set only on
        // a full pass (0x4), never on a handler-only change (0x1).
        if ((dirtyFlags & 0x4L) != 0) {
            this.dissolve.setOnClickListener(mCallback1);
            this.dissolveIcon.setOnClickListener(mCallback2);
            this.ivSubscribeIcon.setOnClickListener(mCallback3);
            this.tvConfirm.setOnClickListener(mCallback5);
            this.tvHint.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // With no handler set the tap is dropped, and a source id outside 1 to 5 matches no case
        // and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // handler != null
                boolean handlerNotNull = false;
                // handler
                com.calvelin.xcamera.ui.workgroup.WorkGroupOptionsView handler = mHandler;

                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.onPrivacyClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // handler != null
                boolean handlerNotNull = false;
                // handler
                com.calvelin.xcamera.ui.workgroup.WorkGroupOptionsView handler = mHandler;

                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.onInviteClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // handler != null
                boolean handlerNotNull = false;
                // handler
                com.calvelin.xcamera.ui.workgroup.WorkGroupOptionsView handler = mHandler;

                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.onScanClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // handler != null
                boolean handlerNotNull = false;
                // handler
                com.calvelin.xcamera.ui.workgroup.WorkGroupOptionsView handler = mHandler;

                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.onCloseClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // handler != null
                boolean handlerNotNull = false;
                // handler
                com.calvelin.xcamera.ui.workgroup.WorkGroupOptionsView handler = mHandler;

                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.onRetryClick();
                }
                break;
            }
        }
    }
}
