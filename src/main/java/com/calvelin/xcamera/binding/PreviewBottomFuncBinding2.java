/*
 * Binds the bottom function bar to seven variables: five text views, one for each Tab value, plus
 * a tab layout, an indicator view and a bottom container. The variables arrive through setVariable
 * or the typed setters. Each setter stores its value, ORs one bit into mDirtyFlags and requests a
 * rebind. The LiveData and ObservableField variables are also registered in observer slots 0 to 3,
 * so later value changes come back through onFieldChange and set the same bit. executeBindings
 * takes and clears the bits, then updates only the views whose inputs changed.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.ui.camera.picNew.PreviewBottomFuncWidget;

import java.util.ArrayList;
import java.util.HashMap;

public class PreviewBottomFuncBinding2 extends PreviewBottomFuncBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // This view has no binding expression, so mapBindings finds it by id and puts it in slot
        // 8; slots 0 to 7 are the bound views.
        sViewsWithIds.put(R.id.mr_report_num, 8);
    }

    /**
     * Bits are 0x1 tabsVisible, 0x2 settingState, 0x4 selectedTab, 0x8 statusText, 0x10
     * tabSelectListener, 0x20 tabIndices, 0x40 tabClickListeners and 0x80 full refresh. The value
     * starts as -1 (all bits) until the constructor's invalidateAll narrows it to 0x80. Every read
     * and write goes through synchronized(this) because the setters and executeBindings both
     * change it.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final View mboundView7;

    public PreviewBottomFuncBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 9-slot array, indices 0 to 8, which the private
        // constructor casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private PreviewBottomFuncBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the local field count, matching the four observer slots used by tabsVisible,
        // settingState, selectedTab and statusText.
        super(bindingComponent, root, 4,
                (androidx.appcompat.widget.AppCompatTextView) bindings[2],
                (com.calvelin.xcamera.ui.camera.MessageRadContainerLayout) bindings[8],
                (androidx.appcompat.widget.AppCompatTextView) bindings[4],
                (androidx.appcompat.widget.AppCompatTextView) bindings[5],
                (com.calvelin.xcamera.ui.camera.GradientTextView) bindings[6],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (com.calvelin.xcamera.ui.camera.TabCenterScrolllLayout) bindings[1],
                (androidx.appcompat.widget.AppCompatTextView) bindings[3]);
        // Clears the tags that mapBindings used to locate each bound view.
        this.tipText.setTag(null);
        this.mboundView7 = (View) bindings[7];
        this.mboundView7.setTag(null);
        this.timeText.setTag(null);
        this.dateText.setTag(null);
        this.gradientText.setTag(null);
        this.bottomLayout.setTag(null);
        this.tabLayout.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so every view gets its initial state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask tested in executeBindings includes 0x80, so this one bit makes every
            // branch run.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any unconsumed bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Routes a generated variable id to its setter. An id this layout does not use changes
        // nothing and returns false.
        boolean variableSet = true;
        if (154 == variableId) {
            // The casts are unchecked, so a value of the wrong type fails here with
            // ClassCastException.
            setTabSelectListener((androidx.core.util.Consumer<java.lang.Integer>) variable);
        } else if (37 == variableId) {
            setTabIndices((java.util.ArrayList<java.lang.Integer>) variable);
        } else if (28 == variableId) {
            setTabsVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) variable);
        } else if (63 == variableId) {
            setTabClickListeners((java.util.HashMap<com.calvelin.xcamera.ui.camera.picNew.PreviewBottomFuncWidget.Tab, android.view.View.OnClickListener>) variable);
        } else if (116 == variableId) {
            setSettingState((androidx.lifecycle.MutableLiveData<com.calvelin.xcamera.ui.setting.SettingStyles.FunViewStyle>) variable);
        } else if (16 == variableId) {
            setSelectedTab((androidx.databinding.ObservableField<com.calvelin.xcamera.ui.camera.picNew.PreviewBottomFuncWidget.Tab>) variable);
        } else if (121 == variableId) {
            setStatusText((androidx.lifecycle.LiveData<java.lang.String>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTabSelectListener(@Nullable androidx.core.util.Consumer<java.lang.Integer> TabSelectListener) {
        // Plain fields like this one are read only in executeBindings, so a new listener takes
        // effect on the next rebind, not immediately.
        this.tabSelectListener = TabSelectListener;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(154);
        super.requestRebind();
    }

    @Override
    public void setTabIndices(@Nullable java.util.ArrayList<java.lang.Integer> TabIndices) {
        this.tabIndices = TabIndices;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public void setTabsVisible(@Nullable androidx.lifecycle.MutableLiveData<java.lang.Boolean> TabsVisible) {
        // Registering slot 0 first moves the observer from any previous LiveData to the new one. A
        // later value change then returns through onFieldChange case 0 and sets 0x1 again.
        // LiveData is observed only while a LifecycleOwner is set on the binding.
        updateLiveDataRegistration(0, TabsVisible);
        this.tabsVisible = TabsVisible;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public void setTabClickListeners(@Nullable java.util.HashMap<com.calvelin.xcamera.ui.camera.picNew.PreviewBottomFuncWidget.Tab, android.view.View.OnClickListener> TabClickListeners) {
        this.tabClickListeners = TabClickListeners;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public void setSettingState(@Nullable androidx.lifecycle.MutableLiveData<com.calvelin.xcamera.ui.setting.SettingStyles.FunViewStyle> SettingState) {
        updateLiveDataRegistration(1, SettingState);
        this.settingState = SettingState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(116);
        super.requestRebind();
    }

    @Override
    public void setSelectedTab(@Nullable androidx.databinding.ObservableField<com.calvelin.xcamera.ui.camera.picNew.PreviewBottomFuncWidget.Tab> SelectedTab) {
        // ObservableField uses updateRegistration instead of the LiveData variant; it notifies
        // through property callbacks and needs no lifecycle owner.
        updateRegistration(2, SelectedTab);
        this.selectedTab = SelectedTab;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setStatusText(@Nullable androidx.lifecycle.LiveData<java.lang.String> StatusText) {
        updateLiveDataRegistration(3, StatusText);
        this.statusText = StatusText;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(121);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given at registration, so these cases must stay in step
        // with the slots 0 to 3 used by the setters.
        switch (localFieldId) {
            case 0:
                return onChangeTabsVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1:
                return onChangeSettingState((androidx.lifecycle.MutableLiveData<com.calvelin.xcamera.ui.setting.SettingStyles.FunViewStyle>) object, fieldId);
            case 2:
                return onChangeSelectedTab((androidx.databinding.ObservableField<com.calvelin.xcamera.ui.camera.picNew.PreviewBottomFuncWidget.Tab>) object, fieldId);
            case 3:
                return onChangeStatusText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTabsVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> TabsVisible, int fieldId) {
        // fieldId 0 is the whole-value change that LiveData and ObservableField report. Returning
        // true makes the base class schedule a rebind; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSettingState(androidx.lifecycle.MutableLiveData<com.calvelin.xcamera.ui.setting.SettingStyles.FunViewStyle> SettingState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSelectedTab(androidx.databinding.ObservableField<com.calvelin.xcamera.ui.camera.picNew.PreviewBottomFuncWidget.Tab> SelectedTab, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeStatusText(androidx.lifecycle.LiveData<java.lang.String> StatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits in one locked step means a change that lands during
            // this pass sets fresh bits and causes another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // localize variables for thread safety
        Consumer<Integer> tabSelectListener = this.tabSelectListener;
        ArrayList<Integer> tabIndices = this.tabIndices;
        androidx.lifecycle.MutableLiveData<Boolean> tabsVisible = this.tabsVisible;
        HashMap<PreviewBottomFuncWidget.Tab, View.OnClickListener> tabClickListeners = this.tabClickListeners;
        androidx.lifecycle.MutableLiveData<com.calvelin.xcamera.ui.setting.SettingStyles.FunViewStyle> settingState = this.settingState;
        ObservableField<PreviewBottomFuncWidget.Tab> selectedTab = this.selectedTab;
        LiveData<String> statusText = this.statusText;
        int selectedTabIndex = 0;
        View.OnClickListener editClickListener;
        boolean tabsVisibleValue;
        int bottomVisibility;
        View.OnClickListener videoClickListener;
        View.OnClickListener puzzleClickListener;
        View.OnClickListener picturePuzzleClickListener;
        View.OnClickListener pictureClickListener;
        // Click wiring depends on the listener map and on tabsVisible. Mask 0xc1 is full refresh,
        // tabClickListeners or tabsVisible.
        if ((dirtyFlags & 0xc1L) != 0L) {
            // A null LiveData or a null value unboxes to false below, so the tabs count as hidden
            // by default.
            Boolean tabsVisibleGetValue = tabsVisible != null ? tabsVisible.getValue() : null;
            if (tabClickListeners != null) {
                // The mapping is VIDEO to hintText, PUZZLE to gradientText, EDIT to tipText,
                // PICTURE_PUZZLE to dateText and PICTURE to timeText. A Tab missing from the map
                // gives that view a null listener.
                videoClickListener = tabClickListeners.get(PreviewBottomFuncWidget.Tab.VIDEO);
                puzzleClickListener = tabClickListeners.get(PreviewBottomFuncWidget.Tab.PUZZLE);
                editClickListener = tabClickListeners.get(PreviewBottomFuncWidget.Tab.EDIT);
                picturePuzzleClickListener = tabClickListeners.get(PreviewBottomFuncWidget.Tab.PICTURE_PUZZLE);
                pictureClickListener = tabClickListeners.get(PreviewBottomFuncWidget.Tab.PICTURE);
            } else {
                pictureClickListener = null;
                editClickListener = null;
                picturePuzzleClickListener = null;
                videoClickListener = null;
                puzzleClickListener = null;
            }
            tabsVisibleValue = ViewDataBinding.safeUnbox(tabsVisibleGetValue);
            if ((dirtyFlags & 0x81L) != 0L) {
                // Records in a high bit which side was chosen; the view updates below test only
                // the low eight bits.
                dirtyFlags |= tabsVisibleValue ? 0x200000L : 0x100000L;
            }
            // INVISIBLE keeps the bar's space in the layout. When only 0x40 is set, the VISIBLE
            // result here is not applied, because setVisibility runs only under 0x81.
            if ((dirtyFlags & 0x81L) != 0L && !tabsVisibleValue) {
                bottomVisibility = View.INVISIBLE;
            } else {
                bottomVisibility = View.VISIBLE;
            }
        } else {
            pictureClickListener = null;
            editClickListener = null;
            picturePuzzleClickListener = null;
            videoClickListener = null;
            puzzleClickListener = null;
            // These defaults never reach a view: every use of them below is guarded by the same
            // 0xc1 mask.
            tabsVisibleValue = false;
            bottomVisibility = View.VISIBLE;
        }
        // Colors depend on both selection and style (0x86). Typefaces and the current item depend
        // only on selection (0x84), and backgrounds only on style (0x82).
        long selectionDirty = dirtyFlags & 0x86L;
        // 1 when the tab is the selected one, else 0
        int videoSelected;
        int editSelected;
        int pictureSelected;
        int picturePuzzleSelected;
        int puzzleSelected;
        int picturePuzzleColor;
        Drawable bottomBackground;
        int videoColor;
        int pictureColor;
        int puzzleColor;
        int editColor;
        Drawable viewBackground;
        if (selectionDirty != 0L) {
            com.calvelin.xcamera.ui.setting.SettingStyles.FunViewStyle style;
            if (settingState != null) {
                style = settingState.getValue();
            } else {
                style = null;
            }
            PreviewBottomFuncWidget.Tab tab;
            if (selectedTab != null) {
                tab = selectedTab.get();
            } else {
                tab = null;
            }
            Integer[] tabColors;
            if (style != null) {
                // Each tab indexes this array with its 0/1 flag, so index 0 holds the unselected
                // color and index 1 the selected one.
                tabColors = style.getIndicatorColors();
            } else {
                tabColors = null;
            }
            if (tab == PreviewBottomFuncWidget.Tab.VIDEO) {
                videoSelected = 1;
            } else {
                videoSelected = 0;
            }
            if (tab == PreviewBottomFuncWidget.Tab.EDIT) {
                editSelected = 1;
            } else {
                editSelected = 0;
            }
            if (tab == PreviewBottomFuncWidget.Tab.PICTURE) {
                pictureSelected = 1;
            } else {
                pictureSelected = 0;
            }
            if (tab == PreviewBottomFuncWidget.Tab.PICTURE_PUZZLE) {
                picturePuzzleSelected = 1;
            } else {
                picturePuzzleSelected = 0;
            }
            if (tab == PreviewBottomFuncWidget.Tab.PUZZLE) {
                puzzleSelected = 1;
            } else {
                puzzleSelected = 0;
            }
            if (selectionDirty != 0L) {
                dirtyFlags |= videoSelected != 0 ? 0x8000L : 0x4000L;
            }
            if ((dirtyFlags & 0x84L) != 0L) {
                dirtyFlags |= videoSelected != 0 ? 0x800000L : 0x400000L;
            }
            if ((dirtyFlags & 0x84L) != 0L) {
                dirtyFlags |= editSelected != 0 ? 0x200L : 0x100L;
            }
            if ((dirtyFlags & 0x86L) != 0L) {
                dirtyFlags |= editSelected != 0 ? 0x20000L : 0x10000L;
            }
            if ((dirtyFlags & 0x84L) != 0L) {
                dirtyFlags |= pictureSelected != 0 ? 0x80000L : 0x40000L;
            }
            if ((dirtyFlags & 0x86L) != 0L) {
                dirtyFlags |= pictureSelected != 0 ? 0x2000000L : 0x1000000L;
            }
            if ((dirtyFlags & 0x84L) != 0L) {
                dirtyFlags |= picturePuzzleSelected != 0 ? 0x800L : 0x400L;
            }
            if ((dirtyFlags & 0x86L) != 0L) {
                dirtyFlags |= picturePuzzleSelected != 0 ? 0x8000000L : 0x4000000L;
            }
            if ((dirtyFlags & 0x86L) != 0L) {
                dirtyFlags |= puzzleSelected != 0 ? 0x2000L : 0x1000L;
            }
            if ((dirtyFlags & 0x84L) != 0L) {
                dirtyFlags |= puzzleSelected != 0 ? 0x20000000L : 0x10000000L;
            }
            Integer videoColorValue;
            Integer editColorValue;
            Integer pictureColorValue;
            Integer picturePuzzleColorValue;
            Integer puzzleColorValue;
            if (tabColors != null) {
                // Example: with PICTURE selected and colors {c0, c1}, pictureColor is c1 and the
                // other four are c0. getFromArray returns null for an index past the end, and
                // safeUnbox turns that into 0. A one-element array therefore gives the selected
                // tab color 0.
                videoColorValue = getFromArray(tabColors, videoSelected);
                editColorValue = getFromArray(tabColors, editSelected);
                pictureColorValue = getFromArray(tabColors, pictureSelected);
                picturePuzzleColorValue = getFromArray(tabColors, picturePuzzleSelected);
                puzzleColorValue = getFromArray(tabColors, puzzleSelected);
            } else {
                puzzleColorValue = null;
                videoColorValue = null;
                editColorValue = null;
                pictureColorValue = null;
                picturePuzzleColorValue = null;
            }
            videoColor = ViewDataBinding.safeUnbox(videoColorValue);
            editColor = ViewDataBinding.safeUnbox(editColorValue);
            pictureColor = ViewDataBinding.safeUnbox(pictureColorValue);
            picturePuzzleColor = ViewDataBinding.safeUnbox(picturePuzzleColorValue);
            puzzleColor = ViewDataBinding.safeUnbox(puzzleColorValue);
            long tabDirty = dirtyFlags & 0x84L;
            // When only the style changed, the real selection flags have already shaped the
            // colors. Zeroing them now has no effect on the views, since typeface and current-item
            // updates run only under 0x84.
            if (tabDirty == 0L) {
                videoSelected = 0;
                editSelected = 0;
                puzzleSelected = 0;
                pictureSelected = 0;
                picturePuzzleSelected = 0;
            }
            // A null settingState or a null style sets both backgrounds to null, clearing the old
            // drawables instead of keeping them.
            if ((dirtyFlags & 0x82L) != 0L && style != null) {
                bottomBackground = style.getBackgroundDrawable();
                viewBackground = style.getIndicatorDrawable();
            } else {
                viewBackground = null;
                bottomBackground = null;
            }
            // With no selected tab, the index stays 0, so the tab layout is moved to item 0.
            if (tabDirty != 0L && tab != null) {
                selectedTabIndex = tab.getTabIndex();
            }
        } else {
            // Defaults for a pass where 0x86 is clear; each value is applied only under a mask
            // that includes one of those bits.
            viewBackground = null;
            bottomBackground = null;
            videoSelected = 0;
            videoColor = 0;
            editColor = 0;
            editSelected = 0;
            pictureColor = 0;
            puzzleColor = 0;
            picturePuzzleColor = 0;
            puzzleSelected = 0;
            pictureSelected = 0;
            picturePuzzleSelected = 0;
        }
        long statusDirty = dirtyFlags & 0x88L;
        // A null statusText, or one holding no value, passes null text and clears gradientText.
        String statusTextValue = statusDirty != 0L && statusText != null ? statusText.getValue() : null;
        if ((dirtyFlags & 0x84L) != 0L) {
            // Each text view receives its own tab's 0/1 selection flag, and the tab layout
            // receives the selected tab's index.
            ViewBindings.setTypefaceStyle(tipText, editSelected);
            ViewBindings.setTypefaceStyle(timeText, pictureSelected);
            ViewBindings.setTypefaceStyle(dateText, picturePuzzleSelected);
            ViewBindings.setTypefaceStyle(gradientText, puzzleSelected);
            ViewBindings.setCurrentItem(tabLayout, Integer.valueOf(selectedTabIndex));
            ViewBindings.setTypefaceStyle(hintText, videoSelected);
        }
        if ((dirtyFlags & 0x86L) != 0L) {
            // Colors are reapplied whenever either the selection or the style changes, since both
            // decide which array entry each view gets.
            ViewBindings.setTextColorById(tipText, editColor);
            ViewBindings.setTextColorById(timeText, pictureColor);
            ViewBindings.setTextColorById(dateText, picturePuzzleColor);
            ViewBindings.setTextColorById(gradientText, puzzleColor);
            ViewBindings.setTextColorById(hintText, videoColor);
        }
        if ((0xc1L & dirtyFlags) != 0L) {
            // tabsVisibleValue is passed as the clickable argument, so while the tabs are hidden
            // each view keeps its listener but is not clickable.
            ViewBindingAdapter.setOnClick(tipText, editClickListener, tabsVisibleValue);
            ViewBindingAdapter.setOnClick(timeText, pictureClickListener, tabsVisibleValue);
            ViewBindingAdapter.setOnClick(dateText, picturePuzzleClickListener, tabsVisibleValue);
            ViewBindingAdapter.setOnClick(gradientText, puzzleClickListener, tabsVisibleValue);
            ViewBindingAdapter.setOnClick(hintText, videoClickListener, tabsVisibleValue);
        }
        if ((dirtyFlags & 0x82L) != 0L) {
            // mboundView7 gets the indicator drawable and bottomLayout gets the background
            // drawable.
            ViewBindingAdapter.setBackground(mboundView7, viewBackground);
            ViewBindingAdapter.setBackground(bottomLayout, bottomBackground);
        }
        if (statusDirty != 0L) {
            // gradientText shows the status text; it is also the PUZZLE view that receives click,
            // color and typeface bindings above.
            TextViewBindingAdapter.setText(gradientText, statusTextValue);
        }
        if ((dirtyFlags & 0x81L) != 0L) {
            bottomLayout.setVisibility(bottomVisibility);
        }
        if ((0x90L & dirtyFlags) != 0L) {
            // Mask 0x90 covers a new select listener or a full refresh.
            ViewBindings.setOnViewSelectListener(tabLayout, tabSelectListener);
        }
        if ((dirtyFlags & 0xa0L) != 0L) {
            // tabIndices is handed over unchanged, and it may be null if never set.
            ViewBindings.setTabs(tabLayout, tabIndices);
        }
    }
}
