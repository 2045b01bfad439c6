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

/**
 * Binds ten observable text fields of the camera view model onto twelve text views under a
 * LinearLayout root; each field owns one dirty bit and one registration slot.
 */
public class CameraInfoBinding2 extends CameraBaseBinding2 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // Bits 0-9: the view model's text fields, bit 10: the view model itself, bit 12: full rebind.
    private long mDirtyFlags;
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
    private final LinearLayout mboundView13;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeCameraViewModelStatusText((MutableLiveData) obj, i2);
            case 1:
                return onChangeCameraViewModelLatitudeText((MutableLiveData) obj, i2);
            case 2:
                return onChangeCameraViewModelNoteText((MutableLiveData) obj, i2);
            case 3:
                return onChangeCameraViewModelLongitudeText((MutableLiveData) obj, i2);
            case 4:
                return onChangeCameraViewModelLocationText((MutableLiveData) obj, i2);
            case 5:
                return onChangeCameraViewModelAltitudeText((MutableLiveData) obj, i2);
            case 6:
                return onChangeCameraViewModelStateText((MutableLiveData) obj, i2);
            case 7:
                return onChangeCameraViewModelRemarkText((MutableLiveData) obj, i2);
            case 8:
                return onChangeCameraViewModelShareTitle((MutableLiveData) obj, i2);
            case 9:
                return onChangeCameraViewModelTemperatureText((MutableLiveData) obj, i2);
            default:
                return false;
        }
    }

    public CameraInfoBinding2(DataBindingComponent dataBindingComponent, View view) {
        // 13 is the number of views to locate in the layout; the array is indexed by their tag
        // position.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    private CameraInfoBinding2(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // 10 registration slots, one per observed text field (cases 0 to 9).
        super(dataBindingComponent, view, 10);
        // Everything counts as dirty until invalidateAll narrows it to the full-rebind bit.
        this.mDirtyFlags = -1L;
        // Index 0 is the root; it is stored as mboundView13 even though the other views keep their
        // array index in the name.
        LinearLayout linearLayout = (LinearLayout) objArr[0];
        this.mboundView13 = linearLayout;
        // Clears the tag used only to find the view during mapping.
        linearLayout.setTag(null);
        AppCompatTextView appCompatTextView = (AppCompatTextView) objArr[1];
        this.mboundView1 = appCompatTextView;
        appCompatTextView.setTag(null);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) objArr[10];
        this.mboundView10 = appCompatTextView2;
        appCompatTextView2.setTag(null);
        AppCompatTextView appCompatTextView3 = (AppCompatTextView) objArr[11];
        this.mboundView11 = appCompatTextView3;
        appCompatTextView3.setTag(null);
        AppCompatTextView appCompatTextView4 = (AppCompatTextView) objArr[12];
        this.mboundView12 = appCompatTextView4;
        appCompatTextView4.setTag(null);
        AppCompatTextView appCompatTextView5 = (AppCompatTextView) objArr[2];
        this.mboundView2 = appCompatTextView5;
        appCompatTextView5.setTag(null);
        AppCompatTextView appCompatTextView6 = (AppCompatTextView) objArr[3];
        this.mboundView3 = appCompatTextView6;
        appCompatTextView6.setTag(null);
        AppCompatTextView appCompatTextView7 = (AppCompatTextView) objArr[4];
        this.mboundView4 = appCompatTextView7;
        appCompatTextView7.setTag(null);
        AppCompatTextView appCompatTextView8 = (AppCompatTextView) objArr[5];
        this.mboundView5 = appCompatTextView8;
        appCompatTextView8.setTag(null);
        AppCompatTextView appCompatTextView9 = (AppCompatTextView) objArr[6];
        this.mboundView6 = appCompatTextView9;
        appCompatTextView9.setTag(null);
        AppCompatTextView appCompatTextView10 = (AppCompatTextView) objArr[7];
        this.mboundView7 = appCompatTextView10;
        appCompatTextView10.setTag(null);
        AppCompatTextView appCompatTextView11 = (AppCompatTextView) objArr[8];
        this.mboundView8 = appCompatTextView11;
        appCompatTextView11.setTag(null);
        AppCompatTextView appCompatTextView12 = (AppCompatTextView) objArr[9];
        this.mboundView9 = appCompatTextView12;
        appCompatTextView12.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 12 alone is enough: every mask in executeBindings includes it, so all fields are
            // re-read and all views rewritten.
            this.mDirtyFlags = 4096L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including a view-model change, counts as pending work.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 66 and 65 must match the ones passed to notifyPropertyChanged; any other id returns
        // false so the caller can report an unknown variable.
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

    public void setCameraViewModel(WatermarkViewModel watermarkViewModel) {
        this.cameraViewModel = watermarkViewModel;
        synchronized (this) {
            // Bit 10 appears in every field mask, so a new model forces all ten fields to be
            // re-fetched and re-registered against it.
            this.mDirtyFlags |= 1024;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setPictureViewModel(PictureCallback pictureCallback) {
        // executeBindings never reads pictureViewModel, so this setter marks nothing dirty and
        // requests no rebind.
        this.pictureViewModel = pictureCallback;
    }

    private boolean onChangeCameraViewModelStatusText(MutableLiveData<String> liveData, int i) {
        // Only a change of the value itself (field id 0) dirties the view; other property ids are
        // ignored and return false.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 0 matches slot 0 and the 5121 mask below; the other handlers follow the same
            // bit-to-slot pattern.
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeCameraViewModelLatitudeText(MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeCameraViewModelNoteText(MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeCameraViewModelLongitudeText(MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeCameraViewModelLocationText(MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeCameraViewModelAltitudeText(MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeCameraViewModelStateText(MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeCameraViewModelRemarkText(MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onChangeCameraViewModelShareTitle(MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    private boolean onChangeCameraViewModelTemperatureText(MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 512;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long j;
        WatermarkViewModel watermarkViewModel;
        MutableLiveData<String> liveData;
        MutableLiveData<String> liveData2;
        MutableLiveData<String> liveData3;
        MutableLiveData<String> liveData4;
        MutableLiveData<String> liveData5;
        MutableLiveData<String> liveData6;
        MutableLiveData<String> liveData7;
        MutableLiveData<String> liveData8;
        // Copy and clear under the lock so a change that arrives during binding sets a fresh bit
        // and triggers another pass instead of being lost.
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String str = null;
        WatermarkViewModel watermarkViewModel2 = this.cameraViewModel;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;
        String str8 = null;
        String str9 = null;
        String str10 = null;
        // 6143 is 4096 | 1024 | 1023: any field bit, the model bit or full rebind. Every view mask
        // below is a subset of it, so when this test fails none of the views are touched either.
        if ((j & 6143) != 0) {
            // Each mask is full rebind, model change and one field bit, e.g. 5121 = 4096 + 1024 +
            // 1 for status text, and 5632 = 4096 + 1024 + 512 for temperature text.
            if ((j & 5121) != 0) {
                if (watermarkViewModel2 != null) {
                    watermarkViewModel = watermarkViewModel2;
                    liveData8 = watermarkViewModel2.getStatusText();
                } else {
                    watermarkViewModel = watermarkViewModel2;
                    liveData8 = null;
                }
                // Re-registering with the current object keeps slot 0 watching the right instance
                // after a model swap; a null model leaves nothing observed in the slot and the
                // views get null text.
                updateLiveDataRegistration(0, liveData8);
                if (liveData8 != null) {
                    str = liveData8.getValue();
                }
            } else {
                // watermarkViewModel is also set on this path because every later branch reads it,
                // not the original.
                watermarkViewModel = watermarkViewModel2;
            }
            if ((j & 5122) != 0) {
                if (watermarkViewModel != null) {
                    liveData7 = watermarkViewModel.getLatitudeText();
                } else {
                    liveData7 = null;
                }
                updateLiveDataRegistration(1, liveData7);
                if (liveData7 != null) {
                    str2 = liveData7.getValue();
                }
            }
            if ((j & 5124) != 0) {
                if (watermarkViewModel != null) {
                    liveData6 = watermarkViewModel.getNoteText();
                } else {
                    liveData6 = null;
                }
                updateLiveDataRegistration(2, liveData6);
                if (liveData6 != null) {
                    str5 = liveData6.getValue();
                }
            }
            if ((j & 5128) != 0) {
                if (watermarkViewModel != null) {
                    liveData5 = watermarkViewModel.getLongitudeText();
                } else {
                    liveData5 = null;
                }
                updateLiveDataRegistration(3, liveData5);
                if (liveData5 != null) {
                    str4 = liveData5.getValue();
                }
            }
            if ((j & 5136) != 0) {
                if (watermarkViewModel != null) {
                    liveData4 = watermarkViewModel.getLocationText();
                } else {
                    liveData4 = null;
                }
                updateLiveDataRegistration(4, liveData4);
                if (liveData4 != null) {
                    str3 = liveData4.getValue();
                }
            }
            if ((j & 5152) != 0) {
                if (watermarkViewModel != null) {
                    liveData3 = watermarkViewModel.getAltitudeText();
                } else {
                    liveData3 = null;
                }
                updateLiveDataRegistration(5, liveData3);
                if (liveData3 != null) {
                    str6 = liveData3.getValue();
                }
            }
            if ((j & 5184) != 0) {
                if (watermarkViewModel != null) {
                    liveData2 = watermarkViewModel.getStateText();
                } else {
                    liveData2 = null;
                }
                updateLiveDataRegistration(6, liveData2);
                if (liveData2 != null) {
                    str7 = liveData2.getValue();
                }
            }
            if ((j & 5248) != 0) {
                if (watermarkViewModel != null) {
                    liveData = watermarkViewModel.getRemarkText();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(7, liveData);
                if (liveData != null) {
                    str8 = liveData.getValue();
                }
            }
            if ((j & 5376) != 0) {
                // Same fetch, register and read sequence as the branches above, for slot 8.
                MutableLiveData<String> liveData9 = watermarkViewModel != null ? watermarkViewModel.getShareTitle() : null;
                updateLiveDataRegistration(8, liveData9);
                if (liveData9 != null) {
                    str9 = liveData9.getValue();
                }
            }
            if ((j & 5632) != 0) {
                MutableLiveData<String> liveData10 = watermarkViewModel != null ? watermarkViewModel.getTemperatureText() : null;
                updateLiveDataRegistration(9, liveData10);
                if (liveData10 != null) {
                    str10 = liveData10.getValue();
                }
            }
        }
        // Views are written only for fields whose bits were set, which avoids redrawing unchanged
        // text.
        if ((j & 5632) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView1, str10);
        }
        if ((j & 5248) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView10, str8);
        }
        if ((j & 5136) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView11, str3);
        }
        if ((j & 5376) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView12, str9);
        }
        if ((j & 5121) != 0) {
            // Status text fills two views, so both must be updated under the same mask.
            ViewBindings2.setTextWithAlphaSpan(this.mboundView2, str);
            ViewBindings2.setTextWithAlphaSpan(this.mboundView4, str);
        }
        if ((j & 5152) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView3, str6);
        }
        if ((j & 5122) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView5, str2);
        }
        if ((j & 5128) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView6, str4);
        }
        if ((j & 5184) != 0) {
            // State text is likewise shown in two views.
            ViewBindings2.setTextWithAlphaSpan(this.mboundView7, str7);
            ViewBindings2.setTextWithAlphaSpan(this.mboundView9, str7);
        }
        if ((j & 5124) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.mboundView8, str5);
        }
    }
}
