/*
 * Declares the views of a setting dialog, plus a style item, six click listeners and four Boolean
 * visibility flags as bindable state for an implementing binding. Every setter is abstract, so the
 * implementing binding decides how each value marks its views for rebinding. The getters return
 * the stored fields as they are.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.setting.SettingStyles.ConfirmBottomViewStyle;
import com.calvelin.xcamera.ui.widget.CompoundTextView;

public abstract class SettingDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final CompoundTextView cancelText;
    @NonNull
    public final CompoundTextView shareText;
    @NonNull
    public final ImageView sureIcon;
    @NonNull
    public final CompoundTextView uploadText;
    @NonNull
    public final CompoundTextView waterText;
    @NonNull
    public final View divider;
    /**
     * The bindable fields are protected, so the implementing binding writes them through the
     * abstract setters below.
     */
    @Bindable
    protected ConfirmBottomViewStyle item;
    @Bindable
    protected View.OnClickListener cancelListener;
    @Bindable
    protected View.OnClickListener shareListener;
    @Bindable
    protected View.OnClickListener sureListener;
    @Bindable
    protected View.OnClickListener uploadListener;
    @Bindable
    protected View.OnClickListener waterListener;
    @Bindable
    protected View.OnClickListener wechatListener;
    /**
     * The flags are boxed Boolean, so each can be null as well as true or false; how null is shown
     * is left to the implementing binding.
     */
    @Bindable
    protected Boolean waterVisible;
    @Bindable
    protected Boolean wechatVisible;
    @Bindable
    protected Boolean shareVisible;
    @Bindable
    protected Boolean uploadVisible;
 
    /**
     * An implementing binding must pass the views in this parameter order. Several share the
     * CompoundTextView type, so a swap would still compile.
     */
    protected SettingDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , CompoundTextView cancelText
        , CompoundTextView shareText
        , ImageView sureIcon
        , CompoundTextView uploadText
        , CompoundTextView waterText
        , View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.cancelText = cancelText;
        this.shareText = shareText;
        this.sureIcon = sureIcon;
        this.uploadText = uploadText;
        this.waterText = waterText;
        this.divider = divider;
    }

    /**
     * Because the setters are abstract, only a subclass defines whether a change marks views dirty
     * and requests a rebind.
     */
    public abstract void setItem(ConfirmBottomViewStyle item);
    public abstract void setWaterVisible(Boolean waterVisible);
    public abstract void setWechatVisible(Boolean weChatVisible);
    public abstract void setShareVisible(Boolean shareVisible);
    public abstract void setUploadVisible(Boolean uploadVisible);
    public abstract void setOnCancelListener(View.OnClickListener cancelListener);
    public abstract void setOnShareListener(View.OnClickListener shareListener);
    public abstract void setOnSureListener(View.OnClickListener sureListener);
    public abstract void setOnUploadListener(View.OnClickListener uploadListener);
    public abstract void setOnWaterListener(View.OnClickListener waterListener);
    public abstract void setOnWechatListener(View.OnClickListener weChatListener);

    @Nullable
    public ConfirmBottomViewStyle getItem() {
        return item;
    }

    @Nullable
    public Boolean getWaterVisible() {
        return waterVisible;
    }

    @Nullable
    public Boolean getWechatVisible() {
        return wechatVisible;
    }

    @Nullable
    public Boolean getUploadVisible() {
        return uploadVisible;
    }
}
