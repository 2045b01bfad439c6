package com.calvelin.xcamera.ui.location;

/**
 * A row of the old place sheet was tapped; value is the place name it shows.
 */
public interface LocationSelectListener {
    void onLocationSelected(String value);
}
