/*
 * Immutable style record holding a numeric id, a display name and a log value string.
 */
package com.calvelin.xcamera.puzzle.model

class Style(val styleId: Int, val name: String, val logValue: String)
