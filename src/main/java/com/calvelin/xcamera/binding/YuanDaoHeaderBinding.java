/*
 * Binds an edit header (title, back icon, save text and a RecyclerView) to two variables. A
 * YuanDaoEditListener receives the clicks, and a YuanDaoEditViewModel supplies a LiveData list
 * that feeds the RecyclerView. Setters and LiveData changes each raise their own dirty bit and
 * request a rebind. executeBindings snapshots and clears the bits. On a full rebind it attaches
 * the listeners and the layout manager, and for list-related bits it re-registers the LiveData in
 * observed slot 0 and pushes its current value to the list. onViewClick calls whichever listener
 * is set at tap time.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.data.model.bean.YuanDaoInfo;
import com.calvelin.xcamera.ui.watermark.yuandaoeditt.YuanDaoEditListener;
import com.calvelin.xcamera.ui.watermark.yuandaoeditt.YuanDaoEditViewModel;

import java.util.List;

public class YuanDaoHeaderBinding extends YuandaoEditBinding implements ViewClickListener.ViewClickCallback {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // maps view ids to their index in the bindings array
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        // Indexes 5 and 6 are found by id. Indexes 0 to 4 come from binding tags, which the
        // constructor then clears.
        VIEW_ID_MAP.put(R.id.rl_header, 5);
        VIEW_ID_MAP.put(androidx.core.R.id.title, 6);
    }

    private final View.OnClickListener mClickListener1;
    private final View.OnClickListener mClickListener2;
    private final View.OnClickListener mClickListener3;

    // 0x1: info list changed, 0x2: edit model, 0x4: item model, 0x8: full rebind
    private long mDirtyFlags = -1L;
    public YuanDaoHeaderBinding(DataBindingComponent bindingComponent, View view) {
        // Seven slots: the root FrameLayout at 0, the tagged views at 1 to 4 and the two views
        // found by id.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, INCLUDES, VIEW_ID_MAP));
    }

    private YuanDaoHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 here is localFieldCount: one observed slot, used at index 0 for the info list
        // LiveData.
        super(bindingComponent, root, 1, (AppCompatTextView) bindings[2], (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[4], (RelativeLayout) bindings[5], (AppCompatTextView) bindings[6]
                , (RecyclerView) bindings[3], (FrameLayout) bindings[0]);
        this.titleText.setTag(null);
        this.backIcon.setTag(null);
        this.saveText.setTag(null);
        this.recyclerView.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // Source ids: 2 is titleText (onSave), 3 is saveText (onClose), 1 is backIcon (onClose).
        // Listener number and source id differ.
        mClickListener1 = new ViewClickListener(this, 2);
        mClickListener2 = new ViewClickListener(this, 3);
        mClickListener3 = new ViewClickListener(this, 1);
        // The full-rebind bit 0x8 makes the first pass attach the listeners, set the layout
        // manager and bind the list.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        // Ids 117 and 153 go to the edit and item model setters. Any other id returns false.
        if (117 == variableId) {
            setEditModel((YuanDaoEditListener) variable);
        } else if (153 == variableId) {
            setItemModel((YuanDaoEditViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setEditModel(YuanDaoEditListener editModel) {
        this.mEditModel = editModel;
        synchronized (this) {
            // Bit 0x2 falls outside both masks in executeBindings, so a new edit model changes no
            // view. Clicks read mEditModel when they happen.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    @Override
    public void setItemModel(YuanDaoEditViewModel itemModel) {
        this.mItemModel = itemModel;
        synchronized (this) {
            // Bit 0x4 makes the next pass fetch the new model's list, move the LiveData
            // observation to it and rebind the items.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the info list LiveData, is observed. Any other id returns false.
        switch (localFieldId) {
            case 0:
                return onYuanDaoListChanged((androidx.lifecycle.MutableLiveData<List<YuanDaoInfo>>) object, fieldId);
        }
        return false;
    }

    private boolean onYuanDaoListChanged(androidx.lifecycle.MutableLiveData<List<YuanDaoInfo>> LiveDataYuanDaoInfoList, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the signal ViewDataBinding sends when the observed LiveData changes.
            // Returning true makes it schedule a rebind, and that pass then sees bit 0x1.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        YuanDaoEditListener editModel = mEditModel;
        // The layout manager provider is created only on a full rebind and is applied in the same
        // pass.
        DecorationFactory.LayoutManagerProvider locationState = null;
        androidx.lifecycle.MutableLiveData<List<YuanDaoInfo>> itemModelYuanDaoInfoList = null;
        List itemModelYuanDaoInfoListValue = null;
        YuanDaoEditViewModel itemModel = mItemModel;

        if ((dirtyFlags & 0x8L) != 0) {
            locationState = DecorationFactory.safeLinearLayout();
        }
        // 0xd joins the list bit 0x1, the item model bit 0x4 and the full-rebind bit 0x8. For
        // example, a LiveData update leaves 0x1: the items are refreshed here, but the 0x8 blocks
        // are skipped, so the listeners and layout manager are not set again.
        if ((dirtyFlags & 0xdL) != 0) {


            if (itemModel != null) {
                // read itemModel.yuanDaoInfoList
                itemModelYuanDaoInfoList = itemModel.getInfoList();
            }
            // This runs even when the list is null, so slot 0 drops any LiveData from an earlier
            // item model. When given a LiveData, it starts observing that one instead.
            updateLiveDataRegistration(0, itemModelYuanDaoInfoList);


            if (itemModelYuanDaoInfoList != null) {
                // read itemModel.yuanDaoInfoList.getValue()
                itemModelYuanDaoInfoListValue = itemModelYuanDaoInfoList.getValue();
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.titleText.setOnClickListener(mClickListener1);
            this.backIcon.setOnClickListener(mClickListener3);
            this.saveText.setOnClickListener(mClickListener2);
            ViewBindings.applyLayoutManager(this.recyclerView, locationState);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The value is null when there is no item model or the LiveData holds no value. It is
            // passed to setItems unchanged.
            ViewBindings.setItems(this.recyclerView, itemModelYuanDaoInfoListValue);
        }
    }

    @Override
    public final void onViewClick(int sourceId, View view) {
        // Each case rereads mEditModel so a tap reaches the latest listener. A null listener makes
        // the tap do nothing.
        switch (sourceId) {
            case 1: {
                // editModel
                YuanDaoEditListener editModel = mEditModel;
                boolean modelNotNull = false;
                // editModel != null
                modelNotNull = (editModel) != (null);
                if (modelNotNull) {
                    editModel.onClose();
                }
                break;
            }
            case 2: {
                // editModel
                YuanDaoEditListener editModel = mEditModel;
                boolean modelNotNull = false;
                // editModel != null
                modelNotNull = (editModel) != (null);
                if (modelNotNull) {
                    editModel.onSave();
                }
                break;
            }
            case 3: {
                // editModel
                YuanDaoEditListener editModel = mEditModel;
                boolean modelNotNull = false;
                // editModel != null
                modelNotNull = (editModel) != (null);
                if (modelNotNull) {
                    editModel.onClose();
                }
                break;
            }
        }
    }
}
