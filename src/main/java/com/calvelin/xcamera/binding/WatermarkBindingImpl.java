/*
 * Binds a watermark view model's two LiveData strings to a label and a footer text view under a
 * relative-layout root. Setters and LiveData observers OR bits into mDirtyFlags under a lock and
 * request a rebind. executeBindings later takes and clears those bits, re-registers whichever
 * LiveData slots are dirty, and pushes their current values into the views. Slot 0 observes the
 * label data and slot 1 the footer data, so onFieldChange maps each observer back to its own bit.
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

public class WatermarkBindingImpl extends CameraPreviewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // Bit 1: label text data, bit 2: footer text data, bit 4: camera view model, 16: rebind everything
    private long mDirtyFlags;
    private final RelativeLayout rootLayout;

    public WatermarkBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // Four view slots are mapped: 0 is the root, 1 and 2 are the two text views, and 3 is the
        // image view found by id in sViewsWithIds.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private WatermarkBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // The 2 reserves two observed-field slots, matching registrations 0 and 1 in
        // executeBindings.
        super(dataBindingComponent, view, 2
                , (AppCompatImageView) bindings[3], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[2]);
        mDirtyFlags = -1L;
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        labelText.setTag(null);
        footerText.setTag(null);
        setRootTag(view);
        // Leaves flag 16 set, so the first executeBindings fills both texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned rather than OR'd because 16 alone matches every mask in
            // executeBindings (23, 21 and 22), so other bits would add nothing.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false, reporting that this binding has no such variable.
        if (66 == variableId) {
            setCameraViewModel((WatermarkViewModel) variable);
        } else if (65 == variableId) {
            setPictureViewModel((PictureCallback) variable);
        } else {
            return false;
        }
        return true;
    }


    public void setCameraViewModel(WatermarkViewModel viewModel) {
        cameraViewModel = viewModel;
        synchronized (this) {
            // Bit 4 is in both masks 21 and 22, so a new view model rebinds the label and the
            // footer and moves both LiveData observers to it.
            mDirtyFlags = 4L | mDirtyFlags;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setPictureViewModel(PictureCallback pictureViewModel) {
        // Only stores the callback; it sets no dirty bit and requests no rebind.
        pictureInfo = pictureViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 holds the label data
        // and 1 the footer data.
        switch (localFieldId) {
            case 0:
                return onFirstStringChanged((MutableLiveData<String>) object, fieldId);
            case 1:
                return onSecondStringChanged((MutableLiveData<String>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onFirstStringChanged(MutableLiveData<String> liveData, int fieldId) {
        // Only field id 0 marks the label dirty; other ids are ignored and return false.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags = 1L | mDirtyFlags;
        }
        return true;
    }

    private boolean onSecondStringChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags = 2L | mDirtyFlags;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String footerNote;
        String text = null;
        synchronized (this) {
            // Flags are read and cleared under the lock, so a change arriving during binding sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        WatermarkViewModel watermarkViewModel = cameraViewModel;
        if ((23L & dirtyFlags) != 0) {
            String labelValue;
            if ((dirtyFlags & 21L) != 0) {
                // With a null view model the registration receives null, which drops the old
                // observer, and the label is set to null.
                MutableLiveData<String> labelData = watermarkViewModel != null ? watermarkViewModel.getLabelText() : null;
                updateLiveDataRegistration(0, labelData);
                if (labelData != null) {
                    labelValue = labelData.getValue();
                } else {
                    labelValue = null;
                }
            } else {
                labelValue = null;
            }
            // Example: a footer LiveData change sets only bit 2. Since 2 & 21 is 0, the label
            // keeps its text, and only the footer is read and set.
            if ((dirtyFlags & 22L) != 0) {
                MutableLiveData<String> footerData = watermarkViewModel != null ? watermarkViewModel.getFooterNote() : null;
                updateLiveDataRegistration(1, footerData);
                if (footerData != null) {
                    text = footerData.getValue();
                }
            }
            // Swap so that text ends up holding the label and footerNote holds the footer.
            footerNote = text;
            text = labelValue;
        } else {
            footerNote = null;
        }
        if ((dirtyFlags & 21L) != 0) {
            TextViewBindingAdapter.setText(labelText, text);
        }
        if ((dirtyFlags & 22L) != 0) {
            TextViewBindingAdapter.setText(footerText, footerNote);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the image view is looked up by id; it lands in slot 3, which the constructor casts
        // to AppCompatImageView.
        sViewsWithIds.put(R.id.imageView2, 3);
    }
}
