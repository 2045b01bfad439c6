/*
 * Abstract binding for a voice input panel that exposes eight views, including two lists and two
 * method buttons. It holds nine bindable values, four Booleans and five listeners, which the
 * concrete subclass stores through the abstract setters and turns into visibility, text and
 * listeners. Only listening and visible have getters here; each returns the stored Boolean, which
 * stays null until its setter is called.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class VoiceInputBinding2 extends ViewDataBinding {
    public final TextView backMethodButton;
    public final RecyclerView smallList;
    public final ImageView icon;
    public final RecyclerView largeList;
    public final TextView hintText;
    public final TextView enterMethodButton;
    public final TextView statusText;
    public final View titleView;
    @Bindable
    protected Boolean mListening;
    @Bindable
    protected Boolean mShowHint;
    @Bindable
    protected Boolean mPressed;
    @Bindable
    protected View.OnClickListener mBackVoiceStateListener;
    @Bindable
    protected View.OnClickListener mEnterVoiceListener;
    @Bindable
    protected View.OnClickListener mBackMethodListener;
    @Bindable
    protected View.OnTouchListener mStartVoiceListener;
    @Bindable
    protected View.OnClickListener mEnterMethodListener;
    @Bindable
    protected Boolean mVisible;

    /**
     * Parameter order differs from field order, so subclasses must pass views in this order, for
     * example the large list before the small one.
     */
    protected VoiceInputBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                                 ImageView icon, RecyclerView largeList, RecyclerView smallList,
                                 TextView backMethodButton, TextView enterMethodButton,
                                 TextView statusText, TextView hintText, View titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backMethodButton = backMethodButton;
        this.smallList = smallList;
        this.icon = icon;
        this.largeList = largeList;
        this.hintText = hintText;
        this.enterMethodButton = enterMethodButton;
        this.statusText = statusText;
        this.titleView = titleView;
    }

    /**
     * May return null, and unboxing that into a boolean would throw NullPointerException, so
     * callers must check first.
     */
    public Boolean getListening() {
        return mListening;
    }

    public Boolean getVisible() {
        return mVisible;
    }

    public abstract void setListening(Boolean isListening);

    public abstract void setShowHint(Boolean showHint);

    public abstract void setPressed(Boolean pressed);

    public abstract void setOnBackVoiceStateListener(View.OnClickListener click);

    public abstract void setOnEnterVoiceListener(View.OnClickListener click);

    public abstract void setOnBackMethodListener(View.OnClickListener click);

    public abstract void setOnStartVoiceListener(View.OnTouchListener touch);

    public abstract void setOnEnterMethodListener(View.OnClickListener click);

    public abstract void setVisible(Boolean isShow);
}
