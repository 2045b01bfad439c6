/*
 * Binds a confirmation layout from two values, a department name and a count. Each value arrives
 * through setVariable or a typed setter, which marks a dirty bit and requests a rebind.
 * executeBindings later builds the message text from both values. A full rebind, flagged by bit
 * 0x4 from invalidateAll, also paints the root with a rounded white background. Dirty bits are
 * read and cleared under the object's lock, so a bit set by a setter during a pass is kept for the
 * next pass.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import com.calvelin.xcamera.R;

public class DepartmentBinding extends com.calvelin.xcamera.binding.DepartmentBindingBase {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps a view id to its slot in the bindings array. The slot count given to mapBindings must
     * stay above the largest slot used here.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.view_a, 2);
        sViewsWithIds.put(2131365778, 3);
        sViewsWithIds.put(R.id.tv_move, 4);
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x4, so
     * hasPendingBindings is true from the start. Bit 0x1 is departmentCount and 0x2 is
     * departmentName.
     */
    private long dirtyFlags = -1;

    public DepartmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are five slots: the root at 0, the tagged message text at 1, and the three
        // id-found views at 2 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, sViewsWithIds));
    }

    private DepartmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.view.View) bindings[2]
        );

        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageText = (android.widget.TextView) bindings[1];
        this.messageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing drops earlier bits. That does no harm, because every
            // branch in executeBindings also tests 0x4.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // An unknown id returns false, so the caller learns that this binding did not take the
        // variable.
        if (74 == variableId) {
            setDepartmentCount((java.lang.Integer) variable);
        } else if (70 == variableId) {
            setDepartmentName((java.lang.String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDepartmentCount(java.lang.Integer DepartmentCount) {
        this.departmentCount = DepartmentCount;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(74);
        // requestRebind schedules the pass rather than running it, so setting both values in a row
        // leads to one executeBindings that sees bits 0x3.
        super.requestRebind();
    }

    @Override
    public void setDepartmentName(java.lang.String DepartmentName) {
        this.departmentName = DepartmentName;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Integer departmentCount = this.departmentCount;
        java.lang.String departmentName = this.departmentName;
        java.lang.String confirmMessage = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // For example, name "A" and count 3 give 确定为A设置3个部门?. A null name or count is written
            // as "null" by string concatenation.
            confirmMessage = (("确定为" + departmentName) + "设置") + departmentCount + "个部门?";
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // This runs only on a full rebind, because the background depends on neither variable.
            com.calvelin.xcamera.base.binding.ViewBindings.setRoundedBackground(this.rootLayout, getColorFromResource(this.rootLayout, R.color.white), this.rootLayout.getResources().getDimension(R.dimen.dp_5));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, confirmMessage);
        }
    }

    /* flag mapping
        flag 0 (0x1L): departmentCount
        flag 1 (0x2L): departmentName
        flag 2 (0x4L): null
    flag mapping end*/

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final android.widget.TextView messageText;
}
