/*
 * Holds the four views and two bindable variables of a work-group sheet: a title text and three
 * group containers, all final and set once by the positional constructor. workGroupHandler and
 * workGroupViewModel are protected @Bindable fields, left for a subclass to set and bind.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupActions;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupViewModel;

public abstract class WorkGroupSheetBaseBinding extends ViewDataBinding {

    public final AppCompatTextView textGroupTitle;

    public final LinearLayout layoutGroupA;

    public final LinearLayout layoutGroupB;

    public final LinearLayout layoutGroupC;
    @Bindable
    protected WorkGroupActions workGroupHandler;
    @Bindable
    protected WorkGroupViewModel workGroupViewModel;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of fields the subclass will observe.
     * The four views must be passed in this order.
     */
    protected WorkGroupSheetBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        AppCompatTextView textGroupTitle,
                                        LinearLayout layoutGroupA,
                                        LinearLayout layoutGroupB,
                                        LinearLayout layoutGroupC) {
        super(_bindingComponent, _root, _localFieldCount);

        this.textGroupTitle = textGroupTitle;
        this.layoutGroupA = layoutGroupA;
        this.layoutGroupB = layoutGroupB;
        this.layoutGroupC = layoutGroupC;
    }
}
