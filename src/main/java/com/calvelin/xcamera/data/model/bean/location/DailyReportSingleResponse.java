package com.calvelin.xcamera.data.model.bean.location;

import xhey.com.network.model.BaseResponseData;

/**
 * The reply to a request for one member's location daily report of a day.
 */
public class DailyReportSingleResponse extends BaseResponseData {
}
