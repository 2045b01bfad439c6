/*
 * Declares the abstract base of the settings-screen binding, which holds one final view reference
 * per constructor parameter plus two bindable variables. A subclass maps the layout, casts each
 * view and passes them all to the single constructor in a fixed order, which stores them. The two
 * protected variables are written only by that subclass's setters and read by its binding code, so
 * here they stay null until a setter runs.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.setting.LocationSettingViewModel;
import com.calvelin.xcamera.ui.setting.CameraSettingActions;

/**
 * The view fields are public and final, so callers reach each view through the binding, and no
 * field can be reassigned after the constructor.
 */
public abstract class SettingFragmentBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView aivWmDirectionArrow;

    @NonNull
    public final TextView appVersion;

    @NonNull
    public final AppCompatTextView atvDebug;

    @NonNull
    public final AppCompatTextView atvWMDirection;

    /**
     * In SettingFragmentBindingImpl this view is slot 1 of the mapped bindings. It and save are
     * the only base-class views that get a click listener there, and this one's listener carries
     * source id 1.
     */
    @NonNull
    public final AppCompatImageView back_button;

    @NonNull
    public final ImageView checkUpdateButton;

    @NonNull
    public final ConstraintLayout clWMDirection;

    @NonNull
    public final View dividerAboveQE;

    @NonNull
    public final FrameLayout flNotificationSetting;

    @NonNull
    public final ImageView iconLocation;

    @NonNull
    public final ImageView iconShare;

    /**
     * Slot 0 in the implementation, which is the root of the mapped tree; its binding tag is
     * cleared in the implementation constructor.
     */
    @NonNull
    public final LinearLayout llRoot;

    @NonNull
    public final TextView memberVip;

    @NonNull
    public final TextView pictureResolution;

    @NonNull
    public final View reportLine;

    @NonNull
    public final RelativeLayout rlCameraSound;

    @NonNull
    public final RelativeLayout rlMemberVip;

    @NonNull
    public final RelativeLayout rlPicResolution;

    @NonNull
    public final RelativeLayout rlQualityEnhance;

    /**
     * Declared as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View rlViewVip;

    /**
     * Slot 6 in the implementation; its click listener carries source id 5, which onViewClick
     * turns into onStorageFolderClick.
     */
    @NonNull
    public final RelativeLayout save;

    @NonNull
    public final TextView saveOriginPicture;

    /**
     * None of the seven SwitchCompat fields gets a listener or a bound value in
     * SettingFragmentBindingImpl, so code that reads or changes their checked state has to go
     * through these references.
     */
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat saveOriginPictureSwitch;

    @NonNull
    public final androidx.appcompat.widget.SwitchCompat selfAccurateSwitch;

    @NonNull
    public final androidx.appcompat.widget.SwitchCompat selfMirrorSwitch;

    @NonNull
    public final androidx.appcompat.widget.SwitchCompat stCompositionLine;

    @NonNull
    public final androidx.appcompat.widget.SwitchCompat stNotificationSetting;

    @NonNull
    public final androidx.appcompat.widget.SwitchCompat stQualityEnhance;

    @NonNull
    public final androidx.appcompat.widget.SwitchCompat swCameraSound;

    @NonNull
    public final TextView tvCameraSound;

    @NonNull
    public final TextView tvCameraSoundSub;

    @NonNull
    public final TextView tvQualityEnhance;

    @NonNull
    public final TextView tvQualityEnhanceTip;

    @NonNull
    public final TextView tvResolutionTip;

    @NonNull
    public final TextView tvWorkReprt;

    @NonNull
    public final ImageView vipShare;

    // variables
    @Bindable
    @Nullable
    protected CameraSettingActions mSettingViewModel;
    /**
     * When non-null, its locationName LiveData supplies the one data-bound text in the layout.
     * When it is null, the implementation binds null text and drops its LiveData observer.
     */
    @Bindable
    @Nullable
    protected LocationSettingViewModel mSettingSectionModel;

    /**
     * The parameter order is a contract with the subclass, which passes entries of its bindings
     * array cast in this same order. Two parameters of the same type, such as the TextViews, can
     * be swapped without a compile error, and the fields would then point at the wrong views.
     */
    protected SettingFragmentBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , @NonNull AppCompatImageView aivWmDirectionArrow
        , @NonNull TextView appVersion
        , @NonNull AppCompatTextView atvDebug
        , @NonNull AppCompatTextView atvWMDirection
        , @NonNull AppCompatImageView back_button
        , @NonNull ImageView checkUpdateButton
        , @NonNull ConstraintLayout clWMDirection
        , @NonNull View dividerAboveQE
        , @NonNull FrameLayout flNotificationSetting
        , @NonNull ImageView iconLocation
        , @NonNull ImageView iconShare
        , @NonNull LinearLayout llRoot
        , @NonNull TextView memberVip
        , @NonNull TextView pictureResolution
        , @NonNull View reportLine
        , @NonNull RelativeLayout rlCameraSound
        , @NonNull RelativeLayout rlMemberVip
        , @NonNull RelativeLayout rlPicResolution
        , @NonNull RelativeLayout rlQualityEnhance
        , @NonNull View rlViewVip
        , @NonNull RelativeLayout save
        , @NonNull TextView saveOriginPicture
        , @NonNull androidx.appcompat.widget.SwitchCompat saveOriginPictureSwitch
        , @NonNull androidx.appcompat.widget.SwitchCompat selfAccurateSwitch
        , @NonNull androidx.appcompat.widget.SwitchCompat selfMirrorSwitch
        , @NonNull androidx.appcompat.widget.SwitchCompat stCompositionLine
        , @NonNull androidx.appcompat.widget.SwitchCompat stNotificationSetting
        , @NonNull androidx.appcompat.widget.SwitchCompat stQualityEnhance
        , @NonNull androidx.appcompat.widget.SwitchCompat swCameraSound
        , @NonNull TextView tvCameraSound
        , @NonNull TextView tvCameraSoundSub
        , @NonNull TextView tvQualityEnhance
        , @NonNull TextView tvQualityEnhanceTip
        , @NonNull TextView tvResolutionTip
        , @NonNull TextView tvWorkReprt
        , @NonNull ImageView vipShare
    ) {
        // _localFieldCount sizes ViewDataBinding's table of observed objects; the implementation
        // passes 1, for the location-name LiveData.
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is final, so this constructor is the only place the view references can be
        // set.
        this.aivWmDirectionArrow = aivWmDirectionArrow;
        this.appVersion = appVersion;
        this.atvDebug = atvDebug;
        this.atvWMDirection = atvWMDirection;
        this.back_button = back_button;
        this.checkUpdateButton = checkUpdateButton;
        this.clWMDirection = clWMDirection;
        this.dividerAboveQE = dividerAboveQE;
        this.flNotificationSetting = flNotificationSetting;
        this.iconLocation = iconLocation;
        this.iconShare = iconShare;
        this.llRoot = llRoot;
        this.memberVip = memberVip;
        this.pictureResolution = pictureResolution;
        this.reportLine = reportLine;
        this.rlCameraSound = rlCameraSound;
        this.rlMemberVip = rlMemberVip;
        this.rlPicResolution = rlPicResolution;
        this.rlQualityEnhance = rlQualityEnhance;
        this.rlViewVip = rlViewVip;
        this.save = save;
        this.saveOriginPicture = saveOriginPicture;
        this.saveOriginPictureSwitch = saveOriginPictureSwitch;
        this.selfAccurateSwitch = selfAccurateSwitch;
        this.selfMirrorSwitch = selfMirrorSwitch;
        this.stCompositionLine = stCompositionLine;
        this.stNotificationSetting = stNotificationSetting;
        this.stQualityEnhance = stQualityEnhance;
        this.swCameraSound = swCameraSound;
        this.tvCameraSound = tvCameraSound;
        this.tvCameraSoundSub = tvCameraSoundSub;
        this.tvQualityEnhance = tvQualityEnhance;
        this.tvQualityEnhanceTip = tvQualityEnhanceTip;
        this.tvResolutionTip = tvResolutionTip;
        this.tvWorkReprt = tvWorkReprt;
        this.vipShare = vipShare;
    }
}
