/*
 * Resolves the base id of the watermark in use. The work-group selection stored in PrefsStore
 * wins; otherwise the cloud watermark id is looked up through WatermarkDataProcessor.
 */
package com.calvelin.xcamera.camera;

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamerasdk.util.Check;

/**
 * 水印配置解析助手
 */
public class WatermarkHelper {
    public static class BaseIdResolver {
        public static String currentBaseId() {
            String baseId;
            WatermarkContent workGroupWaterMark = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
            if (workGroupWaterMark != null) {
                baseId = workGroupWaterMark.getBase_id();
            } else {
                String waterId = PrefsStore.getCloudWaterMarkId();
                WatermarkContent content = WatermarkDataProcessor.getInstance().readWatermark(waterId);
                // If no stored watermark matches the id, the base id falls back to an empty
                // string.
                baseId = content != null ? content.getBase_id() : "";
            }
            return Check.INSTANCE.getSafeString(baseId);
        }
    }
}
