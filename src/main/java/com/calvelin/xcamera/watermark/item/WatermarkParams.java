/*
 * Plain holder for a watermark's alpha, content, title and subtitle. The subtitle has only a
 * setter, so this class can write it but offers no way to read it back.
 */
package com.calvelin.xcamera.watermark.item;

/**
 * 水印参数
 */
@SuppressWarnings("unused")
public class WatermarkParams {

    private float alpha;
    private String content;
    private String title, subtitle;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
