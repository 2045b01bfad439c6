/*
 * Concrete binding that shows text in a TextView and shows the divider only when enabled is true.
 * Setters record bit 0x1 for enabled or 0x2 for text and request a rebind. executeBindings clears
 * the bits and applies only the affected view, while 0x4 from invalidateAll refreshes both.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class TextStatusBinding extends TextStatusBaseBinding {

    // 定义 sIncludes 和 sViewsWithIds 变量
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, mapBindings fills all three slots from tagged views: container, divider and
     * textView.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // 定义 container、textView 变量
    private final androidx.constraintlayout.widget.ConstraintLayout container;
    private final android.widget.TextView textView;

    private long dirtyFlags = -1;
    public TextStatusBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TextStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.view.View) bindings[1]
        );
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.textView = (android.widget.TextView) bindings[2];
        this.textView.setTag(null);
        this.divider.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 sits in both masks, 0x5 and 0x6, so the next pass sets both the text and the
            // divider visibility.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 128 is enabled and 145 is text; other ids return false.
        if (128 == variableId) {
            setEnabled((Boolean) variable);
        } else if (145 == variableId) {
            setText((String) variable);
        } else { variableSet = false; } return variableSet;
    }
    @Override
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(128);
        super.requestRebind();
    }
    @Override
    public void setText(String text) {
        this.text = text;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(145);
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
            // The flags are taken and cleared under the lock, so a setter running mid-pass is kept
            // for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Boolean enabled = this.enabled;
        java.lang.String text = this.text;
        boolean enabledBoolean = false;
        int dividerVisibility = 0;
        // Example: setEnabled(false) leaves 0x1, so only this block and the divider update run;
        // the divider goes GONE and the text is left alone. A null enabled unboxes to false.
        if ((dirtyFlags & 0x5L) != 0) {
            enabledBoolean = androidx.databinding.ViewDataBinding.safeUnbox(enabled);
            if ((dirtyFlags & 0x5L) != 0) {
                if (enabledBoolean) {
                    // These local bits are never read afterwards.
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            dividerVisibility = (enabledBoolean) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // text may be null here; it is handed to the adapter as is.
            TextViewBindingAdapter.setText(this.textView, text);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.divider.setVisibility(dividerVisibility);
        }
    }
}
