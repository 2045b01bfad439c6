/*
 * Binds the picture bottom bar. A watermark view model supplies three LiveData values, filter
 * enabled, watermark name and filter name, which drive the title text, the subtitle text and the
 * content layout's guide visibility. A picture callback receives the title and confirm clicks.
 * Setters and LiveData changes only set bits in dirtyFlags, and executeBindings copies and clears
 * them, re-registers the LiveData it reads and writes only the views whose bits are set. Clicks
 * read the current view model and callback at click time, so a new callback takes effect without a
 * rebind.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.base.binding.ViewBindings2;

public class PictureBottomActionBinding extends PictureBottomBinding implements ViewClickListener.ViewClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEW_IDS = null;
    /**
     * Both listeners are created once in the constructor with index 1 for the title and 2 for
     * confirm, the same indices onViewClick switches on.
     */
    @NonNull
    private final View.OnClickListener titleClickListener;
    @NonNull
    private final View.OnClickListener confirmClickListener;
    /**
     * Bits: 1 is the filter-enabled LiveData, 2 the watermark name, 4 the filter name, 8 the view
     * model, 0x10 the picture handler and 0x20 everything; the value stays -1 until invalidateAll
     * sets 0x20.
     */
    private long dirtyFlags = -1L;

    public PictureBottomActionBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Four slots: the content layout at 0, the subtitle at 1, the title at 2 and confirm at 3,
        // as the constructor's casts unpack them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }

    private PictureBottomActionBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // Three local fields, one per observed LiveData, matching the cases 0 to 2 in
        // onFieldChange.
        super(bindingComponent, root, 3, (TextView) bindings[2], (ConstraintLayout) bindings[0], (TextView) bindings[3], (TextView) bindings[1]);
        this.titleText.setTag(null);
        this.contentLayout.setTag(null);
        this.confirmText.setTag(null);
        this.subtitleText.setTag(null);
        this.setRootTag(root);
        this.confirmClickListener = new ViewClickListener(this, 2);
        this.titleClickListener = new ViewClickListener(this, 1);
        // Full invalidation on construction makes the first pass attach the click listeners and
        // read all three LiveData values.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 alone passes every mask in executeBindings (47, 41, 42, 44 and 32).
            this.dirtyFlags = 32L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // The ids match the ones the setters notify; any other id returns false, and a value of
        // the wrong type fails the cast.
        if (66 == variableId) {
            this.setViewModel((WatermarkViewModel) variable);
        } else {
            if (65 != variableId) {
                return false;
            }
            this.setPictureHandler((PictureCallback) variable);
        }
        return true;
    }

    public void setViewModel(@Nullable final WatermarkViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 8 is in masks 41, 42 and 44, so a new view model re-registers all three LiveData
            // sources and refreshes every bound view.
            this.dirtyFlags |= 8L;
        }
        this.notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setPictureHandler(@Nullable final PictureCallback pictureHandler) {
        this.pictureHandler = pictureHandler;
        synchronized (this) {
            // Bit 0x10 is in no mask of executeBindings, because the handler is read only in
            // onViewClick, so this change needs no view update.
            this.dirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 0 for
        // filter enabled, 1 for watermark name and 2 for filter name.
        switch (localFieldId) {
            case 0:
                return this.onShowFlagChanged((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return this.onTitleChanged((MutableLiveData<String>) object, fieldId);
            case 2:
                return this.onSubtitleChanged((MutableLiveData<String>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onShowFlagChanged(final MutableLiveData<Boolean> liveData, final int fieldId) {
        switch (fieldId) {
            // Field id 0 means the LiveData value changed, and returning true lets ViewDataBinding
            // schedule a rebind that rereads only the filter-enabled path (mask 41).
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                    return true;
                }
            default:
                return false;
        }
    }

    private boolean onTitleChanged(final MutableLiveData<String> liveData, final int fieldId) {
        switch (fieldId) {
            // Bit 2 reaches only mask 42, so only the title text is read again.
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                    return true;
                }
            default:
                return false;
        }
    }

    private boolean onSubtitleChanged(final MutableLiveData<String> liveData, final int fieldId) {
        switch (fieldId) {
            // Bit 4 reaches only mask 44, so only the subtitle text is read again.
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 4L;
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long localFieldId;
        synchronized (this) {
            localFieldId = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        WatermarkViewModel viewModel = this.viewModel;
        PictureCallback pictureHandler = this.pictureHandler;
        boolean filterEnabled = false;
        String watermarkName = null;
        String filterName = null;
        // 47 covers every LiveData bit, the view model bit and full invalidation, so the handler
        // bit on its own skips all reading.
        if ((localFieldId & 47L) != 0L) {
            if ((localFieldId & 41L) != 0L) {
                MutableLiveData<Boolean> enabledData = null;
                if (viewModel != null) {
                    enabledData = viewModel.getFilterEnabled();
                }
                // Registering again on each pass moves the observer to the current view model's
                // LiveData, and a null argument drops the registration for slot 0.
                this.updateLiveDataRegistration(0, enabledData);
                // A missing view model, a missing LiveData or a missing value all give false here.
                filterEnabled = ViewDataBinding.safeUnbox(enabledData != null ? enabledData.getValue() : null);
            }
            if ((localFieldId & 42L) != 0L) {
                MutableLiveData<String> nameData = null;
                if (viewModel != null) {
                    nameData = viewModel.getWatermarkName();
                }
                this.updateLiveDataRegistration(1, nameData);
                // With no view model or no value the name stays null and is passed on as null.
                if (nameData != null) {
                    watermarkName = nameData.getValue();
                }
            }
            if ((localFieldId & 44L) != 0L) {
                MutableLiveData<String> filterData = null;
                if (viewModel != null) {
                    filterData = viewModel.getFilterName();
                }
                this.updateLiveDataRegistration(2, filterData);
                if (filterData != null) {
                    filterName = filterData.getValue();
                }
            }
        }
        if ((localFieldId & 42L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, watermarkName);
        }
        // The listeners are attached only on full invalidation, because they never change after
        // construction.
        if ((localFieldId & 32L) != 0L) {
            this.titleText.setOnClickListener(this.titleClickListener);
            this.confirmText.setOnClickListener(this.confirmClickListener);
        }
        if ((localFieldId & 41L) != 0L) {
            // This uses the same mask as the read above, so the guide visibility is pushed only
            // when the filter-enabled value may have changed.
            ViewBindings2.setGuideVisibleAnimated(this.contentLayout, filterEnabled);
        }
        if ((localFieldId & 44L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, filterName);
        }
    }

    /**
     * Handles a title click (1) or a confirm click (2). Both read the view model and handler at
     * click time and do nothing if either is null or the view model has no filter-name LiveData.
     */
    @Override
    public final void onViewClick(int index, @Nullable final View v) {
        switch (index) {
            case 1: {
                WatermarkViewModel viewModel = this.viewModel;
                PictureCallback handler = this.pictureHandler;
                if ((handler != null ? true : false) && (viewModel != null ? true : false)) {
                    MutableLiveData<String> filterName = viewModel.getFilterName();
                    if ((filterName != null ? true : false)) {
                        // The title click passes the current filter name, which may be null, to
                        // onPictureDeleted.
                        handler.onPictureDeleted(filterName.getValue());
                    }
                }
                break;
            }
            case 2: {
                WatermarkViewModel viewModel = this.viewModel;
                PictureCallback handler = this.pictureHandler;
                if ((handler != null ? true : false) && (viewModel != null ? true : false)) {
                    MutableLiveData<String> filterName = viewModel.getFilterName();
                    if ((filterName != null ? true : false)) {
                        // The confirm click passes the same filter name to onPictureSaved instead.
                        handler.onPictureSaved(filterName.getValue());
                    }
                }
                break;
            }
        }
    }
}
