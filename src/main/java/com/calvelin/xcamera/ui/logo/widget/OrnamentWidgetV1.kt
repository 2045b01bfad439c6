/*
 * Shows a logo ornament in one of three inflated data-binding layouts and fills it from a
 * watermark logo template. setOrnamentType must run first: it picks the layout for the type,
 * inflates it into this frame and keeps its binding. Every later fill method switches on that
 * binding's class and does nothing when the binding is null. bindTemplate reads the template's
 * logo, decor, slogan and border fields and hands each to the matching fill method. Images go
 * through the shared image service. The icon layout's logo takes a two-step path through
 * DrawableSizingTarget, which measures the first bitmap, resizes the view and then requests the
 * image again at that size.
 */
package com.calvelin.xcamera.ui.logo.widget

import com.calvelin.xcamera.services.ServiceRegistry
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.databinding.ViewOrnamentTypeABinding
import com.calvelin.xcamera.databinding.ViewOrnamentTypeBBinding
import com.calvelin.xcamera.databinding.ViewOrnamentTypeCBinding
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.logo.OrnamentType
import xhey.com.common.utils.CommonUtils

class OrnamentWidgetV1 : FrameLayout {
    private val TAG = "OrnamentWidgetV1"
    /**
     * Binding of the inflated child. It is null when the type maps to no layout, and it is read
     * again from child 0 when the same type is set a second time.
     */
    private var binding: ViewDataBinding? = null
    /**
     * Starts as NONE, so a first call with NONE takes the same-type branch, finds no children and
     * returns false.
     */
    private var ornamentType = OrnamentType.NONE

