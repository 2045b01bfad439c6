/*
 * Concrete separator binding that maps six views from the inflated layout, paints the root once
 * with a rounded white background, and copies the bound text into the content text view. setText
 * sets dirty bit 1 and requests a rebind, and invalidateAll sets bit 2. executeBindings reads and
 * clears the bits under the lock and applies only the matching steps. No observable fields are
 * tracked, so onFieldChange always returns false.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class SeparatorTextBindingImpl extends SeparatorTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sparseIds;

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView tvContent;
    private long dirtyFlags = -1;

    static {
        includedLayouts = null;
        sparseIds = new SparseIntArray();
        // Views without binding tags go to slots 2 to 5. Slot 0 is the root and slot 1 the content
        // text view.
        sparseIds.put(R.id.view_a, 2);
        sparseIds.put(R.id.tv_left_label, 3);
        sparseIds.put(R.id.tv_move, 4);
        sparseIds.put(R.id.line, 5);
    }


    public SeparatorTextBindingImpl(@NonNull DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, mapBindings(bindings, root, 6, includedLayouts, sparseIds));
    }

    private SeparatorTextBindingImpl(@NonNull DataBindingComponent bindings, View root, Object[] varArgs) {
        // There are no local observable slots. Slots 5, 3, 4 and 2 supply lineView, tvLeftLabel,
        // tvMove and viewA.
        super(bindings, root, 0, (View) varArgs[5], (TextView) varArgs[3], (TextView) varArgs[4], (View) varArgs[2]);
        this.rootLayout = (ConstraintLayout) varArgs[0];
        this.rootLayout.setTag(null);
        this.tvContent = (TextView) varArgs[1];
        this.tvContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the initial pass that draws the background, and it also forces the text to
            // be set.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int var, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 70 is accepted; any other id returns false.
        if (70 == var) {
            setText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setText(@Nullable String text) {
        this.text = text;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String text = this.text;
        if ((dirtyFlags & 2) != 0) {
            // Runs only on the initial pass. The rounded background uses the white color resource
            // and a radius read from the dp_5 dimension.
            ViewBindings.setRoundedBackground(this.rootLayout, getColorFromResource(this.rootLayout, R.color.white), this.rootLayout.getResources().getDimension(R.dimen.dp_5));
        }
        // 3 is 2|1, so text is applied on the first pass or after setText. This means a null
        // passed to setText is also pushed to the view.
        if ((3 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.tvContent, text);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
