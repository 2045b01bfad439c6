/*
 * Keeps the work-report views in step with a WorkReportViewModel and forwards four button clicks
 * to a WorkReportFragment. Setters and LiveData changes set bits in mDirtyFlags and request a
 * rebind. executeBindings then refetches each LiveData whose mask is hit, re-registers its
 * observer, derives visibilities from the template status and hint, and writes only the views
 * those bits cover. Clicks reach onViewClick through ViewClickListener with a source id, and the
 * fragment is read at that moment, so a fragment set later takes effect without a rebind.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus;

public class WorkReportLayoutBindingImpl extends WorkReportLayoutBinding implements com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slots 6 to 10, and slots 0 to 5 come from tags in the layout, so mapBindings
        // is sized 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131364718, 6);
        sViewsWithIds.put(2131364206, 7);
        sViewsWithIds.put(2131365578, 8);
        sViewsWithIds.put(R.id.flBottomSheetContainer, 9);
        sViewsWithIds.put(2131362941, 10);
    }
    /**
     * Created once in the constructor and attached only during a full invalidation, bit 0x80.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Dirty bits: 0x1 background, 0x2 status, 0x4 text, 0x8 hint and 0x10 enabled are LiveData
     * slots 0 to 4. 0x20 is the fragment, 0x40 the view model and 0x80 a full invalidation. The
     * field starts at -1 until invalidateAll sets 0x80.
     */
    private long mDirtyFlags = -1;

    public WorkReportLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private WorkReportLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root ConstraintLayout, stored as clContent. The other slots feed the
        // superclass parameters out of index order, so each cast must match the view found at that
        // slot. The 5 is the number of LiveData observer slots.
        super(bindingComponent, root, 5
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (com.calvelin.xcamera.ui.TitleBar) bindings[8]
            );
        // Clears the tags that mapBindings used to find these six views.
        this.clContent.setTag(null);
        this.tvEdit.setTag(null);
        this.tvPreview.setTag(null);
        this.tvSubmit.setTag(null);
        this.tvTemplate.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // The number is the source id handed back to onViewClick. Field names do not
        // follow those ids: mCallback2 carries 3.
        mCallback2 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 3);
        mCallback1 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 1);
        mCallback3 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 4);
        mCallback4 = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 2);
        // Marks everything dirty, so the first pass registers all five LiveData observers and
        // attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including bits set between passes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 152 sets the fragment and id 153 sets the view model. Any other id returns false, meaning
     * it was not consumed.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (152 == variableId) {
            setFragment((com.calvelin.xcamera.puzzle.WorkReportFragment) variable);
        }
        else if (153 == variableId) {
            setViewModel((com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x20 lies outside every mask in executeBindings, so the rebind writes no view. The new
     * fragment is read only when a click arrives.
     */
    @Override
    public void setFragment(@Nullable com.calvelin.xcamera.puzzle.WorkReportFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(152);
        super.requestRebind();
    }
    /**
     * Bit 0x40 lies inside every LiveData mask, so a new view model, including null, refetches and
     * re-registers all five values.
     */
    @Override
    public void setViewModel(@Nullable com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    /**
     * Slot ids match those passed to updateLiveDataRegistration in executeBindings. Each handler
     * sets its LiveData's bit when field id 0, the value itself, changes.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBackground((androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeViewModelStatus((androidx.lifecycle.MutableLiveData<com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus>) object, fieldId);
            case 2 :
                return onChangeViewModelText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelHint((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBackground(androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> ViewModelBackground, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelStatus(androidx.lifecycle.MutableLiveData<com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus> ViewModelStatus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelHint(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelHint, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so a change during this pass schedules another pass
        // rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel viewModel = mViewModel;
        android.graphics.drawable.Drawable viewModelBackgroundGetValue = null;
        androidx.lifecycle.MutableLiveData<WorkReportTemplateStatus> viewModelStatus = null;
        WorkReportTemplateStatus viewModelStatusGetValue = null;
        int titleVisibility = 0;
        int editVisibility = 0;
        int templateVisibility = 0;
        java.lang.String viewModelTextGetValue = null;
        boolean viewModelHintGetValueNotNull = false;
        boolean viewModelEnabledGetValue = false;

        // 0xdf covers every bit except the fragment bit 0x20, so a fragment-only change skips all
        // LiveData work.
        if ((dirtyFlags & 0xdfL) != 0) {
            if ((dirtyFlags & 0xc1L) != 0) {
                androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> viewModelBackground = null;
                if (viewModel != null) {
                    viewModelBackground = viewModel.getBackground();
                }
                // Each registration runs even with a null view model, so the observer on the old
                // model's LiveData is dropped when the model is replaced.
                updateLiveDataRegistration(0, viewModelBackground);
                if (viewModelBackground != null) {
                    viewModelBackgroundGetValue = viewModelBackground.getValue();
                }
            }
            // The status drives three visibilities. PREVIEW shows tvTitle and hides tvEdit, and
            // USE hides tvTemplate. A null status, as with no view model, hides tvTitle and shows
            // tvEdit and tvTemplate.
            if ((dirtyFlags & 0xc2L) != 0) {
                if (viewModel != null) {
                    viewModelStatus = viewModel.getStatus();
                }
                updateLiveDataRegistration(1, viewModelStatus);
                if (viewModelStatus != null) {
                    viewModelStatusGetValue = viewModelStatus.getValue();
                }
                // Compared by identity with the enum constants, so a null value matches neither.
                boolean viewModelStatusPreview = viewModelStatusGetValue == WorkReportTemplateStatus.PREVIEW;
                boolean viewModelStatusUse = viewModelStatusGetValue == WorkReportTemplateStatus.USE;
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelStatusPreview) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelStatusUse) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                titleVisibility = viewModelStatusPreview ? View.VISIBLE : View.GONE;
                editVisibility = viewModelStatusPreview ? View.GONE : View.VISIBLE;
                templateVisibility = viewModelStatusUse ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelText = null;
                if (viewModel != null) {
                    viewModelText = viewModel.getText();
                }
                updateLiveDataRegistration(2, viewModelText);
                if (viewModelText != null) {
                    viewModelTextGetValue = viewModelText.getValue();
                }
            }
            // 0xca includes the status bit 0x2 as well as the hint bit 0x8, because tvPreview's
            // visibility depends on both.
            if ((dirtyFlags & 0xcaL) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelHint = null;
                if (viewModel != null) {
                    viewModelHint = viewModel.getHint();
                }
                updateLiveDataRegistration(3, viewModelHint);
                // Only whether the hint is null matters here; its text is never written to a view.
                viewModelHintGetValueNotNull = (viewModelHint != null ? viewModelHint.getValue() : null) != null;
                if((dirtyFlags & 0xcaL) != 0) {
                    if(viewModelHintGetValueNotNull) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelEnabled = null;
                if (viewModel != null) {
                    viewModelEnabled = viewModel.getEnabled();
                }
                updateLiveDataRegistration(4, viewModelEnabled);
                // safeUnbox turns a null Boolean, or a missing LiveData, into false, so tvSubmit
                // stays disabled until the view model supplies true.
                viewModelEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEnabled != null ? viewModelEnabled.getValue() : null);
            }
        }
        // the status is checked for MODIFY only when the hint is present
        boolean viewModelStatusModify = false;
        // The status may have to be fetched again here. If only the hint changed, dirtyFlags is
        // 0x8, the 0xc2 block was skipped and viewModelStatus is still null.
        if ((dirtyFlags & 0x2000L) != 0) {
            if (viewModel != null) {
                viewModelStatus = viewModel.getStatus();
            }
            updateLiveDataRegistration(1, viewModelStatus);
            viewModelStatusModify = (viewModelStatus != null ? viewModelStatus.getValue() : viewModelStatusGetValue) == WorkReportTemplateStatus.MODIFY;
        }
        int previewVisibility = 0;
        // tvPreview is shown only when the hint is non-null and the status is MODIFY. For example,
        // a set hint with status PREVIEW gives GONE, and a set hint with status MODIFY gives
        // VISIBLE.
        if ((dirtyFlags & 0xcaL) != 0) {
            boolean viewModelHintAndModify = viewModelHintGetValueNotNull && viewModelStatusModify;
            if((dirtyFlags & 0xcaL) != 0) {
                if(viewModelHintAndModify) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            previewVisibility = viewModelHintAndModify ? View.VISIBLE : View.GONE;
        }
        // Views are written only when their inputs were refetched, using the same masks as above.
        if ((dirtyFlags & 0xc2L) != 0) {
            this.tvTitle.setVisibility(titleVisibility);
            this.tvTemplate.setVisibility(templateVisibility);
            this.tvEdit.setVisibility(editVisibility);
        }
        // Listeners are attached once per full invalidation. They read the fragment at click time,
        // so they need no rewrite when the fragment changes.
        if ((dirtyFlags & 0x80L) != 0) {
            this.tvTitle.setOnClickListener(mCallback2);
            this.tvSubmit.setOnClickListener(mCallback3);
            this.tvPreview.setOnClickListener(mCallback1);
            this.tvEdit.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // A null drawable goes to the adapter unchanged, which clears the button background.
            ViewBindingAdapter.setBackground(this.tvSubmit, viewModelBackgroundGetValue);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            this.tvSubmit.setEnabled(viewModelEnabledGetValue);
        }
        // tvSubmit takes its background, enabled state and text from three separate LiveData
        // values, each with its own bit, so one can change without rewriting the others.
        if ((dirtyFlags & 0xc4L) != 0) {
            TextViewBindingAdapter.setText(this.tvSubmit, viewModelTextGetValue);
        }
        if ((dirtyFlags & 0xcaL) != 0) {
            this.tvPreview.setVisibility(previewVisibility);
        }
    }

    /**
     * Dispatches by the source id given to each ViewClickListener. 3 (tvTitle) calls updateStatus
     * with MODIFY, 1 (tvPreview) calls showDeleteDialog, 4 (tvSubmit) calls addToTemplates, and 2
     * (tvEdit) calls updateStatus with PREVIEW.
     */
    @Override
    public final void onViewClick(int sourceId , android.view.View viewClick) {
        boolean fragmentNotNull = false;
        // Read at click time. With no fragment set, every click is ignored.
        com.calvelin.xcamera.puzzle.WorkReportFragment fragment = mFragment;


        switch(sourceId) {
            case 3: {
                fragmentNotNull = (fragment) != (null);
                if (fragmentNotNull) {
                    fragment.updateStatus(com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus.MODIFY, true);
                }
                }
                break;
            case 1: {
                fragmentNotNull = (fragment) != (null);
                if (fragmentNotNull) {
                    fragment.showDeleteDialog();
                }
                }
                break;
            case 4: {
                fragmentNotNull = (fragment) != (null);
                if (fragmentNotNull) {
                    fragment.addToTemplates();
                }
                }
                break;
            case 2: {
                fragmentNotNull = (fragment) != (null);
                if (fragmentNotNull) {
                    fragment.updateStatus(com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus.PREVIEW, true);
                }
                }
                break;
        }
    }
}
