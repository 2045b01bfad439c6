/*
 * Keeps a view tree of two LinearLayouts and fourteen AppCompatTextViews in step with thirteen
 * LiveData values exposed by a WatermarkViewModel. Each LiveData owns one bit of mDirtyFlags, a
 * new view-model owns bit 14 and invalidateAll owns bit 15; onFieldChange and the setters only set
 * bits and request a rebind. executeBindings later takes and clears the bit set, re-reads each
 * getter whose mask matches, re-registers that getter's observer slot and pushes text or
 * visibility to the views. Until a view-model is supplied through setCameraViewModel or
 * setVariable, every text helper is passed null and the container at index 11 is hidden.
 */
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

public class PictureInfoBindingImpl2 extends CameraPreviewBindingBase {

    /**
     * Both null: the layout includes no other layouts and has no views looked up by id, so
     * mapBindings collects only the sixteen tagged views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit set of pending work: bits 0–12 mirror LiveData slots 0–12 (1, 2, 4 … 4096), 16384 marks
     * a new view-model and 32768 a full invalidation. It starts at -1 so the binding counts as
     * pending even before invalidateAll runs, and every later read or write happens inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;
    /**
     * Views are stored by their index in the objs array; 0 and 11 are LinearLayouts, with 11 the
     * one whose visibility follows getSignVisible, and the rest are text views.
     */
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
        // mapBindings fills an array of 16 views, which must cover the highest index the private
        // constructor reads (objs[15]).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private PictureInfoBindingImpl2(DataBindingComponent component, View root, Object[] objs) {
        // 13 is the number of LiveData observer slots, matching the localFieldId values 0–12 used
        // by updateLiveDataRegistration and onFieldChange.
        super(component, root, 13);
        this.mboundView0 = (LinearLayout) objs[0];
        // Clears the layout-assigned tag once the view has been captured into its field.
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
        // Marks the root view as owned by this binding instance.
        setRootTag(root);
        // Forces the first executeBindings pass to refresh every view, because 32768 falls inside
        // every mask tested there.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assignment rather than OR: any pending bits are replaced by bit 15, which alone
            // matches every mask in executeBindings, since each mask includes 49152 (bits 14 and
            // 15).
            this.mDirtyFlags = 32768L;
        }

        // Called outside the lock; requestRebind schedules a later executeBindings pass rather
        // than binding here.
        this.requestRebind();
    }

    /**
     * True while any bit is set, including right after construction and after a setter or LiveData
     * change that has not yet been bound.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Dispatches by variable id: 65 goes to setPictureViewModel and 66 to setCameraViewModel,
     * while any other id returns false and changes nothing. The casts throw ClassCastException if
     * the object has the wrong type.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (65 == variableId) {
            this.setPictureViewModel((PictureCallback)variable);
        } else {
            if (66 != variableId) {
                variableSet = false;
                return variableSet;
            }

            this.setCameraViewModel((WatermarkViewModel)variable);
        }

        return variableSet;
    }

    /**
     * Only stores the reference; unlike setCameraViewModel, it sets no dirty bit and requests no
     * rebind.
     */
    public void setPictureViewModel(@Nullable PictureCallback PictureViewModel) {
        this.pictureViewModel = PictureViewModel;
    }

    public void setCameraViewModel(@Nullable WatermarkViewModel WatermarkViewModel) {
        this.cameraViewModel = WatermarkViewModel;
        synchronized(this) {
            // Bit 14 (16384) is part of every per-field mask, so the next pass re-fetches all
            // thirteen LiveData from the new object and moves each observer slot onto it.
            this.mDirtyFlags |= 16384L;
        }

        // Property id 66 is the same id that setVariable routes here, so property listeners hear
        // of the change before the rebind is requested.
        this.notifyPropertyChanged(66);
        super.requestRebind();
    }

    /**
     * Called when a registered observable changes; localFieldId is the slot passed to
     * updateLiveDataRegistration (0–12), and the matching handler decides whether the change
     * dirties the binding. Unknown slots return false, so nothing is rebound.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        switch(fieldId) {
            // Only fieldId 0, the whole-value change reported for LiveData, marks slot 0 dirty
            // with bit 1; returning true lets the base class request a rebind. Handlers 1–12
            // follow the same pattern with bits 2 through 4096.
            case 0:
                synchronized(this) {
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

    /**
     * The only Boolean slot: bit 128 drives the visibility of mboundView11 rather than any text.
     */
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
        synchronized(this) {
            // Snapshots and clears the flags under the lock, so a LiveData change that arrives
            // while views are being set adds fresh bits and triggers another pass instead of being
            // lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String statusText = null;
        String latitudeText = null;
        String extraText2 = null;
        String locationText = null;
        String sourceText = null;
        String stateText = null;
        String remarkText = null;
        String temperatureText = null;
        String noteText = null;
        String longitudeText = null;
        String shareTitle = null;
        String altitudeText = null;
        // This default is written to the view only when the 49280 mask matches, and in that case
        // it is recomputed first.
        int signVisibility = View.VISIBLE;
        MutableLiveData<String> statusTextData = null;
        MutableLiveData<String> latitudeTextData = null;
        MutableLiveData<String> shareTitleData = null;
        MutableLiveData<Boolean> signVisibleData = null;
        MutableLiveData<String> locationTextData = null;
        MutableLiveData<String> remarkTextData = null;
        MutableLiveData<String> stateTextData = null;
        MutableLiveData<String> sourceTextData = null;
        MutableLiveData<String> longitudeTextData = null;
        MutableLiveData<String> altitudeTextData = null;
        MutableLiveData<String> temperatureTextData = null;
        MutableLiveData<String> extraText2Data = null;
        MutableLiveData<String> noteTextData = null;
        // Read once into a local, so every getter below is called on the same object even if
        // setCameraViewModel runs meanwhile.
        WatermarkViewModel cameraViewModel = this.cameraViewModel;

        // 57343 is bits 0–12 plus bits 14 and 15 (8191 + 16384 + 32768), so this matches any
        // LiveData change, a new view-model or a full invalidation.
        if ((57343 & dirtyFlags) != 0) {
            // Each block tests its own bit plus 49152; for the status slot, 49153 = 49152 + 1.
            // Example: if only latitude changed, dirtyFlags is 2, so 2 & 49153 is 0 and this block
            // is skipped, while 2 & 49154 is 2 and the latitude block runs.
            if ((dirtyFlags & 49153) != 0) {
                // With no view-model the LiveData stays null, so the registration call below drops
                // the slot's previous observer and the text stays null.
                if (cameraViewModel != null) {
                    statusTextData = cameraViewModel.getStatusText();
                }

                // Registration comes before reading the value, so the observer follows whichever
                // LiveData is current; repeating the call with the same object keeps the existing
                // observer.
                this.updateLiveDataRegistration(0, statusTextData);
                if (statusTextData != null) {
                    // getValue can itself return null before the LiveData has been set, and that
                    // null is passed on to the view.
                    statusText = statusTextData.getValue();
                }
            }

            if ((dirtyFlags & 49154) != 0) {
                if (cameraViewModel != null) {
                    latitudeTextData = cameraViewModel.getLatitudeText();
                }

                this.updateLiveDataRegistration(1, latitudeTextData);
                if (latitudeTextData != null) {
                    latitudeText = latitudeTextData.getValue();
                }
            }

            if ((dirtyFlags & 49156) != 0) {
                if (cameraViewModel != null) {
                    locationTextData = cameraViewModel.getLocationText();
                }

                this.updateLiveDataRegistration(2, locationTextData);
                if (locationTextData != null) {
                    locationText = locationTextData.getValue();
                }
            }

            if ((dirtyFlags & 49160) != 0) {
                if (cameraViewModel != null) {
                    sourceTextData = cameraViewModel.getSourceText();
                }

                this.updateLiveDataRegistration(3, sourceTextData);
                if (sourceTextData != null) {
                    sourceText = sourceTextData.getValue();
                }
            }

            if ((dirtyFlags & 49168) != 0) {
                if (cameraViewModel != null) {
                    stateTextData = cameraViewModel.getStateText();
                }

                this.updateLiveDataRegistration(4, stateTextData);
                if (stateTextData != null) {
                    stateText = stateTextData.getValue();
                }
            }

            if ((dirtyFlags & 49184) != 0) {
                if (cameraViewModel != null) {
                    remarkTextData = cameraViewModel.getRemarkText();
                }

                this.updateLiveDataRegistration(5, remarkTextData);
                if (remarkTextData != null) {
                    remarkText = remarkTextData.getValue();
                }
            }

            if ((dirtyFlags & 49216) != 0) {
                if (cameraViewModel != null) {
                    temperatureTextData = cameraViewModel.getTemperatureText();
                }

                this.updateLiveDataRegistration(6, temperatureTextData);
                if (temperatureTextData != null) {
                    temperatureText = temperatureTextData.getValue();
                }
            }

            if ((dirtyFlags & 49280) != 0) {
                if (cameraViewModel != null) {
                    signVisibleData = cameraViewModel.getSignVisible();
                }

                this.updateLiveDataRegistration(7, signVisibleData);
                // safeUnbox turns a null Boolean into false, whether the view-model, the LiveData
                // or its value is missing, so the container is hidden in all three cases.
                boolean signVisible = ViewDataBinding.safeUnbox(signVisibleData != null ? signVisibleData.getValue() : null);
                if ((dirtyFlags & 49280) != 0) {
                    if (signVisible) {
                        dirtyFlags |= 131072L;
                    } else {
                        dirtyFlags |= 65536L;
                    }
                }

                // hidden as GONE when the flag is false
                if (!signVisible) {
                    signVisibility = View.GONE;
                } else {
                    signVisibility = View.VISIBLE;
                }
            }

            if ((dirtyFlags & 49408) != 0) {
                if (cameraViewModel != null) {
                    noteTextData = cameraViewModel.getNoteText();
                }

                this.updateLiveDataRegistration(8, noteTextData);
                if (noteTextData != null) {
                    noteText = noteTextData.getValue();
                }
            }

            if ((dirtyFlags & 49664) != 0) {
                if (cameraViewModel != null) {
                    longitudeTextData = cameraViewModel.getLongitudeText();
                }

                this.updateLiveDataRegistration(9, longitudeTextData);
                if (longitudeTextData != null) {
                    longitudeText = longitudeTextData.getValue();
                }
            }

            if ((dirtyFlags & 50176) != 0) {
                if (cameraViewModel != null) {
                    extraText2Data = cameraViewModel.getExtraText2();
                }

                this.updateLiveDataRegistration(10, extraText2Data);
                if (extraText2Data != null) {
                    extraText2 = extraText2Data.getValue();
                }
            }

            if ((dirtyFlags & 51200) != 0) {
                if (cameraViewModel != null) {
                    altitudeTextData = cameraViewModel.getAltitudeText();
                }

                this.updateLiveDataRegistration(11, altitudeTextData);
                if (altitudeTextData != null) {
                    altitudeText = altitudeTextData.getValue();
                }
            }

            // 53248 is 4096 + 49152, the share-title slot and the last of the thirteen.
            if ((dirtyFlags & 53248) != 0) {
                if (cameraViewModel != null) {
                    shareTitleData = cameraViewModel.getShareTitle();
                }

                this.updateLiveDataRegistration(12, shareTitleData);
                if (shareTitleData != null) {
                    shareTitle = shareTitleData.getValue();
                }
            }
        }

        // The second phase writes views using the same masks as the read phase, so a view is
        // touched only when its value was just recomputed. Temperature, remark, altitude,
        // latitude, longitude and note go through setTextWithSfProDisplayFont; the other texts go
        // through setTextWithAlphaSpan.
        if ((dirtyFlags & 49216) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView1, temperatureText);
        }

        if ((dirtyFlags & 49184) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView10, remarkText);
        }

        if ((dirtyFlags & 49280) != 0) {
            // signVisibility holds GONE or VISIBLE from above; it is only meaningful when this
            // same mask matched there.
            this.mboundView11.setVisibility(signVisibility);
        }

        if ((dirtyFlags & 50176) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView12, extraText2);
        }

        if ((dirtyFlags & 49160) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView13, sourceText);
        }

        if ((dirtyFlags & 49156) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView14, locationText);
        }

        if ((dirtyFlags & 53248) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView15, shareTitle);
        }

        // The status value feeds two views, 2 and 4, so one status change updates both.
        if ((dirtyFlags & 49153) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView2, statusText);
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView4, statusText);
        }

        if ((dirtyFlags & 51200) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView3, altitudeText);
        }

        if ((dirtyFlags & 49154) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView5, latitudeText);
        }

        if ((dirtyFlags & 49664) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView6, longitudeText);
        }

        // The state value is likewise shown in both view 7 and view 9.
        if ((dirtyFlags & 49168) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView7, stateText);
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.mboundView9, stateText);
        }

        // The order of these write blocks is free: each writes a different view and none reads
        // another's result.
        if ((dirtyFlags & 49408) != 0) {
            ViewBindings2.setTextWithSfProDisplayFont(this.mboundView8, noteText);
        }

    }
}
