package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.share.ShareHandler;
import com.calvelin.xcamera.ui.share.ShareViewModel;

/**
 * Binding of dialog_edit_share, the share sheet of the edit mode. It has the share targets of
 * dialog_share and wires them to the presenter as ShareDialogBindingImpl2 wires dialog_share's.
 */
public class ShareDialogBindingImpl extends ShareDialogBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.llSharePlace, 1);
        sViewsWithIds.put(R.id.clWaterMarkShare, 2);
        sViewsWithIds.put(R.id.imgmoment, 3);
        sViewsWithIds.put(R.id.imgqq, 4);
        sViewsWithIds.put(R.id.imgwc, 5);
        sViewsWithIds.put(R.id.ivDingDingShare, 6);
        sViewsWithIds.put(R.id.qzone, 7);
        sViewsWithIds.put(R.id.llWechat, 8);
        sViewsWithIds.put(R.id.llFriends, 9);
        sViewsWithIds.put(R.id.llQQ, 10);
        sViewsWithIds.put(R.id.rl_copy, 11);
        sViewsWithIds.put(R.id.rl_more, 12);
        sViewsWithIds.put(R.id.rl_local_save, 13);
        sViewsWithIds.put(R.id.tv_dialog_title, 14);
        sViewsWithIds.put(R.id.watermarkIcon, 15);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x4 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ShareDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private ShareDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.RelativeLayout) bindings[10]
                , (android.widget.RelativeLayout) bindings[11]
                , (android.widget.RelativeLayout) bindings[12]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.TextView) bindings[14]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[15]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (117 == variableId) {
            setPresenter((ShareHandler) variable);
        } else if (153 == variableId) {
            setViewModel((ShareViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setPresenter(@Nullable ShareHandler presenter) {
        this.presenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable ShareViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Each click calls the presenter of the moment, as ShareDialogBindingImpl2.onViewClick.
            llSharePlace.setOnClickListener(v -> { if (this.presenter != null) this.presenter.onSyncToGroup(); });
            rlWechat.setOnClickListener(v -> { if (this.presenter != null) this.presenter.onShareWeChat(); });
            rlFriends.setOnClickListener(v -> { if (this.presenter != null) this.presenter.onShareMoment(); });
            rlQq.setOnClickListener(v -> { if (this.presenter != null) this.presenter.onShareQQ(); });
            rlCopy.setOnClickListener(v -> { if (this.presenter != null) this.presenter.onShareDingTalk(); });
            rlMore.setOnClickListener(v -> { if (this.presenter != null) this.presenter.onShareMore(); });
            rlLocalSave.setOnClickListener(v -> { if (this.presenter != null) this.presenter.onShareQZone(); });
        }
    }
}
