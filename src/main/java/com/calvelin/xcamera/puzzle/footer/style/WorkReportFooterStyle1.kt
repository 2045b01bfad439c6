/*
 * Footer style that inflates its own layout, finds the image view in it, and tints a background
 * drawable loaded from resources with the color passed to setFooterColor before setting it on that
 * view.
 */
package com.calvelin.xcamera.puzzle.footer.style

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.footer.WorkReportFooter
import androidx.core.content.ContextCompat

class WorkReportFooterStyle1(context: Context) : WorkReportFooter(context) {

   var bgDrawable: Drawable = ColorDrawable(UiUtils.getColor(R.color.white))

    private var imageView: AppCompatImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_workreport_footer_style1,this)
        imageView = findViewById(R.id.image)
        // Replaces the white placeholder set at declaration; the !! means a missing drawable
        // resource throws during construction.
        bgDrawable = ContextCompat.getDrawable(context, R.drawable.bg_workreport_footer_style1)!!
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
    }

    override fun setFooterColor(color: Int) {
        // mutate gives this footer its own drawable state, so the tint does not spread to other
        // users of the same resource drawable.
        var bg = bgDrawable.mutate()
        bg.setTint(color)
        imageView.setBackground(bg)
    }

}
