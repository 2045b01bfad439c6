/*
 * Maps watermark description keys to cover layout resources and puts those covers into a
 * container. It can inflate a cover at once, or hand the work to the WidgetFactory's
 * AsyncLayoutInflater with one of four private finish listeners. Each listener attaches the view,
 * binds it to a view model and lifecycle owner, then passes the binding to an optional callback.
 * getCoverLayout reads app-wide state for the building key, so its answer can change between
 * calls, while getNewCoverLayout is a fixed lookup with a different fallback. Two helpers insert
 * full-size anti-theft text or live-mark image views into a RelativeLayout and keep their angle in
 * step with the view model's selectedIndex through small observers.
 */
package com.calvelin.xcamera.watermark

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.app.framework.widget.WidgetFactory
import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.ApplicationViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.WatermarkViewModel
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.widget.LiveMarkImageView
import com.calvelin.xcamera.ui.widget.TextImageView
import com.calvelin.xcamera.watermark.widget.AutoWrapColumnLayout
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil
/**
 * Declares no abstract members; its content is the nested enum and the companion table, reached
 * from Kotlin as IWatermarkNames.getCoverLayout(...) and so on.
 */
interface IWatermarkNames {

    /**
     * Codes run from 0 to 4 in declaration order.
     */
    enum class LogoOutGravity(var gravity: Int) {
        DEFAULT(0),
        LEFT_TOP(1),
        RIGHT_TOP(2),
        CENTER(3),
        TintInline(4);

        companion object {
            /**
             * Matches only the literals 1, 2 and 3; every other value, including 0 and negatives,
             * yields DEFAULT, so the method never throws.
             */
            fun fromValue(value: Int): LogoOutGravity {
                return when (value) {
                    1 -> LEFT_TOP
                    2 -> RIGHT_TOP
                    3 -> CENTER
                    else -> DEFAULT
                }
            }
        }
    }

