/*
 * Binds a check-in watermark layout to a CheckInViewModel through Android data binding. Setting
 * the view model, or a change in any of its eight observed LiveData values, ORs a bit into
 * dirtyFlags and schedules a rebind. executeBindings then snapshots and clears those bits,
 * re-reads only the LiveData whose bits are set, re-registers their observers, and pushes text or
 * visibility into the matching views. The view-model bit 0x100 and the invalidate-all bit 0x200
 * sit in every mask, so either one refreshes every view. View references come from one mapBindings
 * pass in the constructor, which ends by invalidating everything so the first frame is bound.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.watermark.widgetNew.checkin.CheckInViewModel;
import com.calvelin.xcamera.base.binding.ViewBindings2;

public class CheckInWatermarkBinding extends CheckInBinding {

    /**
     * There are no included layouts, so mapBindings walks only this layout's own views.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps the ids of views that carry no binding expression to their slot in the mapBindings
     * array; the tagged views fill slots 0 to 6.
     */
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
    private final LinearLayout rootLayout;
    private final AppCompatTextView headerText;
    private final AppCompatTextView noteText;

    // pending rebind bits, set by variable and LiveData changes
    private long dirtyFlags = -1L;

    static {
        // Slots 7 to 10 are found by id; the private constructor casts them and passes them,
        // together with tagged slots, to the superclass.
        viewIdMap.put(R.id.topLayout, 7);
        viewIdMap.put(R.id.checkInIcon, 8);
        viewIdMap.put(R.id.middleLayout, 9);
        viewIdMap.put(R.id.blockImg, 10);
    }

    public CheckInWatermarkBinding(DataBindingComponent component, View view) {
        // 11 is the slot count, one more than the highest index, 10, used below.
        this(component, view, mapBindings(component, view, 11, includedLayouts, viewIdMap));
    }

    private CheckInWatermarkBinding(DataBindingComponent component, View view, Object[] os) {
        // 8 is the number of local LiveData slots, matching cases 0 to 7 in onFieldChange; array
        // entries are passed in the superclass's parameter order, not in index order.
        super(component, view, 8, (AppCompatImageView) os[10], (AppCompatImageView) os[8], (AppCompatTextView) os[3], (AppCompatTextView) os[2], (RelativeLayout) os[9], (AppCompatTextView) os[4], (AppCompatTextView) os[5], (RelativeLayout) os[7]);
        // Tags were needed only by mapBindings to find views, so each bound view's tag is cleared;
        // setRootTag then records this binding on the root view.
        titleText.setTag(null);
        subtitleText.setTag(null);
        rootLayout = ((LinearLayout) os[0]);
        rootLayout.setTag(null);
        headerText = ((AppCompatTextView) os[1]);
        headerText.setTag(null);
        noteText = ((AppCompatTextView) os[6]);
        noteText.setTag(null);
        timeText.setTag(null);
        addressText.setTag(null);
        setRootTag(view);
        // Replaces the initial -1 flags with the invalidate-all bit and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 512 is 0x200, which appears in every mask in executeBindings, so the next pass
            // re-reads every LiveData and updates every view.
            dirtyFlags = 512L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left set means executeBindings has not yet consumed a change.
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 156 is the generated id for the mCheckInViewModel variable. Any other id is left unset
        // and returns false.
        if (156 == variableId) {
            setCheckInViewModel(((CheckInViewModel) variable));
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the view model in the inherited field and sets 0x100. Every per-view mask includes
     * 0x100, so after a swap the next pass re-registers all eight LiveData slots against the new
     * model. notifyPropertyChanged(156) tells property listeners which variable changed.
     */
    public void setCheckInViewModel(CheckInViewModel mCheckInViewModel) {
        this.mCheckInViewModel = mCheckInViewModel;
        synchronized (this) {
            dirtyFlags |= 256L;
        }
        notifyPropertyChanged(156);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot number given to updateLiveDataRegistration in executeBindings, so
     * slot n maps to bit 1<<n; for example, slot 3, the default check-in text, sets 0x8.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onTitleChanged(((MutableLiveData<String>) object), fieldId);
            case 1:
                return onFlagChanged(((MutableLiveData<Boolean>) object), fieldId);
            case 2:
                return onSubtitleChanged(((MutableLiveData<String>) object), fieldId);
            case 3:
                return onNoteChanged(((MutableLiveData<String>) object), fieldId);
            case 4:
                return onLocationChanged(((MutableLiveData<String>) object), fieldId);
            case 5:
                return onDateChanged(((MutableLiveData<String>) object), fieldId);
            case 6:
                return onNameChanged(((MutableLiveData<String>) object), fieldId);
            case 7:
                return onVisibleChanged(((MutableLiveData<Boolean>) object), fieldId);
        }
        return false;
    }

    private boolean onTitleChanged(MutableLiveData<String> liveData, int fieldId) {
        // fieldId 0 signals that the whole LiveData value changed; any other id is ignored and
        // returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onFlagChanged(MutableLiveData<Boolean> flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onSubtitleChanged(MutableLiveData<String> subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onNoteChanged(MutableLiveData<String> note, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onLocationChanged(MutableLiveData<String> location, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onDateChanged(MutableLiveData<String> date, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }


    private boolean onNameChanged(MutableLiveData<String> name, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onVisibleChanged(MutableLiveData<Boolean> visible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }


    /**
     * Runs in the binding pass after requestRebind. Worked case: only the default check-in text
     * changed, so the flags are 0x8. The 0x308 tests match, and every other test misses because
     * 0x100 and 0x200 are clear, so only noteText is rewritten.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock, so a change that arrives during the pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String title = null;
        Boolean tipObserve = null;
        String tipObserve1 = null;
        int noteObserveVisibility = View.VISIBLE;
        String noteObserve1 = null;
        String location = null;
        int observeVisibilityValue = View.VISIBLE;
        String date = null;
        String name = null;
        Boolean visible = null;
        CheckInViewModel mCheckInViewModel = this.mCheckInViewModel;
        // 0x3ff covers the eight slot bits plus the view-model bit and the invalidate-all bit.
        if ((0x3ffL & dirtyFlags) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {
                // A null view model yields a null LiveData and a null value, so the target view
                // below receives null text.
                MutableLiveData<String> title2 = mCheckInViewModel != null ? mCheckInViewModel.getHmTextFromServer() : null;
                // Registers slot 0 on the LiveData currently returned, so a later change to its
                // value reaches onFieldChange case 0.
                updateLiveDataRegistration(0, title2);
                title = title2 != null ? title2.getValue() : null;
            }
            if ((dirtyFlags & 0x302L) != 0) {
                MutableLiveData<Boolean> tipObserve2 = mCheckInViewModel != null ? mCheckInViewModel.getHasLatLng() : null;
                updateLiveDataRegistration(1, tipObserve2);
                tipObserve = tipObserve2 != null ? tipObserve2.getValue() : null;
                // safeUnbox turns a null Boolean into false, so a missing or unset hasLatLng value
                // hides titleText.
                boolean tipObserveBoolean = safeUnbox(tipObserve);
                if ((dirtyFlags & 0x302L) != 0) {
                    dirtyFlags |= tipObserveBoolean ? 0x800L : 0x400L;
                }
                // True gives VISIBLE and false gives GONE. This drives titleText's visibility at
                // the 0x302 test below, while titleText's text comes from getCheckInLatLngStr in
                // slot 6.
                noteObserveVisibility = tipObserveBoolean ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x304L) != 0) {
                MutableLiveData<String> tipObserve3 = mCheckInViewModel != null ? mCheckInViewModel.getCheckInTipStr() : null;
                updateLiveDataRegistration(2, tipObserve3);
                tipObserve1 = tipObserve3 != null ? tipObserve3.getValue() : null;
            }
            if ((dirtyFlags & 0x308L) != 0) {
                MutableLiveData<String> noteObserve = mCheckInViewModel != null ? mCheckInViewModel.getDefaultCheckInText() : null;
                updateLiveDataRegistration(3, noteObserve);
                noteObserve1 = noteObserve != null ? noteObserve.getValue() : null;
            }
            if ((dirtyFlags & 0x310L) != 0) {
                MutableLiveData<String> locationObserve = mCheckInViewModel != null ? mCheckInViewModel.getLocationTextFromServer() : null;
                updateLiveDataRegistration(4, locationObserve);
                location = locationObserve != null ? locationObserve.getValue() : null;
            }
            if ((dirtyFlags & 0x320L) != 0) {
                MutableLiveData<String> dateObserve = mCheckInViewModel != null ? mCheckInViewModel.getWeekTextFromServer() : null;
                updateLiveDataRegistration(5, dateObserve);
                date = dateObserve != null ? dateObserve.getValue() : null;
            }
            if ((dirtyFlags & 0x340L) != 0) {
                MutableLiveData<String> nameObserve = mCheckInViewModel != null ? mCheckInViewModel.getCheckInLatLngStr() : null;
                updateLiveDataRegistration(6, nameObserve);
                name = nameObserve != null ? nameObserve.getValue() : null;
            }
            if ((dirtyFlags & 0x380L) != 0) {
                MutableLiveData<Boolean> visibleObserve = mCheckInViewModel != null ? mCheckInViewModel.getHasTip() : null;
                updateLiveDataRegistration(7, visibleObserve);
                visible = visibleObserve != null ? visibleObserve.getValue() : null;

                boolean visibleValue = safeUnbox(visible);

                if ((dirtyFlags & 0x380L) != 0) {
                    dirtyFlags |= visibleValue ? 0x2000L : 0x1000L;
                }
                // The same rule applies to getHasTip: a null or false value gives GONE for
                // addressText, whose text comes from getCheckInTipStr in slot 2.
                observeVisibilityValue = visibleValue ? View.VISIBLE : View.GONE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x340L) != 0) {
            // In the apply phase, each view is touched only if its source bit, the view-model bit
            // or the invalidate-all bit is set. Local names do not match their targets: name holds
            // the lat/lng string shown in titleText, and tipObserve1 holds the tip shown in
            // addressText.
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.titleText, name);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            this.titleText.setVisibility(noteObserveVisibility);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.subtitleText, location);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // The header receives the same server text through two adapters, in this sequence, on
            // every header change.
            ViewBindings2.setGradientText(this.headerText, title);
            ViewBindings2.setTextWithDinAlternateFont(this.headerText, title);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.noteText, noteObserve1);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.timeText, date);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.addressText, tipObserve1);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            this.addressText.setVisibility(observeVisibilityValue);
        }
    }

}
