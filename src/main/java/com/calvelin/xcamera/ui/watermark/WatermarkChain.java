/*
 * Runs a watermark item through resolvers in the order they were added and returns the first
 * non-null result; when every resolver declines, or none were added, the item passed in comes back
 * unchanged.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem;

import java.util.ArrayList;
import java.util.List;

class WatermarkChain implements WatermarkItemResolver {
    private List<WatermarkItemResolver> handlers = new ArrayList<>();

    public WatermarkChain() {
    }

    public void addHandler(WatermarkItemResolver handler) {
        handlers.add(handler);
    }

    @Override
    public WatermarkItem resolveItem(String name, WatermarkItem item) {
        for (WatermarkItemResolver handler : handlers) {
            WatermarkItem result = handler.resolveItem(name, item);
            if (result != null) {
                return result;
            }
        }
        return item;
    }
}
