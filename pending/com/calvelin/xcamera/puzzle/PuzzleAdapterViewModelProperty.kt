package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.puzzle.viewmodel.c

import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to the adapter's viewModel property.
internal class PuzzleAdapterViewModelProperty(adapter: j) : MutablePropertyReference0Impl(
    adapter, j::class.java, "viewModel", "getViewModel()Lcom/calvelin/xcamera/puzzle/viewmodel/WorkReportViewModel;", 0
) {
    /**
     * Reads and writes go through the adapter's accessors; set casts, so a value not of type c
     * throws ClassCastException.
     */
    override fun get(): Any? {
        return (this.receiver as j).g()
    }

    override fun set(value: Any?) {
        (this.receiver as j).a(value as c)
    }
}
