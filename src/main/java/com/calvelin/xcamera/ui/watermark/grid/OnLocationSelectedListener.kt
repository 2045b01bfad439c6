/*
 * Callback contract reporting a chosen location by name and id, both strings.
 */
package com.calvelin.xcamera.ui.watermark.grid

interface OnLocationSelectedListener {
    fun onLocationSelected(name: String, id: String)
}
