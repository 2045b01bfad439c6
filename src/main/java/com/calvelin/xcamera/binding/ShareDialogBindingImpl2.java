/*
 * Connects the share dialog's clickable rows to a ShareHandler presenter. The constructor takes
 * sixteen views from mapBindings, wraps this object in seven numbered ViewClickListeners and calls
 * invalidateAll, which sets dirty bit 4 so the requested rebind runs executeBindings and attaches
 * all seven listeners. A click comes back through onViewClick with the listener's number, which
 * calls one method on whatever presenter is set at that moment. The setters, invalidateAll,
 * hasPendingBindings and executeBindings touch mapDirtyFlags only while holding this object's
 * lock.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.share.ShareHandler;
import com.calvelin.xcamera.ui.share.ShareViewModel;

public class ShareDialogBindingImpl2 extends ShareDialogBinding implements ViewClickListener.ViewClickCallback {

    /**
     * Each of the seven listener fields is built once in the constructor and never replaced, so a
     * later full rebind reattaches the same instances.
     */
    private final View.OnClickListener moreClickListener;

    private final View.OnClickListener copyClickListener;

    private final View.OnClickListener wechatClickListener;

    private final View.OnClickListener friendsClickListener;

    private final View.OnClickListener qqClickListener;

    private final View.OnClickListener localSaveClickListener;

    private final View.OnClickListener sharePlaceClickListener;

    /**
     * Bit 4 is set by invalidateAll and is the only bit executeBindings tests; setPresenter ORs in
     * bit 1. Any nonzero value means a bind is still pending.
     */
    private long mDirtyFlags;

    private final LinearLayout rootLayout;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to binding slots 8 to 15, which mapBindings looks up by id; slots 0 to 7 are
     * the tagged views whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_dialog_title, 8);
        sViewsWithIds.put(R.id.imgwc, 9);
        sViewsWithIds.put(R.id.imgmoment, 10);
        sViewsWithIds.put(R.id.ivDingDingShare, 11);
        sViewsWithIds.put(R.id.imgqq, 12);
        sViewsWithIds.put(R.id.qzone, 13);
        sViewsWithIds.put(R.id.clWaterMarkShare, 14);
        sViewsWithIds.put(R.id.watermarkIcon, 15);
    }

    public ShareDialogBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // 16 is the length of the bindings array, one slot per view: eight tagged views plus the
        // eight id lookups in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private ShareDialogBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[7], (ConstraintLayout) bindings[14], (AppCompatImageView) bindings[10], (AppCompatImageView) bindings[12], (AppCompatImageView) bindings[9], (AppCompatImageView) bindings[11], (ImageView) bindings[13], (RelativeLayout) bindings[3], (RelativeLayout) bindings[4], (RelativeLayout) bindings[5], (RelativeLayout) bindings[2], (RelativeLayout) bindings[1], (RelativeLayout) bindings[6], (TextView) bindings[8], (AppCompatImageView) bindings[15]);
        this.mDirtyFlags = -1L;
        // Clears the binding tags mapBindings used to find these views. setRootTag below then
        // records this binding on the root view.
        this.llSharePlace.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlWechat.setTag(null);
        this.rlFriends.setTag(null);
        this.rlQq.setTag(null);
        this.rlCopy.setTag(null);
        this.rlMore.setTag(null);
        this.rlLocalSave.setTag(null);
        setRootTag(root);
        // Each listener number must equal a case label in onViewClick. The listeners are created
        // before invalidateAll so the rebind it requests has them to attach.
        this.localSaveClickListener = new ViewClickListener(this, 6);
        this.friendsClickListener = new ViewClickListener(this, 4);
        this.copyClickListener = new ViewClickListener(this, 2);
        this.sharePlaceClickListener = new ViewClickListener(this, 7);
        this.qqClickListener = new ViewClickListener(this, 5);
        this.wechatClickListener = new ViewClickListener(this, 3);
        this.moreClickListener = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending bit 1 is dropped; bit 4 alone makes
            // executeBindings attach every listener.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // 117 routes to setPresenter and 153 to setViewModel. Any other id returns false, telling
        // the caller this layout has no such variable. A value of the wrong class fails its cast
        // with ClassCastException.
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
        // onViewClick reads this field at click time, so a new presenter takes effect on the next
        // click without reattaching listeners.
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Reports property 117, the presenter, as changed to this binding's observers before
        // asking for a rebind.
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setViewModel(ShareViewModel viewModel) {
        // Only stores the value. Unlike setPresenter, it sets no dirty bit, sends no notice and
        // requests no rebind.
        this.viewModel = viewModel;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes a snapshot of the flags and zeroes them under the lock, so a bit set by
            // another thread after this point survives for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Listeners are attached only when bit 4 is present. A pass triggered by setPresenter
        // alone (flags == 1) clears the flags and attaches nothing.
        if ((dirtyFlags & 4) != 0) {
            this.llSharePlace.setOnClickListener(this.sharePlaceClickListener);
            this.rlWechat.setOnClickListener(this.wechatClickListener);
            this.rlFriends.setOnClickListener(this.friendsClickListener);
            this.rlQq.setOnClickListener(this.qqClickListener);
            this.rlCopy.setOnClickListener(this.copyClickListener);
            this.rlMore.setOnClickListener(this.moreClickListener);
            this.rlLocalSave.setOnClickListener(this.localSaveClickListener);
        }
    }

    @Override // com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback
    public final void onViewClick(int sourceId, View view) {
        // Each case copies presenter into a local, checks it for null and calls one handler
        // method. A null presenter or an unknown sourceId makes the click do nothing. For example,
        // wechatClickListener was built with 3, so a tap on rlWechat reaches case 3 and
        // onShareWeChat.
        boolean hasPresenter = true;
        ShareHandler shareHandler;
        switch (sourceId) {
            case 1:
                shareHandler = this.presenter;
                hasPresenter = shareHandler != null;
                if (hasPresenter) {
                    shareHandler.onShareMore();
                    return;
                }
                return;
            case 2:
                shareHandler = this.presenter;
                hasPresenter = shareHandler != null;
                if (hasPresenter) {
                    shareHandler.onShareDingTalk();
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
                    shareHandler.onShareMoment();
                    return;
                }
                return;
            case 5:
                shareHandler = this.presenter;
                hasPresenter = shareHandler != null;
                if (hasPresenter) {
                    shareHandler.onShareQQ();
                    return;
                }
                return;
            case 6:
                shareHandler = this.presenter;
                hasPresenter = shareHandler != null;
                if (hasPresenter) {
                    shareHandler.onShareQZone();
                    return;
                }
                return;
            case 7:
                shareHandler = this.presenter;
                if (shareHandler == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    shareHandler.onSyncToGroup();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the constructor gave the base class a local field count of 0, so
        // there is no observed field whose change could need a rebind.
        return false;
    }
}
