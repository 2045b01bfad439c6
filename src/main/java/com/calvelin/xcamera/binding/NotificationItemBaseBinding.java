package com.calvelin.xcamera.binding;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the dialog_take_photo_remind_permission binding: its views and the title, content,\ncolour and listeners that NotificationItemBinding binds.
 */
public abstract class NotificationItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivNotification;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView closeButton;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView settingButton;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView viewA;

    @Bindable
    protected String title;

    @Bindable
    protected String content;

    @Bindable
    protected Integer bgColor;

    @Bindable
    protected OnClickListener onCloseListener;

    @Bindable
    protected OnClickListener onSettingListener;

    protected NotificationItemBaseBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView ivNotification, TextView titleText, TextView closeButton,
            TextView contentText, TextView settingButton, TextView tvTitle, ImageView viewA) {
        super(bindingComponent, root, localFieldCount);
        this.ivNotification = ivNotification;
        this.titleText = titleText;
        this.closeButton = closeButton;
        this.contentText = contentText;
        this.settingButton = settingButton;
        this.tvTitle = tvTitle;
        this.viewA = viewA;
    }

    public abstract void setTitle(@Nullable String title);

    public abstract void setContent(@Nullable String content);

    public abstract void setBgColor(@Nullable Integer bgColor);

    public abstract void setOnCloseListener(@Nullable OnClickListener onCloseListener);

    public abstract void setOnSettingListener(@Nullable OnClickListener onSettingListener);
}
