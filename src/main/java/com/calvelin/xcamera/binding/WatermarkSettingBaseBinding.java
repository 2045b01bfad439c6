/*
 * Declares the view references and two bindable variables for a watermark settings screen. The
 * views are a switch, image buttons, an editable text field, layouts and images; the variables are
 * an actions object and a setting-state object. The protected constructor stores each view
 * argument in a public final field, and subclasses supply the binding logic. Only the actions
 * variable has a getter here.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.setting.LocationSettingViewModel;
import com.calvelin.xcamera.ui.setting.WatermarkNameActions;

public abstract class WatermarkSettingBaseBinding extends ViewDataBinding {

    /**
     * Every view field is final and set once by the constructor from the argument of the same
     * name. Several parameters share a type, so callers must keep the exact order or the wrong
     * view ends up behind a field.
     */
    public final TextView appVersion;

    public final SwitchCompat watermarkSwitch;

    public final AppCompatImageView addWatermarkButton;

    public final ConstraintLayout addWatermarkLayout;

    public final AppCompatEditText youNameInput;

    public final View lineDivider;

    public final FrameLayout styleOneLayout;

    public final FrameLayout styleThreeLayout;

    public final LinearLayout youNameLayout;

    public final ImageView styleOneImage;

    public final AppCompatImageView styleThreeButton;

    public final ImageView styleThreeImage;

    @Bindable
    protected WatermarkNameActions viewModel;

    /**
     * No getter exposes this variable, so only code in this package or a subclass can read it
     * directly.
     */
    @Bindable
    protected LocationSettingViewModel settingState;

    protected WatermarkSettingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView appVersion, SwitchCompat watermarkSwitch, AppCompatImageView addWatermarkButton, ConstraintLayout addWatermarkLayout, AppCompatEditText youNameInput, View lineDivider, FrameLayout styleOneLayout, FrameLayout styleThreeLayout, LinearLayout youNameLayout, ImageView styleOneImage, AppCompatImageView styleThreeButton, ImageView styleThreeImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appVersion = appVersion;
        this.watermarkSwitch = watermarkSwitch;
        this.addWatermarkButton = addWatermarkButton;
        this.addWatermarkLayout = addWatermarkLayout;
        this.youNameInput = youNameInput;
        this.lineDivider = lineDivider;
        this.styleOneLayout = styleOneLayout;
        this.styleThreeLayout = styleThreeLayout;
        this.youNameLayout = youNameLayout;
        this.styleOneImage = styleOneImage;
        this.styleThreeButton = styleThreeButton;
        this.styleThreeImage = styleThreeImage;
    }

    /**
     * Returns the actions object as stored, or null until one has been assigned.
     */
    public WatermarkNameActions getViewModel() {
        return viewModel;
    }

}
