/*
 * Immutable holder for a site's address, cover file, creator, string coordinates, customer and
 * contract details.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

data class Info(
    val address: String,
    val coverFile: String,
    val createdBy: String,
    val lat: String,
    val lng: String,
    val customerID: String,
    val customerName: String,
    val type: Int,
    val contractName: String,
    val contractTel: String
)
