package com.calvelin.xcamera.base.mvvm;

/**
 * UI events a view model posts to its screen.
 */
public enum ResultData {
    SUCCESS,
    SPLASH_FINISH
}
