/*
 * Abstract binding for a list item that has a title text view and a bindable
 * PuzzleAddSuccessDialog item; a subclass implements the setter.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.puzzle.PuzzleAddSuccessDialog;

public abstract class PuzzleItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Protected so the subclass click handler can read whatever item is current when the click
     * happens.
     */
    @Bindable
    protected PuzzleAddSuccessDialog puzzleItem;

    protected PuzzleItemBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
    }

    public abstract void setPuzzleItem(@Nullable PuzzleAddSuccessDialog puzzleItem);

}
