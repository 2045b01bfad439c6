/*
 * Stores one work-report template for a group. It holds the template id, type and title, a long
 * last-update time, and two content strings: content and rawContent. Only lastUpdateTime and
 * templateTitle have accessors.
 */
package com.calvelin.xcamera.room.entity;

public class WorkReportOneTemplateEntity {
    public int id = 0;


    public String groupId;

    //模板id
    public String templateId;

    //模板类型
    public int templateType;

    //模板标题信息
    public String templateTitle;

    //最近更新时间
    public long lastUpdateTime;

    /**
     * Kept apart from rawContent, and both are printed by toString.
     */
    public String content;

    /**
     * Public with no accessors, so it is read and written directly.
     */
    public String rawContent;

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    @Override
    public String toString() {
        // Prints every field under snake_case labels.
        return "WorkReportOneTemplateEntity{" +
                "id=" + id +
                ", group_id='" + groupId + '\'' +
                ", template_id='" + templateId + '\'' +
                ", template_type=" + templateType +
                ", template_title='" + templateTitle + '\'' +
                ", last_update_time=" + lastUpdateTime +
                ", content='" + content + '\'' +
                ", raw_content='" + rawContent + '\'' +
                '}';
    }
}
