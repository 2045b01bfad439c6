/*
 * Binds a frame layout holding an icon and a label that carry no data expressions. The public
 * constructor has mapBindings collect three views, and the private one hands the icon and label to
 * the base class. Rebinding only clears the single dirty flag. No variables are stored and no
 * fields are observed, so the only state is that flag, guarded by this object's monitor.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class IconTextFrameBinding extends IconTextBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps the icon and label ids to slots 1 and 2 of the array mapBindings fills; slot 0 is
        // the root frame.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_a, 1);
        sViewsWithIds.put(R.id.tv_a, 2);
    }

    private final FrameLayout frameLayout;
    private long dirtyFlags = -1;

    public IconTextFrameBinding(DataBindingComponent _bindingComponent, View _root) {
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 3, sIncludes, sViewsWithIds));
    }

    private IconTextFrameBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        super(_bindingComponent, _root, 0, (ImageView) _bindings[1], (TextView) _bindings[2]);
        this.frameLayout = (FrameLayout) _bindings[0];
        this.frameLayout.setTag(null);
        this.setRootTag(_root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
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
        // Reports every id as handled without storing anything.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
