/*
 * Reads and writes the fragment's loadingWidthProgress. Passing null to set throws
 * NullPointerException because of the !! operator.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.base.dialogs.LoadingDialogWithProgress

private class PdfLoadingDialogProperty(private val fragment: NewPuzzleFragment) {
    fun get(): LoadingDialogWithProgress? {
        return fragment.loadingWidthProgress
    }

    fun set(value: LoadingDialogWithProgress?) {
        fragment.loadingWidthProgress = value!!
    }
}
