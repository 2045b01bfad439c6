package com.calvelin.xcamera.data.model.bean.groupWatermark;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a watermark's edit list: the item it edits, the logo when the row is a logo row,
 * what kind of row it is, whether it shows an arrow, whether its switch can be tapped, and whether
 * the user has touched it. It travels between the edit screens as the "_watermark_item_wrapper"
 * extra.
 */
public class WatermarkItemWrapper implements Parcelable {

    /** The kinds of row; value() is the adapter's view type. */
    public enum WrapperType {
        CUSTOM_COMMON(0),
        CUSTOM_ADD_ITEM(1),
        CUSTOM_ADD(2),
        TEMPLATE_NAME(3),
        CUSTOM_ADD_ITEM_DEL(4);

        private final int value;

        WrapperType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public WatermarkContent.ItemsBean itemsBean;
    public WatermarkContent.LogoBean logoBean;
    public WrapperType itemType = WrapperType.CUSTOM_COMMON;
    public boolean arrowShow;
    public boolean switchCanClick = true;
    public boolean touched;

    public WatermarkItemWrapper() {
    }

    protected WatermarkItemWrapper(Parcel in) {
        itemsBean = in.readParcelable(WatermarkContent.ItemsBean.class.getClassLoader());
        logoBean = in.readParcelable(WatermarkContent.LogoBean.class.getClassLoader());
        itemType = WrapperType.values()[in.readInt()];
        arrowShow = in.readByte() != 0;
        switchCanClick = in.readByte() != 0;
        touched = in.readByte() != 0;
    }

    public WatermarkContent.ItemsBean getItemsBean() {
        return itemsBean;
    }

    public void setItemsBean(WatermarkContent.ItemsBean itemsBean) {
        this.itemsBean = itemsBean;
    }

    public WatermarkContent.LogoBean getLogoBean() {
        return logoBean;
    }

    public void setLogoBean(WatermarkContent.LogoBean logoBean) {
        this.logoBean = logoBean;
    }

    public WrapperType getItemType() {
        return itemType;
    }

    public void setItemType(WrapperType itemType) {
        this.itemType = itemType;
    }

    public boolean isArrowShow() {
        return arrowShow;
    }

    public void setArrowShow(boolean arrowShow) {
        this.arrowShow = arrowShow;
    }

    public boolean isSwitchCanClick() {
        return switchCanClick;
    }

    public void setSwitchCanClick(boolean switchCanClick) {
        this.switchCanClick = switchCanClick;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(itemsBean, flags);
        dest.writeParcelable(logoBean, flags);
        dest.writeInt(itemType.ordinal());
        dest.writeByte((byte) (arrowShow ? 1 : 0));
        dest.writeByte((byte) (switchCanClick ? 1 : 0));
        dest.writeByte((byte) (touched ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WatermarkItemWrapper> CREATOR = new Creator<WatermarkItemWrapper>() {
        @Override
        public WatermarkItemWrapper createFromParcel(Parcel in) {
            return new WatermarkItemWrapper(in);
        }

        @Override
        public WatermarkItemWrapper[] newArray(int size) {
            return new WatermarkItemWrapper[size];
        }
    };
}
