/*
 * Binds two strings into two TextViews and paints a rounded white background on the root
 * ConstraintLayout. Each setter stores the value in the base class field, sets its dirty bit under
 * the lock, notifies observers and requests a rebind. executeBindings then takes and clears the
 * bits and updates only the views whose mask matches. The bits are 0x1 for the second text, 0x2
 * for the first text and 0x4 for a full rebind.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;

public class FieldsBinding extends FieldsBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 3 and 4 hold the icon and barrier, which receive no bound values. The two texts
        // (slots 1 and 2) and the root (slot 0) are read by the constructor without entries here.
        sViewsWithIds.put(R.id.iv_img, 3);
        sViewsWithIds.put(R.id.bar, 4);
    }

    private long mDirtyFlags = -1L;

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public FieldsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, sViewsWithIds));
    }

    private FieldsBinding(DataBindingComponent bindingComponent, View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0, (Barrier) bindings[4],
            (android.widget.ImageView) bindings[3],
            (android.widget.TextView) bindings[2],
            (android.widget.TextView) bindings[1]
        );
        // The root is kept privately because executeBindings paints its background.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies in both text masks and in the background check, so the first pass applies
            // all three.
            mDirtyFlags = 0x4L;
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
        // These ids match the ones each setter passes to notifyPropertyChanged; any other id
        // returns false.
        if (15 == variableId) {
            setSecondText((java.lang.String) variable);
        }
        else if (135 == variableId) {
            setFirstText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSecondText(@Nullable java.lang.String SecondText) {
        this.secondText = SecondText;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setFirstText(@Nullable java.lang.String FirstText) {
        this.firstText = FirstText;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(135);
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
            // Reading and clearing in one locked step means a setter running during the pass
            // leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String secondText = this.secondText;
        java.lang.String firstText = this.firstText;

        if ((dirtyFlags & 0x4L) != 0) {
                // Runs only on a full rebind, since the white color and the dp_15 dimension come
                // from resources and are not tied to either text.
                com.calvelin.xcamera.base.binding.ViewBindings.setRoundedBackground(this.rootLayout, androidx.databinding.ViewDataBinding.getColorFromResource(this.rootLayout, R.color.white),
                   this.rootLayout.getResources().getDimension(R.dimen.dp_15));
        }
        // 0x5 is 0x1 plus 0x4. After only setSecondText the flags are 0x1, so 0x1 & 0x5 is nonzero
        // and the title updates, while 0x1 & 0x6 is zero and the subtitle is left alone.
        final long SECONDTEXT_MASK = 0x5L;
        if ((dirtyFlags & SECONDTEXT_MASK) != 0) {
            TextViewBindingAdapter.setText(this.titleText, secondText);
        }
        final long FIRSTTEXT_MASK = 0x6L;
        if ((dirtyFlags & FIRSTTEXT_MASK) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, firstText);
        }
    }
}
