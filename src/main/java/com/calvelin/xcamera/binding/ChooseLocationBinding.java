/*
 * Binds a bottom-sheet layout to a BottomSheetViewModel and routes taps on its locationFailTip
 * view to that model. In mDirtyFlags, bit 0x1 marks a new view model and bit 0x2 a full
 * invalidation. executeBindings attaches the click listener only on a 0x2 pass, which the
 * constructor triggers. onViewClick reads the view model when it is called, not when bound, so
 * replacing the model needs no rebinding.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel;

public class ChooseLocationBinding extends ChooseLocationBindingBase implements ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only atvUnLockChooseLocation is found by id, in slot 2; locationFailTip (slot 1) and the
        // ConstraintLayout (slot 0) are found by their binding tags, so there are 3 slots.
        sViewsWithIds.put(R.id.atvUnLockChooseLocation, 2);
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    private long mDirtyFlags = -1L;

    public ChooseLocationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ChooseLocationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            , (ConstraintLayout) bindings[0]
        );
        this.locationFailTip.setTag(null);
        this.clUnLockLocation.setTag(null);
        setRootTag(root);
        // The listener receives this binding together with id 1; onViewClick does not read that
        // id.
        mCallback1 = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // 117 is the same id that setViewModel notifies, so both routes store the model the same
        // way; any other id returns false.
        if (117 == variableId) {
            setViewModel((BottomSheetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(@Nullable BottomSheetViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // executeBindings never tests this bit, so the pass it schedules only clears it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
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
            // Snapshot and clear under the lock, so a change that arrives mid-pass sets fresh bits
            // for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BottomSheetViewModel bottomSheetViewModel = viewModel;
        if ((dirtyFlags & 0x2L) != 0) {
            this.locationFailTip.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        BottomSheetViewModel bottomSheetViewModel = viewModel;
        boolean bottomSheetViewModelNotNull = false;
        // bottomSheetViewModel != null
        bottomSheetViewModelNotNull = (bottomSheetViewModel) != (null);
        // With no view model set, a tap does nothing.
        if (bottomSheetViewModelNotNull) {
            bottomSheetViewModel.onCancelLockClick();
        }
    }

}
