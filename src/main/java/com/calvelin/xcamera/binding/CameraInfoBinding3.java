/*
 * Binds five LiveData values from a WatermarkViewModel onto an image view and four text views
 * inside a LinearLayout, showing each text through a font-specific setter. Changes arrive in two
 * ways: setCameraViewModel marks every value dirty, and LiveData observers call onFieldChange,
 * which sets one bit per value. The next rebind runs executeBindings, which snapshots the dirty
 * bits and re-reads and re-registers only the LiveData whose bits are set. It then pushes those
 * values into the views. Every read or write of the dirty bits happens under the instance lock.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraInfoBinding3 extends PictureBinding {

    /**
     * With no included layouts and no id-only views, mapBindings finds all six views by their
     * binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final AppCompatImageView mboundView1;
    private final LinearLayout mboundView11;
    private final AppCompatTextView mboundView2;
    private final AppCompatTextView mboundView3;
    private final AppCompatTextView mboundView4;
    private final AppCompatTextView mboundView5;
    // bit set of bindings that still have to be evaluated
    private long mDirtyFlags = -1L;

    public CameraInfoBinding3(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree for six tagged views and returns them in an array
        // indexed by tag, which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CameraInfoBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of LiveData registration slots, 0 through 4, that
        // updateLiveDataRegistration and onFieldChange use.
        super(bindingComponent, root, 5);
        this.mboundView11 = (LinearLayout) bindings[0];
        // Each view's binding tag is cleared once mapBindings has located the view by it.
        this.mboundView11.setTag(null);
        this.mboundView1 = (AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (AppCompatTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (AppCompatTextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // Schedules an initial full pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x80 is part of every mask in executeBindings, so it alone forces all five
            // values to be re-read. Assigning rather than OR-ing loses nothing, because this bit
            // covers every other one.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the all-ones initial value, means a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only ids 66 and 65 belong to this layout. Any other id returns false, so the caller can
        // tell the variable was not accepted.
        if (66 == variableId) {
            setCameraViewModel((WatermarkViewModel) variable);
        } else if (65 == variableId) {
            setPictureState((PictureCallback) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Writes the inherited viewModel field that executeBindings reads and sets bit 0x20, which
     * every mask includes, so all five values are re-fetched from the new model. It then notifies
     * property 66 and schedules a rebind.
     */
    public void setCameraViewModel(@Nullable WatermarkViewModel CameraViewModel) {
        this.viewModel = CameraViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setPictureState(@Nullable PictureCallback PictureState) {
        // Only stores the callback: no dirty bit is set, no rebind is requested, and
        // executeBindings never reads it.
        this.pictureHandler = PictureState;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: slot 0 is
        // backgroundDrawable2, 1 is roleText, 2 is districtName, 3 is groupText and 4 is poiName.
        // Each handler sets bit 1 << slot, and an unknown slot returns false so nothing is
        // rebound.
        switch (localFieldId) {
            case 0: {
                return onImageChanged((MutableLiveData<Drawable>) object, fieldId);
            }
            case 1: {
                return onNameChanged((MutableLiveData<String>) object, fieldId);
            }
            case 2: {
                return onTimeChanged((MutableLiveData<String>) object, fieldId);
            }
            case 3: {
                return onLocationChanged((MutableLiveData<String>) object, fieldId);
            }
            case 4: {
                return onWeatherChanged((MutableLiveData<String>) object, fieldId);
            }
        }
        return false;
    }

    private boolean onImageChanged(MutableLiveData<Drawable> ChangedData, int fieldId) {
        // A LiveData observer reports a value change as fieldId 0, and returning true makes the
        // base class schedule a rebind. The other four handlers follow the same rule.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onNameChanged(MutableLiveData<String> ChangedData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onTimeChanged(MutableLiveData<String> ChangedData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onLocationChanged(MutableLiveData<String> ChangedData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onWeatherChanged(MutableLiveData<String> ChangedData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the flags under the lock means a change that arrives while
            // views are being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String name2 = null;
        android.graphics.drawable.Drawable imageDrawable2 = null;
        java.lang.String location2 = null;
        com.calvelin.xcamera.ui.camera.WatermarkViewModel viewModel = this.viewModel;
        java.lang.String time2 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> weatherText1 = null;
        java.lang.String weatherText2 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> nameText1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> timeText1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> locationText1 = null;
        androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> imageDrawable1 = null;

        // 0xbf is the union of every mask below. For example, if only poiName changed, dirtyFlags
        // is 0x10, so only the 0xb0 block runs and only mboundView3 is updated.
        if ((dirtyFlags & 0xbfL) != 0) {
            // Mask 0xa1 combines the drawable's bit 0x1 with 0x20 for a new view model and 0x80
            // for a full invalidate. The other masks repeat this pattern for bits 0x2 to 0x10.
            if ((dirtyFlags & 0xa1L) != 0) {

                if (viewModel != null) {
                    // read viewModel.backgroundDrawable2
                    imageDrawable1 = viewModel.getBackgroundDrawable2();
                }
                // Re-registering with the freshly fetched LiveData moves the observer onto it.
                // With a null view model the LiveData is null, so the slot is unregistered and the
                // view later receives null.
                updateLiveDataRegistration(0, imageDrawable1);

                if (imageDrawable1 != null) {
                    // read viewModel.backgroundDrawable2.getValue()
                    imageDrawable2 = imageDrawable1.getValue();
                }
            }
            if ((dirtyFlags & 0xa2L) != 0) {

                if (viewModel != null) {
                    // read viewModel.roleText
                    weatherText1 = viewModel.getRoleText();
                }
                updateLiveDataRegistration(1, weatherText1);

                if (weatherText1 != null) {
                    // read viewModel.roleText.getValue()
                    weatherText2 = weatherText1.getValue();
                }
            }
            if ((dirtyFlags & 0xa4L) != 0) {

                if (viewModel != null) {
                    // read viewModel.districtName
                    nameText1 = viewModel.getDistrictName();
                }
                updateLiveDataRegistration(2, nameText1);

                if (nameText1 != null) {
                    // read viewModel.districtName.getValue()
                    name2 = nameText1.getValue();
                }
            }
            if ((dirtyFlags & 0xa8L) != 0) {

                if (viewModel != null) {
                    // read viewModel.groupText
                    timeText1 = viewModel.getGroupText();
                }
                updateLiveDataRegistration(3, timeText1);

                if (timeText1 != null) {
                    // read viewModel.groupText.getValue()
                    location2 = timeText1.getValue();
                }
            }
            if ((dirtyFlags & 0xb0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.poiName
                    locationText1 = viewModel.getPoiName();
                }
                updateLiveDataRegistration(4, locationText1);

                if (locationText1 != null) {
                    // read viewModel.poiName.getValue()
                    time2 = locationText1.getValue();
                }
            }
        }
        // Views are written only after all reads, each guarded by the same mask as its read, so a
        // view whose value did not change is left untouched.
        if ((dirtyFlags & 0xa1L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView1, imageDrawable2);
        }
        if ((dirtyFlags & 0xa4L) != 0) {
            ViewBindings2.setTextWithDinAlternateFont(this.mboundView2, name2);
        }
        if ((dirtyFlags & 0xb0L) != 0) {
            ViewBindings2.setTextWithPtSansNarrowFont(this.mboundView3, time2);
        }
        if ((dirtyFlags & 0xa8L) != 0) {
            ViewBindings2.setTextWithDinAlternateFont(this.mboundView4, location2);
        }
        if ((dirtyFlags & 0xa2L) != 0) {
            ViewBindings2.setTextWithHyZhuZiMuTouRenFont(this.mboundView5, weatherText2);
        }
    }
}
