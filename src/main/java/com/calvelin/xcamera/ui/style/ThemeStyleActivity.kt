package com.calvelin.xcamera.ui.style

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.widget.WidgetFactory
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.binding.CameraPanelBaseBinding
import com.calvelin.xcamera.binding.WatermarkCoverId20Binding
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.ChooseColor.ColorAdapter
import com.calvelin.xcamera.ui.ChooseColor.ColorBean
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.groupwatermark.template.WatermarkTemplates
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.watermark.IWatermarkNames

/**
 * One-page theme editor of a watermark with cover 10 or 20: theme or text colour, text scale and
 * width scale, over a live preview. It takes and returns the extras of ThemeCusActivity
 * ("waterMarkContent", "_choose_color_theme", "_choose_color_text", "_choose_scale_type",
 * "_choose_scale_width_type"). The seek bars hand their drags to the TextScale and WidthScale
 * listeners of the cover; a preview border drawn while dragging goes after delayMillis.
 */
class ThemeStyleActivity : BaseActivity() {
    val TAG7 = "ThemeStyleActivity"
    var pictureViewModel: PictureViewModel? = null
    var watermarkContent: WatermarkContent? = null
    var curWaterMarkName = ""
    var fullWatermarkBinding: CameraPanelBaseBinding? = null

    /** Slider values (0.7 to 1.5, midpoint 1.1, as WatermarkScale reads them) of text and width. */
    var scaleType = 1.1f
    var scaleWidthType = 1.1f
    val maxScale = 1.5f
    val minScaleStep = 0.05f

    var safeHandler: Handler? = Handler(Looper.getMainLooper())
    var bgDottedRunnable: Runnable? = null
    val delayMillis = 1000L
    val dottedDelayMillis = 200L

    /** Which colour the list sets: the theme colour, or else the text colour. */
    var chooseItemStr: String? = null
    private val colorBeans = ArrayList<ColorBean>()
    private var colorAdapter: ColorAdapter? = null
    private lateinit var widgetProviders: WidgetFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_style)
        watermarkContent = intent.getParcelableExtra("waterMarkContent")
        val content = watermarkContent
        if (content?.theme == null) {
            ToastUtils.showToastResId(R.string.data_error)
            finish()
            return
        }
        scaleType = intent.getFloatExtra("_choose_scale_type", 1.1f)
        scaleWidthType = intent.getFloatExtra("_choose_scale_width_type", 1.1f)
        widgetProviders = WidgetFactory(this)
        pictureViewModel = ViewModelProvider(this)[PictureViewModel::class.java]
        pictureViewModel?.watermarkContent = content
        curWaterMarkName = WatermarkTemplates.findWatermarkInfo(content.base_id)?.name ?: ""
        bgDottedRunnable = Runnable {
            findViewById<RelativeLayout>(R.id.templateMarkLayoutRl)?.let {
                it.findViewById<ViewGroup>(R.id.bllWaterMarkId10)?.background = null
                it.findViewById<ViewGroup>(R.id.clWaterMarkId20)?.background = null
            }
        }
        inflateCover()

        val cover10 = TextUtils.equals(content.base_id, "10")
        findViewById<IndicatorSeekBar>(R.id.seekBarTextScale).run {
            setOnSeekChangeListener(if (cover10) TextScaleSeekListener10(this@ThemeStyleActivity) else TextScaleSeekListener20(this@ThemeStyleActivity))
            setProgress(scaleType)
        }
        findViewById<IndicatorSeekBar>(R.id.seekBarWidthScale).run {
            setOnSeekChangeListener(if (cover10) WidthScaleSeekListener10(this@ThemeStyleActivity) else WidthScaleSeekListener20(this@ThemeStyleActivity))
            setProgress(scaleWidthType)
        }

        colorAdapter = ColorAdapter(this, colorBeans).also { adapter ->
            adapter.setColorClickListener { bean ->
                // The custom entry (type 1) asks for a colour first; a preset applies at once.
                if (bean.type == 1) {
                    WatermarkContentUtils.showColorDialog(this, CustomColorConsumer(bean, this))
                } else {
                    resetColorBeans(bean, bean.color)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rcvThemeColors).run {
            layoutManager = LinearLayoutManager(this@ThemeStyleActivity, RecyclerView.HORIZONTAL, false)
            adapter = colorAdapter
        }
        findViewById<AppCompatTextView>(R.id.atvThemeColor).setOnClickListener { chooseColorItem(getString(R.string.theme_color)) }
        findViewById<AppCompatTextView>(R.id.atvTextColor).setOnClickListener { chooseColorItem(getString(R.string.text_color)) }
        chooseColorItem(getString(R.string.theme_color))

        findViewById<AppCompatTextView>(R.id.atvThemeCancel).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.atvThemeSave).setOnClickListener {
            val theme = content.theme
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("waterMarkContent", content)
                putExtra("_choose_color_theme", theme.color)
                putExtra("_choose_color_text", theme.textColor)
                putExtra("_choose_scale_type", scaleType)
                putExtra("_choose_scale_width_type", scaleWidthType)
            })
            finish()
        }
    }

    /** Lists the colours for the theme or the text colour, with the current one checked. */
    private fun chooseColorItem(item: String) {
        chooseItemStr = item
        val theme = watermarkContent?.theme ?: return
        val current = (if (TextUtils.equals(item, getString(R.string.theme_color))) theme.color else theme.textColor) ?: "#FFFFFF"
        val list = ArrayList<ColorBean>()
        WatermarkContentUtils.fillColorList(list, current)
        colorAdapter?.updateColors(list)
    }

    /**
     * Checks bean alone and gives its colour to the theme or the text, as chooseItemStr says, then
     * redraws the preview.
     */
    fun resetColorBeans(bean: ColorBean, color: String?) {
        colorBeans.forEach { it.isChecked = it === bean }
        bean.color = color
        watermarkContent?.theme?.let {
            if (TextUtils.equals(chooseItemStr, getString(R.string.theme_color))) it.color = color else it.textColor = color
        }
        pictureViewModel?.watermarkContent = watermarkContent
        pictureViewModel?.refreshBaseData()
        colorAdapter?.notifyDataSetChanged()
    }

    private fun inflateCover() {
        if (TextUtils.isEmpty(curWaterMarkName)) return
        IWatermarkNames.asyncInflateCover(
            curWaterMarkName, widgetProviders, this, findViewById(R.id.templateMarkLayoutRl), pictureViewModel
        ) { binding: ViewDataBinding ->
            pictureViewModel?.refreshBaseData()
            if (binding is CameraPanelBaseBinding) {
                fullWatermarkBinding = binding
                WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, binding.recyclerList)
            } else if (binding is WatermarkCoverId20Binding) {
                WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, binding)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bgDottedRunnable?.let { safeHandler?.removeCallbacks(it) }
        safeHandler = null
    }
}
