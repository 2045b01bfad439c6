/*
 * Holds final references to the views of one layout: an image view, a button, two text views, a
 * constraint layout and an edit text. Callers use these fields instead of looking views up by id.
 * A subclass finds the views and passes them to the constructor, which assigns each one to a field
 * once.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleEditBinding extends ViewDataBinding {
    public final AppCompatImageView ivBack;
    public final AppCompatButton btnSave;
    public final AppCompatTextView tvName;
    public final AppCompatTextView tvCount;
    public final ConstraintLayout clBody;
    public final EditText etContent;

    /**
     * The arguments arrive already resolved from the inflated layout. The fields are final, so a
     * binding keeps pointing at the same views for its whole life.
     */
    protected SimpleEditBinding(
        Object _bindingComponent
        , View _root
        , int _localFieldCount
        , AppCompatImageView ivBack
        , AppCompatButton btnSave
        , AppCompatTextView tvName
        , AppCompatTextView tvCount
        , ConstraintLayout clBody
        , EditText etContent
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.btnSave = btnSave;
        this.tvName = tvName;
        this.tvCount = tvCount;
        this.clBody = clBody;
        this.etContent = etContent;
    }
}
