package com.calvelin.xcamera.ui.watermark.building;

/**
 * The building watermark editor's host: it writes a building (or city) and floor (or place)
 * into the editor's selected row.
 */
public interface BuildingEditListener {
    void setContent(String buildingName, String floor);
}
