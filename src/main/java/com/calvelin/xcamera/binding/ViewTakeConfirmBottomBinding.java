package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.setting.SettingStyles.ConfirmBottomViewStyle;

/**
 * Binding of view_take_confirm_bottom, the bar under a photo or video waiting for confirmation:
 * retake, watermark, share, WeChat share, upload and confirm. The style gives the icons and the
 * text colour; each listener goes to its action and each flag shows or hides it (share shows
 * until a finished, failed or cancelled shot hides it).
 */
public class ViewTakeConfirmBottomBinding extends SettingDialogBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_wechat_share, 1);
        sViewsWithIds.put(R.id.tv_retake, 2);
        sViewsWithIds.put(R.id.tv_confirm_share, 3);
        sViewsWithIds.put(R.id.iv_confirm, 4);
        sViewsWithIds.put(R.id.tv_upload, 5);
        sViewsWithIds.put(R.id.tv_watermark, 6);
        sViewsWithIds.put(R.id.v_divider, 7);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x800 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewTakeConfirmBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ViewTakeConfirmBottomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (com.calvelin.xcamera.ui.widget.CompoundTextView) bindings[2]
                , (com.calvelin.xcamera.ui.widget.CompoundTextView) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (com.calvelin.xcamera.ui.widget.CompoundTextView) bindings[5]
                , (com.calvelin.xcamera.ui.widget.CompoundTextView) bindings[6]
                , (android.view.View) bindings[7]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x800L;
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
        if (138 == variableId) {
            setItem((ConfirmBottomViewStyle) variable);
        } else if (82 == variableId) {
            setOnCancelListener((android.view.View.OnClickListener) variable);
        } else if (106 == variableId) {
            setOnShareListener((android.view.View.OnClickListener) variable);
        } else if (108 == variableId) {
            setOnSureListener((android.view.View.OnClickListener) variable);
        } else if (110 == variableId) {
            setOnUploadListener((android.view.View.OnClickListener) variable);
        } else if (111 == variableId) {
            setOnWaterListener((android.view.View.OnClickListener) variable);
        } else if (112 == variableId) {
            setOnWechatListener((android.view.View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setItem(@Nullable ConfirmBottomViewStyle item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(138);
        super.requestRebind();
    }

    @Override
    public void setWaterVisible(@Nullable Boolean waterVisible) {
        this.waterVisible = waterVisible;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setWechatVisible(@Nullable Boolean wechatVisible) {
        this.wechatVisible = wechatVisible;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    public void setShareVisible(@Nullable Boolean shareVisible) {
        this.shareVisible = shareVisible;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    @Override
    public void setUploadVisible(@Nullable Boolean uploadVisible) {
        this.uploadVisible = uploadVisible;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        super.requestRebind();
    }

    @Override
    public void setOnCancelListener(@Nullable android.view.View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    public void setOnShareListener(@Nullable android.view.View.OnClickListener shareListener) {
        this.shareListener = shareListener;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(106);
        super.requestRebind();
    }

    @Override
    public void setOnSureListener(@Nullable android.view.View.OnClickListener sureListener) {
        this.sureListener = sureListener;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(108);
        super.requestRebind();
    }

    @Override
    public void setOnUploadListener(@Nullable android.view.View.OnClickListener uploadListener) {
        this.uploadListener = uploadListener;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }

    @Override
    public void setOnWaterListener(@Nullable android.view.View.OnClickListener waterListener) {
        this.waterListener = waterListener;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    public void setOnWechatListener(@Nullable android.view.View.OnClickListener wechatListener) {
        this.wechatListener = wechatListener;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(112);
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
        ConfirmBottomViewStyle item = this.item;
        Boolean waterVisible = this.waterVisible;
        Boolean wechatVisible = this.wechatVisible;
        Boolean shareVisible = this.shareVisible;
        Boolean uploadVisible = this.uploadVisible;
        android.view.View.OnClickListener cancelListener = this.cancelListener;
        android.view.View.OnClickListener shareListener = this.shareListener;
        android.view.View.OnClickListener sureListener = this.sureListener;
        android.view.View.OnClickListener uploadListener = this.uploadListener;
        android.view.View.OnClickListener waterListener = this.waterListener;
        android.view.View.OnClickListener wechatListener = this.wechatListener;
        if ((dirtyFlags & 0x801L) != 0) {
            if (item != null) {
                this.cancelText.setCompoundDrawablesWithIntrinsicBounds(null, item.getResetIcon(), null, null);
                this.waterText.setCompoundDrawablesWithIntrinsicBounds(null, item.getWatermarkIcon(), null, null);
                this.shareText.setCompoundDrawablesWithIntrinsicBounds(null, item.getConfirmShareIcon(), null, null);
                this.titleText.setCompoundDrawablesWithIntrinsicBounds(null, item.getWechatShareIcon(), null, null);
                this.uploadText.setCompoundDrawablesWithIntrinsicBounds(null, item.getVectorIcon(), null, null);
                this.sureIcon.setImageDrawable(item.getConfirmButtonIcon());
                this.cancelText.setTextColor(item.getTextColor());
                this.waterText.setTextColor(item.getTextColor());
                this.shareText.setTextColor(item.getTextColor());
                this.titleText.setTextColor(item.getTextColor());
                this.uploadText.setTextColor(item.getTextColor());
            }
        }
        if ((dirtyFlags & 0x802L) != 0) {
            this.waterText.setVisibility(Boolean.TRUE.equals(waterVisible) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x804L) != 0) {
            this.titleText.setVisibility(Boolean.TRUE.equals(wechatVisible) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x808L) != 0) {
            this.shareText.setVisibility(Boolean.FALSE.equals(shareVisible) ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x810L) != 0) {
            this.uploadText.setVisibility(Boolean.TRUE.equals(uploadVisible) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x820L) != 0) {
            this.cancelText.setOnClickListener(cancelListener);
        }
        if ((dirtyFlags & 0x840L) != 0) {
            this.shareText.setOnClickListener(shareListener);
        }
        if ((dirtyFlags & 0x880L) != 0) {
            this.sureIcon.setOnClickListener(sureListener);
        }
        if ((dirtyFlags & 0x900L) != 0) {
            this.uploadText.setOnClickListener(uploadListener);
        }
        if ((dirtyFlags & 0xa00L) != 0) {
            this.waterText.setOnClickListener(waterListener);
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            this.titleText.setOnClickListener(wechatListener);
        }
    }
}
