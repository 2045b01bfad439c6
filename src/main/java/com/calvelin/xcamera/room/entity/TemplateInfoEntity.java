/*
 * Describes one template with its id, type, group, name, priority, sort order, remark, status and
 * version. Most fields are public and some have accessors. The remark can only be reached through
 * getRemark and setRemark.
 */
package com.calvelin.xcamera.room.entity;

public class TemplateInfoEntity {
    public String templateId;

    /**
     * Has a setter but no getter, so callers read the public field directly.
     */
    public int type;


    public String groupId;

    public String name;

    public int priority;

    public int sortOrder;

    /**
     * The only private field, so the accessor pair is its only way in or out.
     */
    private String remark;

    /**
     * Both status and version start at 0 and have no accessors.
     */
    public int status = 0;

    public int version = 0;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
