/*
 * Resolves the views of the tab layout, tracks which inputs changed in a bit mask, and on each
 * rebind applies only the view updates those bits call for. invalidateAll and setEnabled set bits
 * and request a rebind. executeBindings later takes and clears the mask under the lock, writes
 * alpha, enabled state and a rounded background to the title, then runs the included title bar's
 * bindings. A change reported by the title bar sets a bit that makes hasPendingBindings true but
 * updates no view of this class.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;

public class ActivityTabBindingImpl extends ActivityTabBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven binding slots; slot 0, the root, includes the title bar layout, whose binding is
        // placed in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0
            , new String[] {"view_activity_title_bar"}
            , new int[] {2}
            , new int[] {R.layout.view_activity_title_bar});
        // Views reached only by id take slots 3 to 6; slot 1, the title text, is found through its
        // layout tag instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_back, 3);
        sViewsWithIds.put(R.id.rv_section_list, 4);
        sViewsWithIds.put(R.id.view_a, 5);
        sViewsWithIds.put(R.id.rv_tab_list, 6);
    }
    /**
     * Pending-change bits: 0x1 title bar changed, 0x2 enabled changed, 0x8 full rebind; 0x10 and
     * 0x20 are set only inside executeBindings. Starts with all bits set, then the constructor's
     * invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityTabBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated layout and returns an array of seven entries indexed by
        // the slot numbers from sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves field id 0 for the title bar, which onFieldChange
        // dispatches on; the array indices decide which view goes to which field, for example slot
        // 1 becomes tvTitle.
        super(bindingComponent, root, 1
            , (BackTitleBaseBinding) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags removes the markers mapBindings used to locate these views, and
        // setRootTag then ties the root view to this binding.
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Schedules the first pass so the title gets its initial alpha, enabled state and
        // background.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops earlier bits; 0x8 alone is enough because it
                // passes both the 0xa and the 0x8 tests in executeBindings.
                mDirtyFlags = 0x8L;
        }
        // The included title bar is invalidated as well, so a full rebind covers it too.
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
        // This binding still counts as pending when only the included title bar has work left.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (140 == variableId) {
            setEnabled((java.lang.Boolean) variable);
        }
        else if (52 == variableId) {
            setShowSections((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEnabled(@Nullable java.lang.Boolean Enabled) {
        this.mEnabled = Enabled;
        synchronized(this) {
            // Bit 0x2 alone makes the next pass redo alpha and enabled state but not the
            // background, which needs 0x8.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(140);
        super.requestRebind();
    }
    public void setShowSections(@Nullable java.lang.Boolean ShowSections) {
        this.mShowSections = ShowSections;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included title bar observes with the same lifecycle owner as this
        // binding.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the title bar reserved by the constructor's field count, is handled;
        // other ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBar((BackTitleBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(BackTitleBaseBinding TitleBar, int fieldId) {
        // Only field id 0 counts as a change; other property ids from the title bar return false
        // and set no bit.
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
        synchronized(this) {
            // Taking and clearing the mask in one locked step means a setter running during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean enabled = mEnabled;
        boolean enabledValue = false;
        float titleAlpha = 0;

        // 0xa is 0x2 | 0x8, so this runs after setEnabled or a full invalidate. safeUnbox turns a
        // null enabled into false: enabled null gives enabledValue false and titleAlpha 0.3f,
        // while TRUE gives 1.0f.
        if ((dirtyFlags & 0xaL) != 0) {



                // read ViewDataBinding.safeUnbox(enabled)
                enabledValue = androidx.databinding.ViewDataBinding.safeUnbox(enabled);
            // The 0x10 and 0x20 bits record which branch of the condition was taken; nothing later
            // in this method reads them.
            if((dirtyFlags & 0xaL) != 0) {
                if(enabledValue) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read ViewDataBinding.safeUnbox(enabled) ? 1.0f : 0.3f
                titleAlpha = ((enabledValue) ? (1.0f) : (0.3f));
        }

        if ((dirtyFlags & 0xaL) != 0) {
            // View.setAlpha exists only from API level 11, hence the build check; setEnabled below
            // runs on every level.
            if (getBuildSdkInt() >= 11) {
            this.tvTitle.setAlpha(titleAlpha);
            }
            this.tvTitle.setEnabled(enabledValue);
        }
        // The rounded background depends only on resources, so it is drawn on a full invalidate
        // (0x8) and not after setEnabled.
        if ((dirtyFlags & 0x8L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setRoundedBackground(this.tvTitle, getColorFromResource(this.tvTitle, R.color.color_0093ff), this.tvTitle.getResources().getDimension(R.dimen.dp_2));
        }
        // Runs the included title bar's pending bindings after this layout's, on every pass.
        executeBindingsOn(titleBar);
    }
}
