/*
 * Concrete binding for the hint layout that shows two strings from a WatermarkViewModel: the
 * street name in the subtitle and the footer note in the title. Setting the camera view model, or
 * a change in either observed LiveData, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears the bits and rereads only the sources they cover. Bit 1 is
 * the street name, bit 2 the footer note, bit 4 the view model and bit 16 a full invalidation.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraHintBinding extends CameraHintBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with the
     * full-invalidation bit 16 before any binding runs.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;

    static {
        // The image view is found by its id and placed in slot 3 of the four-slot bindings array,
        // while slots 0 to 2 hold the root, title and subtitle.
        sViewsWithIds.put(R.id.imageView2, 3);
    }

    public CameraHintBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private CameraHintBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Two observed fields: slot 0 holds the street-name LiveData and slot 1 the footer-note
        // LiveData.
        super(dataBindingComponent, view, 2, (AppCompatImageView) bindings[3], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[2]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Id 66 sets the camera view model and id 65 the picture callback; any other id is refused
        // with false.
        if (66 == variableId) {
            setCameraViewModel((WatermarkViewModel) variable);
        } else if (65 != variableId) {
            return false;
        } else {
            setPictureViewModel((PictureCallback) variable);
        }
        return true;
    }

    public void setCameraViewModel(WatermarkViewModel cameraViewModel) {
        this.mCameraViewModel = cameraViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setPictureViewModel(PictureCallback pictureViewModel) {
        // Only stores the callback: no dirty bit is set, no rebind is requested, and
        // executeBindings does not read it.
        this.mPictureViewModel = pictureViewModel;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field slot 0 maps to the subtitle source and slot 1 to the title source, matching the
        // registrations in executeBindings.
        if (localFieldId == 0) {
            return onSubtitleChanged((MutableLiveData) object, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onTitleChanged((MutableLiveData) object, fieldId);
    }

    private boolean onSubtitleChanged(MutableLiveData<String> liveData, int fieldId) {
        // Only fieldId 0 marks the subtitle dirty; any other id returns false, so no rebind
        // follows, and onTitleChanged keeps the same rule.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onTitleChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the bits under the lock means a change that arrives during
            // binding sets fresh bits and gets its own pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        WatermarkViewModel watermarkViewModel = this.mCameraViewModel;
        // titleValue starts null, so the title receives null when its branch is skipped or there
        // is no view model.
        String titleValue = null;
        String subtitleValue;
        // Example: after only the street name changes, the bits are 1, so 1 & 21 rereads the
        // subtitle while 1 & 22 is 0 and the title is left untouched; after setCameraViewModel the
        // bits are 4 and both are reread.
        if ((23 & dirtyFlags) != 0) {
            if ((dirtyFlags & 21) != 0) {
                MutableLiveData<String> streetNameData;
                if (watermarkViewModel != null) {
                    streetNameData = watermarkViewModel.getStreetName();
                } else {
                    streetNameData = null;
                }
                // Registering null, as when there is no view model, drops the observer held in
                // slot 0, so an old street-name source stops triggering rebinds.
                updateLiveDataRegistration(0, streetNameData);
                if (streetNameData != null) {
                    subtitleValue = streetNameData.getValue();
                } else {
                    subtitleValue = null;
                }
            } else {
                subtitleValue = null;
            }
            if ((dirtyFlags & 22) != 0) {
                MutableLiveData<String> footerNoteData;
                if (watermarkViewModel != null) {
                    footerNoteData = watermarkViewModel.getFooterNote();
                } else {
                    footerNoteData = null;
                }
                updateLiveDataRegistration(1, footerNoteData);
                if (footerNoteData != null) {
                    titleValue = footerNoteData.getValue();
                }
            }
        } else {
            subtitleValue = null;
        }
        if ((dirtyFlags & 22) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleValue);
        }
        if ((dirtyFlags & 21) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitleValue);
        }
    }
}
