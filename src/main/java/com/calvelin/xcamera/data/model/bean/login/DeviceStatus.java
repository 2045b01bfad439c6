package com.calvelin.xcamera.data.model.bean.login;

import xhey.com.network.model.BaseResponseData;

/**
 * Reply of the device status request.
 */
public class DeviceStatus extends BaseResponseData {
}
