/*
 * Keeps one watermark style's state for data-bound views and for passing between components as a
 * Parcelable. Each bindable setter stores its value and then calls notifyPropertyChanged, so bound
 * views refresh. The code picks behaviour by comparing the name against fixed style strings, and a
 * group of predicates each report whether that name belongs to one editing kind. isStatusEditable
 * combines selection with the editable flag, while getEditableStatus decides from the name alone.
 * The parcel carries id, name, resId, type, both flags and layoutId in a fixed order that the
 * Parcel constructor reads back.
 */
package com.calvelin.xcamera.data.model.bean;

import androidx.databinding.ObservableInt;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class WaterMarkInfo extends BaseObservable implements Parcelable {

    private String id;

    private String name;

    private int resId;

    private int type;

    private boolean isSelect;

    private boolean isEditable;

    private int layoutId;

    /**
     * An ObservableInt notifies its own observers when set, so views bound to it track image
     * resource changes without a notifyPropertyChanged call.
     */
    private ObservableInt editStatusImgRes;

    /**
     * The constructor leaves isSelect false and type 0, and wraps editableResId in a fresh
     * ObservableInt.
     */
    public WaterMarkInfo(String id, String name, int resId, boolean isEditable, int layoutId, int editableResId) {
        this.id = id;
        this.name = name;
        this.resId = resId;
        this.isEditable = isEditable;
        this.layoutId = layoutId;
        editStatusImgRes = new ObservableInt(editableResId);
    }

    @Bindable
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        notifyPropertyChanged(35);
    }

    @Bindable
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(70);
    }

    @Bindable
    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
        notifyPropertyChanged(127);
    }

    @Bindable
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        notifyPropertyChanged(150);
    }

    @Bindable
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
        notifyPropertyChanged(129);
    }

    @Bindable
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * isStatusEditable reads this flag together with isSelect.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyPropertyChanged(22);
    }

    /**
     * 根据编辑状态 显示 当前的水印编辑 view 容器
     *
     * @return boolean
     */
    public boolean isStatusEditable() {
        // True only when the item is both selected and flagged editable; a selected item with
        // isEditable false gives false.
        return isSelect && isEditable;
    }

    /**
     * The match is exact and case-sensitive, and a null name gives false, because TextUtils.equals
     * treats only two nulls as equal.
     */
    public boolean isShowBuildingEditType() {

        String name = getName();
        if (TextUtils.equals(name, "water_mark_des_building"))
            return true;

        return false;
    }

    /**
     * Makes the same test as isBrand: both match only water_mark_des_46.
     */
    public boolean isWaterMark46() {
        String name = getName();
        if (TextUtils.equals(name, "water_mark_des_46"))
            return true;

        return false;
    }

    /**
     * Accepts six names. water_mark_des_building and water_mark_des_check_in, which the static
     * overload accepts, give false here.
     */
    public boolean isShowLocationEditType() {

        String name = getName();

        return TextUtils.equals(name, "water_mark_des_location") || TextUtils.equals(name, "water_mark_des_general") || TextUtils.equals(name, "water_mark_des_full")
                || TextUtils.equals(name, "water_mark_des_big_time") || TextUtils.equals(name, "water_mark_des_34")
                || TextUtils.equals(name, "water_mark_des_48");
    }

    /**
     * Tests a style string without needing an instance. It accepts eight names: the six of the
     * instance method plus building and check_in.
     */
    public static boolean isShowLocationEditType(String style) {
        return TextUtils.equals(style, "water_mark_des_location") || TextUtils.equals(style, "water_mark_des_general") || TextUtils.equals(style, "water_mark_des_full")
                || TextUtils.equals(style, "water_mark_des_building") || TextUtils.equals(style, "water_mark_des_check_in")
                || TextUtils.equals(style, "water_mark_des_big_time") || TextUtils.equals(style, "water_mark_des_34")
                || TextUtils.equals(style, "water_mark_des_48");
    }

    public boolean isShowFullEditType() {
        String name = getName();
        if (TextUtils.equals(name, "water_mark_des_full"))
            return true;

        return false;
    }

    /**
     * Covers the base baby style and its three numbered variants.
     */
    public boolean isShowBabyEditType() {
        String name = getName();
        return TextUtils.equals(name, "water_mark_des_baby") || TextUtils.equals(name, "water_mark_des_baby_1") || TextUtils.equals(name, "water_mark_des_baby_2") || TextUtils.equals(name, "water_mark_des_baby_3");

    }

    public boolean isCheckInType() {
        return TextUtils.equals(getName(), "water_mark_des_check_in");
    }

    public boolean isShowYuanDaoEditType() {

        return TextUtils.equals(getName(), "water_mark_des_yuan_dao");
    }

    public boolean isDianWangType() {

        return TextUtils.equals(getName(), "water_mark_des_44");
    }

    public boolean isLawEnforceType() {

        return TextUtils.equals(getName(), "water_mark_des_law_enforce");
    }

    public boolean isShowRealTimeEditType() {

        return TextUtils.equals(getName(), "water_mark_des_seconds");
    }

    public boolean iswater_mark_des_51() {

        return TextUtils.equals(getName(), "water_mark_des_51");
    }

    public boolean isShowTravelEditType() {

        return TextUtils.equals(getName(), "water_mark_des_travel");
    }

    public boolean isZhanType() {

        return TextUtils.equals(getName(), "water_mark_des_45");
    }

    public boolean isBrand() {
        return TextUtils.equals(getName(), "water_mark_des_46");
    }

    /**
     * 获取当前编辑状态
     *
     * @return boolean
     */
    public boolean getEditableStatus() {
        // Returns true only for the twenty-two names in the first test; water_mark_des_time,
        // water_mark_des_none and any other name, null included, give false. It reads only the
        // name and never the isEditable field, so the two can disagree.
        String name = getName();
        if (TextUtils.equals(name, "water_mark_des_location") || TextUtils.equals(name, "water_mark_des_general") || TextUtils.equals(name, "water_mark_des_full") || TextUtils.equals(name, "water_mark_des_baby") || TextUtils.equals(name, "water_mark_des_check_in") || TextUtils.equals(name, "water_mark_des_building") || TextUtils.equals(name, "water_mark_des_big_time") || TextUtils.equals(name, "water_mark_des_baby_1") || TextUtils.equals(name, "water_mark_des_seconds") || TextUtils.equals(name, "water_mark_des_yuan_dao") || TextUtils.equals(name, "water_mark_des_travel") || TextUtils.equals(name, "water_mark_des_34") || TextUtils.equals(name, "water_mark_des_baby_2") || TextUtils.equals(name, "water_mark_des_baby_3") || TextUtils.equals(name, "water_mark_des_law_enforce") || TextUtils.equals(name, "water_mark_des_44") || TextUtils.equals(name, "water_mark_des_45") || TextUtils.equals(name, "water_mark_des_46") || TextUtils.equals(name, "water_mark_des_47") || TextUtils.equals(name, "water_mark_des_48") || TextUtils.equals(name, "water_mark_des_50") || TextUtils.equals(name, "water_mark_des_51")) {
            return true;
        } else if (TextUtils.equals(name, "water_mark_des_time")) {
            return false;
        } else if (TextUtils.equals(name, "water_mark_des_none")) {
            return false;
        } else {
            return false;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's reads: id, name, resId, type, isSelect,
     * isEditable, layoutId; each boolean travels as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.resId);
        dest.writeInt(this.type);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEditable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.layoutId);
    }

    /**
     * Any nonzero flag byte reads back as true.
     */
    protected WaterMarkInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.resId = in.readInt();
        this.type = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.isEditable = in.readByte() != 0;
        this.layoutId = in.readInt();
    }

    /**
     * The framework calls createFromParcel to rebuild an item and newArray to make typed arrays.
     */
    public static final Creator<WaterMarkInfo> CREATOR = new Creator<WaterMarkInfo>() {
        @Override
        public WaterMarkInfo createFromParcel(Parcel source) {
            return new WaterMarkInfo(source);
        }

        @Override
        public WaterMarkInfo[] newArray(int size) {
            return new WaterMarkInfo[size];
        }
    };

    /**
     * Returns the holder itself, so a value a caller sets on it reaches every view bound to that
     * holder. setEditStatusImgRes swaps the holder without calling notifyPropertyChanged.
     */
    public ObservableInt getEditStatusImgRes() {
        return editStatusImgRes;
    }

    public void setEditStatusImgRes(ObservableInt editStatusImgRes) {
        this.editStatusImgRes = editStatusImgRes;
    }
}
