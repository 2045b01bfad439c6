/*
 * Describes one filter setting for FilterRenderer.setFilter. The type string ("lut", "brightness"
 * or "beauty") decides how the renderer uses it. buildKey gives the map key under which the
 * setting and its intensity are stored. The factories fill in the type fields for each kind, and a
 * LUT image comes from lutAssetName, bitmap or lutFilePath, which the renderer checks in that
 * order.
 */
package com.calvelin.xcamerasdk.beauty;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class FilterParams {
    /**
     * Values for FilterRenderer.setFilterType, compared by value in its render method.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_BRIGHTNESS = 1;
    public static int TYPE_LUT = 2;
    public static int TYPE_BEAUTY = 3;
    public static int TYPE_EXTRA = 4;

    public long id;
    public long version;
    public String type;
    public String typeName;
    public String displayName;
    public String lutFilePath;
    public String lutAssetName;
    public String extraTag;

    public Bitmap bitmap;

    /**
     * Initial values of FilterRenderer's brightnessMin and brightnessMax until its setup replaces
     * them.
     */
    public static float DEFAULT_BRIGHTNESS = 0.0f;
    public static float DEFAULT_CONTRAST = 1.0f;

    /**
     * Concatenates type, version, typeName and extraTag, with null fields appearing as "null";
     * e.g. createBrightness() gives "brightness0BRIGHTNESS_FILTERnull". Params with equal keys
     * replace each other in the renderer's maps.
     */
    public String buildKey() {
        return type + version + typeName + extraTag;
    }

    public boolean isDefaultLut() {
        if (TextUtils.isEmpty(type))
            return false;

        return ("lut".equals(type) && id == -10000L);
    }

    public static FilterParams createLutFromAsset(String assetName) {
        FilterParams filterParams = new FilterParams();
        filterParams.type = "lut";
        filterParams.typeName = "LUT_FILTER";
        filterParams.displayName = "滤镜";
        filterParams.lutAssetName = assetName;

        return filterParams;
    }

    public static FilterParams createLutFromBitmap(Bitmap bitmap) {
        FilterParams filterParams = new FilterParams();
        filterParams.type = "lut";
        filterParams.typeName = "LUT_FILTER";
        filterParams.displayName = "滤镜";
        filterParams.bitmap = bitmap;

        return filterParams;
    }

    public static FilterParams createBrightness() {
        FilterParams filterParams = new FilterParams();
        filterParams.type = "brightness";
        filterParams.typeName = "BRIGHTNESS_FILTER";
        filterParams.displayName = "亮度";

        return filterParams;
    }

    public static FilterParams createBeauty() {
        FilterParams filterParams = new FilterParams();
        filterParams.type = "beauty";
        return filterParams;
    }
}