    /**
     * View under the inflated layout tagged with the tag_safe_world_brand string, or this widget
     * itself when the type has no layout. Outside code can read it, but only setOrnamentType sets
     * it.
     */
    var safeView: View = this
        private set

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    /**
     * Returns true only when a binding is in place afterwards. Example: setting ICON on a fresh
     * widget inflates view_ornament_type_b and returns true. Setting ICON again skips inflation
     * and recovers the same binding from the first child. Setting NONE then removes the children,
     * nulls the binding, resets safeView and returns false.
     */
    fun setOrnamentType(type: OrnamentType): Boolean {
        if (type != ornamentType) {
            if (ornamentType != OrnamentType.NONE) {
                // The old layout is removed before the new one is inflated, so it is not left
                // underneath the new one.
                removeAllViews()
            }

            ornamentType = type
            val layoutId = when (type) {
                OrnamentType.HOR -> R.layout.view_ornament_type_a
                OrnamentType.ICON -> R.layout.view_ornament_type_b
                OrnamentType.VER -> R.layout.view_ornament_type_c
                else -> -1
            }
            if (layoutId != -1) {
                // attachToRoot is true, so the layout joins this frame and its binding is kept for
                // the fill methods.
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, this, true)
                // Searches the whole new root for the view whose tag equals the safe-brand tag
                // string.
                val taggedView = binding?.root?.findViewWithTag<View>(context.getString(R.string.tag_safe_world_brand))
                if (taggedView != null) {
                    safeView = taggedView
                }
                return true
            }
            binding = null
            safeView = this
            return false
        }
        // Same type as before, so nothing is inflated again. With no children there is no binding
        // to recover.
        if (childCount == 0) {
            return false
        }
        binding = DataBindingUtil.findBinding<ViewDataBinding>(getChildAt(0))
        return binding != null
    }

    /**
     * Missing template fields become empty strings, and the loaders treat those as "clear". An
     * empty logo URL clears the logo view, and an empty decor URL clears and hides the multi
     * image.
     */
    fun bindTemplate(logoTemplateBean: WatermarkContent.LogoTemplateBean) {
        val logoUrl = logoTemplateBean.logoUrl
        loadLogo(logoUrl ?: "")//加载 logo 图片
        val decor = logoTemplateBean.decor?.url ?: ""
        loadMultiImage(decor)//加载装饰图片
        val description = logoTemplateBean.slogan?.subtitle ?: ""
        setDescription(description)//设置描述
        val title = logoTemplateBean.slogan?.title ?: ""
        setTitle(title)//设置标题
        val decorBean = logoTemplateBean.decor
        applyBorder(decorBean)//设置边框
    }

    /**
     * Layouts A and C load the logo through a screen-width override request. Layout B goes through
     * loadImageFitWidth, so its view takes the bitmap's aspect ratio at a fixed height.
     * cornerRadius arrives in the placeHolder parameter, which those requests pass to error().
     */
    fun loadLogo(logoUrl: String) {
        // This offset is passed on as the corner radius of the loaded image.
        val cornerRadius = resources.getDimensionPixelOffset(R.dimen.dp_4)
        when (binding) {
            is ViewOrnamentTypeABinding -> {
                (binding as ViewOrnamentTypeABinding).apply {
                    loadImage(logoUrl, ornamentIcon, cornerRadius)
                }
            }
            is ViewOrnamentTypeBBinding -> {
                (binding as ViewOrnamentTypeBBinding).apply {
                    loadImageFitWidth(logoUrl, ornamentIcon, cornerRadius)
                }
            }
            is ViewOrnamentTypeCBinding -> {
                (binding as ViewOrnamentTypeCBinding).apply {
                    loadImage(logoUrl, ornamentIcon, cornerRadius)
                }
            }
        }
    }

    /**
     * Loads the decor image into whichever layout is bound, passing 0 to error(). The multi area
     * is shown only for a non-empty URL, and a null or empty URL clears the image view.
     */
    fun loadMultiImage(s: String?) {
        when (binding) {
            is ViewOrnamentTypeABinding -> {
                (binding as ViewOrnamentTypeABinding).apply {
                    loadImage(s, ornamentMulti, 0)
                    setShowMulti(!s.isNullOrEmpty())
                }
            }
            is ViewOrnamentTypeBBinding -> {
                (binding as ViewOrnamentTypeBBinding).apply {
                    loadImage(s, ornamentMulti, 0)
                    setShowMulti(!s.isNullOrEmpty())
                }
            }
            is ViewOrnamentTypeCBinding -> {
                (binding as ViewOrnamentTypeCBinding).apply {
                    loadImage(s, ornamentMulti, 0)
                    setShowMulti(!s.isNullOrEmpty())
                }
            }
        }
    }

    /**
     * A border is drawn only when borderType is exactly the string "1". Anything else, including a
     * null bean, gives a transparent border with the smaller padding. Example: borderType "1" with
     * a colour string that Color.parseColor rejects falls back to transparent but still gets the
     * dp_6 padding.
     */
    fun applyBorder(bean: WatermarkContent.LogoTemplateBean.DecorBean?) {
        val isBorder = bean?.borderType == "1"
        when (binding) {
            is ViewOrnamentTypeABinding -> {
                (binding as ViewOrnamentTypeABinding).apply {
                    if (isBorder) {
                        try {
                            // The parse is wrapped so that an unparsable colour string from the
                            // template ends in a transparent border instead of an exception.
                            setBorderColor(Color.parseColor(bean?.borderColor))
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            setBorderColor(Color.TRANSPARENT)
                        }
                        //左右上下都留6
                        val padding = resources.getDimensionPixelOffset(R.dimen.dp_6)
                        ornamentContainer.setPadding(padding, padding, padding, padding)
                    } else {
                        setBorderColor(Color.TRANSPARENT)
                        //左右上下都留4
                        val padding = resources.getDimensionPixelOffset(R.dimen.dp_4)
                        ornamentContainer.setPadding(padding, padding, padding, padding)
                    }
                }
            }
            is ViewOrnamentTypeBBinding -> {
                (binding as ViewOrnamentTypeBBinding).apply {
                    if (isBorder) {
                        try {
                            setBorderColor(Color.parseColor(bean?.borderColor))
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            setBorderColor(Color.TRANSPARENT)
                        }
                        //左右上下都留6
                        val padding = resources.getDimensionPixelOffset(R.dimen.dp_6)
                        ornamentContainer.setPadding(padding, padding, padding, padding)
                    } else {
                        setBorderColor(Color.TRANSPARENT)
                        //左右上下都留4
                        val padding = resources.getDimensionPixelOffset(R.dimen.dp_4)
                        ornamentContainer.setPadding(padding, padding, padding, padding)
                    }
                }
            }
            is ViewOrnamentTypeCBinding -> {
                (binding as ViewOrnamentTypeCBinding).apply {
                    if (isBorder) {
                        try {
                            setBorderColor(Color.parseColor(bean?.borderColor))
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            setBorderColor(Color.TRANSPARENT)
                        }
                        //左右上下都留6
                        val padding = resources.getDimensionPixelOffset(R.dimen.dp_6)
                        ornamentContainer.setPadding(padding, padding, padding, padding)
                    } else {
                        setBorderColor(Color.TRANSPARENT)
                        //左右上下都留4
                        val padding = resources.getDimensionPixelOffset(R.dimen.dp_4)
                        ornamentContainer.setPadding(padding, padding, padding, padding)
                    }
                }
            }
        }
    }

    /**
     * Only layout A has a title. For B and C the safe cast yields null and the call is skipped.
     */
    fun setTitle(title: String) {
        (binding as? ViewOrnamentTypeABinding)?.setTitle(title)
    }

    /**
     * Layouts A and C take a description. With layout B or no binding, the text is dropped.
     */
    fun setDescription(des: String) {
        when (binding) {
            is ViewOrnamentTypeABinding -> {
                (binding as ViewOrnamentTypeABinding).setDes(des)
            }
            is ViewOrnamentTypeCBinding -> {
                (binding as ViewOrnamentTypeCBinding).setDes(des)
            }
        }
    }

    /**
     * placeHolder is forwarded to error(). The request is bounded to the screen width in both
     * dimensions and uses the ORIGIN disk cache strategy.
     */
    private fun loadImage(logoUrl: String?, view: ImageView, placeHolder: Int) {
        // Clearing here keeps an earlier template's image from staying visible when the new
        // template has none.
        if (logoUrl.isNullOrEmpty()) {
            view.setImageDrawable(null)
            return
        }
        ServiceRegistry.imageService.newRequest(context)
            .loadBitmap(logoUrl)
            .error(placeHolder)
            .override(
                CommonUtils.DeviceInfoUtil.getScreenWidth(TodayApplication.appContext),
                CommonUtils.DeviceInfoUtil.getScreenWidth(TodayApplication.appContext)
            )
            .diskCache(IImageService.DiskCacheStrategy.ORIGIN).into(view)
            .submit()
    }

    /**
     * Unlike loadImage, this first request has no override, no error fallback and no into(view).
     * Its result goes to DrawableSizingTarget, which sizes the view and then starts the request
     * that actually displays the image.
     */
    private fun loadImageFitWidth(logoUrl: String, view: ImageView, placeHolder: Int) {
        if (logoUrl.isEmpty()) {
            view.setImageDrawable(null)
            return
        }
        ServiceRegistry.imageService.newRequest(context)
            .loadBitmap(logoUrl)
            .diskCache(IImageService.DiskCacheStrategy.ORIGIN).listener(DrawableSizingTarget(view, this, logoUrl, placeHolder))
            .submit()
    }

    /**
     * Glide image-view target used for a bitmap result. Instead of showing that bitmap, it sizes
     * targetView to a fixed height and a clamped proportional width, then loads the image again at
     * exactly that size. size is the value loadResized passes to error().
     */
    class DrawableSizingTarget(private val targetView: ImageView, private val widget: OrnamentWidgetV1, private val logoUrl: String, private val size: Int) : DrawableImageViewTarget(targetView) {
        override fun setResource(drawable: Drawable?) {
            val parent = widget.parent
            // Other drawables, or a widget not inside a ViewGroup, are shown as delivered with no
            // resizing.
            if (drawable is BitmapDrawable && parent is ViewGroup) {
                val bitmap = drawable.bitmap
                //先默认最大值
                val maxSupportWidth = parent.measuredWidth - widget.context.resources.getDimensionPixelOffset(R.dimen.dp_20) * 2
                val fixHeight = widget.context.resources.getDimensionPixelOffset(R.dimen.dp_56)
                // Width follows the bitmap's aspect ratio at the fixed height. Example with
                // fixHeight 150 and maxSupportWidth 900: 400x100 gives 600, which is kept; 100x200
                // gives 75, which is raised to 150; 1000x100 gives 1500, which is cut to 900.
                val viewWidth = (fixHeight * (bitmap.width.toFloat() / bitmap.height.toFloat())).toInt()
                // The minimum is checked first, so when maxSupportWidth is below fixHeight the
                // result is fixHeight.
                val finalViewWidth = if (viewWidth < fixHeight) {
                    fixHeight
                } else if (viewWidth > maxSupportWidth) {
                    maxSupportWidth
                } else {
                    viewWidth
                }

                val layoutParams = targetView.layoutParams
                // With no layout params the view keeps its old size, but the resized load is still
                // posted.
                layoutParams?.let {
                    it.width = finalViewWidth
                    it.height = fixHeight
                    targetView.requestLayout()
                }

                //在OnLayout之后再发起任务
                widget.post {
                    // Posting defers the second request to a later message on the widget's queue,
                    // after the requestLayout above, instead of starting it inside this callback.
                    loadResized(widget, logoUrl, size, finalViewWidth, fixHeight, targetView)
                }
            } else {
                super.setResource(drawable)
            }
        }

        /**
         * Here into(targetView) is used rather than this sizing target, so the second result is
         * displayed directly and no further resize round starts. The override matches the size
         * just given to the view.
         */
        private fun loadResized(widget: OrnamentWidgetV1, logoUrl: String, size: Int, finalViewWidth: Int, fixHeight: Int, targetView: ImageView) {
            ServiceRegistry.imageService.newRequest(widget.context)
                .loadBitmap(logoUrl)
                .error(size)
                .diskCache(IImageService.DiskCacheStrategy.ORIGIN).override(finalViewWidth, fixHeight).into(targetView)
                .submit()
        }
    }

}
