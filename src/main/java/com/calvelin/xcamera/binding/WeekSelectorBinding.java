/*
 * Binds the week selector's visible flag. setVisible stores the Boolean, sets bit 0x1 and requests
 * a rebind. executeBindings turns the flag into VISIBLE or GONE for the title and the switch only;
 * the week list and the work day text are mapped but never changed here. The initial bit 0x2 also
 * falls within mask 0x3, so the first pass hides both views if visible was never set.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class WeekSelectorBinding extends WeekBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the two views that get no bindings are found by id. Slots 0 to 2 are the root,
        // title and switch, whose tags the constructor clears.
        sViewsWithIds.put(R.id.work_day, 3);
        sViewsWithIds.put(R.id.recyclerViewWeeks, 4);
    }

    // dirty flags: 0x1 visible, 0x2 initial bind
    private long mDirtyFlags = -1L;

    public WeekSelectorBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private WeekSelectorBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.SwitchCompat) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.switchView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Because mask 0x3 includes this bit, the first pass applies visibility even before
            // setVisible is called.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 136 is the only id accepted; any other id returns false.
        if (136 == variableId) {
            setVisible((java.lang.Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVisible(@Nullable java.lang.Boolean Visible) {
        this.visible = Visible;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(136);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean visible = this.visible;
        // Starts at 0, which equals View.VISIBLE, but it is only applied under the same mask that
        // recomputes it.
        int selectorVisibility = 0;
        boolean visibleValue = false;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null visible unboxes to false, which leads to GONE.
            visibleValue = ViewDataBinding.safeUnbox(visible);
            if ((dirtyFlags & 0x3L) != 0) {
                if (visibleValue) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // read safeUnbox(visible) ? View.VISIBLE : View.GONE
            selectorVisibility = (visibleValue) ? View.VISIBLE : View.GONE;
        }
        // Both views get the same value. For example, setVisible(true) sets flag 0x1, so the pass
        // computes VISIBLE; setVisible(false) or null gives GONE, which also removes both views
        // from the layout.
        if ((dirtyFlags & 0x3L) != 0) {
            this.titleText.setVisibility(selectorVisibility);
            this.switchView.setVisibility(selectorVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
