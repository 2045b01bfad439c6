/*
 * Holds an image's file size and pixel dimensions, each defaulting to zero.
 */
package com.calvelin.xcamera.data.model.bean.album

data class ImageInfo(
    var fileSize: Int = 0,
    var width: Int = 0,
    var height: Int = 0
)
