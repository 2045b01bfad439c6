/*
 * Connects a card layout for editing a baby watermark to a BabyInfoEditViewModel and a
 * BabyWatermarkEditListener. The view model supplies five CustomInfo entries: diary, height,
 * place, weight and planet. Each entry gives an ObservableBoolean switcher and an
 * ObservableField<String> content, and each of those ten observables owns one local slot and one
 * dirty bit, so a change marks just its bit and the next executeBindings pass recomputes and
 * pushes only the affected text or switch. Clicks flow the other way: fourteen ViewClickListener
 * instances, attached once, report a source id to onViewClick, which forwards to the listener with
 * the matching CustomInfo. The dirty flag word is shared by the setters, the observable callbacks
 * and the binding pass, and it is only read or written under the instance lock.
 */
package com.calvelin.xcamera.binding;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.watermark.babywmedit.BabyInfoEditViewModel;
import com.calvelin.xcamera.ui.watermark.babywmedit.BabyWatermarkEditListener;

/**
 * Implements ViewClickCallback so the ViewClickListener instances built in the constructor can
 * report clicks back to onViewClick.
 */
public class BabyWatermarkEditBindingImpl extends WatermarkBabyEditBinding implements ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        INCLUDES = null;
        // Maps view ids to their index in the bindings array that mapBindings fills; for example
        // the view with id babyWatermarkName is stored at index 21 and passed to the superclass as
        // its second view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131365588, 20);
        sViewsWithIds.put(R.id.babyWatermarkName, 21);
        sViewsWithIds.put(2131365587, 22);
        sViewsWithIds.put(R.id.babyWatermarkBirthday, 23);
        sViewsWithIds.put(R.id.birthdayText, 24);
        sViewsWithIds.put(R.id.titleNote, 25);
        sViewsWithIds.put(R.id.heightTitle, 26);
        sViewsWithIds.put(R.id.weightTitle, 27);
        sViewsWithIds.put(R.id.zodiacTitle, 28);
        sViewsWithIds.put(R.id.locTitle, 29);
    }

    /**
     * Each of the fourteen listeners is created once in the constructor with a fixed source id
     * equal to its suffix, and it stays attached to one view for the life of the binding.
     */
    @Nullable
    private final View.OnClickListener mOnClickListener7;
    @Nullable
    private final View.OnClickListener mOnClickListener2;
    @Nullable
    private final View.OnClickListener mOnClickListener14;
    @Nullable
    private final View.OnClickListener mOnClickListener10;
    @Nullable
    private final View.OnClickListener mOnClickListener4;
    @Nullable
    private final View.OnClickListener mOnClickListener3;
    @Nullable
    private final View.OnClickListener mOnClickListener11;
    @Nullable
    private final View.OnClickListener mOnClickListener5;
    @Nullable
    private final View.OnClickListener mOnClickListener12;
    @Nullable
    private final View.OnClickListener mOnClickListener8;
    @Nullable
    private final View.OnClickListener mOnClickListener6;
    @Nullable
    private final View.OnClickListener mOnClickListener13;
    @Nullable
    private final View.OnClickListener mOnClickListener1;
    @Nullable
    private final View.OnClickListener mOnClickListener9;
    /**
     * Root view taken from bindings[0]; index 0 is not among the views handed to the superclass
     * constructor, so it is held here.
     */
    private final CardView cardRoot;
    /**
     * Pending-change bits: 1 to 512 for the ten observables (slot n sets bit 1<<n), 1024 for the
     * listener, 2048 for the view model and 4096 for a full rebind. Starts at -1, every bit set,
     * until the constructor's invalidateAll replaces it with 4096.
     */
    private long mDirtyFlags = -1L;

    public BabyWatermarkEditBindingImpl(@NonNull DataBindingComponent component, @NonNull View view) {
        // Allocates 30 slots, indices 0 to 29, which covers the highest index the private
        // constructor reads.
        this(component, view, mapBindings(component, view, 30, INCLUDES, sViewsWithIds));
    }

    private BabyWatermarkEditBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // The 10 is the number of observable slots the base class tracks; slots 0 to 9 are the
        // ones onFieldChange switches on and executeBindings registers through updateRegistration.
        super(component, view, 10, (AppCompatTextView) bindings[23], (AppCompatTextView) bindings[21], (AppCompatTextView) bindings[24], (SwitchCompat) bindings[5], (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[19], (TextView) bindings[6], (RelativeLayout) bindings[7], (TextView) bindings[9], (SwitchCompat) bindings[8], (TextView) bindings[26], (RelativeLayout) bindings[16], (TextView) bindings[18], (SwitchCompat) bindings[17], (TextView) bindings[29], (RelativeLayout) bindings[3], (RelativeLayout) bindings[4], (AppCompatEditText) bindings[22], (RelativeLayout) bindings[20], (TextView) bindings[25], (AppCompatImageView) bindings[2], (RelativeLayout) bindings[10], (TextView) bindings[12], (SwitchCompat) bindings[11], (TextView) bindings[27], (RelativeLayout) bindings[13], (TextView) bindings[15], (SwitchCompat) bindings[14], (TextView) bindings[28]);
        // Clears the layout tags that mapBindings used to locate the bound views.
        this.firstSwitch.setTag(null);
        this.firstIcon.setTag(null);
        this.firstLabelTv.setTag(null);
        this.firstValueTv.setTag(null);
        this.firstRow.setTag(null);
        this.secondValueTv.setTag(null);
        this.secondSwitch.setTag(null);
        this.secondRow.setTag(null);
        this.thirdValueTv.setTag(null);
        this.thirdSwitch.setTag(null);
        this.fourthRow.setTag(null);
        this.cardRoot = (CardView) bindings[0];
        this.cardRoot.setTag(null);
        this.fifthRow.setTag(null);
        this.sixthIcon.setTag(null);
        this.seventhRow.setTag(null);
        this.seventhValueTv.setTag(null);
        this.seventhSwitch.setTag(null);
        this.eighthRow.setTag(null);
        this.eighthLabelTv.setTag(null);
        this.eighthSwitch.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(view);
        // The second argument is the sourceId that onViewClick receives; the numbering follows the
        // case labels there, not the order of these fields.
        this.mOnClickListener7 = new ViewClickListener(this, 7);
        this.mOnClickListener2 = new ViewClickListener(this, 2);
        this.mOnClickListener14 = new ViewClickListener(this, 14);
        this.mOnClickListener10 = new ViewClickListener(this, 10);
        this.mOnClickListener4 = new ViewClickListener(this, 4);
        this.mOnClickListener3 = new ViewClickListener(this, 3);
        this.mOnClickListener11 = new ViewClickListener(this, 11);
        this.mOnClickListener5 = new ViewClickListener(this, 5);
        this.mOnClickListener12 = new ViewClickListener(this, 12);
        this.mOnClickListener8 = new ViewClickListener(this, 8);
        this.mOnClickListener6 = new ViewClickListener(this, 6);
        this.mOnClickListener13 = new ViewClickListener(this, 13);
        this.mOnClickListener1 = new ViewClickListener(this, 1);
        this.mOnClickListener9 = new ViewClickListener(this, 9);
        // Requests the first full pass; until it runs, no text, switch state or click listener is
        // set on any view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough because bit 4096 is part of every mask tested
            // in executeBindings, so all ten values and the click listeners are refreshed whatever
            // other bits were pending.
            this.mDirtyFlags = 4096L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including the listener bit 1024 on its own, even though a pass
            // caused only by that bit changes no view.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 117 selects the listener and 153 the view model, the same ids the two setters pass to
        // notifyPropertyChanged; any other id returns false to signal that the variable does not
        // belong to this layout.
        if (117 == variableId) {
            setBabyWmEditListener((BabyWatermarkEditListener) variable);
        } else if (153 != variableId) {
            return false;
        } else {
            setViewModel((BabyInfoEditViewModel) variable);
        }
        return true;
    }

    @Override
    public void setBabyWmEditListener(@Nullable BabyWatermarkEditListener BabyWmEditListener) {
        this.mBabyWmEditListener = BabyWmEditListener;
        // The listener bit is not tested in executeBindings. Click handling reads
        // mBabyWmEditListener when the click happens, so a new listener takes effect without
        // re-rendering.
        synchronized (this) {
            this.mDirtyFlags |= 1024;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    /**
     * Bit 2048 is in every group mask in executeBindings, so a new view model makes the next pass
     * fetch all five CustomInfo entries again and move every observable registration to the new
     * objects; with null, every text becomes null and every switch false.
     */
    public void setViewModel(@Nullable BabyInfoEditViewModel ViewModel) {
        this.mBabyWmEditViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2048;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 place
        // switcher, 1 diary text, 2 planet text, 3 diary switcher, 4 place text, 5 weight
        // switcher, 6 planet switcher, 7 height switcher, 8 weight text, 9 height text. Returning
        // true lets the base class schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onSwitcherOneChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onContentOneChanged((ObservableField) object, fieldId);
            case 2:
                return onContentTwoChanged((ObservableField) object, fieldId);
            case 3:
                return onSwitcherTwoChanged((ObservableBoolean) object, fieldId);
            case 4:
                return onContentThreeChanged((ObservableField) object, fieldId);
            case 5:
                return onSwitcherThreeChanged((ObservableBoolean) object, fieldId);
            case 6:
                return onSwitcherFourChanged((ObservableBoolean) object, fieldId);
            case 7:
                return onSwitcherFiveChanged((ObservableBoolean) object, fieldId);
            case 8:
                return onContentFourChanged((ObservableField) object, fieldId);
            case 9:
                return onContentFiveChanged((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * ObservableBoolean and ObservableField notify with fieldId 0 when set, so only that id marks
     * the place switcher's bit 1; any other id returns false and causes no rebind.
     */
    private boolean onSwitcherOneChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 1, the diary text: bit 2, tested by the masks 6146 and 6154.
     */
    private boolean onContentOneChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Slot 2, the planet text: bit 4, tested by the masks 6148 and 6212.
     */
    private boolean onContentTwoChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Slot 3, the diary switcher: bit 8, tested by the masks 6152 and 6154.
     */
    private boolean onSwitcherTwoChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Slot 4, the place text: bit 16, tested by the masks 6160 and 6161.
     */
    private boolean onContentThreeChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Slot 5, the weight switcher: bit 32, tested by the masks 6176 and 6432.
     */
    private boolean onSwitcherThreeChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Slot 6, the planet switcher: bit 64, tested by the masks 6208 and 6212.
     */
    private boolean onSwitcherFourChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    /**
     * Slot 7, the height switcher: bit 128, tested by the masks 6272 and 6784.
     */
    private boolean onSwitcherFiveChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    /**
     * Slot 8, the weight text: bit 256, tested by the masks 6400 and 6432.
     */
    private boolean onContentFourChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    /**
     * Slot 9, the height text: bit 512, tested by the masks 6656 and 6784.
     */
    private boolean onContentFiveChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 512;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the bits in one locked step, so a change that arrives during the pass
        // sets fresh bits and is handled by the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BabyWatermarkEditListener listener = this.mBabyWmEditListener;
        // Read once outside the lock; a setter that runs during the pass only affects the next
        // pass, through the bits it sets.
        BabyInfoEditViewModel viewModel = this.mBabyWmEditViewModel;
        boolean weightSwitcherChecked;
        boolean placeSwitcherChecked;
        boolean heightSwitcherChecked;
        String strHeightContent;
        String strPlanetContent;
        boolean planetSwitcherChecked;
        String strWeightContent;
        String strPlaceContent;
        String strDiaryContent;
        boolean diarySwitcherChecked;
        // 7167 is every bit except the listener bit 1024, so a pass caused only by
        // setBabyWmEditListener skips all lookups.
        if ((dirtyFlags & 7167) != 0) {
            // Weight group: 6432 = 4096 + 2048 + 256 + 32, that is a full rebind, a new view
            // model, the weight text or the weight switcher. The other four groups follow the same
            // pattern with their own two bits.
            if ((dirtyFlags & 6432) != 0) {
                CustomInfo weightInfo;
                if (viewModel != null) {
                    weightInfo = viewModel.getWeightInfo();
                } else {
                    weightInfo = null;
                }
                if ((dirtyFlags & 6176) != 0) {
                    ObservableBoolean switcherState;
                    if (weightInfo != null) {
                        switcherState = weightInfo.getSwitcherState();
                    } else {
                        switcherState = null;
                    }
                    // Registering slot 5 on the current switcher replaces any earlier registration
                    // for that slot, so later set calls on this ObservableBoolean reach
                    // onFieldChange as slot 5; a null switcher leaves the slot unregistered.
                    updateRegistration(5, switcherState);
                    if (switcherState != null) {
                        weightSwitcherChecked = switcherState.get();
                    } else {
                        weightSwitcherChecked = false;
                    }
                } else {
                    // A default computed when a sub-mask misses is never written to a view,
                    // because each setter at the end of the method tests the same sub-mask.
                    weightSwitcherChecked = false;
                }
                if ((dirtyFlags & 6400) != 0) {
                    ObservableField<String> content;
                    if (weightInfo != null) {
                        content = weightInfo.getContent();
                    } else {
                        content = null;
                    }
                    updateRegistration(8, content);
                    if (content != null) {
                        strWeightContent = content.get();
                    } else {
                        strWeightContent = null;
                    }
                } else {
                    strWeightContent = null;
                }
            } else {
                strWeightContent = null;
                weightSwitcherChecked = false;
            }
            // Trace for the place group: if only the place text changed, dirtyFlags is 16. 16 &
            // 6161 is nonzero, so placeInfo is fetched. 16 & 6145 is zero, so the switch is
            // skipped. 16 & 6160 is nonzero, so slot 4 is re-registered and the text read, and
            // only thirdValueTv is updated below.
            if ((dirtyFlags & 6161) != 0) {
                CustomInfo placeInfo;
                if (viewModel != null) {
                    placeInfo = viewModel.getPlaceInfo();
                } else {
                    placeInfo = null;
                }
                if ((dirtyFlags & 6145) != 0) {
                    ObservableBoolean switcherState;
                    if (placeInfo != null) {
                        switcherState = placeInfo.getSwitcherState();
                    } else {
                        switcherState = null;
                    }
                    updateRegistration(0, switcherState);
                    if (switcherState != null) {
                        placeSwitcherChecked = switcherState.get();
                    } else {
                        placeSwitcherChecked = false;
                    }
                } else {
                    placeSwitcherChecked = false;
                }
                if ((dirtyFlags & 6160) != 0) {
                    ObservableField<String> content;
                    if (placeInfo != null) {
                        content = placeInfo.getContent();
                    } else {
                        content = null;
                    }
                    updateRegistration(4, content);
                    if (content != null) {
                        strPlaceContent = content.get();
                    } else {
                        strPlaceContent = null;
                    }
                } else {
                    strPlaceContent = null;
                }
            } else {
                strPlaceContent = null;
                placeSwitcherChecked = false;
            }
            // Diary group: bits 2 (text) and 8 (switcher), feeding firstValueTv and firstSwitch.
            if ((dirtyFlags & 6154) != 0) {
                CustomInfo diaryInfo;
                if (viewModel != null) {
                    diaryInfo = viewModel.getDiaryInfo();
                } else {
                    diaryInfo = null;
                }
                if ((dirtyFlags & 6146) != 0) {
                    ObservableField<String> content;
                    if (diaryInfo != null) {
                        content = diaryInfo.getContent();
                    } else {
                        content = null;
                    }
                    updateRegistration(1, content);
                    if (content != null) {
                        strDiaryContent = content.get();
                    } else {
                        strDiaryContent = null;
                    }
                } else {
                    strDiaryContent = null;
                }
                if ((dirtyFlags & 6152) != 0) {
                    ObservableBoolean switcherState;
                    if (diaryInfo != null) {
                        switcherState = diaryInfo.getSwitcherState();
                    } else {
                        switcherState = null;
                    }
                    updateRegistration(3, switcherState);
                    if (switcherState != null) {
                        diarySwitcherChecked = switcherState.get();
                    } else {
                        diarySwitcherChecked = false;
                    }
                } else {
                    diarySwitcherChecked = false;
                }
            } else {
                strDiaryContent = null;
                diarySwitcherChecked = false;
            }
            // Height group: 6784 = 6144 + 512 + 128, the text and switcher bits, feeding
            // secondValueTv and secondSwitch.
            if ((dirtyFlags & 6784) != 0) {
                CustomInfo heightInfo;
                if (viewModel != null) {
                    heightInfo = viewModel.getHeightInfo();
                } else {
                    heightInfo = null;
                }
                if ((dirtyFlags & 6272) != 0) {
                    ObservableBoolean switcherState;
                    if (heightInfo != null) {
                        switcherState = heightInfo.getSwitcherState();
                    } else {
                        switcherState = null;
                    }
                    updateRegistration(7, switcherState);
                    if (switcherState != null) {
                        heightSwitcherChecked = switcherState.get();
                    } else {
                        heightSwitcherChecked = false;
                    }
                } else {
                    heightSwitcherChecked = false;
                }
                if ((dirtyFlags & 6656) != 0) {
                    ObservableField<String> content;
                    if (heightInfo != null) {
                        content = heightInfo.getContent();
                    } else {
                        content = null;
                    }
                    updateRegistration(9, content);
                    if (content != null) {
                        strHeightContent = content.get();
                    } else {
                        strHeightContent = null;
                    }
                } else {
                    strHeightContent = null;
                }
            } else {
                strHeightContent = null;
                heightSwitcherChecked = false;
            }
            // Planet group: bits 4 (text) and 64 (switcher), feeding eighthLabelTv and
            // eighthSwitch.
            if ((dirtyFlags & 6212) != 0) {
                CustomInfo planetInfo;
                if (viewModel != null) {
                    planetInfo = viewModel.getPlanetInfo();
                } else {
                    planetInfo = null;
                }
                if ((dirtyFlags & 6148) != 0) {
                    ObservableField<String> content;
                    if (planetInfo != null) {
                        content = planetInfo.getContent();
                    } else {
                        content = null;
                    }
                    updateRegistration(2, content);
                    if (content != null) {
                        strPlanetContent = content.get();
                    } else {
                        strPlanetContent = null;
                    }
                } else {
                    strPlanetContent = null;
                }
                if ((dirtyFlags & 6208) != 0) {
                    ObservableBoolean switcherState;
                    if (planetInfo != null) {
                        switcherState = planetInfo.getSwitcherState();
                    } else {
                        switcherState = null;
                    }
                    updateRegistration(6, switcherState);
                    if (switcherState != null) {
                        planetSwitcherChecked = switcherState.get();
                    } else {
                        planetSwitcherChecked = false;
                    }
                } else {
                    planetSwitcherChecked = false;
                }
            } else {
                planetSwitcherChecked = false;
                strPlanetContent = null;
            }
        } else {
            planetSwitcherChecked = false;
            strPlaceContent = null;
            weightSwitcherChecked = false;
            diarySwitcherChecked = false;
            strDiaryContent = null;
            placeSwitcherChecked = false;
            strWeightContent = null;
            strHeightContent = null;
            heightSwitcherChecked = false;
            strPlanetContent = null;
        }
        // Values go to fixed views: diary to the first pair, height to the second, place to the
        // third, weight to the seventh and planet to eighthLabelTv and eighthSwitch.
        if ((dirtyFlags & 6152) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setChecked(this.firstSwitch, diarySwitcherChecked);
        }
        // Only invalidateAll sets 4096, so the fourteen final listeners are attached on the first
        // pass and again only after another invalidateAll.
        if ((dirtyFlags & 4096) != 0) {
            // Source ids by view: firstIcon 1 cancel, sixthIcon 2 clear name, fourthRow 3
            // birthday, fifthRow 4 and firstSwitch 5 diary, firstRow 6 and secondSwitch 7 height,
            // seventhRow 8 and seventhSwitch 9 weight, eighthRow 10 and eighthSwitch 11 planet,
            // secondRow 12 and thirdSwitch 13 place, firstLabelTv 14 save.
            this.firstSwitch.setOnClickListener(this.mOnClickListener5);
            this.firstIcon.setOnClickListener(this.mOnClickListener1);
            this.firstLabelTv.setOnClickListener(this.mOnClickListener14);
            this.firstRow.setOnClickListener(this.mOnClickListener6);
            this.secondSwitch.setOnClickListener(this.mOnClickListener7);
            this.secondRow.setOnClickListener(this.mOnClickListener12);
            this.thirdSwitch.setOnClickListener(this.mOnClickListener13);
            this.fourthRow.setOnClickListener(this.mOnClickListener3);
            this.fifthRow.setOnClickListener(this.mOnClickListener4);
            this.sixthIcon.setOnClickListener(this.mOnClickListener2);
            this.seventhRow.setOnClickListener(this.mOnClickListener8);
            this.seventhSwitch.setOnClickListener(this.mOnClickListener9);
            this.eighthRow.setOnClickListener(this.mOnClickListener10);
            this.eighthSwitch.setOnClickListener(this.mOnClickListener11);
        }
        if ((dirtyFlags & 6146) != 0) {
            // setText returns early when the text is unchanged, and it treats a null string as
            // equal to empty text, so a repeated pass does not reset the view.
            TextViewBindingAdapter.setText(this.firstValueTv, strDiaryContent);
        }
        if ((dirtyFlags & 6656) != 0) {
            TextViewBindingAdapter.setText(this.secondValueTv, strHeightContent);
        }
        if ((dirtyFlags & 6272) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setChecked(this.secondSwitch, heightSwitcherChecked);
        }
        if ((dirtyFlags & 6160) != 0) {
            TextViewBindingAdapter.setText(this.thirdValueTv, strPlaceContent);
        }
        if ((dirtyFlags & 6145) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setChecked(this.thirdSwitch, placeSwitcherChecked);
        }
        if ((dirtyFlags & 6400) != 0) {
            TextViewBindingAdapter.setText(this.seventhValueTv, strWeightContent);
        }
        if ((dirtyFlags & 6176) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setChecked(this.seventhSwitch, weightSwitcherChecked);
        }
        if ((dirtyFlags & 6148) != 0) {
            TextViewBindingAdapter.setText(this.eighthLabelTv, strPlanetContent);
        }
        if ((dirtyFlags & 6208) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setChecked(this.eighthSwitch, planetSwitcherChecked);
        }
    }

    /**
     * Every case reads the listener and view model at click time, so the latest values are used. A
     * null listener turns any click into a no-op, and cases 4 to 13 also do nothing while the view
     * model is null. Even ids 4 to 12 call onCustomInfoChanged with the entry, and odd ids 5 to 13
     * call onCustomInfoClick with the clicked view and the entry.
     */
    @Override
    public final void onViewClick(int sourceId, View view) {
        boolean handled = true;
        boolean babyInfoNotNull = false;
        switch (sourceId) {
            case 1: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                if (listener == null) {
                    handled = false;
                }
                if (handled) {
                    listener.onCancel();
                    return;
                }
                return;
            }
            case 2: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                if (listener == null) {
                    handled = false;
                }
                if (handled) {
                    listener.onClearName();
                    return;
                }
                return;
            }
            case 3: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                if (listener == null) {
                    handled = false;
                }
                if (handled) {
                    listener.onPickBirthday();
                    return;
                }
                return;
            }
            case 4: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                BabyInfoEditViewModel viewModel = this.mBabyWmEditViewModel;
                boolean listenerNotNull = listener != null;
                if (viewModel != null) {
                    babyInfoNotNull = true;
                }
                if (listenerNotNull && babyInfoNotNull) {
                    listener.onCustomInfoChanged(viewModel.getDiaryInfo());
                    return;
                }
                return;
            }
            case 5: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                BabyInfoEditViewModel viewModel = this.mBabyWmEditViewModel;
                boolean listenerNotNull = listener != null;
                if (viewModel != null) {
                    babyInfoNotNull = true;
                }
                if (listenerNotNull && babyInfoNotNull) {
                    listener.onCustomInfoClick(view, viewModel.getDiaryInfo());
                    return;
                }
                return;
            }
            case 6: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                BabyInfoEditViewModel viewModel = this.mBabyWmEditViewModel;
                boolean listenerNotNull = listener != null;
                if (viewModel != null) {
                    babyInfoNotNull = true;
                }
                if (listenerNotNull && babyInfoNotNull) {
                    listener.onCustomInfoChanged(viewModel.getHeightInfo());
                    return;
                }
                return;
            }
            case 7: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                BabyInfoEditViewModel viewModel = this.mBabyWmEditViewModel;
                boolean listenerNotNull = listener != null;
                if (viewModel != null) {
                    babyInfoNotNull = true;
                }
                if (listenerNotNull && babyInfoNotNull) {
                    listener.onCustomInfoClick(view, viewModel.getHeightInfo());
                    return;
                }
                return;
            }
            case 8: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                BabyInfoEditViewModel viewModel = this.mBabyWmEditViewModel;
                boolean listenerNotNull = listener != null;
                if (viewModel != null) {
                    babyInfoNotNull = true;
                }
                if (listenerNotNull && babyInfoNotNull) {
                    listener.onCustomInfoChanged(viewModel.getWeightInfo());
                    return;
                }
                return;
            }
            case 9: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                BabyInfoEditViewModel viewModel = this.mBabyWmEditViewModel;
                boolean listenerNotNull = listener != null;
                if (viewModel != null) {
                    babyInfoNotNull = true;
                }
                if (listenerNotNull && babyInfoNotNull) {
                    listener.onCustomInfoClick(view, viewModel.getWeightInfo());
                    return;
                }
                return;
            }
            case 10: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                BabyInfoEditViewModel viewModel = this.mBabyWmEditViewModel;
                boolean listenerNotNull = listener != null;
                if (viewModel != null) {
                    babyInfoNotNull = true;
                }
                if (listenerNotNull && babyInfoNotNull) {
                    listener.onCustomInfoChanged(viewModel.getPlanetInfo());
                    return;
                }
                return;
            }
            case 11: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                BabyInfoEditViewModel viewModel = this.mBabyWmEditViewModel;
                boolean listenerNotNull = listener != null;
                if (viewModel != null) {
                    babyInfoNotNull = true;
                }
                if (listenerNotNull && babyInfoNotNull) {
                    listener.onCustomInfoClick(view, viewModel.getPlanetInfo());
                    return;
                }
                return;
            }
            case 12: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                BabyInfoEditViewModel viewModel = this.mBabyWmEditViewModel;
                boolean listenerNotNull = listener != null;
                if (viewModel != null) {
                    babyInfoNotNull = true;
                }
                if (listenerNotNull && babyInfoNotNull) {
                    listener.onCustomInfoChanged(viewModel.getPlaceInfo());
                    return;
                }
                return;
            }
            case 13: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                BabyInfoEditViewModel viewModel = this.mBabyWmEditViewModel;
                boolean listenerNotNull = listener != null;
                if (viewModel != null) {
                    babyInfoNotNull = true;
                }
                if (listenerNotNull && babyInfoNotNull) {
                    listener.onCustomInfoClick(view, viewModel.getPlaceInfo());
                    return;
                }
                return;
            }
            case 14: {
                BabyWatermarkEditListener listener = this.mBabyWmEditListener;
                if (listener == null) {
                    handled = false;
                }
                if (handled) {
                    listener.onSave();
                    return;
                }
                return;
            }
            // Ids outside 1 to 14 are ignored.
            default:
                return;
        }
    }
}
