package com.calvelin.xcamera.ui.workspace.album

import androidx.arch.core.util.Function

internal object SpanSizeFunction : Function<Int?, Int> {

    override fun apply(input: Int?): Int {
        return spanSizeOf(input)
    }

    // Titles, the "add" item and most album types take the full row of the 3-column grid
    private fun spanSizeOf(i: Int?): Int {
        return if (i == null || (i != 4 && i != 100 && i != -1 && i != 0 && i != 200 && i != 2)) {
            1
        } else 3
    }
}
