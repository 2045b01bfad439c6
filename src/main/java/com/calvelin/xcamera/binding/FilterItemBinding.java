/*
 * Binds a FilterInfo to a circular image and a label, and hands row clicks to a
 * FilterSelectListener. Setters mark dirty bits and request a rebind. executeBindings redraws the
 * icon, name and text colour only when the info or a full rebind is pending, and it attaches the
 * single click listener only on a full rebind. The listener is built with this binding as its
 * callback, and onViewClick reads the handler and info at click time, so changing either never
 * requires attaching the listener again.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.ui.filter.FilterSelectListener;

public class FilterItemBinding extends FilterItemBindingBase implements com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final View.OnClickListener clickListener;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FilterItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 root layout, 1 image view, 2 label view, all found by binding tag since
        // no id map is given.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FilterItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.calvelin.xcamera.ui.widget.CircleImageView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        this.imageView.setTag(null);
        this.labelView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit; it is the only bit that attaches the click listener.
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
        // 117 is the id that setFilterHandler announces and 153 the one that setFilterInfo
        // announces; any other id returns false.
        if (117 == variableId) {
            setFilterHandler((com.calvelin.xcamera.ui.filter.FilterSelectListener) variable);
        } else if (153 == variableId) {
            setFilterInfo((com.calvelin.xcamera.data.model.bean.FilterInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFilterHandler(FilterSelectListener FilterHandler) {
        this.filterHandler = FilterHandler;
        synchronized (this) {
            // Example: a new handler alone sets 0x1, which matches neither 0x6 nor 0x4, so
            // executeBindings changes no view; the handler is simply read on the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setFilterInfo(FilterInfo FilterInfo) {
        this.filterInfo = FilterInfo;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FilterSelectListener filterHandler = this.filterHandler;
        FilterInfo filterInfo = this.filterInfo;
        java.lang.String filterInfoName = null;

        // 0x6 means filterInfo changed or a full rebind is pending. A null info gives a null name,
        // and the adapters receive the null info as it is.
        if ((dirtyFlags & 0x6L) != 0) {


            // read filterInfo.name
            filterInfoName = ((filterInfo) != null) ? (filterInfo.name) : null;
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.calvelin.xcamera.base.binding.ViewBindings2.setFilterIcon(this.imageView, filterInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, filterInfoName);
            com.calvelin.xcamera.base.binding.ViewBindings2.setFilterTextColor(this.labelView, filterInfo);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        boolean filterHandlerNotNull = false;
        FilterSelectListener filterHandler = this.filterHandler;
        FilterInfo filterInfo = this.filterInfo;

        // With no handler set the click is ignored; a null filterInfo is still passed to a
        // non-null handler.
        filterHandlerNotNull = (filterHandler) != (null);
        if (filterHandlerNotNull) {


            filterHandler.onFilterSelected(filterInfo);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount 0), so there is nothing to react
        // to.
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): filterHandler
        flag 1 (0x2L): filterInfo
        flag 2 (0x4L): null
    flag mapping end*/


}
