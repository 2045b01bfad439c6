/*
 * Holds a start and end index pair as an immutable value.
 */
package com.calvelin.xcamera.ui.workspace.customcomment.model

data class AtPosition(
    val start: Int,
    val end: Int
)
