package com.calvelin.xcamera.data.model.bean.groupWatermark;

/**
 * A group watermark as the group watermark list shows it: its content, and whether it is the "add"
 * item, selected, or in edit mode.
 */
public class WatermarkContentItem {
    public boolean idAdd;
    public boolean select;
    public boolean edit;
    public WatermarkContent watermarkContent;

    public boolean isIdAdd() {
        return idAdd;
    }

    public void setIdAdd(boolean idAdd) {
        this.idAdd = idAdd;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public WatermarkContent getWatermarkContent() {
        return watermarkContent;
    }

    public void setWatermarkContent(WatermarkContent watermarkContent) {
        this.watermarkContent = watermarkContent;
    }
}
