/*
 * Callback contract passing a string tag together with the selected TabItem.
 */
package com.calvelin.xcamera.ui.editTextTab;

public interface TabSelectListener {
    void onSelect(String tag, TabItem item);
}
