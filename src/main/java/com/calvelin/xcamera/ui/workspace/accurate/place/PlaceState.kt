/*
 * Holds two mutable lists for one screen's state: place items and location types, each starting
 * empty.
 */
package com.calvelin.xcamera.ui.workspace.accurate.place

import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.data.model.bean.location.LocationType

class PlaceState {
    var places = arrayListOf<PlaceItem>()
    var locationTypes = arrayListOf<LocationType>()
}
