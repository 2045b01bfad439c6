/*
 * Binds a picture-time layout to a WatermarkViewModel, showing its province name, date label,
 * share title and time label in four text views. The view model and each of its four LiveData set
 * a dirty bit. executeBindings snapshots those bits, re-reads and re-registers only the LiveData
 * whose bits are set, and writes the matching view. Setting the view model (0x10) or invalidating
 * (0x40) matches every mask and refreshes all four views, while the PictureCallback variable is
 * only stored.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.base.binding.ViewBindings2;

public class PictureTimeBinding extends PictureBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
    private final RelativeLayout timeLayout;

    // pending rebind bits, set by variable and LiveData changes
    private long dirtyFlags = -1L;

    static {
        // The views with ids timeLayout and seperatorImg are found by id into slots 5 and 6;
        // tagged views fill slots 0 to 4, and slot 0 is the root.
        viewIdMap.put(R.id.timeLayout, 5);
        viewIdMap.put(R.id.seperatorImg, 6);
    }

    public PictureTimeBinding(DataBindingComponent component, View view) {
        // 7 is the slot count, covering indexes 0 to 6.
        this(component, view, mapBindings(component, view, 7, includedLayouts, viewIdMap));
    }

    private PictureTimeBinding(DataBindingComponent component, View view, Object[] os) {
        // The 4 local LiveData slots match cases 0 to 3 in onFieldChange. Slot 5, the view with id
        // timeLayout, becomes the inherited rootLayout, while slot 0, the root view, becomes the
        // private timeLayout field.
        super(component, view, 4, (AppCompatTextView) os[3], (AppCompatTextView) os[1], (AppCompatTextView) os[4], (AppCompatTextView) os[2], (ImageView) os[6], (RelativeLayout) os[5]);
        timeText.setTag(null);
        dateText.setTag(null);
        locationText.setTag(null);
        timeLayout = ((RelativeLayout) os[0]);
        timeLayout.setTag(null);
        noteText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is 0x40, which appears in every mask below, so the next pass re-reads all four
            // LiveData.
            dirtyFlags = 64L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 66 selects the camera view model and id 65 the picture callback; any other id returns
        // false.
        if (66 == variableId) {
            setCameraViewModel((WatermarkViewModel) variable);
        } else if (65 == variableId) {
            setPictureViewModel((PictureCallback) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets 0x10, which every per-view mask includes, so the next pass re-registers all four
     * LiveData slots against the new model.
     */
    public void setCameraViewModel(WatermarkViewModel cameraViewModel) {
        this.cameraViewModel = cameraViewModel;
        synchronized (this) {
            dirtyFlags |= 16L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    /**
     * Stores the callback without setting a dirty bit or requesting a rebind, so setting it starts
     * no binding pass.
     */
    public void setPictureViewModel(PictureCallback pictureViewModel) {
        this.pictureViewModel = pictureViewModel;
    }

    /**
     * localFieldId is the slot passed to updateLiveDataRegistration: 0 is the date label, 1 the
     * time label, 2 the share title and 3 the province name, setting bits 0x1, 0x2, 0x4 and 0x8.
     * The handler names do not match these sources.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onTitleChanged(((MutableLiveData<String>) object), fieldId);
            case 1:
                return onSubtitleChanged(((MutableLiveData<String>) object), fieldId);
            case 2:
                return onLocationChanged(((MutableLiveData<String>) object), fieldId);
            case 3:
                return onDateChanged(((MutableLiveData<String>) object), fieldId);
        }
        return false;
    }

    private boolean onTitleChanged(MutableLiveData<String> liveData, int fieldId) {
        // Only fieldId 0, a whole-value change, marks the slot dirty; other ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onSubtitleChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onLocationChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onDateChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Worked case: the province LiveData changes, and onFieldChange case 3 sets 0x8. Only the 0x58
     * tests match, so timeText alone is rewritten.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a change that arrives during the pass
        // schedules another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String title = null;
        MutableLiveData<String> noteObserve1 = null;
        MutableLiveData<String> noteObserve = null;
        MutableLiveData<String> locationObserve = null;
        WatermarkViewModel cameraViewModel = this.cameraViewModel;
        String tipObserve = null;
        String tipObserve1 = null;
        String province = null;
        // 0x5f covers the four slot bits, the view-model bit 0x10 and the invalidate-all bit 0x40.
        if ((dirtyFlags & 0x5fL) != 0) {
            if ((dirtyFlags & 0x51L) != 0) {
                // With a null view model, the slot is registered with null and the value stays
                // null, so the view receives null text.
                if (cameraViewModel != null) {
                    noteObserve1 = cameraViewModel.getDateLabel();
                }
                updateLiveDataRegistration(0, noteObserve1);
                if (noteObserve1 != null) {
                    title = noteObserve1.getValue();
                }
            }
            if ((dirtyFlags & 0x52L) != 0) {
                if (cameraViewModel != null) {
                    locationObserve = cameraViewModel.getTimeLabel();
                }
                updateLiveDataRegistration(1, locationObserve);
                if (locationObserve != null) {
                    tipObserve = locationObserve.getValue();
                }
            }
            if ((dirtyFlags & 0x54L) != 0) {
                if (cameraViewModel != null) {
                    noteObserve = cameraViewModel.getShareTitle();
                }
                updateLiveDataRegistration(2, noteObserve);
                if (noteObserve != null) {
                    tipObserve1 = noteObserve.getValue();
                }
            }
            if ((dirtyFlags & 0x58L) != 0) {
                MutableLiveData<String> tipObserve2 = null;
                if (cameraViewModel != null) {
                    tipObserve2 = cameraViewModel.getProvinceName();
                }
                updateLiveDataRegistration(3, tipObserve2);
                if (tipObserve2 != null) {
                    province = tipObserve2.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x58L) != 0) {
            // Targets differ from the getter names. The province goes to timeText, the date label
            // to dateText, the share title to locationText and the time label to noteText. Both
            // labels are set as plain text.
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(timeText, province);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(dateText, title);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(locationText, tipObserve1);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(noteText, tipObserve);
        }
    }

}
