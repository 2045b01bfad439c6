/*
 * Abstract data-binding base for a settings item layout. It exposes each layout view as a public
 * final field and holds two bindable models, a SettingView and a SettingPopView, which
 * SettingItemBinding assigns and reads. A subclass hands in the views that mapBindings located,
 * through one long positional constructor, and then does its own dirty tracking and binding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.setting.SettingPopView;
import com.calvelin.xcamera.ui.setting.SettingView;

public abstract class BaseSettingItemBinding extends ViewDataBinding {
    /**
     * Each view is assigned once in the constructor and annotated non-null, so callers can reach
     * it directly instead of looking it up by id.
     */
    @NonNull
    public final AppCompatImageView aivArrowRight;
    @NonNull
    public final AppCompatImageView aivPhotoIsEditable;
    @NonNull
    public final AppCompatImageView aivUpdateRed;
    @NonNull
    public final AppCompatTextView applicationSetting;
    @NonNull
    public final ConstraintLayout clUpdateInfo;
    @NonNull
    public final LinearLayout delayLayout;
    @NonNull
    public final AppCompatTextView delayText;
    @NonNull
    public final LinearLayout filterLayout;
    @NonNull
    public final AppCompatTextView filterLabelText;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final FrameLayout flRightContainer;
    @NonNull
    public final AppCompatImageView ivDelayIcon;
    @NonNull
    public final AppCompatImageView ivSaveOriginal;
    @NonNull
    public final AppCompatImageView ivUpdateRight;
    @NonNull
    public final LinearLayout modeLayout;
    @NonNull
    public final LinearLayout ratioLayout;
    @NonNull
    public final AppCompatTextView ratioText;
    @NonNull
    public final SwitchCompat saveOriginalSwitch;
    @NonNull
    public final LinearLayout switchLayout;
    @NonNull
    public final TextView tvBottomHint;
    @NonNull
    public final TextView tvUpdateLeft;
    @NonNull
    public final AppCompatTextView tvUpdateRight;
    @NonNull
    public final AppCompatTextView tvSaveOriginal;
    @NonNull
    public final View viewDivider;
    @NonNull
    public final AppCompatImageView zoomIcon;
    /**
     * Both models start unset; subclass setters assign them, and the subclass reads them while
     * binding and when handling events.
     */
    @Bindable
    protected SettingView settingModel;
    @Bindable
    protected SettingPopView itemModel;

    /**
     * The parameter order differs from the field declaration order, so a subclass must pass each
     * view in exactly this position. A mismatch either fails at the subclass's casts or quietly
     * wires the wrong view to a field of the same type.
     */
    protected BaseSettingItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView aivArrowRight, AppCompatImageView aivPhotoIsEditable, AppCompatImageView aivUpdateRed,
            AppCompatTextView applicationSetting, ConstraintLayout clUpdateInfo, LinearLayout delayLayout,
            AppCompatTextView filterLabelText, FrameLayout flRightContainer, AppCompatImageView ivSaveOriginal,
            AppCompatImageView ivUpdateRight, LinearLayout ratioLayout, LinearLayout filterLayout,
            AppCompatTextView delayText, LinearLayout modeLayout, FrameLayout rootLayout,
            AppCompatImageView zoomIcon, LinearLayout switchLayout, AppCompatTextView ratioText,
            SwitchCompat saveOriginalSwitch, AppCompatImageView ivDelayIcon, AppCompatTextView tvSaveOriginal,
            TextView tvBottomHint, TextView tvUpdateLeft, AppCompatTextView tvUpdateRight, View viewDivider) {
        // _localFieldCount is the number of observable slots the subclass will register and later
        // receive in onFieldChange.
        super(_bindingComponent, _root, _localFieldCount);
        this.aivArrowRight = aivArrowRight;
        this.aivPhotoIsEditable = aivPhotoIsEditable;
        this.aivUpdateRed = aivUpdateRed;
        this.applicationSetting = applicationSetting;
        this.clUpdateInfo = clUpdateInfo;
        this.delayLayout = delayLayout;
        this.filterLabelText = filterLabelText;
        this.flRightContainer = flRightContainer;
        this.ivSaveOriginal = ivSaveOriginal;
        this.ivUpdateRight = ivUpdateRight;
        this.ratioLayout = ratioLayout;
        this.filterLayout = filterLayout;
        this.delayText = delayText;
        this.modeLayout = modeLayout;
        this.rootLayout = rootLayout;
        this.zoomIcon = zoomIcon;
        this.switchLayout = switchLayout;
        this.ratioText = ratioText;
        this.saveOriginalSwitch = saveOriginalSwitch;
        this.ivDelayIcon = ivDelayIcon;
        this.tvSaveOriginal = tvSaveOriginal;
        this.tvBottomHint = tvBottomHint;
        this.tvUpdateLeft = tvUpdateLeft;
        this.tvUpdateRight = tvUpdateRight;
        this.viewDivider = viewDivider;
    }
}
