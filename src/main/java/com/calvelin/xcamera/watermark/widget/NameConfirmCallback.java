/*
 * Receives the name chosen when a name dialog is confirmed.
 */
package com.calvelin.xcamera.watermark.widget;

public interface NameConfirmCallback {
    void onNameConfirmed(String pattern);
}
