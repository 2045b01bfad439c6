/*
 * Shows or hides the location tip layout from a boolean LiveData on the camera view model. Setting
 * the view model, or a change in that LiveData, sets a dirty bit and requests a rebind.
 * executeBindings then re-registers the observer, re-reads the value and passes the boolean to the
 * animated visibility helper. The picture callback variable is stored but not read here.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class LocationTipBindingImpl extends LocationTipBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 hold the three text views; slot 0 is the root tip layout.
        sViewsWithIds.put(R.id.locationTips, 1);
        sViewsWithIds.put(R.id.goToFil, 2);
        sViewsWithIds.put(R.id.ignore, 3);
    }

    /**
     * Bit 0x1 is LiveData slot 0, 0x2 is the view model and 0x8 is a full invalidate. The value is
     * -1 until invalidateAll runs, and bit 0x4 is set nowhere in this class.
     */
    private long dirtyFlags = -1L;

    public LocationTipBindingImpl(DataBindingComponent dataBindingComponent, View rootView) {
        this(dataBindingComponent, rootView, mapBindings(dataBindingComponent, rootView, 4, sIncludes, sViewsWithIds));
    }

    private LocationTipBindingImpl(DataBindingComponent dataBindingComponent, View rootView, Object[] bindings) {
        // A field count of 1 reserves LiveData slot 0 for the filter-enabled value.
        super(dataBindingComponent, rootView, 1, (TextView) bindings[2], (ConstraintLayout) bindings[0],
                (TextView) bindings[3], (TextView) bindings[1]);

        tipsLayout.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean handled = true;
        // 66 and 65 are the variable ids for the view model and the picture callback; 66 is also
        // sent in notifyPropertyChanged.
        if (66 == variableId) {
            setCameraViewModel((WatermarkViewModel) value);
        } else if (65 == variableId) {
            setPictureState((PictureCallback) value);
        } else {
            handled = false;
        }
        return handled;
    }

    public void setCameraViewModel(WatermarkViewModel value) {
        this.cameraViewModel = value;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }


    public void setPictureState(PictureCallback value) {
        // Unlike setCameraViewModel, this only stores the value: it sets no dirty bit and requests
        // no rebind.
        this.pictureState = value;
    }

    @Override
    protected boolean onFieldChange(int index, Object changedField, int changeType) {
        switch (index) {
            case 0:
                return onCameraStateChanged((androidx.lifecycle.MutableLiveData<Boolean>) changedField, changeType);
        }
        return false;
    }

    private boolean onCameraStateChanged(androidx.lifecycle.MutableLiveData<Boolean> changedField, int changeType) {
        switch (changeType) {
            // Only change type 0 marks bit 0x1; returning true lets the base class schedule the
            // rebind.
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long localDirtyFlags;
        boolean isFilterEnabled;
        WatermarkViewModel localCameraViewModel;
        Boolean viewModelGetFilterEnabledGetValue;
        androidx.lifecycle.MutableLiveData<Boolean> viewModelGetFilterEnabled;
        synchronized (this) {
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        isFilterEnabled = false;
        localCameraViewModel = cameraViewModel;
        viewModelGetFilterEnabledGetValue = null;
        viewModelGetFilterEnabled = null;

        // 0xb is 0x8, 0x2 and 0x1 combined. For example, when the LiveData flips to true the flags
        // become 0x1, so the value is re-read and true is passed on.
        if ((localDirtyFlags & 0xbL) != 0L) {
            if (localCameraViewModel != null) {
                viewModelGetFilterEnabled = localCameraViewModel.getFilterEnabled();
            }
            // This is called even with null, so setting a null view model drops the old observer
            // from slot 0.
            updateLiveDataRegistration(0, viewModelGetFilterEnabled);

            if (viewModelGetFilterEnabled != null) {
                viewModelGetFilterEnabledGetValue = viewModelGetFilterEnabled.getValue();
            }
            // A null view model or a null value unboxes to false.
            isFilterEnabled = ViewDataBinding.safeUnbox(viewModelGetFilterEnabledGetValue);
        }

        if ((localDirtyFlags & 0xbL) != 0L) {
            ViewBindings2.setGuideVisibleAnimated(tipsLayout, isFilterEnabled);
        }
    }
}
