package com.calvelin.xcamera.data.model.bean.groupWatermark;

import com.calvelin.xcamera.room.entity.TemplateInfoEntity;

/**
 * A work group in the group watermark list, with its background and how many watermarks it has.
 */
public class WorkGroupEntityWrapper {
    public TemplateInfoEntity entity;
    public int itemBg;
    public int waterMarkCnt;
    public boolean addGroup;

    public TemplateInfoEntity getEntity() {
        return entity;
    }

    public void setEntity(TemplateInfoEntity entity) {
        this.entity = entity;
    }

    public void setItemBg(int itemBg) {
        this.itemBg = itemBg;
    }

    public boolean isAddGroup() {
        return addGroup;
    }
}
