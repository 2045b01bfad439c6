/*
 * Binds a settings item layout to two models: a SettingPopView (itemModel) that supplies the
 * observable state on screen, and a SettingView (settingModel) that receives clicks and supplies
 * the ratio icon. The six observed LiveData or Observable fields, the two model setters and
 * invalidateAll each own one bit in mDirtyFlags. A change ORs its bit in and requests a rebind;
 * executeBindings later snapshots the bits, recomputes only the values whose mask is hit and
 * writes them to the views. Clicks and the switch toggle arrive through numbered listener objects
 * and are routed by source id to settingModel methods.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.ui.listener.CheckedChangeListener;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.setting.SettingPopView;
import com.calvelin.xcamera.ui.setting.SettingView;

public class SettingItemBinding extends BaseSettingItemBinding
        implements CheckedChangeListener.OnItemCheckedListener, ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ratio_text, 14);
        sViewsWithIds.put(R.id.tvSaveOriginal, 15);
        sViewsWithIds.put(R.id.ivSaveOriginal, 16);
        sViewsWithIds.put(R.id.application_setting, 17);
        sViewsWithIds.put(R.id.aivPhotoIsEditable, 18);
        sViewsWithIds.put(R.id.clUpdateInfo, 19);
        sViewsWithIds.put(R.id.tvUpdateLeft, 20);
        sViewsWithIds.put(R.id.flRightContainer, 21);
        sViewsWithIds.put(R.id.tvUpdateRight, 22);
        sViewsWithIds.put(R.id.ivUpdateRight, 23);
        sViewsWithIds.put(R.id.aivUpdateRed, 24);
        sViewsWithIds.put(R.id.aivArrowRight, 25);
    }
    // views
    @NonNull
    private final AppCompatImageView filterIcon;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener modeClickListener;
    @Nullable
    private final android.view.View.OnClickListener switchClickListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener saveOriginalCheckListener;
    @Nullable
    private final android.view.View.OnClickListener filterClickListener;
    @Nullable
    private final android.view.View.OnClickListener delayClickListener;
    @Nullable
    private final android.view.View.OnClickListener ratioClickListener;

    // multi-purpose flag for data binding
    private long mDirtyFlags = -1L;

    public SettingItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 slots cover indices 0 to 25; the highest is aivArrowRight at 25.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private SettingItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view,
            @NonNull Object[] bindings) {
        // The 6 is the count of observed local fields, matching cases 0 to 5 in onFieldChange. The
        // casts follow BaseSettingItemBinding's constructor parameter order rather than slot
        // order, so the slot numbers jump around.
        super(bindingComponent, view, 6
                , (AppCompatImageView) bindings[25]
                , (AppCompatImageView) bindings[18]
                , (AppCompatImageView) bindings[24]
                , (AppCompatTextView) bindings[17]
                , (ConstraintLayout) bindings[19]
                , (LinearLayout) bindings[6]
                , (AppCompatTextView) bindings[8]
                , (FrameLayout) bindings[21]
                , (AppCompatImageView) bindings[16]
                , (AppCompatImageView) bindings[23]
                , (LinearLayout) bindings[9]
                , (LinearLayout) bindings[3]
                , (AppCompatTextView) bindings[5]
                , (LinearLayout) bindings[10]
                , (FrameLayout) bindings[0]
                , (AppCompatImageView) bindings[2]
                , (LinearLayout) bindings[1]
                , (AppCompatTextView) bindings[14]
                , (SwitchCompat) bindings[13]
                , (AppCompatImageView) bindings[4]
                , (AppCompatTextView) bindings[15]
                , (TextView) bindings[12]
                , (TextView) bindings[20]
                , (AppCompatTextView) bindings[22]
                , (View) bindings[11]
        );
        // Only views in slots 0 to 13 carry binding tags, so only those are cleared; the id-only
        // views in slots 14 and up are left alone.
        this.delayLayout.setTag(null);
        this.filterLabelText.setTag(null);
        this.filterIcon = (AppCompatImageView) bindings[7];
        this.filterIcon.setTag(null);
        this.ratioLayout.setTag(null);
        this.filterLayout.setTag(null);
        this.delayText.setTag(null);
        this.modeLayout.setTag(null);
        this.rootLayout.setTag(null);
        this.zoomIcon.setTag(null);
        this.switchLayout.setTag(null);
        this.saveOriginalSwitch.setTag(null);
        this.ivDelayIcon.setTag(null);
        this.tvBottomHint.setTag(null);
        this.viewDivider.setTag(null);
        setRootTag(view);
        // listeners
        this.modeClickListener = new ViewClickListener(this, 5);
        // Source ids are: mode 5, switch 1, filter 2, delay 3, ratio 4, save-original check 6. The
        // cases in onViewClick must use these same numbers, or a click reaches the wrong
        // settingModel method.
        this.switchClickListener = new ViewClickListener(this, 1);
        this.saveOriginalCheckListener = new CheckedChangeListener(this, 6);
        this.filterClickListener = new ViewClickListener(this, 2);
        this.delayClickListener = new ViewClickListener(this, 3);
        this.ratioClickListener = new ViewClickListener(this, 4);
        // This sets the full-rebind bit, so the first pass attaches the listeners and reads and
        // registers every observable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x100 is the full-rebind bit. It is part of every mask in executeBindings and is
            // the only bit that attaches the click listeners.
            mDirtyFlags = 256L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 117 and 153 must match the ids the setters pass to notifyPropertyChanged. Any other
        // id returns false.
        if (117 == variableId) {
            setSettingViewModel((SettingView) variable);
        }
        else if (153 == variableId) {
            setItemModel((SettingPopView) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSettingViewModel(@Nullable SettingView settingViewModel) {
        // Sets bit 0x40, which only the frame-ratio mask 0x1e0 includes, so a new settingModel
        // re-queries just the ratio icon. Click handlers read this field directly when an event
        // arrives and need no rebind.
        this.settingModel = settingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setItemModel(@Nullable SettingPopView itemModel) {
        // Bit 0x80 is in every per-value mask, so a new itemModel causes all six observables to be
        // reread and re-registered against the new model.
        this.itemModel = itemModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0 to 5 match the slots passed to updateRegistration and
        // updateLiveDataRegistration in executeBindings. Each handler sets one bit, from 0x1
        // through 0x20, and only for fieldId 0; other field ids return false.
        switch (localFieldId) {
            case 0 :
                return onFirstToggleChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onSecondToggleChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onFilterEnabledChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onDelayModeChanged((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onFilterStateChanged((ObservableBoolean) object, fieldId);
            case 5 :
                return onZoomChanged((ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onFirstToggleChanged(androidx.lifecycle.MutableLiveData<Boolean> menuVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondToggleChanged(androidx.lifecycle.MutableLiveData<Boolean> manualSave, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onFilterEnabledChanged(ObservableBoolean filterMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onDelayModeChanged(androidx.lifecycle.MutableLiveData<Integer> delayMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 observes the same getFilterMode() object as slot 2, so one change to it sets both 0x4
     * and 0x10, refreshing the label and the icon together.
     */
    private boolean onFilterStateChanged(ObservableBoolean filterMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reached for slot 5, the frame-ratio ObservableFloat. Its bit 0x20 feeds only the ratio-icon
     * mask 0x1e0.
     */
    private boolean onZoomChanged(ObservableFloat frameRatio, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        SettingView settingModel = this.settingModel;
        // settingModel != null
        boolean settingModelNotNull = false;
        // Ids are those given in the constructor: 5 mode, 1 switch, 2 filter, 3 delay, 4 ratio.
        // With a null settingModel the click does nothing, and an unlisted id falls through with
        // no action.
        switch (sourceId) {
            case 5: {
                settingModelNotNull = (settingModel) != (null);
                if (settingModelNotNull) {
                    settingModel.onReset();
                }
                break;
            }
            case 1: {
                settingModelNotNull = (settingModel) != (null);
                if (settingModelNotNull) {
                    settingModel.refreshStyle();
                }
                break;
            }
            case 2: {
                settingModelNotNull = (settingModel) != (null);
                if (settingModelNotNull) {
                    settingModel.showPanel();
                }
                break;
            }
            case 3: {
                settingModelNotNull = (settingModel) != (null);
                if (settingModelNotNull) {
                    settingModel.hidePanel();
                }
                break;
            }
            case 4: {
                settingModelNotNull = (settingModel) != (null);
                if (settingModelNotNull) {
                    settingModel.onSelect();
                }
                break;
            }
        }
    }
    @Override
    public final void onItemChecked(int sourceId, android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        SettingView settingModel = this.settingModel;
        // settingModel != null
        boolean settingModelNotNull = false;
        // There is only one checked listener, so sourceId is not consulted. The switch's new
        // checked state is forwarded unchanged.
        settingModelNotNull = (settingModel) != (null);
        if (settingModelNotNull) {
            settingModel.setSelected(callbackArg_1);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The model fields are copied to locals below, so every value in this pass comes from
            // the same pair of models even if a setter runs concurrently.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingView settingModel = this.settingModel;
        SettingPopView itemModel = this.itemModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> itemModelMenuVisible = null;
        boolean menuVisibleValue = false;
        int itemModelMenuVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> itemModelIsManualSave = null;
        boolean manualSaveValue = false;
        androidx.databinding.ObservableBoolean itemModelFilterMode = null;
        boolean itemModelGetFilterMode = false;
        java.lang.String itemModelFilterModeLabel = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> itemModelDelayMode = null;
        java.lang.Integer itemModelDelayModeGetValue = null;
        boolean delayModeOff = false;
        int delayTextColor = 0;
        Drawable delayIconDrawable = null;
        androidx.databinding.ObservableBoolean itemModelFilterState = null;
        boolean itemModelGetFilterState = false;
        Drawable filterIconDrawable = null;
        androidx.databinding.ObservableFloat itemModelFrameRatio = null;
        float itemModelFrameRatioGet = 0f;
        Drawable settingModelGetIconForRatioItemModelFrameRatioGet = null;
        java.lang.String delaySecondsText = null;
        java.lang.String delayTextValue = null;

        // 0x1ff is the union of all stored bits. Example: a delay LiveData change sets 0x8, so
        // only the 0x188 block and the delay writes further down run; the filter, ratio,
        // visibility and switch blocks are skipped.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // A null model, LiveData or value unboxes to false, which hides the save-original
            // switch, the bottom hint and the divider with GONE.
            if ((dirtyFlags & 0x181L) != 0) {
                if (itemModel != null) {
                    // read itemModel.getMenuVisible()
                    itemModelMenuVisible = itemModel.getMenuVisible();
                }
                // Registering under slot 0 even when the LiveData is null keeps observation
                // pointed at the current model's LiveData rather than an earlier model's.
                updateLiveDataRegistration(0, itemModelMenuVisible);


                // read androidx.databinding.ViewDataBinding.safeUnbox(itemModel.getMenuVisible().getValue())
                menuVisibleValue = ViewDataBinding.safeUnbox(itemModelMenuVisible != null ? itemModelMenuVisible.getValue() : null);
                // Branch bits above 0x100 are set only on the local copy of the flags and are
                // never stored back into mDirtyFlags.
                if((dirtyFlags & 0x181L) != 0) {
                    if(menuVisibleValue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(itemModel.getMenuVisible().getValue()) ? View.VISIBLE : View.GONE
                itemModelMenuVisibility = ((menuVisibleValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // A null LiveData or null value unboxes to false, which leaves the switch unchecked.
            if ((dirtyFlags & 0x182L) != 0) {
                if (itemModel != null) {
                    // read itemModel.getManualSave()
                    itemModelIsManualSave = itemModel.getManualSave();
                }
                updateLiveDataRegistration(1, itemModelIsManualSave);


                // read androidx.databinding.ViewDataBinding.safeUnbox(itemModel.getManualSave().getValue())
                manualSaveValue = ViewDataBinding.safeUnbox(itemModelIsManualSave != null ? itemModelIsManualSave.getValue() : null);
            }
            // The label depends on the filter-mode boolean: true picks the first literal and false
            // the second. A null ObservableBoolean counts as false.
            if ((dirtyFlags & 0x184L) != 0) {
                if (itemModel != null) {
                    // read itemModel.getFilterMode()
                    itemModelFilterMode = itemModel.getFilterMode();
                }
                updateRegistration(2, itemModelFilterMode);


                if (itemModelFilterMode != null) {
                    // read itemModel.getFilterMode().get()
                    itemModelGetFilterMode = itemModelFilterMode.get();
                }
                if((dirtyFlags & 0x184L) != 0) {
                    if(itemModelGetFilterMode) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if(itemModelGetFilterMode) {
                        itemModelFilterModeLabel = "滤镜";
                }
                else {
                        itemModelFilterModeLabel = "美颜";
                }
            }
            // A null delay value unboxes to 0 and so counts as off. Example: a value of 3 gives
            // delayModeOff false and sets 0x80000; the icon becomes the on icon, the color
            // primary_text_color, and the text is 3 plus the suffix. A value of 0 gives the off
            // icon, black, and the fixed delay label.
            if ((dirtyFlags & 0x188L) != 0) {
                if (itemModel != null) {
                    // read itemModel.getDelayMode()
                    itemModelDelayMode = itemModel.getDelayMode();
                }
                updateLiveDataRegistration(3, itemModelDelayMode);


                if (itemModelDelayMode != null) {
                    // read itemModel.getDelayMode().getValue()
                    itemModelDelayModeGetValue = itemModelDelayMode.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(itemModel.getDelayMode().getValue())  ==  0
                delayModeOff = (ViewDataBinding.safeUnbox(itemModelDelayModeGetValue)) == (0);
                // 0x80000 is set only when the delay is not off, and it gates building the seconds
                // text below.
                if((dirtyFlags & 0x188L) != 0) {
                    if(delayModeOff) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                    }
                }

                // Drawables are looked up from ivDelayIcon's own context, so they are resolved
                // against the theme of that view.
                if(delayModeOff) {
                    // read AppCompatResources.getDrawable(ivDelayIcon.getContext(), @drawable/take_picture_delay_off)
                    delayIconDrawable = AppCompatResources.getDrawable(this.ivDelayIcon.getContext(), R.drawable.take_picture_delay_off);
                }
                else {
                    // read AppCompatResources.getDrawable(ivDelayIcon.getContext(), @drawable/take_picture_delay_on)
                    delayIconDrawable = AppCompatResources.getDrawable(this.ivDelayIcon.getContext(), R.drawable.take_picture_delay_on);
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(itemModel.getDelayMode().getValue()) == 0 ? @color/black : @color/primary_text_color
                delayTextColor = getColorFromResource(this.delayText, delayModeOff ? R.color.black : R.color.primary_text_color);
            }
            // This block reads the same filter-mode boolean as the label block, but through slot
            // 4. True selects cam_filter_video_in_menu and false selects the _new variant.
            if ((dirtyFlags & 0x190L) != 0) {
                if (itemModel != null) {
                    // read itemModel.getFilterMode()
                    itemModelFilterState = itemModel.getFilterMode();
                }
                updateRegistration(4, itemModelFilterState);


                if (itemModelFilterState != null) {
                    // read itemModel.getFilterMode().get()
                    itemModelGetFilterState = itemModelFilterState.get();
                }
                if((dirtyFlags & 0x190L) != 0) {
                    if(itemModelGetFilterState) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // read AppCompatResources.getDrawable(filterIcon.getContext(), @drawable/cam_filter_video_in_menu or @drawable/cam_filter_video_in_menu_new)
                filterIconDrawable = AppCompatResources.getDrawable(this.filterIcon.getContext(),
                        itemModelGetFilterState ? R.drawable.cam_filter_video_in_menu : R.drawable.cam_filter_video_in_menu_new);
            }
            // The ratio icon needs both models, so its mask also covers 0x40. With a null
            // settingModel the icon stays null and zoomIcon's drawable is cleared.
            if ((dirtyFlags & 0x1e0L) != 0) {
                if (itemModel != null) {
                    // read itemModel.getFrameRatio()
                    itemModelFrameRatio = itemModel.getFrameRatio();
                }
                updateRegistration(5, itemModelFrameRatio);


                if (itemModelFrameRatio != null) {
                    // read itemModel.getFrameRatio().get()
                    itemModelFrameRatioGet = itemModelFrameRatio.get();
                }
                if (settingModel != null) {
                    // read settingModel.getIconForRatio(itemModel.getFrameRatio().get())
                    settingModelGetIconForRatioItemModelFrameRatioGet = settingModel.getIconForRatio(itemModelFrameRatioGet);
                }
            }
        }
        // Because a null value unboxes to 0 and counts as off, this concatenation only runs when
        // the delay value is non-null.
        if ((dirtyFlags & 0x80000L) != 0) {
            delaySecondsText = itemModelDelayModeGetValue + "秒";
        }
        // The text depends on the delay-off test: off shows the fixed label, and any other value
        // shows the seconds text built above.
        if ((dirtyFlags & 0x188L) != 0) {
            if(delayModeOff) {
                delayTextValue = "延迟拍照";
            }
            else {
                delayTextValue = delaySecondsText;
            }
        }
        // Listeners are attached only on a full rebind, which the constructor triggers, so later
        // partial passes leave them as they are.
        if ((dirtyFlags & 0x100L) != 0) {
            this.delayLayout.setOnClickListener(delayClickListener);
            this.ratioLayout.setOnClickListener(ratioClickListener);
            this.filterLayout.setOnClickListener(filterClickListener);
            this.modeLayout.setOnClickListener(modeClickListener);
            this.switchLayout.setOnClickListener(switchClickListener);
            ViewBindings.setOnCheckedChangeListener(this.saveOriginalSwitch, saveOriginalCheckListener);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            TextViewBindingAdapter.setText(this.filterLabelText, itemModelFilterModeLabel);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            ViewBindingAdapter.setBackground(this.filterIcon, filterIconDrawable);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            TextViewBindingAdapter.setText(this.delayText, delayTextValue);
            ViewBindings.setTextColorById(this.delayText, delayTextColor);
            ViewBindingAdapter.setBackground(this.ivDelayIcon, delayIconDrawable);
        }
        if ((dirtyFlags & 0x1e0L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.zoomIcon, settingModelGetIconForRatioItemModelFrameRatioGet);
        }
        // The switch's checked state follows the manualSave value read in the 0x182 block.
        if ((dirtyFlags & 0x182L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.saveOriginalSwitch, manualSaveValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // One visibility value drives all three views, so they always appear or disappear
            // together.
            this.saveOriginalSwitch.setVisibility(itemModelMenuVisibility);
            this.tvBottomHint.setVisibility(itemModelMenuVisibility);
            this.viewDivider.setVisibility(itemModelMenuVisibility);
        }
    }
}
