package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel

import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to the adapter's viewModel property.
internal class PuzzleAdapterViewModelProperty(adapter: PuzzleAdapter) : MutablePropertyReference0Impl(
    adapter, PuzzleAdapter::class.java, "viewModel", "getViewModel()Lcom/calvelin/xcamera/puzzle/viewmodel/WorkReportViewModel;", 0
) {
    /**
     * Reads and writes go through the adapter's accessors; set casts, so a value not of type WorkReportViewModel
     * throws ClassCastException.
     */
    override fun get(): Any? {
        return (this.receiver as PuzzleAdapter).viewModel
    }

    override fun set(value: Any?) {
        (this.receiver as PuzzleAdapter).viewModel = value as WorkReportViewModel
    }
}
