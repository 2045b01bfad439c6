/*
 * Shows a popup with five flash options at the top of an anchor view, highlights the current mode,
 * and on a choice stores that mode's code under "key_image_back_flash_status", dismisses the popup
 * and moves the highlight. The binding is inflated once in init, and the same root is reused by
 * every show. Show must run before any callback or onTouch, because popupWindow is lateinit and is
 * only assigned there. Each dismissal stores false under "key_home_menu_show". The status
 * constructor argument is never read.
 */
package com.calvelin.xcamera.ui.setting

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.FlashModeBindingBase
import com.calvelin.xcamera.data.model.bean.ConfigStatus
import com.calvelin.xcamera.ui.widget.CustomPopWindow

class FlashSettingPopView(private var activity: FragmentActivity, status: ConfigStatus?) : View.OnTouchListener,
    FlashModeListener {
    /**
     * Rebuilt on every show call, so it always refers to the window built by the latest show.
     */
    private lateinit var popupWindow: CustomPopWindow

    private lateinit var binding: FlashModeBindingBase

    /**
     * Runs before the tag property below is initialised, because Kotlin initialises members in
     * declaration order, so inflateBinding must not read tag.
     */
    init {
        inflateBinding(activity)
    }

    private val tag = FlashSettingPopView::class.java.name
    /**
     * Mode codes outside 0 to 4 match no branch, so the options keep whatever styling they last
     * had, or the layout defaults on the first show.
     */
    fun show(anchorView: View, curFlashMode: Int) {
        val builder = CustomPopWindow.PopupWindowBuilder(anchorView.context)
        popupWindow = builder.setContentView(binding.root)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setDimBackground(false)
            .setOnDismissListener { DataStores.put("key_home_menu_show", activity, Boolean::class.java, false) }
            .build()
            .showAtLocation(anchorView, Gravity.TOP, 0, 0)
        // Any touch that reaches pop_layout itself, and is not handled by an option inside it,
        // closes the popup.
        binding.root.findViewById<FrameLayout>(R.id.pop_layout).setOnTouchListener(this)
        // flash modes: 0 off, 1 on, 2 always, 3 auto, 4 night
        when (curFlashMode) {
            0 -> highlightOption(R.id.flash_off_text)
            1 -> highlightOption((R.id.flash_on_text))
            3 -> highlightOption((R.id.flash_auto_text))
            2 -> highlightOption(R.id.flash_always_text)
            4 -> highlightOption(R.id.flash_night_text)
        }
    }

    /**
     * Dismisses on the first event of a touch, and returns true to consume it.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        popupWindow.dismiss()
        return true
    }


    private fun inflateBinding(context: Context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.flash_setting_dialog, null, false)
        // data binding variable ids
        binding.setVariable(117, this)
        binding.setVariable(153, this)
        binding.executePendingBindings()
    }


    /**
     * Each callback writes the code first, then dismisses, then restyles the reused root, so the
     * highlight is already correct if show is called again with a code outside 0 to 4.
     */
    override fun onFlashOff() {
        DataStores.put("key_image_back_flash_status", activity, Int::class.java, 0)
        popupWindow.dismiss()
        highlightOption(R.id.flash_off_text)
    }

    override fun onFlashAuto() {
        DataStores.put("key_image_back_flash_status", activity, Int::class.java, 3)
        popupWindow.dismiss()
        highlightOption(R.id.flash_auto_text)
    }

    override fun onFlashOn() {
        DataStores.put("key_image_back_flash_status", activity, Int::class.java, 1)
        popupWindow.dismiss()
        highlightOption(R.id.flash_on_text)
    }

    override fun onFlashAlways() {
        DataStores.put("key_image_back_flash_status", activity, Int::class.java, 2)
        popupWindow.dismiss()
        highlightOption(R.id.flash_always_text)
    }

    override fun onFlashNight() {
        DataStores.put("key_image_back_flash_status", activity, Int::class.java, 4)
        popupWindow.dismiss()
        highlightOption(R.id.flash_night_text)
    }

    /**
     * Resetting all five options first means exactly one option is highlighted after each call;
     * for example, choosing auto after on turns on_text white and black again, then paints
     * auto_text blue.
     */
    private fun highlightOption(viewId: Int) {
        resetOptionStyles()
        val tv = binding.root.findViewById<AppCompatTextView>(viewId)
        tv.background = UiUtils.getDrawable(R.drawable.bg_radius_2_0093ff)
        binding.root.findViewById<AppCompatTextView>(viewId).setTextColor(Color.WHITE)
    }

    private fun resetOptionStyles() {
        binding.root.findViewById<AppCompatTextView>(R.id.flash_off_text).background = UiUtils.getDrawable(R.drawable.bg_radius_2_white)
        binding.root.findViewById<AppCompatTextView>(R.id.flash_auto_text).background = UiUtils.getDrawable(R.drawable.bg_radius_2_white)
        binding.root.findViewById<AppCompatTextView>(R.id.flash_on_text).background = UiUtils.getDrawable(R.drawable.bg_radius_2_white)
        binding.root.findViewById<AppCompatTextView>(R.id.flash_always_text).background = UiUtils.getDrawable(R.drawable.bg_radius_2_white)
        binding.root.findViewById<AppCompatTextView>(R.id.flash_night_text).background = UiUtils.getDrawable(R.drawable.bg_radius_2_white)
        binding.root.findViewById<AppCompatTextView>(R.id.flash_off_text).setTextColor(Color.BLACK)
        binding.root.findViewById<AppCompatTextView>(R.id.flash_auto_text).setTextColor(Color.BLACK)
        binding.root.findViewById<AppCompatTextView>(R.id.flash_on_text).setTextColor(Color.BLACK)
        binding.root.findViewById<AppCompatTextView>(R.id.flash_always_text).setTextColor(Color.BLACK)
        binding.root.findViewById<AppCompatTextView>(R.id.flash_night_text).setTextColor(Color.BLACK)
    }
}
