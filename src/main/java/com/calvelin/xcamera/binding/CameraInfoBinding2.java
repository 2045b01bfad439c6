/*
 * Binds ten string LiveData fields of a WatermarkViewModel to twelve text views under a
 * LinearLayout root, using a bit mask so that only changed views are redrawn. A LiveData change
 * comes in through onFieldChange, which routes its slot number to a handler that sets that field's
 * dirty bit. Setting the view model, or calling invalidateAll, sets a bit that covers every field.
 * requestRebind later runs executeBindings, which takes and clears the mask, re-reads and
 * re-observes each marked LiveData, and writes its value to the matching views. Outside the
 * constructor, every read and write of the mask is synchronized on the binding.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraInfoBinding2 extends CameraBaseBinding2 {
    /**
     * Both tables are null: the layout has no included layouts and no views mapped by id, so
     * mapBindings locates all thirteen views without them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // Bits 0-9: the view model's text fields, bit 10: the view model itself, bit 12: full rebind.
    private long mDirtyFlags;
    /**
     * Each text view's suffix is its bindings[] index. executeBindings writes temperature to 1,
     * status to 2 and 4, altitude to 3, latitude to 5, longitude to 6, state to 7 and 9, note to
     * 8, remark to 10, location to 11 and share title to 12.
     */
    private final AppCompatTextView mboundView1;
    private final AppCompatTextView mboundView10;
    private final AppCompatTextView mboundView11;
    private final AppCompatTextView mboundView12;
    private final AppCompatTextView mboundView2;
    private final AppCompatTextView mboundView3;
    private final AppCompatTextView mboundView4;
    private final AppCompatTextView mboundView5;
    private final AppCompatTextView mboundView6;
    private final AppCompatTextView mboundView7;
    private final AppCompatTextView mboundView8;
    private final AppCompatTextView mboundView9;
    /**
     * Holds bindings[0], the root layout; executeBindings never writes to it.
     */
    private final LinearLayout mboundView13;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCameraViewModelStatusText((MutableLiveData) object, fieldId);
            case 1:
                return onChangeCameraViewModelLatitudeText((MutableLiveData) object, fieldId);
            case 2:
                return onChangeCameraViewModelNoteText((MutableLiveData) object, fieldId);
            case 3:
                return onChangeCameraViewModelLongitudeText((MutableLiveData) object, fieldId);
            case 4:
                return onChangeCameraViewModelLocationText((MutableLiveData) object, fieldId);
            case 5:
                return onChangeCameraViewModelAltitudeText((MutableLiveData) object, fieldId);
            case 6:
                return onChangeCameraViewModelStateText((MutableLiveData) object, fieldId);
            case 7:
                return onChangeCameraViewModelRemarkText((MutableLiveData) object, fieldId);
            case 8:
                return onChangeCameraViewModelShareTitle((MutableLiveData) object, fieldId);
            case 9:
                return onChangeCameraViewModelTemperatureText((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    public CameraInfoBinding2(DataBindingComponent dataBindingComponent, View view) {
        // Maps 13 views from the inflated layout, with index 0 the root and 1-12 the text views,
        // before the private constructor stores them.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    private CameraInfoBinding2(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Ten local field slots, one per observed LiveData, matching onFieldChange cases 0-9.
        super(dataBindingComponent, view, 10);
        // invalidateAll at the end of the constructor replaces this -1, leaving only the
        // full-rebind bit set.
        this.mDirtyFlags = -1L;
        LinearLayout rootView = (LinearLayout) bindings[0];
        this.mboundView13 = rootView;
        // The tag used to locate each view is cleared once the view is stored.
        rootView.setTag(null);
        AppCompatTextView boundView1 = (AppCompatTextView) bindings[1];
        this.mboundView1 = boundView1;
        boundView1.setTag(null);
        AppCompatTextView boundView10 = (AppCompatTextView) bindings[10];
        this.mboundView10 = boundView10;
        boundView10.setTag(null);
        AppCompatTextView boundView11 = (AppCompatTextView) bindings[11];
        this.mboundView11 = boundView11;
        boundView11.setTag(null);
        AppCompatTextView boundView12 = (AppCompatTextView) bindings[12];
        this.mboundView12 = boundView12;
        boundView12.setTag(null);
        AppCompatTextView boundView2 = (AppCompatTextView) bindings[2];
        this.mboundView2 = boundView2;
        boundView2.setTag(null);
        AppCompatTextView boundView3 = (AppCompatTextView) bindings[3];
        this.mboundView3 = boundView3;
        boundView3.setTag(null);
        AppCompatTextView boundView4 = (AppCompatTextView) bindings[4];
        this.mboundView4 = boundView4;
        boundView4.setTag(null);
        AppCompatTextView boundView5 = (AppCompatTextView) bindings[5];
        this.mboundView5 = boundView5;
        boundView5.setTag(null);
        AppCompatTextView boundView6 = (AppCompatTextView) bindings[6];
        this.mboundView6 = boundView6;
        boundView6.setTag(null);
        AppCompatTextView boundView7 = (AppCompatTextView) bindings[7];
        this.mboundView7 = boundView7;
        boundView7.setTag(null);
        AppCompatTextView boundView8 = (AppCompatTextView) bindings[8];
        this.mboundView8 = boundView8;
        boundView8.setTag(null);
        AppCompatTextView boundView9 = (AppCompatTextView) bindings[9];
        this.mboundView9 = boundView9;
        boundView9.setTag(null);
        // Records this binding on the root view; invalidateAll then schedules the first full bind,
        // so every text view gets its initial value.
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4096L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (66 == variableId) {
            setCameraViewModel((WatermarkViewModel) variable);
        } else {
            if (65 != variableId) {
                return false;
            }
            setPictureViewModel((PictureCallback) variable);
        }
        return true;
    }

    /**
     * Sets bit 10 (1024), which every field mask in executeBindings contains. The next pass
     * therefore fetches all ten LiveData from the new model and moves each slot's observer from
     * the old model's LiveData to the new one. notifyPropertyChanged reports variable 66 to
     * observers of this binding, and requestRebind schedules the pass.
     */
    public void setCameraViewModel(WatermarkViewModel cameraViewModel) {
        this.cameraViewModel = cameraViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1024;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    /**
     * Only stores the reference: it sets no dirty bit and requests no rebind.
     */
    public void setPictureViewModel(PictureCallback pictureViewModel) {
        this.pictureViewModel = pictureViewModel;
    }

    /**
     * fieldId 0 marks a change of the LiveData's value itself; any other id is ignored and returns
     * false. Slot 0 sets bit 0 (1), which executeBindings tests with mask 5121 = 4096 | 1024 | 1.
     */
    private boolean onChangeCameraViewModelStatusText(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 1 sets bit 1 (2), tested with mask 5122; every handler below applies the same fieldId
     * rule.
     */
    private boolean onChangeCameraViewModelLatitudeText(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Slots 2 to 9 follow the same pattern, each setting bit 1 << slot. For example, slot 9 sets
     * 512 and is tested with 5632 = 4096 | 1024 | 512.
     */
    private boolean onChangeCameraViewModelNoteText(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeCameraViewModelLongitudeText(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeCameraViewModelLocationText(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeCameraViewModelAltitudeText(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeCameraViewModelStateText(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeCameraViewModelRemarkText(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onChangeCameraViewModelShareTitle(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    private boolean onChangeCameraViewModelTemperatureText(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 512;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        WatermarkViewModel watermarkViewModel;
        MutableLiveData<String> remarkTextData;
        MutableLiveData<String> stateTextData;
        MutableLiveData<String> altitudeTextData;
        MutableLiveData<String> locationTextData;
        MutableLiveData<String> longitudeTextData;
        MutableLiveData<String> noteTextData;
        MutableLiveData<String> latitudeTextData;
        MutableLiveData<String> statusTextData;
        // The mask is copied and cleared under the lock, so a change that arrives while views are
        // being written sets a new bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String statusText = null;
        WatermarkViewModel cameraViewModel = this.cameraViewModel;
        String latitudeText = null;
        String locationText = null;
        String longitudeText = null;
        String noteText = null;
        String altitudeText = null;
        String stateText = null;
        String remarkText = null;
        String shareTitle = null;
        String temperatureText = null;
        // 6143 is bits 0-10 plus bit 12, which covers every bit this class sets.
        if ((dirtyFlags & 6143) != 0) {
            if ((dirtyFlags & 5121) != 0) {
                // A null view model gives null LiveData for a field; registering null drops that
                // slot's observer and leaves the text null.
                if (cameraViewModel != null) {
                    watermarkViewModel = cameraViewModel;
                    statusTextData = cameraViewModel.getStatusText();
                } else {
                    watermarkViewModel = cameraViewModel;
                    statusTextData = null;
                }
                // Registering before reading ties slot 0 to whichever LiveData the current model
                // returns and drops the observer on a previous one, so later changes reach
                // onFieldChange case 0.
                updateLiveDataRegistration(0, statusTextData);
                if (statusTextData != null) {
                    statusText = statusTextData.getValue();
                }
            } else {
                // watermarkViewModel is assigned on every path here, so the field blocks below can
                // use it whether or not the status block ran.
                watermarkViewModel = cameraViewModel;
            }
            if ((dirtyFlags & 5122) != 0) {
                if (watermarkViewModel != null) {
                    latitudeTextData = watermarkViewModel.getLatitudeText();
                } else {
                    latitudeTextData = null;
                }
                updateLiveDataRegistration(1, latitudeTextData);
                if (latitudeTextData != null) {
                    latitudeText = latitudeTextData.getValue();
                }
            }
            if ((dirtyFlags & 5124) != 0) {
                if (watermarkViewModel != null) {
                    noteTextData = watermarkViewModel.getNoteText();
                } else {
                    noteTextData = null;
                }
                updateLiveDataRegistration(2, noteTextData);
                if (noteTextData != null) {
                    noteText = noteTextData.getValue();
                }
            }
            if ((dirtyFlags & 5128) != 0) {
                if (watermarkViewModel != null) {
                    longitudeTextData = watermarkViewModel.getLongitudeText();
                } else {
                    longitudeTextData = null;
                }
                updateLiveDataRegistration(3, longitudeTextData);
                if (longitudeTextData != null) {
                    longitudeText = longitudeTextData.getValue();
                }
            }
            if ((dirtyFlags & 5136) != 0) {
                if (watermarkViewModel != null) {
                    locationTextData = watermarkViewModel.getLocationText();
                } else {
                    locationTextData = null;
                }
                updateLiveDataRegistration(4, locationTextData);
                if (locationTextData != null) {
                    locationText = locationTextData.getValue();
                }
            }
            if ((dirtyFlags & 5152) != 0) {
                if (watermarkViewModel != null) {
                    altitudeTextData = watermarkViewModel.getAltitudeText();
                } else {
                    altitudeTextData = null;
                }
                updateLiveDataRegistration(5, altitudeTextData);
                if (altitudeTextData != null) {
                    altitudeText = altitudeTextData.getValue();
                }
            }
            if ((dirtyFlags & 5184) != 0) {
                if (watermarkViewModel != null) {
                    stateTextData = watermarkViewModel.getStateText();
                } else {
                    stateTextData = null;
                }
                updateLiveDataRegistration(6, stateTextData);
                if (stateTextData != null) {
                    stateText = stateTextData.getValue();
                }
            }
            if ((dirtyFlags & 5248) != 0) {
                if (watermarkViewModel != null) {
                    remarkTextData = watermarkViewModel.getRemarkText();
                } else {
                    remarkTextData = null;
                }
                updateLiveDataRegistration(7, remarkTextData);
                if (remarkTextData != null) {
                    remarkText = remarkTextData.getValue();
                }
            }
            if ((dirtyFlags & 5376) != 0) {
                MutableLiveData<String> shareTitleData = watermarkViewModel != null ? watermarkViewModel.getShareTitle() : null;
                updateLiveDataRegistration(8, shareTitleData);
                if (shareTitleData != null) {
                    shareTitle = shareTitleData.getValue();
                }
            }
            // Same fetch, re-observe and read as the blocks above, here for slot 9 with mask 5632.
            if ((dirtyFlags & 5632) != 0) {
                MutableLiveData<String> temperatureTextData = watermarkViewModel != null ? watermarkViewModel.getTemperatureText() : null;
                updateLiveDataRegistration(9, temperatureTextData);
                if (temperatureTextData != null) {
                    temperatureText = temperatureTextData.getValue();
                }
            }
        }
        // Writes start only after every value is fetched. Each write uses the same mask as its
        // fetch, so a view is written only when its value was re-read; a field whose bit is clear
        // keeps its current text.
        if ((dirtyFlags & 5632) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView1, temperatureText);
        }
        if ((dirtyFlags & 5248) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView10, remarkText);
        }
        if ((dirtyFlags & 5136) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView11, locationText);
        }
        if ((dirtyFlags & 5376) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView12, shareTitle);
        }
        if ((dirtyFlags & 5121) != 0) {
            // Status text goes to two views, mboundView2 and mboundView4, and state text below
            // likewise goes to mboundView7 and mboundView9.
            ViewBindings2.setTextWithAlphaSpan(this.mboundView2, statusText);
            ViewBindings2.setTextWithAlphaSpan(this.mboundView4, statusText);
        }
        if ((dirtyFlags & 5152) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView3, altitudeText);
        }
        if ((dirtyFlags & 5122) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView5, latitudeText);
        }
        if ((dirtyFlags & 5128) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView6, longitudeText);
        }
        if ((dirtyFlags & 5184) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView7, stateText);
            ViewBindings2.setTextWithAlphaSpan(this.mboundView9, stateText);
        }
        if ((dirtyFlags & 5124) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView8, noteText);
        }
    }
}
