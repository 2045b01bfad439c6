/*
 * Holds a watermark widget's state as OneShotValue holders: cells keyed by long id, the text
 * content, the watermark entity, the open flag, attributes keyed by category name, the theme and
 * the list of cells.
 */
package com.calvelin.xcamera.watermark

import android.util.LongSparseArray
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.watermark.bean.ActionText
import com.calvelin.xcamera.watermark.bean.BaseCell
import com.calvelin.xcamera.watermark.bean.CellAttr
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity
import java.util.ArrayList
import java.util.HashMap

class WaterMarkViewModel : WidgetData() {

    /**
     * cells, contents and waterMark are lateinit, so reading any of them before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var cells: LongSparseArray<OneShotValue<BaseCell?>>

    lateinit var contents: OneShotValue<ActionText>

    lateinit var waterMark: OneShotValue<WaterMarkEntity?>

    val openState = OneShotValue(false)

    val categories: MutableMap<String, OneShotValue<CellAttr>> = HashMap()

    private val theme = OneShotValue(WatermarkContent.ThemeBean())

    val cellList: OneShotValue<MutableList<BaseCell>> = OneShotValue(ArrayList<BaseCell>())

}
