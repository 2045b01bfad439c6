package com.calvelin.xcamera.watermark.Util

import androidx.core.util.Supplier
import com.calvelin.xcamera.watermark.bean.TextItem

/**
 * A Supplier of TextItem, given its own type name.
 */
interface WatermarkBeanSupplier : Supplier<TextItem>
