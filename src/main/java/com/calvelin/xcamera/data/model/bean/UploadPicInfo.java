/*
 * Holds a single oss_url string.
 */
package com.calvelin.xcamera.data.model.bean;

public class UploadPicInfo {
    public String oss_url;
}
