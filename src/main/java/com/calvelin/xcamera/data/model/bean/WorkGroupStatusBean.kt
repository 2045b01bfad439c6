/*
 * Pairs a mutable IconStatus value with a mutable synGroup Boolean flag.
 */
package com.calvelin.xcamera.data.model.bean

data class WorkGroupStatusBean(
    var iconStatus: IconStatus,
    var synGroup: Boolean

)
