package com.calvelin.xcamera.data.model.bean.location;

import xhey.com.network.model.BaseResponseData;

/**
 * The reply to a request for the whole group's location daily report of a day.
 */
public class DailyReportAllResponse extends BaseResponseData {
}
