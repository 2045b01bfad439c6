/*
 * Shows four text values from a WatermarkViewModel in four text views and keeps them current by
 * observing the view model's LiveData. Setting the view model, or calling invalidateAll, marks
 * every value dirty, while each LiveData change marks only its own bit through onFieldChange. The
 * framework then calls executeBindings, which snapshots and clears the flags, refetches and
 * re-registers each LiveData whose mask is hit, and writes only the affected views. A picture
 * callback is stored alongside but is not read by the bindings.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class TextInfoBinding extends CameraStateBinding {

    private static final IncludedLayouts sIncludes = null;

    private final RelativeLayout mboundView0;

    private final AppCompatTextView mboundView1;

    private final AppCompatTextView mboundView2;

    private final AppCompatTextView mboundView3;

    private final AppCompatTextView mboundView4;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Dirty bits: 0x1 to 0x8 are LiveData slots 0 to 3, 0x10 is the view model and 0x40 is a full
     * invalidation. The field starts as -1, with all bits set, until the constructor's
     * invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1;

    public TextInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TextInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of LiveData observer slots, matching the slot ids 0 to 3 used in
        // executeBindings.
        super(bindingComponent, root, 4);
        // With no id map, mapBindings fills slots 0 to 4 from tags set in the layout, and each tag
        // is cleared once its view is stored.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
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

    /**
     * Routes variable id 66 to the view model and 65 to the picture callback. Any other id returns
     * false, so the caller knows it was not consumed.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (66 == variableId) {
            setViewModel((com.calvelin.xcamera.ui.camera.WatermarkViewModel) variable);
        } else if (65 == variableId) {
            setPictureHandler((com.calvelin.xcamera.ui.camera.picture.PictureCallback) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x10 lies inside all four masks in executeBindings, so a new view model, including null,
     * refetches and re-registers all four LiveData values.
     */
    public void setViewModel(WatermarkViewModel ViewModel) {
        this.cameraViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    /**
     * Only stores the callback. No dirty bit or rebind follows, because no view reads it.
     */
    public void setPictureHandler(PictureCallback PictureHandler) {
        this.pictureState = PictureHandler;
    }

    /**
     * LiveData changes arrive here under the slot given to updateLiveDataRegistration. Slots
     * outside 0 to 3 are ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1:
                return onChangeTime((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2:
                return onChangeAddress((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3:
                return onChangeWeather((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    /**
     * Method names do not follow the data: slot 0 holds the district-name LiveData, so this bit
     * refreshes mboundView2. Only field id 0, the value itself, counts as a change.
     */
    private boolean onChangeTitle(androidx.lifecycle.MutableLiveData<java.lang.String> TitleText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTime(androidx.lifecycle.MutableLiveData<java.lang.String> TimeText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeAddress(androidx.lifecycle.MutableLiveData<java.lang.String> AddressText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeWeather(androidx.lifecycle.MutableLiveData<java.lang.String> WeatherText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so a change arriving mid-pass sets a fresh bit and
        // triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.camera.WatermarkViewModel viewModel = cameraViewModel;
        java.lang.String weatherTextGetValue = null;
        java.lang.String addressTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> weatherText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> timeText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> titleText = null;
        java.lang.String titleTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> addressText = null;
        java.lang.String timeTextGetValue1 = null;

        // Each mask is the LiveData's own bit plus 0x10 and 0x40. For example, a district-name
        // change gives dirtyFlags 0x1, which hits only 0x51, so only mboundView2 is reread and
        // rewritten.
        if ((dirtyFlags & 0x51L) != 0) {
                if (viewModel != null) {
                    timeText = viewModel.getDistrictName();
                }
                // Registration runs even when the view model is null. Passing null drops the old
                // observer, so a replaced view model stops pushing changes.
                updateLiveDataRegistration(0, timeText);
                if (timeText != null) {
                    timeTextGetValue1 = timeText.getValue();
                }
        }
        if ((dirtyFlags & 0x52L) != 0) {
                if (viewModel != null) {
                    titleText = viewModel.getNameText();
                }
                updateLiveDataRegistration(1, titleText);
                if (titleText != null) {
                    titleTextGetValue = titleText.getValue();
                }
        }
        if ((dirtyFlags & 0x54L) != 0) {
                if (viewModel != null) {
                    addressText = viewModel.getGroupText();
                }
                updateLiveDataRegistration(2, addressText);
                if (addressText != null) {
                    addressTextGetValue = addressText.getValue();
                }
        }
        if ((dirtyFlags & 0x58L) != 0) {
                if (viewModel != null) {
                    weatherText = viewModel.getRoleText();
                }
                updateLiveDataRegistration(3, weatherText);
                if (weatherText != null) {
                    weatherTextGetValue = weatherText.getValue();
                }
        }
        // The view writes reuse the same masks, so a view is touched only when its value was
        // refetched. A null view model or null value reaches the setter as null.
        if ((dirtyFlags & 0x58L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, weatherTextGetValue);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, timeTextGetValue1);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            ViewBindings2.setTextWithHyjkFont(this.mboundView3, titleTextGetValue);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, addressTextGetValue);
        }
    }
}
