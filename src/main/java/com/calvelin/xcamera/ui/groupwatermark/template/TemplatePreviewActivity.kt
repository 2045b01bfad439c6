/*
 * Shows a full-screen preview of one watermark template that arrives as a WatermarkContent extra.
 * onCreate reads the extra, sets up the logo, location-picture and QR-code widgets, and posts the
 * template's values into activity-scoped view models. It saves the template to prefs, then calls
 * isWatermarkClipboardAllowed, which picks a rendering path from the template's name. That path
 * either shows the content in the preview widget or inflates a cover layout asynchronously through
 * inflateCover. onResume rebinds the covers stored by those callbacks, and onDestroy clears the
 * application-wide wifiOnly flag that onCreate set.
 */
package com.calvelin.xcamera.ui.groupwatermark.template

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetFactory
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.binding.ViewBindings
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.binding.WatermarkPanelBaseBinding2
import com.calvelin.xcamera.binding.CameraPanelBaseBinding
import com.calvelin.xcamera.binding.PictureViewBinding
import com.calvelin.xcamera.binding.WatermarkCoverId54Binding
import com.calvelin.xcamera.binding.WatermarkInfoBinding4
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.watermark.locpic.LocLogoViewModel
import com.calvelin.xcamera.ui.watermark.locpic.LocShowPicWidget
import com.calvelin.xcamera.ui.watermark.logo.LogoOutRenderWidget
import com.calvelin.xcamera.ui.watermark.logo.LogoSettingsViewModel
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodePreviewActivity
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeTracker
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeViewModel
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeWidget
import com.calvelin.xcamera.ui.watermark.widgetNew.checkin.CheckInID21Widget
import com.calvelin.xcamera.ui.widget.LiveMarkImageView
import com.calvelin.xcamera.ui.widget.TextImageView
import com.calvelin.xcamera.util.CommonUtil
import com.calvelin.xcamera.util.DebugLog
import com.calvelin.xcamera.util.FontManager
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.WatermarkBabyUtil
import com.calvelin.xcamera.util.parseFloatSafe
import com.calvelin.xcamera.util.postOnMain
import com.calvelin.xcamera.watermark.BabyWatermarkHelper
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamera.watermark.WaterMarkManager
import com.calvelin.xcamera.watermark.WaterMarkPreviewWidget
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil

class TemplatePreviewActivity : BaseActivity() {

  companion object {
    /**
     * Puts the content under the key "waterMarkContent"; onCreate reads that same key, so the two
     * strings must stay equal.
     */
    fun start(context: Context, watermarkContent: WatermarkContent) {
      val intent = Intent(context, TemplatePreviewActivity::class.java)
      intent.putExtra("waterMarkContent", watermarkContent)
      context.startActivity(intent)
    }
  }

  /**
   * Created lazily by isWatermarkClipboardAllowed, and shared by every cover callback and by
   * onResume as the data source for the bindings.
   */
  private var pictureViewModel: PictureViewModel? = null
  private lateinit var widgetProviders: WidgetFactory
  /**
   * The cover bindings stay null until their async inflate callback runs, so onResume before then
   * passes null lists to bindCameraPreview.
   */
  private var coverId10Binding: CameraPanelBaseBinding? = null
  private var coverId54Binding: WatermarkCoverId54Binding? = null
  private var coverId56Binding: WatermarkInfoBinding4? = null
  private var coverId52Binding: PictureViewBinding? = null
  private var buildingCoverBinding: ViewDataBinding? = null
  private var watermarkContent: WatermarkContent? = null
  private var textWaterMarkView: TextImageView? = null
  private var liveMarkView: LiveMarkImageView? = null
  private var previewWidget: WaterMarkPreviewWidget? = null
  private var currentWidget: BaseWidget<*, *>? = null
  /**
   * Set only inside isWatermarkClipboardAllowed for a non-empty name; onResume branches on it.
   */
  private var curWaterMarkName = ""
  private var coverId20Binding: WatermarkPanelBaseBinding2? = null
  /**
   * The binding from the last asyncInflateCover callback, unbound before the next template is
   * shown.
   */
  private var curWaterMarkDataBinding: ViewDataBinding? = null

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    setContentView(R.layout.activity_template_preview)
    // A missing or unreadable extra ends the screen at once, before any widget, view model or
    // prefs work is done.
    watermarkContent = intent.getParcelableExtra("waterMarkContent")
    if (watermarkContent == null) {
      ToastUtils.showToastResId(R.string.data_error)
      finish()
      return
    }
    widgetProviders = WidgetFactory(this)
    // The preview widget is kept because names known to WaterMarkManager render through its
    // showContent instead of a cover layout.
    previewWidget = widgetProviders.attachWidgetToView(findViewById(R.id.templateMarkLayoutRl), WaterMarkPreviewWidget::class.java, this) as WaterMarkPreviewWidget
    // logo
    widgetProviders.createWidget(R.id.fl_out_logo, LogoOutRenderWidget::class.java)
    // 定位图
    widgetProviders.createWidget(R.id.fl_out_loc_pic, LocShowPicWidget::class.java)

//    二维码
    widgetProviders.createWidget(R.id.rlQrCode, QrCodeWidget::class.java)

