/*
 * Pairs a count with a list of tracks; both default, so TrackList() has zero counts and no items.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

data class TrackList(
    val counts: Int = 0,
    val items: List<Track> = emptyList()
)
