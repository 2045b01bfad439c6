/*
 * A list-item preview of a watermark that fills its parent's width and crops the scaled watermark
 * to fit. Each init call first clones the content and resets its theme scales, and for fixed
 * content its alpha. The first activity init then pins the layout and sets up the preview before
 * deferring to the superclass. Once inited is true, both init paths only reattach the owner and
 * run applyContent, which updates ids and the view model and ends in refreshWatermark. When the
 * watermark name is unchanged, refreshWatermark reuses the existing child binding instead of
 * rebuilding it; otherwise it falls through to the superclass.
 */
package com.calvelin.xcamera.watermark.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.ui.watermark.WatermarkManager2
import com.calvelin.xcamera.ui.watermark.WaterMarkManager
import com.calvelin.xcamera.watermark.viewmodel.WatermarkPictureViewModel
import com.calvelin.xcamera.watermark.builder.view.WatermarkBaseView

class WatermarkPreviewViewInList(context: Context, attributeSet: AttributeSet) : WatermarkPreviewView(context, attributeSet) {
    private val tag = "WatermarkPreviewViewInList"

    override var usedPreloadXml = true
    override var supportUnobstructedWaterMark = false

    // 已初始化时只更新水印内容，不再重新初始化
    private var inited = false

    /**
     * Backs findCachedViewById in this view; a lookup that returns null is not stored, so it is
     * retried on the next call.
     */
    var viewCache7: MutableMap<Int, View> = mutableMapOf()

    /**
     * Every access goes through findCachedViewById, so only the first access searches the view
     * tree.
     */
    private val waterMarkLayoutRl: ScalableWaterMarkView
        get() = findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView

    /**
     * Only initWithActivity sets the flag itself; the fragment path leaves it unchanged, so this
     * setter is the other way to turn on the update-only path.
     */
    fun setInited(inited: Boolean) {
        this.inited = inited
    }

    override fun <T : PictureViewModel> initWithFragment(content: WatermarkContent?, fragment: Fragment, viewModelClass: Class<T>, wmIdSuffix: String) {
        val usedContent = cloneContentAndFixAlpha(content)

        // On the update-only path, layout setup and superclass init are skipped entirely.
        if (inited) {
            attachFragment(fragment)
            applyContent(usedContent, wmIdSuffix)
            return
        }

        setupPreviewLayout()

        super.initWithFragment(usedContent, fragment, viewModelClass, wmIdSuffix)
    }

    override fun <T : PictureViewModel> initWithActivity(content: WatermarkContent?, activity: FragmentActivity, viewModelClass: Class<T>, wmIdSuffix: String) {
        val usedContent = cloneContentAndFixAlpha(content)

        if (inited) {
            attachActivity(activity)
            applyContent(usedContent, wmIdSuffix)
            return
        }

        // 水印布局撑满宽度，并与父布局顶部对齐
        val preloadXmlRoot = waterMarkLayoutRl
        // Only the width is changed on these params; the object is not assigned back to the view
        // here.
        val initialLp = preloadXmlRoot.layoutParams

        (initialLp as? ViewGroup.MarginLayoutParams)?.width = ViewGroup.LayoutParams.MATCH_PARENT

        // Left and bottom padding are cleared, while top and right keep their current values.
        preloadXmlRoot.setPadding(0, preloadXmlRoot.paddingTop, preloadXmlRoot.paddingRight, 0)

        val rootViewConstraint = ConstraintSet()
        rootViewConstraint.clone(xmlRootView)
        rootViewConstraint.connect((preloadXmlRoot.findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView).id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        rootViewConstraint.applyTo(xmlRootView)

        setupPreviewLayout()

        super.initWithActivity(usedContent, activity, viewModelClass, wmIdSuffix)
        (pictureViewModel as? WatermarkPictureViewModel)?.setContent(usedContent)
        pictureViewModel?.refresh()

        inited = true
    }

    //按缩放比例减去水印多出的高度
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Children are scaled on the canvas rather than re-measured, so the unscaled height is
        // trimmed here. For example, scale 0.8 and a child height of 200 give delta 40, so a
        // measured height of 300 becomes 260; a scale above 1 makes delta negative and adds height
        // instead.
        if (waterMarkLayoutRl.measuredHeight > 0) {
            val delta = (1 - waterMarkLayoutRl.watermarkScale) * waterMarkLayoutRl.measuredHeight
            if (delta < measuredHeight) {
                setMeasuredDimension(measuredWidth, measuredHeight - delta.toInt())
            }
        }
    }

