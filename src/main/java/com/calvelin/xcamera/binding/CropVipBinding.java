/*
 * Connects the crop screen's root layout and two text buttons to a click handler. The constructor
 * maps views into a nine-slot array, hands slots 3 to 8 to the superclass, and keeps slots 0 to 2
 * itself. It then marks the bindings dirty so that the next executeBindings attaches two
 * ViewClickListener callbacks. A click comes back through onViewClick with source id 1 or 2. That
 * id is forwarded to cancel or confirm on whichever mCropHandler is set at that moment.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.crop.CropClickListener;
import com.calvelin.xcamera.ui.crop.core.CropImageView;

/**
 * Generated-style binding for the crop screen: two text views act as cancel and confirm buttons,
 * and a click is forwarded to whatever mCropHandler is set at click time.
 */
public class CropVipBinding extends AbstractCropBinding implements ViewClickListener.ViewClickCallback {

    /**
     * Always null, so mapBindings treats this layout as having no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final AppCompatTextView mboundView1;
    @NonNull
    private final AppCompatTextView mboundView2;
    /**
     * Each ViewClickListener carries a source id (1 or 2) that is passed back as sourceId to
     * onViewClick, which is how the two buttons are told apart.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Bit 0x4 means the click listeners still need attaching and bit 0x1 records a handler change;
     * every read or write of this field is guarded by synchronized(this).
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // Maps view ids to slots 3 through 8 of the bindings array, which the constructor casts by
        // index, so a slot changed here must be changed there too.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363809, 3);
        sViewsWithIds.put(R.id.atvSaveVip, 4);
        sViewsWithIds.put(R.id.clContainerCrop, 5);
        sViewsWithIds.put(R.id.cropImageView, 6);
        sViewsWithIds.put(R.id.changeBgTv, 7);
        sViewsWithIds.put(R.id.ivBadgeVip, 8);
    }

    public CropVipBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 9 must stay larger than the highest slot index used (8), or the casts in
        // the private constructor would go out of bounds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private CropVipBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes a fixed slot from sViewsWithIds: 3 is the RelativeLayout, 4 and 8 are
        // image views, 5 is the container, 6 is the crop view and 7 is a text view.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[4], (AppCompatTextView) bindings[7],
                (ConstraintLayout) bindings[5], (CropImageView) bindings[6], (RelativeLayout) bindings[3],
                (AppCompatImageView) bindings[8]);
        // This value is replaced by invalidateAll at the end of the constructor.
        mDirtyFlags = -1;
        mboundView0 = (ConstraintLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (AppCompatTextView) bindings[1];
        mboundView1.setTag(null);
        mboundView2 = (AppCompatTextView) bindings[2];
        mboundView2.setTag(null);
        setRootTag(root);
        mCallback1 = new ViewClickListener(this, 1);
        mCallback2 = new ViewClickListener(this, 2);
        // Called last so that the listeners created just above exist when executeBindings sees 0x4
        // and attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, so a pending 0x1 is dropped here.
            mDirtyFlags = 0x4;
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
        // The same id 117 is passed to notifyPropertyChanged in setCropViewModel.
        if (117 == variableId) {
            setCropViewModel((CropClickListener) variable);
        } else if (153 == variableId) {
            setMvvmViewModel((BaseViewModel2) variable);
        } else {
            // Unknown ids return false and leave every field as it was.
            variableSet = false;
        }
        return variableSet;
    }

    public void setCropViewModel(@Nullable CropClickListener CropViewModel) {
        this.mCropHandler = CropViewModel;
        synchronized (this) {
            // executeBindings never tests 0x1; the click handlers read mCropHandler when clicked,
            // so a new handler takes effect without a rebind.
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setMvvmViewModel(@Nullable BaseViewModel2 MvvmViewModel) {
        // Only stores the reference: it sets no dirty bit, gives no notification and asks for no
        // rebind.
        this.mViewModel = MvvmViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock keeps any flag that another thread sets after
            // this point for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CropClickListener cropViewModel = this.mCropHandler;
        // Only 0x4 leads to work, so the listeners are attached once after each invalidateAll and
        // not after each handler change.
        if ((dirtyFlags & 0x4L) != 0) {
            mboundView1.setOnClickListener(mCallback1);
            mboundView2.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void onViewClick(int sourceId, View callbackView) {
        boolean tempResult = false;
        // Id 2 comes from mCallback2 on mboundView2 and calls onConfirm, and id 1 comes from
        // mCallback1 on mboundView1 and calls onCancel. With a null handler the click does
        // nothing.
        switch (sourceId) {
            case 2: {
                CropClickListener cropViewModel = this.mCropHandler;
                if (cropViewModel != null) {
                    tempResult = true;
                }
                if (tempResult) {
                    cropViewModel.onConfirm();
                }
                break;
            }
            case 1: {
                CropClickListener cropViewModel = this.mCropHandler;
                if (cropViewModel != null) {
                    tempResult = true;
                }
                if (tempResult) {
                    cropViewModel.onCancel();
                }
                break;
            }
        }
    }
}
