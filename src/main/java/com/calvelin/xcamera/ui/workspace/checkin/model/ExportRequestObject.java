/*
 * Carries a list of user IDs, start and end date strings and an int export type, serialized by
 * Gson. The SerializedName values fix the JSON key names, so renaming a field leaves the request
 * format unchanged.
 */
package com.calvelin.xcamera.ui.workspace.checkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import xhey.com.network.model.IRequestObject;

public class ExportRequestObject implements IRequestObject {

    @SerializedName("userIDs")
    public List<String> userIDs;
    @SerializedName("startDate")
    public String startDate;
    @SerializedName("endDate")
    public String endDate;
    @SerializedName("exportType")
    public int exportType;

}
