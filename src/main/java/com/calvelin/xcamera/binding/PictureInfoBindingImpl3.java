/*
 * Binds a ConstraintLayout of text views, a logo and an icon to LiveData values read from a
 * WatermarkViewModel. setVariable or setCameraViewModel stores the model and marks a dirty bit.
 * Changes from observed LiveData come back through onFieldChange, which turns local field id n
 * into dirty bit 1<<n, and invalidateAll marks every group at once. executeBindings takes and
 * clears the bits under the object lock, then re-reads, re-registers and recomputes only the dirty
 * groups of values before applying text, colour and visibility to the views under the same masks.
 * All dirty-bit access shares the lock on this, so the setters, the observers and the binding pass
 * can interleave without losing bits.
 */
package com.calvelin.xcamera.binding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.ComposeTextView;

public class PictureInfoBindingImpl3 extends ZhanWatermarkLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Held here rather than in the base: bindings[0] is the root ConstraintLayout and bindings[11]
     * is the icon whose visibility and image executeBindings sets.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final AppCompatImageView iconView;
    /**
     * Bits 0–15 mark a change in the LiveData registered under local field id 0–15, bit 17
     * (131072) a new view model and bit 18 (262144) a full invalidation. Starts at -1 so all bits
     * read dirty until invalidateAll narrows it.
     */
    private long mDirtyFlags = -1L;

    public PictureInfoBindingImpl3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 12 views into an array whose indexes the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private PictureInfoBindingImpl3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 16 passed to the base is the number of local observable slots, matching ids 0–15
        // that onFieldChange dispatches and executeBindings registers.
        super(bindingComponent, root, 16, (AppCompatTextView)bindings[4], (AppCompatTextView)bindings[3], (AppCompatTextView)bindings[2], (AppCompatTextView)bindings[7], (ComposeTextView)bindings[8], (AppCompatImageView)bindings[9], (AppCompatTextView)bindings[1], (AppCompatTextView)bindings[6], (AppCompatTextView)bindings[10], (AppCompatTextView)bindings[5]);
        // Clears the lookup tag the layout placed on each view now that mapBindings has found
        // them.
        this.tvTitle.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvDate.setTag(null);
        this.tvCoordinates.setTag(null);
        this.tvAddress.setTag(null);
        this.ivLogo.setTag(null);
        this.tvHint.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (AppCompatImageView)bindings[11];
        this.iconView.setTag(null);
        this.tvWeather.setTag(null);
        this.tvLevel.setTag(null);
        this.tvNote.setTag(null);
        this.setRootTag(root);
        // Bit 18 is part of every mask in executeBindings, so the first pass computes and applies
        // every value even before a view model is set.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces rather than adds to earlier bits, which loses nothing because bit 18 alone
            // selects every block.
            this.mDirtyFlags = 262144L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the bits, and again after any
            // setter or observed change marks one.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 65 goes to setPictureInfo and id 66 to setCameraViewModel. The variable is cast
        // without a check, so a wrong type throws ClassCastException. Any other id changes nothing
        // and returns false.
        if (65 == variableId) {
            this.setPictureInfo((PictureCallback)variable);
        } else {
            if (66 != variableId) {
                variableSet = false;
                return variableSet;
            }

            this.setCameraViewModel((WatermarkViewModel)variable);
        }

        return variableSet;
    }

    public void setPictureInfo(@Nullable PictureCallback PictureInfo) {
        // Only stores the callback: no dirty bit is set, no rebind is requested, and
        // executeBindings never reads pictureModel.
        this.pictureModel = PictureInfo;
    }

    public void setCameraViewModel(@Nullable WatermarkViewModel CameraViewModel) {
        // Bit 17 is in every block's mask, so the next pass re-reads every LiveData from the new
        // model. With null, every value ends null or 0 and every view visible.
        this.viewModel = CameraViewModel;
        synchronized(this) {
            this.mDirtyFlags |= 131072L;
        }

        // Notifies listeners of this binding under the same id 66 that setVariable uses, then
        // schedules a pass rather than running one now.
        this.notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case n calls a handler that sets bit 1<<n and returns true only for fieldId 0, the id
        // for a change of the whole value. Returning true makes the base schedule a rebind. Ids
        // outside 0–15 return false.
        switch(localFieldId) {
            case 0:
                return this.onTitleChanged((MutableLiveData)object, fieldId);
            case 1:
                return this.onScaleChanged((MutableLiveData)object, fieldId);
            case 2:
                return this.onSpannedTextChanged((MutableLiveData)object, fieldId);
            case 3:
                return this.onAlphaChanged((MutableLiveData)object, fieldId);
            case 4:
                return this.onSubtitleChanged((MutableLiveData)object, fieldId);
            case 5:
                return this.onCaptionChanged((MutableLiveData)object, fieldId);
            case 6:
                return this.onCountChanged((MutableLiveData)object, fieldId);
            case 7:
                return this.onLabelChanged((MutableLiveData)object, fieldId);
            case 8:
                return this.onHintChanged((MutableLiveData)object, fieldId);
            case 9:
                return this.onNoteChanged((MutableLiveData)object, fieldId);
            case 10:
                return this.onTagChanged((MutableLiveData)object, fieldId);
            case 11:
                return this.onBadgeCountChanged((MutableLiveData)object, fieldId);
            case 12:
                return this.onIndexChanged((MutableLiveData)object, fieldId);
            case 13:
                return this.onFlagChanged((MutableLiveData)object, fieldId);
            case 14:
                return this.onDescriptionChanged((MutableLiveData)object, fieldId);
            case 15:
                return this.onFooterChanged((MutableLiveData)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Local field 0 is the company-text LiveData registered in executeBindings. Value 1 selects
     * the company block and the tvTitle update.
     */
    private boolean onTitleChanged(MutableLiveData<String> ObserverString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 1 is the top-alpha LiveData. Value 2 shares mask 409610 with values 8 and 16384,
     * so both alphas and the icon image are refreshed together.
     */
    private boolean onScaleChanged(MutableLiveData<Float> ObserverFloat, int fieldId) {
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
     * Local field 2 is the styled-text LiveData. Value 4 selects the tvCoordinates text and
     * visibility.
     */
    private boolean onSpannedTextChanged(MutableLiveData<SpannableStringBuilder> ObserverSpannableStringBuilder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 3 is the bottom-alpha LiveData. Value 8 is in masks 409610 and 411658, so it
     * also reruns the label read.
     */
    private boolean onAlphaChanged(MutableLiveData<Float> ObserverFloat, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 4 is the remark LiveData. Value 16 drives tvAddress text and visibility as well
     * as ivLogo visibility.
     */
    private boolean onSubtitleChanged(MutableLiveData<String> ObserverString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 5 is the project LiveData, applied to tvNote.
     */
    private boolean onCaptionChanged(MutableLiveData<String> ObserverString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 6 is the bottom-colour LiveData. Value 64 only reapplies the tvAddress colour.
     */
    private boolean onCountChanged(MutableLiveData<Integer> ObserverInteger, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 64L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 7 is the group LiveData, applied to tvHint.
     */
    private boolean onLabelChanged(MutableLiveData<String> ObserverString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 128L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 8 is the note LiveData, applied to tvLevel.
     */
    private boolean onHintChanged(MutableLiveData<String> ObserverString, int fieldId) {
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
     * Local field 9 is the person LiveData, applied to tvSubtitle.
     */
    private boolean onNoteChanged(MutableLiveData<String> ObserverString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 512L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 10 is the lane LiveData, applied to tvWeather.
     */
    private boolean onTagChanged(MutableLiveData<String> ObserverString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1024L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 11 is the text-size LiveData. Value 2048 is in masks 411658 and 411648, so it
     * reruns the label check and icon visibility but not the image load under 409610.
     */
    private boolean onBadgeCountChanged(MutableLiveData<Integer> ObserverInteger, int fieldId) {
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
     * Local field 12 is the top-colour LiveData. Value 4096 reapplies the eight text colours under
     * mask 397312 and the date text under 430080.
     */
    private boolean onIndexChanged(MutableLiveData<Integer> ObserverInteger, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 4096L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 13 is the visible-flag LiveData, which only decides tvDate visibility.
     */
    private boolean onFlagChanged(MutableLiveData<Boolean> ObserverBoolean, int fieldId) {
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
     * Local field 14 is the label LiveData used as the icon description. Value 16384 reruns the
     * alpha, label and icon steps.
     */
    private boolean onDescriptionChanged(MutableLiveData<String> ObserverString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 16384L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 15 is the date-text LiveData, sharing mask 430080 with the top colour.
     */
    private boolean onFooterChanged(MutableLiveData<String> ObserverString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 32768L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Works in two phases: it computes values for each dirty group, then applies them to views.
     * Each group is guarded by a mask made of its LiveData bit plus bits 17 and 18. Branch bits
     * ORed into the local dirtyFlags never reach mDirtyFlags, and only value 2147483648 among them
     * is read again, at the text-size step.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a change arriving during this pass sets a
        // fresh bit and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        WatermarkViewModel viewModel = this.viewModel;
        // Starts at 0 because only the alpha block and the all-clean branch assign it.
        float topAlpha = 0.0F;
        boolean descriptionHidden;
        float bottomAlpha;
        String remarkText;
        String noteText;
        String projectText;
        int noteVisibility;
        String personText;
        int titleVisibility;
        String laneText;
        int topColor;
        int weatherVisibility;
        String description;
        int subtitleVisibility;
        int bottomColor;
        SpannableStringBuilder styledText;
        int dateVisibility;
        int coordinatesVisibility;
        String dateText;
        int logoVisibility;
        String companyText;
        int hintVisibility;
        String groupText;
        int levelVisibility;
        int addressVisibility;
        // Each text view is hidden when its value equals the content_hidden string.
        if ((dirtyFlags & 458751L) != 0L) {
            // 393217 is value 1 plus bits 17 and 18. Example: after the company LiveData changes,
            // dirtyFlags is 1, so only this block and the tvTitle update run. Since 1 & 397312 is
            // 0, colours are not reapplied.
            long companyDirty = dirtyFlags & 393217L;
            if (companyDirty != 0L) {
                MutableLiveData<String> companyLiveData;
                if (viewModel != null) {
                    companyLiveData = viewModel.getCompanyText();
                } else {
                    companyLiveData = null;
                }

                // Registering under local id 0 makes this binding observe that LiveData, or stop
                // observing the old one when it is replaced or null. A later change then arrives
                // at onFieldChange case 0.
                this.updateLiveDataRegistration(0, companyLiveData);
                if (companyLiveData != null) {
                    companyText = companyLiveData.getValue();
                } else {
                    companyText = null;
                }

                boolean companyHidden;
                if (companyText != null) {
                    // The match ignores case. Null text counts as not hidden, which leaves tvTitle
                    // visible.
                    companyHidden = companyText.equalsIgnoreCase(this.tvTitle.getResources().getString(R.string.content_hidden));
                } else {
                    companyHidden = false;
                }

                if (companyDirty != 0L) {
                    dirtyFlags |= companyHidden ? 67108864L : 33554432L;
                }

                if (companyHidden) {
                    titleVisibility = View.GONE;
                } else {
                    titleVisibility = View.VISIBLE;
                }
            } else {
                companyText = null;
                titleVisibility = View.VISIBLE;
            }

            // 409610 is values 2, 8 and 16384 plus bits 17 and 18. Both alphas are re-read
            // together, even when only the label changes, because the image step needs all three.
            if ((dirtyFlags & 409610L) != 0L) {
                MutableLiveData<Float> topAlphaLiveData;
                MutableLiveData<Float> bottomAlphaLiveData;
                if (viewModel != null) {
                    topAlphaLiveData = viewModel.getTopAlpha();
                    bottomAlphaLiveData = viewModel.getBottomAlpha();
                } else {
                    topAlphaLiveData = null;
                    bottomAlphaLiveData = null;
                }

                this.updateLiveDataRegistration(1, topAlphaLiveData);
                this.updateLiveDataRegistration(3, bottomAlphaLiveData);
                Float topAlphaValue = topAlphaLiveData != null ? topAlphaLiveData.getValue() : null;
                Float bottomAlphaValue = bottomAlphaLiveData != null ? bottomAlphaLiveData.getValue() : null;
                // safeUnbox turns a null Float into 0, so a missing model or unset value gives
                // alpha 0.
                topAlpha = ViewDataBinding.safeUnbox(topAlphaValue);
                bottomAlpha = ViewDataBinding.safeUnbox(bottomAlphaValue);
            } else {
                bottomAlpha = 0.0F;
            }

            long styledDirty = dirtyFlags & 393220L;
            if (styledDirty != 0L) {
                MutableLiveData<SpannableStringBuilder> styledLiveData;
                if (viewModel != null) {
                    styledLiveData = viewModel.getStyledText();
                } else {
                    styledLiveData = null;
                }

                this.updateLiveDataRegistration(2, styledLiveData);
                if (styledLiveData != null) {
                    styledText = styledLiveData.getValue();
                } else {
                    styledText = null;
                }

                String styledString;
                if (styledText != null) {
                    // The spannable is compared as plain text, while styledText keeps its spans
                    // for setSpannableText.
                    styledString = styledText.toString();
                } else {
                    styledString = null;
                }

                boolean styledHidden;
                if (styledString != null) {
                    styledHidden = styledString.equalsIgnoreCase(this.tvCoordinates.getResources().getString(R.string.content_hidden));
                } else {
                    styledHidden = false;
                }

                if (styledDirty != 0L) {
                    dirtyFlags |= styledHidden ? 68719476736L : 34359738368L;
                }

                if (styledHidden) {
                    coordinatesVisibility = View.GONE;
                } else {
                    coordinatesVisibility = View.VISIBLE;
                }
            } else {
                styledText = null;
                coordinatesVisibility = View.VISIBLE;
            }

            long remarkDirty = dirtyFlags & 393232L;
            if (remarkDirty != 0L) {
                MutableLiveData<String> remarkLiveData;
                if (viewModel != null) {
                    remarkLiveData = viewModel.getRemarkText2();
                } else {
                    remarkLiveData = null;
                }

                this.updateLiveDataRegistration(4, remarkLiveData);
                if (remarkLiveData != null) {
                    remarkText = remarkLiveData.getValue();
                } else {
                    remarkText = null;
                }

                boolean logoHidden;
                boolean addressHidden;
                if (remarkText != null) {
                    // The same remark text decides both tvAddress and ivLogo visibility; the two
                    // checks differ only in which view's resources supply the string.
                    logoHidden = remarkText.equalsIgnoreCase(this.ivLogo.getResources().getString(R.string.content_hidden));
                    addressHidden = remarkText.equalsIgnoreCase(this.tvAddress.getResources().getString(R.string.content_hidden));
                } else {
                    logoHidden = false;
                    addressHidden = false;
                }

                if (remarkDirty != 0L) {
                    dirtyFlags |= logoHidden ? 274877906944L : 137438953472L;
                }

                if ((dirtyFlags & 393232L) != 0L) {
                    dirtyFlags |= addressHidden ? 268435456L : 134217728L;
                }

                logoVisibility = logoHidden ? View.GONE : View.VISIBLE;
                if (addressHidden) {
                    addressVisibility = View.GONE;
                } else {
                    addressVisibility = View.VISIBLE;
                }
            } else {
                remarkText = null;
                logoVisibility = View.VISIBLE;
                addressVisibility = View.VISIBLE;
            }

            long projectDirty = dirtyFlags & 393248L;
            if (projectDirty != 0L) {
                MutableLiveData<String> projectLiveData;
                if (viewModel != null) {
                    projectLiveData = viewModel.getProjectText();
                } else {
                    projectLiveData = null;
                }

                this.updateLiveDataRegistration(5, projectLiveData);
                if (projectLiveData != null) {
                    projectText = projectLiveData.getValue();
                } else {
                    projectText = null;
                }

                boolean projectHidden;
                if (projectText != null) {
                    // The comparison borrows tvNote's resources, and its result sets tvNote's
                    // visibility.
                    projectHidden = projectText.equalsIgnoreCase(this.tvNote.getResources().getString(R.string.content_hidden));
                } else {
                    projectHidden = false;
                }

                if (projectDirty != 0L) {
                    dirtyFlags |= projectHidden ? 16777216L : 8388608L;
                }

                if (projectHidden) {
                    noteVisibility = View.GONE;
                } else {
                    noteVisibility = View.VISIBLE;
                }
            } else {
                projectText = null;
                noteVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 393280L) != 0L) {
                MutableLiveData<Integer> bottomColorLiveData;
                if (viewModel != null) {
                    bottomColorLiveData = viewModel.getBottomColor();
                } else {
                    bottomColorLiveData = null;
                }

                this.updateLiveDataRegistration(6, bottomColorLiveData);
                // A null Integer unboxes to 0, and that value is later passed as the tvAddress
                // colour.
                bottomColor = ViewDataBinding.safeUnbox(bottomColorLiveData != null ? bottomColorLiveData.getValue() : null);
            } else {
                bottomColor = 0;
            }

            long groupDirty = dirtyFlags & 393344L;
            if (groupDirty != 0L) {
                MutableLiveData<String> groupLiveData;
                if (viewModel != null) {
                    groupLiveData = viewModel.getGroupText2();
                } else {
                    groupLiveData = null;
                }

                this.updateLiveDataRegistration(7, groupLiveData);
                if (groupLiveData != null) {
                    groupText = groupLiveData.getValue();
                } else {
                    groupText = null;
                }

                boolean groupHidden;
                if (groupText != null) {
                    groupHidden = groupText.equalsIgnoreCase(this.tvHint.getResources().getString(R.string.content_hidden));
                } else {
                    groupHidden = false;
                }

                if (groupDirty != 0L) {
                    dirtyFlags |= groupHidden ? 1048576L : 524288L;
                }

                if (groupHidden) {
                    hintVisibility = View.GONE;
                } else {
                    hintVisibility = View.VISIBLE;
                }
            } else {
                groupText = null;
                hintVisibility = View.VISIBLE;
            }

            long noteDirty = dirtyFlags & 393472L;
            if (noteDirty != 0L) {
                MutableLiveData<String> noteLiveData;
                if (viewModel != null) {
                    noteLiveData = viewModel.getNoteText2();
                } else {
                    noteLiveData = null;
                }

                this.updateLiveDataRegistration(8, noteLiveData);
                if (noteLiveData != null) {
                    noteText = noteLiveData.getValue();
                } else {
                    noteText = null;
                }

                boolean noteHidden;
                if (noteText != null) {
                    noteHidden = noteText.equalsIgnoreCase(this.tvLevel.getResources().getString(R.string.content_hidden));
                } else {
                    noteHidden = false;
                }

                if (noteDirty != 0L) {
                    dirtyFlags |= noteHidden ? 4194304L : 2097152L;
                }

                if (noteHidden) {
                    levelVisibility = View.GONE;
                } else {
                    levelVisibility = View.VISIBLE;
                }
            } else {
                noteText = null;
                levelVisibility = View.VISIBLE;
            }

            long personDirty = dirtyFlags & 393728L;
            if (personDirty != 0L) {
                MutableLiveData<String> personLiveData;
                if (viewModel != null) {
                    personLiveData = viewModel.getPersonText();
                } else {
                    personLiveData = null;
                }

                this.updateLiveDataRegistration(9, personLiveData);
                if (personLiveData != null) {
                    personText = personLiveData.getValue();
                } else {
                    personText = null;
                }

                boolean personHidden;
                if (personText != null) {
                    personHidden = personText.equalsIgnoreCase(this.tvSubtitle.getResources().getString(R.string.content_hidden));
                } else {
                    personHidden = false;
                }

                if (personDirty != 0L) {
                    dirtyFlags |= personHidden ? 4398046511104L : 2199023255552L;
                }

                if (personHidden) {
                    subtitleVisibility = View.GONE;
                } else {
                    subtitleVisibility = View.VISIBLE;
                }
            } else {
                personText = null;
                subtitleVisibility = View.VISIBLE;
            }

            long laneDirty = dirtyFlags & 394240L;
            if (laneDirty != 0L) {
                MutableLiveData<String> laneLiveData;
                if (viewModel != null) {
                    laneLiveData = viewModel.getLaneText();
                } else {
                    laneLiveData = null;
                }

                this.updateLiveDataRegistration(10, laneLiveData);
                if (laneLiveData != null) {
                    laneText = laneLiveData.getValue();
                } else {
                    laneText = null;
                }

                boolean laneHidden;
                if (laneText != null) {
                    laneHidden = laneText.equalsIgnoreCase(this.tvWeather.getResources().getString(R.string.content_hidden));
                } else {
                    laneHidden = false;
                }

                if (laneDirty != 0L) {
                    dirtyFlags |= laneHidden ? 17179869184L : 8589934592L;
                }

                if (laneHidden) {
                    weatherVisibility = View.GONE;
                } else {
                    weatherVisibility = View.VISIBLE;
                }
            } else {
                laneText = null;
                weatherVisibility = View.VISIBLE;
            }

            // 430080 is values 4096 and 32768 plus bits 17 and 18. The top colour and date text
            // are re-read together because the date is drawn in that colour.
            if ((dirtyFlags & 430080L) != 0L) {
                MutableLiveData<Integer> topColorLiveData;
                MutableLiveData<String> dateLiveData;
                if (viewModel != null) {
                    topColorLiveData = viewModel.getTopColor();
                    dateLiveData = viewModel.getDateText();
                } else {
                    topColorLiveData = null;
                    dateLiveData = null;
                }

                this.updateLiveDataRegistration(12, topColorLiveData);
                this.updateLiveDataRegistration(15, dateLiveData);
                Integer topColorValue = topColorLiveData != null ? topColorLiveData.getValue() : null;
                if (dateLiveData != null) {
                    dateText = dateLiveData.getValue();
                } else {
                    dateText = null;
                }

                topColor = ViewDataBinding.safeUnbox(topColorValue);
            } else {
                dateText = null;
                topColor = 0;
            }

            long visibleFlagDirty = dirtyFlags & 401408L;
            if (visibleFlagDirty != 0L) {
                MutableLiveData<Boolean> visibleFlagLiveData;
                if (viewModel != null) {
                    visibleFlagLiveData = viewModel.getVisibleFlag();
                } else {
                    visibleFlagLiveData = null;
                }

                this.updateLiveDataRegistration(13, visibleFlagLiveData);
                // The flag works inverted: true hides tvDate, while false or null (unboxed to
                // false) shows it.
                boolean result = ViewDataBinding.safeUnbox(visibleFlagLiveData != null ? visibleFlagLiveData.getValue() : null);
                if (visibleFlagDirty != 0L) {
                    dirtyFlags |= result ? 1073741824L : 536870912L;
                }

                if (result) {
                    dateVisibility = View.GONE;
                } else {
                    dateVisibility = View.VISIBLE;
                }
            } else {
                dateVisibility = View.VISIBLE;
            }

            // 411658 adds values 2, 8 and 2048 to value 16384, so the label is re-read whenever
            // either alpha or the text size changes.
            if ((dirtyFlags & 411658L) != 0L) {
                MutableLiveData<String> descriptionLiveData;
                if (viewModel != null) {
                    descriptionLiveData = viewModel.getLabelText();
                } else {
                    descriptionLiveData = null;
                }

                this.updateLiveDataRegistration(14, descriptionLiveData);
                if (descriptionLiveData != null) {
                    description = descriptionLiveData.getValue();
                } else {
                    description = null;
                }

                // 411648 is values 16384 and 2048 with bits 17 and 18. When only an alpha changed,
                // the label is re-read for the image but descriptionHidden stays false, and the
                // icon visibility step is skipped too.
                long descriptionDirty = dirtyFlags & 411648L;
                if (descriptionDirty != 0L) {
                    if (description != null) {
                        descriptionHidden = description.equalsIgnoreCase(this.iconView.getResources().getString(R.string.content_hidden));
                    } else {
                        descriptionHidden = false;
                    }

                    if (descriptionDirty != 0L) {
                        if (descriptionHidden) {
                            dirtyFlags |= 4294967296L;
                        } else {
                            // Value 2147483648 is the branch bit read again: it lets the text-size
                            // step run only when the label is not hidden.
                            dirtyFlags |= 2147483648L;
                        }
                    }
                } else {
                    descriptionHidden = false;
                }
            } else {
                descriptionHidden = false;
                description = null;
            }
        } else {
            // With no bit in 458751 set, nothing is read and every value takes its default. Each
            // apply mask below lies within 458751, so every apply step is skipped as well.
            remarkText = null;
            dateText = null;
            companyText = null;
            personText = null;
            styledText = null;
            projectText = null;
            laneText = null;
            description = null;
            groupText = null;
            noteText = null;
            descriptionHidden = false;
            subtitleVisibility = View.VISIBLE;
            topColor = 0;
            dateVisibility = View.VISIBLE;
            addressVisibility = View.VISIBLE;
            coordinatesVisibility = View.VISIBLE;
            titleVisibility = View.VISIBLE;
            levelVisibility = View.VISIBLE;
            weatherVisibility = View.VISIBLE;
            hintVisibility = View.VISIBLE;
            bottomColor = 0;
            logoVisibility = View.VISIBLE;
            noteVisibility = View.VISIBLE;
            topAlpha = 0.0F;
            bottomAlpha = 0.0F;
        }

        // The icon is hidden when the description is hidden or the text size value is non-zero.
        boolean hideIcon;
        // Example: with the label shown and text size 14, hideIcon is true; with text size 0 or
        // null, it is false.
        if ((dirtyFlags & 2147483648L) != 0L) {
            MutableLiveData<Integer> textSizeLiveData;
            if (viewModel != null) {
                textSizeLiveData = viewModel.getTextSize();
            } else {
                textSizeLiveData = null;
            }

            // Local id 11 is registered only on this path, so a text-size change reaches
            // onFieldChange case 11 only after some pass has come this way.
            this.updateLiveDataRegistration(11, textSizeLiveData);
            if (ViewDataBinding.safeUnbox(textSizeLiveData != null ? textSizeLiveData.getValue() : null) != 0) {
                hideIcon = true;
            } else {
                hideIcon = false;
            }
        } else {
            hideIcon = false;
        }

        // This is the same mask as the label check, so iconVisibility is recomputed exactly when
        // descriptionHidden was. Example: a hidden label gives GONE whatever the text size.
        long iconDirty = dirtyFlags & 411648L;
        int iconVisibility;
        if (iconDirty != 0L) {
            if (descriptionHidden) {
                hideIcon = true;
            }

            if (iconDirty != 0L) {
                dirtyFlags |= hideIcon ? 1099511627776L : 549755813888L;
            }

            iconVisibility = hideIcon ? View.GONE : View.VISIBLE;
        } else {
            iconVisibility = View.VISIBLE;
        }

        // 397312 is value 4096 plus bits 17 and 18, so only a top-colour change recolours these
        // eight views; tvDate gets its colour in the date step.
        if ((dirtyFlags & 397312L) != 0L) {
            ViewBindings2.setTextColorValue(this.tvTitle, topColor);
            ViewBindings2.setTextColorValue(this.tvSubtitle, topColor);
            ViewBindings2.setTextColorValue(this.tvCoordinates, topColor);
            ViewBindings2.setTextColorValue((TextView)this.tvAddress, topColor);
            ViewBindings2.setTextColorValue(this.tvHint, topColor);
            ViewBindings2.setTextColorValue(this.tvWeather, topColor);
            ViewBindings2.setTextColorValue(this.tvLevel, topColor);
            ViewBindings2.setTextColorValue(this.tvNote, topColor);
        }

        if ((dirtyFlags & 393217L) != 0L) {
            // In each pair the text is set before visibility, so a view that becomes hidden still
            // receives its current text.
            ViewBindings2.setTextWithAlphaSpan(this.tvTitle, companyText);
            this.tvTitle.setVisibility(titleVisibility);
        }

        if ((dirtyFlags & 393728L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.tvSubtitle, personText);
            this.tvSubtitle.setVisibility(subtitleVisibility);
        }

        // tvDate visibility follows the flag alone, while its text in the next step follows the
        // date and colour bits.
        if ((dirtyFlags & 401408L) != 0L) {
            this.tvDate.setVisibility(dateVisibility);
        }

        if ((dirtyFlags & 430080L) != 0L) {
            // The date text is redrawn when either the date or the top colour changes, with 0
            // passed as the final argument.
            ViewBindings2.setSpannedTextWithColor(this.tvDate, dateText, topColor, 0);
        }

        if ((dirtyFlags & 393220L) != 0L) {
            ViewBindings2.setSpannableText(this.tvCoordinates, styledText);
            this.tvCoordinates.setVisibility(coordinatesVisibility);
        }

        if ((dirtyFlags & 393232L) != 0L) {
            // tvAddress text and visibility and ivLogo visibility all follow the remark bit, value
            // 16.
            ViewBindings2.setTextWithAlphaSpan(this.tvAddress, remarkText);
            this.tvAddress.setVisibility(addressVisibility);
            this.ivLogo.setVisibility(logoVisibility);
        }

        if ((dirtyFlags & 393280L) != 0L) {
            // When both colour bits are dirty, as on the first pass, this bottom-colour call runs
            // after the top-colour call on tvAddress above.
            ViewBindings2.setComposeTextColor(this.tvAddress, bottomColor);
        }

        if ((dirtyFlags & 393344L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.tvHint, groupText);
            this.tvHint.setVisibility(hintVisibility);
        }

        if ((dirtyFlags & 411648L) != 0L) {
            // Follows mask 411648, so visibility changes with the label and the text size.
            this.iconView.setVisibility(iconVisibility);
        }

        if ((dirtyFlags & 409610L) != 0L) {
            // Passes the label text and both alpha values for iconView under mask 409610, so a
            // text-size change alone does not call this again.
            ViewBindings.loadScaledImage(this.iconView, description, topAlpha, bottomAlpha);
        }

        if ((dirtyFlags & 394240L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.tvWeather, laneText);
            this.tvWeather.setVisibility(weatherVisibility);
        }

        if ((dirtyFlags & 393472L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.tvLevel, noteText);
            this.tvLevel.setVisibility(levelVisibility);
        }

        if ((dirtyFlags & 393248L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.tvNote, projectText);
            this.tvNote.setVisibility(noteVisibility);
        }
    }
}
