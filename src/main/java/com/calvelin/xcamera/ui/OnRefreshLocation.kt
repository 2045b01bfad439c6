package com.calvelin.xcamera.ui

import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback

/**
 * A host that refreshes the location on request: the location sheet asks it when the user
 * refreshes (and is handed back what the refresh finds), and clears the request when a place is
 * locked.
 */
interface OnRefreshLocation {
    fun refreshLocation(callback: RestoreCallback?)

    fun cleanRefreshLocation()
}
