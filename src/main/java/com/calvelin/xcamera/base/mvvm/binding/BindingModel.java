/*
 * Marker type for the optional object that BindingActivity sets as a binding variable.
 */
package com.calvelin.xcamera.base.mvvm.binding;

public interface BindingModel {
}
