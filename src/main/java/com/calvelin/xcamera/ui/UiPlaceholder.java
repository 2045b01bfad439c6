package com.calvelin.xcamera.ui;

/**
 * 占位类。
 */
public class UiPlaceholder {
}
