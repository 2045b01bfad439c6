/*
 * Holds one exported file entry read by Gson from a response, plus a local path field. Equality
 * and hashing use only exportURL, so two entries with the same URL count as one in sets, maps and
 * list lookups, whatever their other fields hold.
 */
package com.calvelin.xcamera.ui.workspace.checkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import xhey.com.network.model.BaseResponseData;

public class AttendanceFileData extends BaseResponseData {

    @SerializedName("fileName")
    public String fileName;
    @SerializedName("exportURL")
    public String exportURL;
    @SerializedName("timeRange")
    public String timeRange;
    @SerializedName("exportResult")
    public int exportResult;
    @SerializedName("exportType")
    public int exportType;
    @SerializedName("fileLocalPath")
    public String fileLocalPath;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AttendanceFileData)) {
            return false;
        }
        AttendanceFileData that = (AttendanceFileData) o;
        // Objects.equals treats two null URLs as equal.
        return Objects.equals(exportURL, that.exportURL);
    }

    @Override
    public int hashCode() {
        return Objects.hash(exportURL);
    }
}