    // ViewModelProvider scoped to this activity returns the same instance on every get, so values
    // posted here reach anything else that fetches that model from this activity. The alpha goes
    // into heightRatio and the scale into widthRatio, each with 1.0f as the fallback given to
    // parseFloatSafe.
    watermarkContent?.logo?.let {
      ViewModelProvider(this).get(LogoSettingsViewModel::class.java).apply {
        postOnMain(heightRatio, it.alpha.parseFloatSafe(1.0f))
        postOnMain(widthRatio, it.scale.parseFloatSafe(1.0f))
        postOnMain(positionIndex, it.gravity)
        postOnMain(logoId, it.url)
      }
    }

//    定位图
    watermarkContent?.items?.forEach {
      // Only switched-on items count: id 210 feeds a static map URL built from the current lat/lng
      // text to the location-picture model, and id 220 feeds the raw lat/lng text to the QR-code
      // model.
      if (it.id == 210 && it.isSwitchStatus) {
        val viewModel = ViewModelProvider(this).get(LocLogoViewModel::class.java)
        postOnMain(viewModel.logoUrlData, WaterMarkUtil.getStaticMapUrl(WatermarkTextHelper.getLatLngText()))
      } else if (it.id == 220 && it.isSwitchStatus) {
//     二维码
        val qrCodeViewModel = ViewModelProvider(this).get(QrCodeViewModel::class.java)
        postOnMain(qrCodeViewModel.qrCodeUrlLiveData, WatermarkTextHelper.getLatLngText())
      }
    }

    watermarkContent?.let {
      // This local name shadows the field of the same name; it becomes empty when no template info
      // matches base_id.
      val waterMarkInfo = WatermarkTemplates.findWatermarkInfo(it.base_id)
      val curWaterMarkName = waterMarkInfo?.name ?: ""
      // Set here and reset in onDestroy. onDestroy also runs when onCreate bailed out early, so it
      // can clear the flag without this line having run.
      TodayApplication.getApplicationModel().wifiOnly = true;
// 保存一份json到sp
      PrefsStore.setStringByKey(R.string.key_preview_water_mark_select, GsonHolder.gson.toJson(it))
      PrefsStore.setStringByKey(R.string.key_preview_water_mark_name, curWaterMarkName)
      isWatermarkClipboardAllowed(curWaterMarkName)
      // When the transparent flag is set, the cover scroll area is shown and lifted by 40% of
      // screen height plus 10dp. For example, on a 2000px screen where 10dp is 30px, the bottom
      // margin is 830px. The margin is only applied when the parent is a FrameLayout.
      if (WatermarkContentUtils.updateTransparentFlag(curWaterMarkName, it)) {
        val nestedScrollView = findViewById<NestedScrollView>(R.id.nsPreviewCover)
        nestedScrollView.visibility = View.VISIBLE
        val coverView = findViewById<LinearLayoutCompat>(R.id.coverView)
        if (coverView.layoutParams is FrameLayout.LayoutParams) {
          val coverViewLayoutParams = coverView.layoutParams as FrameLayout.LayoutParams
          coverViewLayoutParams.setMargins(0, 0, 0, (DeviceInfoUtil.getScreenHeight(this) * .4 + UiUtils.dpToPx(10F)).toInt())
        }
      }
    }

