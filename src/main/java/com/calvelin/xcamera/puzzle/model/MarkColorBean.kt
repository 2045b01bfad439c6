/*
 * Holds start, end and color Ints; isBold defaults to true when omitted.
 */
package com.calvelin.xcamera.puzzle.model

class MarkColorBean(val start: Int, val end: Int, val color: Int, val isBold: Boolean = true)
