/*
 * Pairs an int text style with a display name; the constructor sets both, and the setters can
 * change them later.
 */
package com.calvelin.xcamera.data.model.bean;

public class SimpleTextStyleItem {

    private int textStyle;

    private String textName;

    public SimpleTextStyleItem(int textStyle, String textName) {
        this.textStyle = textStyle;
        this.textName = textName;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }
}
