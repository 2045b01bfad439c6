/*
 * Binds a text string and a click listener to a row made of a rounded root layout, a title view
 * and a subtitle view. Setters set bit 0x1 (text) or 0x2 (listener) and request a rebind.
 * executeBindings attaches the listener to the root and writes the text into the subtitle view. It
 * draws both backgrounds only on a full rebind (0x4), since they come from resources alone. The
 * title view gets its background here but no text.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class TitleItemBinding extends TitleItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final android.widget.TextView subtitleView;

    public TitleItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots found by tag: 0 root layout, 1 subtitle view, 2 title view (handed to the
        // base class).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TitleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[1];
        this.subtitleView.setTag(null);
        // The base field titleView is set by the super call, so its tag can be cleared here.
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies in all three masks of executeBindings, so it refreshes the listener, the
            // backgrounds and the text.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 145 is the text id and 96 the listener id, matching the setters; other ids return false.
        if (145 == variableId) {
            setText((java.lang.String) variable);
        } else if (96 == variableId) {
            setOnItemListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setText(java.lang.String Text) {
        this.text = Text;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(145);
        super.requestRebind();
    }

    @Override
    public void setOnItemListener(android.view.View.OnClickListener OnItemListener) {
        this.clickListener = OnItemListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String text = this.text;
        android.view.View.OnClickListener clickListener = this.clickListener;

        // 0x6 means the listener changed or a full rebind is pending; the listener goes on the
        // root layout, not on a child view.
        if ((dirtyFlags & 0x6L) != 0) {

            this.rootLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Both backgrounds use resource colours and the dp_9 dimension; the title view passes
            // 0f for the first two corner values and dp_9 for the other two.
            com.calvelin.xcamera.base.binding.ViewBindings.setRoundedBackground(this.rootLayout, getColorFromResource(rootLayout, R.color.color_7f8690), this.rootLayout.getResources().getDimension(R.dimen.dp_9));
            com.calvelin.xcamera.base.binding.ViewBindings.setCornerRadiiBackground(this.titleView, getColorFromResource(titleView, R.color.color_494C50), 0f, 0f, this.titleView.getResources().getDimension(R.dimen.dp_9), this.titleView.getResources().getDimension(R.dimen.dp_9));
        }
        // Example: setText("B") leaves mask 0x1, which matches 0x5 only, so just the subtitle text
        // changes.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, text);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing here triggers a rebind.
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): text
        flag 1 (0x2L): onItemListener
        flag 2 (0x4L): null
    flag mapping end*/
}
