/*
 * One watermark item as a LinearLayout whose inner views a subclass creates in initViews. setStyle
 * runs initViews once per instance and stores the style. setLayout applies padding, size, margins
 * and gravity. setAttr rebinds the content LiveData and applies visibility, underline, text
 * styling and background. setAttr reads itemStyle, so setStyle must come first. The owning
 * WatermarkBaseView calls detachObservers before dropping the view, and it writes imageViewAlpha
 * after each update.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.ui.camera.UnderlineTextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.watermark.builder.ItemStyle
import com.calvelin.xcamera.watermark.builder.attr.ItemAttr
import com.calvelin.xcamera.watermark.builder.layout.ItemLayout
import com.calvelin.xcamera.watermark.builder.layout.LayoutMargin

abstract class WatermarkItemBaseView(context: Context) : LinearLayout(context) {
   private val tag = "WatermarkItemBaseView"

   /**
    * Unlike the parent view, there is no override here: the context itself must be a
    * LifecycleOwner, or the cast throws ClassCastException.
    */
   protected val lifecycleOwner: LifecycleOwner get() = context as LifecycleOwner

   protected lateinit var itemStyle: ItemStyle
   /**
    * A placeholder until setAttr swaps in the attr's own content LiveData.
    */
   private var contentSource = MutableLiveData("")
   private var itemLayout: ItemLayout? = null

   protected open lateinit var contentView: UnderlineTextView

   /**
    * This guard ensures that when the view is reused and restyled, initViews runs only once per
    * instance.
    */
   private var styleApplied = false

   open fun setStyle(style: ItemStyle) {
      if (!styleApplied) {
         styleApplied = true
         initViews()
      }

      // The style is assigned after initViews, so on the first call initViews cannot read
      // itemStyle without hitting the lateinit exception.
      this.itemStyle = style
   }

   /**
    * 设置item的宽高，对齐方式，padding等布局参数
    */
   open fun setLayout(layout: ItemLayout) {
      this.itemLayout = layout
      setPadding(layout.paddingLeft, layout.paddingTop, layout.paddingRight, layout.paddingBottom)
      // This reuses the current params so that other fields survive; the margins and size apply
      // only when the params are MarginLayoutParams.
      val oldParams = layoutParams ?: generateDefaultLayoutParams()

      (oldParams as? MarginLayoutParams)?.let {
         it.width = layout.width
         it.height = layout.height

         it.leftMargin = layout.marginLeft
         it.topMargin = layout.marginTop
         it.rightMargin = layout.marginRight
         it.bottomMargin = layout.marginBottom
      }

      gravity = layout.gravity
      // Reassigning the params makes the view request a layout with the new values.
      layoutParams = oldParams
   }

   /**
    * 设置item的属性，如文字内容，内容的文字样式， 文字内容背景样式等
    */
   open fun setAttr(itemAttr: ItemAttr) {
      // This stops the old source from updating this view. It then clears the new source's
      // observers for this owner before subscribing, and observe delivers the current value once
      // the owner is started.
      contentSource.removeObservers(lifecycleOwner)
      contentSource = itemAttr.content
      contentSource.removeObservers(lifecycleOwner)
      contentSource.observe(lifecycleOwner, contentObserver)

      visibility = itemAttr.visibility

      // 为 1 时内容显示下划线
      if (itemAttr.underlineMode == 1) {
         // In underline mode, 3dp extra line spacing and 2dp bottom padding leave room for a 1dp
         // black underline.
         contentView.setLineSpacing(UiUtils.dpToPxFloat(3f), 1F)
         contentView.setPadding(0, 0, 0, UiUtils.dpToPx(2f))
         contentView.setUnderLineWidth(UiUtils.dpToPx(1f))
         contentView.setUnderLineColor(Color.BLACK)
      } else {
         contentView.setLineSpacing(0f, 1F)
         contentView.setPadding(0, 0, 0, 0)
         contentView.setUnderLineWidth(0)
      }
      setBaseContent(itemAttr)

      // This requires setStyle to have run, because itemStyle is lateinit.
      applyBackground(itemAttr, itemStyle.layout)
   }

   open fun applyBackground(itemAttr: ItemAttr, itemLayout: ItemLayout) {
      val drawable = GradientDrawable().apply {
         // A left-to-right two-colour gradient; equal colours give a solid fill.
         colors = intArrayOf(itemAttr.backgroundStartColor, itemAttr.backgroundEndColor)
         orientation = GradientDrawable.Orientation.LEFT_RIGHT
      }

      background = drawable

   }

   private val contentObserver = Observer<String> { content -> setContent(content) }

   abstract fun initViews()

   open fun detachObservers() {
      contentSource.removeObservers(lifecycleOwner)
   }

   protected fun setBaseContent(itemBaseAttr: ItemAttr) {
      // 0 means no appearance resource. It is applied first, so the size, colour and typeface
      // below override it.
      if (itemBaseAttr.textAppearance != 0) {
         contentView.setTextAppearance(context, itemBaseAttr.textAppearance)
      }

      itemBaseAttr.content.value?.let { setContent(it) }

      // Any maxLines of 0 or less means no line limit.
      contentView.maxLines = if (itemBaseAttr.maxLines > 0) itemBaseAttr.maxLines else Int.MAX_VALUE

      setContentTextSize(itemBaseAttr.textSize)

      setContentColor(itemBaseAttr.textColor)

      itemBaseAttr.typeface?.let { setContentTypeFace(it) }
   }

   fun setContent(content: String) {
      applyText(contentView, content)
   }

   open fun setContentColor(color: String) {
      applyTextColor(contentView, color)
      try {
         // On an unparsable colour, parseColor throws and the underline keeps its previous colour;
         // applyTextColor has already logged that failure.
         contentView.setUnderLineColor(Color.parseColor(color))
      } catch (ignored: Exception) {
      }
   }

   fun setContentTextSize(size: Float) {
      applyTextSize(contentView, size)
   }

   fun setContentTypeFace(typeFace: Typeface) {
      applyTypeface(contentView, typeFace)
   }

   protected fun applyText(textView: TextView, text: String) {
      textView.text = text
   }

   protected fun applyTextSpan(textView: TextView, text: SpannableStringBuilder) {
      textView.text = text
   }

   protected fun applyTextColor(textView: TextView, color: String) {
      try {
         textView.setTextColor(Color.parseColor(color))
      } catch (e: Exception) {
         Xlog.d(tag, "setTextColor", e)
      }
   }

   protected fun applyTextSize(textView: TextView, size: Float) {
      // The size is taken as raw pixels, not sp.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
   }

   protected fun applyTypeface(textView: TextView, typeFace: Typeface) {
      textView.typeface = typeFace
   }

   protected fun getCellAttr(index: Int): LayoutMargin? {
      // Returns null when no layout was set, when there are no cell layouts, or when the index is
      // out of range.
      return itemLayout?.cellLayouts?.getOrNull(index)
   }

   protected fun applyCellLayout(view: View, cellLayout: LayoutMargin) {
      (view.layoutParams as? MarginLayoutParams)?.let {
         it.leftMargin = cellLayout.marginLeft
         it.topMargin = cellLayout.marginTop
         it.rightMargin = cellLayout.marginRight
         it.bottomMargin = cellLayout.marginBottom
      }
      view.setPadding(cellLayout.paddingLeft, cellLayout.paddingTop, cellLayout.paddingRight, cellLayout.paddingBottom)
   }

   var imageViewScale = 1f
      set(value) {
         // The hook fires only on a real change; for example, setting 1f again while the scale is
         // already 1f calls nothing.
         val oldValue = field
         field = value

         if (oldValue != value) {
            onImageScaleChanged()
         }
      }

   protected open fun onImageScaleChanged() = Unit

   var imageViewAlpha = 1f
}
