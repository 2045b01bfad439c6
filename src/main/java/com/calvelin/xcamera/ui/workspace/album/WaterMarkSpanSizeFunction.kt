package com.calvelin.xcamera.ui.workspace.album

import androidx.arch.core.util.Function

object WaterMarkSpanSizeFunction : Function<Int?, Int> {

    override fun apply(input: Int?): Int {

        return getSpanSize(input)

    }

    // View type 0 takes one grid column; any other type spans the whole row.
    fun getSpanSize(viewType: Int?): Int {

        // A null view type also gets the full row, which is 2 columns in the fragment's grid.
        return if ((viewType == null || viewType != 0)) {

            2

        } else {

            1

        }

    }

}
