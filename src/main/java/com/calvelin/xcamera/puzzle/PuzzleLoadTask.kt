package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.util.BrandColorExtractor
import org.jetbrains.anko.runOnUiThread

class PuzzleLoadTask(private val fragment: PuzzleEditListFragment, private val text: String) : Runnable {
    /**
     * Colors are extracted on the calling thread. Only the refresh goes to the UI thread, and it
     * is skipped once the context or, by the time it runs, the editor's view is gone.
     */
    override fun run() { fragment.selectedColors = BrandColorExtractor.getBrandColors(text); fragment.context?.runOnUiThread { if (fragment.view != null) fragment.refreshEditList() } }
}
