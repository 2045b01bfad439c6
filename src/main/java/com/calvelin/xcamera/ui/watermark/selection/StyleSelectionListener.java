/*
 * Callbacks reporting the item picked for time, weather or coordinates, and the chosen location
 * and address types.
 */
package com.calvelin.xcamera.ui.watermark.selection;

import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;

public interface StyleSelectionListener {
    void onTimeSelected(SimpleTextStyleItem item);

    void onLocationSelected(String locationType, String addressType);

    void onWeatherSelected(SimpleTextStyleItem item);

    void onLatLngSelected(SimpleTextStyleItem item);
}
