/*
 * Binds a location-failure bottom sheet made of two text views and a ConstraintLayout, handing the
 * views to BottomSheetBinding2. It accepts a BottomSheetViewModel under variable id 117 but binds
 * nothing from it. invalidateAll marks bit 0x2 and requests a rebind, and executeBindings only
 * clears the flags.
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
import com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel;

public class LocationFailBinding extends BottomSheetBinding2  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // atvLocationFailTip fills slot 1 and atvLocationFailSet fills slot 2; slot 0 is found by
        // its binding tag, so there are 3 slots. The constructor passes slot 2 before slot 1.
        sViewsWithIds.put(R.id.atvLocationFailTip, 1);
        sViewsWithIds.put(R.id.atvLocationFailSet, 2);
    }

    private long mDirtyFlags = -1L;

    public LocationFailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LocationFailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            , (ConstraintLayout) bindings[0]
        );
        this.clLocationFail.setTag(null);
        setRootTag(root);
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
        // Only stores the reference: unlike ChooseLocationBinding, it sets no dirty bit, sends no
        // property notification and requests no rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so a pass just resets the flags and
            // hasPendingBindings turns false.
            mDirtyFlags = 0;
        }
    }

}
