/*
 * Concrete binding for the work-group layout that wires three views to click callbacks and
 * forwards each click to the current WorkGroupDialogView listener. The private constructor
 * receives the views resolved by mapBindings, clears the layout tags of the views in slots 0 to 6,
 * and creates three ViewClickListener instances numbered 1 to 3. invalidateAll sets dirty bit 4,
 * and the next executeBindings attaches those listeners to the close icon, the next text and the
 * dismiss button. onViewClick then dispatches on the number, reading the listener field at click
 * time.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;
import com.calvelin.xcamera.ui.workgroup.WorkGroupDialogView;

public class WorkGroupLayoutBindingImpl extends WorkGroupLayoutBinding implements ViewClickListener.ViewClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 7 to 21 hold views found by id, while slots 0 to 6 are found by layout tags. Slot 9
     * (R.id.rlLoginGuide) is passed to the superclass as guideListView and slot 12 (R.id.login) as
     * loginLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final View.OnClickListener mCallback1;

    private final View.OnClickListener mCallback2;

    private final View.OnClickListener mCallback3;

    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.scroll, 7);
        sViewsWithIds.put(R.id.guideLoginAbTestTwo, 8);
        sViewsWithIds.put(R.id.rlLoginGuide, 9);
        sViewsWithIds.put(R.id.clTopViewBg, 10);
        sViewsWithIds.put(R.id.tvGuideTitle, 11);
        sViewsWithIds.put(R.id.login, 12);
        sViewsWithIds.put(R.id.loginGuide, 13);
        sViewsWithIds.put(R.id.atvLoginUseTip, 14);
        sViewsWithIds.put(R.id.acbBtnFinish, 15);
        sViewsWithIds.put(R.id.acbPayBtn, 16);
        sViewsWithIds.put(R.id.acbBtnHaveATry, 17);
        sViewsWithIds.put(R.id.waterMarkGuide, 18);
        sViewsWithIds.put(R.id.guideMidView, 19);
        sViewsWithIds.put(R.id.groupBtn, 20);
        sViewsWithIds.put(R.id.groupLayout, 21);
    }

    public WorkGroupLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 22 is the slot count, covering slots 0 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private WorkGroupLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatButton) bindings[15], (AppCompatButton) bindings[17], (AppCompatButton) bindings[6], (AppCompatButton) bindings[16], (AppCompatTextView) bindings[14], (ConstraintLayout) bindings[0], (ConstraintLayout) bindings[10], (AppCompatButton) bindings[20], (LinearLayout) bindings[1], (LinearLayout) bindings[3], (LinearLayout) bindings[8], (View) bindings[19], (LinearLayout) bindings[2], (AppCompatTextView) bindings[21], (FrameLayout) bindings[12], (ConstraintLayout) bindings[13], (AppCompatImageView) bindings[4], (RecyclerView) bindings[9], (ScrollView) bindings[7], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[11], (ConstraintLayout) bindings[18]);
        this.mDirtyFlags = -1;
        this.btnDismiss.setTag(null);
        this.rootLayout.setTag(null);
        this.guideSectionA.setTag(null);
        this.guideSectionB.setTag(null);
        this.guideContainer.setTag(null);
        this.closeIcon.setTag(null);
        this.nextText.setTag(null);
        setRootTag(root);
        // Each listener is built with this binding as its callback and with the number that
        // onViewClick later receives as sourceId.
        this.mCallback2 = new ViewClickListener(this, 2);
        this.mCallback3 = new ViewClickListener(this, 3);
        this.mCallback1 = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the only bit executeBindings tests, so this is what gets the click
            // listeners attached.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 117 selects the listener and 153 selects the model. Any other id returns false, telling
        // the caller the variable is not part of this layout.
        if (117 == variableId) {
            setWorkGroupListener((WorkGroupDialogView) variable);
        } else {
            if (153 != variableId) {
                return false;
            }
            setWorkGroupModel((WorkGroupApi) variable);
        }
        return true;
    }

    @Override // com.calvelin.xcamera.binding.WorkGroupLayoutBinding
    public void setWorkGroupListener(WorkGroupDialogView workGroupListener) {
        // Sets bit 1 and requests a rebind, but executeBindings does not test bit 1. The new
        // listener still takes effect because onViewClick reads mWorkGroupListener at click time.
        this.mWorkGroupListener = workGroupListener;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setWorkGroupModel(WorkGroupApi workGroupModel) {
        // Only stores the model; no dirty bit, notification or rebind follows.
        this.mWorkGroupModel = workGroupModel;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // mCallback1 goes to closeIcon, mCallback2 to nextText and mCallback3 to btnDismiss.
        if ((dirtyFlags & 4) != 0) {
            this.btnDismiss.setOnClickListener(this.mCallback3);
            this.closeIcon.setOnClickListener(this.mCallback1);
            this.nextText.setOnClickListener(this.mCallback2);
        }
    }

    @Override // com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback
    public final void onViewClick(int sourceId, View callbackView) {
        // Source 1 calls onThirdAction, 2 calls onDismiss and 3 calls onSecondAction. A null
        // listener makes any click a no-op, and an id outside 1 to 3 does nothing.
        boolean workGroupListenerNotNull = true;
        if (sourceId != 1) {
            if (sourceId != 2) {
                if (sourceId == 3) {
                    WorkGroupDialogView workGroupListener = this.mWorkGroupListener;
                    if (workGroupListener == null) {
                        workGroupListenerNotNull = false;
                    }
                    if (workGroupListenerNotNull) {
                        workGroupListener.onSecondAction();
                    }
                }
            } else {
                WorkGroupDialogView workGroupListener = this.mWorkGroupListener;
                if (workGroupListener == null) {
                    workGroupListenerNotNull = false;
                }
                if (workGroupListenerNotNull) {
                    workGroupListener.onDismiss();
                }
            }
        } else {
            WorkGroupDialogView workGroupListener = this.mWorkGroupListener;
            if (workGroupListener == null) {
                workGroupListenerNotNull = false;
            }
            if (workGroupListenerNotNull) {
                workGroupListener.onThirdAction();
            }
        }
    }

    /**
     * No observable fields are registered (localFieldCount is 0), so field changes never cause a
     * rebind.
     */
    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
