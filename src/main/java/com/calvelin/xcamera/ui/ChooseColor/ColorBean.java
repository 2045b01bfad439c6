/*
 * Mutable list item for the color grid, holding a color string, a checked flag and an int type. It
 * is parcelable so it can be passed in a Bundle or Intent.
 */
package com.calvelin.xcamera.ui.ChooseColor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable color entry. writeToParcel writes color, checked and type.
 */
public class ColorBean implements Parcelable {

    private String color;
    /**
     * Defaults to 0. getColorBean leaves it there, and only getColorBeanStyle sets another value.
     */
    public int type = 0;
    private boolean checked;

    public ColorBean() {
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The read order is the color string, then checked as one byte (0 means false), then type
     * as an int.
     */
    protected ColorBean(Parcel in) {
        color = in.readString();
        checked = in.readByte() != 0;
        type = in.readInt();
    }


    /**
     * Returns the same static CREATOR instance on every call.
     */
    public static Creator<ColorBean> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in ColorBean(Parcel), or fields are read back
        // into the wrong slots.
        dest.writeString(color);
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
        dest.writeInt(type);
    }

    public static final Creator<ColorBean> CREATOR = new Creator<ColorBean>() {
        @Override
        public ColorBean createFromParcel(Parcel in) {
            return new ColorBean(in);
        }

        @Override
        public ColorBean[] newArray(int size) {
            // Returns an array of the given size filled with nulls.
            return new ColorBean[size];
        }
    };

    /**
     * Builds an unchecked-by-default entry with type 0; checked is taken as given.
     */
    public static ColorBean getColorBean(String color, boolean checked) {
        ColorBean colorBean = new ColorBean();
        colorBean.color = color;
        colorBean.checked = checked;
        return colorBean;
    }

    public static ColorBean getColorBeanStyle(String color, boolean checked, int type) {
        ColorBean colorBean = new ColorBean();
        colorBean.color = color;
        colorBean.checked = checked;
        colorBean.type = type;
        return colorBean;
    }
}
