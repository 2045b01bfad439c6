/*
 * Base class for a text layout binding that holds a single AppCompatTextView; the subclass
 * constructor sets it once, and it is exposed as a final public field.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractTextBinding extends ViewDataBinding {
    public final AppCompatTextView mTextView;
    protected AbstractTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
         AppCompatTextView mTextView
         ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mTextView = mTextView;
    }
}
