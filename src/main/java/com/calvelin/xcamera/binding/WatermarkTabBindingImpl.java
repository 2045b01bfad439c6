/*
 * Binds a watermark tab layout to a WatermarkPanelCallback. Three icons get click listeners that
 * carry a numeric source id into onViewClick, which calls closeSheet, openSearch or clearWatermark
 * on the current callback. setWatermarkModel stores the callback, sets dirty bit 0x1 and requests
 * a rebind. invalidateAll sets bit 0x4, and executeBindings attaches the listeners only when that
 * bit is present. A WatermarkGroupViewModel can also be stored through setWatermarkCallback. The
 * object lock guards mDirtyFlags.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.watermark.WatermarkPanelCallback;

public class WatermarkTabBindingImpl extends WatermarkTabsBinding implements ViewClickListener.ViewClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 to 7 are listed by id. Slot 0, the root, and slots 1 to 3, the three icons, are
        // not in this table. The array size of 8 covers slots 0 to 7.
        sViewsWithIds.put(com.calvelin.xcamera.R.id.view_tab, 4);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.tabLayout, 5);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.abandonOtherWaterMarkTv, 6);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.viewPager, 7);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    /**
     * Each listener is a ViewClickListener that holds this binding and a fixed source id, which
     * onViewClick switches on. The number in each field name matches its id.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;

    public WatermarkTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Eight slots: 0 for the root, 1 to 3 for the icons, and 4 to 7 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private WatermarkTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the parent constructor. The three image views come from
        // slots 3, 1 and 2, in that order.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (com.calvelin.xcamera.ui.watermark.MinSpacingTabLayout) bindings[5]
                , (com.calvelin.xcamera.ui.widget.EnableViewPager) bindings[7]
                , (android.view.View) bindings[4]
        );
        // The icons and the root (slots 0 to 3) have their tags cleared once they are captured.
        // The id-located views in slots 4 to 7 are left as they are.
        this.leftIcon.setTag(null);
        this.centerIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ViewClickListener(this, 2);
        mCallback3 = new ViewClickListener(this, 3);
        mCallback1 = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment replaces any pending bits with 0x4, the only bit executeBindings tests
            // before attaching the click listeners.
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
        // Id 117 goes to setWatermarkModel and 153 goes to setWatermarkCallback. Any other id
        // returns false, meaning no variable here took the value. A non-null value of the wrong
        // type makes the cast throw ClassCastException.
        if (117 == variableId) {
            setWatermarkModel((com.calvelin.xcamera.ui.watermark.WatermarkPanelCallback) variable);
        } else if (153 == variableId) {
            setWatermarkCallback((com.calvelin.xcamera.ui.watermark.WatermarkGroupViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the callback that onViewClick calls, sets bit 0x1, notifies property 117 and
     * schedules a rebind. The click handlers read this field at click time, so a new callback
     * takes effect on the next click without reattaching the listeners.
     */
    public void setWatermarkModel(WatermarkPanelCallback WatermarkModel) {
        this.tabViewModel = WatermarkModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    /**
     * Only assigns the field. Unlike setWatermarkModel, it sets no dirty bit, sends no
     * notification and requests no rebind.
     */
    public void setWatermarkCallback(com.calvelin.xcamera.ui.watermark.WatermarkGroupViewModel WatermarkCallback) {
        this.watermarkViewModel = WatermarkCallback;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and there is never a field
        // change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags together under the lock keeps any bits set during this
            // pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.watermark.WatermarkPanelCallback tabViewModel = this.tabViewModel;
        // Listeners are attached only on a full rebind (0x4). A pass caused only by
        // setWatermarkModel (0x1) leaves them as they are, and they still work because each click
        // reads tabViewModel afresh.
        if ((dirtyFlags & 0x4L) != 0) {
            // Resulting mapping: leftIcon sends id 3 (clearWatermark), centerIcon sends id 1
            // (closeSheet), and rightIcon sends id 2 (openSearch).
            this.leftIcon.setOnClickListener(mCallback3);
            this.centerIcon.setOnClickListener(mCallback1);
            this.rightIcon.setOnClickListener(mCallback2);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // Each case copies tabViewModel once, so the null test and the call see the same object. A
        // click while no callback is set does nothing, and a sourceId outside 1 to 3 matches no
        // case and is ignored.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                com.calvelin.xcamera.ui.watermark.WatermarkPanelCallback tabViewModel = this.tabViewModel;
                // tabViewModel != null
                boolean tabViewModelNotNull = false;

                tabViewModelNotNull = (tabViewModel) != (null);
                if (tabViewModelNotNull) {
                    tabViewModel.closeSheet();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.calvelin.xcamera.ui.watermark.WatermarkPanelCallback tabViewModel = this.tabViewModel;
                // tabViewModel != null
                boolean tabViewModelNotNull = false;

                tabViewModelNotNull = (tabViewModel) != (null);
                if (tabViewModelNotNull) {
                    tabViewModel.openSearch();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.calvelin.xcamera.ui.watermark.WatermarkPanelCallback tabViewModel = this.tabViewModel;
                // tabViewModel != null
                boolean tabViewModelNotNull = false;

                tabViewModelNotNull = (tabViewModel) != (null);
                if (tabViewModelNotNull) {
                    tabViewModel.clearWatermark();
                }
                break;
            }
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
