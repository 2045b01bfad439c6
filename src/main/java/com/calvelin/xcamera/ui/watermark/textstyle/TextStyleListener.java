/*
 * Callbacks for a text style item, with separate methods for selecting it and for changing it.
 */
package com.calvelin.xcamera.ui.watermark.textstyle;

import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;

public interface TextStyleListener {
    void onTextStyleSelected(SimpleTextStyleItem item);

    void onTextStyleChanged(SimpleTextStyleItem item);
}
