/*
 * Wires the share title bar to a ShareHandler presenter. The constructor takes nine views from
 * mapBindings, gives the title text view and dingdingTv to ShareTitleBinding, and keeps the root
 * and six icon views itself. It then wraps this object in seven numbered ViewClickListeners and
 * calls invalidateAll. That sets dirty bit 4, so the requested rebind attaches a listener to the
 * title and to each icon. A click returns to onViewClick, which maps the number to a presenter
 * method, or does nothing if presenter is null. mDirtyFlags is touched under this object's lock.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.share.ShareHandler;
import com.calvelin.xcamera.ui.share.ShareViewModel;

public class ShareTitleBindingImpl extends ShareTitleBinding implements ViewClickListener.ViewClickCallback {

    private final View.OnClickListener copyClickListener;

    private final View.OnClickListener moreClickListener;

    private final View.OnClickListener wechatClickListener;

    private final View.OnClickListener closeClickListener;

    private final View.OnClickListener localSaveClickListener;

    private final View.OnClickListener titleClickListener;

    private final View.OnClickListener friendsClickListener;

    /**
     * Bit 4 comes from invalidateAll and is the bit executeBindings tests; setPresenter adds bit
     * 1.
     */
    private long mDirtyFlags;

    private final LinearLayout rootLayout;

    /**
     * The six icons are held only in this class; the base class exposes just tvTitle and
     * dingdingTv.
     */
    private final AppCompatImageView ivMore;

    private final AppCompatImageView ivCopy;

    private final AppCompatImageView ivFriends;

    private final AppCompatImageView ivWechat;

    private final AppCompatImageView ivClose;

    private final AppCompatImageView ivLocalSave;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only dingdingTv is looked up by id, into slot 8. Slots 0 to 7 are the tagged views whose
        // tags the constructor clears.
        sViewsWithIds.put(R.id.dingdingTv, 8);
    }

    public ShareTitleBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 slots: root 0, ivMore 1, ivCopy 2, ivFriends 3, ivWechat 4, ivClose 5, ivLocalSave 6,
        // tvTitle 7, dingdingTv 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ShareTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[7], (LinearLayout) bindings[8]);
        this.mDirtyFlags = -1L;
        // Clears the binding tags mapBindings used to find tagged views 0 to 7. dingdingTv, found
        // by id, is left alone.
        this.tvTitle.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivMore = (AppCompatImageView) bindings[1];
        this.ivMore.setTag(null);
        this.ivCopy = (AppCompatImageView) bindings[2];
        this.ivCopy.setTag(null);
        this.ivFriends = (AppCompatImageView) bindings[3];
        this.ivFriends.setTag(null);
        this.ivWechat = (AppCompatImageView) bindings[4];
        this.ivWechat.setTag(null);
        this.ivClose = (AppCompatImageView) bindings[5];
        this.ivClose.setTag(null);
        this.ivLocalSave = (AppCompatImageView) bindings[6];
        this.ivLocalSave.setTag(null);
        // Records this binding on the root view so the library can find it from that view.
        setRootTag(root);
        // Numbers: 1 more, 2 copy, 3 friends, 4 wechat, 5 close, 6 local save, 7 title, matching
        // onViewClick's case labels. The listeners are built before invalidateAll so its rebind
        // has them ready.
        this.localSaveClickListener = new ViewClickListener(this, 6);
        this.titleClickListener = new ViewClickListener(this, 7);
        this.wechatClickListener = new ViewClickListener(this, 4);
        this.closeClickListener = new ViewClickListener(this, 5);
        this.copyClickListener = new ViewClickListener(this, 2);
        this.friendsClickListener = new ViewClickListener(this, 3);
        this.moreClickListener = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, dropping any pending bit 1; bit 4 alone gives a full
            // attach.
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
        // 117 means presenter and 153 means viewModel. Other ids return false so the caller learns
        // the layout lacks them, and a wrongly typed value fails its cast.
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
        // onViewClick reads this field on every click, so a new presenter applies to the next
        // click.
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setViewModel(ShareViewModel viewModel) {
        // Stores the value only; unlike setPresenter, there is no dirty bit, property notice or
        // rebind.
        this.viewModel = viewModel;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot, then clear under the lock, so a bit set after this point waits for the
            // next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Only a pass with bit 4 attaches listeners, and dingdingTv gets none here. A pass from
        // setPresenter alone (flags == 1) clears the flags and does nothing else.
        if ((dirtyFlags & 4) != 0) {
            this.tvTitle.setOnClickListener(this.titleClickListener);
            this.ivMore.setOnClickListener(this.moreClickListener);
            this.ivCopy.setOnClickListener(this.copyClickListener);
            this.ivFriends.setOnClickListener(this.friendsClickListener);
            this.ivWechat.setOnClickListener(this.wechatClickListener);
            this.ivClose.setOnClickListener(this.closeClickListener);
            this.ivLocalSave.setOnClickListener(this.localSaveClickListener);
        }
    }

    @Override // com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback
    public final void onViewClick(int sourceId, View view) {
        // Each case copies presenter to a local and calls one method only when it is non-null;
        // unknown numbers do nothing. Example: tapping ivClose carries 5 and calls onClose, but
        // while presenter is still null the tap is ignored.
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
                    shareHandler.onCopyClick();
                    return;
                }
                return;
            case 3:
                shareHandler = this.presenter;
                hasPresenter = shareHandler != null;
                if (hasPresenter) {
                    shareHandler.onShareMoment();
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
                    shareHandler.onClose();
                    return;
                }
                return;
            case 6:
                shareHandler = this.presenter;
                if (shareHandler == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    shareHandler.onLocalSaveClick();
                    return;
                }
                return;
            case 7:
                shareHandler = this.presenter;
                if (shareHandler == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    shareHandler.onTitleClick();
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
