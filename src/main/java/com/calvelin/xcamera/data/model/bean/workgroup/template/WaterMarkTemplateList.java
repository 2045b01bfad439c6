package com.calvelin.xcamera.data.model.bean.workgroup.template;

import java.util.List;

import xhey.com.network.model.BaseResponseData;

/**
 * The template library: its categories, each with its templates.
 */
public class WaterMarkTemplateList extends BaseResponseData {
    public List<CategoriesBean> categories;
}
