/*
 * Edits a watermark theme's colour, transparency and scale. onCreate reads the starting values
 * from intent extras, and each of the three rows opens a picker screen for a result.
 * onActivityResult writes the picked value back into colorStr, transparencyName with transItem, or
 * scaleDefault. These fields are the shared state: the scale preview is built from all of them,
 * and returnResult sends them back under the same extra keys when the user leaves by the back key,
 * system back or the layout's back callback.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit.themecus

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.WatermarkThemeBinding
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.ui.ChooseColor.ChooseColorActivity
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.watermark.scaletype.ScalePreviewActivity
import com.calvelin.xcamera.ui.watermark.scaletype.TransPreviewActivity
import com.calvelin.xcamera.ui.watermark.scaletype.WatermarkScale
import com.calvelin.xcamera.util.EventReporter
import xhey.com.common.utils.CommonUtils

class ThemeCusActivity : AppCompatActivity(), ThemeCusView {

    companion object {
        /** The part of the theme the caller opens the screen for, under KEY_THEME_TYPE. */
        const val KEY_THEME_TYPE = "_theme_type"
        const val TYPE_STYLE = 0
        const val TYPE_COLOR = 1
        const val TYPE_SIZE = 2
    }

    private var fromGroup = false
    private var waterMarkID: String? =null
    private var waterMarkName: String? = null
    private var chooseItems: ArrayList<WatermarkItemWrapper>? = null
    /**
     * Distinct request codes send each picker's result to its own branch in onActivityResult.
     */
    private val chooseColorRequestCode = 10014
    private val scaleRequestCode = 10015
    private val transRequestCode = 10016
    private var colorStr = ""
    private var transparencyName = ""
    /**
     * Set only when transparencyName matches a known entry; while it is null the scale preview
     * gets no alpha.
     */
    private var transItem: TransparencyItem? = null
    private var scaleDefault: Float = 1.0f
    private lateinit var binding: WatermarkThemeBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout's generated binding must be a WatermarkThemeBinding, or this cast throws.
        binding = DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_theme_cus) as WatermarkThemeBinding
        binding.setTheme(this)
        intent.also {
            waterMarkName = it.getStringExtra("waterMarkName")
            waterMarkID = it.getStringExtra("waterMarkID")
            // The colour and transparency extras are required: a missing one throws at !! and
            // onCreate fails.
            colorStr = it.getStringExtra("_choose_color_theme")!!
            transparencyName = it.getStringExtra("_choose_color_transparency")!!

            // Scale falls back to 1 when the caller sends none.
            scaleDefault = it.getFloatExtra("_choose_scale_type", 1f)
            chooseItems = it.getParcelableArrayListExtra("_choose_building_items")
            fromGroup = it.getBooleanExtra("isFromGroup", false)
        }

        // An unknown name leaves transItem null and the label showing its layout text.
        ThemeCustomManager.findTransparencyByName(transparencyName).also {
            if (it != null) {
                transItem = it
                this.findViewById<AppCompatTextView>(R.id.aivTranslucentChoose)
                    .also { view ->
                        view.text = UiUtils.getString(it.strRes)
                    }
            }
        }
        applyColorPreview(colorStr)

        binding.themeColorLayout.setOnClickListener {
            val colorIntent = Intent(this, ChooseColorActivity::class.java)

            colorIntent.also { chooseColorIntent ->
                chooseColorIntent.putExtra("_choose_color", colorStr)
                chooseColorIntent.putExtra("_choose_color_tilte", getString(R.string.theme_color))
                startActivityForResult(chooseColorIntent, chooseColorRequestCode)
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        binding.themeScaleLayout.setOnClickListener {
            val scaleIntent = Intent(this, ScalePreviewActivity::class.java)

            scaleIntent.also { chooseColorIntent ->
                chooseColorIntent.putExtra("_choose_scale_type", scaleDefault)
                chooseColorIntent.putExtra("_water_mark_name", waterMarkName)
                chooseColorIntent.putExtra("isFromGroup", fromGroup)

                // The preview theme reflects the current, not yet returned choices; both font and
                // size scale are derived by WatermarkScale from the watermark id and scaleDefault.
                val themeBean = WatermarkContent.ThemeBean().also { theme ->
                    transItem?.let {
                        theme.setAlpha(it.transparency.toString())
                    }
                    theme.setColor(colorStr)
                    theme.setFontScale(WatermarkScale.getBaseScale(waterMarkID, scaleDefault).toString() + "")
                    theme.setSizeScale(WatermarkScale.scaleForGroup(waterMarkID, scaleDefault).toString() + "")
                }



                chooseColorIntent.putExtra("waterMarkContent", WatermarkContentUtils.buildContent(waterMarkID, waterMarkName, chooseItems, themeBean))
                startActivityForResult(chooseColorIntent, scaleRequestCode)
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        binding.translucentLayout.setOnClickListener {
            val transparencyIntent = Intent(this, TransPreviewActivity::class.java)
            transparencyIntent.also { chooseColorIntent ->
                chooseColorIntent.putExtra("_choose_color_transparency", transparencyName)
                startActivityForResult(chooseColorIntent, transRequestCode)
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }


    }

    override fun onDestroy() {
        binding.unbind()
        super.onDestroy()
    }

    /**
     * The result is set before super finishes the activity, so the caller receives the current
     * values.
     */
    override fun onBackPressed() {
        returnResult()

        super.onBackPressed()
    }

    /**
     * Back is consumed here by returning true: onBackPressed sets the result, then finish() closes
     * the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)

    }

    /**
     * Back callback from the layout; a rapid repeat click is ignored, otherwise the result is set
     * and the screen closed.
     */
    override fun onBackPress(view: View) {
        if (CommonUtils.ClickGuard.isFastClick()) {
            return
        }
        returnResult()
        finish()
    }

    /**
     * Returns colour, transparency and scale under the same keys the screen read them from, so the
     * caller can apply them directly; the engineer-mark style report is sent on each call.
     */
    private fun returnResult() {
        EventReporter.reportEngineerMarkStyle()
        val intent = Intent()
        intent.putExtra("_choose_color_theme", colorStr)
        intent.putExtra("_choose_color_transparency", transparencyName)
        intent.putExtra("_choose_scale_type", scaleDefault)
        // This screen edits neither the text colour nor the width scale: the caller's values go
        // back unchanged, so reading them from the result keeps them.
        intent.putExtra("_choose_color_text", this.intent.getStringExtra("_choose_color_text"))
        // Width scale defaults to 1.1 when the caller sent none.
        intent.putExtra("_choose_scale_width_type", this.intent.getFloatExtra("_choose_scale_width_type", 1.1f))
        setResult(RESULT_OK, intent)



    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker keeps the previous value. Colour falls back
     * to #0060ff when data or its extra is missing; a transparency result must carry its extra
     * (!!); a scale result without the extra gives 1.1, unlike the 1 used in onCreate.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                chooseColorRequestCode -> {
                    colorStr = data?.getStringExtra("_choose_color")?: "#0060ff"
                    applyColorPreview(colorStr)
                }
                transRequestCode -> {
                    data?.also {
                        transparencyName = it.getStringExtra("_choose_color_transparency")!!
                        // As in onCreate, an unmatched name changes transparencyName but leaves
                        // transItem and the label as they were.
                        ThemeCustomManager.findTransparencyByName(transparencyName).also { found ->
                            if (found != null) {
                                transItem = found
                                this.findViewById<AppCompatTextView>(R.id.aivTranslucentChoose)
                                    .also {  tv ->
                                        tv.text = UiUtils.getString(found.strRes)
                                    }
                            }
                        }
                    }
                }
                scaleRequestCode -> {
                    data?.also {
                        scaleDefault = it.getFloatExtra("_choose_scale_type",1.1f)
                    }
                }
            }
        }
    }

    override fun onColorItemClick(view: View, item: PrimaryColorItem) {
    }

    override fun onTransItemClick(view: View, transItem: TransparencyItem) {
    }


    /**
     * Paints the colour swatch: a rectangle with 2dp corners, a 1dp #c9cbcd border and colorString
     * as the fill. colorString must be parseable by Color.parseColor, for example #0060ff;
     * otherwise the exception propagates out of this method.
     */
    private fun applyColorPreview(colorString: String) {
        val myGrad = GradientDrawable()

        val colorInt = try {
            Color.parseColor(colorString)
        } catch (ex: Exception) {
            Color.parseColor(colorString)
        }

        myGrad.also {
            it.cornerRadius = CommonUtils.DensityUtil.dpToPx(this, 2f).toFloat()
            it.setStroke(CommonUtils.DensityUtil.dpToPx(this, 1f), Color.parseColor("#c9cbcd"))
            it.shape = GradientDrawable.RECTANGLE
            it.setColor(colorInt)
        }

        binding.themeColorChooseImage.setImageDrawable(myGrad)
    }
}
