package com.calvelin.xcamera.data.model.bean.workgroup.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the template library and the templates in it.
 */
public class CategoriesBean {
    @SerializedName("categoryID")
    public String categoryID;
    @SerializedName("categoryName")
    public String categroyName;
    @SerializedName("templates")
    public List<TemplatesBean> templates = new ArrayList<>();

    /**
     * One template: its name and remarks, its preview picture and the watermark content (JSON).
     */
    public static class TemplatesBean {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("remarks")
        public String remarks;
        @SerializedName("content")
        public String content;
        @SerializedName("pic")
        public PicBean pic;
    }

    /** A template's preview picture and its size in pixels. */
    public static class PicBean {
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }
}
