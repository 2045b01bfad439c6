/*
 * Mutable holder for one tab's settings, with no checks in any setter. TabAdapter reads id,
 * iconRes and checked, and TabBitmapRenderer reads id, bold, type and style.
 */
package com.calvelin.xcamera.ui.editTextTab;

public class TabItem {
    /**
     * Key for selection matching in TabAdapter and for style lookups in TabBitmapRenderer, so tabs
     * in one list need distinct ids to be selected one at a time.
     */
    private int id;
    private int iconRes;
    private boolean checked;
    private int bgColor;
    /**
     * For highlighted ids TabBitmapRenderer treats this as a colour resource id.
     */
    private int style;
    private int textColor;
    private boolean bold;
    private String label;
    /**
     * Defaults to -1 when never set, while the other ints default to 0.
     */
    private int type = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
