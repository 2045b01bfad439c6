/*
 * Supplies watermark data for rendering by reading the current selection from PrefsStore and live
 * values from the application model. Most properties forward a single call. setItemValue is where
 * item content is decided: it switches on the item id and writes the content, and for date and
 * data items a normalized style, straight into the passed bean. Location text comes from the prefs
 * when no group watermark is selected and from LocationTextHelper otherwise. The EXIF lookup,
 * source type, subtitle and footer return fixed defaults that a subclass can override.
 */
package com.calvelin.xcamera.watermark

import android.text.TextUtils
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.camera.picture.BasePictureParamsProvider
import com.calvelin.xcamera.camera.picture.CarPlateSettings
import com.calvelin.xcamera.data.model.bean.accurate.GroupLocation
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory
import com.calvelin.xcamera.watermark.item.WatermarkParams
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.watermark.helper.DateTextHelper
import com.calvelin.xcamera.watermark.helper.LocationTextHelper

/**
 * Base data provider for watermark rendering that extracts data from
 * TodayApplication and PrefsStore.
 */
open class WatermarkDataImpl : BasePictureParamsProvider() {

  override val watermarkBaseId: String
    get() = PrefsStore.getWaterMarkId()

  override val selectedWatermark: WatermarkContent?
    get() = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()

  override val watermarkItems: List<WatermarkContent.ItemsBean>
    get() {
      val viewModel = TodayApplication.getApplicationModel()
      return viewModel.getWatermarkItems()
    }

  override val watermarkName: String
    get() = PrefsStore.getWaterMarkName() ?: ""

  override val cloudWatermarkId: String
    get() = PrefsStore.getCloudWaterMarkId()

  override val checkInLocation: String
    get() = PrefsStore.WorkGroupSettings.getCheckInLocation()

  /**
   * Content with a non-empty id reads the helper's last location, or "" when it has none. Null
   * content or an empty id falls back to the stored prefs text.
   */
  override fun getLocationText(content: WatermarkContent?): String {
    return if (content != null && !TextUtils.isEmpty(content.id)) {
      LocationTextHelper.getLastLocationText() ?: ""
    } else {
      PrefsStore.getWaterMarkLocationText()
    }
  }

  override fun getWatermarkParams(): WatermarkParams? {
    val viewModel = TodayApplication.getApplicationModel()
    return viewModel.getWatermarkParams()
  }

  /**
   * Rewrites the bean in place; ids not matched below leave it unchanged.
   */
  override fun setItemValue(bean: WatermarkContent.ItemsBean, watermarkID: String) {
    when (bean.id) {
      1 -> {
        // Date
        val dateTextAt = if (TextUtils.equals(
                PrefsStore.getWaterMarkName(),
                "water_mark_des_seconds"
              )
            ) {
          // The seconds watermark shows a time text from the picture's base time and ignores the
          // style. Other names format the date by the style's last two digits.
          DateTextHelper.getTimeText(createPictureParams().baseTime)
        } else {
          DateTextHelper.getDateTextAt(bean.style % 100, createPictureParams().baseTime)
        }

        // An empty result keeps the existing content rather than blanking it.
        if (!TextUtils.isEmpty(dateTextAt)) {
          bean.content = dateTextAt
        }
        // Normalizes the style into the hundreds band: 3 and 103 both become 103, and 205 becomes
        // 105.
        bean.style = bean.style % 100 + 100
      }

      6 -> {
        // Azimuth
        if (TextUtils.equals(
            "方位角无数据",
            TodayApplication.getApplicationModel().getLastWeather()
          )
        ) {
          bean.content = ""
        } else {
          val azimuthText: String = TodayApplication.getApplicationModel().getLastWeather()
          bean.content = azimuthText
        }
      }

      11 -> {
        // Date of check-in
        var dateTextAt = ""
        // Only the check-in watermark gets a date here. For any other name dateTextAt stays empty
        // and the content is kept.
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_check_in")) {
          dateTextAt = DateTextHelper.getDateText(bean.style % 100)
        }
        if (!TextUtils.isEmpty(dateTextAt)) bean.content = dateTextAt
      }

      2 -> {
        // Location
        if (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() == null && !TextUtils.equals(
            "21",
            watermarkID
          )
        ) {
          if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_yuan_dao")) {
            var location = PrefsStore.getWaterMarkLocationText()
            if (!TextUtils.isEmpty(location)) {
              // Only the first "·" is dropped, so "A·B·C" becomes "AB·C"; the regex is a single
              // literal character.
              if (location.contains("·")) {
                location = ("·").toRegex().replaceFirst(location, "")
              }
            }

            bean.content = location
          } else {
            bean.content = PrefsStore.getWaterMarkLocationText()
          }
        } else {
          var location: String? = ""
          if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_yuan_dao")) {
            location = LocationTextHelper.getLastLocationText()
            // A null from the helper turns into "" before the dot check.
            if (location == null) {
              location = ""
            }
            if (!TextUtils.isEmpty(location)) {
              if (location.contains("·")) {
                location = ("·").toRegex().replaceFirst(location, "")
              }
            }
            bean.content = location
          } else if (TextUtils.equals("21", watermarkID)) {
            // Reached only for a name other than yuan_dao. Id "21" shows the check-in location
            // whether or not a group watermark is selected.
            bean.content = PrefsStore.WorkGroupSettings.getCheckInLocation()
          } else {
            bean.content = LocationTextHelper.getLastLocationText()
          }
        }
      }

      4 -> {
        // Normalizes into the 200 band: 5 and 205 become 205, and 410 becomes 210. The value mod
        // 200 also picks the default text.
        val style = bean.style % 200
        bean.style = style + 200
        // Factory text fills only empty content, so text already set on the item is kept.
        if (TextUtils.isEmpty(bean.content)) {
          val dataText = WatermarkItemFactory.getDataText(style)
          bean.content = dataText
        }
      }

      500 -> {
        // IMEI
        bean.content = PrefsStore.YuandaoSettings.YuandaoImeiSettings.getYuandaoImei()
      }

      7 -> {
        bean.content =
          InvitationUtil.formatSpeedKm(TodayApplication.getApplicationModel().getZoom())
      }

      600 -> {
        // License plate number
        bean.content = CarPlateSettings.plateRecognitionText
      }

      700 -> {
        // License plate mode
        bean.content = CarPlateSettings.plateMode.toString()
      }
    }
  }

  override fun containsWatermarkId(watermarkID: String): Boolean {
    return TodayApplication.getApplicationModel().containsWatermarkId(watermarkID)
  }

  override val isGroupFlag: Boolean
    get() = TodayApplication.getApplicationModel().isGroupFlag()

  override val isLocationReady: Boolean
    get() {
      val viewModel = TodayApplication.getApplicationModel()
      return viewModel.isLocationReady
    }

  override val selectedLocation: GroupLocation?
    get() {
      val viewModel = TodayApplication.getApplicationModel()
      return viewModel.getSelectedLocation()
    }

  override fun findItem(dataBean: ExifInfoUserComment.DataBean): WatermarkContent.ItemsBean? {
    // Always null: this provider matches no item from EXIF data.
    return null
  }

  override val sourceType: Int
    get() = 0

  override val subtitle: String
    get() = ""

  override val footer: String
    get() = ""
}
