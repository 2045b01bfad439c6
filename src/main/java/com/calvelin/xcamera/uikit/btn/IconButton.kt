/*
 * Custom clickable frame that shows an icon and a text label in one of four arrangements, chosen
 * by the position attribute when the view is built from XML. The two-argument constructor reads
 * the attributes, inflates the matching layout into itself, fills in the text, color and icon, and
 * then sets the gap between icon and text. The text and icon properties can change these later.
 * All child lookups go through findCachedView, so each view id is searched once and then served
 * from the map.
 */
package com.calvelin.xcamera.uikit.btn

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.xcamera.uikit.ColorResolver
import com.calvelin.xcamera.uikit.R

class IconButton : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.IconButton)
        // The same position value picks both the layout and, later, which margin carries the
        // spacing, so the two mappings must stay in step.
        val position = a.getInt(R.styleable.IconButton_position, 0)
        val text = a.getText(R.styleable.IconButton_text)
        val icon = a.getDrawable(R.styleable.IconButton_icon)
        // Falls back to the dp_4 dimension from ColorResolver when the attribute is absent.
        val spaceInIconAndText = a.getDimensionPixelSize(R.styleable.IconButton_spaceInIconAndText, (ColorResolver.getDimen(R.dimen.dp_4)))
        val textColor = a.getColorStateList(R.styleable.IconButton_textColor)
        LayoutInflater.from(context).inflate(layoutForPosition(position), this)
        (findCachedView(R.id.iconText) as AppCompatTextView).text = text
        // Without a textColor attribute the text keeps whatever color the inflated layout gives
        // it.
        if (textColor != null) {
            (findCachedView(R.id.iconText) as AppCompatTextView).setTextColor(textColor)
        }
        (findCachedView(R.id.icon) as AppCompatImageView).setImageDrawable(icon)
        // Must run after inflation, since it edits the params of the inflated text or icon view in
        // place before the first layout pass.
        applyIconSpacing(position, spaceInIconAndText)
        // Recycled only after the last attribute read; the typed array must not be used
        // afterwards.
        a.recycle()
        isClickable = true

    }

    var text: CharSequence?
        get() = (findCachedView(R.id.iconText) as AppCompatTextView).text
        set(value) {
            (findCachedView(R.id.iconText) as AppCompatTextView).text = value
            (findCachedView(R.id.iconText) as AppCompatTextView).requestLayout()
        }

    fun setTextColor(color: Int) {
        (findCachedView(R.id.iconText) as AppCompatTextView).setTextColor(color)
    }

    var icon: Drawable?
        get() = (findCachedView(R.id.icon) as AppCompatImageView).drawable
        set(value) {
            (findCachedView(R.id.icon) as AppCompatImageView).setImageDrawable(value)
        }

    @LayoutRes
    private fun layoutForPosition(position: Int) = when (position) {
        1 -> R.layout.icon_button_top
        2 -> R.layout.icon_button_right
        3 -> R.layout.icon_button_bottom
        else -> R.layout.icon_button_left
    }


    /**
     * Top puts topMargin on the text, and bottom uses the icon's topMargin. Right uses the icon's marginStart. Left puts
     * marginStart on the text instead. Params that are not ConstraintLayout params are left
     * unchanged.
     */
    private fun applyIconSpacing(position: Int, spaceInIconAndText: Int) {
        when (position) {
            1 -> (findCachedView(R.id.iconText) as AppCompatTextView).layoutParams?.let {
                (it as? ConstraintLayout.LayoutParams)?.topMargin = spaceInIconAndText
            }
            2 -> (findCachedView(R.id.icon) as AppCompatImageView).layoutParams?.let {
                (it as? ConstraintLayout.LayoutParams)?.marginStart = spaceInIconAndText
            }
            3 -> (findCachedView(R.id.icon) as AppCompatImageView).layoutParams?.let {
                (it as? ConstraintLayout.LayoutParams)?.topMargin = spaceInIconAndText
            }
            else -> (findCachedView(R.id.iconText) as AppCompatTextView).layoutParams?.let {
                (it as? ConstraintLayout.LayoutParams)?.marginStart = spaceInIconAndText
            }
        }
    }

    /**
     * Filled on first lookup and never cleared. It is already initialized when the constructor
     * body runs, because property initializers run right after the super call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    open fun findCachedView(id: Int): View? {
        // getOrElse does not store a missing view, so an id with no view is searched again on
        // every call and returns null.
        return viewCache.getOrElse(id) { findViewById<View>(id)?.also { viewCache[id] = it } }
    }
}
