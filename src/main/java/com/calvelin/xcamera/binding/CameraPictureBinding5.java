/*
 * Binds a watermark overlay layout to eight string LiveData on a WatermarkViewModel: latitude,
 * longitude, location, remark, temperature, note, altitude and share title, each shown in its own
 * text view through ViewBindings2 helpers. The layout is mapped once into a 21-slot view array
 * whose entries are cast into the superclass constructor. setCameraViewModel and the LiveData
 * callbacks OR bits into mDirtyFlags and a rebind follows. executeBindings takes and clears those
 * bits under the lock, re-registers only the LiveData whose bit is set, and writes only the
 * matching views. Empty location and share title values get fallback text before display.
 */
package com.calvelin.xcamera.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraPictureBinding5 extends WatermarkCoverId47Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Pending-change bits: 1 to 128 mark LiveData slots 0 to 7 (latitude, location, remark,
     * temperature, note, longitude, altitude, share title), 512 marks a new view model and 1024
     * means rebind everything. Bits 2048 to 16384 are set only on a local copy inside
     * executeBindings, to record which empty/non-empty branch was taken.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;

        // Views that carry an android id but no binding tag, each with the slot it takes in the
        // bindings array. Slot 0 is the root, and slots 1 to 8, not listed here, hold the bound
        // text views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_board, 9);
        sViewsWithIds.put(R.id.view_center, 10);
        sViewsWithIds.put(R.id.iv_do_a, 11);
        sViewsWithIds.put(R.id.iv_do_b, 12);
        sViewsWithIds.put(R.id.iv_do_c, 13);
        sViewsWithIds.put(R.id.iv_do_d, 14);
        sViewsWithIds.put(R.id.view_center_y, 15);
        sViewsWithIds.put(R.id.iv_do_e, 16);
        sViewsWithIds.put(R.id.iv_do_f, 17);
        sViewsWithIds.put(R.id.iv_l, 18);
        sViewsWithIds.put(R.id.iv_r, 19);
        sViewsWithIds.put(R.id.iv_loc, 20);
    }

    public CameraPictureBinding5(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns 21 entries with index 0 as the
        // root. The private constructor then casts these entries into the superclass fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private CameraPictureBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 8 as localFieldCount, one observer slot for each LiveData handled in
        // onFieldChange. The ImageView and spacer View arguments come from the id-mapped slots 9
        // to 20.
        super(bindingComponent, root, 8, (ImageView) bindings[9], (ImageView) bindings[11], (ImageView) bindings[12]
        , (ImageView) bindings[13], (ImageView) bindings[14], (ImageView) bindings[16], (ImageView) bindings[17]
        , (ImageView) bindings[18], (ImageView) bindings[20], (ImageView) bindings[19], (AppCompatTextView) bindings[6]
        , (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[8], (AppCompatTextView) bindings[2]
        , (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[7]
        , (AppCompatTextView) bindings[4], (View) bindings[10], (View) bindings[15]);
        this.mDirtyFlags = -1L;
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the binding tags from the layout now that the views have been mapped.
        this.rootLayout.setTag(null);
        this.latitudeText.setTag(null);
        this.longitudeText.setTag(null);
        this.shareTitleText.setTag(null);
        this.noteText.setTag(null);
        this.altitudeText.setTag(null);
        this.remarkText.setTag(null);
        this.locationText.setTag(null);
        this.temperatureText.setTag(null);
        this.setRootTag(root);
        // Schedules the first full bind pass. No text from the view model appears until
        // executeBindings runs.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs, so the -1 written in the constructor becomes 1024. 1024 is
            // part of every mask in executeBindings, so each view is rewritten.
            this.mDirtyFlags = 1024;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the gap between a setter and the next
            // executeBindings.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Routes layout variables by generated id: 65 is the picture callback and 66 is the view
        // model. Any other id returns false, so the caller knows it was not applied.
        if (65 == variableId) {
            this.setPictureHandler((PictureCallback) variable);
        } else {
            if (66 != variableId) {
                return false;
            }

            this.setCameraViewModel((WatermarkViewModel) variable);
        }

        return true;
    }

    /**
     * Only stores the callback: no dirty bit is set and no rebind is requested, since
     * executeBindings never reads it.
     */
    public void setPictureHandler(@Nullable PictureCallback PictureHandler) {
        this.mPictureModel = PictureHandler;
    }

    public void setCameraViewModel(@Nullable WatermarkViewModel CameraViewModel) {
        this.mCameraViewModel = CameraViewModel;
        synchronized (this) {
            // Bit 512 is in every slot mask, so a new view model re-registers each LiveData
            // against the new instance and rewrites each view.
            this.mDirtyFlags |= 512;
        }

        this.notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, so case n handles the
        // LiveData registered in slot n. Unknown slots report no change.
        switch (localFieldId) {
            case 0:
                return this.onLiveDataChanged0((MutableLiveData<String>) object, fieldId);
            case 1:
                return this.onLiveDataChanged1((MutableLiveData<String>) object, fieldId);
            case 2:
                return this.onLiveDataChanged2((MutableLiveData<String>) object, fieldId);
            case 3:
                return this.onLiveDataChanged3((MutableLiveData<String>) object, fieldId);
            case 4:
                return this.onLiveDataChanged4((MutableLiveData<String>) object, fieldId);
            case 5:
                return this.onLiveDataChanged5((MutableLiveData<String>) object, fieldId);
            case 6:
                return this.onLiveDataChanged6((MutableLiveData<String>) object, fieldId);
            case 7:
                return this.onLiveDataChanged7((MutableLiveData<String>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onLiveDataChanged0(MutableLiveData<String> LiveData, int fieldId) {
        // A fieldId of 0 means the LiveData value changed. The bit for slot 0 is set, and
        // returning true lets the framework schedule a rebind. The seven methods below follow the
        // same pattern with bits 2 to 128.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onLiveDataChanged1(MutableLiveData<String> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onLiveDataChanged2(MutableLiveData<String> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onLiveDataChanged3(MutableLiveData<String> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onLiveDataChanged4(MutableLiveData<String> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onLiveDataChanged5(MutableLiveData<String> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onLiveDataChanged6(MutableLiveData<String> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onLiveDataChanged7(MutableLiveData<String> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Copying and zeroing under the lock means a LiveData change that lands while views are
        // being written sets a fresh bit and triggers another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        WatermarkViewModel mCameraViewModel = this.mCameraViewModel;
        String latitudeTextValue = null;
        String locationTextValue = null;
        boolean locationTextEmpty = false;
        String remarkTextValue = null;
        String temperatureTextValue = null;
        String noteTextValue = null;
        String longitudeTextValue = null;
        String altitudeTextValue = null;
        String shareTitleValue = null;
        boolean shareTitleEmpty = false;
        String todayCameraTitle = null;
        String locationDisplayText = null;
        // 1791 is 1024 + 512 + 255: a full invalidation, a new view model or any of the eight
        // slots. Each inner mask is 1536 plus one slot bit, e.g. 1537 for latitude.
        if ((dirtyFlags & 1791L) != 0L) {
            if ((dirtyFlags & 1537L) != 0L) {
                MutableLiveData cameraViewModelLatitudeText = mCameraViewModel != null ? mCameraViewModel.getLatitudeText() : null;
                // Registering against the current model's LiveData moves the observer when the
                // model changes. With a null model the slot gets null, and the text becomes null.
                this.updateLiveDataRegistration(0, cameraViewModelLatitudeText);
                latitudeTextValue = cameraViewModelLatitudeText != null ? (String) cameraViewModelLatitudeText.getValue() : null;
            }

            if ((dirtyFlags & 1538L) != 0L) {
                MutableLiveData cameraViewModelLocationText = mCameraViewModel != null ? mCameraViewModel.getLocationText() : null;
                this.updateLiveDataRegistration(1, cameraViewModelLocationText);
                locationTextValue = cameraViewModelLocationText != null ? (String) cameraViewModelLocationText.getValue() : null;
                // The emptiness result is recorded as bit 16384 (empty) or 8192 (not empty) on the
                // local copy, so today's camera title is read only when needed. For example, a
                // location value of "" sets 16384.
                locationTextEmpty = TextUtils.isEmpty(locationTextValue);
                if ((dirtyFlags & 1538L) != 0L) {
                    if (locationTextEmpty) {
                        dirtyFlags |= 16384L;
                    } else {
                        dirtyFlags |= 8192L;
                    }
                }
            }

            if ((dirtyFlags & 1540L) != 0L) {
                MutableLiveData cameraViewModelRemarkText = mCameraViewModel != null ? mCameraViewModel.getRemarkText() : null;
                this.updateLiveDataRegistration(2, cameraViewModelRemarkText);
                remarkTextValue = cameraViewModelRemarkText != null ? (String) cameraViewModelRemarkText.getValue() : null;
            }

            if ((dirtyFlags & 1544L) != 0L) {
                MutableLiveData cameraViewModelTemperatureText = mCameraViewModel != null ? mCameraViewModel.getTemperatureText() : null;
                this.updateLiveDataRegistration(3, cameraViewModelTemperatureText);
                temperatureTextValue = cameraViewModelTemperatureText != null ? (String) cameraViewModelTemperatureText.getValue() : null;
            }

            if ((dirtyFlags & 1552L) != 0L) {
                MutableLiveData cameraViewModelNoteText = mCameraViewModel != null ? mCameraViewModel.getNoteText() : null;
                this.updateLiveDataRegistration(4, cameraViewModelNoteText);
                noteTextValue = cameraViewModelNoteText != null ? (String) cameraViewModelNoteText.getValue() : null;
            }

            if ((dirtyFlags & 1568L) != 0L) {
                MutableLiveData cameraViewModelLongitudeText = mCameraViewModel != null ? mCameraViewModel.getLongitudeText() : null;
                this.updateLiveDataRegistration(5, cameraViewModelLongitudeText);
                longitudeTextValue = cameraViewModelLongitudeText != null ? (String) cameraViewModelLongitudeText.getValue() : null;
            }

            if ((dirtyFlags & 1600L) != 0L) {
                MutableLiveData cameraViewModelAltitudeText = mCameraViewModel != null ? mCameraViewModel.getAltitudeText() : null;
                this.updateLiveDataRegistration(6, cameraViewModelAltitudeText);
                altitudeTextValue = cameraViewModelAltitudeText != null ? (String) cameraViewModelAltitudeText.getValue() : null;
            }

            if ((dirtyFlags & 1664L) != 0L) {
                MutableLiveData cameraViewModelShareTitle = mCameraViewModel != null ? mCameraViewModel.getShareTitle() : null;
                this.updateLiveDataRegistration(7, cameraViewModelShareTitle);
                shareTitleValue = cameraViewModelShareTitle != null ? (String) cameraViewModelShareTitle.getValue() : null;
                shareTitleEmpty = TextUtils.isEmpty(shareTitleValue);
                if ((dirtyFlags & 1664L) != 0L) {
                    if (shareTitleEmpty) {
                        dirtyFlags |= 4096L;
                    } else {
                        dirtyFlags |= 2048L;
                    }
                }
            }
        }

        // Reads the title only for an empty location and a non-null view model. Otherwise
        // todayCameraTitle stays null.
        if ((dirtyFlags & 16384L) != 0L && mCameraViewModel != null) {
            todayCameraTitle = mCameraViewModel.getTodayCameraTitle();
        }

        if ((dirtyFlags & 1664L) != 0L) {
            if (shareTitleEmpty) {
                // A null or empty share title is replaced by the string resource
                // R.string.in_the_earth, loaded through the text view's resources.
                shareTitleValue = this.shareTitleText.getResources().getString(R.string.in_the_earth);
            }
        }

        // An empty location text falls back to today's camera title
        if ((dirtyFlags & 1538L) != 0L) {
            if (locationTextEmpty) {
                locationDisplayText = todayCameraTitle;
            } else {
                locationDisplayText = locationTextValue;
            }
        }

        // Views are written only for slots whose bits were set, so a change to one LiveData leaves
        // the other seven texts untouched.
        if ((dirtyFlags & 1537L) != 0L) {
            ViewBindings2.setTextWithSfProDisplayFont(this.latitudeText, latitudeTextValue);
        }

        if ((dirtyFlags & 1568L) != 0L) {
            ViewBindings2.setTextWithSfProDisplayFont(this.longitudeText, longitudeTextValue);
        }

        if ((dirtyFlags & 1664L) != 0L) {
            // Share title and location go through setTextWithAlphaSpan, while the other six texts
            // use setTextWithSfProDisplayFont.
            ViewBindings2.setTextWithAlphaSpan(this.shareTitleText, shareTitleValue);
        }

        if ((dirtyFlags & 1552L) != 0L) {
            ViewBindings2.setTextWithSfProDisplayFont(this.noteText, noteTextValue);
        }

        if ((dirtyFlags & 1600L) != 0L) {
            ViewBindings2.setTextWithSfProDisplayFont(this.altitudeText, altitudeTextValue);
        }

        if ((dirtyFlags & 1540L) != 0L) {
            ViewBindings2.setTextWithSfProDisplayFont(this.remarkText, remarkTextValue);
        }

        if ((dirtyFlags & 1538L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.locationText, locationDisplayText);
        }

        if ((dirtyFlags & 1544L) != 0L) {
            ViewBindings2.setTextWithSfProDisplayFont(this.temperatureText, temperatureTextValue);
        }
    }
}
