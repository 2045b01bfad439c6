package com.calvelin.xcamera.network.service

/**
 * Coordinate system names: WGS-84 and the GCJ-02 offset datum used in China.
 */
const val COORD_EARTH = "wgs84"
const val COORD_MARS = "gcj02"
