package com.calvelin.xcamera.data.model.bean.states;

import java.util.List;
import xhey.com.network.model.BaseResponseData;

/**
 * The module states the server sends for the Android app.
 */
public class AndroidModule extends BaseResponseData {
    public List<ModuleState> android;
}
