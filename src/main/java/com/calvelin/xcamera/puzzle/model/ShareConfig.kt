/*
 * Groups the title, description and icon strings used for sharing.
 */
package com.calvelin.xcamera.puzzle.model

data class ShareConfig(val title: String, val desc: String, val icon: String)
