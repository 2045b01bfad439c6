package com.calvelin.xcamera.data.model.bean.accurate;

/**
 * A place of the location list that a work group has set, with the group's own name for it.
 */
public class GroupLocationItem {
    public String address;
    public String distance;
    public GroupLocation groupLocation;
    public String name;
    public String specialTip;

    public GroupLocationItem(String address, String distance, GroupLocation groupLocation, String name,
                             String specialTip) {
        this.address = address;
        this.distance = distance;
        this.groupLocation = groupLocation;
        this.name = name;
        this.specialTip = specialTip;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public GroupLocation getGroupLocation() {
        return groupLocation;
    }

    public String getName() {
        return name;
    }

    public String getSpecialTip() {
        return specialTip;
    }
}
