package com.calvelin.xcamera.ui.watermark.customedit;

/**
 * A custom-watermark editor host, handed the place picked in the location sheet.
 */
public interface CustomEditCallback {
    void onLocationSelected(String address, String addressId);
}
