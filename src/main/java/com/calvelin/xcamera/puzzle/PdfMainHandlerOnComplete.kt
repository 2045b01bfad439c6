/*
 * Exposes the fragment's mainHandler as a property; reads and writes go straight through to the
 * fragment.
 */
package com.calvelin.xcamera.puzzle

internal class PdfMainHandlerOnComplete(private val fragment: NewPuzzleFragment) {
    var mainHandler: NewPuzzleFragment.MainHandler
        get() = fragment.mainHandler
        set(handler) {
            fragment.mainHandler = handler
        }
}
