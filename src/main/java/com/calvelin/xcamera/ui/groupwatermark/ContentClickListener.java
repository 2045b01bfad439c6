/*
 * Callback the watermark adapter calls with the bean of a tapped row.
 */
package com.calvelin.xcamera.ui.groupwatermark;

public interface ContentClickListener<T> {
    void onContentClick(T t);
}
