/*
 * Holds the share title bar's title text view and dingdingTv row, plus bindable presenter and
 * viewModel fields for a subclass to assign. The constructor stores the two views after passing
 * the component, root and local field count to ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.share.ShareHandler;
import com.calvelin.xcamera.ui.share.ShareViewModel;

public abstract class ShareTitleBinding extends ViewDataBinding {

    public final AppCompatTextView tvTitle;

    @Bindable
    protected ShareHandler presenter;

    @Bindable
    protected ShareViewModel viewModel;

    public final LinearLayout dingdingTv;

    protected ShareTitleBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView tvTitle, LinearLayout dingdingTv) {
        super(bindingComponent, root, localFieldCount);
        this.tvTitle = tvTitle;
        this.dingdingTv = dingdingTv;
    }
}
