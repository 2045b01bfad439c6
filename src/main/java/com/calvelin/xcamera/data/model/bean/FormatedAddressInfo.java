/*
 * Holds a formatted address string, a special tip, a list of group location items and a location
 * detail typed from the EXIF user-comment bean.
 */
package com.calvelin.xcamera.data.model.bean;

import com.calvelin.xcamera.data.model.bean.accurate.GroupLocationItem;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;

import java.util.ArrayList;

public class FormatedAddressInfo {
    public String formatted_address;
    public String specialTip;
    public ArrayList<GroupLocationItem> groupAddressList;
    public ExifInfoUserComment.DataBean.BaseInfoBean.LocationDetail locationDetail;

}
