/*
 * Builds the footer of an A4 page. The constructor inflates the given layout into the parent
 * without attaching it, and applies a loaded typeface to four footer texts. bindPage later fills
 * in the QR code image and the page counter.
 */
package com.calvelin.xcamera.puzzle.viewholder.pagesections

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.VisibilityItemViewHolder
import com.calvelin.xcamera.util.FontManager2

class A4FooterViewHolder(parent: ViewGroup, layoutId: Int) : VisibilityItemViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    init {
        FontManager2.loadFont("HYXinRenWenSong55W") { typeface ->
            ViewUtils.setTypefaces(
                typeface, itemView.findViewById<ScalableTextView>(R.id.tv_text_1), itemView.findViewById(R.id.tv_text_2),
                itemView.findViewById<ScalableTextView>(R.id.tv_a4_page), itemView.findViewById(R.id.tv_text_3)
            )
        }
    }

    fun bindPage(bitmap: Bitmap?, page: Int, total: Int) {
        // A null bitmap leaves the image the view already shows.
        bitmap?.let {
            itemView.findViewById<ImageView>(R.id.iv_pdf_qrcode).setImageBitmap(it)
        }
        Logger.d("A4FooterViewHolder", "page : $page/$total,thread:${Thread.currentThread().name}")
        itemView.findViewById<ScalableTextView>(R.id.tv_a4_page).apply {
            // For page 2 of 5 the text becomes 第2页/共5页.
            text = "第${page}页/共${total}页"
        }
    }
}
