/*
 * Declares the views of the preview bottom function bar and seven bindable inputs, from the tab
 * listeners and selected tab to the status text and setting state. Each input has an abstract
 * setter, so a concrete binding decides how changes are tracked and applied. The constructor only
 * stores the eight views and passes localFieldCount on to ViewDataBinding. The getters return five
 * of the inputs exactly as they were stored.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.ui.camera.GradientTextView;
import com.calvelin.xcamera.ui.camera.MessageRadContainerLayout;
import com.calvelin.xcamera.ui.camera.TabCenterScrolllLayout;
import com.calvelin.xcamera.ui.camera.picNew.PreviewBottomFuncWidget;
import com.calvelin.xcamera.ui.setting.SettingStyles.FunViewStyle;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PreviewBottomFuncBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView tipText;
    @NonNull
    public final MessageRadContainerLayout messageContainer;
    @NonNull
    public final AppCompatTextView timeText;
    @NonNull
    public final AppCompatTextView dateText;
    @NonNull
    public final GradientTextView gradientText;
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final TabCenterScrolllLayout tabLayout;
    @NonNull
    public final AppCompatTextView hintText;
    @Nullable
    @Bindable
    protected Consumer<Integer> tabSelectListener;
    /**
     * 选中的Tab
     */
    @Nullable
    @Bindable
    protected ObservableField<PreviewBottomFuncWidget.Tab> selectedTab;
    /**
     * Held as the LiveData container rather than as a Boolean, so the container itself is passed
     * in and can be observed for later changes; settingState follows the same pattern.
     */
    @Nullable
    @Bindable
    protected MutableLiveData<Boolean> tabsVisible;
    /**
     * Typed as read-only LiveData, so the text can be observed through this field but not set
     * through it.
     */
    @Nullable
    @Bindable
    protected LiveData<String> statusText;
    /**
     * Tab的点击监听
     */
    @Nullable
    @Bindable
    protected HashMap<PreviewBottomFuncWidget.Tab, View.OnClickListener> tabClickListeners;
    @Nullable
    @Bindable
    protected ArrayList<Integer> tabIndices;
    @Nullable
    @Bindable
    protected MutableLiveData<FunViewStyle> settingState;

    /**
     * localFieldCount goes to ViewDataBinding, which keeps that many observed slots for the
     * subclass; the views are only stored here.
     */
    protected PreviewBottomFuncBinding(final Object bindingComponent, final View root, final int localFieldCount, final AppCompatTextView tipText, final MessageRadContainerLayout messageContainer, final AppCompatTextView timeText, final AppCompatTextView dateText, final GradientTextView gradientText, final ConstraintLayout bottomLayout, final TabCenterScrolllLayout tabLayout, final AppCompatTextView hintText) {
        super(bindingComponent, root, localFieldCount);
        this.tipText = tipText;
        this.messageContainer = messageContainer;
        this.timeText = timeText;
        this.dateText = dateText;
        this.gradientText = gradientText;
        this.bottomLayout = bottomLayout;
        this.tabLayout = tabLayout;
        this.hintText = hintText;
    }

    /**
     * Every setter is abstract, so the concrete binding stores the value and decides which dirty
     * bit a change sets.
     */
    public abstract void setTabSelectListener(@Nullable final Consumer<Integer> tabSelectListener);

    public abstract void setSelectedTab(@Nullable final ObservableField<PreviewBottomFuncWidget.Tab> selectedTab);

    public abstract void setStatusText(@Nullable final LiveData<String> statusText);

    public abstract void setTabsVisible(@Nullable final MutableLiveData<Boolean> tabsVisible);

    public abstract void setTabIndices(@Nullable final ArrayList<Integer> tabIndices);

    public abstract void setTabClickListeners(@Nullable final HashMap<PreviewBottomFuncWidget.Tab, View.OnClickListener> tabClickListeners);

    public abstract void setSettingState(@Nullable final MutableLiveData<FunViewStyle> settingState);

    /**
     * Returns the same ObservableField that was set, not its current tab, and null if nothing was
     * set.
     */
    @Nullable
    public ObservableField<PreviewBottomFuncWidget.Tab> getSelectedTab() {
        return selectedTab;
    }

    @Nullable
    public MutableLiveData<Boolean> getTabsVisible() {
        return tabsVisible;
    }

    /**
     * Returns the stored map itself, so entries a caller adds or removes change the map this
     * binding holds.
     */
    @Nullable
    public HashMap<PreviewBottomFuncWidget.Tab, View.OnClickListener> getTabClickListeners() {
        return tabClickListeners;
    }

    /**
     * The list is also returned without a copy, so edits by the caller are shared.
     */
    @Nullable
    public ArrayList<Integer> getTabIndices() {
        return tabIndices;
    }

    @Nullable
    public MutableLiveData<FunViewStyle> getSettingState() {
        return settingState;
    }
}
