/*
 * Base for a voice input panel. It holds the panel's views, an included EditInputHistoryBinding,
 * and two bindable values, clickable and actionVisibility, whose setters VoiceInputPanelBinding
 * implements. The constructor stores the views and registers the included binding as a child of
 * this one.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class VoiceInputPanelBaseBinding extends ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    @NonNull
    public final com.calvelin.xcamera.binding.EditInputHistoryBinding inputHistory;
    @NonNull
    public final android.view.View actionView;
    @NonNull
    public final com.calvelin.xcamera.ui.voice.VoiceInputMethodView inputMethodView;
    @NonNull
    public final com.calvelin.xcamera.ui.voice.VoiceInpuStateView stateView;
    @NonNull
    public final com.calvelin.xcamera.ui.voice.VoiceTransformTextView transformView;
    /**
     * clickable has no getter. actionVisibility is readable through getActionVisibility.
     */
    @Bindable
    protected Boolean clickable;
    @Bindable
    protected Integer actionVisibility;

    protected VoiceInputPanelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout root, com.calvelin.xcamera.binding.EditInputHistoryBinding inputHistory, android.view.View actionView, com.calvelin.xcamera.ui.voice.VoiceInputMethodView inputMethodView, com.calvelin.xcamera.ui.voice.VoiceInpuStateView stateView, com.calvelin.xcamera.ui.voice.VoiceTransformTextView transformView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.inputHistory = inputHistory;
        // Registers inputHistory as a child so that this binding acts as its containing binding.
        setContainedBinding(this.inputHistory);
        this.actionView = actionView;
        this.inputMethodView = inputMethodView;
        this.stateView = stateView;
        this.transformView = transformView;
    }

    public abstract void setClickable(@Nullable Boolean clickable);

    /**
     * The Integer is used directly as a View visibility value by the subclass.
     */
    public abstract void setActionVisibility(@Nullable Integer actionVisibility);

    @Nullable
    public Integer getActionVisibility() {
        return actionVisibility;
    }
}
