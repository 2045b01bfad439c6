/*
 * Shows the camera model's date text in tvTitle and its time text in tvSubtitle, both read from
 * LiveData. setCameraModel and invalidateAll set bits in dirtyFlags and request a rebind.
 * executeBindings then re-registers observers on the LiveData it reads, so later value changes
 * arrive through onFieldChange. There they set bit 1 or 2 and cause another pass.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraItemBindingImpl extends CameraItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIdMap = null;
    /**
     * Bit 1 marks a date-text change, bit 2 a time-text change, bit 4 a new camera model and bit
     * 16 a full rebind. It is read and written only while holding this object's monitor.
     */
    private long dirtyFlags;
    private final RelativeLayout rootLayout;
    private final AppCompatTextView tvSubtitle;
    private final AppCompatTextView tvTitle;

    public CameraItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three view slots: 0 is the RelativeLayout root, 1 the title text and 2 the subtitle
        // text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewIdMap));
    }

    private CameraItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 passed up is the number of observer slots, matching registrations 0 and 1 in
        // executeBindings.
        super(bindingComponent, root, 2);
        this.dirtyFlags = -1L;
        RelativeLayout relativeLayout = (RelativeLayout) bindings[0];
        this.rootLayout = relativeLayout;
        relativeLayout.setTag(null);
        AppCompatTextView appCompatTextView = (AppCompatTextView) bindings[1];
        this.tvTitle = appCompatTextView;
        appCompatTextView.setTag(null);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) bindings[2];
        this.tvSubtitle = appCompatTextView2;
        appCompatTextView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the mask rather than ORing into it, because bit 16 alone makes every mask
            // in executeBindings match.
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        if (66 == variableId) {
            setCameraModel((WatermarkViewModel) variable);
        } else if (65 != variableId) {
            return false;
        } else {
            setPictureModel((PictureCallback) variable);
        }
        return true;
    }

    public void setCameraModel(WatermarkViewModel CameraModel) {
        this.cameraModel = CameraModel;
        synchronized (this) {
            // Bit 4 is part of both masks 21 and 22. A new model therefore refreshes the title and
            // subtitle and moves both observers to the new model's LiveData.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setPictureModel(PictureCallback PictureModel) {
        this.pictureModel = PictureModel;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the observer slot given to updateLiveDataRegistration: 0 is the date
        // text and 1 is the time text.
        switch (localFieldId) {
            case 0:
                return onTitleChanged((MutableLiveData) object, fieldId);
            case 1:
                return onSubtitleChanged((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onTitleChanged(MutableLiveData<String> itemSan, int fieldId) {
        // Only field id 0 is accepted. Any other id leaves the mask unchanged and returns false,
        // so no rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onSubtitleChanged(MutableLiveData<String> itemSan, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the mask under the lock. A change that arrives during this pass
            // therefore sets fresh bits and schedules its own rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        WatermarkViewModel cameraModel = this.cameraModel;
        String dateValue = null;
        String timeValue = null;
        // 23 is 16|4|2|1. Mask 21 (16|4|1) selects the title and mask 22 (16|4|2) selects the
        // subtitle. Example: a time-text change leaves only bit 2 set, so only the subtitle branch
        // runs and the date registration is left as it was.
        if ((23 & dirtyFlags) != 0) {
            if ((dirtyFlags & 21) != 0) {
                MutableLiveData<String> dateText = cameraModel != null ? cameraModel.getDateText() : null;
                // If the model or its LiveData is null, the slot is registered with null and
                // dateValue stays null, so the title is set to null.
                updateLiveDataRegistration(0, dateText);
                if (dateText != null) {
                    dateValue = dateText.getValue();
                }
            }
            if ((dirtyFlags & 22) != 0) {
                MutableLiveData<String> timeText = cameraModel != null ? cameraModel.getTimeText() : null;
                updateLiveDataRegistration(1, timeText);
                if (timeText != null) {
                    timeValue = timeText.getValue();
                }
            }
        }
        if ((dirtyFlags & 21) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, dateValue);
        }
        if ((dirtyFlags & 22) != 0) {
            TextViewBindingAdapter.setText(this.tvSubtitle, timeValue);
        }
    }
}
