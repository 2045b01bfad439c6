package com.calvelin.xcamera.puzzle

class PdfMainHandlerOnFailure(private val fragment: NewPuzzleFragment) {
    /**
     * Replaces the fragment's main handler; getMainHandler reads the current one.
     */
    fun setMainHandler(handler: NewPuzzleFragment.MainHandler) {
        NewPuzzleFragment.mainHandler = fragment, handler
    }

    fun getMainHandler(): NewPuzzleFragment.MainHandler {
        return fragment.mainHandler
    }
}
