/*
 * Declares the events an editor reports: a new province and city pair, and a text style item that
 * was selected, edited or deleted.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit;

import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;

public interface BuildingEditCallback {
    void onPlaceChanged(String province, String city);

    void onStyleSelected(SimpleTextStyleItem item);

    void onStyleEdited(SimpleTextStyleItem item);

    void onStyleDeleted(SimpleTextStyleItem item);
}
