/*
 * Custom clickable frame that wraps a single text view inflated from text_button. Its label,
 * size-based text appearance and color come from XML attributes. The text and color can be changed
 * afterwards, and child lookups are cached by id through findCachedView.
 */
package com.calvelin.xcamera.uikit.btn

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.uikit.ColorResolver
import com.calvelin.xcamera.uikit.R

class TextButton : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.text_button, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.TextButton)
        val text = a.getText(R.styleable.TextButton_text)
        // Defaults to 2; any size other than 1 gives the normal bold title style.
        val buttonSize = a.getInt(R.styleable.TextButton_size, 2)
        val color = a.getColor(
            R.styleable.TextButton_textColor,
            if(isInEditMode) {
                ContextCompat.getColor(context, R.color.btnprimary_normal)
            } else {
                ColorResolver.getColor(R.color.btnprimary_normal)
            }
        )

        (findCachedView(R.id.btn_text) as AppCompatTextView).text = text
        (findCachedView(R.id.btn_text) as AppCompatTextView).setTextAppearance(context, buttonSize.textAppearanceForSize())
        // Applied after the text appearance so that this color wins over any color the style sets.
        setTextColor(color)
        a.recycle()
        isClickable = true
    }

    var text: CharSequence?
        get() = (findCachedView(R.id.btn_text) as AppCompatTextView).text
        set(text) {
            (findCachedView(R.id.btn_text) as AppCompatTextView).text = text
            (findCachedView(R.id.btn_text) as AppCompatTextView).requestLayout()
        }

    fun setTextColor(color: Int) {
        (findCachedView(R.id.btn_text) as AppCompatTextView).setTextColor(color)
    }

    @StyleRes
    private fun Int.textAppearanceForSize() = when (this) {
        1 -> R.style.title_small_bold
        else -> R.style.title_normal_bold
    }

    private val viewCache = mutableMapOf<Int, View>()

    open fun findCachedView(id: Int): View? {
        // Missing ids are not cached and are searched again on each call.
        return viewCache.getOrElse(id) { findViewById<View>(id)?.also { viewCache[id] = it } }
    }
}
