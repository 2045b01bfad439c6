/*
 * Single setter through which a drawable receives its size multiplier.
 */
package com.calvelin.xcamera.puzzle.drawing

interface Scalable {
    fun setScale(scale: Float)
}
