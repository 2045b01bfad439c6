/*
 * Declares the welcome screen's four views as public final fields, plus two bindable values, the
 * click callback and the view model. The subclass setters write these values, and its
 * executeBindings and click handlers read them.
 */
package com.calvelin.xcamera.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.welcome.WelcomeCallback;
import com.calvelin.xcamera.ui.welcome.WelcomeViewModel;

public abstract class WelcomeBindingBase extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView backButton;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final AppCompatImageView shareButton;
    @NonNull
    public final SurfaceView surfaceVideo;
    /**
     * Written by setWelcomeItem in the subclass, which also marks it dirty; it stays null until
     * then, and clicks do nothing while it is null.
     */
    @Bindable
    protected WelcomeCallback welcomeItem;
    @Bindable
    protected WelcomeViewModel welcomeState;
 
    protected WelcomeBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView backButton
        , RelativeLayout container
        , AppCompatImageView shareButton
        , SurfaceView surfaceVideo
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.container = container;
        this.shareButton = shareButton;
        this.surfaceVideo = surfaceVideo;
    }

    /**
     * Abstract so the subclass can pair each store with its dirty bit and rebind request.
     */
    public abstract void setWelcomeItem(WelcomeCallback welcomeItem);
    public abstract void setWelcomeState(WelcomeViewModel welcomeState);
}
