/*
 * Connects the settings layout to two variables: a CameraSettingActions object that receives
 * clicks, and a LocationSettingViewModel whose locationName LiveData fills one text view. The
 * constructor maps the view tree into 45 slots and hands the base-class views to
 * SettingFragmentBinding. It keeps nine more views privately, builds ten ViewClickListener objects
 * that each carry a source id, and calls invalidateAll. Setters and LiveData change callbacks set
 * bits in mDirtyFlags and request a rebind; executeBindings takes and clears those bits, attaches
 * the listeners on a full rebind and rereads the location name when its bits are set. A click
 * comes back through onViewClick, which picks the action by source id.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;

/**
 * Binding for the settings screen. Every clickable view gets a fixed listener that forwards a
 * source id to onViewClick. The only value bound from data is the location name.
 */
public class SettingFragmentBindingImpl extends SettingFragmentBinding implements ViewClickListener.ViewClickCallback {

    /**
     * Null because this layout includes no other binding layout, so mapBindings has no nested
     * bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 12 to 44, for id'd views that carry no binding expression. Slots 0 to
     * 11 are not listed here; mapBindings fills them from the binding tags on views that do carry
     * expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView10;
    /**
     * The views in slots 2 to 11, apart from slot 6 (save), have no field in the base class, so
     * they are kept here. All of them except mboundView3 get a click listener in executeBindings.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView11;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    /**
     * Slot 3 receives the location name text in executeBindings; it is the only view here whose
     * content comes from data.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.FrameLayout mboundView4;
    @NonNull
    private final android.widget.RelativeLayout mboundView5;
    @NonNull
    private final android.widget.FrameLayout mboundView7;
    @NonNull
    private final android.widget.RelativeLayout mboundView8;
    @NonNull
    private final android.widget.FrameLayout mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback8;
    /**
     * The number in a listener's field name is not its source id: mCallback22 carries 5 and
     * mCallback8 carries 9. onViewClick switches on the id passed to ViewClickListener, so go by
     * that argument when adding or tracing a listener.
     */
    private final android.view.View.OnClickListener mCallback22;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback20;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback18;

    static {
        sIncludes = null;
        // Slot numbers here continue after the twelve tagged slots. The highest, 44, fixes the
        // array size of 45 passed to mapBindings, so a new id'd view needs the next free slot and
        // a larger count.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.atvDebug, 12);
        sViewsWithIds.put(R.id.rlViewVip, 13);
        sViewsWithIds.put(R.id.rlMemberVip, 14);
        sViewsWithIds.put(R.id.memberVip, 15);
        sViewsWithIds.put(R.id.vipShare, 16);
        sViewsWithIds.put(R.id.rlPicResolution, 17);
        sViewsWithIds.put(R.id.pictureResolution, 18);
        sViewsWithIds.put(R.id.tvResolutionTip, 19);
        sViewsWithIds.put(R.id.save_origin_picture, 20);
        sViewsWithIds.put(R.id.save_origin_picture_switch, 21);
        sViewsWithIds.put(R.id.self_mirror_switch, 22);
        sViewsWithIds.put(R.id.self_accurate_switch, 23);
        sViewsWithIds.put(R.id.stCompositionLine, 24);
        sViewsWithIds.put(R.id.dividerAboveQE, 25);
        sViewsWithIds.put(R.id.rlQualityEnhance, 26);
        sViewsWithIds.put(R.id.tvQualityEnhance, 27);
        sViewsWithIds.put(R.id.tvQualityEnhanceTip, 28);
        sViewsWithIds.put(R.id.stQualityEnhance, 29);
        sViewsWithIds.put(R.id.rl_camera_sound, 30);
        sViewsWithIds.put(R.id.tv_camera_sound, 31);
        sViewsWithIds.put(R.id.tv_camera_sound_sub, 32);
        sViewsWithIds.put(R.id.sw_camera_sound, 33);
        sViewsWithIds.put(R.id.clWMDirection, 34);
        sViewsWithIds.put(R.id.atvWMDirection, 35);
        sViewsWithIds.put(R.id.aiv_wm_direction_arrow, 36);
        sViewsWithIds.put(R.id.flNotificationSetting, 37);
        sViewsWithIds.put(R.id.stNotificationSetting, 38);
        sViewsWithIds.put(R.id.icon_location, 39);
        sViewsWithIds.put(R.id.icon_share, 40);
        sViewsWithIds.put(R.id.report_line, 41);
        sViewsWithIds.put(R.id.tv_work_reprt, 42);
        sViewsWithIds.put(R.id.check_update_button, 43);
        sViewsWithIds.put(R.id.app_version, 44);
    }

