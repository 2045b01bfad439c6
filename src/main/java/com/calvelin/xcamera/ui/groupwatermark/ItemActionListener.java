package com.calvelin.xcamera.ui.groupwatermark;

/**
 * Separates a tap on the whole item from a tap on its switch.
 */
public interface ItemActionListener<T> {
    void onItemClick(T t);
    void onSwitchClick(T t);
}
