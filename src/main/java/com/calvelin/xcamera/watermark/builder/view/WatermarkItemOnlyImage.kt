/*
 * Shows a single watermark image and provides the image loading that subclasses reuse. setStyle
 * calls setAttrAndLayout, which applies attributes, loads the image, and then applies the layout.
 * loadImage either hides the image container, when the URL is empty or hiddenImageForce is set, or
 * loads the URL through IImageService and fits the drawable into getImageMaxSize minus its
 * margins. Subclasses adapt this through getImageContainer, getImageMaxSize and onImageHidden, and
 * hasLogo records which path ran. logoLoadCompleteCallback receives null when the image is hidden,
 * when loading fails, and when loading succeeds.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.util.Consumer
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.ui.camera.UnderlineTextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.watermark.builder.ItemStyle
import com.calvelin.xcamera.watermark.builder.style.ImageStyle
import com.calvelin.xcamera.watermark.builder.layout.LayoutMargin
import io.reactivex.functions.BiConsumer

open class WatermarkItemOnlyImage(context: Context) : WatermarkItemBaseView(context) {

    private val logTag = "WatermarkItemOnlyImage"

    /**
     * Protected so a subclass can place it in its own container instead of adding it directly.
     */
    protected val imageView = ImageView(context)
    override var contentView: UnderlineTextView = UnderlineTextView(context)
    var logoLoadCompleteCallback: Consumer<Any?>? = null

    /**
     * 是否显示了 logo 图片
     */
    protected var hasLogo: Boolean = false

    /**
     * 强制隐藏图片
     */
    open var hiddenImageForce: Boolean = false

    /**
     * Adds the image with this layout's default params. The callback in loadImage later casts
     * those to MarginLayoutParams.
     */
    override fun initViews() {
        addView(imageView)
    }

    override fun setStyle(style: ItemStyle) {
        super.setStyle(style)
        setAttrAndLayout(style)
    }

    /**
     * Reruns attribute and layout setup with the stored itemStyle, so hiddenImageForce is checked
     * again and the image is reloaded.
     */
    fun reapplyStyle() {
        setAttrAndLayout(itemStyle)
    }

    protected open fun setAttrAndLayout(style: ItemStyle) {
        setAttr(style.attr)
        // Passes no margin, so the image is fitted with a margin of 0. The cast throws if attr is
        // not an ImageStyle.
        loadImage((style.attr as ImageStyle).imageUrl, null)
        setLayout(style.layout)
    }

    /**
     * 获取图片容器，当图片隐藏时，可控制视图隐藏逻辑
     */
    protected open fun getImageContainer(): View = imageView

    protected open fun getImageMaxSize(): Float = UiUtils.dpToPxFloat(344f)

    /**
     * 根据 url 加载图片；url 为空或强制隐藏时隐藏图片容器
     */
    protected fun loadImage(url: String, itemAttr: LayoutMargin?) {
        // Hidden path: the container is gone, the subclass hook runs, and the callback still fires
        // so callers are not left waiting.
        if (url.isEmpty() || hiddenImageForce) {
            hasLogo = false
            getImageContainer().visibility = View.GONE
            onImageHidden()
            logoLoadCompleteCallback?.accept(null)
        } else {
            // hasLogo is set before the load finishes and stays true even if the load later fails.
            hasLogo = true

            //这个地方干的几件事 加载图片 设置大小缩放
            contentView.setCompoundDrawables(null, null, null, null)
            contentView.setCompoundDrawablePadding(0)
            getImageContainer().visibility = View.VISIBLE
            // Only marginLeft is read, and it is applied to all four sides when the load succeeds.
            val margin = itemAttr?.marginLeft ?: 0
            ServiceLocator.getInstance(IImageService::class.java).loadInto(imageView, url, object : BiConsumer<Drawable?, Throwable?> {
                override fun accept(drawable: Drawable?, error: Throwable?) {

                    if (error != null || drawable == null) {
                        //加载失败
                        Xlog.d(logTag, "fail to load image", error)
                        logoLoadCompleteCallback?.accept(null)
                        return
                    }

                    val originW = drawable.intrinsicWidth
                    val originH = drawable.intrinsicHeight

                    // Fit example: max 144 with margin 10 gives 124. A 200x100 image gets scale
                    // 0.62, giving 124x62. A 100x400 image first gets scale 1.24, but its height
                    // of 496 exceeds 124, so the scale becomes 0.31 and the size 31x124. Both
                    // results are then multiplied by imageViewScale.
                    val maxSize = getImageMaxSize() - margin * 2

                    var scale = maxSize / originW

                    //按比例瞬时更新宽高~~~ 这里按宽度来
                    if (originH * scale > maxSize) {
                        scale = maxSize / originH
                    }

                    // Throws ClassCastException if the image's params are not margin params.
                    val layoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams

                    layoutParams.width = (originW * scale * imageViewScale).toInt()
                    layoutParams.height = (originH * scale * imageViewScale).toInt()
                    layoutParams.setMargins(margin, margin, margin, margin)

                    imageView.setImageDrawable(drawable)
                    imageView.layoutParams = layoutParams
                    imageView.alpha = imageViewAlpha

                    requestLayout()
                    logoLoadCompleteCallback?.accept(null)
                }
            })
        }
    }

    /**
     * Releases the drawable held by the image view along with the base observers.
     */
    override fun detachObservers() {
        super.detachObservers()
        imageView.setImageDrawable(null)
    }

    protected open fun onImageHidden() {}
}
