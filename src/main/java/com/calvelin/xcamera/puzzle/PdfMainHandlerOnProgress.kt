/*
 * A getter and setter that read and replace the fragment's mainHandler directly, keeping no
 * handler of their own.
 */
package com.calvelin.xcamera.puzzle

internal class PdfMainHandlerOnProgress(private val fragment: NewPuzzleFragment) {
    fun setMainHandler(handler: NewPuzzleFragment.MainHandler) {
        fragment.mainHandler = handler
    }

    fun getMainHandler(): NewPuzzleFragment.MainHandler {
        return fragment.mainHandler
    }
}
