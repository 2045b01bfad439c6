/*
 * Shows a watermark item as a title view and a content view, both UnderlineTextView. setStyle
 * hands a TextItemAttr to setAttr and then applies the layout. setAttr subscribes to the
 * attribute's title LiveData and builds the title text as the justified title plus the splitter.
 * For custom items the content is appended to the title and the content view is hidden. When the
 * title LiveData emits, applyTitleText rebuilds the same text, and detachObservers ends that
 * subscription.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.calvelin.xcamera.ui.camera.UnderlineTextView
import com.calvelin.xcamera.watermark.builder.ItemStyle
import com.calvelin.xcamera.watermark.builder.attr.ItemAttr
import com.calvelin.xcamera.watermark.builder.attr.TextItemAttr
import xhey.com.common.utils.text.justifyString

open class WatermarkItemTitleContentView(context: Context) : WatermarkItemBaseView(context) {
    private val tag = "WatermarkItemCommonView"
    val titleView = UnderlineTextView(context)
    override var contentView = UnderlineTextView(context)
    private var titleLiveData = MutableLiveData("")
    /**
     * One observer instance is reused each time the title LiveData is swapped, so it can be
     * removed and re-added without leaking extra observers.
     */
    private val titleObserver = Observer<String> { title -> applyTitleText(title) }
    /**
     * justify and applyTitleText read this lateinit property, so they throw if they run before
     * setAttr has assigned it.
     */
    lateinit var itemStyleAttr: TextItemAttr

    override fun initViews() {
        addView(titleView)
        addView(contentView)
    }

    override fun setStyle(style: ItemStyle) {
        super.setStyle(style)
        val attr = style.attr
        if (attr is TextItemAttr) {
            setAttr(attr)
        }
        setLayout(style.layout)
    }

    override fun setAttr(styleAttr: ItemAttr) {
        itemStyleAttr = styleAttr as TextItemAttr
        // Non-custom items use the base attribute handling, while custom items only get visibility
        // and background from it.
        if (!itemStyleAttr.isCustom) {
            super.setAttr(styleAttr)
        } else {
            visibility = styleAttr.visibility
            val layout = itemStyle.layout
            applyBackground(styleAttr, layout)
        }
        // Detaches from the previous title source before replacing it, so an old LiveData can no
        // longer overwrite the title.
        titleLiveData.removeObservers(lifecycleOwner)
        titleLiveData = styleAttr.title
        // Clears this owner's observers on the new LiveData too, so observing it again never
        // registers the title callback twice.
        titleLiveData.removeObservers(lifecycleOwner)
        titleLiveData.observe(lifecycleOwner, titleObserver)

        if (itemStyleAttr.titleTextAppearance != 0) {
            titleView.setTextAppearance(context, itemStyleAttr.titleTextAppearance)
        }
        // For example, with title "Time" and splitter ":", a normal item shows "Time:" and its
        // content separately, while a custom item with content "12:00" shows "Time:12:00".
        justify(styleAttr.title.value).apply {
            // The content view's visibility is only changed when the title is non-empty; with an
            // empty title, a custom item shows only its content.
            if (isNotEmpty()) {
                // 自定义项隐藏内容视图, 内容拼接在标题后面
                contentView.visibility = if (itemStyleAttr.isCustom) View.GONE else View.VISIBLE
                val valueString = if (itemStyleAttr.isCustom) {
                    append(styleAttr.splitter)
                    styleAttr.content.value
                } else styleAttr.splitter
                append(valueString)
                setTitle(this)
            } else {
                val sb = SpannableStringBuilder()
                if (itemStyleAttr.isCustom) {
                    sb.append(styleAttr.content.value)
                }
                setTitle(sb)
            }
        }

        setTitleTextSize(styleAttr.titleTextSize)
        setTitleColor(styleAttr.titleColor)
        styleAttr.titleTypeface?.let {
            setTitleTypeFace(it)
        }
    }

    override fun detachObservers() {
        super.detachObservers()
        titleLiveData.removeObservers(lifecycleOwner)
    }

    fun setTitle(title: SpannableStringBuilder) {
        applyTextSpan(titleView, title)
    }

    open fun setTitleColor(color: String) {
        applyTextColor(titleView, color)
    }

    fun setTitleTextSize(textSize: Float) {
        applyTextSize(titleView, textSize)
    }

    fun setTitleTypeFace(typeFace: Typeface) {
        applyTypeface(titleView, typeFace)
    }

    protected fun justify(text: String?): SpannableStringBuilder {
        return justifyString(text, itemStyleAttr.justifySize)
    }

    /**
     * Unlike setAttr, this appends the splitter even when the justified title is empty.
     */
    private fun applyTitleText(title: String?) {
        justify(title).apply {
            append(itemStyleAttr.splitter)
            if (itemStyleAttr.isCustom) {
                append(itemStyleAttr.content.value)
            }
            setTitle(this)
        }
    }
}