    /**
     * Because the companion is named, Java callers reach these members through
     * IWatermarkNames.WatermarkLayoutTable rather than Companion.
     */
    companion object WatermarkLayoutTable {
        /**
         * Keys that getCoverLayout maps to the id10, id20, id46, id55, id34 and id21 covers, in
         * that order.
         */
        private val allDescKeys = arrayOf(
            "water_mark_des_full",
            "water_mark_des_building",
            "water_mark_des_46",
            "water_mark_des_55",
            "water_mark_des_34",
            "water_mark_des_check_in"
        )
        /**
         * Returns the backing array itself, not a copy, so a write through it changes what every
         * other caller sees; the same holds for the other getters below.
         */
        val descKeys get() = allDescKeys

        /**
         * Index-aligned with allDescKeys: the code at position i is the number in the layout name
         * getCoverLayout picks for allDescKeys[i]. For example, position 1 is the building key and
         * "20".
         */
        private val idCodes = arrayOf(
            "10", "20", "46", "55", "34", "21"
        )
        val idCodesList get() = idCodes

        /**
         * Entries 0 and 5 of allDescKeys.
         */
        private val fullAndCheckInKeys = arrayOf(
            "water_mark_des_full",
            "water_mark_des_check_in"
        )
        val fullAndCheckInKeysList get() = fullAndCheckInKeys

        /**
         * Entries 0 and 1 of allDescKeys.
         */
        private val fullAndBuildingKeys = arrayOf(
            "water_mark_des_full",
            "water_mark_des_building"
        )
        val fullAndBuildingKeysList get() = fullAndBuildingKeys

        /**
         * Codes of the two keys in fullAndBuildingKeys, in the same order.
         */
        private val idCodes10And20 = arrayOf(
            "10", "20"
        )
        val idCodes10And20List get() = idCodes10And20

        val groupTag = "group"

        /**
         * Null and any key not listed fall to the else branch and get the id34 cover, the same
         * result as water_mark_des_34, so the result alone cannot tell an unknown key from id34.
         * Only the building key reads global state.
         */
        fun getCoverLayout(desc: String?): Int {
            val layoutId: Int
            when (desc) {
                "water_mark_des_general" -> { // id1
                    layoutId = R.layout.watermark_cover_id1
                }
                "water_mark_des_time" -> { // id2
                    layoutId = R.layout.watermark_cover_id2
                }
                "water_mark_des_location" -> { // id3
                    layoutId = R.layout.watermark_cover_id3
                }
                "water_mark_des_baby" -> { // id5
                    layoutId = R.layout.watermark_cover_id5
                }
                "water_mark_des_mood_art_date" -> { // id8
                    layoutId = R.layout.watermark_cover_id8
                }
                "water_mark_des_full" -> { // id10
                    layoutId = R.layout.watermark_cover_id10
                }
                "water_mark_des_baby_1" -> { // id12
                    layoutId = R.layout.watermark_cover_id12
                }
                "water_mark_des_travel" -> { // id14
                    layoutId = R.layout.watermark_cover_id14
                }
                "water_mark_des_building" -> { // id20
                    // Picks among three id20 layouts from global settings. For example, wifi-only
                    // off, edit mode off, the unobstructed preference on and a non-default cover
                    // give the empty cover without any look at group state.
                    val applicationModel: ApplicationViewModel = TodayApplication.getApplicationModel()
                    // The empty cover is only considered outside of these two modes
                    val unobstructed = !applicationModel.isWifiOnly &&
                            !TodayApplication.getApplicationModel().isEditMode &&
                            PrefsStore.isUnobstructedWaterMark() && !WatermarkContentUtils.isDefaultCover
                    layoutId = when {
                        unobstructed -> R.layout.watermark_empty_cover_id20
                        // Reached only when unobstructed is false. With watermark content present,
                        // either an empty cloud watermark id or a non-empty group name selects the
                        // group variant. Content present with a cloud id set and no group name
                        // falls to the plain id20 layout.
                        WatermarkContentUtils.hasWatermarkContent() &&
                                (TextUtils.isEmpty(PrefsStore.getCloudWaterMarkId()) ||
                                        !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupName())) ->
                            R.layout.watermark_cover_id20_for_group
                        else -> R.layout.watermark_cover_id20
                    }
                }
                "water_mark_des_check_in" -> { // id21
                    layoutId = R.layout.watermark_cover_id21
                }
                "water_mark_des_big_time" -> { // id24
                    layoutId = R.layout.watermark_cover_id24
                }
                "water_mark_des_mood_everyday" -> { // id26
                    layoutId = R.layout.watermark_cover_id26
                }
                "water_mark_des_seconds" -> { // id27
                    layoutId = R.layout.watermark_cover_id27
                }
                "water_mark_des_baby_2" -> { // id29
                    layoutId = R.layout.watermark_cover_id29
                }
                "water_mark_des_34" -> { // id34
                    layoutId = R.layout.watermark_cover_id34
                }
                "water_mark_des_yuan_dao" -> { // id35
                    layoutId = R.layout.watermark_cover_id35
                }
                "water_mark_des_mood_spring1" -> { // id36
                    layoutId = R.layout.watermark_cover_id36
                }
                "water_mark_des_mood_spring2" -> {
                    layoutId = R.layout.layout_watermark_spring_festival2
                }
                "water_mark_des_baby_3" -> { // id40
                    layoutId = R.layout.watermark_cover_id40
                }
                "water_mark_des_law_enforce" -> { // id43
                    layoutId = R.layout.watermark_cover_id43
                }
                "water_mark_des_44" -> { // id44
                    layoutId = R.layout.watermark_cover_id44
                }
                "water_mark_des_45" -> { // id45
                    layoutId = R.layout.watermark_cover_id45
                }
                "water_mark_des_46" -> { // id46
                    layoutId = R.layout.watermark_cover_id46
                }
                "water_mark_des_47" -> { // id47
                    layoutId = R.layout.watermark_cover_id47
                }
                "water_mark_des_48" -> { // id48
                    layoutId = R.layout.watermark_cover_id48
                }
                "water_mark_des_50", "group_water_mark_des_50" -> { // id50
                    layoutId = R.layout.watermark_cover_id50
                }
                "water_mark_des_51" -> { // id51
                    layoutId = R.layout.watermark_cover_id51
                }
                "water_mark_des_52" -> { // id52
                    layoutId = R.layout.watermark_cover_id52
                }
                "water_mark_des_54" -> { // id54
                    layoutId = R.layout.watermark_cover_id54
                }
                "water_mark_des_55" -> { // id55
                    layoutId = R.layout.watermark_cover_id55
                }
                "water_mark_des_56" -> { // id56
                    layoutId = R.layout.watermark_cover_id56
                }
                "water_mark_des_none" -> { // none
                    layoutId = R.layout.watermark_cover_none
                }
                else -> {
                    layoutId = R.layout.watermark_cover_id34
                }
            }
            return layoutId
        }

