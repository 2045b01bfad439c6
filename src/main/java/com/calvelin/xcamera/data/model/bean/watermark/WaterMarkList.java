/*
 * Parsed template list response holding a checksum string and the watermark categories, each
 * filled by Gson from its annotated JSON key.
 */
package com.calvelin.xcamera.data.model.bean.watermark;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import xhey.com.network.model.BaseResponseData;

/**
 * 拿到的水印模板列表 Response
 */

public class WaterMarkList extends BaseResponseData {
    @SerializedName("checksum")
    public String checksum;
    @SerializedName("watermarkCategories")
    public List<WatermarkCategories> watermarkCategories;
}
