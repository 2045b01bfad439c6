/*
 * Builds a new resolver chain on each call, holding only the base-id transformer, so callers never
 * share a handler list.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.xcamera.ui.watermark.transform.BaseIdWatermarkTransformer;

public class WatermarkChainFactory {
    public static WatermarkItemResolver createChain() {
        WatermarkChain watermarkChain = new WatermarkChain();
        watermarkChain.addHandler(new BaseIdWatermarkTransformer());
        return watermarkChain;
    }
}
