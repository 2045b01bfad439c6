/*
 * Holds the views of a voice input layout plus an included VoiceInputBinding, which is registered
 * as a child binding. No bindable variables are declared, so a subclass only wires the views and
 * the child.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class VoiceInputViewBaseBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView hintText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText inputField;
    @NonNull
    public final android.widget.LinearLayout inputContainer;
    @NonNull
    public final android.widget.TextView countText;
    @NonNull
    public final androidx.cardview.widget.CardView cardView;
    @NonNull
    public final android.widget.LinearLayout actionRow;
    @NonNull
    public final android.view.View divider;
    /**
     * This is the included layout's binding, not a plain view. Its invalidation and lifecycle
     * owner are forwarded by the subclass.
     */
    @NonNull
    public final VoiceInputBinding voiceInputLayout;
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.widget.LinearLayout recordsContainer;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recordList;
    @NonNull
    public final android.widget.TextView emptyText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText searchInput;
    @NonNull
    public final android.widget.RelativeLayout headerLayout;
    @NonNull
    public final android.widget.TextView footerText;

    /**
     * Arguments are assigned by position, and several share a type (TextView, LinearLayout,
     * AppCompatEditText). A reordered call still compiles but stores the wrong views.
     */
    protected VoiceInputViewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatTextView titleText, android.widget.TextView subtitleText, android.widget.TextView hintText, androidx.appcompat.widget.AppCompatEditText inputField, android.widget.LinearLayout inputContainer, android.widget.TextView countText, androidx.cardview.widget.CardView cardView, android.widget.LinearLayout actionRow, android.view.View divider, VoiceInputBinding voiceInputLayout, android.widget.ImageView iconView, android.widget.LinearLayout recordsContainer, androidx.recyclerview.widget.RecyclerView recordList, android.widget.TextView emptyText, androidx.appcompat.widget.AppCompatEditText searchInput, android.widget.RelativeLayout headerLayout, android.widget.TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.inputField = inputField;
        this.inputContainer = inputContainer;
        this.countText = countText;
        this.cardView = cardView;
        this.actionRow = actionRow;
        this.divider = divider;
        this.voiceInputLayout = voiceInputLayout;
        // Makes this binding the container of the included voice input binding.
        setContainedBinding(this.voiceInputLayout);
        this.iconView = iconView;
        this.recordsContainer = recordsContainer;
        this.recordList = recordList;
        this.emptyText = emptyText;
        this.searchInput = searchInput;
        this.headerLayout = headerLayout;
        this.footerText = footerText;
    }
}
