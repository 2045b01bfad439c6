/*
 * Lets the user adjust a watermark's scale on a live preview and returns the chosen value to the
 * caller. onCreate reads the starting scale and the watermark content from the intent, saves that
 * content and its template name in prefs, and inflates a preview cover for that name. Moving the
 * seek bar pushes scale and size into the shared PictureViewModel that the cover binds to;
 * releasing it records the value, and Save returns it as the result. For group launches a
 * wifi-only flag on the application model is raised in onCreate and lowered in onDestroy.
 */
package com.calvelin.xcamera.ui.watermark.scaletype

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetFactory
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.binding.CameraPanelBaseBinding
import com.calvelin.xcamera.binding.WatermarkCoverId20Binding
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekListener
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekParams
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.groupwatermark.template.WatermarkTemplates
import com.calvelin.xcamera.ui.watermark.widgetNew.checkin.CheckInID21Widget
import com.calvelin.xcamera.ui.widget.TextImageView
import com.calvelin.xcamera.util.CommonUtil
import com.calvelin.xcamera.util.DebugLog
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.WatermarkBabyUtil
import com.calvelin.xcamera.watermark.BabyWatermarkHelper
import com.calvelin.xcamera.watermark.IWatermarkNames

class ScalePreviewActivity : BaseActivity() {

    private lateinit var widgetProviders: WidgetFactory
    private var templateTextView: TextImageView? = null
    private var currentWidget: BaseWidget<*, *>? = null
    private var curWaterMarkDataBinding: ViewDataBinding? = null
    private var pictureViewModel: PictureViewModel? = null

    private var coverId10Binding: CameraPanelBaseBinding? = null
    private var coverId20Binding: WatermarkCoverId20Binding? = null

