/*
 * Fills a panel of text views, an icon, a background image and an inner container from seven
 * LiveData fields of a WatermarkViewModel. In dirtyFlags, bits 1 to 64 mark changes in observer
 * slots 0 to 6, bit 256 a new view model and bit 512 a full rebind. setCameraModel and
 * invalidateAll set their bits and request a rebind, while onFieldChange sets the slot bit when
 * observed LiveData changes. executeBindings snapshots the mask, reads and re-registers only the
 * LiveData whose masks match, then applies each view update under the same mask.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class SanitationPanelBindingImpl extends WatermarkInfoBinding4 {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags;
    private final ConstraintLayout rootLayout7;

    static {
        // Maps three view ids, the header background, the middle divider and the custom-item list,
        // to slots 10, 11 and 12 of the bindings array.
        viewIdMap.put(R.id.ivSanitationHeaderBG, 10);
        viewIdMap.put(R.id.ivSanitationMiddleDivider, 11);
        viewIdMap.put(R.id.rvSanitationCustomItems, 12);
    }

    public SanitationPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There are thirteen slots. Slot 0 is kept here as rootLayout7, and the other twelve go to
        // the base constructor in the order of its parameters.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewIdMap));
    }

    private SanitationPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the observer slot count, matching the seven updateLiveDataRegistration ids 0 to
        // 6 in executeBindings.
        super(bindingComponent, root, 7, (ConstraintLayout) bindings[5], (ConstraintLayout) bindings[1], (ImageView) bindings[4], (ImageView) bindings[10], (ImageView) bindings[11], (ImageView) bindings[2], (RecyclerView) bindings[12], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[7], (TextView) bindings[6], (TextView) bindings[3]);
        this.dirtyFlags = -1L;
        this.rootLayout.setTag(null);
        this.containerLayout.setTag(null);
        this.ivBackground.setTag(null);
        this.ivLock.setTag(null);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout7 = constraintLayout;
        constraintLayout.setTag(null);
        this.tvTitle.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvLocation.setTag(null);
        this.tvDetail.setTag(null);
        this.tvFooter.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // 512 is the full-rebind bit. It lies inside 0x37f and every 0x3xx mask, so the next
            // pass re-reads every field and updates every view.
            this.dirtyFlags = 512L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Id 65 stores the picture callback and id 66 stores the view model. Any other id returns
        // false and changes nothing.
        if (65 == variableId) {
            setPictureModel((PictureCallback) variable);
        } else if (66 != variableId) {
            return false;
        } else {
            setCameraModel((WatermarkViewModel) variable);
        }
        return true;
    }

    public void setPictureModel(PictureCallback PictureModel) {
        this.pictureModel = PictureModel;
    }

    public void setCameraModel(WatermarkViewModel CameraModel) {
        // The model is stored in the base field viewModel, which executeBindings reads.
        this.viewModel = CameraModel;
        synchronized (this) {
            // Bit 256 is in every 0x3xx mask, so a new model re-registers all seven observers and
            // refreshes every view.
            this.dirtyFlags |= 256;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers are the ids passed to updateLiveDataRegistration: 0 outputTexture, 1
        // remarkLocationVisible, 2 tickerTimeText, 3 workTime, 4 remarkText, 5 customItemVisible
        // and 6 remarkVisible. Each handler sets bit 1 << slot.
        switch (localFieldId) {
            case 0:
                return onTitleChanged((MutableLiveData) object, fieldId);
            case 1:
                return onVisibleChanged((MutableLiveData) object, fieldId);
            case 2:
                return onSubtitleChanged((MutableLiveData) object, fieldId);
            case 3:
                return onHintChanged((MutableLiveData) object, fieldId);
            case 4:
                return onStatusChanged((MutableLiveData) object, fieldId);
            case 5:
                return onEnabledChanged((MutableLiveData) object, fieldId);
            case 6:
                return onSelectedChanged((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onTitleChanged(MutableLiveData<String> itemSan, int fieldId) {
        // Field id 0 is the only one accepted. Other ids leave the mask alone and return false, so
        // no rebind is requested.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onVisibleChanged(MutableLiveData<Boolean> itemSan, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onSubtitleChanged(MutableLiveData<String> itemSan, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onHintChanged(MutableLiveData<String> itemSan, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onStatusChanged(MutableLiveData<String> itemSan, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    private boolean onEnabledChanged(MutableLiveData<Boolean> itemSan, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    private boolean onSelectedChanged(MutableLiveData<Boolean> itemSan, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The mask is copied and cleared under the lock, so a change that lands mid-pass sets
            // fresh bits and gets its own rebind.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        WatermarkViewModel vm = this.viewModel;
        String sanTitleValue;
        String titleValue;
        int subtitleVisibility;
        String hintValue;
        String sanStatusValue;
        Drawable sanTitleBackground;
        int containerLayoutVisibility;
        Drawable containerLayoutBackground;
        // 0x37f covers bits 1 to 64 plus 256 and 512. If none of them is set, the outer else
        // leaves texts and drawables null and visibilities VISIBLE, and no view update below runs,
        // since each later mask lies inside 0x37f.
        if ((0x37fL & dirtyFlags) != 0) {
            // Mask 0x305 is 512|256|4|1, meaning outputTexture (slot 0) or tickerTimeText (slot 2)
            // changed. Both are read together because tvTitle takes both values.
            if ((dirtyFlags & 0x305L) != 0) {
                MutableLiveData<String> sheetCaption = vm != null ? vm.outputTexture : null;
                MutableLiveData<String> titleText = vm != null ? vm.tickerTimeText : null;
                updateLiveDataRegistration(0, sheetCaption);
                updateLiveDataRegistration(2, titleText);
                sanTitleValue = sheetCaption != null ? sheetCaption.getValue() : null;
                titleValue = titleText != null ? titleText.getValue() : null;
            } else {
                sanTitleValue = null;
                titleValue = null;
            }
            long visibleDirty = dirtyFlags & 0x302L;
            if (visibleDirty != 0) {
                MutableLiveData<Boolean> remarkLocationVisible = vm != null ? vm.remarkLocationVisible : null;
                updateLiveDataRegistration(1, remarkLocationVisible);
                // safeUnbox turns a null Boolean into false, so a missing model or an unset
                // LiveData hides tvSubtitle with GONE.
                boolean isRemarkLocationVisible = safeUnbox(remarkLocationVisible != null ? remarkLocationVisible.getValue() : null);
                if (visibleDirty != 0) {
                    dirtyFlags |= isRemarkLocationVisible ? 32768L : 16384L;
                }
                subtitleVisibility = isRemarkLocationVisible ? View.VISIBLE : View.GONE;
            } else {
                subtitleVisibility = View.VISIBLE;
            }
            // Slot 3, workTime, becomes the text of tvSubtitle. It is read through a getter, while
            // the other fields are read directly.
            if ((dirtyFlags & 0x308L) != 0) {
                MutableLiveData<String> workTime = vm != null ? vm.getWorkTime() : null;
                updateLiveDataRegistration(3, workTime);
                hintValue = workTime != null ? workTime.getValue() : null;
            } else {
                hintValue = null;
            }
            // Slot 4, remarkText, supplies both the ivLock margin and the tvFooter text.
            if ((dirtyFlags & 0x310L) != 0) {
                MutableLiveData<String> remarkText = vm != null ? vm.remarkText : null;
                updateLiveDataRegistration(4, remarkText);
                sanStatusValue = remarkText != null ? remarkText.getValue() : null;
            } else {
                sanStatusValue = null;
            }
            long backgroundDirty = dirtyFlags & 0x320L;
            if (backgroundDirty != 0) {
                MutableLiveData<Boolean> customItemsShown = vm != null ? vm.customItemVisible : null;
                updateLiveDataRegistration(5, customItemsShown);
                boolean isCustomItemVisible = safeUnbox(customItemsShown != null ? customItemsShown.getValue() : null);
                if (backgroundDirty != 0) {
                    dirtyFlags |= isCustomItemVisible ? 2048L : 1024L;
                }
                // customItemVisible picks one of two drawables for the rootLayout background.
                // False, including a null value, selects the no_custom drawable.
                sanTitleBackground = AppCompatResources.getDrawable(this.rootLayout.getContext(), isCustomItemVisible ? R.drawable.bg_radius_5_id56_middle : R.drawable.bg_radius_5_id56_no_custom);
            } else {
                sanTitleBackground = null;
            }
            long dividerDirty = dirtyFlags & 0x340L;
            if (dividerDirty != 0) {
                MutableLiveData<Boolean> dividerVisible = vm != null ? vm.remarkVisible : null;
                updateLiveDataRegistration(6, dividerVisible);
                // remarkVisible drives two outputs: the container's visibility, VISIBLE or GONE,
                // and which divider drawable ivBackground gets.
                boolean isRemarkVisible = safeUnbox(dividerVisible != null ? dividerVisible.getValue() : null);
                if (dividerDirty != 0) {
                    dirtyFlags |= isRemarkVisible ? 8192L : 4096L;
                    dirtyFlags |= isRemarkVisible ? 131072L : 65536L;
                }
                containerLayoutVisibility = isRemarkVisible ? View.VISIBLE : View.GONE;
                containerLayoutBackground = AppCompatResources.getDrawable(this.ivBackground.getContext(), isRemarkVisible ? R.drawable.divider_id56 : R.drawable.divider_id56_round);
            } else {
                containerLayoutBackground = null;
                containerLayoutVisibility = View.VISIBLE;
            }
        } else {
            containerLayoutBackground = null;
            sanTitleValue = null;
            titleValue = null;
            sanStatusValue = null;
            sanTitleBackground = null;
            subtitleVisibility = View.VISIBLE;
            hintValue = null;
            containerLayoutVisibility = View.VISIBLE;
        }
        // Each view update repeats the mask of the read that feeds it, so a view changes only when
        // one of its inputs, or bit 256 or 512, is set.
        if ((dirtyFlags & 0x320L) != 0) {
            ViewBindingAdapter.setBackground(this.rootLayout, sanTitleBackground);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            this.containerLayout.setVisibility(containerLayoutVisibility);
            ViewBindingAdapter.setBackground(this.ivBackground, containerLayoutBackground);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            // ViewBindings2.setLayoutMarginByLength derives ivLock's margin from the remark text,
            // and tvFooter shows the same text with a null second argument.
            ViewBindings2.setLayoutMarginByLength(this.ivLock, sanStatusValue);
            ViewBindings2.setSanitationText(this.tvFooter, sanStatusValue, (String) null);
        }
        if ((dirtyFlags & 0x305L) != 0) {
            // tvTitle combines the tickerTimeText and outputTexture values through
            // setSanitationText. It is the only call here whose second argument is not the null
            // literal.
            ViewBindings2.setSanitationText(this.tvTitle, titleValue, sanTitleValue);
        }
        // tvSubtitle gets its visibility from remarkLocationVisible (mask 0x302) and its text from
        // workTime (mask 0x308), applied separately. Example: a workTime change sets bit 8, so
        // only the text is rewritten and the visibility stays.
        if ((dirtyFlags & 0x302L) != 0) {
            this.tvSubtitle.setVisibility(subtitleVisibility);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            ViewBindings2.setSanitationText(this.tvSubtitle, hintValue, (String) null);
        }
        // Mask 0x304 omits bit 1, so tvLocation and tvDetail follow only tickerTimeText. An
        // outputTexture change (bit 1) updates tvTitle alone.
        if ((dirtyFlags & 0x304L) != 0) {
            ViewBindings2.setSanitationText(this.tvLocation, titleValue, (String) null);
            ViewBindings2.setSanitationText(this.tvDetail, titleValue, (String) null);
        }
    }
}
