/*
 * Immutable value that groups a list of points with a time, an id, counts, a distance, and
 * separate start and end points.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

data class Track(
    val points: List<Point>,
    val time: Long,
    val trid: Long,
    val counts: Int,
    val distance: Int,
    val startPoint: Point,
    val endPoint: Point
)
