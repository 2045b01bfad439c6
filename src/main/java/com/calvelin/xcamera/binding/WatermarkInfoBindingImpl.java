/*
 * Keeps one layout's views in step with a watermark view model, mirroring its LiveData values into
 * text, text size, images, a background and visibilities. Each of eighteen LiveData slots owns one
 * bit of mDirtyFlags: a change callback sets that bit, setViewModel sets 0x80000 and invalidateAll
 * sets 0x100000. The setters and callbacks only mark bits and request a rebind. executeBindings
 * then takes and clears the bits, re-reads and re-registers only the LiveData whose blocks match,
 * and writes the results into the views, so all view writes happen there.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;

/**
 * Extends AiItemBinding, whose constructor receives fifteen of the mapped views. The remaining
 * three are held here: the root at index 0, the hint text at 13 and the watermark icon at 5.
 */
public class WatermarkInfoBindingImpl extends AiItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives four view ids binding indexes 14 to 17 so mapBindings can find those views by id. This
     * is why those four are not among the views whose tags are cleared in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rlContainerBg, 14);
        sViewsWithIds.put(R.id.clMidConstraint, 15);
        sViewsWithIds.put(R.id.rvWatermarkItems, 16);
        sViewsWithIds.put(R.id.ivLoc, 17);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final AppCompatTextView hintText;
    @NonNull
    private final AppCompatImageView watermarkIcon;
    /**
     * Starts at -1 so every bit reads as dirty until the constructor's invalidateAll replaces it
     * with 0x100000. It is read and written only while holding this object's lock.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view and returns an array of 18 views indexed by binding index.
     * The private constructor then unpacks that array.
     */
    public WatermarkInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private WatermarkInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Passes 18 as the number of observed field slots, which matches the slot ids 0 to 17 used
        // in onFieldChange and executeBindings.
        super(bindingComponent, root, 18,
                (androidx.appcompat.widget.AppCompatTextView) bindings[4],
                (com.calvelin.xcamera.ui.camera.UnderlineTextView) bindings[10],
                (androidx.appcompat.widget.AppCompatTextView) bindings[9],
                (androidx.appcompat.widget.AppCompatImageView) bindings[2],
                (androidx.appcompat.widget.AppCompatTextView) bindings[11],
                (androidx.appcompat.widget.AppCompatTextView) bindings[8],
                (androidx.appcompat.widget.AppCompatTextView) bindings[6],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[3],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[12],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[15],
                (androidx.appcompat.widget.AppCompatImageView) bindings[17],
                (androidx.recyclerview.widget.RecyclerView) bindings[16],
                (com.calvelin.xcamera.ui.roundcorner.RoundFrameLayout) bindings[1],
                (com.calvelin.xcamera.ui.roundcorner.RoundFrameLayout) bindings[14],
                (android.view.View) bindings[7]);
        // Clears the layout tags mapBindings used to locate each tagged view, now that the views
        // are held in fields.
        this.titleText.setTag(null);
        this.underline.setTag(null);
        this.subtitleText.setTag(null);
        this.iconView.setTag(null);
        this.valueText.setTag(null);
        this.detailText.setTag(null);
        this.extraText.setTag(null);
        this.rowLayout.setTag(null);
        this.rowSecondaryLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.hintText = (androidx.appcompat.widget.AppCompatTextView) bindings[13];
        this.hintText.setTag(null);
        this.watermarkIcon = (androidx.appcompat.widget.AppCompatImageView) bindings[5];
        this.watermarkIcon.setTag(null);
        this.flStart.setTag(null);
        this.divider.setTag(null);
        // Links the root to this binding, then schedules the first full bind. invalidateAll must
        // come last because executeBindings reads every view field assigned above.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns rather than ORs because 0x100000 appears in every block mask in executeBindings, so
     * this one bit already forces every view to be recomputed on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100000L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit, even a single LiveData bit, is still waiting. It reads under the
     * same lock that executeBindings uses to clear the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes id 65 to setPictureModel and id 66 to setViewModel. Any other id returns false so the
     * caller knows the variable was not taken. A matching id with an object of the wrong type
     * throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (65 == variableId) {
            setPictureModel((com.calvelin.xcamera.ui.camera.picture.PictureCallback) variable);
        } else if (66 == variableId) {
            setViewModel((WatermarkViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the callback in pictureActions. executeBindings never reads that field, so no
     * dirty bit is set.
     */
    public void setPictureModel(@Nullable com.calvelin.xcamera.ui.camera.picture.PictureCallback PictureModel) {
        this.pictureActions = PictureModel;
    }

    /**
     * Bit 0x80000 is in every block mask; for example 0x180001 is slot 0 plus 0x80000 plus
     * 0x100000. The next pass therefore re-reads every LiveData from the new model and moves each
     * slot's observer onto it. With null, every slot is registered with null, strings become null,
     * floats 0 and visibilities GONE.
     */
    public void setViewModel(@Nullable WatermarkViewModel ViewModel) {
        this.cameraViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    /**
     * Called when the LiveData registered in slot localFieldId changes. Each case casts to the
     * type stored in that slot by executeBindings and marks bit 1 << slot. Returning true lets
     * ViewDataBinding schedule a rebind; an unknown slot returns false and schedules nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onTitleChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1:
                return onShowPrimaryChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2:
                return onSubtitleChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3:
                return onLocationChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4:
                return onOffsetXChanged((androidx.lifecycle.MutableLiveData<java.lang.Float>) object, fieldId);
            case 5:
                return onDividerVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6:
                return onOffsetYChanged((androidx.lifecycle.MutableLiveData<java.lang.Float>) object, fieldId);
            case 7:
                return onDetailChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8:
                return onCompactChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9:
                return onBadgeVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 10:
                return onHeaderChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11:
                return onSecondaryVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 12:
                return onCountChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 13:
                return onFooterChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 14:
                return onLockedChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 15:
                return onScaleChanged((androidx.lifecycle.MutableLiveData<java.lang.Float>) object, fieldId);
            case 16:
                return onContentChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 17:
                return onBackgroundChanged((androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }

    /**
     * fieldId 0 is the whole-value change a LiveData observer reports, and any other id is
     * ignored. Slot 0 sets 0x1, which drives the underline's styled text.
     */
    private boolean onTitleChanged(androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSubtitleText2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 sets 0x2, which controls only the visibility of rowSecondaryLayout.
     */
    private boolean onShowPrimaryChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelShowPrimary, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 sets 0x4, which feeds the spanned text of hintText.
     */
    private boolean onSubtitleChanged(androidx.lifecycle.MutableLiveData<java.lang.String> viewModelExtraText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 sets 0x8, which feeds the spanned text of valueText.
     */
    private boolean onLocationChanged(androidx.lifecycle.MutableLiveData<java.lang.String> viewModelApprovalStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 sets 0x10. That bit is in both the iconView mask 0x190050 and the label mask
     * 0x191050, so it also makes the label text be re-read.
     */
    private boolean onOffsetXChanged(androidx.lifecycle.MutableLiveData<java.lang.Float> viewModelTopAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 sets 0x20, which controls only rowLayout's visibility, not its background.
     */
    private boolean onDividerVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDividerVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 sets 0x40 and, like slot 4, reloads iconView together with the label text.
     */
    private boolean onOffsetYChanged(androidx.lifecycle.MutableLiveData<java.lang.Float> viewModelBottomAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 sets 0x80, which changes only subtitleText. detailText and extraText use mask
     * 0x182000, which lacks this bit.
     */
    private boolean onDetailChanged(androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDetail, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 sets 0x100, which controls the visibility of watermarkIcon.
     */
    private boolean onCompactChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIconVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 sets 0x200, which sets one shared visibility on subtitleText, detailText, extraText
     * and divider.
     */
    private boolean onBadgeVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelBadgeVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10 sets 0x400. titleText is refreshed together with slot 15's size because both sit in
     * mask 0x188400.
     */
    private boolean onHeaderChanged(androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMainText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11 sets 0x800, which controls valueText's visibility separately from its text in slot
     * 3.
     */
    private boolean onSecondaryVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelSecondaryVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 12 sets 0x1000, which is in the flStart mask 0x191000. The value itself is read only
     * when the label does not match content_hidden.
     */
    private boolean onCountChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelTextSize, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 13 sets 0x2000, which updates subtitleText, detailText and extraText.
     */
    private boolean onFooterChanged(androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFooter, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 14 sets 0x4000, which controls only the underline's visibility.
     */
    private boolean onLockedChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelLocked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 15 sets 0x8000, which refreshes titleText's size and text together.
     */
    private boolean onScaleChanged(androidx.lifecycle.MutableLiveData<java.lang.Float> viewModelScale, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 16 sets 0x10000, which is in the iconView and flStart masks, so a label change updates
     * both.
     */
    private boolean onContentChanged(androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLabelText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 17 sets 0x20000, which feeds only rowLayout's background.
     */
    private boolean onBackgroundChanged(androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> viewModelBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and clears them under the lock. A change that arrives
        // during this pass sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the model once, so a setViewModel made during this pass takes effect only in the
        // next one.
        WatermarkViewModel viewModel = cameraViewModel;
        // Each apply step below uses the same mask as the block that computes its values, so these
        // starting values are never written to a view whose block was skipped.
        int viewModelBadgeVisibleViewVisibleViewGone = 0;
        boolean viewModelLabelTextEqualsIgnoreCaseContentHidden = false;
        java.lang.String viewModelMainTextGetValue = null;
        int viewModelShowPrimaryViewVisibleViewGone = 0;
        java.lang.String viewModelSubtitleText2GetValue = null;
        java.lang.String viewModelLabelTextGetValue = null;
        java.lang.String viewModelDetailGetValue = null;
        float viewModelBottomAlphaValue = 0.0F;
        int viewModelLockedViewVisibleViewGone = 0;
        Drawable viewModelBackgroundGetValue = null;
        java.lang.String viewModelExtraTextGetValue = null;
        int viewModelSecondaryVisibleViewVisibleViewGone = 0;
        int viewModelDividerVisibleViewVisibleViewGone = 0;
        float viewModelTopAlphaValue = 0.0F;
        float viewModelScaleValue = 0.0F;
        int viewModelIconVisibleViewVisibleViewGone = 0;
        java.lang.String viewModelFooterGetValue = null;
        java.lang.String viewModelApprovalStatusGetValue = null;
        boolean roundFrameStartHidden = false;
        int roundFrameStartVisibility = View.VISIBLE;

        // 0x1bffff is slot bits 0 to 17 (0x3ffff) plus 0x80000 and 0x100000. If none of them is
        // set, there is nothing to read.
        if ((dirtyFlags & 0x1bffffL) != 0) {
            if ((dirtyFlags & 0x180001L) != 0) {
                // Each block fetches its LiveData from the model, or null when there is none, and
                // re-registers it in its slot so later changes reach onFieldChange. Only then does
                // it read the current value.
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSubtitleText2 = null;
                if (viewModel != null) {
                    viewModelSubtitleText2 = viewModel.punchLocationText;
                }
                updateLiveDataRegistration(0, viewModelSubtitleText2);
                if (viewModelSubtitleText2 != null) {
                    viewModelSubtitleText2GetValue = viewModelSubtitleText2.getValue();
                }
            }
            if ((dirtyFlags & 0x180002L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelShowPrimary = null;
                if (viewModel != null) {
                    viewModelShowPrimary = viewModel.previewRatioVisible;
                }
                updateLiveDataRegistration(1, viewModelShowPrimary);
                // Unboxing treats a missing LiveData or a null value as false. For example, a null
                // value gives View.GONE and TRUE gives View.VISIBLE.
                boolean viewModelShowPrimaryValue = ViewDataBinding.safeUnbox(viewModelShowPrimary != null ? viewModelShowPrimary.getValue() : null);
                if ((dirtyFlags & 0x180002L) != 0) {
                    if (viewModelShowPrimaryValue) {
                        // Records the branch taken in a bit above 0x100000. These bits exist only
                        // in the local copy and never reach mDirtyFlags.
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                viewModelShowPrimaryViewVisibleViewGone = viewModelShowPrimaryValue ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x180004L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelExtraText = null;
                if (viewModel != null) {
                    viewModelExtraText = viewModel.previewRatio;
                }
                updateLiveDataRegistration(2, viewModelExtraText);
                if (viewModelExtraText != null) {
                    viewModelExtraTextGetValue = viewModelExtraText.getValue();
                }
            }
            if ((dirtyFlags & 0x180008L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelApprovalStatus = null;
                if (viewModel != null) {
                    viewModelApprovalStatus = viewModel.getApprovalStatus();
                }
                updateLiveDataRegistration(3, viewModelApprovalStatus);
                if (viewModelApprovalStatus != null) {
                    viewModelApprovalStatusGetValue = viewModelApprovalStatus.getValue();
                }
            }
            // The two float slots share a block because iconView needs both. The mask also
            // includes slot 16, since loadScaledImage takes the label text as well. Null values
            // unbox to 0.
            if ((dirtyFlags & 0x190050L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Float> viewModelTopAlpha = null;
                androidx.lifecycle.MutableLiveData<java.lang.Float> viewModelBottomAlpha = null;
                if (viewModel != null) {
                    viewModelTopAlpha = viewModel.getTopAlpha();
                    viewModelBottomAlpha = viewModel.getBottomAlpha();
                }
                updateLiveDataRegistration(4, viewModelTopAlpha);
                updateLiveDataRegistration(6, viewModelBottomAlpha);
                java.lang.Float viewModelTopAlphaGetValue = viewModelTopAlpha != null ? viewModelTopAlpha.getValue() : null;
                java.lang.Float viewModelBottomAlphaGetValue = viewModelBottomAlpha != null ? viewModelBottomAlpha.getValue() : null;
                viewModelTopAlphaValue = ViewDataBinding.safeUnbox(viewModelTopAlphaGetValue);
                viewModelBottomAlphaValue = ViewDataBinding.safeUnbox(viewModelBottomAlphaGetValue);
            }
            if ((dirtyFlags & 0x180020L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDividerVisible = null;
                if (viewModel != null) {
                    viewModelDividerVisible = viewModel.recordVisible;
                }
                updateLiveDataRegistration(5, viewModelDividerVisible);
                boolean viewModelDividerVisibleValue = ViewDataBinding.safeUnbox(viewModelDividerVisible != null ? viewModelDividerVisible.getValue() : null);
                if ((dirtyFlags & 0x180020L) != 0) {
                    if (viewModelDividerVisibleValue) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                viewModelDividerVisibleViewVisibleViewGone = viewModelDividerVisibleValue ? View.VISIBLE : View.GONE;
            }
            // Detail and footer share a block because subtitleText takes both values in a single
            // call.
            if ((dirtyFlags & 0x182080L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDetail = null;
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFooter = null;
                if (viewModel != null) {
                    viewModelDetail = viewModel.outputTexture;
                    viewModelFooter = viewModel.tickerTimeText;
                }
                updateLiveDataRegistration(7, viewModelDetail);
                updateLiveDataRegistration(13, viewModelFooter);
                if (viewModelDetail != null) {
                    viewModelDetailGetValue = viewModelDetail.getValue();
                }
                if (viewModelFooter != null) {
                    viewModelFooterGetValue = viewModelFooter.getValue();
                }
            }
            if ((dirtyFlags & 0x180100L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIconVisible = null;
                if (viewModel != null) {
                    viewModelIconVisible = viewModel.iconVisible;
                }
                updateLiveDataRegistration(8, viewModelIconVisible);
                boolean viewModelIconVisibleValue = ViewDataBinding.safeUnbox(viewModelIconVisible != null ? viewModelIconVisible.getValue() : null);
                if ((dirtyFlags & 0x180100L) != 0) {
                    if (viewModelIconVisibleValue) {
                        dirtyFlags |= 0x400000000L;
                    } else {
                        dirtyFlags |= 0x200000000L;
                    }
                }
                viewModelIconVisibleViewVisibleViewGone = viewModelIconVisibleValue ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x180200L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelBadgeVisible = null;
                if (viewModel != null) {
                    viewModelBadgeVisible = viewModel.timeVisible;
                }
                updateLiveDataRegistration(9, viewModelBadgeVisible);
                boolean viewModelBadgeVisibleValue = ViewDataBinding.safeUnbox(viewModelBadgeVisible != null ? viewModelBadgeVisible.getValue() : null);
                if ((dirtyFlags & 0x180200L) != 0) {
                    if (viewModelBadgeVisibleValue) {
                        dirtyFlags |= 0x100000000L;
                    } else {
                        dirtyFlags |= 0x80000000L;
                    }
                }
                viewModelBadgeVisibleViewVisibleViewGone = viewModelBadgeVisibleValue ? View.VISIBLE : View.GONE;
            }
            // Text and size share a block because titleText receives them in one call.
            if ((dirtyFlags & 0x188400L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMainText = null;
                androidx.lifecycle.MutableLiveData<java.lang.Float> viewModelScale = null;
                if (viewModel != null) {
                    viewModelMainText = viewModel.recordSource;
                    viewModelScale = viewModel.recordTextSize;
                }
                updateLiveDataRegistration(10, viewModelMainText);
                updateLiveDataRegistration(15, viewModelScale);
                if (viewModelMainText != null) {
                    viewModelMainTextGetValue = viewModelMainText.getValue();
                }
                java.lang.Float viewModelScaleGetValue = null;
                if (viewModelScale != null) {
                    viewModelScaleGetValue = viewModelScale.getValue();
                }
                // A missing size becomes 0.0F explicitly, so a null LiveData never causes a
                // NullPointerException on unboxing.
                viewModelScaleValue = viewModelScaleGetValue != null ? viewModelScaleGetValue : 0.0F;
            }
            if ((dirtyFlags & 0x180800L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelSecondaryVisible = null;
                if (viewModel != null) {
                    viewModelSecondaryVisible = viewModel.approvalStatusVisible;
                }
                updateLiveDataRegistration(11, viewModelSecondaryVisible);
                boolean viewModelSecondaryVisibleValue = ViewDataBinding.safeUnbox(viewModelSecondaryVisible != null ? viewModelSecondaryVisible.getValue() : null);
                if ((dirtyFlags & 0x180800L) != 0) {
                    if (viewModelSecondaryVisibleValue) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                viewModelSecondaryVisibleViewVisibleViewGone = viewModelSecondaryVisibleValue ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x184000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelLocked = null;
                if (viewModel != null) {
                    viewModelLocked = viewModel.punchLocationVisible;
                }
                updateLiveDataRegistration(14, viewModelLocked);
                boolean viewModelLockedValue = ViewDataBinding.safeUnbox(viewModelLocked != null ? viewModelLocked.getValue() : null);
                if ((dirtyFlags & 0x184000L) != 0) {
                    if (viewModelLockedValue) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                viewModelLockedViewVisibleViewGone = viewModelLockedValue ? View.VISIBLE : View.GONE;
            }
            // Mask 0x191050 covers slots 4, 6, 12 and 16. The label is needed by iconView,
            // together with slots 4 and 6, and by flStart, together with slot 12, so a change in
            // any of them re-reads it.
            if ((dirtyFlags & 0x191050L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLabelText = null;
                if (viewModel != null) {
                    viewModelLabelText = viewModel.getLabelText();
                }
                updateLiveDataRegistration(16, viewModelLabelText);
                if (viewModelLabelText != null) {
                    viewModelLabelTextGetValue = viewModelLabelText.getValue();
                }

                if ((dirtyFlags & 0x191000L) != 0) {
                    // A null label gives false. Otherwise the match ignores case against the
                    // content_hidden string, which is loaded through flStart's resources.
                    viewModelLabelTextEqualsIgnoreCaseContentHidden = (viewModelLabelTextGetValue) != null ? (viewModelLabelTextGetValue).equalsIgnoreCase(flStart.getResources().getString(R.string.content_hidden)) : false;
                    if ((dirtyFlags & 0x191000L) != 0) {
                        if (viewModelLabelTextEqualsIgnoreCaseContentHidden) {
                            // Only this not-hidden marker is checked later, where it decides
                            // whether slot 12 is read.
                            dirtyFlags |= 0x4000000L;
                        } else {
                            dirtyFlags |= 0x2000000L;
                        }
                    }
                }
            }
            if ((dirtyFlags & 0x1a0000L) != 0) {
                androidx.lifecycle.MutableLiveData<Drawable> viewModelBackground = null;
                if (viewModel != null) {
                    viewModelBackground = viewModel.recordIcon;
                }
                updateLiveDataRegistration(17, viewModelBackground);
                if (viewModelBackground != null) {
                    viewModelBackgroundGetValue = viewModelBackground.getValue();
                }
            }
        }

        // only read when the label is not the hidden-content text
        if ((dirtyFlags & 0x2000000L) != 0) {
            // When the label matches, this block is skipped, slot 12 keeps its previous
            // registration, and the count is not consulted. Any non-zero count hides flStart: 0 or
            // null gives VISIBLE, and 3 gives GONE.
            androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelTextSize = null;
            if (viewModel != null) {
                viewModelTextSize = viewModel.getTextSize();
            }
            updateLiveDataRegistration(12, viewModelTextSize);
            roundFrameStartHidden = ViewDataBinding.safeUnbox(viewModelTextSize != null ? viewModelTextSize.getValue() : null) != 0;
        }
        if ((dirtyFlags & 0x191000L) != 0) {
            // A label that matches forces GONE whatever the count is. Otherwise the count result
            // decides.
            if (viewModelLabelTextEqualsIgnoreCaseContentHidden) {
                roundFrameStartHidden = true;
            }
            if ((dirtyFlags & 0x191000L) != 0) {
                if (roundFrameStartHidden) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            roundFrameStartVisibility = roundFrameStartHidden ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x188400L) != 0) {
            // Writes the text and text size that were computed together from slots 10 and 15.
            ViewBindings2.setTextSizeAndText(this.titleText, viewModelMainTextGetValue, viewModelScaleValue);
        }
        if ((dirtyFlags & 0x184000L) != 0) {

                // underline's visibility comes from the locked flag (slot 14), not from any
                // text.
                this.underline.setVisibility(viewModelLockedViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x180001L) != 0) {
            // Applies the slot 0 text with the white color resource. This is independent of the
            // visibility set just above.
            ViewBindings2.setStyledText(this.underline, viewModelSubtitleText2GetValue, getColorFromResource(underline, R.color.white));
        }
        if ((dirtyFlags & 0x180200L) != 0) {
            // One slot drives four views, so a maintainer must change all of them together or
            // split the slot.
            this.subtitleText.setVisibility(viewModelBadgeVisibleViewVisibleViewGone);
            this.detailText.setVisibility(viewModelBadgeVisibleViewVisibleViewGone);
            this.extraText.setVisibility(viewModelBadgeVisibleViewVisibleViewGone);
            this.divider.setVisibility(viewModelBadgeVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x182080L) != 0) {
            // subtitleText combines footer and detail. The two views below get the footer with a
            // null second value.
            ViewBindings2.setSegmentText(this.subtitleText, viewModelFooterGetValue, viewModelDetailGetValue);
        }
        if ((dirtyFlags & 0x190050L) != 0) {
            // Reloads iconView from the label text and the two floats. A change to slot 4, 6 or 16
            // triggers a reload.
            ViewBindings.loadScaledImage(this.iconView, viewModelLabelTextGetValue, viewModelTopAlphaValue, viewModelBottomAlphaValue);
        }
        if ((dirtyFlags & 0x180800L) != 0) {
            this.valueText.setVisibility(viewModelSecondaryVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x180008L) != 0) {

                // Applies the slot 3 text with the white color and a trailing argument of 0.
                ViewBindings2.setSpannedTextWithColor(this.valueText, viewModelApprovalStatusGetValue, getColorFromResource(valueText, R.color.white), 0);
        }
        if ((dirtyFlags & 0x182000L) != 0) {
            // Mask 0x182000 means only footer or model changes reach these two views. A
            // detail-only change leaves them unchanged.
            ViewBindings2.setSegmentText(this.detailText, viewModelFooterGetValue, (java.lang.String) null);
            ViewBindings2.setSegmentText(this.extraText, viewModelFooterGetValue, (java.lang.String) null);
        }
        if ((dirtyFlags & 0x1a0000L) != 0) {

                // Sets the slot 17 drawable on rowLayout. When there is no model or value, null is
                // passed as is.
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.rowLayout, viewModelBackgroundGetValue);
        }
        if ((dirtyFlags & 0x180020L) != 0) {
            // rowLayout's visibility comes from slot 5, separately from the background set above.
            this.rowLayout.setVisibility(viewModelDividerVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x180002L) != 0) {
            // Hidden when slot 1's value is false or missing.
            this.rowSecondaryLayout.setVisibility(viewModelShowPrimaryViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x180004L) != 0) {

                // Applies the slot 2 text to hintText with the white color and a trailing argument
                // of 0.
                ViewBindings2.setSpannedTextWithColor(this.hintText, viewModelExtraTextGetValue, getColorFromResource(hintText, R.color.white), 0);
        }
        if ((dirtyFlags & 0x180100L) != 0) {
            // Slot 8 decides this visibility, and a missing value hides the icon.
            this.watermarkIcon.setVisibility(viewModelIconVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x191000L) != 0) {
            // flStart shows only when the label is not content_hidden and the count is zero or
            // missing.
            this.flStart.setVisibility(roundFrameStartVisibility);
        }
    }
}
