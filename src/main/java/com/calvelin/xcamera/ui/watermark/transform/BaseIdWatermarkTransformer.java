/*
 * Rewrites a watermark item's JSON content when its base id is "47": the content's item list is
 * replaced with three fixed entries and serialised back into the same item. Any other base id, or
 * any failure while parsing, returns null, so an enclosing chain moves on to its next resolver.
 */
package com.calvelin.xcamera.ui.watermark.transform;

import com.google.gson.Gson;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem;
import com.calvelin.xcamera.ui.watermark.WatermarkItemResolver;

import java.util.ArrayList;
import java.util.List;

public class BaseIdWatermarkTransformer implements WatermarkItemResolver {

    @Override
    public WatermarkItem resolveItem(String id, WatermarkItem item) {
        try {
            // 根据id进行处理
            Gson gson = GsonHolder.getGson();
            // A null or malformed content string, or a missing base id, ends in the catch block
            // below and a null result.
            WatermarkContent tempWatermarkContent = gson.fromJson(item.watermarkContent, WatermarkContent.class);
            if (tempWatermarkContent.getBase_id().equals("47")) {
                List<WatermarkContent.ItemsBean> items = new ArrayList<>();
                items.add(new WatermarkContent.ItemsBean(1, true, "时间", "日期+时分秒", 0, 107, false, null));
                items.add(new WatermarkContent.ItemsBean(12, true, "自定义文字", "定格这一刻 - 今日相机", 2, 0, false, null));
                items.add(new WatermarkContent.ItemsBean(2, true, "地点", "城市+地点", 4, 300, false, null));
                tempWatermarkContent.setItems(items);
                // The item passed in is changed in place and returned, so callers holding it see
                // the new content.
                item.watermarkContent = gson.toJson(tempWatermarkContent);
                return item;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
