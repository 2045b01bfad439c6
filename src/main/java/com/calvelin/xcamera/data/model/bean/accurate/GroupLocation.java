package com.calvelin.xcamera.data.model.bean.accurate;

/**
 * A place set by the work group: the group it belongs to, the group's name for it, and its id.
 */
public class GroupLocation {
    public String groupID;
    public String groupName;
    public String locationID;

    public GroupLocation(String groupID, String groupName, String locationID) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.locationID = locationID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLocationID() {
        return locationID;
    }
}
