/*
 * Keeps a watermark overlay's text views and container visibilities in step with thirteen LiveData
 * values exposed by a WatermarkViewModel. Each LiveData is observed under a local field id from 0
 * to 12, and a change routes through onFieldChange to a callback that sets bit (1 << id) in
 * dirtyFlags. setViewModel sets 0x4000 and invalidateAll sets 0x8000. executeBindings then
 * snapshots and clears those bits, re-reads only the sources whose masks match, derives show or
 * hide decisions and writes only the affected text and visibility. Every read and write of
 * dirtyFlags is guarded by synchronized(this).
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class PictureWatermarkBindingImpl extends CameraTipBaseBinding {

    /**
     * Both lookup tables are null, so mapBindings finds all 18 views by the tags placed in the
     * layout rather than through included layouts or an id table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private final RelativeLayout rootLayout;
    private final AppCompatTextView titleText;
    private final LinearLayout titleContainer;
    private final AppCompatTextView dateText;
    private final LinearLayout dateContainer;
    private final AppCompatTextView locationText;
    private final LinearLayout locationContainer;
    private final AppCompatTextView weatherText;
    private final AppCompatTextView noteText;
    private final LinearLayout addressContainer;
    private final AppCompatTextView addressText;
    private final LinearLayout nameContainer;
    private final AppCompatTextView nameText;
    private final LinearLayout groupContainer;
    private final AppCompatTextView groupText;
    private final LinearLayout projectContainer;
    private final AppCompatTextView projectText;
    /**
     * Bits 0 to 12 mark changed LiveData slots, 0x4000 a new view model and 0x8000 a full refresh.
     * Higher bits are set only on the local copy inside executeBindings. The initial -1 is
     * replaced by 0x8000 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    static {
        includedLayouts = null;
        viewsWithIds = null;
    }

    public PictureWatermarkBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the 18 tagged views into an array whose indices the private
        // constructor casts back to concrete view types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includedLayouts, viewsWithIds));
    }

    private PictureWatermarkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of LiveData observation slots, matching field ids 0 to 12 used by
        // updateLiveDataRegistration and onFieldChange. bindings[17] goes to the base class and is
        // used below as titleView.
        super(bindingComponent, root, 13 ,(AppCompatTextView) bindings[17]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Each view's tag is cleared once its reference has been captured, so the lookup tags do
        // not remain on the views after binding.
        rootLayout.setTag(null);
        this.titleText = (AppCompatTextView) bindings[1];
        titleText.setTag(null);
        this.titleContainer = (LinearLayout) bindings[10];
        titleContainer.setTag(null);
        this.dateText = (AppCompatTextView) bindings[11];
        dateText.setTag(null);
        this.dateContainer = (LinearLayout) bindings[12];
        dateContainer.setTag(null);
        this.locationText = (AppCompatTextView) bindings[13];
        locationText.setTag(null);
        this.locationContainer = (LinearLayout) bindings[14];
        locationContainer.setTag(null);
        this.weatherText = (AppCompatTextView) bindings[15];
        weatherText.setTag(null);
        this.noteText = (AppCompatTextView) bindings[16];
        noteText.setTag(null);
        this.addressContainer = (LinearLayout) bindings[2];
        addressContainer.setTag(null);
        this.addressText = (AppCompatTextView) bindings[3];
        addressText.setTag(null);
        this.nameContainer = (LinearLayout) bindings[4];
        nameContainer.setTag(null);
        this.nameText = (AppCompatTextView) bindings[5];
        nameText.setTag(null);
        this.groupContainer = (LinearLayout) bindings[6];
        groupContainer.setTag(null);
        this.groupText = (AppCompatTextView) bindings[7];
        groupText.setTag(null);
        this.projectContainer = (LinearLayout) bindings[8];
        projectContainer.setTag(null);
        this.projectText = (AppCompatTextView) bindings[9];
        projectText.setTag(null);
        titleView.setTag(null);
        setRootTag(root);
        // Schedules a first pass in which every value is read and every view written, since 0x8000
        // matches every mask in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning replaces any pending bits instead of adding to them. That is enough
            // because 0x8000 matches every mask in executeBindings, so all sources are re-read and
            // every view is updated.
            dirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit means executeBindings still has work, including the 0x8000 set by
            // invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 65 and 66 are the binding variable ids for pictureInfo and viewModel. Any other id
        // returns false so the caller knows this layout has no such variable.
        if (65 == variableId) {
            setPictureInfo((PictureCallback) variable);
        } else if (66 == variableId) {
            setViewModel((WatermarkViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPictureInfo(@Nullable PictureCallback PictureInfo) {
        // Stores the callback in the inherited pictureState field. No dirty bit is set and no
        // rebind is requested here.
        this.pictureState = PictureInfo;
    }

    public void setViewModel(@Nullable WatermarkViewModel viewModel) {
        // Stored in the inherited field that executeBindings copies into a local at the start of
        // each pass.
        this.cameraViewModel = viewModel;
        synchronized (this) {
            // 0x4000 is part of every LiveData mask, so the next pass re-reads each source from
            // the new model and moves each observation slot to its LiveData. Slots are cleared
            // when the model is null.
            dirtyFlags |= 0x4000L;
        }
        // Notifies listeners of bindable property 66 before the rebind is scheduled.
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateLiveDataRegistration. The case numbers
        // here must stay aligned with those slots, or a change would mark the wrong bit. Ids
        // outside 0 to 12 return false, so no rebind follows.
        switch (localFieldId) {
            case 0:
                return onTitleChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1:
                return onDateVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2:
                return onDateChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3:
                return onLocationChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4:
                return onWeatherChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5:
                return onNoteChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6:
                return onAddressChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7:
                return onNameVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8:
                return onNameChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9:
                return onGroupChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10:
                return onGroupVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11:
                return onProjectChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12:
                return onProjectVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * All thirteen callbacks follow one pattern. Field id 0 means the LiveData value itself
     * changed, so the slot's bit is set and true is returned to schedule a rebind; any other id is
     * ignored. For example, slot 3 sets 0x8, which matches masks 0xc088 and 0xc008 and refreshes
     * groupContainer and groupText.
     */
    private boolean onTitleChanged(MutableLiveData<String> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onDateVisibleChanged(MutableLiveData<Boolean> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onDateChanged(MutableLiveData<String> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onLocationChanged(MutableLiveData<String> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onWeatherChanged(MutableLiveData<String> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onNoteChanged(MutableLiveData<String> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onAddressChanged(MutableLiveData<String> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 holds labelEnabled. Its bit 0x80 appears in the masks for the active, caption, title,
     * note, tip, subtitle and flag blocks, because each of those visibilities is combined with
     * labelEnabled.
     */
    private boolean onNameVisibleChanged(MutableLiveData<Boolean> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onNameChanged(MutableLiveData<String> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onGroupChanged(MutableLiveData<String> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onGroupVisibleChanged(MutableLiveData<String> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onProjectChanged(MutableLiveData<String> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onProjectVisibleChanged(MutableLiveData<Boolean> cameraViewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear happen under the lock. A change that arrives while this pass runs
        // sets fresh bits for the next pass instead of being wiped out.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once into a local so the whole pass works against one model even if setViewModel
        // runs meanwhile.
        WatermarkViewModel cameraViewModel = this.cameraViewModel;
        Boolean missingLabelEnabled = null;
        boolean labelTipHidden;
        boolean labelSubtitleHidden;
        boolean labelFlag;
        String hintMessage;
        int dateContainerVisibility;
        boolean labelTitleHidden;
        String labelHint;
        String labelDesc;
        String labelTip;
        String labelCaption;
        String labelExtra;
        boolean labelCaptionHidden;
        String labelValue;
        String labelSubtitle;
        boolean labelNoteHidden;
        boolean labelActive;
        String labelNote;
        String labelTitle;
        // 0xdfff covers bits 0 to 12 plus 0x4000 and 0x8000, but not 0x2000. When none of those
        // bits is set, every value falls to the defaults in the else branch, and the setters below
        // stay untouched because their masks are built from the same bits.
        if ((0xdfffL & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0xc001L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> labelValueData;
                // Each block has the same shape: fetch the LiveData from the model, or null
                // without one; observe it in its slot; then read its current value.
                if (cameraViewModel != null) {
                    labelValueData = cameraViewModel.getLabelValue();
                } else {
                    labelValueData = null;
                }
                // Passing null clears whatever the slot observed before. The slot number must
                // equal the onFieldChange case whose bit opens this block.
                updateLiveDataRegistration(0, labelValueData);
                if (labelValueData != null) {
                    labelValue = labelValueData.getValue();
                } else {
                    labelValue = null;
                }
            } else {
                labelValue = null;
            }
            long activeFlags = dirtyFlags & 0xc082L;
            if (activeFlags != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> labelActiveData;
                if (cameraViewModel != null) {
                    labelActiveData = cameraViewModel.getLabelActive();
                } else {
                    labelActiveData = null;
                }
                updateLiveDataRegistration(1, labelActiveData);
                // safeUnbox turns a null Boolean into false, so a missing model or an unset value
                // counts as inactive.
                labelActive = ViewDataBinding.safeUnbox(labelActiveData != null ? labelActiveData.getValue() : null);
                if (activeFlags != 0L) {
                    // The outcome is recorded as a high bit in the local flags. The labelEnabled
                    // mask further down tests these bits to decide whether labelEnabled must be
                    // read.
                    dirtyFlags |= labelActive ? 34359738368L : 17179869184L;
                }
            } else {
                labelActive = false;
            }
            long captionFlags = dirtyFlags & 0xc084L;
            if (captionFlags != 0L) {
                androidx.lifecycle.MutableLiveData<String> labelCaptionData;
                if (cameraViewModel != null) {
                    labelCaptionData = cameraViewModel.getLabelCaption();
                } else {
                    labelCaptionData = null;
                }
                updateLiveDataRegistration(2, labelCaptionData);
                if (labelCaptionData != null) {
                    labelCaption = labelCaptionData.getValue();
                } else {
                    labelCaption = null;
                }
                if (labelCaption != null) {
                    // Caption counts as hidden when its text equals the content_hidden resource
                    // string, ignoring case. A null caption is never hidden.
                    labelCaptionHidden = labelCaption.equalsIgnoreCase(locationContainer.getResources().getString(R.string.content_hidden));
                } else {
                    labelCaptionHidden = false;
                }
                if (captionFlags != 0L) {
                    dirtyFlags |= labelCaptionHidden ? 134217728L : 67108864L;
                }
            } else {
                labelCaption = null;
                labelCaptionHidden = false;
            }
            // The title value feeds both groupText and the group container decision, so its mask
            // also carries 0x80 for labelEnabled.
            long titleFlags = dirtyFlags & 0xc088L;
            if (titleFlags != 0L) {
                androidx.lifecycle.MutableLiveData<String> labelTitleData;
                if (cameraViewModel != null) {
                    labelTitleData = cameraViewModel.getLabelTitle();
                } else {
                    labelTitleData = null;
                }
                updateLiveDataRegistration(3, labelTitleData);
                if (labelTitleData != null) {
                    labelTitle = labelTitleData.getValue();
                } else {
                    labelTitle = null;
                }
                if (labelTitle != null) {
                    labelTitleHidden = labelTitle.equalsIgnoreCase(groupContainer.getResources().getString(R.string.content_hidden));
                } else {
                    labelTitleHidden = false;
                }
                if (titleFlags != 0L) {
                    dirtyFlags |= labelTitleHidden ? 137438953472L : 68719476736L;
                }
            } else {
                labelTitle = null;
                labelTitleHidden = false;
            }
            // labelExtra only supplies text, so its mask has no 0x80 and it records no outcome
            // bit.
            if ((dirtyFlags & 0xc010L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> labelExtraData;
                if (cameraViewModel != null) {
                    labelExtraData = cameraViewModel.getLabelExtra();
                } else {
                    labelExtraData = null;
                }
                updateLiveDataRegistration(4, labelExtraData);
                if (labelExtraData != null) {
                    labelExtra = labelExtraData.getValue();
                } else {
                    labelExtra = null;
                }
            } else {
                labelExtra = null;
            }
            long noteFlags = dirtyFlags & 0xc0a0L;
            if (noteFlags != 0L) {
                androidx.lifecycle.MutableLiveData<String> labelNoteData;
                if (cameraViewModel != null) {
                    labelNoteData = cameraViewModel.getLabelNote();
                } else {
                    labelNoteData = null;
                }
                updateLiveDataRegistration(5, labelNoteData);
                if (labelNoteData != null) {
                    labelNote = labelNoteData.getValue();
                } else {
                    labelNote = null;
                }
                if (labelNote != null) {
                    // A note equal to content_hidden forces the title container to GONE in the
                    // final visibility step.
                    labelNoteHidden = labelNote.equalsIgnoreCase(titleContainer.getResources().getString(R.string.content_hidden));
                } else {
                    labelNoteHidden = false;
                }
                if (noteFlags != 0L) {
                    dirtyFlags |= labelNoteHidden ? 35184372088832L : 17592186044416L;
                }
            } else {
                labelNote = null;
                labelNoteHidden = false;
            }
            // hintMessage only supplies text for titleText.
            if ((dirtyFlags & 0xc040L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> hintMessageData;
                if (cameraViewModel != null) {
                    hintMessageData = cameraViewModel.getHintMessage();
                } else {
                    hintMessageData = null;
                }
                updateLiveDataRegistration(6, hintMessageData);
                if (hintMessageData != null) {
                    hintMessage = hintMessageData.getValue();
                } else {
                    hintMessage = null;
                }
            } else {
                hintMessage = null;
            }
            long tipFlags = dirtyFlags & 0xc180L;
            if (tipFlags != 0L) {
                androidx.lifecycle.MutableLiveData<String> labelTipData;
                if (cameraViewModel != null) {
                    labelTipData = cameraViewModel.getLabelTip();
                } else {
                    labelTipData = null;
                }
                // Slot 8 is the tip value. Its block also opens on 0x80 because the title view's
                // visibility mixes the tip check with labelEnabled.
                updateLiveDataRegistration(8, labelTipData);
                if (labelTipData != null) {
                    labelTip = labelTipData.getValue();
                } else {
                    labelTip = null;
                }
                if (labelTip != null) {
                    labelTipHidden = labelTip.equalsIgnoreCase(titleView.getResources().getString(R.string.content_hidden));
                } else {
                    labelTipHidden = false;
                }
                if (tipFlags != 0L) {
                    dirtyFlags |= labelTipHidden ? 2199023255552L : 1099511627776L;
                }
            } else {
                labelTip = null;
                labelTipHidden = false;
            }
            long subtitleFlags = dirtyFlags & 0xc280L;
            if (subtitleFlags != 0L) {
                androidx.lifecycle.MutableLiveData<String> labelSubtitleData;
                if (cameraViewModel != null) {
                    labelSubtitleData = cameraViewModel.getLabelSubtitle();
                } else {
                    labelSubtitleData = null;
                }
                updateLiveDataRegistration(9, labelSubtitleData);
                if (labelSubtitleData != null) {
                    labelSubtitle = labelSubtitleData.getValue();
                } else {
                    labelSubtitle = null;
                }
                if (labelSubtitle != null) {
                    // A hidden subtitle hides the project container regardless of labelEnabled.
                    labelSubtitleHidden = labelSubtitle.equalsIgnoreCase(projectContainer.getResources().getString(R.string.content_hidden));
                } else {
                    labelSubtitleHidden = false;
                }
                if (subtitleFlags != 0L) {
                    dirtyFlags |= labelSubtitleHidden ? 8589934592L : 4294967296L;
                }
            } else {
                labelSubtitle = null;
                labelSubtitleHidden = false;
            }
            // The date container depends only on labelDesc. With no 0x80 in the mask, a
            // labelEnabled change never re-evaluates it.
            long descFlags = dirtyFlags & 0xc400L;
            if (descFlags != 0L) {
                androidx.lifecycle.MutableLiveData<String> labelDescData;
                if (cameraViewModel != null) {
                    labelDescData = cameraViewModel.getLabelDesc();
                } else {
                    labelDescData = null;
                }
                updateLiveDataRegistration(10, labelDescData);
                if (labelDescData != null) {
                    labelDesc = labelDescData.getValue();
                } else {
                    labelDesc = null;
                }
                boolean labelDescHidden;
                if (labelDesc != null) {
                    labelDescHidden = labelDesc.equalsIgnoreCase(dateContainer.getResources().getString(R.string.content_hidden));
                } else {
                    labelDescHidden = false;
                }
                if (descFlags != 0L) {
                    dirtyFlags |= labelDescHidden ? 524288L : 262144L;
                }
                if (labelDescHidden) {
                    // 不显示
                    dateContainerVisibility = View.GONE;
                } else {
                    // 显示
                    dateContainerVisibility = View.VISIBLE;
                }
            } else {
                labelDesc = null;
                // This VISIBLE default is never applied on its own, because the dateContainer
                // setter is guarded by the same 0xc400 mask.
                dateContainerVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0xc800L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> labelHintData;
                if (cameraViewModel != null) {
                    labelHintData = cameraViewModel.getLabelHint();
                } else {
                    labelHintData = null;
                }
                updateLiveDataRegistration(11, labelHintData);
                if (labelHintData != null) {
                    labelHint = labelHintData.getValue();
                } else {
                    labelHint = null;
                }
            } else {
                labelHint = null;
            }
            // The labelFlag block opens on bit 0x1000 or 0x80, so address visibility follows both
            // labelFlag and labelEnabled.
            long labelFlagFlags = dirtyFlags & 0xd080L;
            if (labelFlagFlags != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> labelFlagData;
                if (cameraViewModel != null) {
                    labelFlagData = cameraViewModel.getLabelFlag();
                } else {
                    labelFlagData = null;
                }
                updateLiveDataRegistration(12, labelFlagData);
                labelFlag = ViewDataBinding.safeUnbox(labelFlagData != null ? labelFlagData.getValue() : null);
                if (labelFlagFlags != 0L) {
                    dirtyFlags |= labelFlag ? 8388608L : 4194304L;
                }
            } else {
                labelFlag = false;
            }
        } else {
            // Nothing relevant changed. These defaults only satisfy definite assignment, since
            // every setter below is skipped.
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
            dateContainerVisibility = View.VISIBLE;
            labelCaptionHidden = false;
            labelActive = false;
            labelTitleHidden = false;
            labelSubtitleHidden = false;
            labelTipHidden = false;
            labelNoteHidden = false;
        }
        // labelEnabled is only read when one of the branches above depends on it
        boolean labelEnabled;
        // The mask is the union of the outcome bits recorded above: labelFlag true, labelActive
        // true, or a not-hidden result for caption, subtitle, title, tip or note. When every
        // decision in this pass is already settled without labelEnabled, it is neither re-observed
        // nor read, and it stays false.
        if ((dirtyFlags & 0x111904800000L) != 0L) {
            androidx.lifecycle.MutableLiveData<Boolean> labelEnabledData;
            if (cameraViewModel != null) {
                labelEnabledData = cameraViewModel.getLabelEnabled();
            } else {
                labelEnabledData = null;
            }
            updateLiveDataRegistration(7, labelEnabledData);
            // missingLabelEnabled is always null, so an absent LiveData unboxes to false.
            labelEnabled = ViewDataBinding.safeUnbox(labelEnabledData != null ? labelEnabledData.getValue() : missingLabelEnabled);
        } else {
            labelEnabled = false;
        }
        long addressFlags = dirtyFlags & 0xd080L;
        int addressContainerVisibility;
        // The address container is visible only when labelFlag and labelEnabled are both true. For
        // example, flag true with enabled false gives showAddress false and GONE.
        if (addressFlags != 0L) {
            boolean showAddress;
            if (labelFlag) {
                showAddress = labelEnabled;
            } else {
                showAddress = false;
            }
            if (addressFlags != 0L) {
                dirtyFlags |= showAddress ? 131072L : 65536L;
            }
            if (!showAddress) {
                addressContainerVisibility = View.GONE;
            } else {
                addressContainerVisibility = View.VISIBLE;
            }
        } else {
            addressContainerVisibility = View.VISIBLE;
        }
        long locationFlags = dirtyFlags & 0xc084L;
        int locationContainerVisibility;
        // The location container is GONE when the caption is hidden or labelEnabled is true. It is
        // visible only for a non-hidden caption with labelEnabled false.
        if (locationFlags != 0L) {
            boolean hideLocation;
            if (labelCaptionHidden) {
                hideLocation = true;
            } else {
                hideLocation = labelEnabled;
            }
            if (locationFlags != 0L) {
                dirtyFlags |= hideLocation ? 2097152L : 1048576L;
            }
            if (hideLocation) {
                locationContainerVisibility = View.GONE;
            } else {
                locationContainerVisibility = View.VISIBLE;
            }
        } else {
            locationContainerVisibility = View.VISIBLE;
        }
        long projectFlags = dirtyFlags & 0xc280L;
        int projectContainerVisibility;
        // Same rule as location, applied to the project container with the subtitle check.
        if (projectFlags != 0L) {
            boolean hideProject;
            if (labelSubtitleHidden) {
                hideProject = true;
            } else {
                hideProject = labelEnabled;
            }
            if (projectFlags != 0L) {
                dirtyFlags |= hideProject ? 8796093022208L : 4398046511104L;
            }
            if (hideProject) {
                projectContainerVisibility = View.GONE;
            } else {
                projectContainerVisibility = View.VISIBLE;
            }
        } else {
            projectContainerVisibility = View.VISIBLE;
        }
        long nameFlags = dirtyFlags & 0xc082L;
        int nameContainerVisibility;
        // Mirrors the address rule: the name container shows only when labelActive and
        // labelEnabled are both true.
        if (nameFlags != 0L) {
            boolean showName;
            if (labelActive) {
                showName = labelEnabled;
            } else {
                showName = false;
            }
            if (nameFlags != 0L) {
                dirtyFlags |= showName ? 549755813888L : 274877906944L;
            }
            if (!showName) {
                nameContainerVisibility = View.GONE;
            } else {
                nameContainerVisibility = View.VISIBLE;
            }
        } else {
            nameContainerVisibility = View.VISIBLE;
        }
        long groupFlags = dirtyFlags & 0xc088L;
        int groupContainerVisibility;
        // Same rule as location, applied to the group container with the title check.
        if (groupFlags != 0L) {
            boolean hideGroup;
            if (labelTitleHidden) {
                hideGroup = true;
            } else {
                hideGroup = labelEnabled;
            }
            if (groupFlags != 0L) {
                dirtyFlags |= hideGroup ? 536870912L : 268435456L;
            }
            groupContainerVisibility = hideGroup ? View.GONE : View.VISIBLE;
        } else {
            groupContainerVisibility = View.VISIBLE;
        }
        long titleViewFlags = dirtyFlags & 0xc180L;
        int titleViewVisibility;
        if (titleViewFlags != 0L) {
            boolean hideTitle;
            if (labelTipHidden) {
                hideTitle = true;
            } else {
                hideTitle = labelEnabled;
            }
            if (titleViewFlags != 0L) {
                dirtyFlags |= hideTitle ? 33554432L : 16777216L;
            }
            // INVISIBLE keeps the title view's layout space while hiding it, unlike the GONE used
            // for the other containers.
            titleViewVisibility = hideTitle ? View.INVISIBLE : View.VISIBLE;
        } else {
            titleViewVisibility = View.VISIBLE;
        }
        long titleContainerFlags = dirtyFlags & 0xc0a0L;
        int titleContainerVisibility;
        if (titleContainerFlags != 0L) {
            // labelEnabled is overwritten here when the note is hidden. This block must stay after
            // every other block that reads labelEnabled, or those decisions would see the forced
            // true. The title container becomes GONE when the note is hidden or labelEnabled is
            // true.
            if (labelNoteHidden) {
                labelEnabled = true;
            }
            if (titleContainerFlags != 0L) {
                dirtyFlags |= labelEnabled ? 2147483648L : 1073741824L;
            }
            titleContainerVisibility = labelEnabled ? View.GONE : View.VISIBLE;
        } else {
            titleContainerVisibility = View.VISIBLE;
        }
        if ((dirtyFlags & 0xc040L) != 0L) {
            // From here on only writes happen, each guarded by the mask of its inputs so unchanged
            // views are not rewritten. Text-only masks omit 0x80 because labelEnabled never
            // affects text.
            ViewBindings2.setTextWithAlphaSpan(this.titleText, hintMessage);
        }
        if ((dirtyFlags & 0xc0a0L) != 0L) {
            this.titleContainer.setVisibility(titleContainerVisibility);
        }
        if ((dirtyFlags & 0xc020L) != 0L) {
            // labelNote is shown in dateText; its mask needs only the note slot plus the model and
            // refresh bits.
            ViewBindings2.setTextWithAlphaSpan(this.dateText, labelNote);
        }
        if ((dirtyFlags & 0xc400L) != 0L) {
            // One mask covers both writes because dateContainer visibility and locationText come
            // from the same labelDesc value.
            this.dateContainer.setVisibility(dateContainerVisibility);
            ViewBindings2.setTextWithAlphaSpan(this.locationText, labelDesc);
        }
        if ((dirtyFlags & 0xc084L) != 0L) {
            this.locationContainer.setVisibility(locationContainerVisibility);
        }
        if ((dirtyFlags & 0xc004L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.weatherText, labelCaption);
        }
        if ((dirtyFlags & 0xc800L) != 0L) {
            // labelHint is the only value written through setTextWithNumberFont rather than
            // setTextWithAlphaSpan.
            ViewBindings2.setTextWithNumberFont(this.noteText, labelHint);
        }
        if ((dirtyFlags & 0xd080L) != 0L) {
            // Uses the same 0xd080 mask that computed addressContainerVisibility, so the value
            // written is always one computed in this pass.
            this.addressContainer.setVisibility(addressContainerVisibility);
        }
        if ((dirtyFlags & 0xc001L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.addressText, labelValue);
        }
        if ((dirtyFlags & 0xc082L) != 0L) {
            this.nameContainer.setVisibility(nameContainerVisibility);
        }
        if ((dirtyFlags & 0xc010L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.nameText, labelExtra);
        }
        if ((dirtyFlags & 0xc088L) != 0L) {
            this.groupContainer.setVisibility(groupContainerVisibility);
        }
        if ((dirtyFlags & 0xc008L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.groupText, labelTitle);
        }
        if ((dirtyFlags & 0xc280L) != 0L) {
            this.projectContainer.setVisibility(projectContainerVisibility);
        }
        if ((dirtyFlags & 0xc200L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.projectText, labelSubtitle);
        }
        if ((dirtyFlags & 0xc100L) != 0L) {
            // titleView text refreshes on the tip slot alone, while its visibility below also
            // reacts to labelEnabled through 0x80.
            ViewBindings2.setTextWithAlphaSpan(this.titleView, labelTip);
        }
        if ((dirtyFlags & 0xc180L) != 0L) {
            this.titleView.setVisibility(titleViewVisibility);
        }
    }
}
