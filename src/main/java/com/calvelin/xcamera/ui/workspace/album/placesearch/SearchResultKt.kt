/*
 * Row type codes separating area matches from point locations.
 */
@file:JvmName("SearchResultKt")

package com.calvelin.xcamera.ui.workspace.album.placesearch

const val TYPE_POI = 0
const val TYPE_AREA = 1
