/*
 * Binds a WaterItem model to a row with a switch, two text views and an icon, and tracks what
 * changed with a bit mask of dirty flags. Setters and observer callbacks (onFieldChange routed to
 * onStateChanged or onClockModelChanged) only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes and clears the mask under the lock, rereads only the model values
 * whose bits are set, and pushes them to the views. The model is observed in local slot 1 and its
 * flags object in slot 0. Slot 0 is registered again each time the flags are reread, so a replaced
 * flags object is still watched.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.watermark.clock.WaterItem;

public class ClockBinding extends ClockBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The icon view is found by its id and stored at index 4 of the bindings array; the other
        // views are found through their binding tags.
        sViewsWithIds.put(R.id.iconView, 4);
    }

    public ClockBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a five-slot array: 0 is the root layout, 1 the switch, 2 the subtitle
        // view, 3 the title view and 4 the icon view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ClockBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Clears the tags that were used for lookup; the icon view is skipped because it was
        // located by id.
        this.subtitleView.setTag(null);
        this.switchView.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets only the full-rebind bit, which replaces the all-ones initial mask before the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x40 is part of every mask tested in executeBindings, so it forces every view to
            // be refreshed.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 64 is the same id that setClockModel announces through notifyPropertyChanged; any other
        // id returns false, so the caller knows the variable does not belong to this layout.
        if (64 == variableId) {
            setClockModel((com.calvelin.xcamera.ui.watermark.clock.WaterItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClockModel(WaterItem ClockModel) {
        // Moves observation in slot 1 to the new model, so its later property changes arrive in
        // onClockModelChanged.
        updateRegistration(1, ClockModel);
        this.clockModel = ClockModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the flags object and slot 1 the model, matching the updateRegistration calls.
        // Returning true makes the library schedule a rebind; false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onStateChanged((com.calvelin.xcamera.ui.watermark.clock.WaterItem.WaterItemFlags) object, fieldId);
            case 1 :
                return onClockModelChanged((com.calvelin.xcamera.ui.watermark.clock.WaterItem) object, fieldId);
        }
        return false;
    }
    private boolean onStateChanged(com.calvelin.xcamera.ui.watermark.clock.WaterItem.WaterItemFlags State, int fieldId) {
        switch (fieldId) {
            // fieldId 0 means the whole flags object changed. 6 marks the enable bit and 7 the
            // selected bit, so only the views that depend on that value are updated.
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 6: {
                synchronized (this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 7: {
                synchronized (this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onClockModelChanged(com.calvelin.xcamera.ui.watermark.clock.WaterItem ClockModel, int fieldId) {
        switch (fieldId) {
            // fieldId 0 redoes everything that reads the model. 145 marks the title bit and 139
            // the content bit, matching the text views that show them.
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 145: {
                synchronized (this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 139: {
                synchronized (this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a snapshot and resets under the lock, so changes made while bindings run set
            // new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WaterItem clockModel = this.clockModel;
        java.lang.String clockModelContent = null;
        com.calvelin.xcamera.ui.watermark.clock.WaterItem.WaterItemFlags state = null;
        java.lang.String clockModelTitle = null;
        boolean clockModelStateEnable = false;
        boolean stateSelected = false;
        float switchViewAlpha = 0f;

        // 0x7f covers bits 0 to 6, that is, any real change or a full rebind.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x4f is every bit that can make the enable or selected value stale (flags, model,
            // enable, selected, full rebind); the flags object is read once here for both.
            if ((dirtyFlags & 0x4fL) != 0) {
                    if (clockModel != null) {
                        // read clockModel.state
                        state = clockModel.getFlags();
                    }
                // Registers slot 0 on whatever flags object is current, so a new flags object
                // returned by the model is observed.
                updateRegistration(0, state);


                // 0x47 means flags, model, enable or full rebind. A null model or flags object
                // leaves enable false, giving a non-clickable switch at alpha 0.5.
                if ((dirtyFlags & 0x47L) != 0) {
                        if (state != null) {
                            // read clockModel.state.enable
                            clockModelStateEnable = state.getEnabled();
                        }
                    if((dirtyFlags & 0x47L) != 0) {
                        if(clockModelStateEnable) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }


                    // read clockModel.state.enable ? 1.0f : 0.5f
                    switchViewAlpha = ((clockModelStateEnable) ? (1.0f) : (0.5f));
                }


                // Example: a change of only the selected flag sets 0x8. The flags are reread and
                // the checked state is updated, while 0x8 & 0x47 is 0, so the enable and alpha
                // path is skipped.
                if ((dirtyFlags & 0x4bL) != 0) {
                        if (state != null) {
                            // read clockModel.state.selected
                            stateSelected = state.getSelected();
                        }
                }
            }


            // 0x62 covers model, content and full rebind; the content string is what is shown in
            // titleView below.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (clockModel != null) {
                        // read clockModel.content
                        clockModelContent = clockModel.getContent();
                    }
            }


            // 0x52 covers model, title and full rebind; the title string is shown in subtitleView.
            if ((dirtyFlags & 0x52L) != 0) {

                    if (clockModel != null) {
                        // read clockModel.title
                        clockModelTitle = clockModel.getTitle();
                    }
            }
        }
        if ((dirtyFlags & 0x47L) != 0) {

            this.switchView.setClickable(clockModelStateEnable);
            // setAlpha exists from API level 11, so older builds only get the clickable change.
            if(getBuildSdkInt() >= 11) {
                this.switchView.setAlpha(switchViewAlpha);
            }
        }
        if ((dirtyFlags & 0x4bL) != 0) {

            // A null model or flags object passes false to the adapter.
            com.calvelin.xcamera.base.binding.ViewBindings.setChecked(this.switchView, stateSelected);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, clockModelContent);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, clockModelTitle);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clockModel.state
        flag 1 (0x2L): clockModel
        flag 2 (0x4L): clockModel.state.enable
        flag 3 (0x8L): clockModel.state.selected
        flag 4 (0x10L): clockModel.title
        flag 5 (0x20L): clockModel.content
        flag 6 (0x40L): null
        flag 7 (0x80L): clockModel.state.enable ? 1.0f : 0.5f
        flag 8 (0x100L): clockModel.state.enable ? 1.0f : 0.5f
    flag mapping end*/
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
}
