/*
 * Shows the camera model's hint message in tvTitle and its street name in tvSubtitle, both taken
 * from LiveData. Setting the camera model or calling invalidateAll marks dirtyFlags and requests a
 * rebind. executeBindings re-registers observers on the LiveData it reads, so later value changes
 * come back through onFieldChange, set bit 1 or 2 and trigger another pass. The icon is located by
 * view id and only handed to the base.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class PictureHeaderBindingImpl extends PictureHeaderBinding2 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the view id R.id.imageView2 to slot 3, which is how mapBindings fills the icon entry.
     */
    private static final SparseIntArray sViewIdMap = new SparseIntArray();
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        sViewIdMap.put(R.id.imageView2, 3);
    }

    public PictureHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 is the ConstraintLayout root, 1 the title, 2 the subtitle and 3 the icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewIdMap));
    }

    private PictureHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the observer slot count, matching registrations 0 and 1. The icon is cast from
        // slot 3.
        super(bindingComponent, root, 2, (AppCompatImageView) bindings[3], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[2]);
        this.dirtyFlags = -1L;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        // Clears the tags that mapBindings used to locate the root and the two text views.
        constraintLayout.setTag(null);
        this.tvTitle.setTag(null);
        this.tvSubtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is the full-rebind flag and is included in every mask that executeBindings
            // tests.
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
            // Bit 4 belongs to masks 21 and 22. A new model therefore refreshes both texts and
            // moves both observers to the new model's LiveData.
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
        // Slot 0 is the hint-message observer and slot 1 is the street-name observer, matching the
        // ids used in executeBindings.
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
        // Only field id 0 sets a bit. Any other id returns false and requests nothing.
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
            // Taking and clearing the mask inside the lock means a change made during this pass
            // sets new bits and is handled by a later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        WatermarkViewModel cameraModel = this.cameraModel;
        String titleValue = null;
        String subtitleValue = null;
        // Bits: 1 is the hint, 2 the street name, 4 the model and 16 a full rebind. Example: a
        // street-name change gives a mask of 2; 2&21 is 0, so only the subtitle is re-read and
        // rewritten.
        if ((23 & dirtyFlags) != 0) {
            if ((dirtyFlags & 21) != 0) {
                MutableLiveData<String> hintMessage = cameraModel != null ? cameraModel.getHintMessage() : null;
                // If the model is null the LiveData is null, so the slot is registered with null
                // and the title is set to null.
                updateLiveDataRegistration(0, hintMessage);
                if (hintMessage != null) {
                    titleValue = hintMessage.getValue();
                }
            }
            if ((dirtyFlags & 22) != 0) {
                MutableLiveData<String> streetName = cameraModel != null ? cameraModel.getStreetName() : null;
                updateLiveDataRegistration(1, streetName);
                if (streetName != null) {
                    subtitleValue = streetName.getValue();
                }
            }
        }
        if ((dirtyFlags & 21) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, titleValue);
        }
        if ((dirtyFlags & 22) != 0) {
            TextViewBindingAdapter.setText(this.tvSubtitle, subtitleValue);
        }
    }
}
