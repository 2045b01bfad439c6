/*
 * Fills the views of an 18-view watermark layout from LiveData values held by a
 * WatermarkViewModel, using the data binding dirty-flag scheme. Setting the view model, or a
 * change in any of 13 observed LiveData slots, sets a bit in pendingFlags and requests a rebind.
 * executeBindings then takes and clears those bits, re-reads only the affected values and
 * registers each LiveData in its slot, so later changes return through onFieldChange. It then
 * writes texts and row visibilities. Most visibilities combine a per-row value with one shared
 * boolean from getLabelEnabled, so that one slot dirties several rows at once.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class PictureInfoBindingImpl extends WatermarkBindingBase {

    /**
     * Both are passed to mapBindings as null, so views are resolved with no included-layout table
     * and no ID map.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = null;
    private final LinearLayout detailRow;
    private final AppCompatTextView detailText;
    private final AppCompatTextView contentText1;
    private final LinearLayout contentRow1;
    private final LinearLayout contentRow2;
    private final AppCompatTextView contentText2;
    private final LinearLayout contentRow3;
    private final AppCompatTextView contentText4;
    private final LinearLayout contentRow4;
    private final LinearLayout headerRow;
    private final AppCompatTextView headerText;
    private final RelativeLayout rootLayout;
    private final AppCompatTextView headerValueText;
    private final LinearLayout statusRow;
    private final AppCompatTextView statusText;
    private final AppCompatTextView contentText3;
    private final AppCompatTextView noteText;
    /**
     * Dirty bits waiting for the next executeBindings. Bit 2^n stands for LiveData slot n, for n
     * from 0 to 12, 16384 for a new view model and 32768 for invalidateAll. It is read and reset
     * only while holding the lock on this.
     */
    private long pendingFlags;

    /**
     * The layout holds 18 views, so bindings is indexed 0 to 17. Index 17 becomes the base class's
     * textView.
     */
    public PictureInfoBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 18, includedLayouts, viewIdMap));

    }

    /**
     * Takes the collected views by index and passes 13 to the superclass as the number of
     * observable slots, which must match onFieldChange's cases 0 to 12.
     */
    private PictureInfoBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {

        super(dataBindingComponent, view, 13, (AppCompatTextView) bindings[17]);
        // Holds -1 only until invalidateAll at the end of this constructor replaces it with 32768.
        this.pendingFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        // Each view's tag is cleared once the view has been taken from the bindings array.
        this.rootLayout.setTag(null);
        this.headerText = (AppCompatTextView) bindings[1];
        this.headerText.setTag(null);
        this.headerRow = (LinearLayout) bindings[10];
        this.headerRow.setTag(null);
        this.headerValueText = (AppCompatTextView) bindings[11];
        this.headerValueText.setTag(null);
        this.detailRow = (LinearLayout) bindings[12];
        this.detailRow.setTag(null);
        this.detailText = (AppCompatTextView) bindings[13];
        this.detailText.setTag(null);
        this.statusRow = (LinearLayout) bindings[14];
        this.statusRow.setTag(null);
        this.statusText = (AppCompatTextView) bindings[15];
        this.statusText.setTag(null);
        this.noteText = (AppCompatTextView) bindings[16];
        this.noteText.setTag(null);
        this.contentRow1 = (LinearLayout) bindings[2];
        this.contentRow1.setTag(null);
        this.contentText1 = (AppCompatTextView) bindings[3];
        this.contentText1.setTag(null);
        this.contentRow2 = (LinearLayout) bindings[4];
        this.contentRow2.setTag(null);
        this.contentText2 = (AppCompatTextView) bindings[5];
        this.contentText2.setTag(null);
        this.contentRow3 = (LinearLayout) bindings[6];
        this.contentRow3.setTag(null);
        this.contentText3 = (AppCompatTextView) bindings[7];
        this.contentText3.setTag(null);
        this.contentRow4 = (LinearLayout) bindings[8];
        this.contentRow4.setTag(null);
        this.contentText4 = (AppCompatTextView) bindings[9];
        this.contentText4.setTag(null);
        this.textView.setTag(null);
        // Marks the root view with this binding; invalidateAll then schedules a first pass in
        // which every write mask matches.
        setRootTag(view);
        invalidateAll();

    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Assigns rather than ORs, because 32768 is part of every mask that tests
            // pendingFlags, so one pass redoes everything and earlier bits add nothing.
            this.pendingFlags = 32768;
        }
        requestRebind();

    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            // True after invalidateAll, setViewModel or any slot change, until executeBindings
            // clears the bits; setPictureInfo sets no bit, so it never makes this true.
            if (this.pendingFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        // 65 and 66 are the only variable ids this binding accepts, and any other id returns
        // false. A value of the wrong type fails the cast with ClassCastException.
        if (65 == variableId) {
            setPictureInfo((PictureCallback) variable);
        } else if (66 != variableId) {
            return false;
        } else {
            setViewModel((WatermarkViewModel) variable);
        }
        return true;
    }

    /**
     * Only stores the value in pictureViewModel. It sets no pending bit and requests no rebind,
     * and executeBindings reads only cameraViewModel.
     */
    public void setPictureInfo(PictureCallback pictureInfo) {

        this.pictureViewModel = pictureInfo;
    }

    /**
     * 16384 is in every source mask, so a new view model makes the next pass re-read its values
     * and move each slot's registration to its LiveData. With null, each getter is skipped, texts
     * become null and booleans false.
     */
    public void setViewModel(WatermarkViewModel viewModel) {

        this.cameraViewModel = viewModel;
        synchronized (this) {
            this.pendingFlags |= 16384;
        }
        notifyPropertyChanged(66);
        super.requestRebind();

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings,
        // so these cases must stay in step with those slot numbers.
        switch (localFieldId) {
            case 0:
                return onSource0Changed((MutableLiveData) object, fieldId);
            case 1:
                return onSource1Changed((MutableLiveData) object, fieldId);
            case 2:
                return onSource2Changed((MutableLiveData) object, fieldId);
            case 3:
                return onSource3Changed((MutableLiveData) object, fieldId);
            case 4:
                return onSource4Changed((MutableLiveData) object, fieldId);
            case 5:
                return onSource5Changed((MutableLiveData) object, fieldId);
            case 6:
                return onSource6Changed((MutableLiveData) object, fieldId);
            case 7:
                return onSource7Changed((MutableLiveData) object, fieldId);
            case 8:
                return onSource8Changed((MutableLiveData) object, fieldId);
            case 9:
                return onSource9Changed((MutableLiveData) object, fieldId);
            case 10:
                return onSource10Changed((MutableLiveData) object, fieldId);
            case 11:
                return onSource11Changed((MutableLiveData) object, fieldId);
            case 12:
                return onSource12Changed((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Each onSourceNChanged sets bit 2^n for its slot when fieldId is 0, so slot 0 sets 1 and slot
     * 12 sets 4096, and reports a change. Any other fieldId returns false and leaves pendingFlags
     * unchanged.
     */
    private boolean onSource0Changed(MutableLiveData<String> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 1;
            }
            return true;
        }
        return false;

    }

    private boolean onSource1Changed(MutableLiveData<Boolean> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 2;
            }
            return true;
        }
        return false;

    }

    private boolean onSource2Changed(MutableLiveData<String> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 4;
            }
            return true;
        }
        return false;

    }

    private boolean onSource3Changed(MutableLiveData<String> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 8;
            }
            return true;
        }
        return false;

    }

    private boolean onSource4Changed(MutableLiveData<String> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 16;
            }
            return true;
        }
        return false;

    }

    private boolean onSource5Changed(MutableLiveData<String> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 32;
            }
            return true;
        }
        return false;

    }

    private boolean onSource6Changed(MutableLiveData<String> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 64;
            }
            return true;
        }
        return false;

    }

    /**
     * Slot 7 holds the getLabelEnabled value. Its bit 128 appears in seven visibility masks
     * (49282, 49284, 49288, 49312, 49536, 49792, 53376), so one change re-evaluates seven rows but
     * rewrites no text.
     */
    private boolean onSource7Changed(MutableLiveData<Boolean> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 128;
            }
            return true;
        }
        return false;

    }

    private boolean onSource8Changed(MutableLiveData<String> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 256;
            }
            return true;
        }
        return false;

    }

    private boolean onSource9Changed(MutableLiveData<String> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 512;
            }
            return true;
        }
        return false;

    }

    private boolean onSource10Changed(MutableLiveData<String> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 1024;
            }
            return true;
        }
        return false;

    }

    private boolean onSource11Changed(MutableLiveData<String> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 2048;
            }
            return true;
        }
        return false;

    }

    private boolean onSource12Changed(MutableLiveData<Boolean> liveData, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 4096;
            }
            return true;
        }
        return false;

    }

    @Override
    protected void executeBindings() {

        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0;
        }
        // Every value comes from cameraViewModel. A null model yields null LiveData, null texts
        // and, through safeUnbox, false booleans.
        WatermarkViewModel watermarkViewModel = this.cameraViewModel;
        String labelValue;
        boolean labelActive;
        String labelCaption;
        boolean captionHidden;
        String labelTitle;
        boolean titleHidden;
        String labelExtra;
        String labelNote;
        boolean noteHidden;
        String hintMessage;
        String labelTip;
        boolean tipHidden;
        String labelSubtitle;
        boolean subtitleHidden;
        String labelDesc;
        int detailVisibility;
        String labelHint;
        boolean labelFlag;
        // 57343 covers every bit from 0 to 15 except 8192. Each inner mask is 49152 (new view
        // model or invalidateAll) plus the slot bits its value feeds. For example, 49282 = 49152 +
        // 2 (slot 1) + 128 (slot 7): labelActive is fetched again on a slot 7 change because
        // contentRow2 combines it with compactMode.
        if ((57343 & dirtyFlags) != 0) {
            if ((dirtyFlags & 49153) != 0) {
                MutableLiveData<String> labelValueData = watermarkViewModel != null ? watermarkViewModel.getLabelValue() : null;
                // Registering slot 0 makes a later change to this LiveData call onFieldChange with
                // slot 0, which sets bit 1 and schedules a pass.
                updateLiveDataRegistration(0, labelValueData);
                labelValue = labelValueData != null ? labelValueData.getValue() : null;
            } else {
                labelValue = null;
            }
            if ((dirtyFlags & 49282) != 0) {
                MutableLiveData<Boolean> labelActiveData = watermarkViewModel != null ? watermarkViewModel.getLabelActive() : null;
                updateLiveDataRegistration(1, labelActiveData);
                labelActive = ViewDataBinding.safeUnbox(labelActiveData != null ? labelActiveData.getValue() : null);
                if ((dirtyFlags & 49282) != 0) {
                    // Bits from 2^18 upward live only in the local dirtyFlags. They record which
                    // branch a derived value took, so later masks can test it; pendingFlags never
                    // holds them.
                    dirtyFlags |= labelActive ? 34359738368L : 17179869184L;
                }
            } else {
                labelActive = false;
            }
            if ((dirtyFlags & 49284) != 0) {
                MutableLiveData<String> labelCaptionData = watermarkViewModel != null ? watermarkViewModel.getLabelCaption() : null;
                updateLiveDataRegistration(2, labelCaptionData);
                labelCaption = labelCaptionData != null ? labelCaptionData.getValue() : null;
                // A caption equal, ignoring case, to the content_hidden string hides the status
                // row; a null caption never counts as hidden.
                captionHidden = labelCaption != null ? labelCaption.equalsIgnoreCase(this.statusRow.getResources().getString(R.string.content_hidden)) : false;
                if ((dirtyFlags & 49284) != 0) {
                    dirtyFlags |= captionHidden ? 134217728L : 67108864L;
                }
            } else {
                labelCaption = null;
                captionHidden = false;
            }
            if ((dirtyFlags & 49288) != 0) {
                MutableLiveData<String> labelTitleData = watermarkViewModel != null ? watermarkViewModel.getLabelTitle() : null;
                updateLiveDataRegistration(3, labelTitleData);
                labelTitle = labelTitleData != null ? labelTitleData.getValue() : null;
                titleHidden = labelTitle != null ? labelTitle.equalsIgnoreCase(this.contentRow3.getResources().getString(R.string.content_hidden)) : false;
                if ((dirtyFlags & 49288) != 0) {
                    dirtyFlags |= titleHidden ? 137438953472L : 68719476736L;
                }
            } else {
                labelTitle = null;
                titleHidden = false;
            }
            if ((dirtyFlags & 49168) != 0) {
                MutableLiveData<String> labelExtraData = watermarkViewModel != null ? watermarkViewModel.getLabelExtra() : null;
                updateLiveDataRegistration(4, labelExtraData);
                labelExtra = labelExtraData != null ? labelExtraData.getValue() : null;
            } else {
                labelExtra = null;
            }
            if ((dirtyFlags & 49312) != 0) {
                MutableLiveData<String> labelNoteData = watermarkViewModel != null ? watermarkViewModel.getLabelNote() : null;
                updateLiveDataRegistration(5, labelNoteData);
                labelNote = labelNoteData != null ? labelNoteData.getValue() : null;
                noteHidden = labelNote != null ? labelNote.equalsIgnoreCase(this.headerRow.getResources().getString(R.string.content_hidden)) : false;
                if ((dirtyFlags & 49312) != 0) {
                    dirtyFlags |= noteHidden ? 35184372088832L : 17592186044416L;
                }
            } else {
                labelNote = null;
                noteHidden = false;
            }
            if ((dirtyFlags & 49216) != 0) {
                MutableLiveData<String> hintMessageData = watermarkViewModel != null ? watermarkViewModel.getHintMessage() : null;
                updateLiveDataRegistration(6, hintMessageData);
                hintMessage = hintMessageData != null ? hintMessageData.getValue() : null;
            } else {
                hintMessage = null;
            }
            if ((dirtyFlags & 49536) != 0) {
                MutableLiveData<String> labelTipData = watermarkViewModel != null ? watermarkViewModel.getLabelTip() : null;
                updateLiveDataRegistration(8, labelTipData);
                labelTip = labelTipData != null ? labelTipData.getValue() : null;
                tipHidden = labelTip != null ? labelTip.equalsIgnoreCase(this.textView.getResources().getString(R.string.content_hidden)) : false;
                if ((dirtyFlags & 49536) != 0) {
                    dirtyFlags |= tipHidden ? 2199023255552L : 1099511627776L;
                }
            } else {
                labelTip = null;
                tipHidden = false;
            }
            if ((dirtyFlags & 49792) != 0) {
                MutableLiveData<String> labelSubtitleData = watermarkViewModel != null ? watermarkViewModel.getLabelSubtitle() : null;
                updateLiveDataRegistration(9, labelSubtitleData);
                labelSubtitle = labelSubtitleData != null ? labelSubtitleData.getValue() : null;
                subtitleHidden = labelSubtitle != null ? labelSubtitle.equalsIgnoreCase(this.contentRow4.getResources().getString(R.string.content_hidden)) : false;
                if ((dirtyFlags & 49792) != 0) {
                    dirtyFlags |= subtitleHidden ? 8589934592L : 4294967296L;
                }
            } else {
                labelSubtitle = null;
                subtitleHidden = false;
            }
            if ((dirtyFlags & 50176) != 0) {
                MutableLiveData<String> labelDescData = watermarkViewModel != null ? watermarkViewModel.getLabelDesc() : null;
                updateLiveDataRegistration(10, labelDescData);
                labelDesc = labelDescData != null ? labelDescData.getValue() : null;
                boolean descHidden = labelDesc != null ? labelDesc.equalsIgnoreCase(this.detailRow.getResources().getString(R.string.content_hidden)) : false;
                if ((dirtyFlags & 50176) != 0) {
                    dirtyFlags |= descHidden ? 524288L : 262144L;
                }
                // The detail row is the only one that ignores compactMode. It is GONE exactly when
                // labelDesc matches content_hidden, and mask 50176 holds no slot 7 bit.
                detailVisibility = descHidden ? View.GONE : View.VISIBLE;
            } else {
                labelDesc = null;
                detailVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 51200) != 0) {
                MutableLiveData<String> labelHintData = watermarkViewModel != null ? watermarkViewModel.getLabelHint() : null;
                updateLiveDataRegistration(11, labelHintData);
                labelHint = labelHintData != null ? labelHintData.getValue() : null;
            } else {
                labelHint = null;
            }
            if ((dirtyFlags & 53376) != 0) {
                MutableLiveData<Boolean> labelFlagData = watermarkViewModel != null ? watermarkViewModel.getLabelFlag() : null;
                updateLiveDataRegistration(12, labelFlagData);
                labelFlag = ViewDataBinding.safeUnbox(labelFlagData != null ? labelFlagData.getValue() : null);
                if ((dirtyFlags & 53376) != 0) {
                    dirtyFlags |= labelFlag ? 8388608L : 4194304L;
                }
            } else {
                labelFlag = false;
            }
        } else {
            // Reached only when dirtyFlags holds no bit of 57343. Every later write mask then
            // fails too, so these defaults only give each local a value and reach no view.
            hintMessage = null;
            labelDesc = null;
            labelExtra = null;
            labelHint = null;
            labelValue = null;
            labelNote = null;
            labelCaption = null;
            labelTitle = null;
            labelTip = null;
            labelSubtitle = null;
            labelFlag = false;
            detailVisibility = View.VISIBLE;
            captionHidden = false;
            labelActive = false;
            titleHidden = false;
            subtitleHidden = false;
            tipHidden = false;
            noteHidden = false;
        }
        // the compact mode value is only read when a row that depends on it needs it
        boolean compactMode;
        // 18799147352064 sums the branch bits 2^23 (labelFlag true), 2^26 (caption not hidden),
        // 2^32 (subtitle not hidden), 2^35 (labelActive true), 2^36 (title not hidden), 2^40 (tip
        // not hidden) and 2^44 (note not hidden). These are the cases where a row's result still
        // depends on compactMode. For example, a hidden caption sets 2^27 instead, since statusRow
        // is GONE either way.
        if ((dirtyFlags & 18799147352064L) != 0) {
            MutableLiveData<Boolean> compactModeData = watermarkViewModel != null ? watermarkViewModel.getLabelEnabled() : null;
            updateLiveDataRegistration(7, compactModeData);
            compactMode = ViewDataBinding.safeUnbox(compactModeData != null ? compactModeData.getValue() : null);
        } else {
            compactMode = false;
        }
        int contentRow1Visibility;
        if ((dirtyFlags & 53376) != 0) {
            // Shown only when labelFlag and compactMode are both true. For example, labelFlag true
            // with compactMode false gives shown false, so the row is GONE.
            boolean shown = labelFlag ? compactMode : false;
            if ((dirtyFlags & 53376) != 0) {
                dirtyFlags |= shown ? 131072L : 65536L;
            }
            contentRow1Visibility = !shown ? View.GONE : View.VISIBLE;
        } else {
            contentRow1Visibility = View.VISIBLE;
        }
        int statusRowVisibility;
        if ((dirtyFlags & 49284) != 0) {
            // The reverse of contentRow1's rule: a true compactMode hides this row, as does a
            // hidden caption, so the row is visible only when both are false.
            boolean hidden = captionHidden ? true : compactMode;
            if ((dirtyFlags & 49284) != 0) {
                dirtyFlags |= hidden ? 2097152L : 1048576L;
            }
            statusRowVisibility = hidden ? View.GONE : View.VISIBLE;
        } else {
            statusRowVisibility = View.VISIBLE;
        }
        int contentRow4Visibility;
        if ((dirtyFlags & 49792) != 0) {
            // Same rule as statusRow, applied to the subtitle and contentRow4.
            boolean hidden = subtitleHidden ? true : compactMode;
            if ((dirtyFlags & 49792) != 0) {
                dirtyFlags |= hidden ? 8796093022208L : 4398046511104L;
            }
            contentRow4Visibility = hidden ? View.GONE : View.VISIBLE;
        } else {
            contentRow4Visibility = View.VISIBLE;
        }
        int contentRow2Visibility;
        if ((dirtyFlags & 49282) != 0) {
            // Same rule as contentRow1, with labelActive in place of labelFlag.
            boolean shown = labelActive ? compactMode : false;
            if ((dirtyFlags & 49282) != 0) {
                dirtyFlags |= shown ? 549755813888L : 274877906944L;
            }
            contentRow2Visibility = !shown ? View.GONE : View.VISIBLE;
        } else {
            contentRow2Visibility = View.VISIBLE;
        }
        int contentRow3Visibility;
        if ((dirtyFlags & 49288) != 0) {
            // Same rule as statusRow, applied to the title and contentRow3.
            boolean hidden = titleHidden ? true : compactMode;
            if ((dirtyFlags & 49288) != 0) {
                dirtyFlags |= hidden ? 536870912L : 268435456L;
            }
            contentRow3Visibility = hidden ? View.GONE : View.VISIBLE;
        } else {
            contentRow3Visibility = View.VISIBLE;
        }
        int tipVisibility;
        if ((dirtyFlags & 49536) != 0) {
            // A hidden tip or a true compactMode affects the tip text view itself rather than a
            // containing row.
            boolean hidden = tipHidden ? true : compactMode;
            if ((dirtyFlags & 49536) != 0) {
                dirtyFlags |= hidden ? 33554432L : 16777216L;
            }
            // INVISIBLE keeps this view's layout space. The other rows use GONE and collapse.
            tipVisibility = hidden ? View.INVISIBLE : View.VISIBLE;
        } else {
            tipVisibility = View.VISIBLE;
        }
        int headerRowVisibility;
        if ((dirtyFlags & 49312) != 0) {
            // Overwrites compactMode with noteHidden || compactMode. This works only because every
            // other use of compactMode comes earlier, so this block must stay last among the
            // visibility computations.
            if (noteHidden) {
                compactMode = true;
            }
            if ((dirtyFlags & 49312) != 0) {
                dirtyFlags |= compactMode ? 2147483648L : 1073741824L;
            }
            headerRowVisibility = compactMode ? View.GONE : View.VISIBLE;
        } else {
            headerRowVisibility = View.VISIBLE;
        }
        // Each text is written under a mask holding only its own slot bit plus 49152, so a slot 7
        // change rewrites visibilities but no text. For example, headerText uses 49216 = 49152 +
        // 64 (slot 6).
        if ((dirtyFlags & 49216) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.headerText, hintMessage);
        }
        if ((dirtyFlags & 49312) != 0) {
            // headerRow's visibility is driven by labelNote, which is also the text placed in
            // headerValueText, not by the hint message in headerText.
            this.headerRow.setVisibility(headerRowVisibility);
        }
        if ((dirtyFlags & 49184) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.headerValueText, labelNote);
        }
        if ((dirtyFlags & 50176) != 0) {
            // Visibility and text share mask 50176, since slot 10 alone drives both.
            this.detailRow.setVisibility(detailVisibility);
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.detailText, labelDesc);
        }
        if ((dirtyFlags & 49284) != 0) {
            this.statusRow.setVisibility(statusRowVisibility);
        }
        if ((dirtyFlags & 49156) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.statusText, labelCaption);
        }
        if ((dirtyFlags & 51200) != 0) {
            // Unlike the other texts, this one goes through setTextWithNumberFont.
            ViewBindings2.setTextWithNumberFont(this.noteText, labelHint);
        }
        if ((dirtyFlags & 53376) != 0) {
            // The row's visibility follows labelFlag and compactMode, while its text follows
            // labelValue from slot 0, under a separate mask.
            this.contentRow1.setVisibility(contentRow1Visibility);
        }
        if ((dirtyFlags & 49153) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.contentText1, labelValue);
        }
        if ((dirtyFlags & 49282) != 0) {
            this.contentRow2.setVisibility(contentRow2Visibility);
        }
        if ((dirtyFlags & 49168) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.contentText2, labelExtra);
        }
        if ((dirtyFlags & 49288) != 0) {
            this.contentRow3.setVisibility(contentRow3Visibility);
        }
        if ((dirtyFlags & 49160) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.contentText3, labelTitle);
        }
        if ((dirtyFlags & 49792) != 0) {
            this.contentRow4.setVisibility(contentRow4Visibility);
        }
        if ((dirtyFlags & 49664) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.contentText4, labelSubtitle);
        }
        if ((dirtyFlags & 49408) != 0) {
            // The text uses 49408 (slot 8 only) while the visibility uses 49536 (slots 8 and 7),
            // so a compactMode change toggles the tip between VISIBLE and INVISIBLE without
            // resetting its text.
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.textView, labelTip);
        }
        if ((dirtyFlags & 49536) != 0) {
            this.textView.setVisibility(tipVisibility);
        }
    }
}