    public SettingFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once, filling an Object array of 45 entries from
        // binding tags and from the sViewsWithIds table; the private constructor then casts
        // entries out of it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }
    private SettingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count, which reserves observed slot 0 for the location-name
        // LiveData. Each cast assumes the layout puts a view of that type in that slot; a mismatch
        // throws ClassCastException while the binding is built.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[36]
            , (android.widget.TextView) bindings[44]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.ImageView) bindings[43]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.view.View) bindings[25]
            , (android.widget.FrameLayout) bindings[37]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.view.View) bindings[41]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.view.View) bindings[13]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.SwitchCompat) bindings[21]
            , (androidx.appcompat.widget.SwitchCompat) bindings[23]
            , (androidx.appcompat.widget.SwitchCompat) bindings[22]
            , (androidx.appcompat.widget.SwitchCompat) bindings[24]
            , (androidx.appcompat.widget.SwitchCompat) bindings[38]
            , (androidx.appcompat.widget.SwitchCompat) bindings[29]
            , (androidx.appcompat.widget.SwitchCompat) bindings[33]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[42]
            , (android.widget.ImageView) bindings[16]
            );
        // Removes the binding tags that mapBindings used to find slots 0 to 11, leaving those
        // views with no tag; the nine private views get the same treatment below.
        this.back_button.setTag(null);
        this.llRoot.setTag(null);
        this.mboundView10 = (android.widget.FrameLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.FrameLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.FrameLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.save.setTag(null);
        // setRootTag stores this binding on the root view, which is how DataBindingUtil.getBinding
        // finds it later.
        setRootTag(root);
        // listeners
        mCallback8 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 9);
        // Listeners are built once here and never recreated. Their target is this binding, not the
        // actions object, so replacing mSettingViewModel later needs no new listeners.
        mCallback22 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 5);
        mCallback6 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 6);
        mCallback4 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 1);
        mCallback20 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 7);
        mCallback2 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 2);
        mCallback1 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 10);
        mCallback14 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 8);
        mCallback10 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 4);
        mCallback18 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 3);
        // Sets the full-rebind bit, so the first executeBindings pass attaches every listener and
        // reads the location name.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, so any pending bits are replaced by 0x8. This is
                // enough because both masks in executeBindings (0xd and 0x8) include 0x8, so every
                // binding runs again.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean a setter or LiveData change has not yet been consumed by
            // executeBindings; the flags start at all ones before the constructor calls
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 117 selects the actions object and 153 the location model, the same ids the setters pass to
     * notifyPropertyChanged. Any other id returns false, and a value of the wrong type throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (117 == variableId) {
            setSettingViewModel((com.calvelin.xcamera.ui.setting.CameraSettingActions) variable);
        }
        else if (153 == variableId) {
            setSettingSectionModel((com.calvelin.xcamera.ui.setting.LocationSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x2, which neither mask in executeBindings tests, so the rebind it requests changes
     * no view. The new object is still used, because onViewClick reads mSettingViewModel at click
     * time.
     */
    public void setSettingViewModel(@Nullable com.calvelin.xcamera.ui.setting.CameraSettingActions SettingViewModel) {
        this.mSettingViewModel = SettingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }
    /**
     * Sets bit 0x4, which is inside 0xd, so the next pass reads the new model's locationName,
     * moves the LiveData observation to it and rewrites the text. A null model clears the
     * observation and binds null text.
     */
    public void setSettingSectionModel(@Nullable com.calvelin.xcamera.ui.setting.LocationSettingViewModel SettingSectionModel) {
        this.mSettingSectionModel = SettingSectionModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData value change arrives with fieldId 0. The bit 0x1 it sets makes the next pass
     * reread the value, and returning true lets the base class schedule that pass.
     */
    private boolean onChangeTitleLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> TitleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock, so a change that arrives while this method
        // runs sets new bits and is handled by a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.setting.CameraSettingActions settingViewModel = mSettingViewModel;
        java.lang.String locationNameText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> settingSectionModelLocationName = null;
        com.calvelin.xcamera.ui.setting.LocationSettingViewModel settingSectionModel = mSettingSectionModel;

        // 0xd is 0x1 | 0x4 | 0x8: the LiveData value changed, the location model was replaced, or
        // a full rebind is due. Example: the LiveData posts a new name, so the flags are 0x1; 0x1
        // & 0xd is nonzero, so the value is reread, while 0x1 & 0x8 is zero, so the listeners are
        // left alone.
        if ((dirtyFlags & 0xdL) != 0) {



                if (settingSectionModel != null) {
                    // read settingSectionModel.locationName
                    settingSectionModelLocationName = settingSectionModel.locationName;
                }
                // Runs even when the LiveData reference is null, so the observer on a previous
                // model's LiveData is removed rather than left attached.
                updateLiveDataRegistration(0, settingSectionModelLocationName);


                // A null LiveData leaves locationNameText null, and getValue can also return null
                // before any value is set.
                if (settingSectionModelLocationName != null) {
                    // read settingSectionModel.locationName.getValue()
                    locationNameText = settingSectionModelLocationName.getValue();
                }
        }
        // Only the full-rebind bit attaches listeners; they are final and never change, so later
        // passes have nothing to update here.
        if ((dirtyFlags & 0x8L) != 0) {
            this.back_button.setOnClickListener(mCallback4);
            this.mboundView10.setOnClickListener(mCallback8);
            this.mboundView11.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView4.setOnClickListener(mCallback18);
            this.mboundView5.setOnClickListener(mCallback10);
            this.mboundView7.setOnClickListener(mCallback6);
            this.mboundView8.setOnClickListener(mCallback20);
            this.mboundView9.setOnClickListener(mCallback14);
            this.save.setOnClickListener(mCallback22);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Uses the same mask as the read above, so the text is written only in passes that
            // computed locationNameText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, locationNameText);
        }
    }
    // callbacks
    @Override
    public final void onViewClick(int sourceId , View callbackArg_0) {
        // settingViewModel != null
        boolean settingViewModelNotNull = false;
        // settingViewModel
        com.calvelin.xcamera.ui.setting.CameraSettingActions settingViewModel = mSettingViewModel;



        // Each case reads the single snapshot of mSettingViewModel taken above. If it is null the
        // click is ignored, and an id with no case does nothing. Example: tapping mboundView2
        // fires mCallback2, built with id 2, so case 2 calls onLocationSettingClick.
        switch(sourceId) {
            case 9: {
                settingViewModelNotNull = (settingViewModel) != (null);
                if (settingViewModelNotNull) {


                    settingViewModel.onPrivacyClick();
                }
                break;
            }
            case 5: {
                settingViewModelNotNull = (settingViewModel) != (null);
                if (settingViewModelNotNull) {


                    settingViewModel.onStorageFolderClick();
                }
                break;
            }
            case 6: {
                settingViewModelNotNull = (settingViewModel) != (null);
                if (settingViewModelNotNull) {


                    settingViewModel.onHelpClick();
                }
                break;
            }
            case 1: {
                settingViewModelNotNull = (settingViewModel) != (null);
                if (settingViewModelNotNull) {


                    settingViewModel.onDirectionClick();
                }
                break;
            }
            case 7: {
                settingViewModelNotNull = (settingViewModel) != (null);
                if (settingViewModelNotNull) {


                    settingViewModel.onQuestionnaireClick();
                }
                break;
            }
            case 2: {
                settingViewModelNotNull = (settingViewModel) != (null);
                if (settingViewModelNotNull) {


                    settingViewModel.onLocationSettingClick();
                }
                break;
            }
            case 10: {
                settingViewModelNotNull = (settingViewModel) != (null);
                if (settingViewModelNotNull) {


                    settingViewModel.onVersionClick();
                }
                break;
            }
            case 8: {
                settingViewModelNotNull = (settingViewModel) != (null);
                if (settingViewModelNotNull) {


                    settingViewModel.onTermsClick();
                }
                break;
            }
            case 4: {
                settingViewModelNotNull = (settingViewModel) != (null);
                if (settingViewModelNotNull) {


                    settingViewModel.onRecommendFriendClick();
                }
                break;
            }
            case 3: {
                settingViewModelNotNull = (settingViewModel) != (null);
                if (settingViewModelNotNull) {


                    settingViewModel.onTodayWatermarkClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settingSectionModel.locationName
        flag 1 (0x2L): settingViewModel
        flag 2 (0x4L): settingSectionModel
        flag 3 (0x8L): null
    flag mapping end*/
}
