/*
 * Ties a watermark to a work group through a group id, watermark id and base id. It keeps the
 * update time and two content strings: content, which is public, and networkContent, which is
 * private and reached only through its accessors. The id has a setter but no getter. toString
 * prints every field, including networkContent.
 */
package com.calvelin.xcamera.room.entity;

public class WorkGroupWaterMarkEntity {

    public int id = 0;

    public String groupId;

    public String waterMarkId;

    /**
     * Plain string with accessors. No code here relates it to waterMarkId.
     */
    public String baseId;

    public String updateTime;

    public String content;

    /**
     * The only private field. It can be changed only through setNetworkContent, and its value is
     * separate from content.
     */
    private String networkContent;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getWaterMarkId() {
        return waterMarkId;
    }

    public void setWaterMarkId(String waterMarkId) {
        this.waterMarkId = waterMarkId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNetworkContent() {
        return networkContent;
    }

    public void setNetworkContent(String networkContent) {
        this.networkContent = networkContent;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    /**
     * Write-only through this setter. Reads go through the public field.
     */
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Labels fields in snake_case, such as group_id, not by their Java names.
        return "WorkGroupWaterMarkEntity{" +
                "id=" + id +
                ", group_id='" + groupId + '\'' +
                ", water_mark_id='" + waterMarkId + '\'' +
                ", base_id='" + baseId + '\'' +
                ", update_time='" + updateTime + '\'' +
                ", content='" + content + '\'' +
                ", networkContent='" + networkContent + '\'' +
                '}';
    }
}
