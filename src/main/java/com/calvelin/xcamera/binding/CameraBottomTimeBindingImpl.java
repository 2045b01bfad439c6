/*
 * Binds a watermark view model's LiveData values into a bottom time watermark layout: text fields,
 * container visibilities, a time text and spacer that swap with each other, and a divider. Each of
 * thirteen LiveData sources owns one dirty bit (0 to 12). Bit 14 marks a new view model and bit 15
 * a full invalidation. Observers registered in executeBindings call onFieldChange, which only sets
 * the matching bit. requestRebind later leads to executeBindings, which snapshots and clears the
 * bits, re-reads and re-registers every source whose own bit or bit 14 or 15 is set, and updates
 * only the views those bits touch.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.OutlineTextView;

/**
 * Concrete binding whose view slots come partly from PictureWatermarkBinding and partly from the
 * four fields held here; the dirty bit set is its only changing binding state and is guarded by
 * synchronizing on this instance.
 */
public class CameraBottomTimeBindingImpl extends PictureWatermarkBinding {

    // Views
    private final ConstraintLayout contentLayout;
    /**
     * Slot 1 of the mapped views; shown while the extra enabled state is false and hidden while it
     * is true, the reverse of timeTextView.
     */
    private final View bottomSpacer;
    /**
     * Slot 2; receives the extra text and is shown only while the extra enabled state is true.
     */
    private final AppCompatTextView timeTextView;
    /**
     * Slot 3; shown only when the extra flag is false and the extra enabled state is true.
     */
    private final View divider;
    /**
     * Starts at -1 (all bits set) and is overwritten with the full-invalidation bit by
     * invalidateAll in the constructor. Bits 0 to 12 follow the local field ids, bit 14 the view
     * model and bit 15 a full rebind; bits 16 to 31 are only ever set on the local copy inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    /**
     * No included layouts, so mapBindings resolves only this layout's own views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    /**
     * Maps view ids to fixed slots in the array that mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The view with id llBottomTime lands in slot 14, the last of the 15 slots, and reaches
        // the superclass as a LinearLayout.
        sViewsWithIds.put(R.id.llBottomTime, 14);
    }

    /**
     * Collects the views under root into a 15-slot array (indices 0 to 14) before delegating; the
     * slot order decides which view each field receives.
     */
    public CameraBottomTimeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludedLayouts, sViewsWithIds));
    }

    /**
     * Passes 13 as the local field count, one per observed LiveData source, matching ids 0 to 12
     * in onFieldChange. The superclass receives slots 4 to 14, and slots 0 to 3 stay with this
     * class.
     */
    private CameraBottomTimeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 13,
                (AppCompatTextView) bindings[9],
                (AppCompatTextView) bindings[8],
                (AppCompatTextView) bindings[6],
                (AppCompatTextView) bindings[11],
                (AppCompatTextView) bindings[5],
                (AppCompatTextView) bindings[13],
                (OutlineTextView) bindings[4],
                (LinearLayout) bindings[14],
                (LinearLayout) bindings[7],
                (LinearLayout) bindings[10],
                (LinearLayout) bindings[12]);

        // Initialize views from binding objects
        this.titleText.setTag(null);
        this.dateText.setTag(null);
        this.locationText.setTag(null);
        this.weatherText.setTag(null);
        this.noteText.setTag(null);
        this.addressText.setTag(null);
        this.nameText.setTag(null);
        this.dateContainer.setTag(null);
        this.locationContainer.setTag(null);
        this.weatherContainer.setTag(null);
        // Slots 0 to 3: the root content layout, the spacer, the time text and the divider.
        this.contentLayout = (ConstraintLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.bottomSpacer = (View) bindings[1];
        this.bottomSpacer.setTag(null);
        this.timeTextView = (AppCompatTextView) bindings[2];
        this.timeTextView.setTag(null);
        this.divider = (View) bindings[3];
        this.divider.setTag(null);
        // setRootTag links root back to this binding; the setTag(null) calls before it clear the
        // binding tags left on each mapped view.
        setRootTag(root);

        // Schedules the first full bind, so every view is populated even before a view model is
        // set. With no view model every text receives null and every boolean reads as false: the
        // containers, the time text and the divider go GONE and the spacer stays VISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 15 alone is enough because every update mask in
            // executeBindings includes it.
            this.mDirtyFlags = 32768L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // No included child bindings, so pending work means only a nonzero dirty set.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns false for ids other than 65 (picture callback) and 66 (view model); a value of
        // the wrong type for a known id fails with ClassCastException.
        boolean isValid = true;
        if (65 == variableId) {
            this.setPictureViewModel((PictureCallback) value);
        } else if (66 == variableId) {
            this.setCameraViewModel((WatermarkViewModel) value);
        } else {
            isValid = false;
        }
        return isValid;
    }

    public void setPictureViewModel(PictureCallback pictureInfo) {
        this.pictureInfo = pictureInfo;
    }

    public void setCameraViewModel(WatermarkViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 14 is part of every update mask, so a new view model makes every source be
            // re-read and re-registered against it on the next pass.
            this.mDirtyFlags |= 16384L;
        }
        // Notifies this binding's observers under id 66, the same id setVariable accepts, before
        // scheduling the rebind.
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    // Field change handlers - dispatch by local field id
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are the first argument of updateLiveDataRegistration in executeBindings;
        // each case casts to the LiveData type registered under that id, and unknown ids report no
        // change.
        switch (localFieldId) {
            case 0:
                return this.onFirstTextChanged((MutableLiveData<String>) object, fieldId);
            case 1:
                return this.onFirstVisibilityChanged((MutableLiveData<Boolean>) object, fieldId);
            case 2:
                return this.onSecondTextChanged((MutableLiveData<String>) object, fieldId);
            case 3:
                return this.onThirdTextChanged((MutableLiveData<String>) object, fieldId);
            case 4:
                return this.onFourthTextChanged((MutableLiveData<String>) object, fieldId);
            case 5:
                return this.onFifthVisibilityChanged((MutableLiveData<Boolean>) object, fieldId);
            case 6:
                return this.onSixthTextChanged((MutableLiveData<String>) object, fieldId);
            case 7:
                return this.onSeventhVisibilityChanged((MutableLiveData<Boolean>) object, fieldId);
            case 8:
                return this.onEighthTextChanged((MutableLiveData<String>) object, fieldId);
            case 9:
                return this.onNinthVisibilityChanged((MutableLiveData<Boolean>) object, fieldId);
            case 10:
                return this.onTenthStateChanged((MutableLiveData<Boolean>) object, fieldId);
            case 11:
                return this.onEleventhTextChanged((MutableLiveData<String>) object, fieldId);
            case 12:
                return this.onTwelfthTextChanged((MutableLiveData<String>) object, fieldId);
            default:
                return false;
        }
    }

    // LiveData observers - only mark dirty
    private boolean onFirstTextChanged(MutableLiveData<String> liveData, int fieldId) {
        // Only a field id of 0 marks the source dirty; other ids return false and leave the bits
        // unchanged. Every handler below follows this pattern with bit 1 shifted by its local id,
        // so for example id 5 sets 32.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onFirstVisibilityChanged(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onSecondTextChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onThirdTextChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onFourthTextChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    private boolean onFifthVisibilityChanged(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    private boolean onSixthTextChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }
            return true;
        }
        return false;
    }

    private boolean onSeventhVisibilityChanged(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
            }
            return true;
        }
        return false;
    }

    private boolean onEighthTextChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }
            return true;
        }
        return false;
    }

    private boolean onNinthVisibilityChanged(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 10, the extra enabled source, sets 1024; that bit is also in the flag mask 0xc480, so an
     * enabled change re-reads the flag and recomputes the divider.
     */
    private boolean onTenthStateChanged(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024L;
            }
            return true;
        }
        return false;
    }

    private boolean onEleventhTextChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2048L;
            }
            return true;
        }
        return false;
    }

    private boolean onTwelfthTextChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4096L;
            }
            return true;
        }
        return false;
    }

    // Main binding execution - reads the dirty LiveData values and applies them to the views
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock so changes arriving mid-bind set fresh bits for
            // the next pass instead of being lost; every later test uses the local copy.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // Read once; a null view model leaves every LiveData null, so strings bind as null and
        // booleans as false.
        WatermarkViewModel vm = this.viewModel;

        boolean isExtraActive = false;
        boolean isExtraVisible = false;
        boolean isExtraFlag = false;
        boolean isExtraFlagOff = false;
        boolean isExtraSelected = false;
        boolean isExtraEnabled = false;
        boolean isExtraEnabledValue = false;
        MutableLiveData<Boolean> extraEnabledLiveData = null;
        Boolean extraEnabledValue = null;

        String extraNote = null;
        String extraText = null;
        String locationText2 = null;
        String extraTip = null;
        String extraStatus = null;
        String shareTitle = null;
        String districtName = null;
        String poiName = null;

        // Dirty masks of the visibility bindings
        boolean showExtraActive = (dirtyFlags & 0xc002L) != 0;
        // Each mask is the source's own bit plus 0xc000 (bits 14 and 15); the flag mask 0xc480
        // also includes bit 10, so the divider depends on both the flag and the enabled sources.
        boolean showExtraVisible = (dirtyFlags & 0xc200L) != 0;
        boolean showExtraFlag = (dirtyFlags & 0xc480L) != 0;
        boolean showExtraSelected = (dirtyFlags & 0xc020L) != 0;
        boolean showExtraEnabled = (dirtyFlags & 0xc400L) != 0;

        if ((dirtyFlags & 0xc001L) != 0) {
            MutableLiveData<String> extraNoteLiveData = vm != null ? vm.getExtraNote() : null;
            // Registering under id 0 replaces whatever was observed under that id before, so
            // observation follows the current view model's LiveData; passing null drops it.
            updateLiveDataRegistration(0, extraNoteLiveData);
            extraNote = extraNoteLiveData != null ? extraNoteLiveData.getValue() : null;
        }

        if (showExtraActive) {
            MutableLiveData<Boolean> extraActiveLiveData = vm != null ? vm.getExtraActive() : null;
            updateLiveDataRegistration(1, extraActiveLiveData);
            // safeUnbox turns a null value into false.
            boolean activeValue = extraActiveLiveData != null ? ViewDataBinding.safeUnbox(extraActiveLiveData.getValue()) : false;

            if (showExtraActive) {
                isExtraActive = activeValue;
                // Bits 30 and 31 record which branch the value took; they exist only in the local
                // copy.
                dirtyFlags |= activeValue ? (1L << 31) : (1L << 30);
            }
        }

        if ((dirtyFlags & 0xc004L) != 0) {
            MutableLiveData<String> extraTextLiveData = vm != null ? vm.getExtraText() : null;
            updateLiveDataRegistration(2, extraTextLiveData);
            extraText = extraTextLiveData != null ? extraTextLiveData.getValue() : null;
        }

        if ((dirtyFlags & 0xc008L) != 0) {
            MutableLiveData<String> locationText2LiveData = vm != null ? vm.getLocationText2() : null;
            updateLiveDataRegistration(3, locationText2LiveData);
            locationText2 = locationText2LiveData != null ? locationText2LiveData.getValue() : null;
        }

        if ((dirtyFlags & 0xc010L) != 0) {
            MutableLiveData<String> extraTipLiveData = vm != null ? vm.getExtraTip() : null;
            updateLiveDataRegistration(4, extraTipLiveData);
            extraTip = extraTipLiveData != null ? extraTipLiveData.getValue() : null;
        }

        if (showExtraSelected) {
            MutableLiveData<Boolean> extraSelectedLiveData = vm != null ? vm.getExtraSelected() : null;
            updateLiveDataRegistration(5, extraSelectedLiveData);
            boolean selectedValue = extraSelectedLiveData != null ? ViewDataBinding.safeUnbox(extraSelectedLiveData.getValue()) : false;

            if (showExtraSelected) {
                isExtraSelected = selectedValue;
                dirtyFlags |= selectedValue ? (1L << 23) : (1L << 22);
            }
        }

        if ((dirtyFlags & 0xc040L) != 0) {
            MutableLiveData<String> districtNameLiveData = vm != null ? vm.getDistrictName() : null;
            updateLiveDataRegistration(6, districtNameLiveData);
            districtName = districtNameLiveData != null ? districtNameLiveData.getValue() : null;
        }

        if (showExtraFlag) {
            MutableLiveData<Boolean> extraFlagLiveData = vm != null ? vm.getExtraFlag() : null;
            updateLiveDataRegistration(7, extraFlagLiveData);
            // This block also runs when only bit 10 is dirty, because the divider needs the
            // current flag.
            boolean flagValue = extraFlagLiveData != null ? ViewDataBinding.safeUnbox(extraFlagLiveData.getValue()) : false;

            // isExtraFlag is updated only when the flag's own bits are dirty, the same mask under
            // which nameText's visibility is applied.
            if ((dirtyFlags & 0xc080L) != 0) {
                isExtraFlag = flagValue;
                dirtyFlags |= flagValue ? (1L << 27) : (1L << 26);
            }
            isExtraFlagOff = !flagValue;

            // Marks whether the divider also depends on the enabled state
            if ((dirtyFlags & 0xc480L) != 0) {
                // Bit 21 means the flag is off and tells the block below to read the enabled
                // source for the divider; bit 20 means it is on.
                dirtyFlags |= isExtraFlagOff ? (1L << 21) : (1L << 20);
            }
        }

        if ((dirtyFlags & 0xc100L) != 0) {
            MutableLiveData<String> poiNameLiveData = vm != null ? vm.getPoiName() : null;
            updateLiveDataRegistration(8, poiNameLiveData);
            poiName = poiNameLiveData != null ? poiNameLiveData.getValue() : null;
        }

        if (showExtraVisible) {
            MutableLiveData<Boolean> extraVisibleLiveData = vm != null ? vm.getExtraVisible() : null;
            updateLiveDataRegistration(9, extraVisibleLiveData);
            boolean visibleValue = extraVisibleLiveData != null ? ViewDataBinding.safeUnbox(extraVisibleLiveData.getValue()) : false;

            if (showExtraVisible) {
                isExtraVisible = visibleValue;
                dirtyFlags |= visibleValue ? (1L << 19) : (1L << 18);
            }
        }

        if (showExtraEnabled) {
            extraEnabledLiveData = vm != null ? vm.getExtraEnabled() : null;
            updateLiveDataRegistration(10, extraEnabledLiveData);
            // Kept as a nullable Boolean so the divider block can fall back to it when its
            // LiveData is null.
            extraEnabledValue = extraEnabledLiveData != null ? extraEnabledLiveData.getValue() : null;
            boolean enabledValue = ViewDataBinding.safeUnbox(extraEnabledValue);

            if (showExtraEnabled) {
                dirtyFlags |= enabledValue ? (1L << 17) : (1L << 16);
                dirtyFlags |= enabledValue ? (1L << 25) : (1L << 24);
            }
            isExtraEnabled = enabledValue;
            isExtraEnabledValue = enabledValue;
        }

        if ((dirtyFlags & 0xc800L) != 0) {
            MutableLiveData<String> shareTitleLiveData = vm != null ? vm.getShareTitle() : null;
            updateLiveDataRegistration(11, shareTitleLiveData);
            shareTitle = shareTitleLiveData != null ? shareTitleLiveData.getValue() : null;
        }

        if ((dirtyFlags & 0xd000L) != 0) {
            MutableLiveData<String> extraStatusLiveData = vm != null ? vm.getExtraStatus() : null;
            updateLiveDataRegistration(12, extraStatusLiveData);
            extraStatus = extraStatusLiveData != null ? extraStatusLiveData.getValue() : null;
        }

        // The divider needs the enabled state when the extra flag is off
        if ((dirtyFlags & 0x200000L) != 0) {
            // Runs only when bit 21 was set above, that is when the flag mask was dirty and the
            // flag is false.
            if (vm != null) {
                extraEnabledLiveData = vm.getExtraEnabled();
            }
            // Registers id 10 again with the same source as the enabled block, which keeps a
            // single observation under that id.
            updateLiveDataRegistration(10, extraEnabledLiveData);
            // With no view model the LiveData stays null, the fallback value is null as well, and
            // the result is false.
            isExtraEnabledValue = ViewDataBinding.safeUnbox(extraEnabledLiveData != null ? extraEnabledLiveData.getValue() : extraEnabledValue);
            if (showExtraEnabled) {
                dirtyFlags |= isExtraEnabledValue ? (1L << 17) : (1L << 16);
                dirtyFlags |= isExtraEnabledValue ? (1L << 25) : (1L << 24);
            }
        }

        // Divider is visible only when the extra flag is off and the extra state is enabled
        int dividerVisibility = View.VISIBLE;
        if ((dirtyFlags & 0xc480L) != 0) {
            // Worked case: flag false and enabled true gives VISIBLE; flag true forces the value
            // to false, so the divider is GONE whatever the enabled state.
            if (!isExtraFlagOff) {
                isExtraEnabledValue = false;
            }
            dirtyFlags |= isExtraEnabledValue ? (1L << 29) : (1L << 28);
            dividerVisibility = isExtraEnabledValue ? View.VISIBLE : View.GONE;
        }

        // Calculate visibility states
        int locationContainerVisibility = showExtraActive && !isExtraActive ? View.GONE : View.VISIBLE;
        int weatherContainerVisibility = showExtraSelected && !isExtraSelected ? View.GONE : View.VISIBLE;
        int nameTextVisibility = (dirtyFlags & 0xc080L) != 0 && !isExtraFlag ? View.GONE : View.VISIBLE;
        int dateContainerVisibility = showExtraVisible && !isExtraVisible ? View.GONE : View.VISIBLE;
        int timeTextVisibility = showExtraEnabled && !isExtraEnabled ? View.GONE : View.VISIBLE;
        // Opposite of the time text: with enabled true the time text is VISIBLE and the spacer
        // GONE, with false the reverse.
        int spacerVisibility = showExtraEnabled && isExtraEnabled ? View.GONE : View.VISIBLE;

        // Set Views
        if ((dirtyFlags & 0xc001L) != 0) {
            // Each text update runs only under its own source's bit or bits 14 and 15, so an
            // unrelated LiveData change leaves this view untouched.
            ViewBindings2.setTextWithAlphaSpan(this.titleText, extraNote);
        }

        if ((dirtyFlags & 0xc008L) != 0) {
            // The date text goes through the plain TextView adapter, while the other texts go
            // through ViewBindings2 helpers.
            TextViewBindingAdapter.setText(this.dateText, locationText2);
        }

        if ((dirtyFlags & 0xc040L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.locationText, districtName);
        }

        if ((dirtyFlags & 0xc800L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.weatherText, shareTitle);
        }

        if ((dirtyFlags & 0xc100L) != 0) {
            ViewBindings2.setTextWithPtSansNarrowFont(this.noteText, poiName);
        }

        if ((dirtyFlags & 0xc010L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.addressText, extraTip);
        }

        if ((dirtyFlags & 0xc080L) != 0) {
            // nameText's visibility follows the flag source (bit 7) while its text follows the
            // status source (bit 12); either can update without the other.
            this.nameText.setVisibility(nameTextVisibility);
        }

        if ((dirtyFlags & 0xd000L) != 0) {
            // Both colors are resolved from resources on every status update and passed to the
            // span helper along with the status text.
            ViewBindings2.setSpannedText(
                    this.nameText,
                    extraStatus,
                    getColorFromResource(this.nameText, R.color.white),
                    getColorFromResource(this.nameText, R.color.black)
            );
        }

        if ((dirtyFlags & 0xc200L) != 0) {
            this.dateContainer.setVisibility(dateContainerVisibility);
        }

        if ((dirtyFlags & 0xc002L) != 0) {
            this.locationContainer.setVisibility(locationContainerVisibility);
        }

        if ((dirtyFlags & 0xc020L) != 0) {
            this.weatherContainer.setVisibility(weatherContainerVisibility);
        }

        if ((dirtyFlags & 0xc400L) != 0) {
            // The spacer and the time text share one mask, so within this binding they switch
            // together and exactly one of them is visible.
            this.bottomSpacer.setVisibility(spacerVisibility);
            this.timeTextView.setVisibility(timeTextVisibility);
        }

        if ((dirtyFlags & 0xc004L) != 0) {
            // The time text's content comes from the extra text source (bit 2), separately from
            // its visibility, which follows bit 10.
            ViewBindings2.setTextWithAlphaSpan(this.timeTextView, extraText);
        }

        if ((dirtyFlags & 0xc480L) != 0) {
            // Applied whenever the flag source, the enabled source, the view model or a full
            // invalidation is dirty.
            this.divider.setVisibility(dividerVisibility);
        }
    }
}
