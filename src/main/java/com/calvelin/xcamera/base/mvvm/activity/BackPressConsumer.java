/*
 * Single-method contract whose consumeBackPress reports a boolean result for a back press.
 */
package com.calvelin.xcamera.base.mvvm.activity;

public interface BackPressConsumer {
    /**
     * 用于消费BackPress.
     */
    boolean consumeBackPress();
}
