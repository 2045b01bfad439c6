/*
 * Binds a ConstraintLayout root to a WatermarkViewModel whose three LiveData string sources are
 * observed in slots 0 to 2. A change in any source, or a new view model, sets a bit in mDirtyFlags
 * and requests a rebind. executeBindings then takes and clears the flags under the lock, re-reads
 * only the sources whose bits are set, moves their observers, and writes the text through
 * ViewBindings2 helpers. The city name goes to subtitleText, the share title to hintText and the
 * POI name to titleText.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;

public class CameraInfoBindingImpl2 extends CameraInfoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // imageView3 has no binding expression, so it is found by id and placed in slot 4 of the
        // bindings array, which becomes leftImage.
        sViewsWithIds.put(R.id.imageView3, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CameraInfoBindingImpl2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 5 views: slot 0 is the root, slots 1 to 3 are the bound
        // text views found by their binding tags, and slot 4 comes from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CameraInfoBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 sets the number of observer slots and matches the three LiveData sources
        // registered in executeBindings.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        // Binding tags are only needed to locate the views, so they are cleared once each view is
        // held.
        this.titleText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subtitleText.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // Comes last because the rebind it schedules touches the views assigned above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a refresh is still owed; the all-ones start value and the 0x20
            // from the constructor both count.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (66 == variableId) {
            setViewModel((com.calvelin.xcamera.ui.camera.WatermarkViewModel) variable);
        } else if (65 == variableId) {
            setPictureViewModel((com.calvelin.xcamera.ui.camera.picture.PictureCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 is in all three source masks, so a new or null view model re-reads every source;
     * with null, each slot is registered with null and all three views receive null text.
     */
    public void setViewModel(@Nullable com.calvelin.xcamera.ui.camera.WatermarkViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    public void setPictureViewModel(@Nullable com.calvelin.xcamera.ui.camera.picture.PictureCallback pictureViewModel) {
        this.mPictureViewModel = pictureViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onSubtitleChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onHintChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(androidx.lifecycle.LiveData<java.lang.String> LiveData, int fieldId) {
        // Only fieldId 0, the whole-value change a LiveData reports, marks the city-name source
        // dirty; any other id returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onSubtitleChanged(androidx.lifecycle.LiveData<java.lang.String> LiveData, int fieldId) {
        // Same rule as onTitleChanged, but sets 0x2 for the share-title source.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onHintChanged(androidx.lifecycle.LiveData<java.lang.String> LiveData, int fieldId) {
        // Same rule again, setting 0x4 for the POI-name source.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing in one locked step means a change that arrives during this pass sets
        // fresh bits and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> shareTitleToTitle = null;
        java.lang.String shareTitleShareTitleValue = null;
        java.lang.String shareTitleValue = null;
        com.calvelin.xcamera.ui.camera.WatermarkViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.String> shareTitleTitleText = null;
        androidx.lifecycle.LiveData<java.lang.String> shareTitleShareTitle = null;
        java.lang.String shareTitleHintValue = null;
        // 0x2f is the union of the three masks below: bits 0x1, 0x2, 0x4, 0x8 and 0x20.
        if ((dirtyFlags & 0x2fL) != 0) {
            // 0x29 means city name (0x1), view model (0x8) or full refresh (0x20). For example, a
            // view-model swap gives 0x8, which passes this test and both tests below.
            if ((dirtyFlags & 0x29L) != 0) {
                if (viewModel != null) {
                    shareTitleTitleText = viewModel.getCityName();
                }
                // Registering in slot 0 moves the observer to the current LiveData; passing null
                // drops any earlier observer in that slot.
                updateLiveDataRegistration(0, shareTitleTitleText);
                if (shareTitleTitleText != null) {
                    shareTitleValue = shareTitleTitleText.getValue();
                }
            }
            // 0x2a means the share-title source (0x2), a new view model or a full refresh.
            if ((dirtyFlags & 0x2aL) != 0) {
                if (viewModel != null) {
                    shareTitleShareTitle = viewModel.getShareTitle();
                }
                updateLiveDataRegistration(1, shareTitleShareTitle);
                if (shareTitleShareTitle != null) {
                    shareTitleShareTitleValue = shareTitleShareTitle.getValue();
                }
            }
            // 0x2c means the POI-name source (0x4), a new view model or a full refresh.
            if ((dirtyFlags & 0x2cL) != 0) {
                if (viewModel != null) {
                    shareTitleToTitle = viewModel.getPoiName();
                }
                updateLiveDataRegistration(2, shareTitleToTitle);
                if (shareTitleToTitle != null) {
                    shareTitleHintValue = shareTitleToTitle.getValue();
                }
            }
        }
        // Each view is written under the same mask that re-read its value, so flags of 0x4 alone
        // update only titleText and leave the other two views untouched.
        if ((dirtyFlags & 0x2cL) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithDinAlternateFont(this.titleText, shareTitleHintValue);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.subtitleText, shareTitleValue);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.hintText, shareTitleShareTitleValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
