/*
 * Drives a beauty-filter panel: a progress bar, a compare image and title, a list with a divider,
 * and two included tab bindings. Each setter stores its value, sets its own dirty bit and requests
 * a rebind. The two ObservableBoolean values are also registered, so their later changes arrive
 * through onFieldChange. executeBindings takes and clears the bits, derives the visibilities and
 * unboxed numbers for the dirty groups only, and pushes them to the views and to both included
 * bindings. It then runs those bindings' own pending work.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding for the beauty filter panel: a progress bar, a compare image and title, a list, a
 * divider, and two included tab bindings. Dirty bits: 0x1 and 0x8 are the tab bindings (local
 * fields 0 and 3), 0x2 mCompareEnabled, 0x4 mResetEnabled, 0x10 reset listener, 0x20 mProgress, 0x40
 * mShowCompare, 0x80 compare touch listener, 0x100 no-beauty listener, 0x200 mShowNoBeauty, 0x400
 * mDefaultProgress, and 0x800 means everything.
 */
public class BeautyFilterBinding3 extends BeautyFilterBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots are used; layout slot 0, the root, includes the same tab-item layout
        // twice, at binding slots 6 and 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"view_beauty_filter_tab_item", "view_beauty_filter_tab_item"},
            new int[] {6, 7},
            new int[] {R.layout.view_beauty_filter_tab_item,
                    R.layout.view_beauty_filter_tab_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public BeautyFilterBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Going by the constructor's casts, the slots are: 0 root, 1 progress bar, 2 compare
        // image, 3 title, 4 divider, 5 list, and 6 and 7 the two included ItemCompareBinding
        // objects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private BeautyFilterBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are four observable local fields: 0 and 3 are the tab bindings, 1 is
        // mCompareEnabled and 2 is mResetEnabled. These numbers must match updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 4
            , (com.calvelin.xcamera.ui.filter.wedgit.BeautyFilterProgress) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.calvelin.xcamera.binding.ItemCompareBinding) bindings[6]
            , (com.calvelin.xcamera.binding.ItemCompareBinding) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            );
        // Each bound view has its tag cleared before setRootTag ties the root view to this
        // binding.
        this.beautyProgressBar.setTag(null);
        this.compare.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerBeautyList.setTag(null);
        this.tvTitle.setTag(null);
        this.vDiverder.setTag(null);
        setRootTag(root);
        // Called last, once every view field is assigned, because the first rebind touches all of
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x800 makes every block in executeBindings run, since each of its
                // masks contains 0x800.
                mDirtyFlags = 0x800L;
        }
        // Each included binding keeps its own dirty state, so each one is invalidated separately.
        surfaceLeft.invalidateAll();
        surfaceRight.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending here, because executeBindings
        // runs that work through executeBindingsOn.
        if (surfaceLeft.hasPendingBindings()) {
            return true;
        }
        if (surfaceRight.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each known id goes to one setter; an unknown id returns false and changes nothing. A
        // null value passes the casts, while a value of the wrong type throws ClassCastException.
        if (102 == variableId) {
            setOnResetListener((android.view.View.OnClickListener) variable);
        }
        else if (118 == variableId) {
            setProgress((java.lang.Integer) variable);
        }
        else if (119 == variableId) {
            setCompareEnabled((androidx.databinding.ObservableBoolean) variable);
        }
        else if (11 == variableId) {
            setShowCompare((java.lang.Boolean) variable);
        }
        else if (86 == variableId) {
            setOnCompareListener((android.view.View.OnTouchListener) variable);
        }
        else if (99 == variableId) {
            setOnNoBeautyListener((android.view.View.OnClickListener) variable);
        }
        else if (36 == variableId) {
            setResetEnabled((androidx.databinding.ObservableBoolean) variable);
        }
        else if (30 == variableId) {
            setShowNoBeauty((java.lang.Boolean) variable);
        }
        else if (18 == variableId) {
            setDefaultProgress((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOnResetListener(@Nullable android.view.View.OnClickListener OnResetListener) {
        this.mOnResetListener = OnResetListener;
        synchronized(this) {
            // Bit 0x10 is read only through the 0x810 mask, which sets the right tab's click
            // handler.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(102);
        super.requestRebind();
    }
    @Override
    public void setProgress(@Nullable java.lang.Integer Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            // Bit 0x20 is read through the 0x820 mask, which unboxes the value and hands it to the
            // progress bar; a null value becomes 0.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(118);
        super.requestRebind();
    }
    @Override
    public void setCompareEnabled(@Nullable androidx.databinding.ObservableBoolean CompareEnabled) {
        // updateRegistration runs before the field is assigned, so that the new ObservableBoolean
        // is observed under local field 1. When it reports a change, onCompareChanged sets 0x2 and
        // a new pass follows.
        updateRegistration(1, CompareEnabled);
        this.mCompareEnabled = CompareEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(119);
        super.requestRebind();
    }
    @Override
    public void setShowCompare(@Nullable java.lang.Boolean ShowCompare) {
        this.mShowCompare = ShowCompare;
        synchronized(this) {
            // Bit 0x40 controls the visibility of both the compare image and the title together.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setOnCompareListener(@Nullable android.view.View.OnTouchListener OnCompareListener) {
        this.mCompareTouchListener = OnCompareListener;
        synchronized(this) {
            // The compare image and the title receive the same touch listener, applied through the
            // 0x880 mask.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }
    @Override
    public void setOnNoBeautyListener(@Nullable android.view.View.OnClickListener OnNoBeautyListener) {
        this.mOnNoBeautyListener = OnNoBeautyListener;
        synchronized(this) {
            // Bit 0x100 is read through the 0x900 mask, which makes this listener the left tab's
            // click handler.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(99);
        super.requestRebind();
    }
    @Override
    public void setResetEnabled(@Nullable androidx.databinding.ObservableBoolean ResetEnabled) {
        // Registered as local field 2, so a change to the ObservableBoolean sets 0x4 through
        // onRestChanged and updates the enabled state of both tabs.
        updateRegistration(2, ResetEnabled);
        this.mResetEnabled = ResetEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Override
    public void setShowNoBeauty(@Nullable java.lang.Boolean ShowNoBeauty) {
        this.mShowNoBeauty = ShowNoBeauty;
        synchronized(this) {
            // Bit 0x200 is in both 0xa00 and 0xa02, so this value drives the tabs, the list, the
            // divider and the progress bar together.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setDefaultProgress(@Nullable java.lang.Integer DefaultProgress) {
        this.mDefaultProgress = DefaultProgress;
        synchronized(this) {
            // Bit 0x400 is read through the 0xc00 mask; a null value unboxes to 0 before it
            // reaches the progress bar.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Both included bindings receive the same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        surfaceLeft.setLifecycleOwner(lifecycleOwner);
        surfaceRight.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field ids here must match those passed to updateRegistration: 1 and 2 come
        // from the setters, and 0 and 3 go to the tab handlers. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onTabItemChanged((com.calvelin.xcamera.binding.ItemCompareBinding) object, fieldId);
            case 1 :
                return onCompareChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onRestChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onNoBeautyTabChanged((com.calvelin.xcamera.binding.ItemCompareBinding) object, fieldId);
        }
        return false;
    }
    private boolean onTabItemChanged(com.calvelin.xcamera.binding.ItemCompareBinding TabItem, int fieldId) {
        // Only field id 0 sets a dirty bit and returns true. A change reported under any other
        // field id returns false, so no rebind follows; the other three handlers follow the same
        // rule.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onCompareChanged(androidx.databinding.ObservableBoolean Compare, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onRestChanged(androidx.databinding.ObservableBoolean Rest, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onNoBeautyTabChanged(com.calvelin.xcamera.binding.ItemCompareBinding NoBeautyTab, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter or observer firing during this
            // pass sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is copied into a local, so the whole pass works with one value per field.
        android.view.View.OnClickListener mOnResetListener = this.mOnResetListener;
        java.lang.Integer mProgress = this.mProgress;
        androidx.databinding.ObservableBoolean mCompareEnabled = this.mCompareEnabled;
        java.lang.Boolean mShowCompare = this.mShowCompare;
        android.view.View.OnTouchListener mCompareTouchListener = this.mCompareTouchListener;
        android.view.View.OnClickListener mOnNoBeautyListener = this.mOnNoBeautyListener;
        androidx.databinding.ObservableBoolean mResetEnabled = this.mResetEnabled;
        java.lang.Boolean mShowNoBeauty = this.mShowNoBeauty;
        java.lang.Integer mDefaultProgress = this.mDefaultProgress;
        int safeUnboxProgress = 0;
        boolean compareEnabledGet = false;
        boolean showCompareUnboxBooleanValue = false;
        int compareVisibility = 0;
        boolean resetEnabledGet = false;
        boolean showNoBeautyUnboxBooleanValue = false;
        boolean notShowNoBeauty = false;
        int surfaceVisibility = 0;
        int beautyListVisibility = 0;
        int safeUnboxDefaultProgress = 0;
        // The VISIBLE start value is never applied as it stands: the bar's visibility is set only
        // under the 0xa02 mask, and the same mask reassigns this variable first.
        int progressBarVisibility = View.VISIBLE;

        // Each mask joins a value's bit with 0x800; for example, 0x820 means mProgress (0x20)
        // changed or a full rebind is due. A null Integer unboxes to 0.
        if ((dirtyFlags & 0x820L) != 0) {
            // read safeUnbox(mProgress)
            safeUnboxProgress = androidx.databinding.ViewDataBinding.safeUnbox(mProgress);
        }
        // A null mCompareEnabled counts as false.
        if ((dirtyFlags & 0xa02L) != 0) {
            // 0xa02 also contains the mShowNoBeauty bit 0x200, so a change to mShowNoBeauty alone
            // still re-reads mCompareEnabled here, which the progress-bar decision below needs.
            if (mCompareEnabled != null) {
                // read mCompareEnabled.get()
                compareEnabledGet = mCompareEnabled.get();
            }
            // Bits above 0x800 only record which branch was taken. 0x80000 (mCompareEnabled true)
            // is the only one read later.
            if(compareEnabledGet) {
                    dirtyFlags |= 0x80000L;
            }
            else {
                    dirtyFlags |= 0x40000L;
            }
        }
        // A null mShowCompare counts as false, giving INVISIBLE, which still reserves layout space.
        if ((dirtyFlags & 0x840L) != 0) {
            // read safeUnbox(mShowCompare)
            showCompareUnboxBooleanValue = androidx.databinding.ViewDataBinding.safeUnbox(mShowCompare);
            if(showCompareUnboxBooleanValue) {
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
            }
            // read mShowCompare ? View.VISIBLE : View.INVISIBLE
            compareVisibility = ((showCompareUnboxBooleanValue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // A null mResetEnabled leaves the value false.
        if ((dirtyFlags & 0x804L) != 0 && mResetEnabled != null) {
            // read mResetEnabled.get()
            resetEnabledGet = mResetEnabled.get();
        }
        // A null mShowNoBeauty counts as false.
        if ((dirtyFlags & 0xa00L) != 0) {
            // read safeUnbox(mShowNoBeauty)
            showNoBeautyUnboxBooleanValue = androidx.databinding.ViewDataBinding.safeUnbox(mShowNoBeauty);
            if(showNoBeautyUnboxBooleanValue) {
                    dirtyFlags |= 0x200000L;
            }
            else {
                    dirtyFlags |= 0x100000L;
            }
            // read !safeUnbox(mShowNoBeauty)
            notShowNoBeauty = !showNoBeautyUnboxBooleanValue;
            // read mShowNoBeauty ? View.INVISIBLE : View.VISIBLE
            surfaceVisibility = ((showNoBeautyUnboxBooleanValue) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            if(notShowNoBeauty) {
                    dirtyFlags |= 0x20000L;
            }
            else {
                    dirtyFlags |= 0x10000L;
            }
            // read !mShowNoBeauty ? View.VISIBLE : View.INVISIBLE
            beautyListVisibility = ((notShowNoBeauty) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // 0xc00 is the default-progress bit 0x400 joined with 0x800.
        if ((dirtyFlags & 0xc00L) != 0) {
            // read safeUnbox(mDefaultProgress)
            safeUnboxDefaultProgress = androidx.databinding.ViewDataBinding.safeUnbox(mDefaultProgress);
        }
        // When only mCompareEnabled changed (0x2), the mShowNoBeauty block above was skipped and
        // left its default of false. That is why mShowNoBeauty is read again here before it decides
        // the mProgress bar visibility.
        if ((dirtyFlags & 0x80000L) != 0) {
            // mCompareEnabled is set, so the mProgress bar depends on mShowNoBeauty as well
            showNoBeautyUnboxBooleanValue = androidx.databinding.ViewDataBinding.safeUnbox(mShowNoBeauty);
            // These writes only repeat the branch-record bits of the earlier mShowNoBeauty block;
            // no test reads them.
            if ((dirtyFlags & 0xa00L) != 0) {
                if(showNoBeautyUnboxBooleanValue) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            notShowNoBeauty = !showNoBeautyUnboxBooleanValue;
            if ((dirtyFlags & 0xa00L) != 0) {
                if(notShowNoBeauty) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
        }
        // The mProgress bar is VISIBLE only when mCompareEnabled is true and mShowNoBeauty is false
        // or null. For example, a null mCompareEnabled gives INVISIBLE whatever mShowNoBeauty holds.
        if ((dirtyFlags & 0xa02L) != 0) {
            // Example: mCompareEnabled true and mShowNoBeauty false set 0x80000, notShowNoBeauty
            // becomes true, and the bar is VISIBLE. With mCompareEnabled false, notShowNoBeauty is
            // forced to false here, which gives INVISIBLE.
            if (!compareEnabledGet) {
                notShowNoBeauty = false;
            }
            if(notShowNoBeauty) {
                    dirtyFlags |= 0x8000L;
            }
            else {
                    dirtyFlags |= 0x4000L;
            }
            // read mCompareEnabled.get() && !mShowNoBeauty ? View.VISIBLE : View.INVISIBLE
            progressBarVisibility = ((notShowNoBeauty) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }

        if ((dirtyFlags & 0x820L) != 0) {
            // When both values are dirty, as on a full rebind, the progress is applied before the
            // default progress.
            com.calvelin.xcamera.base.binding.ViewBindings.setProgress(this.beautyProgressBar, safeUnboxProgress);
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setDefaultProgress(this.beautyProgressBar, safeUnboxDefaultProgress);
        }
        if ((dirtyFlags & 0xa02L) != 0) {
            this.beautyProgressBar.setVisibility(progressBarVisibility);
        }
        // Bit 0x80 (or a full rebind) reattaches the same touch listener to the compare image and
        // the title; a null listener clears both.
        if ((dirtyFlags & 0x880L) != 0) {
            this.compare.setOnTouchListener(mCompareTouchListener);
            this.tvTitle.setOnTouchListener(mCompareTouchListener);
        }
        if ((dirtyFlags & 0x840L) != 0) {
            this.compare.setVisibility(compareVisibility);
            this.tvTitle.setVisibility(compareVisibility);
        }
        if ((dirtyFlags & 0x900L) != 0) {
            // The left tab's click goes to the no-beauty listener, and the right tab's click, set
            // under 0x810 below, goes to the reset listener.
            surfaceLeft.setOnClick(mOnNoBeautyListener);
        }
        if ((dirtyFlags & 0x800L) != 0) {
            // The tab drawables and strings come from fixed resources, so they are set only on a
            // full rebind.
            surfaceLeft.setBackgroundDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.select_item_filter_no_beauty));
            surfaceLeft.setText(getRoot().getResources().getString(R.string.ignore_beauty));
            surfaceRight.setBackgroundDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.icon_filter_rest));
            surfaceRight.setText(getRoot().getResources().getString(R.string.reset_beauty));
        }
        if ((dirtyFlags & 0x804L) != 0) {
            // Both tabs share one enabled value, and a null mResetEnabled passes false to both.
            surfaceLeft.setEnabled(java.lang.Boolean.valueOf(resetEnabledGet));
            surfaceRight.setEnabled(java.lang.Boolean.valueOf(resetEnabledGet));
        }
        // Both groups get the same value: INVISIBLE when mShowNoBeauty is true, and VISIBLE
        // otherwise.
        if ((dirtyFlags & 0xa00L) != 0) {
            surfaceLeft.getRoot().setVisibility(surfaceVisibility);
            surfaceRight.getRoot().setVisibility(surfaceVisibility);
            this.recyclerBeautyList.setVisibility(beautyListVisibility);
            this.vDiverder.setVisibility(beautyListVisibility);
        }
        if ((dirtyFlags & 0x810L) != 0) {
            surfaceRight.setOnClick(mOnResetListener);
        }
        // The included bindings run their own pending work on every pass, whether or not any bit
        // in this binding was set.
        executeBindingsOn(surfaceLeft);
        executeBindingsOn(surfaceRight);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
