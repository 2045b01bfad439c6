package com.calvelin.xcamera.watermark.Util

import androidx.core.util.Supplier
import com.calvelin.xcamera.watermark.bean.TextItem2

/**
 * A Supplier of TextItem2, given its own type name.
 */
interface WatermarkBeanSupplier : Supplier<TextItem2>
