/*
 * Pushes the values of a WatermarkViewModel's thirteen LiveData fields into the text and
 * visibility of a fixed set of panel views, redrawing only what changed. A LiveData update reaches
 * onFieldChange, whose markDirty helper sets that field's bit in mDirtyFlags, and
 * setCameraViewModel sets the view-model bit; both lead to a scheduled executeBindings. That pass
 * takes and clears the flags, then re-reads and re-registers only the LiveData whose bits are set.
 * It turns each Boolean into VISIBLE or GONE and writes only the matching views. Every change to
 * mDirtyFlags after its initializer happens while holding the lock on this.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.OutlineTextView;

public class ZhanPanelBindingImpl extends CameraStatusBinding {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to create.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps three layout ids to slots 19, 20 and 21 of the array that mapBindings fills; those
     * views are found by id, while slots 0 to 18 are found through the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewZhanRed, 19);
        sViewsWithIds.put(R.id.llZhanLogo, 20);
        sViewsWithIds.put(R.id.ivZhanLogo, 21);
    }

    /**
     * These views carry bindings but are not exposed by the base class; each is filled from a
     * fixed slot of the mapped array.
     */
    private final RelativeLayout zhanRoot;
    private final LinearLayout operatorLayout;
    private final AppCompatTextView operatorLabel;
    private final AppCompatTextView operatorValue;
    private final LinearLayout tipLayout;
    private final AppCompatTextView tipLabel;
    private final AppCompatTextView tipValue;
    private final LinearLayout timeLayout;
    private final LinearLayout locationLayout;
    private final AppCompatTextView timeLabel;
    private final AppCompatTextView locationValue;
    private final LinearLayout addressLayout;
    private final AppCompatTextView locationLabel;
    private final AppCompatTextView addressValue;

    // Bits 0..12 track the LiveData fields, 0x4000 the view model, 0x8000 the static labels
    private long mDirtyFlags = -1L;

    /**
     * Inflation entry point: mapBindings walks root and returns a 22-slot array of its views,
     * indexed by layout tag or by sViewsWithIds.
     */
    public ZhanPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private ZhanPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 reserves LiveData slots 0 to 12, the same ids that onFieldChange handles and
        // executeBindings registers. The array indices cast here follow how mapBindings numbered
        // the layout, so moving a view in the layout shifts them.
        super(bindingComponent, root, 13,
                (AppCompatTextView) bindings[18],
                (AppCompatImageView) bindings[21],
                (RelativeLayout) bindings[20],
                (OutlineTextView) bindings[17],
                (AppCompatTextView) bindings[1],
                (View) bindings[16],
                (View) bindings[19],
                (View) bindings[2]);
        // Each view held in a field has its tag reset to null once it has been mapped.
        textTop.setTag(null);

        zhanRoot = (RelativeLayout) bindings[0];
        zhanRoot.setTag(null);

        operatorLayout = (LinearLayout) bindings[10];
        operatorLayout.setTag(null);
        operatorLabel = (AppCompatTextView) bindings[11];
        operatorLabel.setTag(null);
        operatorValue = (AppCompatTextView) bindings[12];
        operatorValue.setTag(null);

        tipLayout = (LinearLayout) bindings[13];
        tipLayout.setTag(null);
        tipLabel = (AppCompatTextView) bindings[14];
        tipLabel.setTag(null);
        tipValue = (AppCompatTextView) bindings[15];
        tipValue.setTag(null);

        timeLayout = (LinearLayout) bindings[3];
        timeLayout.setTag(null);
        locationLayout = (LinearLayout) bindings[4];
        locationLayout.setTag(null);
        timeLabel = (AppCompatTextView) bindings[5];
        timeLabel.setTag(null);
        locationValue = (AppCompatTextView) bindings[6];
        locationValue.setTag(null);

        addressLayout = (LinearLayout) bindings[7];
        addressLayout.setTag(null);
        locationLabel = (AppCompatTextView) bindings[8];
        locationLabel.setTag(null);
        addressValue = (AppCompatTextView) bindings[9];
        addressValue.setTag(null);

        outlineText.setTag(null);
        textBottom.setTag(null);
        dividerTop.setTag(null);
        dividerEnd.setTag(null);

        setRootTag(root);
        // Replaces the initial all-ones flags with 0x8000 and schedules the first pass, which
        // writes every view because every write step in executeBindings tests a mask that contains
        // 0x8000.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending bits are dropped; that is enough because
            // every block in executeBindings tests a mask containing 0x8000, so all LiveData are
            // re-read and re-registered and the static labels are reloaded.
            mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    /**
     * Non-zero flags mean a change has been recorded that executeBindings has not yet taken.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 66 is the id that setCameraViewModel also passes to notifyPropertyChanged. Returning
        // false for any other id tells the caller that this layout has no such variable, and a
        // value of the wrong type fails the cast with ClassCastException.
        switch (variableId) {
            case 65:
                setPictureInfo((PictureCallback) variable);
                return true;
            case 66:
                setCameraViewModel((WatermarkViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * Only stores the reference in the base-class field: it sets no dirty bit and requests no
     * rebind, so this call by itself refreshes no view.
     */
    public void setPictureInfo(PictureCallback pictureInfo) {
        this.pictureViewModel = pictureInfo;
    }

    /**
     * Swapping the model sets 0x4000, which is part of every LiveData mask in executeBindings. The
     * next pass therefore fetches all thirteen LiveData from the new model and re-registers each
     * slot, which moves observation off the old model's LiveData.
     */
    public void setCameraViewModel(WatermarkViewModel cameraViewModel) {
        this.cameraViewModel = cameraViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4000L;
        }
        // Notifies listeners on this binding of property 66; the view updates come from the rebind
        // requested next.
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration, so case N belongs
        // to the LiveData fetched for bit N, and each cast relies on that slot holding the
        // matching Boolean or String LiveData.
        switch (localFieldId) {
            case 0: return markDirty0((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1: return markDirty1((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2: return markDirty2((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3: return markDirty3((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4: return markDirty4((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5: return markDirty5((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6: return markDirty6((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7: return markDirty7((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8: return markDirty8((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9: return markDirty9((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10: return markDirty10((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 11: return markDirty11((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12: return markDirty12((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            default: return false;
        }
    }

    /**
     * Each markDirtyN sets bit N (1 << N) when fieldId is 0 and returns true, which lets the base
     * class request a rebind; for example, a change in slot 5 sets 0x20, the addressVisible bit.
     * Any other fieldId leaves the flags alone and returns false.
     */
    private boolean markDirty0(androidx.lifecycle.MutableLiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x1L; } return true; }
        return false;
    }

    private boolean markDirty1(androidx.lifecycle.MutableLiveData<java.lang.String> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x2L; } return true; }
        return false;
    }

    private boolean markDirty2(androidx.lifecycle.MutableLiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x4L; } return true; }
        return false;
    }

    private boolean markDirty3(androidx.lifecycle.MutableLiveData<java.lang.String> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x8L; } return true; }
        return false;
    }

    private boolean markDirty4(androidx.lifecycle.MutableLiveData<java.lang.String> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x10L; } return true; }
        return false;
    }

    private boolean markDirty5(androidx.lifecycle.MutableLiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x20L; } return true; }
        return false;
    }

    private boolean markDirty6(androidx.lifecycle.MutableLiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x40L; } return true; }
        return false;
    }

    private boolean markDirty7(androidx.lifecycle.MutableLiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x80L; } return true; }
        return false;
    }

    private boolean markDirty8(androidx.lifecycle.MutableLiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x100L; } return true; }
        return false;
    }

    private boolean markDirty9(androidx.lifecycle.MutableLiveData<java.lang.String> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x200L; } return true; }
        return false;
    }

    private boolean markDirty10(androidx.lifecycle.MutableLiveData<java.lang.Boolean> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x400L; } return true; }
        return false;
    }

    private boolean markDirty11(androidx.lifecycle.MutableLiveData<java.lang.String> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x800L; } return true; }
        return false;
    }

    private boolean markDirty12(androidx.lifecycle.MutableLiveData<java.lang.String> liveData, int fieldId) {
        if (fieldId == 0) { synchronized(this) { mDirtyFlags |= 0x1000L; } return true; }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and zeroes the flags in one locked step, so a change that arrives while this pass
        // runs sets fresh bits for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        // Read once into a local so that the whole pass works with one model, even if
        // setCameraViewModel runs meanwhile.
        WatermarkViewModel cameraViewModel = this.cameraViewModel;
        int topVisibility;
        int topHiddenVisibility;
        String bottomText;
        int bottomVisibility;
        String addressText;
        String stampText;
        int addressVisibility;
        int groupVisibility;
        int teamVisibility;
        int stampVisibility;
        String timeText2;
        int logoVisibility;
        String shareTitle;
        String topText;

        // 0xdfff covers bits 0 to 12, 14 and 15 but not bit 13. Example: dirtyFlags of 0x20 enters
        // here, and only the addressVisible block, mask 0xc020, does any work.
        if ((dirtyFlags & 0xdfffL) != 0L) {
            // Each block's mask is its own bit plus 0xc000, so a model swap or a full invalidation
            // re-reads every LiveData, while a single LiveData change re-reads only its own.
            long topDirty = dirtyFlags & 0xc001L;
            if (topDirty != 0L) {
                // topVisible (bit 0)
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> topVisible = null;
                if (cameraViewModel != null) topVisible = cameraViewModel.getTopVisible();
                // Registering under slot 0 makes later changes to this LiveData arrive as
                // onFieldChange(0, ...); passing null, as happens when the model is null, drops
                // that slot's registration.
                updateLiveDataRegistration(0, topVisible);
                // safeUnbox turns a null LiveData or a null value into false, so with no model or
                // an unset value, textBottom is hidden and dividerEnd is shown.
                boolean visible = ViewDataBinding.safeUnbox(topVisible != null ? topVisible.getValue() : null);
                if (topDirty != 0L) {
                    if (visible) dirtyFlags |= 0x20000L | 0x8000000L; else dirtyFlags |= 0x10000L | 0x4000000L;
                }
                // After any pass that touches bit 0, exactly one of textBottom and dividerEnd is
                // visible.
                topHiddenVisibility = visible ? View.GONE : View.VISIBLE;
                topVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                // These defaults are never written: the step that applies topVisibility and
                // topHiddenVisibility tests the same mask, 0xc001, that sent control here.
                topVisibility = View.VISIBLE;
                topHiddenVisibility = View.VISIBLE;
            }

            // A null model or an unset value gives null text, which is passed unchanged to
            // locationValue.
            if ((dirtyFlags & 0xc002L) != 0L) {
                // bottomText (bit 1)
                androidx.lifecycle.MutableLiveData<java.lang.String> bottomData = null;
                if (cameraViewModel != null) bottomData = cameraViewModel.getBottomText();
                updateLiveDataRegistration(1, bottomData);
                bottomText = bottomData != null ? bottomData.getValue() : null;
            } else {
                bottomText = null;
            }

            long bottomDirty = dirtyFlags & 0xc004L;
            if (bottomDirty != 0L) {
                // bottomVisible (bit 2)
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> bottomVisible = null;
                if (cameraViewModel != null) bottomVisible = cameraViewModel.getBottomVisible();
                updateLiveDataRegistration(2, bottomVisible);
                boolean visible = ViewDataBinding.safeUnbox(bottomVisible != null ? bottomVisible.getValue() : null);
                if (bottomDirty != 0L) {
                    if (visible) dirtyFlags |= 0x2000000L; else dirtyFlags |= 0x1000000L;
                }
                bottomVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                bottomVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 0xc008L) != 0L) {
                // addressText (bit 3)
                androidx.lifecycle.MutableLiveData<java.lang.String> addressData = null;
                if (cameraViewModel != null) addressData = cameraViewModel.getAddressText();
                updateLiveDataRegistration(3, addressData);
                addressText = addressData != null ? addressData.getValue() : null;
            } else {
                addressText = null;
            }

            if ((dirtyFlags & 0xc010L) != 0L) {
                // stampText (bit 4)
                androidx.lifecycle.MutableLiveData<java.lang.String> stampData = null;
                if (cameraViewModel != null) stampData = cameraViewModel.getStampText();
                updateLiveDataRegistration(4, stampData);
                stampText = stampData != null ? stampData.getValue() : null;
            } else {
                stampText = null;
            }

            long addressDirty = dirtyFlags & 0xc020L;
            if (addressDirty != 0L) {
                // addressVisible (bit 5)
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> addressVisible = null;
                if (cameraViewModel != null) addressVisible = cameraViewModel.getAddressVisible();
                updateLiveDataRegistration(5, addressVisible);
                boolean visible = ViewDataBinding.safeUnbox(addressVisible != null ? addressVisible.getValue() : null);
                if (addressDirty != 0L) {
                    if (visible) dirtyFlags |= 0x80000L; else dirtyFlags |= 0x40000L;
                }
                addressVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                addressVisibility = View.VISIBLE;
            }

            long groupDirty = dirtyFlags & 0xc040L;
            if (groupDirty != 0L) {
                // groupVisible (bit 6)
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> groupVisible = null;
                if (cameraViewModel != null) groupVisible = cameraViewModel.getGroupVisible();
                updateLiveDataRegistration(6, groupVisible);
                boolean visible = ViewDataBinding.safeUnbox(groupVisible != null ? groupVisible.getValue() : null);
                if (groupDirty != 0L) {
                    if (visible) dirtyFlags |= 0x200000L; else dirtyFlags |= 0x100000L;
                }
                groupVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                groupVisibility = View.VISIBLE;
            }

            long teamDirty = dirtyFlags & 0xc080L;
            if (teamDirty != 0L) {
                // teamVisible (bit 7)
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> teamVisible = null;
                if (cameraViewModel != null) teamVisible = cameraViewModel.getTeamVisible();
                updateLiveDataRegistration(7, teamVisible);
                boolean visible = ViewDataBinding.safeUnbox(teamVisible != null ? teamVisible.getValue() : null);
                if (teamDirty != 0L) {
                    if (visible) dirtyFlags |= 0x20000000L; else dirtyFlags |= 0x10000000L;
                }
                teamVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                teamVisibility = View.VISIBLE;
            }

            long stampDirty = dirtyFlags & 0xc100L;
            if (stampDirty != 0L) {
                // stampVisible (bit 8)
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> stampVisible = null;
                if (cameraViewModel != null) stampVisible = cameraViewModel.getStampVisible();
                updateLiveDataRegistration(8, stampVisible);
                boolean visible = ViewDataBinding.safeUnbox(stampVisible != null ? stampVisible.getValue() : null);
                if (stampDirty != 0L) {
                    if (visible) dirtyFlags |= 0x800000L; else dirtyFlags |= 0x400000L;
                }
                stampVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                stampVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 0xc200L) != 0L) {
                // timeText2 (bit 9)
                androidx.lifecycle.MutableLiveData<java.lang.String> timeText2Data = null;
                if (cameraViewModel != null) timeText2Data = cameraViewModel.getTimeText2();
                updateLiveDataRegistration(9, timeText2Data);
                timeText2 = timeText2Data != null ? timeText2Data.getValue() : null;
            } else {
                timeText2 = null;
            }

            long logoDirty = dirtyFlags & 0xc400L;
            if (logoDirty != 0L) {
                // logoVisible (bit 10)
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> logoVisible = null;
                if (cameraViewModel != null) logoVisible = cameraViewModel.getLogoVisible();
                updateLiveDataRegistration(10, logoVisible);
                boolean visible = ViewDataBinding.safeUnbox(logoVisible != null ? logoVisible.getValue() : null);
                if (logoDirty != 0L) {
                    if (visible) dirtyFlags |= 0x80000000L; else dirtyFlags |= 0x40000000L;
                }
                logoVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                logoVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 0xc800L) != 0L) {
                // shareTitle (bit 11)
                androidx.lifecycle.MutableLiveData<java.lang.String> shareData = null;
                if (cameraViewModel != null) shareData = cameraViewModel.getShareTitle();
                updateLiveDataRegistration(11, shareData);
                shareTitle = shareData != null ? shareData.getValue() : null;
            } else {
                shareTitle = null;
            }

            if ((dirtyFlags & 0xd000L) != 0L) {
                // topText (bit 12)
                androidx.lifecycle.MutableLiveData<java.lang.String> topData = null;
                if (cameraViewModel != null) topData = cameraViewModel.getTopText();
                updateLiveDataRegistration(12, topData);
                topText = topData != null ? topData.getValue() : null;
            } else {
                topText = null;
            }
        } else {
            // Reached only when none of bits 0 to 12, 14 or 15 is set; every write step below
            // tests a mask inside 0xdfff, so none of them runs and these values only satisfy
            // definite assignment.
            topVisibility = View.VISIBLE;
            topHiddenVisibility = View.VISIBLE;
            bottomText = null;
            bottomVisibility = View.VISIBLE;
            addressText = null;
            stampText = null;
            addressVisibility = View.VISIBLE;
            groupVisibility = View.VISIBLE;
            teamVisibility = View.VISIBLE;
            stampVisibility = View.VISIBLE;
            timeText2 = null;
            logoVisibility = View.VISIBLE;
            shareTitle = null;
            topText = null;
        }

        // The same stampText (bit 4) goes to both textTop and outlineText; outlineText's
        // visibility is set separately, from logoVisible.
        if ((dirtyFlags & 0xc010L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(textTop, stampText);
            ViewBindings2.setTextWithAlphaSpan(outlineText, stampText);
        }
        // operatorLayout follows addressVisible (bit 5); false or a null value gives GONE.
        if ((dirtyFlags & 0xc020L) != 0L) {
            operatorLayout.setVisibility(addressVisibility);
        }
        // Static labels depend only on 0x8000, which setCameraViewModel and the markDirty helpers
        // never set, so they are reloaded on a full invalidation but not on a model swap or a
        // LiveData change.
        if ((dirtyFlags & 0x8000L) != 0L) {
            // Each label string is looked up through its own view's Resources, so it follows that
            // view's current configuration.
            String operatorLabelText = operatorLabel.getResources().getString(R.string.zhan_operator_colon);
            ViewBindings2.setTextWithAlphaSpan(operatorLabel, operatorLabelText);
            String tipLabelText = tipLabel.getResources().getString(R.string.zhan_tip_colon);
            ViewBindings2.setTextWithAlphaSpan(tipLabel, tipLabelText);
            String timeLabelText = timeLabel.getResources().getString(R.string.zhan_time_colon);
            ViewBindings2.setTextWithAlphaSpan(timeLabel, timeLabelText);
            String locationLabelText = locationLabel.getResources().getString(R.string.zhan_loc_colon);
            ViewBindings2.setTextWithAlphaSpan(locationLabel, locationLabelText);
        }
        // operatorValue shows addressText (bit 3).
        if ((dirtyFlags & 0xc008L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(operatorValue, addressText);
        }
        // tipLayout follows teamVisible (bit 7), and tipValue below shows timeText2 (bit 9).
        if ((dirtyFlags & 0xc080L) != 0L) {
            tipLayout.setVisibility(teamVisibility);
        }
        if ((dirtyFlags & 0xc200L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(tipValue, timeText2);
        }
        // timeLayout follows groupVisible (bit 6).
        if ((dirtyFlags & 0xc040L) != 0L) {
            timeLayout.setVisibility(groupVisibility);
        }
        // locationLayout follows bottomVisible (bit 2), and locationValue below shows bottomText
        // (bit 1).
        if ((dirtyFlags & 0xc004L) != 0L) {
            locationLayout.setVisibility(bottomVisibility);
        }
        if ((dirtyFlags & 0xc002L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(locationValue, bottomText);
        }
        // addressLayout follows stampVisible (bit 8), and addressValue below shows shareTitle (bit
        // 11).
        if ((dirtyFlags & 0xc100L) != 0L) {
            addressLayout.setVisibility(stampVisibility);
        }
        if ((dirtyFlags & 0xc800L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(addressValue, shareTitle);
        }
        // A single flag, logoVisible, shows or hides outlineText and dividerTop together.
        if ((dirtyFlags & 0xc400L) != 0L) {
            outlineText.setVisibility(logoVisibility);
            dividerTop.setVisibility(logoVisibility);
        }
        // textBottom takes its text from topText (bit 12) here and its visibility from topVisible
        // (bit 0) in the next step; separate bits track the two, so either can change without the
        // other.
        if ((dirtyFlags & 0xd000L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(textBottom, topText);
        }
        if ((dirtyFlags & 0xc001L) != 0L) {
            textBottom.setVisibility(topVisibility);
            dividerEnd.setVisibility(topHiddenVisibility);
        }
    }
}
