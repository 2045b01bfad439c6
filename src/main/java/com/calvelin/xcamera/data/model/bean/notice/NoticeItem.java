package com.calvelin.xcamera.data.model.bean.notice;

/**
 * One group notice: who wrote it, when (seconds, as text) and what it says.
 */
public class NoticeItem {
    public String creator;
    public String timestamp = "";
    public String content;
}
