/*
 * Binds a watermark view model to eight label rows, setting each value's text and each row's
 * visibility from view-model LiveData. Setters and the per-LiveData callbacks only OR bits into
 * dirtyFlags and request a rebind. executeBindings takes and clears those bits, re-reads only the
 * LiveData they cover, re-registers the observers, then writes visibility and text. Most rows hide
 * when their label equals the content_hidden string (ignoring case), or else whenever labelEnabled
 * is true. The fifth row inverts this. Bits 0x1–0x100 track local fields 0–8, 0x400 the view
 * model, 0x800 a full refresh.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class WatermarkInfoBinding2 extends CameraBaseBinding3 {
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    /**
     * With a null id map, all 16 views are located from the layout's binding tags rather than by
     * id.
     */
    private static final SparseIntArray VIEW_IDS = null;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x800.
     */
    private long dirtyFlags = -1;
    private final LinearLayout firstRow;
    private final AppCompatTextView firstValue;
    private final LinearLayout secondRow;
    private final AppCompatTextView secondValue;
    private final LinearLayout thirdRow;
    private final AppCompatTextView thirdValue;
    private final LinearLayout fourthRow;
    private final AppCompatTextView fourthValue;
    private final AppCompatTextView fifthValue;
    private final LinearLayout fifthRow;
    private final LinearLayout sixthRow;
    private final AppCompatTextView sixthValue;
    private final LinearLayout seventhRow;
    private final AppCompatTextView seventhValue;
    private final LinearLayout eighthRow;
    private final AppCompatTextView eighthValue;

    public WatermarkInfoBinding2(DataBindingComponent component, View root) {
        // Sixteen slots: eight row layouts and eight value views, read by index in the private
        // constructor.
        this(component, root, mapBindings(component, root, 16, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    private WatermarkInfoBinding2(DataBindingComponent component, View root, Object[] bindings) {
        // Nine local fields, one for each LiveData id 0 to 8 that executeBindings passes to
        // updateLiveDataRegistration.
        super(component, root, 9);
        this.firstRow = (LinearLayout) bindings[0];
        this.firstRow.setTag(null);
        this.firstValue = (AppCompatTextView) bindings[1];
        this.firstValue.setTag(null);
        this.secondRow = (LinearLayout) bindings[10];
        this.secondRow.setTag(null);
        this.secondValue = (AppCompatTextView) bindings[11];
        this.secondValue.setTag(null);
        this.thirdRow = (LinearLayout) bindings[12];
        this.thirdRow.setTag(null);
        this.thirdValue = (AppCompatTextView) bindings[13];
        this.thirdValue.setTag(null);
        this.fourthRow = (LinearLayout) bindings[14];
        this.fourthRow.setTag(null);
        this.fourthValue = (AppCompatTextView) bindings[15];
        this.fourthValue.setTag(null);
        this.fifthValue = (AppCompatTextView) bindings[2];
        this.fifthValue.setTag(null);
        this.fifthRow = (LinearLayout) bindings[3];
        this.fifthRow.setTag(null);
        this.sixthRow = (LinearLayout) bindings[4];
        this.sixthRow.setTag(null);
        this.sixthValue = (AppCompatTextView) bindings[5];
        this.sixthValue.setTag(null);
        this.seventhRow = (LinearLayout) bindings[6];
        this.seventhRow.setTag(null);
        this.seventhValue = (AppCompatTextView) bindings[7];
        this.seventhValue.setTag(null);
        this.eighthRow = (LinearLayout) bindings[8];
        this.eighthRow.setTag(null);
        this.eighthValue = (AppCompatTextView) bindings[9];
        this.eighthValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x800 lies inside every mask in executeBindings, so the first pass reads every
            // LiveData and writes every view.
            dirtyFlags = 2048L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only ids 65 and 66 are accepted; any other id returns false so the caller knows it was
        // ignored.
        switch (variableId) {
            case 65:
                setPictureInfo((PictureCallback) variable);
                return true;
            case 66:
                setViewModel((WatermarkViewModel) variable);
                return true;
        }
        return false;
    }

    public void setPictureInfo(PictureCallback pictureInfo) {
        // Stored without a dirty bit or a rebind request, and executeBindings never reads this
        // field, so nothing on screen changes.
        this.pictureViewModel = pictureInfo;

    }

    /**
     * Bit 0x400 makes every LiveData be fetched from the new model on the next pass. With a null
     * model all registrations are dropped, all texts become null, and every row turns VISIBLE.
     * This is because null text never matches the marker and a null labelEnabled unboxes to false.
     */
    public void setViewModel(WatermarkViewModel viewModel) {
        this.cameraViewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onTitleChanged((MutableLiveData<String>) object, fieldId);
            case 1:
                return onSubtitleChanged((MutableLiveData<String>) object, fieldId);
            case 2:
                return onCityChanged((MutableLiveData<String>) object, fieldId);
            case 3:
                return onAddressChanged((MutableLiveData<String>) object, fieldId);
            case 4:
                return onHiddenChanged((MutableLiveData<Boolean>) object, fieldId);
            case 5:
                return onTimeChanged((MutableLiveData<String>) object, fieldId);
            case 6:
                return onWeatherChanged((MutableLiveData<String>) object, fieldId);
            case 7:
                return onTempChanged((MutableLiveData<String>) object, fieldId);
            case 8:
                return onNoteChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onTitleChanged(MutableLiveData<String> object, int fieldId) {
        // Local field 0 is labelCaption. Only fieldId 0, a whole-value change, sets bit 0x1; other
        // ids return false and cause no rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onSubtitleChanged(MutableLiveData<String> object, int fieldId) {
        // Local field 1 is labelTitle, bit 0x2.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean onCityChanged(MutableLiveData<String> object, int fieldId) {
        // Local field 2 is labelNote, bit 0x4.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        return true;
    }

    private boolean onAddressChanged(MutableLiveData<String> object, int fieldId) {
        // Local field 3 is hintMessage, bit 0x8.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        return true;
    }

    private boolean onHiddenChanged(MutableLiveData<Boolean> object, int fieldId) {
        // Local field 4 is labelEnabled. Bit 0x10 is in the masks of six rows (0xc11, 0xc12,
        // 0xc14, 0xc30, 0xc50, 0xd10), so one toggle re-evaluates all six.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        return true;
    }

    private boolean onTimeChanged(MutableLiveData<String> object, int fieldId) {
        // Local field 5 is labelTip, bit 0x20.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        return true;
    }

    private boolean onWeatherChanged(MutableLiveData<String> object, int fieldId) {
        // Local field 6 is labelSubtitle, bit 0x40.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        return true;
    }

    private boolean onTempChanged(MutableLiveData<String> object, int fieldId) {
        // Local field 7 is labelStatus, bit 0x80.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        return true;
    }

    private boolean onNoteChanged(MutableLiveData<String> object, int fieldId) {
        // Local field 8 is labelDesc, bit 0x100.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x100L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // These defaults describe a null model: null text, nothing hidden, and visibility 0, which
        // is View.VISIBLE.
        Boolean labelEnabledGet = null;
        boolean safeUnboxLabelEnabledGet = false;
        MutableLiveData<Boolean> labelEnabled = null;
        int secondRowVisibility = 0;
        int fifthRowVisibility = 0;
        boolean fifthRowHidden = false;
        MutableLiveData<String> labelDesc = null;
        String labelDescGet = null;
        String labelSubtitleGet = null;
        MutableLiveData<String> labelSubtitle = null;
        MutableLiveData<String> labelTip = null;
        String hintMessageGet = null;
        int fourthRowVisibility = 0;
        int thirdRowVisibility = 0;
        MutableLiveData<String> labelStatus = null;
        String labelStatusGet = null;
        boolean subtitleContentHidden = false;
        String labelCaptionGet = null;
        MutableLiveData<String> hintMessage = null;
        boolean captionContentHidden = false;
        boolean descContentHidden = false;
        boolean tipContentHidden = false;
        String labelTipGet = null;
        MutableLiveData<String> labelCaption = null;
        int sixthRowVisibility = 0;
        boolean titleContentHidden = false;
        MutableLiveData<String> labelNote = null;
        String labelNoteGet = null;
        int seventhRowVisibility = 0;
        String labelTitleGet = null;
        MutableLiveData<String> labelTitle = null;
        int eighthRowVisibility = 0;
        boolean noteContentHidden = false;
        // Taking and zeroing the bits under the lock keeps any change that arrives mid-pass for
        // the next pass; branch bits ORed in below touch only this local copy.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WatermarkViewModel viewModel = this.cameraViewModel;
        // 0xdff holds every LiveData bit plus 0x400 and 0x800; if none of them is set, all
        // fetching is skipped.
        if ((dirtyFlags & 0xdffL) != 0) {
            // The caption is read for its own bit 0x1 and also for labelEnabled's 0x10, because
            // the third row's visibility combines both. Example: a lone labelEnabled change (0x10)
            // still re-reads the caption to decide the row.
            if ((dirtyFlags & 0xc11L) != 0) {
                if (viewModel != null) {
                    labelCaption = viewModel.getLabelCaption();
                }
                updateLiveDataRegistration(0, labelCaption);
                if (labelCaption != null) {
                    labelCaptionGet = labelCaption.getValue();
                }
                // A null caption never matches the marker, so the third row then follows
                // labelEnabled alone.
                if (labelCaptionGet != null) {
                    captionContentHidden = labelCaptionGet.equalsIgnoreCase(this.thirdRow.getResources().getString(R.string.content_hidden));
                } else {
                    captionContentHidden = false;
                }
                // 0x400000000, caption not the marker, is one of the branch bits tested by
                // 0x1512010000 below, which then fetches labelEnabled.
                if ((dirtyFlags & 0xc11L) != 0) {
                    if (captionContentHidden) {
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x400000000L;
                    }
                }
            }
            // The same pattern for labelTitle (0x2), compared through the sixth row's resources;
            // the branch bit 0x10000000 requests labelEnabled.
            if ((dirtyFlags & 0xc12L) != 0) {
                if (viewModel != null) {
                    labelTitle = viewModel.getLabelTitle();
                }
                updateLiveDataRegistration(1, labelTitle);
                if (labelTitle != null) {
                    labelTitleGet = labelTitle.getValue();
                }
                if (labelTitleGet != null) {
                    titleContentHidden = labelTitleGet.equalsIgnoreCase(this.sixthRow.getResources().getString(R.string.content_hidden));
                } else {
                    titleContentHidden = false;
                }
                if ((dirtyFlags & 0xc12L) != 0) {
                    if (titleContentHidden) {
                        dirtyFlags |= 0x20000000L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                    }
                }
            }
            // labelNote (0x4) decides the eighth row; a non-marker note sets 0x100000000.
            if ((dirtyFlags & 0xc14L) != 0) {
                if (viewModel != null) {
                    labelNote = viewModel.getLabelNote();
                }
                updateLiveDataRegistration(2, labelNote);
                if (labelNote != null) {
                    labelNoteGet = labelNote.getValue();
                }
                if (labelNoteGet != null) {
                    noteContentHidden = labelNoteGet.equalsIgnoreCase(this.eighthRow.getResources().getString(R.string.content_hidden));
                } else {
                    noteContentHidden = false;
                }
                if ((dirtyFlags & 0xc14L) != 0) {
                    if (noteContentHidden) {
                        dirtyFlags |= 0x200000000L;
                    } else {
                        dirtyFlags |= 0x100000000L;
                    }
                }
            }
            // hintMessage only feeds fifthValue's text and no visibility, so its mask leaves out
            // 0x10.
            if ((dirtyFlags & 0xc08L) != 0) {
                if (viewModel != null) {
                    hintMessage = viewModel.getHintMessage();
                }
                updateLiveDataRegistration(3, hintMessage);
                if (hintMessage != null) {
                    hintMessageGet = hintMessage.getValue();
                }
            }
            // labelTip decides the fourth row, with mask 0xc30 joining its bit 0x20 to
            // labelEnabled's 0x10; a non-marker tip sets 0x10000.
            if ((dirtyFlags & 0xc30L) != 0) {
                if (viewModel != null) {
                    labelTip = viewModel.getLabelTip();
                }
                updateLiveDataRegistration(5, labelTip);
                if (labelTip != null) {
                    labelTipGet = labelTip.getValue();
                }
                if (labelTipGet != null) {
                    tipContentHidden = labelTipGet.equalsIgnoreCase(this.fourthRow.getResources().getString(R.string.content_hidden));
                } else {
                    tipContentHidden = false;
                }
                if ((dirtyFlags & 0xc30L) != 0) {
                    if (tipContentHidden) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            }
            // labelSubtitle (0x40) decides the seventh row; a non-marker subtitle sets
            // 0x1000000000.
            if ((dirtyFlags & 0xc50L) != 0) {
                if (viewModel != null) {
                    labelSubtitle = viewModel.getLabelSubtitle();
                }
                updateLiveDataRegistration(6, labelSubtitle);
                if (labelSubtitle != null) {
                    labelSubtitleGet = labelSubtitle.getValue();
                }
                if (labelSubtitleGet != null) {
                    subtitleContentHidden = labelSubtitleGet.equalsIgnoreCase(this.seventhRow.getResources().getString(R.string.content_hidden));
                } else {
                    subtitleContentHidden = false;
                }
                if ((dirtyFlags & 0xc50L) != 0) {
                    if (subtitleContentHidden) {
                        dirtyFlags |= 0x2000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000L;
                    }
                }
            }
            // labelStatus only sets firstValue's text and has no visibility rule.
            if ((dirtyFlags & 0xc80L) != 0) {
                if (viewModel != null) {
                    labelStatus = viewModel.getLabelStatus();
                }
                updateLiveDataRegistration(7, labelStatus);
                if (labelStatus != null) {
                    labelStatusGet = labelStatus.getValue();
                }
            }
            // labelDesc drives two rows: the second row uses the desc alone (0xd00), while the
            // fifth row also depends on labelEnabled (0xd10).
            if ((dirtyFlags & 0xd10L) != 0) {
                if (viewModel != null) {
                    labelDesc = viewModel.getLabelDesc();
                }
                updateLiveDataRegistration(8, labelDesc);
                if (labelDesc != null) {
                    labelDescGet = labelDesc.getValue();
                }
                // Skipped when only labelEnabled changed, since the second row ignores that flag.
                if ((dirtyFlags & 0xd00L) != 0) {
                    boolean secondRowDescContentHidden = false;
                    if (labelDescGet != null) {
                        secondRowDescContentHidden = labelDescGet.equalsIgnoreCase(this.secondRow.getResources().getString(R.string.content_hidden));
                    }
                    if ((dirtyFlags & 0xd00L) != 0) {
                        if (secondRowDescContentHidden) {
                            dirtyFlags |= 0x80000L;
                        } else {
                            dirtyFlags |= 0x40000L;
                        }
                    }
                    // The second row is GONE exactly when the desc equals the marker, whatever
                    // labelEnabled holds.
                    if (secondRowDescContentHidden) {
                        secondRowVisibility = View.GONE;
                    } else {
                        secondRowVisibility = View.VISIBLE;
                    }
                }
                if (labelDescGet != null) {
                    // For the fifth row it is the marker case that sets 0x2000000, the branch bit
                    // that requests labelEnabled below.
                    descContentHidden = labelDescGet.equalsIgnoreCase(this.fifthRow.getResources().getString(R.string.content_hidden));
                }
                if ((dirtyFlags & 0xd10L) != 0) {
                    if (descContentHidden) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
            }
        }
        // The branch bits set above decide whether the shared label flag is needed.
        if ((dirtyFlags & 0x1512010000L) != 0) {
            // The mask holds only the branch bits whose row visibility actually reads
            // labelEnabled. Example: if caption, title, note, tip and subtitle all equal the
            // marker and the desc does not, nothing matches, labelEnabled is not fetched, and
            // safeUnboxLabelEnabledGet stays false.
            if (viewModel != null) {
                labelEnabled = viewModel.getLabelEnabled();
            }
            updateLiveDataRegistration(4, labelEnabled);
            if (labelEnabled != null) {
                labelEnabledGet = labelEnabled.getValue();
            }
            // safeUnbox turns a null Boolean, from a null model or unset LiveData, into false, so
            // rows then stay visible unless their own label is the marker.
            safeUnboxLabelEnabledGet = ViewDataBinding.safeUnbox(labelEnabledGet);
        }
        // Fourth row: GONE when the tip is the marker; otherwise GONE only while labelEnabled is
        // true. A non-marker tip with labelEnabled true gives GONE, and a null tip with
        // labelEnabled false gives VISIBLE.
        if ((dirtyFlags & 0xc30L) != 0) {
            boolean fourthRowHidden;
            if (tipContentHidden) {
                fourthRowHidden = true;
            } else {
                fourthRowHidden = safeUnboxLabelEnabledGet;
            }
            if ((dirtyFlags & 0xc30L) != 0) {
                if (fourthRowHidden) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if (fourthRowHidden) {
                fourthRowVisibility = View.GONE;
            } else {
                fourthRowVisibility = View.VISIBLE;
            }
        }
        // The fifth row inverts the rule: it is GONE only when the desc is the marker and
        // labelEnabled is true, and a non-marker desc always leaves it VISIBLE.
        if ((dirtyFlags & 0xd10L) != 0) {
            if (descContentHidden) {
                fifthRowHidden = safeUnboxLabelEnabledGet;
            } else {
                fifthRowHidden = false;
            }
            if ((dirtyFlags & 0xd10L) != 0) {
                if (fifthRowHidden) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            if (fifthRowHidden) {
                fifthRowVisibility = View.GONE;
            } else {
                fifthRowVisibility = View.VISIBLE;
            }
        }
        // The sixth row follows the title: GONE if the title is the marker, otherwise if
        // labelEnabled is true.
        if ((dirtyFlags & 0xc12L) != 0) {
            boolean sixthRowHidden;
            if (titleContentHidden) {
                sixthRowHidden = true;
            } else {
                sixthRowHidden = safeUnboxLabelEnabledGet;
            }
            if ((dirtyFlags & 0xc12L) != 0) {
                if (sixthRowHidden) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            if (sixthRowHidden) {
                sixthRowVisibility = View.GONE;
            } else {
                sixthRowVisibility = View.VISIBLE;
            }
        }
        // The eighth row follows the note in the same way.
        if ((dirtyFlags & 0xc14L) != 0) {
            boolean eighthRowHidden;
            if (noteContentHidden) {
                eighthRowHidden = true;
            } else {
                eighthRowHidden = safeUnboxLabelEnabledGet;
            }
            if ((dirtyFlags & 0xc14L) != 0) {
                if (eighthRowHidden) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if (eighthRowHidden) {
                eighthRowVisibility = View.GONE;
            } else {
                eighthRowVisibility = View.VISIBLE;
            }
        }
        // The third row follows the caption in the same way.
        if ((dirtyFlags & 0xc11L) != 0) {
            boolean thirdRowHidden;
            if (captionContentHidden) {
                thirdRowHidden = true;
            } else {
                thirdRowHidden = safeUnboxLabelEnabledGet;
            }
            if ((dirtyFlags & 0xc11L) != 0) {
                if (thirdRowHidden) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if (thirdRowHidden) {
                thirdRowVisibility = View.GONE;
            } else {
                thirdRowVisibility = View.VISIBLE;
            }
        }
        // The seventh row follows the subtitle in the same way.
        if ((dirtyFlags & 0xc50L) != 0) {
            boolean seventhRowHidden;
            if (subtitleContentHidden) {
                seventhRowHidden = true;
            } else {
                seventhRowHidden = safeUnboxLabelEnabledGet;
            }
            if ((dirtyFlags & 0xc50L) != 0) {
                if (seventhRowHidden) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            if (seventhRowHidden) {
                seventhRowVisibility = View.GONE;
            } else {
                seventhRowVisibility = View.VISIBLE;
            }
        }
        // Text writes use narrower masks than visibility writes. For example, 0xc01 for the
        // caption text omits 0x10, so toggling labelEnabled changes row visibility without
        // rewriting any text.
        if ((dirtyFlags & 0xc80L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.firstValue, labelStatusGet);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            // Both second-row updates come from labelDesc alone.
            this.secondRow.setVisibility(secondRowVisibility);
            ViewBindings2.setTextWithAlphaSpan(this.secondValue, labelDescGet);
        }
        if ((dirtyFlags & 0xc11L) != 0) {
            this.thirdRow.setVisibility(thirdRowVisibility);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.thirdValue, labelCaptionGet);
        }
        if ((dirtyFlags & 0xc30L) != 0) {
            this.fourthRow.setVisibility(fourthRowVisibility);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.fourthValue, labelTipGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            // fifthValue shows hintMessage, while fifthRow's visibility comes from labelDesc and
            // labelEnabled.
            ViewBindings2.setTextWithAlphaSpan(this.fifthValue, hintMessageGet);
        }
        if ((dirtyFlags & 0xd10L) != 0) {
            this.fifthRow.setVisibility(fifthRowVisibility);
        }
        if ((dirtyFlags & 0xc12L) != 0) {
            this.sixthRow.setVisibility(sixthRowVisibility);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.sixthValue, labelTitleGet);
        }
        if ((dirtyFlags & 0xc50L) != 0) {
            this.seventhRow.setVisibility(seventhRowVisibility);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.seventhValue, labelSubtitleGet);
        }
        if ((dirtyFlags & 0xc14L) != 0) {
            this.eighthRow.setVisibility(eighthRowVisibility);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.eighthValue, labelNoteGet);
        }
    }
}
