/*
 * Converts cell lists, cell attribute maps and theme beans to and from JSON through the shared
 * Gson instance from GsonHolder. Each parse method returns null for null or blank input. No method
 * catches Gson errors, so malformed JSON throws to the caller.
 */
package com.calvelin.xcamera.watermark

import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.watermark.bean.CellAttrMap
import com.calvelin.xcamera.watermark.bean.CellList

class WatermarkJsonConverter {
  // ==================== CellListMap 序列化 ====================

  /**
   * CellListMap → JSON
   */
  fun serializeCellListMap(cellListMap: CellList): String {
    return GsonHolder.getGson().toJson(cellListMap)
  }

  /**
   * JSON → CellListMap
   */
  fun parseCellListMap(json: String?): CellList? {
    // Blank text such as "  " returns null before Gson sees it.
    if (json.isNullOrBlank()) return null
    return GsonHolder.getGson().fromJson(json, CellList::class.java)
  }

  // ==================== CellAttrMap 序列化 ====================

  /**
   * CellAttrMap → JSON
   */
  fun serializeCellAttrMap(attrMap: CellAttrMap): String {
    return GsonHolder.getGson().toJson(attrMap)
  }

  /**
   * JSON → CellAttrMap
   */
  fun parseCellAttrMap(json: String?): CellAttrMap? {
    if (json.isNullOrBlank()) return null
    return GsonHolder.getGson().fromJson(json, CellAttrMap::class.java)
  }



  // ==================== ThemeBean 序列化 ====================

  /**
   * ThemeBean → JSON
   */
  fun serializeThemeBean(themeBean: WatermarkContent.ThemeBean?): String {
    // Null serializes to "", which parseThemeBean turns back into null, so a missing theme round
    // trips.
    if (themeBean == null) return ""
    return GsonHolder.getGson().toJson(themeBean)
  }

  /**
   * JSON → ThemeBean
   */
  fun parseThemeBean(json: String?): WatermarkContent.ThemeBean? {
    if (json.isNullOrBlank()) return null
    return GsonHolder.getGson().fromJson(json, WatermarkContent.ThemeBean::class.java)
  }
}
