/*
 * Binds a panel layout of text rows, an image and labels to LiveData values from a
 * WatermarkViewModel, using a long bitmask to track which values changed. Each LiveData is
 * registered under a local id from 0 to 14, and a change to one sets bit (1 << id). Setting the
 * view model sets bit 16, and invalidateAll sets bit 17. executeBindings takes and clears the mask
 * under a lock, reads only the values whose bits are set, then pushes text, colors, visibility and
 * an image into the views. Rows whose text matches the content_hidden string resource are
 * collapsed.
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
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Each block in executeBindings is guarded by a mask that also includes bits 16 and 17, so a new
 * view model or a full invalidation refreshes every value, while a single LiveData change
 * refreshes only its own views.
 */
public class CameraInfoBindingImpl extends CameraPanelBindingBase {

    /**
     * Null means the layout has no included sub-layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills. It covers the views found by id
     * rather than by binding tag, which are slots 22 to 24.
     */
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();
    private final LinearLayout mboundView0;
    private final AppCompatImageView mboundView1;
    private final LinearLayout mboundView10;
    private final AppCompatTextView mboundView11;
    private final LinearLayout mboundView13;
    private final AppCompatTextView mboundView14;
    private final LinearLayout mboundView16;
    private final AppCompatTextView mboundView17;
    private final LinearLayout mboundView19;
    private final AppCompatTextView mboundView2;
    private final AppCompatTextView mboundView20;
    private final LinearLayout mboundView4;
    private final AppCompatTextView mboundView5;
    private final LinearLayout mboundView7;
    private final AppCompatTextView mboundView8;
    private long mDirtyFlags;

    static {
        // Slot 22 is handed to the superclass as the RelativeLayout argument. Slots 23 and 24
        // become the LinearLayout and RecyclerView arguments.
        viewIdIndexes.put(R.id.middleLayout, 22);
        viewIdIndexes.put(2131363310, 23);
        viewIdIndexes.put(2131364896, 24);
    }

    public CameraInfoBindingImpl(DataBindingComponent bindings, View root) {
        // 25 is the size of the view array, slots 0 to 24. It must cover every tagged view and
        // every id entry in viewIdIndexes.
        this(bindings, root, mapBindings(bindings, root, 25, includes, viewIdIndexes));
    }