        /**
         * Unlike getCoverLayout, null and unmatched keys stay on watermark_cover_none, and the
         * building key always gets one layout with no global checks. Keys 52, 54, 55 and 56 have
         * no entry, so they also yield the none cover, while 47, 48 and 51 reuse the
         * getCoverLayout layouts.
         */
        fun getNewCoverLayout(desc: String?): Int {
            var coverLayout = R.layout.watermark_cover_none
            if (desc != null) {
                when (desc) {
                    "water_mark_des_general" -> coverLayout = R.layout.new_watermark_cover_id1
                    "water_mark_des_time" -> coverLayout = R.layout.new_watermark_cover_id2
                    "water_mark_des_location" -> coverLayout = R.layout.new_watermark_cover_id3
                    "water_mark_des_baby" -> coverLayout = R.layout.new_watermark_cover_id5
                    "water_mark_des_mood_art_date" -> coverLayout = R.layout.new_watermark_cover_id8
                    "water_mark_des_full" -> coverLayout = R.layout.new_watermark_cover_id10
                    "water_mark_des_baby_1" -> coverLayout = R.layout.new_watermark_cover_id12
                    "water_mark_des_travel" -> coverLayout = R.layout.new_watermark_cover_id14
                    "water_mark_des_building" -> coverLayout = R.layout.new_watermark_cover_id20
                    "water_mark_des_check_in" -> coverLayout = R.layout.new_watermark_cover_id21
                    "water_mark_des_big_time" -> coverLayout = R.layout.new_watermark_cover_id24
                    "water_mark_des_mood_everyday" -> coverLayout = R.layout.new_watermark_cover_id26
                    "water_mark_des_seconds" -> coverLayout = R.layout.new_watermark_cover_id27
                    "water_mark_des_baby_2" -> coverLayout = R.layout.new_watermark_cover_id29
                    "water_mark_des_34" -> coverLayout = R.layout.new_watermark_cover_id34
                    "water_mark_des_yuan_dao" -> coverLayout = R.layout.new_watermark_cover_id35
                    "water_mark_des_mood_spring1" -> coverLayout = R.layout.new_watermark_cover_id36
                    "water_mark_des_mood_spring2" -> coverLayout = R.layout.new_layout_watermark_spring_festival2
                    "water_mark_des_baby_3" -> coverLayout = R.layout.new_watermark_cover_id40
                    "water_mark_des_law_enforce" -> coverLayout = R.layout.new_watermark_cover_id43
                    "water_mark_des_44" -> coverLayout = R.layout.new_watermark_cover_id44
                    "water_mark_des_45" -> coverLayout = R.layout.new_watermark_cover_id45
                    "water_mark_des_46" -> coverLayout = R.layout.new_watermark_cover_id46
                    "water_mark_des_47" -> coverLayout = R.layout.watermark_cover_id47
                    "water_mark_des_48" -> coverLayout = R.layout.watermark_cover_id48
                    "water_mark_des_51" -> coverLayout = R.layout.watermark_cover_id51
                    "water_mark_des_none" -> {}
                }
                // The when has no branch for the id50 keys, so they are handled here and reuse the
                // same id50 cover as getCoverLayout.
                if (desc == "water_mark_des_50" ||
                    desc == "group_water_mark_des_50"
                ) {
                    coverLayout = R.layout.watermark_cover_id50
                }
            }
            return coverLayout
        }

