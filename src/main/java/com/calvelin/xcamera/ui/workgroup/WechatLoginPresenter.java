/*
 * View model that sends a WeChat login request with an authorization code and a login way, and
 * delivers the response to the caller's RequestObserver.
 */
package com.calvelin.xcamera.ui.workgroup;

import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;

import xhey.com.network.model.BaseResponse;

public class WechatLoginPresenter extends WatermarkViewModel {

    /**
     * wechat login
     */
    public void wechatLogin(String code, String loginWay,
                            RequestObserver<BaseResponse<WechatLoginResponse>> observer) {
        // Subscribing starts the request. Both the result and any error go only to the given
        // observer.
        getNetworkService().wechatLogin(code, loginWay).subscribe(observer);
    }

    @Override
    protected NetWorkServiceKt createNetworkService() {
        return new NetWorkServiceImplKt();
    }
}
