/*
 * Shows a banner that slides in from the top of the preview when the key_water_mark_guide store
 * value turns true, and slides out when it turns false. The ignore button hides the banner and
 * sets a flag shared by all instances, which stops later store updates from reopening it. The fill
 * button opens the group watermark editor and shows an alert. Both buttons log a click event with
 * the selected group's id. startAnim and endAnim decide by the view's current visibility, and the
 * animation listeners set the final visibility when an animation starts or ends.
 */
package com.calvelin.xcamera.ui.watermark.guide

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.binding.LocationTipBinding
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.BasePreviewWidget
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.ui.groupwatermark.edit.EditGroupWatermarkBottomSheetFragment
import com.calvelin.xcamera.util.showAlert

class WaterMarkGuideViewWidget(lifecycleOwner: LifecycleOwner) :
    BasePreviewWidget<WidgetData, WaterMarkGuideViewModel>(lifecycleOwner) {

    companion object {
        /**
         * Shared across all instances of this widget; once it is true, onChanged returns early, so
         * the store can no longer show or hide the banner.
         */
        var isGuideShown: Boolean = false
    }

    private val tag: String = "WaterMarkGuideViewWidget"

    override fun getWidgetConfig(): WidgetLayoutConfig {
        val config = WidgetLayoutConfig(0)
        config.layoutId = R.layout.layout_water_mark_guide
        return config
    }

    override fun getViewModelClass(): Class<WaterMarkGuideViewModel> = WaterMarkGuideViewModel::class.java

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        // Binds the already inflated content view as LocationTipBinding; if bind returns null, the
        // safe calls skip wiring both buttons.
        val binding = DataBindingUtil.bind<LocationTipBinding>(contentView!!)
        binding?.ignoreText?.setOnClickListener { view ->
            endAnim(contentView!!)
            // Set after the hide starts, so any later store value is ignored and the banner stays
            // dismissed.
            isGuideShown = true
            // The selected group watermark supplies the groupID for the event, or an empty string
            // when none is selected.
            val content = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
            ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_watermark_require_content_notice_click", JsonHelper.JsonBuilder().json.put("clickItem", "ignore").put("groupID", content?.groupId ?: ""))

            // Reports the click to the Sensors Data auto-track helper after the custom event has
            // been logged.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        // Unlike ignore, this neither hides the banner nor sets isGuideShown, so store updates
        // still control its visibility.
        binding?.goToFilText?.setOnClickListener { view ->
            val fm = context.supportFragmentManager
            // Opens the group watermark edit sheet on the host activity's fragment manager.
            EditGroupWatermarkBottomSheetFragment.show(fm, null, true)
            // Then shows an alert telling the user that the required fields must be filled before
            // shooting.
            context.showAlert("填完必填项才可\n拍摄")
            val content = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
            ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_watermark_require_content_notice_click", JsonHelper.JsonBuilder().json.put("clickItem", "goFill").put("groupID", content?.groupId ?: ""))

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        val store = DataStores
        // Observes the Boolean stored under key_water_mark_guide, scoped to lifecycleOwner.
        // javaObjectType selects java.lang.Boolean, which matches the boxed, nullable Observer
        // type.
        store.observe(StoreKey.valueOf("key_water_mark_guide", lifecycleOwner), Boolean::class.javaObjectType, object :
            Observer<Boolean?> {
            override fun onChanged(show: Boolean?) {
                // Once the user has ignored the banner, no store value shows or hides it again.
                if (isGuideShown!!) return

                // A true value slides the banner in and a false one slides it out.
                if (show!!) {
                    startAnim(contentView!!)
                } else {
                    endAnim(contentView!!)
                }
            }
        }, this)

    }

    fun startAnim(view: View) {

        // Returns at once if the view is already visible, so repeated true values don't restart
        // the slide-in.
        if (view.visibility == View.VISIBLE)  // fast return
            return

        Logger.instance.logDebug(tag, "startAnim")
        // Cancels any running animation on the view, such as an unfinished slide-out, before the
        // new one starts.
        val animation = view.animation
        animation?.cancel();
        val showAnim = AnimationUtils.loadAnimation(
            TodayApplication.appContext,
            R.anim.slide_in_from_top
        )
        showAnim.setAnimationListener(ShowAnimationListener(view))
        // The view is kept INVISIBLE while the slide-in is set up. ShowAnimationListener makes it
        // VISIBLE as soon as the animation starts, and from then on further startAnim calls return
        // early.
        view.visibility = View.INVISIBLE
        view.startAnimation(showAnim)
    }

    private fun endAnim(view: View) {
        // Returns if the view is not visible, so false values arriving before any show, or after a
        // hide, do nothing.
        if (view.visibility != View.VISIBLE)  // fast return
            return

        Logger.instance.logDebug(tag, "endAnim")
        val animation = view.animation
        animation?.cancel();
        val showAnim = AnimationUtils.loadAnimation(
            TodayApplication.appContext,
            R.anim.slide_out_to_top
        )
        showAnim.setAnimationListener(HideAnimationListener(view))
        view.startAnimation(showAnim)
    }

    /**
     * Makes the view visible on the first frame of the slide-in, after startAnim left it INVISIBLE
     * during setup.
     */
    private class ShowAnimationListener(private val view: View) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation?) {
            view.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation?) {

        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    /**
     * Hides the view only after the slide-out finishes, so the view stays visible while it moves
     * off screen and endAnim's visibility check still passes during that time.
     */
    private class HideAnimationListener(private val view: View) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            view.visibility = View.INVISIBLE
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }
}
