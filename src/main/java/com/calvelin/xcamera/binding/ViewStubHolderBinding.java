/*
 * Abstract binding base that only exposes a ViewStubProxy, supplied by the subclass at
 * construction and stored in a public final field. It declares no bindable models.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class ViewStubHolderBinding extends ViewDataBinding {
    public final ViewStubProxy viewStub;

    protected ViewStubHolderBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewStubProxy viewStub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewStub = viewStub;
    }
}
