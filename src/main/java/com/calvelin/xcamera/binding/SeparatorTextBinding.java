/*
 * Abstract binding base for a separator row. It holds the bindable label text and four views
 * handed in by a concrete subclass, which must implement setText.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SeparatorTextBinding extends ViewDataBinding {
    @Bindable
    protected String text;

    @NonNull
    public final View lineView;

    @NonNull
    public final TextView tvLeftLabel;

    @NonNull
    public final TextView tvMove;

    @NonNull
    public final View viewA;

    /**
     * The four views arrive in the order in which the subclass unpacks them from its mapped view
     * array.
     */
    protected SeparatorTextBinding(Object _bindingComponent,
                                   View _root,
                                   int _localFieldCount,
                                   View lineView,
                                   TextView tvLeftLabel,
                                   TextView tvMove,
                                   View viewA) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lineView = lineView;
        this.tvLeftLabel = tvLeftLabel;
        this.tvMove = tvMove;
        this.viewA = viewA;
    }


    /**
     * getText returns whatever the implementation stored in the text field.
     */
    public abstract void setText(@Nullable String text);

    @Nullable
    public String getText() {
        return text;
    }
}
