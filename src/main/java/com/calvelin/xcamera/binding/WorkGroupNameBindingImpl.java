/*
 * Forwards taps on four views of the work-group naming layout to a CreateWorkGroupView handler.
 * The constructor resolves ten view slots, creates one ViewClickListener per clickable view with a
 * source id, and invalidates so the first executeBindings pass attaches them. The handler is read
 * anew on each click in onViewClick, so setHandler only marks a bit and requests a rebind. Two of
 * the four source ids lead to the same createNewWorkGroup call.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;

public class WorkGroupNameBindingImpl extends WorkGroupNameBinding implements com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views reached only by id take slots 5 to 9; slots 1 to 4, all clickable, are found
        // through their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.atvIndustryName, 9);
        sViewsWithIds.put(R.id.llGroupName, 5);
        sViewsWithIds.put(R.id.group_name_layout, 6);
        sViewsWithIds.put(R.id.et_group_name, 7);
        sViewsWithIds.put(R.id.industry_divider, 8);
    }
    /**
     * 0x1 marks a handler change and 0x4 a full rebind; invalidateAll in the constructor replaces
     * the all-ones start value with 0x4.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public WorkGroupNameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots, 0 for the root through 9 for the industry name view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private WorkGroupNameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed positionally, so this order must match the base constructor's
        // parameters: slot 4 becomes tvTitle, slot 7 name and slot 1 ivBack.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.view.View) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            );
        this.tvTitle.setTag(null);
        this.llSection.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 2 has no public field; it is kept here to receive a click listener.
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.ivBack.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 3);
        mCallback5 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 4);
        mCallback3 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 1);
        mCallback4 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 2);
        // Called after the listeners exist, because the pass it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 makes executeBindings attach listeners, so this call is what first
                // wires the views.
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
        // Accepts only the handler and view model ids; others return false and leave state alone.
        if (117 == variableId) {
            setHandler((com.calvelin.xcamera.ui.workgroup.CreateWorkGroupView) variable);
        }
        else if (153 == variableId) {
            setViewModel((com.calvelin.xcamera.ui.workgroup.WorkGroupApi) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.calvelin.xcamera.ui.workgroup.CreateWorkGroupView Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // A handler-only change (0x1) reattaches nothing; the listeners look the handler up on
            // each tap, so the new one is used from the next click.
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
            // Read and cleared in one locked step so a setter running during the pass schedules
            // another one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.workgroup.CreateWorkGroupView handler = mHandler;
        // The four listeners never change after construction, so they are attached only on a full
        // pass.
        if ((dirtyFlags & 0x4L) != 0) {
            this.tvTitle.setOnClickListener(mCallback5);
            this.llSection.setOnClickListener(mCallback2);
            this.mboundView2.setOnClickListener(mCallback4);
            this.ivBack.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // Ids 2 and 4 both call createNewWorkGroup, so tapping mboundView2 or tvTitle does the
        // same thing; each case drops the tap when no handler is set, and an unknown id does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // handler != null
                boolean handlerNotNull = false;
                // handler
                com.calvelin.xcamera.ui.workgroup.CreateWorkGroupView handler = mHandler;

                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.onBack();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // handler != null
                boolean handlerNotNull = false;
                // handler
                com.calvelin.xcamera.ui.workgroup.CreateWorkGroupView handler = mHandler;

                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.createNewWorkGroup();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // handler != null
                boolean handlerNotNull = false;
                // handler
                com.calvelin.xcamera.ui.workgroup.CreateWorkGroupView handler = mHandler;

                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.chooseIndustryType();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // handler != null
                boolean handlerNotNull = false;
                // handler
                com.calvelin.xcamera.ui.workgroup.CreateWorkGroupView handler = mHandler;

                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.createNewWorkGroup();
                }
                break;
            }
        }
    }
}