        /**
         * Synchronous. It inflates with attachToParent false, so the container only supplies
         * layout params. Only then does it clear the container and add the root, so an exception
         * during inflation leaves the previous cover in place.
         */
        fun inflateCover(
            desc: String?,
            layoutInflater: LayoutInflater,
            lifecycleOwner: LifecycleOwner,
            container: ViewGroup,
            watermarkViewModel: WatermarkViewModel?
        ): ViewDataBinding {
            val binding =
                DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, getCoverLayout(desc), container, false)
            container.removeAllViews()
            container.addView(binding.root)
            // Binds the model under the same variable id the camera callbacks use. Setting
            // lifecycleOwner lets observable values used in the layout's expressions refresh with
            // the owner's lifecycle.
            binding.setVariable(66, watermarkViewModel)
            binding.lifecycleOwner = lifecycleOwner
            return binding
        }

        /**
         * Returns before the view exists. AsyncLayoutInflater inflates off the main thread and
         * calls ModelInflateCallback on the main thread, which replaces the container's contents.
         * If two calls overlap, each callback clears the container, so the one that finishes last
         * stays.
         */
        fun asyncInflateNewCover(
            desc: String?,
            widgetProviders: WidgetFactory,
            lifecycleOwner: LifecycleOwner,
            container: ViewGroup,
            widgetViewModel: WidgetViewModel<out WidgetData>?,
            previewCallback: Consumer<ViewDataBinding>?
        ) {
            val layout = getNewCoverLayout(desc)
            widgetProviders.getAsyncLayoutInflater().inflate(
                layout,
                container,
                ModelInflateCallback(
                    container,
                    widgetViewModel,
                    lifecycleOwner,
                    previewCallback
                )
            )
        }

        /**
         * Same flow using getCoverLayout and CameraBindingCallback, so the building key's global
         * checks run at call time, not when the view arrives.
         */
        fun asyncInflateCover(
            desc: String?,
            widgetProviders: WidgetFactory,
            lifecycleOwner: LifecycleOwner,
            container: ViewGroup,
            watermarkViewModel: WatermarkViewModel?,
            previewCallback: Consumer<ViewDataBinding>?
        ) {
            val layout = getCoverLayout(desc)
            widgetProviders.getAsyncLayoutInflater().inflate(
                layout,
                container,
                CameraBindingCallback(
                    container,
                    watermarkViewModel,
                    lifecycleOwner,
                    previewCallback
                )
            )
        }

        /**
         * Takes the layout id directly instead of looking one up by key.
         */
        fun asyncInflateCoverById(
            desc: String?,
            layout: Int,
            widgetProviders: WidgetFactory,
            lifecycleOwner: LifecycleOwner,
            container: ViewGroup,
            watermarkViewModel: WatermarkViewModel?,
            previewCallback: Consumer<ViewDataBinding>?
        ) {
            widgetProviders.getAsyncLayoutInflater().inflate(
                layout,
                container,
                CameraBindingCallbackAlt(
                    container,
                    watermarkViewModel,
                    lifecycleOwner,
                    previewCallback
                )
            )
        }

        /**
         * Uses RotatedInflateCallback, which adds the view without clearing the container, so
         * earlier children remain.
         */
        fun asyncInflateRotatedCover(
            widgetProviders: WidgetFactory,
            rotation: Int,
            layout: Int,
            container: ViewGroup,
            watermarkViewModel: WatermarkViewModel?,
            lifecycleOwner: LifecycleOwner,
            previewCallback: Consumer<ViewDataBinding>?
        ) {
            widgetProviders.getAsyncLayoutInflater().inflate(
                layout,
                container,
                RotatedInflateCallback(
                    rotation,
                    widgetProviders,
                    container,
                    watermarkViewModel,
                    lifecycleOwner,
                    previewCallback
                )
            )
        }

        /**
         * Passes a null model, so the returned view gets no angle observer.
         */
        fun addAntiTheftTextView(
            lifecycleOwner: LifecycleOwner,
            container: RelativeLayout,
        ): TextImageView {
            return addAntiTheftTextView(lifecycleOwner, container, null)
        }

        fun addAntiTheftTextView(
            lifecycleOwner: LifecycleOwner,
            container: RelativeLayout,
            watermarkViewModel: WatermarkViewModel?,
        ): TextImageView {
            val view = TextImageView(container.context)
            // Match-parent params make the text view cover the whole container.
            val id46LayoutParam = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            view.setRawTextSize(UiUtils.getDimensionPx(R.dimen.dp_16).toFloat())
            view.setText(UiUtils.getString(R.string.bg_anti_theft_text_default))
            // Finds the last child with the photoWatermarkViewContainer id among indices 1 to
            // count and inserts at that index minus one; getChildAt(count) returns null and is
            // skipped. Example: children A, B, P, C with P at index 2 give nextIndex 2, insertion
            // at 1, and the order A, new, B, P, C. With no match and 4 children, nextIndex is 3
            // and insertion is at 2. With one child the index is -1, which ViewGroup treats as
            // append.
            val count = container.childCount
            var nextIndex: Int = count - 1
            for (i in 1..count) {
                val child: View? = container.getChildAt(i)
                if (child != null && child.id == R.id.photoWatermarkViewContainer) {
                    nextIndex = i
                }
            }
            view.layoutParams = id46LayoutParam
            container.addView(view, nextIndex - 1)

            // Sets each new selectedIndex value as the text's angle while lifecycleOwner allows.
            // With a null model or a null selectedIndex, the view keeps its default angle.
            watermarkViewModel?.selectedIndex?.observe(
                lifecycleOwner,
                TextAngleObserver(
                    view
                )
            )
            return view
        }

        /**
         * Uses the same insertion rule as addAntiTheftTextView; the image is shown centred and
         * unscaled inside a full-size view.
         */
        fun addLiveMarkImageView(
            lifecycleOwner: LifecycleOwner,
            container: RelativeLayout,
            watermarkViewModel: WatermarkViewModel?
        ): LiveMarkImageView {
            val view = LiveMarkImageView(container.context)
            view.setImageResource(R.drawable.watermark_id35_onsite)
            val scaleType = ImageView.ScaleType.CENTER
            view.scaleType = scaleType
            val id46LayoutParam = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            id46LayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT)
            val count = container.childCount
            var nextIndex: Int = count - 1
            for (i in 1..count) {
                val child: View? = container.getChildAt(i)
                if (child != null && child.id == R.id.photoWatermarkViewContainer) {
                    nextIndex = i
                }
            }
            view.layoutParams = id46LayoutParam
            container.addView(view, nextIndex - 1)
            // Angle values arrive as Int and are converted to Float by LiveMarkAngleObserver.
            watermarkViewModel?.selectedIndex?.observe(
                lifecycleOwner,
                LiveMarkAngleObserver(view)
            )

            return view
        }

        /**
         * Used only by asyncInflateNewCover; binds the widget model under a different variable id
         * than the camera callbacks.
         */
        private class ModelInflateCallback(
            val container: ViewGroup,
            val widgetViewModel: WidgetViewModel<out WidgetData>?,
            val lifecycleOwner: LifecycleOwner,
            val previewCallback: Consumer<ViewDataBinding>?
        ) : AsyncLayoutInflater.OnInflateFinishedListener {

            /**
             * Runs on the main thread after inflation: removes the old cover, adds the new view,
             * then binds it. If binding is null, the model and owner are skipped, but
             * previewCallback still receives null. Anything the callback throws is printed and
             * swallowed, so the attached view stays.
             */
            override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
                container.removeAllViews()
                container.addView(view)
                val binding: ViewDataBinding? = DataBindingUtil.bind(view)
                binding?.setVariable(153, widgetViewModel)
                binding?.lifecycleOwner = lifecycleOwner
                try {
                    previewCallback?.accept(binding)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * The only callback that adjusts the view for rotation, and the only one that keeps
         * existing children.
         */
        private class RotatedInflateCallback(
            val rotation: Int,
            val widgetFactory: WidgetFactory,
            val container: ViewGroup,
            val watermarkViewModel: WatermarkViewModel?,
            val lifecycleOwner: LifecycleOwner,
            val previewCallback: Consumer<ViewDataBinding>?
        ) : AsyncLayoutInflater.OnInflateFinishedListener {

            override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
                // True for 90, 270 and -90, false for 0 and 180. The edits run before the view is
                // attached and bound, so the first layout pass already sees them.
                if (rotation % 180 != 0) {
                    // Widens the id20 container to the screen width and stops its body and footer
                    // from resizing their text. Each lookup is null-safe, so layouts without these
                    // ids are left untouched.
                    view.findViewById<ConstraintLayout>(R.id.id20ViewContainer)?.layoutParams?.width =
                        DeviceInfoUtil.getScreenWidth(widgetFactory.getActivity())

                    view.findViewById<ConstraintLayout>(R.id.id20ViewContainer)
                        ?.findViewById<AutoWrapColumnLayout>(R.id.body)
                        ?.setShouldReTextSize(false)

                    view.findViewById<ConstraintLayout>(R.id.id20ViewContainer)
                        ?.findViewById<AutoWrapColumnLayout>(R.id.footer)
                        ?.setShouldReTextSize(false)
                }

                container.addView(view)
                val binding: ViewDataBinding? = DataBindingUtil.bind(view)
                binding?.setVariable(66, watermarkViewModel)
                binding?.lifecycleOwner = lifecycleOwner
                try {
                    previewCallback?.accept(binding)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Used by asyncInflateCover; same steps as ModelInflateCallback, but with the camera
         * WatermarkViewModel.
         */
        private class CameraBindingCallback(
            val container: ViewGroup,
            val watermarkViewModel: WatermarkViewModel?,
            val lifecycleOwner: LifecycleOwner,
            val previewCallback: Consumer<ViewDataBinding>?
        ) : AsyncLayoutInflater.OnInflateFinishedListener {

            override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
                container.removeAllViews()
                container.addView(view)
                val binding: ViewDataBinding? = DataBindingUtil.bind(view)
                binding?.setVariable(66, watermarkViewModel)
                binding?.lifecycleOwner = lifecycleOwner
                try {
                    previewCallback?.accept(binding)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Used by asyncInflateCoverById; its steps match CameraBindingCallback one for one.
         */
        private class CameraBindingCallbackAlt(
            val container: ViewGroup,
            val watermarkViewModel: WatermarkViewModel?,
            val lifecycleOwner: LifecycleOwner,
            val previewCallback: Consumer<ViewDataBinding>?
        ) : AsyncLayoutInflater.OnInflateFinishedListener {

            override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
                container.removeAllViews()
                container.addView(view)
                val binding: ViewDataBinding? = DataBindingUtil.bind(view)
                binding?.setVariable(66, watermarkViewModel)
                binding?.lifecycleOwner = lifecycleOwner
                try {
                    previewCallback?.accept(binding)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Passes each emitted index straight to setAngle.
         */
        private class TextAngleObserver(private val view: TextImageView) : Observer<Int> {

            override fun onChanged(angle: Int) {
                applyAngle(angle)
            }

            private fun applyAngle(angle: Int) {
                view.setAngle(angle)
            }
        }

        /**
         * Same as TextAngleObserver, except that LiveMarkImageView takes the angle as a Float.
         */
        private class LiveMarkAngleObserver(private val view: LiveMarkImageView) :
            Observer<Int> {

            override fun onChanged(angle: Int) {
                applyAngle(angle)
            }

            private fun applyAngle(angle: Int) {
                view.setAngle(angle.toFloat())
            }
        }
    }
}