    private var watermarkContent : WatermarkContent? =null
    private var isFromGroup = false
    private var curWaterMarkName = ""
    /**
     * Current scale, seeded from the intent (default 1.1f) and updated when a drag ends; Save
     * returns it, and the building cover applies it when first inflated.
     */
    var scaleDefault = 1.1f
    lateinit var watermarkName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scale_preview)
        scaleDefault = intent.getFloatExtra("_choose_scale_type", 1.1f)
        watermarkName = intent.getStringExtra("_water_mark_name")!!
        watermarkContent = intent.getParcelableExtra("waterMarkContent")
        isFromGroup = intent.getBooleanExtra("isFromGroup",false)

        // Without content there is nothing to preview, so the screen closes before the widget
        // factory or any listener is set up.
        if (watermarkContent == null) {
            ToastUtils.showToastResId(R.string.data_error)
            finish()
            return
        }
        // Must exist before isWatermarkClipboardAllowed runs, since every cover is inflated
        // through it.
        widgetProviders = WidgetFactory(this)
        watermarkContent?.let {
            val info =
                WatermarkTemplates.findWatermarkInfo(it.base_id)
            // An unknown base id gives an empty name, which makes isWatermarkClipboardAllowed
            // clear the preview instead of inflating a cover.
            val realWatermarkName = info?.name ?: ""
            if (isFromGroup){
                TodayApplication.getApplicationModel().isWifiOnly = true
            }
            // The content is stored as JSON together with the resolved template name, before any
            // cover is inflated.
            PrefsStore.setStringByKey(R.string.key_preview_water_mark_select, GsonHolder.gson.toJson(it))
            PrefsStore.setStringByKey(R.string.key_preview_water_mark_name, realWatermarkName)
            isWatermarkClipboardAllowed(realWatermarkName)
        }

        findViewById<AppCompatTextView>(R.id.atvScaleCancel).setOnClickListener {
            finish()
        }
        findViewById<IndicatorSeekBar>(R.id.seekBarScale).run {
            setOnSeekChangeListener(object : BeautySeekListener {
                override fun onSeeking(params: BeautySeekParams?) {
                    params?.let {
                        pictureViewModel?.let {
                            // Scale and size both come from the same seek progress through
                            // WatermarkScale, so the preview follows the thumb while dragging.
                            it.themeScale.value =
                                WatermarkScale.scaleForGroup(watermarkContent?.base_id,params.progress)
                            it.themeSize.value =
                                WatermarkScale.getBaseScale(watermarkContent?.base_id,params.progress)
                        }
                    }
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                    seekBar?.let {
                        // Only the position where the drag ends is kept, so Save returns that
                        // value rather than an intermediate one.
                        scaleDefault = it.progressFloat
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                }

            })
        }
        findViewById<IndicatorSeekBar>(R.id.seekBarScale).setProgress(scaleDefault)

        findViewById<AppCompatTextView>(R.id.atvSaveScale).setOnClickListener {
            val intent = Intent()
            // Returned under the same key it was read from, so the caller uses one key both ways.
            intent.putExtra("_choose_scale_type", scaleDefault)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Clears the previous preview, then inflates the cover for watermarkName into
     * templateMarkLayoutRl: the check-in name uses a widget directly, baby and building names wait
     * for their data to emit first, and every other name goes straight to isInviteLinkAllowed.
     */
    private fun isWatermarkClipboardAllowed(
        watermarkName: String
    ) {

        // An empty name removes both the cover layout and the anti-theft text view, and nothing
        // new is inflated.
        if (TextUtils.isEmpty(watermarkName)) {
            findViewById<RelativeLayout>(R.id.templateMarkLayoutRl).removeAllViews()
            templateTextView?.let { findViewById<RelativeLayout>(R.id.template_preview_bg).removeView(it) }
            templateTextView = null
            return
        }
        // The anti-theft text view survives only while the name stays water_mark_des_46, so that
        // cover reuses it instead of adding a second one.
        if (!TextUtils.equals(watermarkName, "water_mark_des_46")) {
            if (templateTextView != null) {
                templateTextView?.let { findViewById<RelativeLayout>(R.id.template_preview_bg).removeView(it) }
                templateTextView = null
            }
        }
        curWaterMarkName = watermarkName

        // The old widget and binding are released before a new cover replaces them.
        currentWidget?.dismiss()

        curWaterMarkDataBinding?.unbind()


        // Created once and scoped to this activity, so the seek bar and every cover share one
        // instance.
        if (pictureViewModel == null) {
            pictureViewModel =
                ViewModelProvider(this).get(PictureViewModel::class.java)
        }
        if (TextUtils.equals(watermarkName, "water_mark_des_check_in")) { // 打卡
            findViewById<RelativeLayout>(R.id.templateMarkLayoutRl).removeAllViews()
            currentWidget = widgetProviders.inflateWidgetInto(
                findViewById<RelativeLayout>(R.id.templateMarkLayoutRl),
                CheckInID21Widget::class.java,
                this
            )
        } else if (WatermarkBabyUtil.isBabyWatermark(watermarkName, this)) {
            // Inflation waits for the baby info list to emit; the subscription goes through
            // addDisposable, and each emission re-inflates and posts the current name under
            // key_change_watermark.
            addDisposable(BabyWatermarkHelper.getBabyInfoList().subscribe {
                isInviteLinkAllowed(watermarkName)
                DataStores.put(
                    "key_change_watermark",
                    ProcessLifecycleOwner.get(),
                    String::class.java,
                    curWaterMarkName
                )
            })
        } else if (WatermarkBabyUtil.isBuildingWatermark(watermarkName, this)) {
            // Same flow as the baby branch, but it waits for the watermark contents stream.
            addDisposable(BabyWatermarkHelper.getWatermarkContents().subscribe {
                isInviteLinkAllowed(watermarkName)
                DataStores.put(
                    "key_change_watermark",
                    ProcessLifecycleOwner.get(),
                    String::class.java,
                    curWaterMarkName
                )
            })
        } else {
            isInviteLinkAllowed(watermarkName)
        }
    }

    override fun onResume() {
        super.onResume()
        // Placeholder azimuth text is filled only while the values are still null, so values
        // already set are kept on later resumes.
        if (pictureViewModel?.teamText?.value == null) {
            pictureViewModel?.teamText?.setValue(
                getString(R.string.azimuth_colon) + CommonUtil.getDirectionName(68.5F) + "68°"
            )
        }
        if (pictureViewModel?.userDesc?.value == null) {
            pictureViewModel?.userDesc?.setValue(
                CommonUtil.getDirectionName(68.5F) + "68°"
            )
        }
    }

    /**
     * Inflates the cover asynchronously; the callback refreshes the view model data and then adds
     * extra binding by name: the full cover gets its list bound, the building cover gets its
     * binding and the current scale, and water_mark_des_46 gets the anti-theft text view tied to
     * editableFlag and workText.
     */
    private fun isInviteLinkAllowed(watermarkName: String) {
        val templateMarkLayoutRl =
            findViewById<RelativeLayout>(R.id.templateMarkLayoutRl)
        IWatermarkNames.asyncInflateCover(
            watermarkName,
            widgetProviders,
            this,
            templateMarkLayoutRl,
            pictureViewModel
        ) { binding: ViewDataBinding ->
            pictureViewModel?.refreshBaseData()
            if (TextUtils.equals(watermarkName, "water_mark_des_full")) {
                // The cast relies on asyncInflateCover returning this binding type for this name.
                coverId10Binding = binding as CameraPanelBaseBinding
                WatermarkContentUtils.bindCameraPreview(
                    curWaterMarkName,
                    pictureViewModel,
                    coverId10Binding?.recyclerList
                )
            } else if (TextUtils.equals(
                    watermarkName,
                    "water_mark_des_building"
                )
            ) {
                coverId20Binding = binding as WatermarkCoverId20Binding
                WaterMarkUtil.updateWaterMarkBinding(
                    pictureViewModel,
                    coverId20Binding,
                )
                pictureViewModel?.let {
                    // Applies scaleDefault when the cover first appears, matching what onSeeking
                    // does on later drags.
                    it.themeScale.value =
                        WatermarkScale.scaleForGroup(watermarkContent?.base_id,scaleDefault)
                    it.themeSize.value =
                        WatermarkScale.getBaseScale(watermarkContent?.base_id,scaleDefault)
                }
            } else if (
                TextUtils.equals( //防盗水印
                    watermarkName,
                    "water_mark_des_46"
                )
            ) {
                DebugLog.logWithCaller("predata", "=======")
                // Added only once; later inflations reuse the existing view.
                if (templateTextView == null) {
                    templateTextView = IWatermarkNames
                        .addAntiTheftTextView(
                            this,
                            findViewById<RelativeLayout>(R.id.template_preview_bg),
                            pictureViewModel
                        )
                }
                // Observers are bound to this activity's lifecycle, so they stop when it is
                // destroyed.
                pictureViewModel?.editableFlag?.observe(
                    this
                ) { result ->
                    templateTextView?.visibility =
                        if (result) View.VISIBLE else View.GONE
                }
                pictureViewModel?.workText?.observe(
                    this
                ) { text ->
                    templateTextView?.setText(text)
                    templateTextView?.setAngle(0)
                }
            }
            // Kept so the next isWatermarkClipboardAllowed call can unbind it.
            curWaterMarkDataBinding = binding
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lowers the flag raised in onCreate for group launches.
        if (isFromGroup){
            TodayApplication.getApplicationModel().isWifiOnly = false
        }
    }
}
