/*
 * Wraps a list of location categories, empty by default.
 */
package com.calvelin.xcamera.data.model.bean.location

class LocationTypeResponse(val typeList: ArrayList<LocationType> = ArrayList())
