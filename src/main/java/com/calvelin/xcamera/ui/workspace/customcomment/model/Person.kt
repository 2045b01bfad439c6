package com.calvelin.xcamera.ui.workspace.customcomment.model

/**
 * A member named in a comment, drawn by NameSpan.
 */
data class Person(val name: String)
