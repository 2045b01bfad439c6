/*
 * Renders each watermark item as one line of "title：value" text, with the value in black or, when
 * it is empty, a grey input or select prompt plus a required badge. The value text is picked by
 * item id: built-in ids read live values from preferences, helpers or the application model, and
 * any other id shows the item's own content. Row clicks go through a throttled listener to
 * onItemClickListener with the item and its bound position. The caller assigns items, and the
 * adapter does not notify itself of the change.
 */
package com.calvelin.xcamera.ui.groupwatermark.edit

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent.ItemsBean
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.toFloatDimen
import com.calvelin.xcamera.watermark.helper.DateTextHelper
import com.calvelin.xcamera.watermark.helper.LocationTextHelper
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter

class WatermarkEditAdapter : RecyclerView.Adapter<WatermarkEditAdapter.ItemViewHolder>() {

    /**
     * Assigning a new list does not refresh the view, so callers must notify the adapter
     * afterwards.
     */
    var items: List<ItemsBean> = mutableListOf()
    /**
     * The default does nothing, so clicks before a listener is assigned are ignored.
     */
    var onItemClickListener: (ItemsBean, Int) -> Unit = { _, _ -> }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The badge background is set once per holder at creation, not on each bind.
         */
        init {
            itemView.findViewById<TextView>(R.id.tv_group_watermark_required).let {
                it.background =
                    RoundedBackgroundDrawable(0f, 14f.toFloatDimen(), Color.parseColor("#FFFCE3D9"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_edit_group_watermark, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val itemInfo = items[position]
        val spannable = SpannableStringBuilder()
        // A null title becomes an empty string, so the title part is at least the one-character
        // full-width colon.
        val title = (itemInfo.title ?: "") + "："

        spannable.append(title)
        spannable.setSpan(
            ForegroundColorSpan(Color.BLACK), 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        val value = getItemValueText(itemInfo)

        if (value.isNotEmpty()) {
            // 非空时，正常显示
            spannable.append(value)
            // The span runs from the end of the title to the end of the value. For example, a
            // 3-character title and a 5-character value give the range 3 to 8.
            spannable.setSpan(
                ForegroundColorSpan(Color.BLACK),
                title.length,
                title.length + value.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // A filled value always hides the badge and frees its space.
            holder.itemView.findViewById<TextView>(R.id.tv_group_watermark_required)
                .setVisibility(View.GONE)
        } else {
            // 内容为空时，请输入/请选择
            val suffix = when (itemInfo.contentEdit.editType) {
                0 -> "请输入"
                2 -> "请选择"
                else -> ""
            }
            spannable.append(suffix)
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#b0b2be")),
                title.length,
                title.length + suffix.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            holder.itemView.findViewById<TextView>(R.id.tv_group_watermark_required)
                .setVisibility(if (itemInfo.isUnfilledRequired) View.VISIBLE else View.INVISIBLE)

        }
        holder.itemView.findViewById<TextView>(R.id.tv_group_watermark_item)
            .setText(spannable)
        // A new listener is made on every bind and captures this bind's item and position.
        holder.itemView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
            onItemClickListener.invoke(
                itemInfo, position
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }))
    }

    override fun getItemCount(): Int = items.size

    // 按条目 id 取要显示的内容
    private fun getItemValueText(item: ItemsBean): String {
        // Ids 1 to 7 and 500 are computed from live sources. Every other id shows item.content as
        // stored.
        return when (item.id) {
            1 -> getDateText(item.style)
            2 -> getLocationText(item)
            3 -> getLatLngText(item.style)
            4 -> getWeatherText(item.style)
            5 -> getAltitudeText()
            6 -> getAzimuthText()
            7 -> getSpeedText()
            500 -> getImeiText()
            else -> item.content
        }
    }

    private fun getLocationText(item: ItemsBean): String {
        // editType 0 reads the group-settings location, and any other editType reads the general
        // watermark location. A null or empty result falls back to the default text.
        return if (item.editType == 0) {
            LocationTextHelper.buildLocationText(
                item.style, PrefsStore.WorkGroupSettings.getLocationTextOrUnableChange()
            ) ?: ""
        } else {
            LocationTextHelper.buildLocationText(
                item.style, PrefsStore.getWaterMarkLocationText()
            ) ?: ""
        }.ifEmpty { UiUtils.getString(R.string.data_default) }
    }

    private fun getDateText(style: Int): String {
        // The modulo keeps the low two digits, so style 103 looks up 3. A null result shows the
        // default text.
        return (DateTextHelper.getDateText(style % 100)
            ?: UiUtils.getString(R.string.data_default))
    }

    private fun getLatLngText(style: Int): String {
        // Style 502 looks up 2 here.
        return (WatermarkTextHelper.getStyleText(style % 500)
            ?: UiUtils.getString(R.string.data_default))
    }

    private fun getWeatherText(style: Int): String {
        // Style 203 looks up 3 here.
        return (WeatherTextFormatter.findTextByStyle(style % 200)
            ?: UiUtils.getString(R.string.data_default))
    }

    private fun getAltitudeText(): String {
        val altitude = PrefsStore.getAltitude()
        // A missing altitude and the hidden marker both show the "no altitude" text. Otherwise the
        // unit is appended, so "35" becomes "35" followed by the meter unit.
        var newText = UiUtils.getString(R.string.no_get_altitud)

        altitude?.let {
            if (it == UiUtils.getString(R.string.content_hidden)) {
                newText = UiUtils.getString(R.string.no_get_altitud)
            } else {
                newText = altitude + UiUtils.getString(R.string.meter_unit)
            }
        }
        return newText
    }

    private fun getSpeedText(): String {
        val model = TodayApplication.getApplicationModel()
        // The speed is formatted from the application model's zoom value.
        return InvitationUtil.formatSpeedKm(model.zoom)
    }

    /**
     * A null azimuth shows the default text.
     */
    private fun getAzimuthText() =
        (PrefsStore.getAzimuthContent()
            ?: UiUtils.getString(R.string.data_default))

    /**
     * Returns the stored value without any fallback.
     */
    private fun getImeiText() = PrefsStore.YuandaoSettings.YuandaoImeiSettings.getYuandaoImei()
}
