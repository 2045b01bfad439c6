/*
 * Pairs an hour value with a photo count; PhotoStatistics keeps a list of these.
 */
package com.calvelin.xcamera.data.model.bean.photodata

data class PhotoCountPerPeriodData(
    var hour: Int,
    var photoCount: Int
)
