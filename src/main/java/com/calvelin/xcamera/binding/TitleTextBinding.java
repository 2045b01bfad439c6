/*
 * Binds a title text inside a constraint layout. setTitle stores the string, marks bit 0x1 and
 * requests a rebind; executeBindings then sets the text and, on a full rebind only, a rounded
 * background. Bit 0x2 is set only by invalidateAll, which the constructor calls, so the background
 * is drawn once unless the whole binding is invalidated again.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class TitleTextBinding extends TitleBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // No views are looked up by id; mapBindings fills slot 0 (the root) and slot 1 (the title)
        // on its own.
        sViewsWithIds = null;
    }

    private final ConstraintLayout rootLayout;
    private final TextView titleText;
    private long dirtyFlags = -1;

    public TitleTextBinding(DataBindingComponent _bindingComponent, View _root) {
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 2, sIncludes, sViewsWithIds));
    }

    private TitleTextBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        super(_bindingComponent, _root, 0);
        this.rootLayout = (ConstraintLayout) _bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) _bindings[1];
        this.titleText.setTag(null);
        this.setRootTag(_root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id is declined with false; a non-String value throws ClassCastException.
        if (145 == variableId) {
            this.setTitle((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(145);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String title = mTitle;
        long dirtyFlagsTitle;
        // Mask 0x3 covers both setTitle (0x1) and a full rebind (0x2), so the first pass after
        // construction pushes mTitle even if setTitle never ran.
        dirtyFlagsTitle = dirtyFlags & 0x3L;
        if (dirtyFlagsTitle != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Colour and corner radius are resolved from the title view's resources on each full
            // rebind; getDimension returns a pixel value already scaled for the display.
            ViewBindings.setRoundedBackground(this.titleText, getColorFromResource(this.titleText, R.color.color_CC212224), this.titleText.getResources().getDimension(R.dimen.dp_8));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
