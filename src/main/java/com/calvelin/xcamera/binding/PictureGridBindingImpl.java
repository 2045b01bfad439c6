/*
 * Keeps a grid of text views and their containers in step with a WatermarkViewModel that exposes
 * its data as LiveData. Setting the view model, calling invalidateAll, or a change in any of
 * sixteen observed LiveData values sets a bit in mDirtyFlags and asks for a rebind.
 * executeBindings then takes and clears those bits under the object lock. It re-reads only the
 * affected values, re-registers observers on them, and writes text, colour and visibility to the
 * views. Category values whose text matches the content_hidden string make their view or container
 * GONE, and two Boolean LiveData show or hide extraValueView and footerLayout.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.base.binding.ViewBindings2;

public class PictureGridBindingImpl extends PictureGridBinding {

    /**
     * This layout binds no included layouts, so null is passed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps three view ids to binding slots 21, 22 and 23, so mapBindings stores those views by id,
     * while the other slots are filled from view tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.clGridHead, 21);
        sViewsWithIds.put(R.id.viewGridLine, 22);
        sViewsWithIds.put(R.id.clGridMid, 23);
    }
    /**
     * Root ConstraintLayout of the layout, held in slot 0 of the bindings array.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Collects 24 view slots (indices 0 to 23) from root and hands the array to the private
     * constructor.
     */
    public PictureGridBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * Hands the observed-field count of 16 and the collected views to the superclass. Sixteen
     * matches localFieldIds 0 to 15 used by onFieldChange and updateLiveDataRegistration. It then
     * clears the tags of the bound views, tags root with this binding and invalidates everything,
     * so the first executeBindings pass fills every view.
     */
    private PictureGridBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 16
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.view.View) bindings[22]
            );
        // The tags used to locate these views during mapBindings are cleared now that each view is
        // held in a field.
        this.category14ValueView.setTag(null);
        this.category15ValueView.setTag(null);
        this.category16ValueView.setTag(null);
        this.category17ValueView.setTag(null);
        this.category18ValueView.setTag(null);
        this.workTimeView.setTag(null);
        this.category13ValueView.setTag(null);
        this.category14LabelView.setTag(null);
        this.category15LabelView.setTag(null);
        this.category16LabelView.setTag(null);
        this.category17LabelView.setTag(null);
        this.category18LabelView.setTag(null);
        this.extraLabelView.setTag(null);
        this.extraValueView.setTag(null);
        this.category14Layout.setTag(null);
        this.category15Layout.setTag(null);
        this.category16Layout.setTag(null);
        this.category17Layout.setTag(null);
        this.category18Layout.setTag(null);
        this.footerLayout.setTag(null);
        // Slot 0 is the root ConstraintLayout itself.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // invalidateAll comes last so the scheduled first pass sees every field already assigned.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 0x40000. Every block mask in executeBindings includes that
     * bit (each mask is 0x60000 plus one field bit), so the next pass re-reads and re-applies
     * every value. Assignment rather than OR is enough because this bit alone selects everything.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40000L;
        }
        // requestRebind defers the work, so several invalidations before the next pass collapse
        // into one executeBindings call.
        requestRebind();
    }

    /**
     * Reports whether any dirty bit is still waiting for executeBindings. The read is done under
     * the lock because every writer changes mDirtyFlags inside synchronized(this).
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
     * Routes a variable by id: 65 goes to setPresenter and 66 to setViewModel, each cast to its
     * type, so a value of the wrong type throws ClassCastException. Any other id returns false and
     * changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (65 == variableId) {
            setPresenter((com.calvelin.xcamera.ui.camera.picture.PictureCallback) variable);
        }
        else if (66 == variableId) {
            setViewModel((com.calvelin.xcamera.ui.camera.WatermarkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the presenter; no dirty bit is set and no rebind is requested.
     */
    public void setPresenter(@Nullable com.calvelin.xcamera.ui.camera.picture.PictureCallback Presenter) {
        this.mPresenter = Presenter;
    }
    /**
     * Stores the new view model (null allowed) and ORs in 0x20000, which every block mask in
     * executeBindings includes. The next pass therefore re-reads every LiveData from the new
     * instance and moves all sixteen observer registrations to it. With null, every text becomes
     * null, the hidden checks give false so category views stay VISIBLE, and both Boolean flags
     * become false, hiding extraValueView and footerLayout.
     */
    public void setViewModel(@Nullable com.calvelin.xcamera.ui.camera.WatermarkViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData registered under localFieldId changes. Each id maps to the
     * dirty bit 1 << localFieldId; for example, id 12 (work time) sets 0x1000. The case order
     * follows the slot numbers passed to updateLiveDataRegistration, not the order of views in the
     * layout. Returning true tells the base class a rebind is needed, and an unknown id returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onFieldChangedViewModelCategory13Value((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onFieldChangedViewModelCategory17Value((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onFieldChangedViewModelCategory18Label((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onFieldChangedViewModelCategory18Value((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onFieldChangedViewModelCategory14Label((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onFieldChangedViewModelExtraLabel((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onFieldChangedViewModelExtraValueVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onFieldChangedViewModelCategory17Label((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onFieldChangedViewModelCategory14Value((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onFieldChangedViewModelCategory16Label((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onFieldChangedViewModelCategory15Value((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onFieldChangedViewModelExtraValue((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onFieldChangedViewModelWorkTime((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onFieldChangedViewModelFooterVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onFieldChangedViewModelCategory15Label((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onFieldChangedViewModelCategory16Value((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0: a change with fieldId 0 marks bit 0x1, which reruns the category13 block and
     * rewrites the text and visibility of category13ValueView. Any other fieldId leaves the flags
     * untouched and returns false.
     */
    private boolean onFieldChangedViewModelCategory13Value(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCategory13Value, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2: text of category17ValueView and visibility of category17Layout.
     */
    private boolean onFieldChangedViewModelCategory17Value(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCategory17Value, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4: text of category18LabelView only.
     */
    private boolean onFieldChangedViewModelCategory18Label(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCategory18Label, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8: text of category18ValueView and visibility of category18Layout.
     */
    private boolean onFieldChangedViewModelCategory18Value(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCategory18Value, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10: text of category14LabelView.
     */
    private boolean onFieldChangedViewModelCategory14Label(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCategory14Label, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20: text of extraLabelView.
     */
    private boolean onFieldChangedViewModelExtraLabel(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelExtraLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40: the Boolean read from lawFieldsVisible, which drives only the visibility
     * of extraValueView.
     */
    private boolean onFieldChangedViewModelExtraValueVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelExtraValueVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80: text of category17LabelView.
     */
    private boolean onFieldChangedViewModelCategory17Label(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCategory17Label, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100: text of category14ValueView and visibility of category14Layout.
     */
    private boolean onFieldChangedViewModelCategory14Value(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCategory14Value, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, bit 0x200: text of category16LabelView.
     */
    private boolean onFieldChangedViewModelCategory16Label(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCategory16Label, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10, bit 0x400: text of category15ValueView and visibility of category15Layout.
     */
    private boolean onFieldChangedViewModelCategory15Value(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCategory15Value, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11, bit 0x800: the text read from captureTimeText and written into extraValueView.
     */
    private boolean onFieldChangedViewModelExtraValue(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelExtraValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12, bit 0x1000: text of workTimeView. This LiveData comes from getWorkTime() rather
     * than from a field.
     */
    private boolean onFieldChangedViewModelWorkTime(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelWorkTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13, bit 0x2000: the Boolean from lawLocationVisible that shows or hides footerLayout.
     */
    private boolean onFieldChangedViewModelFooterVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelFooterVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14, bit 0x4000: text of category15LabelView.
     */
    private boolean onFieldChangedViewModelCategory15Label(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCategory15Label, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15, bit 0x8000: text of category16ValueView and visibility of category16Layout.
     */
    private boolean onFieldChangedViewModelCategory16Value(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCategory16Value, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Turns pending dirty bits into view updates in one pass. In the read phase, each block runs
     * when its own bit or either view-model bit (0x20000, 0x40000) is set; it reads the current
     * LiveData from the view model, re-registers it, and computes text and visibility. A second
     * series of blocks then writes those results to the views using the same masks. Because
     * reading and writing share a mask, a local is only written to a view in a pass that computed
     * it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change that arrives during this pass sets
        // fresh bits and triggers another rebind, rather than being wiped out by a later clear.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every block in this pass uses the same view model even if setViewModel
        // runs on another thread meanwhile.
        WatermarkViewModel viewModel = mViewModel;
        // Defaults for a null view model or null LiveData are null text and VISIBLE. The two
        // Boolean visibilities are overwritten by their own blocks, which turn null into GONE.
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCategory13Value = null;
        java.lang.String viewModelCategory13ValueGetValue = null;
        int viewModelCategory13ValueVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCategory17Value = null;
        java.lang.String viewModelCategory17ValueGetValue = null;
        int viewModelCategory17ValueVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCategory18Label = null;
        java.lang.String viewModelCategory18LabelGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCategory18Value = null;
        java.lang.String viewModelCategory18ValueGetValue = null;
        int viewModelCategory18ValueVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCategory14Label = null;
        java.lang.String viewModelCategory14LabelGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelExtraLabel = null;
        java.lang.String viewModelExtraLabelGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelExtraValueVisible = null;
        int viewModelExtraValueVisibleVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCategory17Label = null;
        java.lang.String viewModelCategory17LabelGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCategory14Value = null;
        java.lang.String viewModelCategory14ValueGetValue = null;
        int viewModelCategory14ValueVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCategory16Label = null;
        java.lang.String viewModelCategory16LabelGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCategory15Value = null;
        java.lang.String viewModelCategory15ValueGetValue = null;
        int viewModelCategory15ValueVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelExtraValue = null;
        java.lang.String viewModelExtraValueGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelWorkTime = null;
        java.lang.String viewModelWorkTimeGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelFooterVisible = null;
        int viewModelFooterVisibleVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCategory15Label = null;
        java.lang.String viewModelCategory15LabelGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCategory16Value = null;
        java.lang.String viewModelCategory16ValueGetValue = null;
        int viewModelCategory16ValueVisibility = View.VISIBLE;

        // 0x6ffff covers every field bit plus 0x20000 and 0x40000; if none of these is set, the
        // whole read phase is skipped.
        if ((dirtyFlags & 0x6ffffL) != 0) {
            // Example: with only bit 0x1 set (category13Value changed), this block runs and every
            // other read block is skipped. After setViewModel sets 0x20000, every block like this
            // one runs.
            if ((dirtyFlags & 0x60001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.category13Value
                        viewModelCategory13Value = viewModel.category13Value;
                    }
                    // Ties slot 0 to the LiveData just read, so its later changes reach
                    // onFieldChange as localFieldId 0. With a null view model, the slot is
                    // cleared.
                    updateLiveDataRegistration(0, viewModelCategory13Value);


                    if (viewModelCategory13Value != null) {
                        // read viewModel.category13Value.getValue()
                        viewModelCategory13ValueGetValue = viewModelCategory13Value.getValue();
                    }
                // a value equal to the "content hidden" text hides its view
                boolean viewModelCategory13ValueHidden = (viewModelCategory13ValueGetValue != null ? viewModelCategory13ValueGetValue.equalsIgnoreCase(category13ValueView.getResources().getString(R.string.content_hidden)) : false);
                if((dirtyFlags & 0x60001L) != 0) {
                    if(viewModelCategory13ValueHidden) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }

                    // If the value equals the content_hidden string in any letter case, the result
                    // is GONE, and a null value gives VISIBLE. Here it is category13ValueView
                    // itself that is hidden, not a container.
                    viewModelCategory13ValueVisibility = ((viewModelCategory13ValueHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Same pattern for slot 1, except the hidden check resolves the string through
            // category17Layout and its result hides that whole layout.
            if ((dirtyFlags & 0x60002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.category17Value
                        viewModelCategory17Value = viewModel.category17Value;
                    }
                    updateLiveDataRegistration(1, viewModelCategory17Value);


                    if (viewModelCategory17Value != null) {
                        // read viewModel.category17Value.getValue()
                        viewModelCategory17ValueGetValue = viewModelCategory17Value.getValue();
                    }
                // equalsIgnoreCase makes the match case-insensitive, and a null value never counts
                // as hidden.
                boolean viewModelCategory17ValueHidden = (viewModelCategory17ValueGetValue != null ? viewModelCategory17ValueGetValue.equalsIgnoreCase(category17Layout.getResources().getString(R.string.content_hidden)) : false);
                if((dirtyFlags & 0x60002L) != 0) {
                    if(viewModelCategory17ValueHidden) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }

                    viewModelCategory17ValueVisibility = ((viewModelCategory17ValueHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Label blocks such as this one only read text, since labels have no hidden rule.
            if ((dirtyFlags & 0x60004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.category18Label
                        viewModelCategory18Label = viewModel.category18Label;
                    }
                    updateLiveDataRegistration(2, viewModelCategory18Label);


                    if (viewModelCategory18Label != null) {
                        // read viewModel.category18Label.getValue()
                        viewModelCategory18LabelGetValue = viewModelCategory18Label.getValue();
                    }
            }
            // Slot 3: a category18 value equal to content_hidden makes category18Layout GONE.
            if ((dirtyFlags & 0x60008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.category18Value
                        viewModelCategory18Value = viewModel.category18Value;
                    }
                    updateLiveDataRegistration(3, viewModelCategory18Value);


                    if (viewModelCategory18Value != null) {
                        // read viewModel.category18Value.getValue()
                        viewModelCategory18ValueGetValue = viewModelCategory18Value.getValue();
                    }
                boolean viewModelCategory18ValueHidden = (viewModelCategory18ValueGetValue != null ? viewModelCategory18ValueGetValue.equalsIgnoreCase(category18Layout.getResources().getString(R.string.content_hidden)) : false);
                if((dirtyFlags & 0x60008L) != 0) {
                    if(viewModelCategory18ValueHidden) {
                            dirtyFlags |= 0x400000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000L;
                    }
                }

                    viewModelCategory18ValueVisibility = ((viewModelCategory18ValueHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Slot 4 holds the category14 label text.
            if ((dirtyFlags & 0x60010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.category14Label
                        viewModelCategory14Label = viewModel.category14Label;
                    }
                    updateLiveDataRegistration(4, viewModelCategory14Label);


                    if (viewModelCategory14Label != null) {
                        // read viewModel.category14Label.getValue()
                        viewModelCategory14LabelGetValue = viewModelCategory14Label.getValue();
                    }
            }
            // extraLabel supplies text only; the visibility of extraValueView comes from the
            // lawFieldsVisible block, not from this one.
            if ((dirtyFlags & 0x60020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.extraLabel
                        viewModelExtraLabel = viewModel.extraLabel;
                    }
                    updateLiveDataRegistration(5, viewModelExtraLabel);


                    if (viewModelExtraLabel != null) {
                        // read viewModel.extraLabel.getValue()
                        viewModelExtraLabelGetValue = viewModelExtraLabel.getValue();
                    }
            }
            // Slot 6 reads lawFieldsVisible. Unlike the hidden checks, the default here is GONE,
            // since only a true value shows the view.
            if ((dirtyFlags & 0x60040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.lawFieldsVisible
                        viewModelExtraValueVisible = viewModel.lawFieldsVisible;
                    }
                    updateLiveDataRegistration(6, viewModelExtraValueVisible);

                // safeUnbox turns a null or unset Boolean into false, so extraValueView starts
                // GONE until lawFieldsVisible holds true.
                boolean viewModelExtraValueVisibleGetValue = safeUnbox(viewModelExtraValueVisible != null ? viewModelExtraValueVisible.getValue() : null);
                if((dirtyFlags & 0x60040L) != 0) {
                    if(viewModelExtraValueVisibleGetValue) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }

                    // read viewModel.lawFieldsVisible.getValue() ? VISIBLE : GONE
                    viewModelExtraValueVisibleVisibility = ((viewModelExtraValueVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Slot 7 holds the category17 label text.
            if ((dirtyFlags & 0x60080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.category17Label
                        viewModelCategory17Label = viewModel.category17Label;
                    }
                    updateLiveDataRegistration(7, viewModelCategory17Label);


                    if (viewModelCategory17Label != null) {
                        // read viewModel.category17Label.getValue()
                        viewModelCategory17LabelGetValue = viewModelCategory17Label.getValue();
                    }
            }
            // Slot 8 applies the same hidden rule to category14Layout.
            if ((dirtyFlags & 0x60100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.category14Value
                        viewModelCategory14Value = viewModel.category14Value;
                    }
                    updateLiveDataRegistration(8, viewModelCategory14Value);


                    if (viewModelCategory14Value != null) {
                        // read viewModel.category14Value.getValue()
                        viewModelCategory14ValueGetValue = viewModelCategory14Value.getValue();
                    }
                boolean viewModelCategory14ValueHidden = (viewModelCategory14ValueGetValue != null ? viewModelCategory14ValueGetValue.equalsIgnoreCase(category14Layout.getResources().getString(R.string.content_hidden)) : false);
                if((dirtyFlags & 0x60100L) != 0) {
                    if(viewModelCategory14ValueHidden) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }

                    viewModelCategory14ValueVisibility = ((viewModelCategory14ValueHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Slot 9 holds the category16 label text.
            if ((dirtyFlags & 0x60200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.category16Label
                        viewModelCategory16Label = viewModel.category16Label;
                    }
                    updateLiveDataRegistration(9, viewModelCategory16Label);


                    if (viewModelCategory16Label != null) {
                        // read viewModel.category16Label.getValue()
                        viewModelCategory16LabelGetValue = viewModelCategory16Label.getValue();
                    }
            }
            // Slot 10 applies the hidden rule to category15Layout.
            if ((dirtyFlags & 0x60400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.category15Value
                        viewModelCategory15Value = viewModel.category15Value;
                    }
                    updateLiveDataRegistration(10, viewModelCategory15Value);


                    if (viewModelCategory15Value != null) {
                        // read viewModel.category15Value.getValue()
                        viewModelCategory15ValueGetValue = viewModelCategory15Value.getValue();
                    }
                boolean viewModelCategory15ValueHidden = (viewModelCategory15ValueGetValue != null ? viewModelCategory15ValueGetValue.equalsIgnoreCase(category15Layout.getResources().getString(R.string.content_hidden)) : false);
                if((dirtyFlags & 0x60400L) != 0) {
                    if(viewModelCategory15ValueHidden) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }

                    viewModelCategory15ValueVisibility = ((viewModelCategory15ValueHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Reads captureTimeText, whose text is later written into extraValueView.
            if ((dirtyFlags & 0x60800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.captureTimeText
                        viewModelExtraValue = viewModel.captureTimeText;
                    }
                    updateLiveDataRegistration(11, viewModelExtraValue);


                    if (viewModelExtraValue != null) {
                        // read viewModel.captureTimeText.getValue()
                        viewModelExtraValueGetValue = viewModelExtraValue.getValue();
                    }
            }
            // getWorkTime() is called on every pass that runs this block, and the LiveData it
            // returns is what gets registered in slot 12.
            if ((dirtyFlags & 0x61000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getWorkTime()
                        viewModelWorkTime = viewModel.getWorkTime();
                    }
                    updateLiveDataRegistration(12, viewModelWorkTime);


                    if (viewModelWorkTime != null) {
                        // read viewModel.getWorkTime().getValue()
                        viewModelWorkTimeGetValue = viewModelWorkTime.getValue();
                    }
            }
            // Slot 13 reads lawLocationVisible for footerLayout.
            if ((dirtyFlags & 0x62000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.lawLocationVisible
                        viewModelFooterVisible = viewModel.lawLocationVisible;
                    }
                    updateLiveDataRegistration(13, viewModelFooterVisible);

                // As with lawFieldsVisible, null counts as false, so footerLayout is GONE unless
                // lawLocationVisible holds true.
                boolean viewModelFooterVisibleGetValue = safeUnbox(viewModelFooterVisible != null ? viewModelFooterVisible.getValue() : null);
                if((dirtyFlags & 0x62000L) != 0) {
                    if(viewModelFooterVisibleGetValue) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }

                    // read viewModel.lawLocationVisible.getValue() ? VISIBLE : GONE
                    viewModelFooterVisibleVisibility = ((viewModelFooterVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Slot 14 holds the category15 label text.
            if ((dirtyFlags & 0x64000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.category15Label
                        viewModelCategory15Label = viewModel.category15Label;
                    }
                    updateLiveDataRegistration(14, viewModelCategory15Label);


                    if (viewModelCategory15Label != null) {
                        // read viewModel.category15Label.getValue()
                        viewModelCategory15LabelGetValue = viewModelCategory15Label.getValue();
                    }
            }
            // Slot 15 applies the hidden rule to category16Layout.
            if ((dirtyFlags & 0x68000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.category16Value
                        viewModelCategory16Value = viewModel.category16Value;
                    }
                    updateLiveDataRegistration(15, viewModelCategory16Value);


                    if (viewModelCategory16Value != null) {
                        // read viewModel.category16Value.getValue()
                        viewModelCategory16ValueGetValue = viewModelCategory16Value.getValue();
                    }
                boolean viewModelCategory16ValueHidden = (viewModelCategory16ValueGetValue != null ? viewModelCategory16ValueGetValue.equalsIgnoreCase(category16Layout.getResources().getString(R.string.content_hidden)) : false);
                if((dirtyFlags & 0x68000L) != 0) {
                    if(viewModelCategory16ValueHidden) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }

                    viewModelCategory16ValueVisibility = ((viewModelCategory16ValueHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Write phase: each block repeats its read-phase mask, so a view is only touched when its
        // source changed or the view model was replaced or invalidated.
        if ((dirtyFlags & 0x60100L) != 0) {

            // Value text is drawn in black with 0 as the final argument; the label views below
            // pass 4 instead.
            ViewBindings2.setSpannedTextWithColor(this.category14ValueView, viewModelCategory14ValueGetValue, getColorFromResource(this.category14ValueView, R.color.black), 0);
            // The computed visibility goes to category14Layout, not to the value view.
            this.category14Layout.setVisibility(viewModelCategory14ValueVisibility);
        }
        if ((dirtyFlags & 0x60400L) != 0) {

            ViewBindings2.setSpannedTextWithColor(this.category15ValueView, viewModelCategory15ValueGetValue, getColorFromResource(this.category15ValueView, R.color.black), 0);
            this.category15Layout.setVisibility(viewModelCategory15ValueVisibility);
        }
        if ((dirtyFlags & 0x68000L) != 0) {

            ViewBindings2.setSpannedTextWithColor(this.category16ValueView, viewModelCategory16ValueGetValue, getColorFromResource(this.category16ValueView, R.color.black), 0);
            this.category16Layout.setVisibility(viewModelCategory16ValueVisibility);
        }
        if ((dirtyFlags & 0x60002L) != 0) {

            ViewBindings2.setSpannedTextWithColor(this.category17ValueView, viewModelCategory17ValueGetValue, getColorFromResource(this.category17ValueView, R.color.black), 0);
            this.category17Layout.setVisibility(viewModelCategory17ValueVisibility);
        }
        if ((dirtyFlags & 0x60008L) != 0) {

            // The category18 value and label use white instead of black.
            ViewBindings2.setSpannedTextWithColor(this.category18ValueView, viewModelCategory18ValueGetValue, getColorFromResource(this.category18ValueView, R.color.white), 0);
            this.category18Layout.setVisibility(viewModelCategory18ValueVisibility);
        }
        if ((dirtyFlags & 0x61000L) != 0) {

            // workTimeView gets text only; nothing in this binding changes its visibility.
            ViewBindings2.setSpannedTextWithColor(this.workTimeView, viewModelWorkTimeGetValue, getColorFromResource(this.workTimeView, R.color.black), 0);
        }
        if ((dirtyFlags & 0x60001L) != 0) {

            // Unlike categories 14 to 18, category13 hides its value view directly, and its
            // visibility is set before its text.
            this.category13ValueView.setVisibility(viewModelCategory13ValueVisibility);
            ViewBindings2.setSpannedTextWithColor(this.category13ValueView, viewModelCategory13ValueGetValue, getColorFromResource(this.category13ValueView, R.color.white), 0);
        }
        if ((dirtyFlags & 0x60010L) != 0) {

            // Label views pass 4 as the last argument where value views pass 0.
            ViewBindings2.setSpannedTextWithColor(this.category14LabelView, viewModelCategory14LabelGetValue, getColorFromResource(this.category14LabelView, R.color.black), 4);
        }
        if ((dirtyFlags & 0x64000L) != 0) {

            ViewBindings2.setSpannedTextWithColor(this.category15LabelView, viewModelCategory15LabelGetValue, getColorFromResource(this.category15LabelView, R.color.black), 4);
        }
        if ((dirtyFlags & 0x60200L) != 0) {

            ViewBindings2.setSpannedTextWithColor(this.category16LabelView, viewModelCategory16LabelGetValue, getColorFromResource(this.category16LabelView, R.color.black), 4);
        }
        if ((dirtyFlags & 0x60080L) != 0) {

            ViewBindings2.setSpannedTextWithColor(this.category17LabelView, viewModelCategory17LabelGetValue, getColorFromResource(this.category17LabelView, R.color.black), 4);
        }
        if ((dirtyFlags & 0x60004L) != 0) {

            // The category18 label is white, matching its value.
            ViewBindings2.setSpannedTextWithColor(this.category18LabelView, viewModelCategory18LabelGetValue, getColorFromResource(this.category18LabelView, R.color.white), 4);
        }
        if ((dirtyFlags & 0x60020L) != 0) {

            ViewBindings2.setSpannedTextWithColor(this.extraLabelView, viewModelExtraLabelGetValue, getColorFromResource(this.extraLabelView, R.color.black), 4);
        }
        if ((dirtyFlags & 0x60040L) != 0) {

            // The visibility and the text of extraValueView come from separate slots (6 and 11),
            // so a change in one leaves the other as it was.
            this.extraValueView.setVisibility(viewModelExtraValueVisibleVisibility);
        }
        if ((dirtyFlags & 0x60800L) != 0) {

            // White text from captureTimeText.
            ViewBindings2.setSpannedTextWithColor(this.extraValueView, viewModelExtraValueGetValue, getColorFromResource(this.extraValueView, R.color.white), 0);
        }
        // footerLayout has no text binding. Only its visibility follows lawLocationVisible.
        if ((dirtyFlags & 0x62000L) != 0) {

            this.footerLayout.setVisibility(viewModelFooterVisibleVisibility);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
