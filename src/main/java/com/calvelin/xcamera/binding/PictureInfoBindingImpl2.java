package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Binds view-model text fields to 16 views. mDirtyFlags bits: 0–12 are observed fields in slots
 * 0–12, 14 is a new camera view model, 15 is invalidateAll.
 */
public class PictureInfoBindingImpl2 extends CameraPreviewBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set so a binding is pending even before the constructor's
     * invalidateAll narrows it to bit 15.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;
    private final AppCompatTextView mboundView1;
    private final AppCompatTextView mboundView10;
    private final LinearLayout mboundView11;
    private final AppCompatTextView mboundView12;
    private final AppCompatTextView mboundView13;
    private final AppCompatTextView mboundView14;
    private final AppCompatTextView mboundView15;
    private final AppCompatTextView mboundView2;
    private final AppCompatTextView mboundView3;
    private final AppCompatTextView mboundView4;
    private final AppCompatTextView mboundView5;
    private final AppCompatTextView mboundView6;
    private final AppCompatTextView mboundView7;
    private final AppCompatTextView mboundView8;
    private final AppCompatTextView mboundView9;

    public PictureInfoBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // 16 is the number of bound views, indices 0 to 15, which the constructor reads from objs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private PictureInfoBindingImpl2(DataBindingComponent component, View root, Object[] objs) {
        // 13 local fields, matching observation slots 0 to 12 that onFieldChange dispatches.
        super(component, root, 13);
        this.mboundView0 = (LinearLayout) objs[0];
        // Clears the tag that mapBindings used to find this view, leaving the tag free once the
        // view is held in a field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatTextView) objs[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (AppCompatTextView) objs[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (LinearLayout) objs[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (AppCompatTextView) objs[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (AppCompatTextView) objs[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (AppCompatTextView) objs[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (AppCompatTextView) objs[15];
        this.mboundView15.setTag(null);
        this.mboundView2 = (AppCompatTextView) objs[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (AppCompatTextView) objs[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (AppCompatTextView) objs[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (AppCompatTextView) objs[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (AppCompatTextView) objs[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (AppCompatTextView) objs[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (AppCompatTextView) objs[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (AppCompatTextView) objs[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // Schedules the first pass so every view is written once, even if no view model is ever
        // set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 15 alone is enough: every mask in executeBindings includes 32768, so all fields
            // are re-read and all views rewritten.
            this.mDirtyFlags = 32768L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any dirty mark until executeBindings copies and clears the flags.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (65 == variableId) {
            this.setPictureViewModel((PictureCallback)variable);
        } else {
            // Any id other than these two is reported as not handled by returning false.
            if (66 != variableId) {
                variableSet = false;
                return variableSet;
            }

            this.setCameraViewModel((WatermarkViewModel)variable);
        }

        return variableSet;
    }

    public void setPictureViewModel(@Nullable PictureCallback PictureViewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.pictureViewModel = PictureViewModel;
    }

    public void setCameraViewModel(@Nullable WatermarkViewModel WatermarkViewModel) {
        this.cameraViewModel = WatermarkViewModel;
        synchronized(this) {
            // Bit 14 (16384) is in every mask, so a new view model re-fetches all 13 fields and
            // moves each observation to the new objects.
            this.mDirtyFlags |= 16384L;
        }

        // Lets listeners of @Bindable property 66 see the change before the rebind runs.
        this.notifyPropertyChanged(66);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, so the slot numbers there
        // and here must stay the same.
        switch(localFieldId) {
            case 0:
                return this.onLiveData0Changed((MutableLiveData)object, fieldId);
            case 1:
                return this.onLiveData1Changed((MutableLiveData)object, fieldId);
            case 2:
                return this.onLiveData2Changed((MutableLiveData)object, fieldId);
            case 3:
                return this.onLiveData3Changed((MutableLiveData)object, fieldId);
            case 4:
                return this.onLiveData4Changed((MutableLiveData)object, fieldId);
            case 5:
                return this.onLiveData5Changed((MutableLiveData)object, fieldId);
            case 6:
                return this.onLiveData6Changed((MutableLiveData)object, fieldId);
            case 7:
                return this.onLiveData7Changed((MutableLiveData)object, fieldId);
            case 8:
                return this.onLiveData8Changed((MutableLiveData)object, fieldId);
            case 9:
                return this.onLiveData9Changed((MutableLiveData)object, fieldId);
            case 10:
                return this.onLiveData10Changed((MutableLiveData)object, fieldId);
            case 11:
                return this.onLiveData11Changed((MutableLiveData)object, fieldId);
            case 12:
               return this.onLiveData12Changed((MutableLiveData)object, fieldId);
            default:
                return false;
        }
    }

    /*** ****************************************  数据状态监听 BEGIN *******************************************************/

    private boolean onLiveData0Changed(MutableLiveData<String> liveData, int fieldId) {
        // Only fieldId 0 marks the field dirty; any other id returns false and causes no rebind.
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    // Slot N sets bit 1 << N, so slot 5 sets 32 and slot 12 sets 4096; returning
                    // true asks for a rebind.
                    this.mDirtyFlags |= 1L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData1Changed(MutableLiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData2Changed(MutableLiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 4L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData3Changed(MutableLiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 8L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData4Changed(MutableLiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 16L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData5Changed(MutableLiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 32L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData6Changed(MutableLiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 64L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData7Changed(MutableLiveData<Boolean> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 128L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData8Changed(MutableLiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 256L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData9Changed(MutableLiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 512L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData10Changed(MutableLiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 1024L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData11Changed(MutableLiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 2048L;
                }

                return true;
            default:
                return false;
        }
    }

    private boolean onLiveData12Changed(MutableLiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 4096L;
                }

                return true;
            default:
                return false;
        }
    }

    /*** ****************************************  数据状态监听 END *******************************************************/

    protected void executeBindings() {
        long dirtyFlags;
        // Copy and clear under the lock, so a change that arrives during binding sets a fresh bit
        // and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String anyLiveData1Value = null;
        String anyLiveData2Value = null;
        String anyLiveData3Value = null;
        String anyLiveData4Value = null;
        String anyLiveData5Value = null;
        String anyLiveData6Value = null;
        String anyLiveData7Value = null;
        String anyLiveData8Value = null;
        String anyLiveData9Value = null;
        String anyLiveData10Value = null;
        String anyLiveData11Value = null;
        String anyLiveData12Value = null;
        int i = 0;
        MutableLiveData<String> anyLiveData10 = null;
        MutableLiveData<String> anyLiveData11 = null;
        MutableLiveData<Boolean> anyLiveData12 = null;
        MutableLiveData<String> anyLiveData8 = null;
        MutableLiveData<String> anyLiveData9 = null;
        MutableLiveData<String> anyLiveData6 = null;
        MutableLiveData<String> anyLiveData7 = null;
        MutableLiveData<String> anyLiveData = null;
        MutableLiveData<String> anyLiveData2 = null;
        MutableLiveData<String> anyLiveData3 = null;
        MutableLiveData<String> anyLiveData4 = null;
        MutableLiveData<String> anyLiveData5 = null;
        WatermarkViewModel cameraViewModel = this.cameraViewModel;

        // 57343 covers bits 0–12, 14 and 15; every per-field mask below is a subset of it.
        if ((57343 & dirtyFlags) != 0) {
            // Each mask is 49152 (bits 14 and 15) plus one field bit. For example, 49153 adds bit
            // 0, and 53248 adds 4096 for slot 12.
            if ((dirtyFlags & 49153) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData10 = cameraViewModel.getStatusText();
                }

                // Runs even when the view model is null, so a null field drops the old observation
                // instead of keeping a stale one.
                this.updateLiveDataRegistration(0, anyLiveData10);
                if (anyLiveData10 != null) {
                    anyLiveData1Value = anyLiveData10.getValue();
                }
            }

            if ((dirtyFlags & 49154) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData11 = cameraViewModel.getLatitudeText();
                }

                this.updateLiveDataRegistration(1, anyLiveData11);
                if (anyLiveData11 != null) {
                    anyLiveData2Value = anyLiveData11.getValue();
                }
            }

            if ((dirtyFlags & 49156) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData8 = cameraViewModel.getLocationText();
                }

                this.updateLiveDataRegistration(2, anyLiveData8);
                if (anyLiveData8 != null) {
                    anyLiveData4Value = anyLiveData8.getValue();
                }
            }

            if ((dirtyFlags & 49160) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData7 = cameraViewModel.getSourceText();
                }

                this.updateLiveDataRegistration(3, anyLiveData7);
                if (anyLiveData7 != null) {
                    anyLiveData5Value = anyLiveData7.getValue();
                }
            }

            if ((dirtyFlags & 49168) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData6 = cameraViewModel.getStateText();
                }

                this.updateLiveDataRegistration(4, anyLiveData6);
                if (anyLiveData6 != null) {
                    anyLiveData6Value = anyLiveData6.getValue();
                }
            }

            if ((dirtyFlags & 49184) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData9 = cameraViewModel.getRemarkText();
                }

                this.updateLiveDataRegistration(5, anyLiveData9);
                if (anyLiveData9 != null) {
                    anyLiveData7Value = anyLiveData9.getValue();
                }
            }

            if ((dirtyFlags & 49216) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData3 = cameraViewModel.getTemperatureText();
                }

                this.updateLiveDataRegistration(6, anyLiveData3);
                if (anyLiveData3 != null) {
                    anyLiveData8Value = anyLiveData3.getValue();
                }
            }

            if ((dirtyFlags & 49280) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData12 = cameraViewModel.getSignVisible();
                }

                this.updateLiveDataRegistration(7, anyLiveData12);
                // A null holder or null value unboxes to false, so view 11 is hidden until the
                // flag is true.
                boolean anyLiveData7Value1 = ViewDataBinding.safeUnbox(anyLiveData12 != null ? anyLiveData12.getValue() : null);
                if ((dirtyFlags & 49280) != 0) {
                    if (anyLiveData7Value1) {
                        dirtyFlags |= 131072L;
                    } else {
                        dirtyFlags |= 65536L;
                    }
                }

                // hidden as GONE when the flag is false
                if (!anyLiveData7Value1) {
                    i = 8;
                } else {
                    i = 0;
                }
            }

            if ((dirtyFlags & 49408) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData5 = cameraViewModel.getNoteText();
                }

                this.updateLiveDataRegistration(8, anyLiveData5);
                if (anyLiveData5 != null) {
                    anyLiveData9Value = anyLiveData5.getValue();
                }
            }

            if ((dirtyFlags & 49664) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData = cameraViewModel.getLongitudeText();
                }

                this.updateLiveDataRegistration(9, anyLiveData);
                if (anyLiveData != null) {
                    anyLiveData10Value = anyLiveData.getValue();
                }
            }

            if ((dirtyFlags & 50176) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData4 = cameraViewModel.getExtraText2();
                }

                this.updateLiveDataRegistration(10, anyLiveData4);
                if (anyLiveData4 != null) {
                    anyLiveData3Value = anyLiveData4.getValue();
                }
            }

            if ((dirtyFlags & 51200) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData2 = cameraViewModel.getAltitudeText();
                }

                this.updateLiveDataRegistration(11, anyLiveData2);
                if (anyLiveData2 != null) {
                    anyLiveData12Value = anyLiveData2.getValue();
                }
            }

            if ((dirtyFlags & 53248) != 0) {
                if (cameraViewModel != null) {
                    anyLiveData11 = cameraViewModel.getShareTitle();
                }

                this.updateLiveDataRegistration(12, anyLiveData11);
                if (anyLiveData11 != null) {
                    anyLiveData11Value = anyLiveData11.getValue();
                }
            }
        }

        if ((dirtyFlags & 49216) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView1, anyLiveData8Value);
        }

        if ((dirtyFlags & 49184) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView10, anyLiveData7Value);
        }

        if ((dirtyFlags & 49280) != 0) {
            // i holds 8 or 0 from above; it is only meaningful when this same mask matched there.
            this.mboundView11.setVisibility(i);
        }

        if ((dirtyFlags & 50176) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView12, anyLiveData3Value);
        }

        if ((dirtyFlags & 49160) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView13, anyLiveData5Value);
        }

        if ((dirtyFlags & 49156) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView14, anyLiveData4Value);
        }

        if ((dirtyFlags & 53248) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView15, anyLiveData11Value);
        }

        if ((dirtyFlags & 49153) != 0) {
            // Views 2 and 4 both show the slot 0 text; a null value is passed through when the
            // view model or its value is null.
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView2, anyLiveData1Value);
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView4, anyLiveData1Value);
        }

        if ((dirtyFlags & 51200) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView3, anyLiveData12Value);
        }

        if ((dirtyFlags & 49154) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView5, anyLiveData2Value);
        }

        if ((dirtyFlags & 49664) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView6, anyLiveData10Value);
        }

        if ((dirtyFlags & 49168) != 0) {
            // Views 7 and 9 both take the slot 4 text, so they always change together.
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView7, anyLiveData6Value);
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView9, anyLiveData6Value);
        }

        if ((dirtyFlags & 49408) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView8, anyLiveData9Value);
        }

    }
}