    findViewById<AppCompatTextView>(R.id.templatePreviewBack).setOnClickListener {
      finish()
    }
  }

  /**
   * Despite its name, this returns nothing; it tears down the previous template's views and
   * renders the one named. An empty name only clears the preview layout and both overlay views,
   * then stops.
   */
  private fun isWatermarkClipboardAllowed(waterMarkName: String) {
    if (TextUtils.isEmpty(waterMarkName)) {
      findViewById<RelativeLayout>(R.id.templateMarkLayoutRl).removeAllViews()
      if (textWaterMarkView != null) {
        findViewById<RelativeLayout>(R.id.template_preview_bg).removeView(textWaterMarkView)
        textWaterMarkView = null
      }
      if (liveMarkView != null) {
        findViewById<RelativeLayout>(R.id.view_camera).removeView(liveMarkView)
        liveMarkView = null
      }
      return
    }
    // The anti-theft text overlay belongs only to water_mark_des_46 and the live mark only to
    // water_mark_des_yuan_dao, so any other name drops a stale one.
    if (!TextUtils.equals(waterMarkName, "water_mark_des_46") && textWaterMarkView != null) {
      findViewById<RelativeLayout>(R.id.template_preview_bg).removeView(textWaterMarkView)
      textWaterMarkView = null
    }

    if (!TextUtils.equals(waterMarkName, "water_mark_des_yuan_dao") && liveMarkView != null) {
      findViewById<RelativeLayout>(R.id.view_camera).removeView(liveMarkView)
      liveMarkView = null
    }
    curWaterMarkName = waterMarkName
    // The previous widget is dismissed and the previous binding unbound before a new one is
    // created, so the old views no longer react to the view model.
    currentWidget?.dismiss()
    curWaterMarkDataBinding?.unbind()
    if (pictureViewModel == null) {
      pictureViewModel = ViewModelProvider(this)[PictureViewModel::class.java]
    }

    // Assigned before any branch so that showContent and the cover callbacks all see the current
    // template.
    pictureViewModel?.watermarkContent = watermarkContent
    if (WaterMarkManager.containsMarkName(waterMarkName)) {
      previewWidget?.showContent(watermarkContent)
    } else if (TextUtils.equals(waterMarkName, "water_mark_des_check_in")) {
      findViewById<RelativeLayout>(R.id.templateMarkLayoutRl).removeAllViews()
      currentWidget = widgetProviders.inflateWidgetInto(findViewById(R.id.templateMarkLayoutRl), CheckInID21Widget::class.java, this)
    } else if (WatermarkBabyUtil.isBabyWatermark(waterMarkName, this)) {
      // Baby and building templates inflate only after their data stream emits, then broadcast the
      // name under "key_change_watermark". The early return leaves the rest to that subscriber.
      BabyWatermarkHelper.getBabyInfoList().subscribe {
        inflateCover(waterMarkName)
        DataStores.post("key_change_watermark", ProcessLifecycleOwner.get(), String::class.java, curWaterMarkName)
      }.attachNoOp(this)
      return
    } else if (WatermarkBabyUtil.isBuildingWatermark(waterMarkName, this)) {
      BabyWatermarkHelper.getWatermarkContents().subscribe {
        inflateCover(waterMarkName)
        DataStores.post("key_change_watermark", ProcessLifecycleOwner.get(), String::class.java, curWaterMarkName)
      }.attachNoOp(this)
      return
    } else {
      inflateCover(waterMarkName)
    }
  }

  /**
   * Two paths exist. With the transparent flag set, only water_mark_des_building is inflated, into
   * the cover container with the id20 layout; any other name inflates nothing. Without it,
   * asyncInflateCover fills the preview layout and the callback wires the binding by name.
   */
  private fun inflateCover(waterMarkName: String) {
    if (WatermarkContentUtils.updateTransparentFlag(waterMarkName, watermarkContent)) {
      if (TextUtils.equals(waterMarkName, "water_mark_des_building")) {
        IWatermarkNames.asyncInflateCoverById(
          waterMarkName,
          R.layout.watermark_bottom_cover_id20,
          widgetProviders,
          this,
          findViewById(R.id.templateMarkLayoutCover),
          pictureViewModel,
          androidx.core.util.Consumer { binding ->
            coverId20Binding = binding as WatermarkPanelBaseBinding2
            coverId20Binding?.scrollView?.visibility = View.VISIBLE
            // cameraFlagC is true for this bottom-cover path and false for the building cover in
            // the other branch, before updateWaterMarkBinding runs.
            pictureViewModel?.cameraFlagC = true
            pictureViewModel?.refreshBaseData()
            pictureViewModel?.nameText2?.observe(this, Observer { logo ->
              val showLogo = !TextUtils.isEmpty(logo) && !TextUtils.equals(logo, getString(R.string.content_hidden))
              if (showLogo) {
                findViewById<AppCompatImageView>(R.id.logoIv).visibility = View.VISIBLE
                ViewBindings.loadImage(findViewById<AppCompatImageView>(R.id.logoIv), logo)
              } else {
                findViewById<AppCompatImageView>(R.id.logoIv).visibility = View.GONE
              }
            })
            // The QR container is shown, and opens the QR preview on click, only when the QR
            // watermark is enabled; otherwise it is hidden.
            if (QrCodeManager.isQrWatermarkEnabled()) {
              findViewById<ConstraintLayout>(R.id.clQrCodeContainerInTemplate).visibility = View.VISIBLE
              findViewById<ConstraintLayout>(R.id.clQrCodeContainerInTemplate).findViewById<AppCompatTextView>(R.id.atvQrcodePreview).setTypeface(
                FontManager.hyQiHeiX65Typeface
              )
              findViewById<ConstraintLayout>(R.id.clQrCodeContainerInTemplate).findViewById<View>(R.id.clQrCode).setOnClickListener {
                QrCodeTracker.trackPreviewClick()
                it.context.startActivity(Intent(it.context, QrCodePreviewActivity::class.java))
              }
            } else {
              findViewById<ConstraintLayout>(R.id.clQrCodeContainerInTemplate).visibility = View.GONE
            }
            WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, coverId20Binding)
          }
        )
      }
    } else {
      IWatermarkNames.asyncInflateCover(
        waterMarkName, widgetProviders, this, findViewById(R.id.templateMarkLayoutRl), pictureViewModel,
        androidx.core.util.Consumer { binding ->
          pictureViewModel?.refreshBaseData()
          // Each cast assumes asyncInflateCover produced that exact binding class for that name; a
          // mismatch throws.
          when {
            TextUtils.equals(waterMarkName, "water_mark_des_full") -> {
              coverId10Binding = binding as CameraPanelBaseBinding
              WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, coverId10Binding?.recyclerList)
            }
            TextUtils.equals(waterMarkName, "water_mark_des_54") -> {
              coverId54Binding = binding as WatermarkCoverId54Binding
              WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, coverId54Binding?.contentView)
            }
            TextUtils.equals(waterMarkName, "water_mark_des_56") -> {
              coverId56Binding = binding as WatermarkInfoBinding4
              WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, coverId56Binding?.rvItems)
            }
            TextUtils.equals(waterMarkName, "water_mark_des_52") -> {
              coverId52Binding = binding as PictureViewBinding
              WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, coverId52Binding?.listView)
            }
            TextUtils.equals(waterMarkName, "water_mark_des_building") -> {
              buildingCoverBinding = binding
              pictureViewModel?.cameraFlagC = false
              WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, buildingCoverBinding)
            }
            TextUtils.equals(waterMarkName, "water_mark_des_46") -> {
              DebugLog.logWithCaller("predata", "=======")
              // An existing overlay is reused, so inflating this template again does not add a
              // second text view.
              if (textWaterMarkView == null) {
                textWaterMarkView = IWatermarkNames.addAntiTheftTextView(
                  this,
                  findViewById(R.id.template_preview_bg),
                  pictureViewModel
                )
              }
              pictureViewModel?.editableFlag?.observe(this) {
                if (it) {
                  textWaterMarkView?.visibility = View.VISIBLE
                } else {
                  textWaterMarkView?.visibility = View.GONE
                }
              }
              // liveMarkView is only created for water_mark_des_yuan_dao, so under this name these
              // calls change nothing unless a live mark is present.
              pictureViewModel?.flagLiveData?.observe(this) { show ->
                if (show) {
                  liveMarkView?.visibility = View.VISIBLE
                } else {
                  liveMarkView?.visibility = View.GONE
                }
              }
              pictureViewModel?.workText?.observe(this, Observer { text ->
                val watermark = textWaterMarkView ?: return@Observer
                watermark.setText(text)
                watermark.setAngle(0)
              })
            }
            TextUtils.equals(waterMarkName, "water_mark_des_yuan_dao") -> {
              if (liveMarkView == null) {
                liveMarkView = IWatermarkNames.addLiveMarkImageView(
                  this,
                  findViewById(R.id.template_preview_bg),
                  pictureViewModel
                )
                // The tag lets other code find this view by tag within the view tree.
                liveMarkView?.tag = "live_shoot_mark"
              }
              pictureViewModel?.flagLiveData?.observe(this) { show ->
                if (show) {
                  liveMarkView?.visibility = View.VISIBLE
                } else {
                  liveMarkView?.visibility = View.GONE
                }
              }
            }
            else -> {
            }
          }
          // Stored for every name, including those with no branch, so the next template switch can
          // unbind it.
          curWaterMarkDataBinding = binding
        }
      )
    }
  }

  override fun onResume() {
    super.onResume()
    // The check-in widget gets the content through DataStores instead of the view model, so
    // resuming re-posts it.
    if (TextUtils.equals(curWaterMarkName, "water_mark_des_check_in")) {
      watermarkContent?.let { DataStores.post("key_watermark_content", ProcessLifecycleOwner.get(), WatermarkContent::class.java, it) }
    } else {
      // The other templates refresh the base data and rebind the list of whichever cover is
      // current, since values may have changed while paused.
      pictureViewModel?.refreshBaseData()
      when {
        TextUtils.equals(curWaterMarkName, "water_mark_des_full") -> {
          WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, coverId10Binding?.recyclerList)
        }
        TextUtils.equals(curWaterMarkName, "water_mark_des_54") -> {
          WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, coverId54Binding?.contentView)
        }
        TextUtils.equals(curWaterMarkName, "water_mark_des_56") -> {
          WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, coverId56Binding?.rvItems)
        }
        TextUtils.equals(curWaterMarkName, "water_mark_des_52") -> {
          WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, coverId52Binding?.listView)
        }
        TextUtils.equals(curWaterMarkName, "water_mark_des_building") -> {
          WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, buildingCoverBinding)
        }
        else -> {
        }
      }
      // 预览用的默认方位
      if (pictureViewModel?.teamText?.value == null) {
        // Filled only when empty, so a value already set by the view model survives. The text is
        // the azimuth label, then the direction name for 68.5, then the literal "68°".
        pictureViewModel?.teamText?.value = getString(R.string.azimuth_colon) + CommonUtil.getDirectionName(68.5f) + "68°"
      }
      if (pictureViewModel?.userDesc?.value == null) {
        pictureViewModel?.userDesc?.value = CommonUtil.getDirectionName(68.5f) + "68°"
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Undoes the wifiOnly flag that onCreate set on the shared application model.
    TodayApplication.getApplicationModel().wifiOnly = false;
  }
}
