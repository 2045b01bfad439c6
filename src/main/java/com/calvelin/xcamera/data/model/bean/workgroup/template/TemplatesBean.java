package com.calvelin.xcamera.data.model.bean.workgroup.template;

/**
 * A watermark template: its name, remarks, cover picture, and its content as WatermarkContent
 * JSON.
 */
public class TemplatesBean {
    public String id;
    public String name;
    public String remarks;
    public String content;
    public PicBean pic;

    public static class PicBean {
        public String url;
        public int width;
        public int height;
    }
}
