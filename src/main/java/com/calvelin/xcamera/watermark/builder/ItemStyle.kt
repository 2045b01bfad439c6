package com.calvelin.xcamera.watermark.builder

import com.calvelin.xcamera.watermark.builder.attr.ItemAttr
import com.calvelin.xcamera.watermark.builder.layout.ItemLayout

/**
 * One watermark item as the builder views draw it: what it shows (attr) and where (layout).
 */
class ItemStyle(val attr: ItemAttr, val layout: ItemLayout)
