/*
 * Holds references to the views of a system check result layout without binding any values. It
 * maps sixteen ids to slots in a seventeen-slot array and passes the views to the base class. Its
 * binding pass only clears the pending flag, and no variables or observable fields are wired in
 * this class.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class SystemCheckResultBinding extends SystemCheckResultBindingBase {
    private static final ViewDataBinding.IncludedLayouts layoutIncludes;
    private static final SparseIntArray idToIndex;
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;

    public SystemCheckResultBinding(DataBindingComponent bindingComponent, View root) {
        // The count of 17 covers the root in slot 0 plus the sixteen id entries in slots 1 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, layoutIncludes, idToIndex));
    }

    private SystemCheckResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, not slot order, so each one
        // must read the slot that idToIndex gives the intended view. A wrong slot fails at the
        // cast only when the view types differ.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[4], (AppCompatButton) bindings[14], (View) bindings[6], (AppCompatButton) bindings[13], (ConstraintLayout) bindings[8], (AppCompatImageView) bindings[16], (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[15], (AppCompatTextView) bindings[7], (LinearLayoutCompat) bindings[12], (AppCompatTextView) bindings[10], (AppCompatTextView) bindings[11], (AppCompatTextView) bindings[5], (AppCompatImageView) bindings[2], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[1]);
        mDirtyFlags = -1;
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings return true until the next binding pass.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound in this layout; only the pending state is cleared.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id and does not store the value.
        return true;
    }

    static {
        layoutIncludes = null;
        SparseIntArray sparseIntArray = new SparseIntArray();
        idToIndex = sparseIntArray;
        // Each id maps to its own slot from 1 to 16; slot 0 is kept for the root layout.
        sparseIntArray.put(R.id.system_check_result_title, 1);
        idToIndex.put(R.id.system_check_result_close_btn, 2);
        idToIndex.put(R.id.system_check_result_tip, 3);
        idToIndex.put(R.id.common_result_container, 4);
        idToIndex.put(R.id.result_tip, 5);
        idToIndex.put(R.id.divider, 6);
        idToIndex.put(R.id.open_now_btn, 7);
        idToIndex.put(R.id.gps_weak_container, 8);
        idToIndex.put(R.id.location_container, 9);
        idToIndex.put(R.id.result_location_brief, 10);
        idToIndex.put(R.id.result_location_full, 11);
        idToIndex.put(R.id.operation_container, 12);
        idToIndex.put(R.id.fix_btn, 13);
        idToIndex.put(R.id.continue_btn, 14);
        idToIndex.put(R.id.no_location_container, 15);
        idToIndex.put(R.id.img_no_location, 16);
    }
}
