package com.calvelin.xcamera.data.model.bean.album;

import java.util.ArrayList;
import java.util.List;

import xhey.com.network.model.BaseResponseData;

/**
 * The watermarks of a group that album filters can choose from.
 */
public class WaterMarkListBean extends BaseResponseData {
    public List<WaterMarkBean> watermarks = new ArrayList<>();
}
