/*
 * Grid layout manager base whose subclasses must say, through getItemSpanSize, how many spans the
 * item at a given position takes.
 */
package com.calvelin.android.framework.ui.widget

import android.content.Context
import android.util.SparseArray
import androidx.recyclerview.widget.GridLayoutManager

abstract class ShotGridLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {

    private val spanSizes = SparseArray<Int>()

    abstract fun getItemSpanSize(position: Int): Int

}
