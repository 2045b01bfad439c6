package com.calvelin.xcamera.data.model.bean.accurate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A place near the shot, as the location service lists it: its name, POI type code, address and
 * formatted address, a special tip, the distance, the kind of entry, the coordinates, and the id
 * the watermark keeps for the chosen place. groupLocation is set when the place belongs to a work
 * group. Equal items have equal hash codes, which the lists use as stable ids.
 */
public class PlaceItem implements Parcelable {
    public String name;
    public String typecode;
    public String address;
    public String specialTip;
    public String distance;
    public int type;
    public String lat;
    public String lng;
    public String locationID = "";
    public String formattedAddress;
    public GroupLocation groupLocation;

    public PlaceItem() {
    }

    public PlaceItem(String name, String typecode, String address, String specialTip, String distance, int type,
                     String locationID) {
        this(name, typecode, address, specialTip, distance, type, "", "", locationID, "");
    }

    public PlaceItem(String name, String typecode, String address, String specialTip, String distance, int type,
                     String lat, String lng, String locationID) {
        this(name, typecode, address, specialTip, distance, type, lat, lng, locationID, "");
    }

    public PlaceItem(String name, String typecode, String address, String specialTip, String distance, int type,
                     String lat, String lng, String locationID, String formattedAddress) {
        this.name = name;
        this.typecode = typecode;
        this.address = address;
        this.specialTip = specialTip;
        this.distance = distance;
        this.type = type;
        this.lat = lat;
        this.lng = lng;
        this.locationID = locationID;
        this.formattedAddress = formattedAddress;
    }

    protected PlaceItem(Parcel in) {
        name = in.readString();
        typecode = in.readString();
        address = in.readString();
        specialTip = in.readString();
        distance = in.readString();
        type = in.readInt();
        lat = in.readString();
        lng = in.readString();
        locationID = in.readString();
        formattedAddress = in.readString();
        if (in.readByte() != 0) {
            groupLocation = new GroupLocation(in.readString(), in.readString(), in.readString());
        }
    }

    public String getName() {
        return name;
    }

    public String getTypecode() {
        return typecode;
    }

    public String getAddress() {
        return address;
    }

    public String getSpecialTip() {
        return specialTip;
    }

    public String getDistance() {
        return distance;
    }

    public int getType() {
        return type;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public GroupLocation getGroupLocation() {
        return groupLocation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlaceItem)) return false;
        PlaceItem other = (PlaceItem) o;
        return type == other.type && Objects.equals(name, other.name) && Objects.equals(typecode, other.typecode)
                && Objects.equals(address, other.address) && Objects.equals(specialTip, other.specialTip)
                && Objects.equals(distance, other.distance) && Objects.equals(lat, other.lat)
                && Objects.equals(lng, other.lng) && Objects.equals(locationID, other.locationID)
                && Objects.equals(formattedAddress, other.formattedAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, typecode, address, specialTip, distance, type, lat, lng, locationID, formattedAddress);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(typecode);
        dest.writeString(address);
        dest.writeString(specialTip);
        dest.writeString(distance);
        dest.writeInt(type);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(locationID);
        dest.writeString(formattedAddress);
        dest.writeByte((byte) (groupLocation != null ? 1 : 0));
        if (groupLocation != null) {
            dest.writeString(groupLocation.groupID);
            dest.writeString(groupLocation.groupName);
            dest.writeString(groupLocation.locationID);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlaceItem> CREATOR = new Creator<PlaceItem>() {
        @Override
        public PlaceItem createFromParcel(Parcel in) {
            return new PlaceItem(in);
        }

        @Override
        public PlaceItem[] newArray(int size) {
            return new PlaceItem[size];
        }
    };
}
