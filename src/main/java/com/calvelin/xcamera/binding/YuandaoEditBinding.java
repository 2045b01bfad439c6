/*
 * Base binding for an edit layout with a title bar (title text, back icon, save and action texts),
 * a recycler view and a frame container. It also carries two bindable variables, a
 * YuanDaoEditViewModel and a YuanDaoEditListener. The constructor stores the views a subclass
 * passes in, and the subclass must implement both abstract setters. Only the listener has a getter
 * here.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.watermark.yuandaoeditt.YuanDaoEditListener;
import com.calvelin.xcamera.ui.watermark.yuandaoeditt.YuanDaoEditViewModel;

public abstract class YuandaoEditBinding extends ViewDataBinding {
    public final AppCompatTextView titleText;
    public final AppCompatImageView backIcon;
    public final AppCompatTextView saveText;
    public final RelativeLayout titleBar;
    public final AppCompatTextView actionText;
    public final RecyclerView recyclerView;
    public final FrameLayout container;
    /**
     * Protected so that subclass setters can assign it. Outside code can read only mEditModel,
     * through getEditModel.
     */
    @Bindable
    protected YuanDaoEditViewModel mItemModel;
    @Bindable
    protected YuanDaoEditListener mEditModel;

    /**
     * Order matters: titleText, saveText and actionText are all AppCompatTextView, so only their
     * position tells them apart.
     */
    protected YuandaoEditBinding(
        Object _bindingComponent
        , View _root
        , int _localFieldCount
        , AppCompatTextView titleText
        , AppCompatImageView backIcon
        , AppCompatTextView saveText
        , RelativeLayout titleBar
        , AppCompatTextView actionText
        , RecyclerView recyclerView
        , FrameLayout container
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.backIcon = backIcon;
        this.saveText = saveText;
        this.titleBar = titleBar;
        this.actionText = actionText;
        this.recyclerView = recyclerView;
        this.container = container;
    }

    public YuanDaoEditListener getEditModel() {
        return mEditModel;
    }

    /**
     * Each concrete binding must implement these setters, and each decides how storing a value
     * affects its dirty flags and rebinding.
     */
    public abstract void setItemModel(YuanDaoEditViewModel ItemModel);
    public abstract void setEditModel(YuanDaoEditListener EditModel);
}
