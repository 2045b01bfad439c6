/*
 * Connects a watermark settings screen to an actions object and to three ObservableBoolean values
 * taken from a setting state. Setters and observable callbacks only set bits in mDirtyFlags under
 * a lock and request a rebind. executeBindings then copies and clears those bits and reloads only
 * the values whose bits are set. It then updates the switch's checked state and the visibility of
 * two images, each of which needs both its own option flag and the switch flag. Clicks on four
 * views reach onViewClick with a fixed source id, which forwards them to the current actions
 * object.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.setting.LocationSettingViewModel;
import com.calvelin.xcamera.ui.setting.WatermarkNameActions;

public class WatermarkSettingBinding extends WatermarkSettingBaseBinding implements com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    /**
     * Views with no field in the base binding, kept for this class's own updates: mboundView3 gets
     * a click listener, while mboundView4 and mboundView6 have their visibility set.
     */
    private final FrameLayout mboundView3;

    private final ImageView mboundView4;

    private final AppCompatImageView mboundView6;

    /**
     * The four click listeners are built once in the constructor and attached during a full
     * refresh. Each carries the source id that onViewClick switches on.
     */
    private final View.OnClickListener mCallback22;

    private final View.OnClickListener mCallback20;

    private final View.OnClickListener mCallback21;

    private final View.OnClickListener mCallback19;

    // Dirty bits: 0-2 settingState observables, 3 viewModel, 4 settingState, 5 all
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps a view id to its slot in the bindings array so mapBindings can place that view;
        // slots 7 to 14 are filled this way.
        sViewsWithIds.put(2131365588, 7);
        sViewsWithIds.put(R.id.ll_add_water_mark, 8);
        sViewsWithIds.put(R.id.line, 9);
        sViewsWithIds.put(R.id.ll_add_you_name, 10);
        sViewsWithIds.put(R.id.et_you_name, 11);
        sViewsWithIds.put(R.id.app_version, 12);
        sViewsWithIds.put(R.id.watermark_style_1, 13);
        sViewsWithIds.put(R.id.watermark_style_3, 14);
    }

    public WatermarkSettingBinding(DataBindingComponent bindingComponent, View root) {
        // 15 is the array size, one slot for each mapped view from 0 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private WatermarkSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 local fields match the three observables registered in executeBindings under ids
        // 0, 1 and 2. Which slot goes to which parameter decides the view behind each base field.
        super(bindingComponent, root, 3, (TextView) bindings[12], (SwitchCompat) bindings[2], (AppCompatImageView) bindings[1], (ConstraintLayout) bindings[0], (AppCompatEditText) bindings[11], (View) bindings[9], (FrameLayout) bindings[8], (FrameLayout) bindings[10], (LinearLayout) bindings[7], (ImageView) bindings[13], (AppCompatImageView) bindings[5], (ImageView) bindings[14]);
        this.watermarkSwitch.setTag(null);
        this.addWatermarkButton.setTag(null);
        this.addWatermarkLayout.setTag(null);
        this.mboundView3 = (FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (AppCompatImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.styleThreeButton.setTag(null);
        setRootTag(root);
        // The second argument is the sourceId that onViewClick switches on.
        // mCallback19 is source 1, and so on up to mCallback22 as 4.
        this.mCallback22 = new ViewClickListener(this, 4);
        this.mCallback20 = new ViewClickListener(this, 2);
        this.mCallback21 = new ViewClickListener(this, 3);
        this.mCallback19 = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is bit 5, the full-refresh bit. Every mask tested in executeBindings includes it
            // except 8320, which the pass sets itself, so all values are reloaded and all views
            // and listeners are set.
            mDirtyFlags = 32L;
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 117 and 153 are the ids the two setters also pass to notifyPropertyChanged. An unknown
        // id returns false and changes nothing, and a value of the wrong type throws
        // ClassCastException at the cast.
        if (117 == variableId) {
            setViewModel((WatermarkNameActions) variable);
        } else if (153 == variableId) {
            setSettingState((LocationSettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(WatermarkNameActions viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // No mask in executeBindings includes bit 8, so a new actions object alone changes no
            // view. The click handlers read the field when a click happens, so they pick up the
            // new object without a rebind.
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setSettingState(LocationSettingViewModel settingState) {
        this.settingState = settingState;
        synchronized (this) {
            // Bit 16 is in every setting-state mask, so the next pass fetches all three
            // observables from the new state again. updateRegistration then moves the listeners
            // off the old ones.
            mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is the first option flag, 1 the
        // switch flag and 2 the second option flag. Returning true asks the framework to rebind.
        switch(localFieldId) {
            case 0:
                return onFirstFlagChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onSecondFlagChanged((ObservableBoolean) object, fieldId);
            case 2:
                return onThirdFlagChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onFirstFlagChanged(ObservableBoolean object, int fieldId) {
        // fieldId 0 is what ObservableBoolean reports when its value is set; any other id is
        // ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onSecondFlagChanged(ObservableBoolean object, int fieldId) {
        // Marks bit 1 (2). Masks 50, 51 and 54 all include it, so a switch change updates the
        // checked state and both visibilities.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onThirdFlagChanged(ObservableBoolean object, int fieldId) {
        // Marks bit 2 (4), which only mask 54 includes, so just the second image's visibility is
        // recomputed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears under the lock, so bits set while this pass runs are kept for the next
        // one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WatermarkNameActions viewModel = this.viewModel;
        LocationSettingViewModel settingState = this.settingState;
        boolean firstFlag = false;
        boolean secondFlag = false;
        boolean thirdFlag = false;
        ObservableBoolean switchEnabled = null;
        // 55 is the union of the three masks below: 51 for the first option, 50 for the switch and
        // 54 for the second option. Each of them also holds bits 4 and 5.
        if ((dirtyFlags & 55L) != 0) {
            if ((dirtyFlags & 51L) != 0) {
                ObservableBoolean optionAEnabled = null;
                if (settingState != null) {
                    optionAEnabled = settingState.getOptionAEnabled();
                }
                // A null setting state leaves the observable null; it then reads as false, and
                // nothing is registered in slot 0.
                updateRegistration(0, optionAEnabled);
                firstFlag = optionAEnabled != null ? optionAEnabled.get() : false;
                if ((dirtyFlags & 51L) != 0) {
                    // Bit 128 records that the first option came out true. It later forces the
                    // switch value to be read even when bit 1 was not dirty.
                    if (firstFlag) {
                        dirtyFlags |= 128;
                    } else {
                        dirtyFlags |= 64;
                    }
                }
            }
            if ((dirtyFlags & 50L) != 0) {
                if (settingState != null) {
                    switchEnabled = settingState.getSwitchEnabled();
                }
                updateRegistration(1, switchEnabled);
                secondFlag = switchEnabled != null ? switchEnabled.get() : false;
            }
            if ((dirtyFlags & 54L) != 0) {
                ObservableBoolean optionBEnabled = null;
                if (settingState != null) {
                    optionBEnabled = settingState.getOptionBEnabled();
                }
                updateRegistration(2, optionBEnabled);
                thirdFlag = optionBEnabled != null ? optionBEnabled.get() : false;
                if ((dirtyFlags & 54L) != 0) {
                    if (thirdFlag) {
                        dirtyFlags |= 8192;
                    } else {
                        dirtyFlags |= 4096;
                    }
                }
            }
        }
        // 8320 is 8192 plus 128, so this block runs when either option came out true. It loads the
        // switch flag the mask-50 block skipped when only an option bit was dirty. Example: only
        // bit 0 dirty with the first option true gives flags 129. 129 & 50 is 0 and 129 & 8320 is
        // 128, so the switch is read here, and 129 & 51 then updates mboundView4.
        if ((dirtyFlags & 8320) != 0) {
            if (settingState != null) {
                switchEnabled = settingState.getSwitchEnabled();
            }
            updateRegistration(1, switchEnabled);
            if (switchEnabled != null) {
                secondFlag = switchEnabled.get();
            }
        }
        int style1Visibility = 0;
        int firstFlagAndSwitchEnabledTextKaId1 = 0;
        boolean watermarkStyle1 = false;
        boolean watermarkStyle3 = false;
        if ((dirtyFlags & 51L) != 0) {
            // Both flags must be true; a false first option gives false without using the switch
            // value, so mboundView4 is VISIBLE only when both are on and GONE otherwise.
            watermarkStyle1 = firstFlag ? secondFlag : false;
            if ((dirtyFlags & 51L) != 0) {
                if (watermarkStyle1) {
                    dirtyFlags |= 512;
                } else {
                    dirtyFlags |= 256;
                }
            }
            style1Visibility = watermarkStyle1 ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 54L) != 0) {
            // Same rule for mboundView6, using the second option together with the switch.
            watermarkStyle3 = thirdFlag ? secondFlag : false;
            if ((dirtyFlags & 54L) != 0) {
                if (watermarkStyle3) {
                    dirtyFlags |= 2048;
                } else {
                    dirtyFlags |= 1024;
                }
            }
            firstFlagAndSwitchEnabledTextKaId1 = watermarkStyle3 ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 50) != 0) {
            // Only bits 1, 4 or 5 reach this line, so a change to an option alone leaves the
            // checked state as it was; a null setting state gives unchecked.
            com.calvelin.xcamera.base.binding.ViewBindings.setChecked(this.watermarkSwitch, secondFlag);
        }
        if ((dirtyFlags & 32) != 0) {
            // Listeners are attached only when bit 5 is set, which happens through invalidateAll;
            // setting a new actions object does not attach them again.
            this.watermarkSwitch.setOnClickListener(this.mCallback20);
            this.addWatermarkButton.setOnClickListener(this.mCallback19);
            this.mboundView3.setOnClickListener(this.mCallback21);
            this.styleThreeButton.setOnClickListener(this.mCallback22);
        }
        if ((dirtyFlags & 51) != 0) {
            this.mboundView4.setVisibility(style1Visibility);
        }
        if ((dirtyFlags & 54) != 0) {
            this.mboundView6.setVisibility(firstFlagAndSwitchEnabledTextKaId1);
        }
    }

    @Override
    public final void onViewClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 1:
                {
                    WatermarkNameActions viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onDismissClick();
                    }
                    break;
                }
            case 2:
                {
                    WatermarkNameActions viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onTimeFormatClick(callbackArg_0);
                    }
                    break;
                }
            case 3:
                {
                    WatermarkNameActions viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onPositiveClick();
                    }
                    break;
                }
            case 4:
                {
                    WatermarkNameActions viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onNegativeClick();
                    }
                    break;
                }
        }
    }
}
