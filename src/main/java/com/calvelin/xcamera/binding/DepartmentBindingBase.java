/*
 * Holds the views and bindable values of the department layout binding. The three id-found views
 * are fixed at construction. departmentName and departmentCount are written by the subclass
 * setters and read back in its executeBindings.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DepartmentBindingBase extends ViewDataBinding {

    public final TextView hintText;
    public final TextView moveText;
    @androidx.databinding.Bindable
    protected String departmentName;
    public final android.view.View viewA;
    @androidx.databinding.Bindable
    protected Integer departmentCount;

    public abstract void setDepartmentCount(java.lang.Integer departmentCount);

    public abstract void setDepartmentName(java.lang.String departmentName);

    /**
     * localFieldCount is the number of observable fields the binding tracks, and the subclass
     * passes 0.
     */
    protected DepartmentBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.TextView hintText
            , android.widget.TextView moveText
            , android.view.View viewA
    ) {
        super(bindingComponent, root, localFieldCount);
        this.hintText = hintText;
        this.moveText = moveText;
        this.viewA = viewA;
    }
}
