/*
 * Immutable info row whose fields default to empty or false.
 */
package com.calvelin.xcamera.puzzle.edit

class InfoItem(
        val id: Long = 0, val key: String = "", val title: String = "",
        val content: String = "",
        val userCustom: Boolean = false,
        val switchStatus: Boolean = false
)
