package com.calvelin.xcamera.data.model.bean.location;

import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisited;

import java.util.ArrayList;

import xhey.com.network.model.BaseResponseData;

/**
 * The reply to a request for one member's location daily report of a day.
 */
public class DailyReportSingleResponse extends BaseResponseData {
    /** The sites the member visited that day, each with its visit. */
    public ArrayList<SiteVisited> locations;
}
