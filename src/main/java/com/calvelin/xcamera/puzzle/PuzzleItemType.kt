/*
 * Contract for a puzzle item kind: each one supplies a type name, view type id, selectability
 * flag, and factories for its header, puzzle and form view holders.
 */
package com.calvelin.xcamera.puzzle

import android.content.Context
import android.view.ViewGroup
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder

interface PuzzleItemType {

    /**
     * The empty companion object lets extension members be declared as PuzzleItemType.name without
     * needing an instance.
     */
    companion object;

    val typeName: String
    fun createViewHolder(context: Context, parent: ViewGroup, isTemplate: Boolean): BaseHeaderViewHolder
    val viewType: Int

    fun createPuzzleHolder(context: Context, parent: ViewGroup, display: Boolean): WorkReportCustomViewHolder
    fun createContentView(context: Context, parent: ViewGroup, isTemplate: Boolean): WorkReportFormViewHolder
    val isSelectable: Boolean
}