    override fun reset() {
        waterMarkLayoutRl.reset()
    }

    override fun refreshWatermark(watermarkName: String) {
        Xlog.d(tag, "_isWatermarkChanged=$_isWatermarkChanged, curWaterMarkName=${curWaterMarkName}, currentWaterMarkId=${currentWatermarkId} newWatermarkName=${watermarkName}" +
                ", newWatermarkId=${watermarkContent?.id}")
        if (watermarkName == curWaterMarkName) {
            // A missing binding is recovered from the first child that is already inflated, so the
            // view is not rebuilt.
            if (dataBinding == null) {
                val childView = waterMarkLayoutRl.getChildAt(0)
                if (childView != null) {
                    dataBinding = DataBindingUtil.getBinding<ViewDataBinding>(childView)
                }
            }
            // The owner and view model are rebound only when the owner has changed, for example
            // after attaching a different fragment or activity.
            if (dataBinding?.lifecycleOwner != lifecycleOwner) {
                // binding owner 需要重新设置
                dataBinding?.lifecycleOwner = lifecycleOwner
                // 重新绑定水印使用的 ViewModel 变量
                dataBinding?.setVariable(120, pictureViewModel)
            }
            if (_isWatermarkChanged) {
                val startTime = System.currentTimeMillis()
                // When this returns true, the special watermark handles its own loading, and
                // dispatchWatermarkLoad is skipped below.
                val useCustomOperation = handleSpecialWatermark(watermarkName)

                //固定水印需要重新设置生命周期和 ViewModel
                if (WatermarkManager2.isFixedBaseId(watermarkContent?.base_id)) {
                    (waterMarkLayoutRl.getChildAt(0) as? WatermarkBaseView)?.let {
                        it.setCurrentLifecycleOwner(lifecycleOwner)
                        it.setWatermarkViewModel(pictureViewModel)
                    }
                }
                pictureViewModel?.refresh()

                if (!useCustomOperation) {
                    val binding = dataBinding
                    if (binding != null) {
                        dispatchWatermarkLoad(watermarkName, binding, startTime)
                    } else {
                        Xlog.d(tag, "dataBinding is null.")
                    }
                }
            }
            return
        }
        // A different name means a different layout, so the superclass path builds it.
        super.refreshWatermark(watermarkName)
    }

    override fun supportsUnobstructed(watermarkName: String, content: WatermarkContent?): Boolean {
        // Only the content theme's alpha decides the result; the supportUnobstructedWaterMark flag
        // is not checked here.
        return content?.theme?.alpha == WatermarkContent.ThemeBean.UNOBSTRUCTED
    }

    private fun applyContent(content: WatermarkContent?, watermarkIdSuffix: String) {
        // 保存前一个水印id后缀
        this.privWatermarkIdSuffix = this.watermarkIdSuffix
        this.watermarkIdSuffix = watermarkIdSuffix
        currentWatermarkId = content?.id ?: ""
        this.watermarkContent = content

        (pictureViewModel as? WatermarkPictureViewModel)?.apply {
            setContent(content)
            setAntiShown(false)
        }
        val watermarkId = content?.base_id ?: ""
        // The name comes from base_id, not id, and refreshWatermark compares it with
        // curWaterMarkName to decide whether the current layout can be reused.
        refreshWatermark(WaterMarkManager.getNameById(watermarkId))
    }

    private fun cloneContentAndFixAlpha(content: WatermarkContent?): WatermarkContent? {
        content ?: return null
        // Work on a copy so that the scale and alpha resets below do not change the caller's
        // content.
        val usedContent = content.clone() ?: return null
        if (WatermarkManager2.isFixedContent(usedContent)) {
            usedContent.theme?.alpha = "1.0"
        }
        usedContent.theme?.let {
            it.fontScale = "1.0"
            it.sizeScale = "1.0"
            it.widthScale = "1.0"
        }
        return usedContent
    }

    // 填充预览框
    private fun setupPreviewLayout() {
        this.onlyShowWatermark = true
        this.scaleContent = true
        // CenterCrop makes ScalableWaterMarkView scale on the canvas in dispatchDraw rather than
        // through child scaleX and scaleY.
        waterMarkLayoutRl.scaleType = ScalableWaterMarkView.CenterCrop
        // 宽度撑满父布局
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams = it
        }
    }

    override fun findCachedViewById(id: Int): View? {
        var result = viewCache7[id]
        if (result == null) {
            result = findViewById(id)
            if (result != null) {
                viewCache7[id] = result
            }
        }

        return result
    }
}