    private CameraInfoBindingImpl(DataBindingComponent bindings, View root, Object[] objects) {
        // 15 is the number of observable local fields, which matches the LiveData ids 0 to 14
        // handled in onFieldChange. Each slot is cast to the view type the layout places there, so
        // changing the layout order breaks these casts.
        super(bindings, root, 15, (AppCompatTextView)objects[15], (AppCompatTextView)objects[18], (AppCompatImageView)objects[3], (LinearLayout)objects[23], (AppCompatTextView)objects[21], (AppCompatTextView)objects[12], (RelativeLayout)objects[22], (RecyclerView)objects[24], (AppCompatTextView)objects[9], (AppCompatTextView)objects[6]);
        // All bits set marks everything dirty before any binding runs. invalidateAll below then
        // replaces this with the single full-refresh bit.
        this.mDirtyFlags = -1L;
        // Clears the tag each view carried so mapBindings could locate it, leaving the tag free
        // for other use.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.addIcon.setTag(null);
        this.firstLabel.setTag(null);
        this.secondLabel.setTag(null);
        this.mboundView0 = (LinearLayout)objects[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatImageView)objects[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (LinearLayout)objects[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (AppCompatTextView)objects[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (LinearLayout)objects[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (AppCompatTextView)objects[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (LinearLayout)objects[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (AppCompatTextView)objects[17];
        this.mboundView17.setTag(null);
        this.mboundView19 = (LinearLayout)objects[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (AppCompatTextView)objects[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (AppCompatTextView)objects[20];
        this.mboundView20.setTag(null);
        this.mboundView4 = (LinearLayout)objects[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (AppCompatTextView)objects[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (LinearLayout)objects[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (AppCompatTextView)objects[8];
        this.mboundView8.setTag(null);
        this.thirdLabel.setTag(null);
        this.fourthLabel.setTag(null);
        // Attaches this binding to the root view so it can later be looked up from that view.
        this.setRootTag(root);
        // Schedules the first executeBindings pass, so views are filled even before a view model
        // is set.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 17 alone is enough for a full pass, because every guard mask in executeBindings
            // contains it. It is also the only bit that triggers the fixed caption texts, so those
            // are set only after invalidateAll.
            this.mDirtyFlags = 131072L;
        }

        // Schedules executeBindings to run later rather than binding synchronously here.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any unconsumed bit, including bits set by LiveData changes after the last pass,
            // counts as pending.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids other than these two return false, which tells the caller this binding has
        // no such variable.
        if (65 == variableId) {
            this.setPictureState((PictureCallback)variable);
        } else {
            if (66 != variableId) {
                return false;
            }

            this.setCameraViewModel((WatermarkViewModel)variable);
        }

        return true;
    }

    /**
     * Only stores the callback. No dirty bit is set and no rebind is requested, and
     * executeBindings does not read this value.
     */
    public void setPictureState(PictureCallback pictureState) {
        this.pictureModel = pictureState;
    }

    public void setCameraViewModel(WatermarkViewModel cameraViewModel) {
        this.cameraModel = cameraViewModel;
        synchronized(this) {
            // Bit 16 makes every guarded block in executeBindings run on the next pass. That
            // re-reads all LiveData from the new model and re-registers observers on it.
            this.mDirtyFlags |= 65536L;
        }

        // Notifies property listeners using the same id that setVariable routes to this setter.
        this.notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateLiveDataRegistration in executeBindings, so case
        // N sets bit (1 << N). Unknown ids return false and leave the mask unchanged.
        switch(localFieldId) {
            case 0:
                return this.markDirtyBit0((MutableLiveData)object, fieldId);
            case 1:
                return this.markDirtyBit1((MutableLiveData)object, fieldId);
            case 2:
                return this.markDirtyBit2((MutableLiveData)object, fieldId);
            case 3:
                return this.markDirtyBit3((MutableLiveData)object, fieldId);
            case 4:
                return this.markDirtyBit4((MutableLiveData)object, fieldId);
            case 5:
                return this.markDirtyBit5((MutableLiveData)object, fieldId);
            case 6:
                return this.markDirtyBit6((MutableLiveData)object, fieldId);
            case 7:
                return this.markDirtyBit7((MutableLiveData)object, fieldId);
            case 8:
                return this.markDirtyBit8((MutableLiveData)object, fieldId);
            case 9:
                return this.markDirtyBit9((MutableLiveData)object, fieldId);
            case 10:
                return this.markDirtyBit10((MutableLiveData)object, fieldId);
            case 11:
                return this.markDirtyBit11((MutableLiveData)object, fieldId);
            case 12:
                return this.markDirtyBit12((MutableLiveData)object, fieldId);
            case 13:
                return this.markDirtyBit13((MutableLiveData)object, fieldId);
            case 14:
                return this.markDirtyBit14((MutableLiveData)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 means the whole LiveData value changed. Setting the bit and returning true lets
     * the caller schedule a rebind, while any other field id is ignored.
     */
    private boolean markDirtyBit0(MutableLiveData<Float> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean markDirtyBit1(MutableLiveData<Float> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Id 2 is the save-button text, which drives both the text and the visibility of mboundView2.
     */
    private boolean markDirtyBit2(MutableLiveData<String> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean markDirtyBit3(MutableLiveData<Integer> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean markDirtyBit4(MutableLiveData<String> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean markDirtyBit5(MutableLiveData<Boolean> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean markDirtyBit6(MutableLiveData<String> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 64L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean markDirtyBit7(MutableLiveData<String> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 128L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean markDirtyBit8(MutableLiveData<Integer> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 256L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Id 9 is the top color, which is applied to every text view in one block.
     */
    private boolean markDirtyBit9(MutableLiveData<Integer> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 512L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean markDirtyBit10(MutableLiveData<String> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1024L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean markDirtyBit11(MutableLiveData<Boolean> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2048L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Id 12 is the review tip, which sets titleText and the visibility of the mboundView13 row.
     */
    private boolean markDirtyBit12(MutableLiveData<String> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 4096L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean markDirtyBit13(MutableLiveData<String> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 8192L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Id 14 is the review note, the highest local id. It sets thirdLabel and the mboundView7 row.
     */
    private boolean markDirtyBit14(MutableLiveData<String> viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 16384L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Copying and clearing under the lock means a LiveData change that arrives during this
        // pass sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirty = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // These defaults are used only when their computing block is skipped. Each view-updating
        // block below uses the same mask as its computing block, so a default is never written to
        // a view on its own.
        int labelRowVisibility = View.VISIBLE;
        String reviewText = null;
        int statusRowVisibility = View.VISIBLE;
        int addressVisibility = View.VISIBLE;
        String reviewTip = null;
        int compassVisibility = View.VISIBLE;
        String label = null;
        int stateVisibility = View.VISIBLE;
        String reviewNote = null;
        int previewVisibility = View.VISIBLE;
        String reviewTitle = null;
        int directionVisibility = View.VISIBLE;
        String reviewStatus = null;
        int cardVisibility = View.VISIBLE;
        float topAlpha = 0.0F;
        float bottomAlpha = 0.0F;
        int topColor = 0;
        int bottomColor = 0;
        String userDesc = null;
        String saveText = null;
        int rowVisibility = View.VISIBLE;
        boolean labelHidden = false;
        boolean sizeFlag = false;
        // With a null model every getter is skipped, so each LiveData registration is cleared,
        // strings become null, and numbers and booleans unbox to 0 or false.
        WatermarkViewModel model = this.cameraModel;
        // Values equal to the "content hidden" marker collapse their row (8 == View.GONE).
        if((229375L & dirty) != 0L) {
            // Bits 0, 1, 13, 16 and 17. The label's bit 13 is included because loadScaledImage
            // needs the label and both alphas in the same pass, so a label change also re-reads
            // the alphas.
            if((dirty & 204803L) != 0L) {
                MutableLiveData<Float> topAlphaData = model != null ? model.getTopAlpha() : null;
                // Registering under id 0 routes later changes of this LiveData to markDirtyBit0.
                // Passing null unregisters any previous observer on that id.
                this.updateLiveDataRegistration(0, topAlphaData);
                Float alphaValue = topAlphaData != null ? topAlphaData.getValue() : null;
                // safeUnbox turns a null Float into 0.0, so a missing alpha becomes fully
                // transparent rather than throwing.
                topAlpha = ViewDataBinding.safeUnbox(alphaValue);
                MutableLiveData<Float> bottomAlphaData = model != null ? model.getBottomAlpha() : null;
                this.updateLiveDataRegistration(1, bottomAlphaData);
                alphaValue = bottomAlphaData != null ? bottomAlphaData.getValue() : null;
                bottomAlpha = ViewDataBinding.safeUnbox(alphaValue);
            }

            if((dirty & 196612L) != 0L) {
                MutableLiveData<String> saveTextData = model != null ? model.getSaveButtonText() : null;
                this.updateLiveDataRegistration(2, saveTextData);
                saveText = saveTextData != null ? saveTextData.getValue() : null;
                // A null text is never treated as hidden. The comparison ignores case, so "HIDDEN"
                // and "hidden" both match a resource value "hidden".
                boolean hidden = saveText != null && saveText.equalsIgnoreCase(this.mboundView2.getResources().getString(R.string.content_hidden));
                if((dirty & 196612L) != 0L) {
                    if(hidden) {
                        dirty |= 137438953472L;
                    } else {
                        dirty |= 68719476736L;
                    }
                }

                // Only the text view mboundView2 itself is hidden here, not a surrounding row.
                rowVisibility = (hidden) ? View.GONE : View.VISIBLE;
            }

            if((dirty & 196616L) != 0L) {
                MutableLiveData<Integer> bottomColorData = model != null ? model.getBottomColor() : null;
                this.updateLiveDataRegistration(3, bottomColorData);
                Integer colorValue = bottomColorData != null ? bottomColorData.getValue() : null;
                // A null color unboxes to 0, which is fully transparent black when applied as a
                // color filter.
                bottomColor = ViewDataBinding.safeUnbox(colorValue);
            }

            if((dirty & 196624L) != 0L) {
                MutableLiveData<String> userDescData = model != null ? model.getUserDesc() : null;
                this.updateLiveDataRegistration(4, userDescData);
                userDesc = userDescData != null ? userDescData.getValue() : null;
            }

            if((dirty & 196640L) != 0L) {
                MutableLiveData<Boolean> extraCheckedData = model != null ? model.getExtraChecked() : null;
                this.updateLiveDataRegistration(5, extraCheckedData);
                Boolean boolValue = extraCheckedData != null ? extraCheckedData.getValue() : null;
                // A true value hides both the mboundView11 and mboundView5 text views, using the
                // same visibility for both.
                boolean extraChecked = ViewDataBinding.safeUnbox(boolValue);
                if((dirty & 196640L) != 0L) {
                    if(extraChecked) {
                        dirty |= 8589934592L;
                    } else {
                        dirty |= 4294967296L;
                    }
                }

                cardVisibility = (extraChecked) ? View.GONE : View.VISIBLE;
            }

            if((dirty & 196672L) != 0L) {
                MutableLiveData<String> reviewTextData = model != null ? model.getReviewText() : null;
                this.updateLiveDataRegistration(6, reviewTextData);
                reviewText = reviewTextData != null ? reviewTextData.getValue() : null;
                boolean hidden = reviewText != null && reviewText.equalsIgnoreCase(this.mboundView4.getResources().getString(R.string.content_hidden));
                if((dirty & 196672L) != 0L) {
                    if(hidden) {
                        dirty |= 34359738368L;
                    } else {
                        dirty |= 17179869184L;
                    }
                }

                // Controls the mboundView4 row, while the review text itself goes to fourthLabel.
                directionVisibility = (hidden) ? View.GONE : View.VISIBLE;
            }

            if((dirty & 196736L) != 0L) {
                MutableLiveData<String> reviewStatusData = model != null ? model.getReviewStatus() : null;
                this.updateLiveDataRegistration(7, reviewStatusData);
                reviewStatus = reviewStatusData != null ? reviewStatusData.getValue() : null;
                boolean hidden = reviewStatus != null && reviewStatus.equalsIgnoreCase(this.mboundView10.getResources().getString(R.string.content_hidden));
                if((dirty & 196736L) != 0L) {
                    if(hidden) {
                        dirty |= 33554432L;
                    } else {
                        dirty |= 16777216L;
                    }
                }

                // Controls the mboundView10 row, while the status text goes to secondLabel.
                labelRowVisibility = (hidden) ? View.GONE : View.VISIBLE;
            }

            if((dirty & 197120L) != 0L) {
                MutableLiveData<Integer> topColorData = model != null ? model.getTopColor() : null;
                this.updateLiveDataRegistration(9, topColorData);
                Integer topColorValue = topColorData != null ? topColorData.getValue() : null;
                // One color value is used for all thirteen text views updated further down.
                topColor = ViewDataBinding.safeUnbox(topColorValue);
            }

            if((dirty & 197632L) != 0L) {
                MutableLiveData<String> reviewTitleData = model != null ? model.getReviewTitle() : null;
                this.updateLiveDataRegistration(10, reviewTitleData);
                reviewTitle = reviewTitleData != null ? reviewTitleData.getValue() : null;
                boolean hidden = reviewTitle != null && reviewTitle.equalsIgnoreCase(this.mboundView19.getResources().getString(R.string.content_hidden));
                if((dirty & 197632L) != 0L) {
                    if(hidden) {
                        dirty |= 536870912L;
                    } else {
                        dirty |= 268435456L;
                    }
                }

                // Controls the mboundView19 row, while the title text goes to firstLabel.
                stateVisibility = (hidden) ? View.GONE : View.VISIBLE;
            }

            if((dirty & 198656L) != 0L) {
                MutableLiveData<Boolean> visibleData = model != null ? model.getVisibleFlag() : null;
                this.updateLiveDataRegistration(11, visibleData);
                Boolean visibleValue = visibleData != null ? visibleData.getValue() : null;
                boolean topFlag = ViewDataBinding.safeUnbox(visibleValue);
                if((dirty & 198656L) != 0L) {
                    if(topFlag) {
                        dirty |= 2097152L;
                    } else {
                        dirty |= 1048576L;
                    }
                }

                // A true flag collapses the mboundView16 row. False or null leaves it visible.
                previewVisibility = (topFlag) ? View.GONE : View.VISIBLE;
            }

            if((dirty & 200704L) != 0L) {
                MutableLiveData<String> reviewTipData = model != null ? model.getReviewTip() : null;
                this.updateLiveDataRegistration(12, reviewTipData);
                reviewTip = reviewTipData != null ? reviewTipData.getValue() : null;
                boolean hidden = reviewTip != null && reviewTip.equalsIgnoreCase(this.mboundView13.getResources().getString(R.string.content_hidden));
                if((dirty & 200704L) != 0L) {
                    if(hidden) {
                        dirty |= 2147483648L;
                    } else {
                        dirty |= 1073741824L;
                    }
                }

                addressVisibility = (hidden) ? View.GONE : View.VISIBLE;
            }

            // Bits 0, 1, 8, 13, 16 and 17. The label is needed both for the image load and for the
            // compass visibility, which also depends on the text size at bit 8.
            if((dirty & 205059L) != 0L) {
                MutableLiveData<String> labelTextData = model != null ? model.getLabelText() : null;
                this.updateLiveDataRegistration(13, labelTextData);
                label = labelTextData != null ? labelTextData.getValue() : null;
                // Bits 8, 13, 16 and 17 without the alpha bits. An alpha-only change reloads the
                // image but skips this check, and the compass block below is skipped as well.
                if((dirty & 205056L) != 0L) {
                    labelHidden = label != null && label.equalsIgnoreCase(this.mboundView1.getResources().getString(R.string.content_hidden));
                    if((dirty & 205056L) != 0L) {
                        if(labelHidden) {
                            dirty |= 134217728L;
                        } else {
                            // Bit 26 is set only when the label is not hidden. It gates the
                            // text-size read below, so the size is consulted only when the label
                            // alone would not already collapse mboundView1.
                            dirty |= 67108864L;
                        }
                    }
                }
            }

            if((dirty & 212992L) != 0L) {
                MutableLiveData<String> noteData = model != null ? model.getReviewNote() : null;
                this.updateLiveDataRegistration(14, noteData);
                reviewNote = noteData != null ? noteData.getValue() : null;
                boolean hidden = reviewNote != null && reviewNote.equalsIgnoreCase(this.mboundView7.getResources().getString(R.string.content_hidden));
                if((dirty & 212992L) != 0L) {
                    if(hidden) {
                        dirty |= 524288L;
                    } else {
                        dirty |= 262144L;
                    }
                }

                statusRowVisibility = (hidden) ? View.GONE : View.VISIBLE;
            }
        }

        // Example: the label is "N" and does not match the content_hidden string, so bit 26 is set
        // and the size is read. A size of 12 gives sizeFlag true and mboundView1 becomes GONE,
        // while a size of 0 or null leaves it VISIBLE.
        if((dirty & 67108864L) != 0L) {
            MutableLiveData<Integer> textSizeData = model != null ? model.getTextSize() : null;
            this.updateLiveDataRegistration(8, textSizeData);
            Integer sizeValue = textSizeData != null ? textSizeData.getValue() : null;
            sizeFlag = ViewDataBinding.safeUnbox(sizeValue) != 0;
        }

        if((dirty & 205056L) != 0L) {
            // The image is collapsed if either the label matches the content_hidden string or the
            // text size is nonzero. When the label is hidden the size is never read, and sizeFlag
            // is decided by labelHidden.
            sizeFlag = labelHidden || sizeFlag;
            if((dirty & 205056L) != 0L) {
                if(sizeFlag) {
                    dirty |= 8388608L;
                } else {
                    dirty |= 4194304L;
                }
            }

            compassVisibility = (sizeFlag) ? View.GONE : View.VISIBLE;
        }

        // Runs only when the top color, the model or a full refresh changed, and applies the same
        // color to every text view in the panel.
        if((dirty & 197120L) != 0L) {
            AppCompatTextView locationLabel = this.titleText;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.subtitleText;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.firstLabel;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.secondLabel;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.mboundView11;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.mboundView14;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.mboundView17;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.mboundView2;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.mboundView20;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.mboundView5;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.mboundView8;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.thirdLabel;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
            locationLabel = this.fourthLabel;
            ViewBindings2.setTextColorValue(locationLabel, topColor);
        }

        if((dirty & 200704L) != 0L) {
            AppCompatTextView contentLabel = this.titleText;
            // TextViewBindingAdapter.setText skips the update when the text is unchanged, which
            // avoids needless relayouts on full refreshes.
            TextViewBindingAdapter.setText(contentLabel, reviewTip);
            this.mboundView13.setVisibility(addressVisibility);
        }

        if((dirty & 196624L) != 0L) {
            AppCompatTextView subtitle = this.subtitleText;
            TextViewBindingAdapter.setText(subtitle, userDesc);
        }

        if((dirty & 196616L) != 0L) {
            AppCompatImageView addLabel = this.addIcon;
            // The bottom color tints the add icon as a color filter instead of changing its image.
            addLabel.setColorFilter(bottomColor);
        }

        if((dirty & 197632L) != 0L) {
            AppCompatTextView headlineLabel = this.firstLabel;
            TextViewBindingAdapter.setText(headlineLabel, reviewTitle);
            this.mboundView19.setVisibility(stateVisibility);
        }

        if((dirty & 196736L) != 0L) {
            AppCompatTextView statusLabel = this.secondLabel;
            TextViewBindingAdapter.setText(statusLabel, reviewStatus);
            this.mboundView10.setVisibility(labelRowVisibility);
        }

        if((dirty & 205056L) != 0L) {
            // The visibility comes from combining the label check with the text size, computed in
            // the block just above under the same mask.
            this.mboundView1.setVisibility(compassVisibility);
        }

        if((dirty & 204803L) != 0L) {
            // Called on a change to the label, either alpha, the model or a full refresh. It
            // always receives all three current values together.
            ViewBindings.loadScaledImage(this.mboundView1, label, topAlpha, bottomAlpha);
        }

        // Only bit 17 triggers this block, which invalidateAll sets, so these fixed captions are
        // set once per full refresh and not on model or LiveData changes.
        if((dirty & 131072L) != 0L) {
            String aLocation = this.mboundView11.getResources().getString(R.string.location_colon);
            TextViewBindingAdapter.setText(mboundView11, aLocation);
            aLocation = this.mboundView14.getResources().getString(R.string.altitude_colon);
            TextViewBindingAdapter.setText(mboundView14, aLocation);
            aLocation = this.mboundView17.getResources().getString(R.string.azimuth_colon);
            TextViewBindingAdapter.setText(mboundView17, aLocation);
            aLocation = this.mboundView20.getResources().getString(R.string.latlong_colon);
            TextViewBindingAdapter.setText(mboundView20, aLocation);
            aLocation = this.mboundView5.getResources().getString(R.string.time_colon);
            TextViewBindingAdapter.setText(mboundView5, aLocation);
            aLocation = this.mboundView8.getResources().getString(R.string.weather_colon);
            TextViewBindingAdapter.setText(mboundView8, aLocation);
        }

        if((dirty & 196640L) != 0L) {
            // The same visibility hides or shows both captions, so the two toggle together.
            this.mboundView11.setVisibility(cardVisibility);
            this.mboundView5.setVisibility(cardVisibility);
        }

        if((dirty & 198656L) != 0L) {
            LinearLayout contactRow = this.mboundView16;
            contactRow.setVisibility(previewVisibility);
        }

        if((dirty & 196612L) != 0L) {
            // Text and visibility are set together so that a hidden value never stays on screen
            // with stale text.
            TextViewBindingAdapter.setText(this.mboundView2, saveText);
            this.mboundView2.setVisibility(rowVisibility);
        }

        if((dirty & 196672L) != 0L) {
            LinearLayout timeRow = this.mboundView4;
            // The row visibility and the fourthLabel text both derive from the review text.
            timeRow.setVisibility(directionVisibility);
            AppCompatTextView timeValue = this.fourthLabel;
            TextViewBindingAdapter.setText(timeValue, reviewText);
        }

        if((dirty & 212992L) != 0L) {
            LinearLayout photoRow = this.mboundView7;
            // Both the row visibility and the thirdLabel text derive from the review note, the
            // last LiveData handled in this pass.
            photoRow.setVisibility(statusRowVisibility);
            AppCompatTextView photoText = this.thirdLabel;
            TextViewBindingAdapter.setText(photoText, reviewNote);
        }
    }
}
