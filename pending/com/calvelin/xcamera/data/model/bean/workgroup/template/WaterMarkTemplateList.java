package com.calvelin.xcamera.data.model.bean.workgroup.template;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import xhey.com.network.model.BaseResponseData;

/**
 * The team watermark template library: its categories, each with its templates.
 */
public class WaterMarkTemplateList extends BaseResponseData {
    @SerializedName("categories")
    public List<CategoriesBean> categories;
}
