package com.calvelin.xcamera.ui.workspace.album

import androidx.arch.core.util.Function

internal object SpanSizeFunction : Function<Int?, Int> {

    override fun apply(input: Int?): Int {
        return spanSizeOf(input)
    }

    // Titles, the "add" item and most album types take the full row of the 3-column grid
    private fun spanSizeOf(type: Int?): Int {
        return if (type == null || (type != 4 && type != 100 && type != -1 && type != 0 && type != 200 && type != 2)) {
            1
        } else 3
    }
}
