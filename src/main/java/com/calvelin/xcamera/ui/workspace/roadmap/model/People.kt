/*
 * Per-user summary with distance, duration and customer totals, permission and group flags,
 * locations, and a mutable, nullable track list.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

data class People(val totalDistance: Int,
                  val totalDuration: Long,
                  val totalCustomer: Int,
                  val delPerm: Boolean,
                  val headimgurl: String,
                  val inGroup: Boolean,
                  val locations: List<Location>,
                  var tracks: TrackList?,
                  val trackURL: String,
                  val nickname: String,
                  val userID: String)
