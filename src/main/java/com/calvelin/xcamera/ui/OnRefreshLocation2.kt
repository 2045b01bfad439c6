package com.calvelin.xcamera.ui

import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback

/** A host that hands its location refreshes to the location sheet while the sheet shows. */
interface OnRefreshLocation2 {
    fun setLocationRefreshListener(listener: RestoreCallback?)
}
