package com.calvelin.xcamera.data.model.bean;

import xhey.com.network.model.BaseResponseData;

/**
 * Reply to a work-group change (a photo deleted or uploaded, a name or head image changed).
 */
public class WorkStatus extends BaseResponseData {
    public String headimgurl;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getStatus() {
        return status;
    }
}
