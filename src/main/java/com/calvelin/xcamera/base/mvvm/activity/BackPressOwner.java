/*
 * Contract for attaching and detaching BackPressConsumer instances, used as a register/unregister
 * pair.
 */
package com.calvelin.xcamera.base.mvvm.activity;

public interface BackPressOwner {
    void registerBackPressConsumer(BackPressConsumer backPressConsumer);
    void unregisterBackPressConsumer(BackPressConsumer backPressConsumer);
}
