/*
 * Holds editable track settings; every field has a default, so TrackSetting() is disabled, has an
 * empty group and spans 08:00 to 20:00.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

/**
 * Not a data class, so two instances compare by reference; trackDescription is read-only.
 */
class TrackSetting(
    var enable: Boolean = false,
    var groupID: String = "",
    var startTime: String = "08:00",
    var endTime: String = "20:00",
    val trackDescription: String = ""
)
