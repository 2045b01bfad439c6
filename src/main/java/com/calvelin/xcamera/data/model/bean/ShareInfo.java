/*
 * Collects what a share action needs: title, description, link, a thumbnail given as a path, a URL
 * or a Bitmap, the media location, a media type, a show flag and a dialog title. The three
 * isShareMedia checks compare shareMediaType against the SHARE_TYPE constants.
 */
package com.calvelin.xcamera.data.model.bean;

import android.graphics.Bitmap;

public class ShareInfo {
    public String rcmd_title; //分享标题
    public String rcmd_desc;//分享描述
    public String rcmd_url;//链接地址
    public String thumbPath;//缩略图的本地路径
    public String imgUrl;//缩略图的网络路径
    public String mediaFile;//分享图片的网络路径
    public Bitmap thumbBitmap;//缩略图
    /**
     * When left unset it is 0, which isShareMediaWeb reports as a web share.
     */
    public int shareMediaType;
    public boolean showShare;
    public String dialogTitle;

    public static final int SHARE_TYPE_WEB = 0;
    public static final int SHARE_TYPE_IMAGE = 1;
    public static final int SHARE_TYPE_VIDEO = 2;

    public boolean isShareMediaWeb() {
        return shareMediaType == SHARE_TYPE_WEB;
    }

    public boolean isShareMediaImage() {
        return shareMediaType == SHARE_TYPE_IMAGE;
    }

    public boolean isShareMediaVideo() {
        return shareMediaType == SHARE_TYPE_VIDEO;
    }

    /**
     * Lists every field except thumbBitmap.
     */
    @Override
    public String toString() {
        return "ShareInfo{" +
                "rcmd_title='" + rcmd_title + '\'' +
                ", rcmd_desc='" + rcmd_desc + '\'' +
                ", rcmd_url='" + rcmd_url + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", mediaFile='" + mediaFile + '\'' +
                ", shareMediaType=" + shareMediaType +
                ", showShare=" + showShare +
                ", dialogTitle='" + dialogTitle + '\'' +
                '}';
    }
}
