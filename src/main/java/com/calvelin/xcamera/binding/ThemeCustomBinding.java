/*
 * Holds a preview image and a constraint-layout root for a theme option, plus bindable theme item
 * and listener fields. It declares no setters or binding steps of its own.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.PrimaryColorItem;
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView;

public abstract class ThemeCustomBinding extends ViewDataBinding {
    @NonNull

    public final androidx.appcompat.widget.AppCompatImageView previewView;
    @NonNull

    public final androidx.constraintlayout.widget.ConstraintLayout root;
    @Bindable
    protected ThemeCusView themeItem;
    @Bindable
    protected PrimaryColorItem themeListener;



    /**
     * _localFieldCount goes to ViewDataBinding unchanged, and the two views are kept in final
     * fields.
     */
    protected ThemeCustomBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView previewView
        , androidx.constraintlayout.widget.ConstraintLayout root
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.previewView = previewView;
        this.root = root;
    }
}
