/*
 * Keeps one child item view per ItemStyle in the view model's watermarkItemStyles LiveData,
 * stacked vertically. setWatermarkViewModel stores the view model and subscribes itemsObserver
 * under lifecycleOwner, and refreshItems pushes the LiveData's current value down the same path.
 * When the subclass reports the view ready, each update reconciles the children against the list
 * by index: it trims surplus views, restyles or replaces the existing ones and appends new ones
 * from createItemView, then sets the logo's alpha. Set currentLifecycleOwner before
 * setWatermarkViewModel if it should own the subscription, and set the view model before calling
 * refreshItems or release.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.util.Consumer
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.watermark.builder.ItemStyle
import com.calvelin.xcamera.watermark.builder.WatermarkItemViewFactory

abstract class WatermarkBaseView(context: Context) : LinearLayout(context) {

   protected val dp8ToPx = UiUtils.dpToPx(8f)
   private val tag = "WatermarkBaseView"

   protected val builder = WatermarkItemViewFactory()

   open fun setWatermarkViewModel(viewModel: PictureViewModel?) {
      if (viewModel == null) return
      this.viewModel = viewModel
      // Binds to whatever lifecycleOwner resolves to right now. Calling this again with the same
      // owner is a no-op for the same observer, but if the owner changed, LiveData throws
      // IllegalArgumentException.
      viewModel.watermarkItemStyles.observe(lifecycleOwner, itemsObserver)
   }

   init {
      orientation = VERTICAL

      // The margins are set on attach because that is when this view has layout params from its
      // parent; if those params are not MarginLayoutParams, nothing changes.
      addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
         override fun onViewAttachedToWindow(v: View) {
            (layoutParams as? MarginLayoutParams)?.apply {
               leftMargin = dp8ToPx
               topMargin = dp8ToPx
               rightMargin = dp8ToPx
               bottomMargin = dp8ToPx

               // Assigning the params back makes the view request a layout, so the new margins
               // take effect.
               layoutParams = this
            }
         }

         override fun onViewDetachedFromWindow(v: View) = Unit
      })
   }

   /**
    * Same path as itemsObserver, fed on demand: it returns silently until the subclass is ready,
    * and any exception during reconciliation is logged and swallowed.
    */
   private fun addOrUpdateItems(items: List<ItemStyle>) {

      if (!isViewReady()) {
         return
      }

      try {
         addOrUpdateItemViews(items)

         getWatermarkItemLogo()?.imageViewAlpha = getImageViewAlpha()
      } catch (e: Exception) {
         Xlog.d(tag, "addOrUpdateItemView", e)
      }
   }

   /**
    * Prefers the explicitly set owner; otherwise the context must be a LifecycleOwner or the cast
    * throws ClassCastException.
    */
   protected val lifecycleOwner: LifecycleOwner get() = currentLifecycleOwner ?: (context as LifecycleOwner)


   /**
    * Subclasses override this to dim the logo; 1 leaves it fully opaque.
    */
   protected open fun getImageViewAlpha(): Float = 1f

   private val itemsObserver: Observer<List<ItemStyle>> = Observer { items ->
      if (!isViewReady()) return@Observer

      try {
         addOrUpdateItemViews(items)

         getWatermarkItemLogo()?.imageViewAlpha = getImageViewAlpha()
      } catch (e: Exception) {
         Xlog.d(tag, "addOrUpdateItemView", e)
      }
   }

   var currentLifecycleOwner: LifecycleOwner? = null

   lateinit var viewModel: PictureViewModel
   protected var currentWidthScale = 0.1f


   /**
    * 判断是否 View 已经准备完毕
    */
   protected abstract fun isViewReady(): Boolean

   /**
    * 使用 LiveData 当前的值刷新 item
    */
   fun refreshItems() {
      // Does nothing while the LiveData has no value yet; throws if viewModel was never set.
      viewModel.watermarkItemStyles.let { addOrUpdateItems(it.value ?: return) }
   }

   open fun getDashBackgroundView(): ViewGroup? = null

   open fun setCallback(callback: Consumer<Any?>) = Unit

   fun clearLifecycleOwner() {
      currentLifecycleOwner = null
   }

   fun release() {
      // Must run before clearLifecycleOwner, because it resolves the same owner that the observer
      // was registered under.
      viewModel.watermarkItemStyles.removeObservers(lifecycleOwner)
      clearLifecycleOwner()
      releaseItemViews()
   }

   protected open fun getWatermarkItemLogo(): WatermarkItemBaseView? = null
   /**
    * Only direct children are detached; subclasses that nest item views inside containers must
    * override this to reach them.
    */
   protected open fun releaseItemViews() {
      for (view in children) {
         if (view is WatermarkItemBaseView) {
            view.detachObservers()
         }
      }
   }

   protected open fun addOrUpdateItemViews(items: List<ItemStyle>) {
      val time = System.currentTimeMillis()
      // On the first fill, addViewInLayout with preventRequestLayout set skips a layout request
      // for each added child.
      if (childCount == 0) {
         items.forEach {
            val itemView = createItemView(it)
            addViewInLayout(itemView, childCount, itemView.layoutParams, true)
         }
         Xlog.debug("PERFORMANCE", "add all view cost " + (System.currentTimeMillis() - time) + " ms")
      } else {
         // 如果 child view 数量和传入的item数量不一致，则需要进行复用或者移除处理
         val oldCount = childCount
         // For example, with 5 children and 3 items, extraCount is -2, so children 3 and 4 are
         // detached and removeViews(3, 2) drops them; with 3 children and 5 items, nothing is
         // removed and indices 3 and 4 are appended below.
         val extraCount = items.size - oldCount
         if (extraCount < 0) {
            for (i in oldCount + extraCount until oldCount) {
               (getChildAt(i) as? WatermarkItemBaseView)?.detachObservers()
            }
            removeViews(oldCount + extraCount, -extraCount)
         }

         Xlog.debug("PERFORMANCE", "removeViews cost " + (System.currentTimeMillis() - time) + " ms")

         // 处理真实view的复用和新impl的创建
         items.forEachIndexed { index, item ->
            if (index >= oldCount) {
               val itemView = createItemView(item)
               addViewInLayout(itemView, childCount, itemView.layoutParams, true)
            } else {
               val testTime = System.currentTimeMillis()
               // canReuseView is true by default, so unless a subclass overrides it, every
               // existing child is restyled in place.
               if (canReuseView(getChildAt(index), item)) {
                  (getChildAt(index) as? WatermarkItemBaseView)?.setStyle(item)
                  Xlog.debug("PERFORMANCE", "setStyle cost " + (System.currentTimeMillis() - testTime) + " ms")
               } else {
                  (getChildAt(index) as? WatermarkItemBaseView)?.detachObservers()
                  // The replacement goes back in at the same index, which keeps the children in
                  // list order.
                  removeViewAt(index)
                  val itemView = createItemView(item)
                  addViewInLayout(itemView, index, itemView.layoutParams, true)
               }
            }
         }
         Xlog.debug("PERFORMANCE", "update all view cost " + (System.currentTimeMillis() - time) + " ms")
      }
   }

   /**
    * Unlike addViewInLayout, addView requests a layout for the container.
    */
   protected fun addItemView(item: ItemStyle, container: ViewGroup) {
      val itemView = createItemView(item)
      container.addView(itemView)
   }

   /**
    * true 表示可以复用，否则撤销
    */
   protected open fun canReuseView(previousView: View?, item: ItemStyle): Boolean {
      return true
   }

   /**
    * Does the same index-based reconciliation as addOrUpdateItemViews, but for a nested container,
    * using addView so that each change requests a layout.
    */
   protected fun updateItemViews(items: List<ItemStyle>, container: ViewGroup) {
      val oldCount = container.childCount
      val extraCount = items.size - oldCount
      if (extraCount < 0 && items.size >= 0) {
         for (i in oldCount + extraCount until oldCount) {
            (container.getChildAt(i) as? WatermarkItemBaseView)?.detachObservers()
         }
         container.removeViews(oldCount + extraCount, -extraCount)
      }

      items.forEachIndexed { index, item ->
         if (index >= oldCount) {
            val itemView = createItemView(item)
            container.addView(itemView)
         } else {
            val oldView = container.getChildAt(index)
            if (canReuseView(oldView, item)) {
               val view = oldView as? WatermarkItemBaseView
               view?.setStyle(item)
            } else {
               (oldView as? WatermarkItemBaseView)?.detachObservers()
               container.removeViewAt(index)
               val addItemView = createItemView(item)
               container.addView(addItemView, index)
            }
         }
      }
   }

   /**
    * Must return a new view that is already styled for the item; the view's layoutParams are
    * passed straight to addViewInLayout.
    */
   protected abstract fun createItemView(item: ItemStyle): WatermarkItemBaseView
}
