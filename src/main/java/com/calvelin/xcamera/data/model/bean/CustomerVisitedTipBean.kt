/*
 * Mutable tip state holding a show flag and a location name.
 */
package com.calvelin.xcamera.data.model.bean

data class CustomerVisitedTipBean(var show: Boolean = false, var locationName: String)
