/*
 * Holds the photo count recorded for a single hour of the day.
 */
package com.calvelin.xcamera.ui.workspace.checkin.model

data class DataByHour(
        val hour: Int,
        val photoNumber: Int
)
