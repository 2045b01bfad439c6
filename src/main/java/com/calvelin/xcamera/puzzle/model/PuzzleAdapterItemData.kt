/*
 * Requires every adapter item to expose a readable and writable view type.
 */
package com.calvelin.xcamera.puzzle.model

interface PuzzleAdapterItemData {
    var viewType: Int
}
