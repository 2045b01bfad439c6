/*
 * View model for work-group actions: sharing a WeChat mini-program card, starting the team trial
 * through DialogService, and four network requests (join, WeChat login, fetch industry types,
 * create a group with an industry). Each request method passes its arguments to the service from
 * getNetworkService and subscribes the caller's RequestObserver, so the caller receives the
 * BaseResponse or the error. That service is a NetWorkServiceImplKt supplied by
 * createNetworkService.
 */
package com.calvelin.xcamera.ui.workgroup;

import android.app.Activity;
import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.DialogService;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse;
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse;
import com.calvelin.xcamera.data.model.bean.WorkGroupCreateIndustryResponse;
import com.calvelin.xcamera.data.model.bean.workgroup.IndustryTypeData;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.util.ScreenUtil;

import xhey.com.network.model.BaseResponse;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.model.ShareParams;

import java.util.HashMap;

public class WorkGroupApi extends WatermarkViewModel {

    /**
     * Builds fixed share parameters, with the same text as title and description, and passes them
     * to SocialApi for the WeChat mini-program platform with no result callback.
     */
    public void shareMiniProgram(Activity context) {
        ShareParams shareParams = new ShareParams();
        shareParams.setTitle("[工作拍照新功能] 团队效率提升10倍！");
        shareParams.setDescription("[工作拍照新功能] 团队效率提升10倍！");
        shareParams.setMiniProgramId("MINI_PROGRAM_ID_PLACEHOLDER");
        shareParams.setMiniProgramType(0);
        // The thumbnail is decoded from a bundled drawable on every call, on the calling thread.
        shareParams.setThumb(BitmapFactory.decodeResource(context.getResources(), R.drawable.workgroup_intro_share_card));
        shareParams.setUrl("https://share.example/app/shareRedirect/building/");
        shareParams.setPath("pages/workGroup/intro/intro?join=1");
        SocialApi socialApi = SocialApi.get(context);
        socialApi.doShare(context, PlatformType.WEIXIN_MINI_PROGRAM, shareParams, null);
    }

    /**
     * Starts the trial of the team features, the way the splash guide starts it: through the
     * registered DialogService, which opens the group list once the trial account is ready.
     */
    public void startExperience(FragmentActivity activity) {
        // An empty parameter map is passed, so the dialog service receives no options from this
        // call.
        ServiceLocator.getInstance(DialogService.class).showDialogWithParams(activity, new HashMap<>());
    }

    /**
     * join work group
     */
    public void joinWorkGroup(String inviteCode, String uniqueCode,
                              int sourceType, String qrToken,
                              String qrStyle,
                              RequestObserver<BaseResponse<JoinWorkGroupResponse>> observer) {
        // After the caller's five values, ScreenUtil.getServiceInfo() is added as the last request
        // argument.
        getNetworkService().joinWorkGroup(inviteCode, uniqueCode, sourceType, qrToken, qrStyle, ScreenUtil.getServiceInfo()).subscribe(observer);
    }

    /**
     * wechat login
     */
    public void wechatLogin(String code, String loginWay,
                            RequestObserver<BaseResponse<WechatLoginResponse>> observer) {
        // This is the same request that WechatLoginPresenter sends; both go through a
        // NetWorkServiceImplKt.
        getNetworkService().wechatLogin(code, loginWay).subscribe(observer);
    }

    @Override
    protected NetWorkServiceKt createNetworkService() {
        return new NetWorkServiceImplKt();
    }

    /**
     * request industry types
     */
    public void requestIndustryTypes(String action, RequestObserver<BaseResponse<IndustryTypeData>> observer) {
        // The action string is passed through unchanged.
        getNetworkService().requestIndustryTypes(action).subscribe(observer);
    }

    /**
     * create work group with an industry
     */
    public void createWorkGroupIndustry(String groupName, String scaleType, String industryType,
                                        RequestObserver<BaseResponse<WorkGroupCreateIndustryResponse>> observer) {
        // Group name, scale type and industry type are sent as given, with no checks at this
        // level.
        getNetworkService().createWorkGroupIndustry(groupName, scaleType, industryType).subscribe(observer);
    }
}
