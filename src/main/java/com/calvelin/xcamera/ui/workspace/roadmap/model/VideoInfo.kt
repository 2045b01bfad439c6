/*
 * Immutable value with a video's duration, file size, height and width, each stored as an Int.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

data class VideoInfo(
    val duration: Int,
    val fileSize: Int,
    val height: Int,
    val width: Int
)
