/*
 * Turns an adapter view type into a newly built item view holder, picking the layout and holder
 * class from the view type, whether the page is A4, and the current theme's typeName. Photo,
 * add-to-media-group, footer, empty and add rows use fixed layouts or constructors. Header,
 * form-info and custom-info rows let the theme build its own holder. The two text-bearing types,
 * two-text and image, also work out whether their holder should load custom fonts. Any view type
 * not listed falls through to a NothingViewHolder built on the parent.
 */
package com.calvelin.xcamera.puzzle.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.PuzzleItemType
import com.calvelin.xcamera.puzzle.VisibilityItemViewHolder
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.viewholder.pagesections.TitlePaddingViewHolder
import com.calvelin.xcamera.puzzle.viewholder.pagesections.TitleViewHolder

class PuzzleViewHolderFactory {
    fun createViewHolder(
        currentTheme: PuzzleItemType,
        parent: ViewGroup,
        viewType: Int,
        isA4: Boolean = false
    ): ItemViewHolder<PuzzleAdapterItemData> {
        // The branches are checked from top to bottom, and the first view type constant that
        // matches decides the holder.
        return when {
            viewType == PuzzleAdapter.VIEW_TYPE_PHOTO -> {
                val view = ViewUtils.inflate(
                    parent.context, parent, R.layout.item_puzzle_list
                )
                PuzzleAdapter.PhotoViewHolder(view, currentTheme)
            }

            viewType == PuzzleAdapter.VIEW_TYPE_TWO_TEXT -> {
                // 只有 c002，c004，c006 使用自定义字体
                val useCustomFont =
                    ((currentTheme.typeName == "c002") || (currentTheme.typeName == "c004") || (currentTheme.typeName == "c006"))
                // On A4 pages, theme c006 gets its own layout and every other theme shares one,
                // both wrapped in TitlePaddingViewHolder. Off A4, the theme has no effect on the
                // layout. For example, theme c004 with isA4 true gives layout_a4_two_text with
                // useCustomFont true.
                val inflate = if (isA4) {
                    val layout =
                        when (currentTheme.typeName) {
                            "c006" -> {
                                R.layout.layout_a4_c006_two_text
                            }

                            else -> {
                                R.layout.layout_a4_two_text
                            }
                        }
                    // Inflating with attachToRoot false returns the row unattached, so the
                    // RecyclerView can add it to the parent itself later.
                    val view = LayoutInflater.from(parent.context).inflate(
                        layout,
                        parent,
                        false
                    )
                    TitlePaddingViewHolder(
                        view,
                        useCustomFont
                    )
                } else {
                    val view = LayoutInflater.from(parent.context).inflate(
                        R.layout.text_use_widget,
                        parent,
                        false
                    )
                    TwoTextViewHolder2(
                        view,
                        useCustomFont
                    )
                }

                inflate
            }

            viewType == PuzzleAdapter.VIEW_TYPE_IMAGE -> {
                // This is the same three-theme check as in the two-text branch, so any change to
                // the font themes has to be made in both places.
                val useCustomFont =
                    ((currentTheme.typeName == "c002") || (currentTheme.typeName == "c004") || (currentTheme.typeName == "c006"))
                // This mirrors the two-text branch, but with the image layouts and holders. For
                // example, theme c006 with isA4 false gives image_widget in a
                // WorkReportMediaViewHolder with useCustomFont true. With isA4 true it gives
                // layout_a4_c006_image_title in a TitleViewHolder.
                if (isA4) {
                    val layout =
                        when (currentTheme.typeName) {
                            "c006" -> {
                                R.layout.layout_a4_c006_image_title
                            }

                            else -> {
                                R.layout.layout_a4_image_title
                            }
                        }
                    val from =
                        LayoutInflater.from(parent.context).inflate(
                            layout, parent,
                            false
                        )
                    TitleViewHolder(
                        from,
                        useCustomFont
                    )
                } else {
                    val inflate = LayoutInflater.from(parent.context).inflate(
                        R.layout.image_widget,
                        parent,
                        false
                    )
                    WorkReportMediaViewHolder(inflate, useCustomFont)
                }
            }

            viewType == PuzzleAdapter.VIEW_TYPE_ADD_TO_MEDIA_GROUP -> {
                PuzzleAdapter.AddToMediaGroupViewHolder(parent)
            }
            viewType == PuzzleAdapter.VIEW_TYPE_HEADER -> {
                // On A4 pages, the theme's header holder gets an onShowLogoListener that always
                // returns true. On other pages, the holder keeps whatever listener the theme gave
                // it.
                val holder = currentTheme.createViewHolder(parent.context, parent, isA4)
                if (isA4) {
                    holder.onShowLogoListener = {
                        true
                    }
                }
                holder
            }
            viewType == PuzzleAdapter.VIEW_TYPE_FORM_INFO -> {
                // The theme builds this holder, and isA4 is passed through unchanged.
                currentTheme.createContentView(parent.context, parent, isA4)
            }
            viewType == PuzzleAdapter.VIEW_TYPE_CUSTOM_INFO -> {
                // The theme also builds custom-info rows, again with isA4 passed through.
                currentTheme.createPuzzleHolder(parent.context, parent, isA4)
            }

            viewType == PuzzleAdapter.VIEW_TYPE_FOOTER -> {
                val view = ViewUtils.inflate(
                    parent.context, parent, R.layout.item_puzzle_list_footer
                )
                VisibilityItemViewHolder(view)
            }

            viewType == PuzzleAdapter.VIEW_TYPE_EMPTY -> {
                val emptyView = ViewUtils.inflate(
                    parent.context, parent, R.layout.item_puzzle_list_empty
                )
                PuzzleAdapter.EmptyHolder(emptyView)
            }

            // This is the last explicit view type. Any other value gets a NothingViewHolder made
            // from the parent, with no layout inflated here.
            viewType == PuzzleAdapter.VIEW_TYPE_ADD -> PuzzleAdapter.AddHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_puzzle_list_add, parent, false)
                )
            else -> NothingViewHolder(parent)

        }
    }
}
