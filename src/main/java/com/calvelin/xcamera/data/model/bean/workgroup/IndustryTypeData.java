/*
 * Holds industry types, each with its subtypes, plus a status and an industryTimestamp, and can
 * pass them through an Android Parcel as nested Parcelables. Each level writes its fields to the
 * Parcel and reads them back in its protected constructor in the same order. Subtype lists go
 * through the nested CREATOR. The isChecked flags are written too, so a selection survives the
 * trip.
 */
package com.calvelin.xcamera.data.model.bean.workgroup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 行业类型数据
 */
public class IndustryTypeData implements Parcelable {
    /**
     * status : 0
     * industryTimestamp : 0
     * industryTypes : []
     */

    private int status;
    private int industryTimestamp;
    private List<IndustryTypesBean> industryTypes;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIndustryTimestamp() {
        return industryTimestamp;
    }

    public void setIndustryTimestamp(int industryTimestamp) {
        this.industryTimestamp = industryTimestamp;
    }

    public List<IndustryTypesBean> getIndustryTypes() {
        return industryTypes;
    }

    public void setIndustryTypes(List<IndustryTypesBean> industryTypes) {
        this.industryTypes = industryTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order is status, timestamp, then the type list. The Parcel constructor reads in this
        // exact order, because a Parcel holds values by position, not by name.
        parcel.writeInt(this.status);
        parcel.writeInt(this.industryTimestamp);
        parcel.writeTypedList(this.industryTypes);
    }

    public IndustryTypeData() {
    }

    protected IndustryTypeData(Parcel in) {
        this.status = in.readInt();
        this.industryTimestamp = in.readInt();
        // A null list written by writeTypedList comes back null here, while an empty one comes
        // back as an empty ArrayList.
        this.industryTypes = in.createTypedArrayList(IndustryTypesBean.CREATOR);
    }

    /**
     * Android requires this public static CREATOR to rebuild the object. The nested classes'
     * CREATOR fields are what createTypedArrayList calls for their elements.
     */
    public static final Parcelable.Creator<IndustryTypeData> CREATOR = new Parcelable.Creator<IndustryTypeData>() {
        @Override
        public IndustryTypeData createFromParcel(Parcel source) {
            return new IndustryTypeData(source);
        }

        @Override
        public IndustryTypeData[] newArray(int size) {
            return new IndustryTypeData[size];
        }
    };

    /**
     * One top-level industry with code, name, icon, a check flag and its list of subtypes.
     */
    public static class IndustryTypesBean implements Parcelable {
        /**
         * code : 00000000000000000000000000000001
         * name : 房产建筑
         */
        private boolean isChecked;
        private String code;
        private String name;
        private String icon;
        private List<SubTypesBean> subTypes;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public List<SubTypesBean> getSubTypes() {
            return subTypes;
        }

        public void setSubTypes(List<SubTypesBean> subTypes) {
            this.subTypes = subTypes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes code, name, icon, the check flag as one byte (1 or 0), then the subtypes. The
         * reading constructor must follow this order, which differs from the order the fields are
         * declared in.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.code);
            parcel.writeString(this.name);
            parcel.writeString(this.icon);
            parcel.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
            parcel.writeTypedList(this.subTypes);
        }

        public IndustryTypesBean() {
        }

        protected IndustryTypesBean(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
            this.icon = in.readString();
            // Any non-zero byte reads as true, matching the 1 or 0 written above.
            this.isChecked = in.readByte() != 0;
            // Delegates each subtype to SubTypesBean.CREATOR; a null subtype list written above
            // comes back null.
            this.subTypes = in.createTypedArrayList(SubTypesBean.CREATOR);
        }

        public static final Creator<IndustryTypesBean> CREATOR = new Creator<IndustryTypesBean>() {
            @Override
            public IndustryTypesBean createFromParcel(Parcel source) {
                return new IndustryTypesBean(source);
            }

            @Override
            public IndustryTypesBean[] newArray(int size) {
                return new IndustryTypesBean[size];
            }
        };

        /**
         * Leaf level of the tree: the same code, name, icon and check flag as its parent type,
         * with no further children.
         */
        public static class SubTypesBean implements Parcelable {
            /**
             * code : 00000000000000000000000000000001
             * name : 房产建筑
             */

            private String code;
            private String name;
            private String icon;
            private boolean isChecked;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Same order as IndustryTypesBean without the list: code, name, icon, then the flag
             * byte. SubTypesBean(Parcel) reads them back the same way.
             */
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(this.code);
                parcel.writeString(this.name);
                parcel.writeString(this.icon);
                parcel.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
            }

            public SubTypesBean() {
            }

            protected SubTypesBean(Parcel in) {
                this.code = in.readString();
                this.name = in.readString();
                this.icon = in.readString();
                this.isChecked = in.readByte() != 0;
            }

            public static final Creator<SubTypesBean> CREATOR = new Creator<SubTypesBean>() {
                @Override
                public SubTypesBean createFromParcel(Parcel source) {
                    return new SubTypesBean(source);
                }

                @Override
                public SubTypesBean[] newArray(int size) {
                    return new SubTypesBean[size];
                }
            };
        }
    }
}
