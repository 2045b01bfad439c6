/*
 * Wires the share sheet layout to a ShareHandler presenter. The constructor takes seventeen views
 * from mapBindings and hands fourteen to ShareSheetBinding. It keeps the root and two container
 * rows itself, builds seven numbered ViewClickListeners around this object and calls
 * invalidateAll. The rebind that invalidateAll requests attaches all seven listeners because dirty
 * bit 4 is set. Clicks return through onViewClick, which turns the listener's number into a call
 * on whichever presenter is current. The setters, invalidateAll, hasPendingBindings and
 * executeBindings share mDirtyFlags under this object's lock.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.share.ShareHandler;
import com.calvelin.xcamera.ui.share.ShareViewModel;

import xhey.com.share.R;

public class ShareSheetBindingImpl extends ShareSheetBinding implements ViewClickListener.ViewClickCallback {

    private final View.OnClickListener copyClickListener;

    private final View.OnClickListener friendsClickListener;

    private final View.OnClickListener wechatClickListener;

    private final View.OnClickListener shareToWechatClickListener;

    private final View.OnClickListener moreClickListener;

    private final View.OnClickListener shareImageContainerClickListener;

    private final View.OnClickListener shareToWechatContainerClickListener;

    /**
     * Bit 4, set by invalidateAll, makes executeBindings attach listeners; setPresenter ORs in bit
     * 1.
     */
    private long mDirtyFlags;

    private final LinearLayout rootLayout;

    /**
     * Taken from slots 6 and 7 instead of being passed to the base class, so only this class holds
     * the two container rows.
     */
    private final LinearLayout llShareImageContainer;

    private final LinearLayout llShareToWechatContainer;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * The tv_title id comes from the imported xhey.com.share R. The other named ids come from
     * com.calvelin.xcamera.R. Slots 8 to 16 are found by id, and slots 0
     * to 7 by binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_title, 8);
        // Slot 9 is registered under a raw id value and reaches the base class as watermarkIcon.
        sViewsWithIds.put(2131363258, 9);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.llSharePlace, 10);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.wechatMoment, 11);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.QQ, 12);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.dingding, 13);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.vLine, 14);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.llShareImage, 15);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.shareToWechat, 16);
    }

    public ShareSheetBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 17 is one slot per view, one more than the highest index, 16, used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private ShareSheetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index to field: 1 llCopy, 2 llFriends, 3 llWechat, 4 llShareToWechat, 5 llMore, 8
        // tvTitle, 9 watermarkIcon, 10 llSharePlace, 11 wechatMoment, 12 qq, 13 dingding, 14
        // vLine, 15 llShareImage, 16 shareToWechat.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[12], (AppCompatImageView) bindings[9], (AppCompatTextView) bindings[13], (LinearLayout) bindings[3], (LinearLayout) bindings[1], (LinearLayout) bindings[2], (LinearLayout) bindings[15], (ConstraintLayout) bindings[10], (LinearLayout) bindings[5], (LinearLayout) bindings[4], (AppCompatTextView) bindings[16], (AppCompatTextView) bindings[8], (LinearLayout) bindings[14], (AppCompatImageView) bindings[11]);
        this.mDirtyFlags = -1L;
        // Clears the binding tags used to locate the tagged views. setRootTag below then records
        // this binding on the root so it can be found from that view.
        this.llWechat.setTag(null);
        this.llCopy.setTag(null);
        this.llFriends.setTag(null);
        this.llMore.setTag(null);
        this.llShareToWechat.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.llShareImageContainer = (LinearLayout) bindings[6];
        this.llShareImageContainer.setTag(null);
        this.llShareToWechatContainer = (LinearLayout) bindings[7];
        this.llShareToWechatContainer.setTag(null);
        setRootTag(root);
        // The numbering here: 1 is copy, 2 friends, 3 wechat, 4 share to wechat, 5 more, 6 share
        // image container, 7 share to wechat container. llShareToWechat and its container use
        // separate numbers; each container does what its row does. onViewClick must use the same
        // numbering.
        this.shareImageContainerClickListener = new ViewClickListener(this, 6);
        this.shareToWechatClickListener = new ViewClickListener(this, 4);
        this.friendsClickListener = new ViewClickListener(this, 2);
        this.shareToWechatContainerClickListener = new ViewClickListener(this, 7);
        this.moreClickListener = new ViewClickListener(this, 5);
        this.wechatClickListener = new ViewClickListener(this, 3);
        this.copyClickListener = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so a pending bit 1 is dropped; bit 4 alone already
            // causes a full attach.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        // True until executeBindings zeroes the flags, and true again after any setPresenter or
        // invalidateAll.
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // 117 goes to setPresenter and 153 to setViewModel. Any other id returns false to say this
        // layout lacks that variable. A value of the wrong class fails the cast with
        // ClassCastException.
        if (117 == variableId) {
            setPresenter((ShareHandler) variable);
        } else if (153 != variableId) {
            return false;
        } else {
            setViewModel((ShareViewModel) variable);
        }
        return true;
    }

    public void setPresenter(ShareHandler presenter) {
        // onViewClick reads this at the moment of each click, so swapping presenters needs no
        // listener changes.
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Reports presenter property 117 as changed to observers of this binding before asking for
        // a rebind.
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setViewModel(ShareViewModel viewModel) {
        // Stores the value only. No dirty bit, notice or rebind follows, unlike setPresenter.
        this.viewModel = viewModel;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so bits set afterwards by another thread survive
            // for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // A pass caused only by setPresenter has flags == 1 and attaches nothing. The listeners
        // already on the views keep working because they read presenter when clicked.
        if ((dirtyFlags & 4) != 0) {
            this.llWechat.setOnClickListener(this.wechatClickListener);
            this.llCopy.setOnClickListener(this.copyClickListener);
            this.llFriends.setOnClickListener(this.friendsClickListener);
            this.llMore.setOnClickListener(this.moreClickListener);
            this.llShareToWechat.setOnClickListener(this.shareToWechatClickListener);
            this.llShareImageContainer.setOnClickListener(this.shareImageContainerClickListener);
            this.llShareToWechatContainer.setOnClickListener(this.shareToWechatContainerClickListener);
        }
    }

    @Override // com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback
    public final void onViewClick(int sourceId, View view) {
        // Every case copies presenter to a local, returns without action when it is null, and
        // otherwise calls one handler method; an unknown sourceId does nothing. Cases 3, 4 and 7
        // all call onShareWeChat. For example, a tap on llShareToWechatContainer carries 7 and
        // reaches onShareWeChat, just as a tap on llWechat with 3 does.
        boolean hasPresenter = true;
        ShareHandler shareHandler;
        switch (sourceId) {
            case 1:
                shareHandler = this.presenter;
                hasPresenter = shareHandler != null;
                if (hasPresenter) {
                    shareHandler.onCopyClick();
                    return;
                }
                return;
            case 2:
                shareHandler = this.presenter;
                hasPresenter = shareHandler != null;
                if (hasPresenter) {
                    shareHandler.onShareMoment();
                    return;
                }
                return;
            case 3:
                shareHandler = this.presenter;
                hasPresenter = shareHandler != null;
                if (hasPresenter) {
                    shareHandler.onShareWeChat();
                    return;
                }
                return;
            case 4:
                shareHandler = this.presenter;
                hasPresenter = shareHandler != null;
                if (hasPresenter) {
                    shareHandler.onShareWeChat();
                    return;
                }
                return;
            case 5:
                shareHandler = this.presenter;
                hasPresenter = shareHandler != null;
                if (hasPresenter) {
                    shareHandler.onShareMore();
                    return;
                }
                return;
            case 6:
                shareHandler = this.presenter;
                hasPresenter = shareHandler != null;
                if (hasPresenter) {
                    shareHandler.onShareImageContainerClick();
                    return;
                }
                return;
            case 7:
                shareHandler = this.presenter;
                if (shareHandler == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    shareHandler.onShareWeChat();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
