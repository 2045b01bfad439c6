/*
 * A bottom sheet that guides the user to the watermark feature and reports the user's choice to a
 * callback. newInstance stores a bottom margin and a callback. onViewCreated applies the margin to
 * the guide container and wires the skip text, tip image and icon image to this listener. onClick
 * dismisses the sheet, logs which item was clicked, and passes false for skip or true for either
 * image. Only instances made by newInstance carry these values; an instance recreated by the
 * framework through the no-arg constructor has margin 0 and no callback.
 */
package com.calvelin.xcamera.ui.watermark.guide

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.BaseBottomSheetFragment

class WaterMarkShowGuideDialog : BaseBottomSheetFragment(), View.OnClickListener {
    private lateinit var tipImage: AppCompatImageView
    private lateinit var clickImage: AppCompatImageView
    private lateinit var iconImage: AppCompatImageView
    private lateinit var skipView: AppCompatTextView
    private var guideContainer: ConstraintLayout? = null
    /**
     * Applied as the guide container's bottom margin, in pixels as layout params use; set only
     * through newInstance.
     */
    private var bottomMargin: Int = 0
    /**
     * Receives false when the user skips and true when either image is tapped; when it is null,
     * the choice is not reported.
     */
    private var resultCallback: Consumer<Boolean>? = null

    companion object {
        fun newInstance(bottomMargin: Int, resultCallback: Consumer<Boolean>?): WaterMarkShowGuideDialog {
            val dialog = WaterMarkShowGuideDialog()
            dialog.bottomMargin = bottomMargin
            dialog.resultCallback = resultCallback
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        UiUtils.sizeBottomSheetOnShow(dialog)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.watermark_show_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        skipView = view.findViewById(R.id.atvWaterSkip)
        tipImage = view.findViewById(R.id.aivWatermarkTip)
        iconImage = view.findViewById(R.id.aivWatermarkIcon)
        clickImage = view.findViewById(R.id.aivWatermarkClick)
        guideContainer = view.findViewById(R.id.clGuidContainer)
        // Edits the container's existing params in place before the first layout pass, so the
        // margin takes effect without calling setLayoutParams.
        val layoutParams = guideContainer!!.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = bottomMargin
        // Registers this fragment for the skip text and the two images; any other view reaching
        // onClick is only auto-tracked.
        ViewUtils.setOnClickListeners(this, skipView, tipImage, iconImage)
        // Logged each time the view is created, so a recreated view logs the popup again.
        ServiceLocator.getInstance(LogService::class.java).logInfo("show_homepage_watermark_guide_popup")
    }

    override fun isNoDimDialog(): Boolean = false

    override fun getDialogType(): Int {
        return 0
    }

    override fun onClick(v: View?) {
        // Both branches dismiss before logging and notifying, so the callback runs after the sheet
        // has begun closing.
        if (v == skipView) {
            //跳过事件
            dismissDialog()
            ServiceLocator.getInstance(LogService::class.java).logEvent("show_homepage_watermark_guide_pop_click",JsonHelper.JsonBuilder().put("clickItem","skip").json)
            resultCallback?.accept(false)
        } else if (v == iconImage || v == tipImage) {
            //设置水印
            dismissDialog()
            // The event records which image was tapped: the icon logs watermark_record and the tip
            // image logs picture.
            if (v == iconImage) {
                ServiceLocator.getInstance(LogService::class.java).logEvent("show_homepage_watermark_guide_pop_click",JsonHelper.JsonBuilder().put("clickItem","watermark_record").json)
            } else {
                ServiceLocator.getInstance(LogService::class.java).logEvent("show_homepage_watermark_guide_pop_click",JsonHelper.JsonBuilder().put("clickItem","picture").json)
            }
            resultCallback?.accept(true)
        }
        // Runs for every click, including clicks on views that match neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
