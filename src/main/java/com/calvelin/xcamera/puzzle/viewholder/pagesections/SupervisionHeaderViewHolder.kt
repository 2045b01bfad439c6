/*
 * Customises a supervision-theme header and turns off the parent's width adjustment. After the
 * parent binds the info row, it sets the date and weather labels. It then draws theme-coloured
 * edge lines on the date content, based on which of date and weather are enabled.
 */
package com.calvelin.xcamera.puzzle.viewholder.pagesections

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.drawing.EdgeLineDrawable
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.theme.supervision.SupervisionTheme.HeaderViewHolder

class SupervisionHeaderViewHolder(context: Context, view: View) : HeaderViewHolder(context, view) {

    override fun adjustWidths(headerModel: WorkReportHeaderModel, themeId: String, curRadius: Float) {
        // 覆盖父类逻辑，不做处理
    }

    override fun bindInfo(headerModel: WorkReportHeaderModel, themeId: String, curRadius: Float) {
        super.bindInfo(headerModel, themeId, curRadius)
        val width = UiUtils.dpToPx(1f)
        val curThemeColor = headerModel.curThemeColor()
        // True when the title is empty or disabled; it turns on the top edge line of the date
        // background below.
        val isTitleEdgeHidden = TextUtils.isEmpty(headerModel.title()) || !headerModel.titleEnable()
        val weatherData = headerModel.getItemDataById(4000L)
        // When the model returns the marker string, the comparison blanks both the date value and
        // its label.
        val isDate = headerModel.date(themeId) != "辶"
        val isWeather = weatherData?.title != "辶"
        itemView.findViewById<ScalableTextView>(R.id.dateContent).text =
            if (isDate) headerModel.date(themeId) else ""
        itemView.findViewById<ScalableTextView>(R.id.dateTitle).text =
            if (isDate) UiUtils.getString(R.string.date) else ""
        itemView.findViewById<ScalableTextView>(R.id.weatherContent).text =
            headerModel.weather()
        itemView.findViewById<ScalableTextView>(R.id.weatherTitle).text =
            if (isWeather) UiUtils.getString(R.string.weather) else ""
        // Date only: the bottom edge is drawn, and the top edge only when the title is hidden. For
        // example, an enabled non-empty title with date on and weather off gives a bottom line and
        // no top line.
        if (headerModel.dateEnable() && !headerModel.weatherEnable()) {
            itemView.findViewById<ScalableTextView>(R.id.dateContent).background =
                EdgeLineDrawable().apply {
                    setLineWidth(width.toFloat())
                    setColor(curThemeColor)
                    setShowTop(isTitleEdgeHidden)
                    setShowBottom(true)
                    setScale(curRadius)
                }
        } else if (!headerModel.dateEnable() && headerModel.weatherEnable()) {
            // 只显示天气时不设置背景
        } else {
            // Reached when date and weather are both enabled or both disabled; only the top edge
            // may be drawn. In the weather-only branch above, dateContent keeps whatever
            // background it already had.
            itemView.findViewById<ScalableTextView>(R.id.dateContent).background =
                EdgeLineDrawable().apply {
                    setLineWidth(width.toFloat())
                    setColor(curThemeColor)
                    setShowTop(isTitleEdgeHidden)
                    setShowBottom(false)
                    setScale(curRadius)
                }
        }
    }

    override fun bindReportHeader(
        curFontSize: Float,
        headerModel: WorkReportHeaderModel,
        createName: Consumer<Boolean>?
    ) {
        super.bindReportHeader(curFontSize, headerModel, createName)
        bindHeaderModel(headerModel)
    }
}
