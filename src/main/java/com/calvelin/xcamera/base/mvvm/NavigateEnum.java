/*
 * Declares five fixed constants, SUCCESS through SPLASH_FINISH, with no fields or behavior.
 */
package com.calvelin.xcamera.base.mvvm;

public enum NavigateEnum {

    SUCCESS,

    ERROR,

    LOGIN,

    EMPTY,

    SPLASH_FINISH
}
