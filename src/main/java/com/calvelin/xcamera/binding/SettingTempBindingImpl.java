/*
 * Binds a layout that includes a title-bar layout to eight variables: two strings, three Booleans
 * and three click listeners. Each setter stores its value in a field of WorkGroupSettingBinding,
 * sets its own bit in mDirtyFlags and requests a rebind. executeBindings takes and clears the
 * bits, turns each Boolean into VISIBLE or GONE, and writes text, visibility and listeners only
 * for changed bits. It also applies resource-based backgrounds on a full rebind and finally runs
 * the included title bar's pending bindings. invalidateAll, hasPendingBindings and
 * setLifecycleOwner each pass through to that included binding as well.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class SettingTempBindingImpl extends WorkGroupSettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    static {
        // The layout has 14 slots. Slot 0, the root, includes view_activity_title_bar, whose
        // binding lands in slot 7 and is cast to BackTitleBaseBinding in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, 
            new String[] {"view_activity_title_bar"},
            new int[] {7},
            new int[] {R.layout.view_activity_title_bar});
        // Id'd views without expressions take slots 8 to 13, after the included title bar at slot
        // 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_a, 8);
        sViewsWithIds.put(R.id.tv_name_title, 9);
        sViewsWithIds.put(R.id.view_b, 10);
        sViewsWithIds.put(R.id.view_max_height_list, 11);
        sViewsWithIds.put(R.id.view_d, 12);
        sViewsWithIds.put(R.id.view_setting_temp, 13);
    }

    public SettingTempBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 must match the IncludedLayouts size and cover the highest slot, 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private SettingTempBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observed slot 0 for the included titleBar binding,
        // which onFieldChange handles.
        super(bindingComponent, root, 1
            , (BackTitleBaseBinding) bindings[7]
            , (com.calvelin.xcamera.ui.widget.MaxHeightRecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[13]
            );
        // Clears the binding tags on slots 0 to 6, the views that were found by tag because they
        // carry expressions.
        this.recyclerList.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        this.tvRemove.setTag(null);
        this.tvSettings.setTag(null);
        this.tvFooter.setTag(null);
        this.dividerRemove.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is part of every mask tested in executeBindings, so this single bit makes
                // every text, visibility, listener and background binding run again; it also
                // replaces any pending bits.
                mDirtyFlags = 0x200L;
        }
        // Invalidates the included bar too, so its own views are rebound when
        // executeBindingsOn(titleBar) runs.
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included binding's pending work counts here, because executeBindings finishes by
        // running it.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged. Any other id returns
        // false, and a wrongly typed value throws ClassCastException.
        if (70 == variableId) {
            setDescription((java.lang.String) variable);
        }
        else if (134 == variableId) {
            setShowName((java.lang.Boolean) variable);
        }
        else if (98 == variableId) {
            setOnNameListener((android.view.View.OnClickListener) variable);
        }
        else if (125 == variableId) {
            setShowSettings((java.lang.Boolean) variable);
        }
        else if (105 == variableId) {
            setOnSettingSectionListener((android.view.View.OnClickListener) variable);
        }
        else if (133 == variableId) {
            setShowRemove((java.lang.Boolean) variable);
        }
        else if (101 == variableId) {
            setOnRemoveListener((android.view.View.OnClickListener) variable);
        }
        else if (145 == variableId) {
            setName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 feeds the text of tvName under mask 0x202.
     */
    @Override
    public void setDescription(@Nullable java.lang.String Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }
    /**
     * Bit 0x4 drives the visibility of recyclerList and tvSettings under mask 0x204; a null
     * Boolean counts as false.
     */
    @Override
    public void setShowName(@Nullable java.lang.Boolean ShowName) {
        this.mShowName = ShowName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }
    /**
     * Bit 0x8 sets the click listener on tvName; a null listener is passed straight through to
     * setOnClickListener.
     */
    @Override
    public void setOnNameListener(@Nullable android.view.View.OnClickListener OnNameListener) {
        this.mNameClickListener = OnNameListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(98);
        super.requestRebind();
    }
    /**
     * Bit 0x10 drives the visibility of tvRemove under mask 0x210.
     */
    @Override
    public void setShowSettings(@Nullable java.lang.Boolean ShowSettings) {
        this.mShowSettings = ShowSettings;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(125);
        super.requestRebind();
    }
    /**
     * Bit 0x20 sets the click listener on tvFooter under mask 0x220.
     */
    @Override
    public void setOnSettingSectionListener(@Nullable android.view.View.OnClickListener OnSettingSectionListener) {
        this.mSettingSectionClickListener = OnSettingSectionListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    /**
     * Bit 0x40 is tested by mask 0x240.
     */
    @Override
    public void setShowRemove(@Nullable java.lang.Boolean ShowRemove) {
        this.mShowRemove = ShowRemove;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(133);
        super.requestRebind();
    }
    /**
     * Bit 0x80 sets the click listener on tvRemove under mask 0x280.
     */
    @Override
    public void setOnRemoveListener(@Nullable android.view.View.OnClickListener OnRemoveListener) {
        this.mRemoveClickListener = OnRemoveListener;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(101);
        super.requestRebind();
    }
    /**
     * Bit 0x100 sends the name to titleBar.setText under mask 0x300.
     */
    @Override
    public void setName(@Nullable java.lang.String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(145);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwards the owner so that LiveData observed by the included title bar binding follows
        // the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included titleBar binding.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBar((BackTitleBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(BackTitleBaseBinding TitleBar, int fieldId) {
        // No mask in executeBindings tests 0x1, but returning true still schedules a pass, and
        // that pass always ends with executeBindingsOn(titleBar).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so changes made during the pass set fresh
        // bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String description = mDescription;
        java.lang.Boolean showName = mShowName;
        // The visibility values start at 0, which equals View.VISIBLE, but each is applied only
        // under the same mask that computed it.
        int nameVisibility = 0;
        android.view.View.OnClickListener onNameListener = mNameClickListener;
        java.lang.Boolean showSettings = mShowSettings;
        int settingsVisibility = 0;
        android.view.View.OnClickListener onSettingSectionListener = mSettingSectionClickListener;
        java.lang.Boolean showRemove = mShowRemove;
        int removeVisibility = 0;
        android.view.View.OnClickListener onRemoveListener = mRemoveClickListener;
        java.lang.String name = mName;

        // safeUnbox turns a null Boolean into false. Example: setShowName(null) sets 0x4; 0x4 &
        // 0x204 is nonzero, so nameVisibility becomes GONE and recyclerList and tvSettings are
        // hidden.
        if ((dirtyFlags & 0x204L) != 0) {
            // read showName ? 0x800L : 0x400L
            dirtyFlags |= ViewDataBinding.safeUnbox(showName) ? 0x800L : 0x400L;

            // read showName ? View.VISIBLE : View.GONE
            nameVisibility = ((ViewDataBinding.safeUnbox(showName)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Applies the same conversion to showSettings, whose result is used only for tvRemove.
        if ((dirtyFlags & 0x210L) != 0) {
            // read showSettings ? 0x8000L : 0x4000L
            dirtyFlags |= ViewDataBinding.safeUnbox(showSettings) ? 0x8000L : 0x4000L;

            // read showSettings ? View.VISIBLE : View.GONE
            settingsVisibility = ((ViewDataBinding.safeUnbox(showSettings)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x240 is full rebind plus showRemove. This visibility is applied to tvFooter and dividerRemove
        // below.
        if ((dirtyFlags & 0x240L) != 0) {
            // read showRemove ? 0x2000L : 0x1000L
            dirtyFlags |= ViewDataBinding.safeUnbox(showRemove) ? 0x2000L : 0x1000L;

            // read showRemove ? View.VISIBLE : View.GONE
            removeVisibility = ((ViewDataBinding.safeUnbox(showRemove)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // 0x300 means the name changed or a full rebind is due.
        if ((dirtyFlags & 0x300L) != 0) {
            this.titleBar.setText(name);
        }
        if ((dirtyFlags & 0x204L) != 0) {
            this.recyclerList.setVisibility(nameVisibility);
            this.tvSettings.setVisibility(nameVisibility);
        }
        if ((dirtyFlags & 0x208L) != 0) {
            this.tvName.setOnClickListener(onNameListener);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, description);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            this.tvRemove.setVisibility(settingsVisibility);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            this.tvRemove.setOnClickListener(onRemoveListener);
        }
        // Runs only on a full rebind, because its inputs are colors and dimensions from resources,
        // not variables; each is resolved through the target view's own resources.
        if ((dirtyFlags & 0x200L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setStrokeBackground(this.tvRemove, getColorFromResource(tvRemove, R.color.color_FFF0F0), tvRemove.getResources().getDimension(R.dimen.dp_1), getColorFromResource(tvRemove, R.color.color_FFC9C9), tvRemove.getResources().getDimension(R.dimen.dp_5), 0f, 0f);
            com.calvelin.xcamera.base.binding.ViewBindings.setRoundedBackground(this.tvFooter, getColorFromResource(tvFooter, R.color.color_0093ff), tvFooter.getResources().getDimension(R.dimen.dp_5));
        }
        if ((dirtyFlags & 0x240L) != 0) {
            this.tvFooter.setVisibility(removeVisibility);
            this.dividerRemove.setVisibility(removeVisibility);
        }
        if ((dirtyFlags & 0x220L) != 0) {
            this.tvFooter.setOnClickListener(onSettingSectionListener);
        }
        // Runs on every pass whatever the flags, so the included bar applies its own pending
        // changes after this binding's.
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleBar
        flag 1 (0x2L): description
        flag 2 (0x4L): showName
        flag 3 (0x8L): onNameListener
        flag 4 (0x10L): showSettings
        flag 5 (0x20L): onSettingSectionListener
        flag 6 (0x40L): showRemove
        flag 7 (0x80L): onRemoveListener
        flag 8 (0x100L): name
        flag 9 (0x200L): null
        flag 10 (0x400L): showName ? View.VISIBLE : View.GONE
        flag 11 (0x800L): showName ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): showRemove ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): showRemove ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): showSettings ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): showSettings ? View.VISIBLE : View.GONE
    flag mapping end*/
}
