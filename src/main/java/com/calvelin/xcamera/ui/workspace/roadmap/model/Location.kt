/*
 * Groups a list of photos with texts and customer info; every field is non-null.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

data class Location(val photos: List<Photo>, val texts: Texts, val customerInfo: CustomerInfo)
