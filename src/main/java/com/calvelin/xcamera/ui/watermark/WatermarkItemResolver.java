/*
 * Given a category id and an item, returns its replacement; CloudWaterMarkSearcher keeps the
 * original when this returns null.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem;

public interface WatermarkItemResolver {
    WatermarkItem resolveItem(String categoryId, WatermarkItem rawItem);
}
