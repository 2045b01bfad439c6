/*
 * ViewModel that makes home-screen work-group requests for one homeId. loadHomeList subscribes
 * itself and reports through WorkGroupStatusCallback. Every outcome calls back once with
 * isFromLocal false, passing the data only for status 0 with a non-null group list. The
 * operation-strategy and close-report methods return Observables that the caller must subscribe
 * to.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.workgroup.OperationEntry;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupList;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.Observable;

import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;

public class WorkGroupListPresenter extends BaseViewModel2 {

    private NetWorkServiceKt service;
    private String homeId;

    /**
     * 主页群组列表状态回调
     */
    public interface WorkGroupStatusCallback {

        /**
         * 获取群组列表结果回调
         *
         * @param groupList 结果
         */
        void onWorkGroupStatusDataBack(WorkGroupList groupList, boolean isFromLocal);
    }

    /**
     * The homeId given here is sent with every request this presenter makes.
     */
    public WorkGroupListPresenter(String homeId) {
        this.homeId = homeId;
        service = new NetWorkServiceImplKt();
    }

    public void loadHomeList(FragmentActivity activity, WorkGroupStatusCallback callback) {
        service.requestWorkGroupHomeList(homeId).subscribe(new RequestObserver<BaseResponse<WorkGroupList>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<WorkGroupList> response) {
                super.onSuccess(response);
                if (response == null || response.data == null) {
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                    callback.onWorkGroupStatusDataBack(null, false);
                    return;
                }
                // 先处理登录失效
                WorkGroupManager.getInstance().handleLoginFailure(response.data.getStatus(), activity);

                // Status 0 is success: data goes to the callback only when the group list exists,
                // and null goes otherwise.
                if (response.data.getStatus() == 0) {
                    // 判断群组列表是否为 null
                    if (response.data.getGroups() != null)
                        callback.onWorkGroupStatusDataBack(response.data, false);
                    else callback.onWorkGroupStatusDataBack(null, false);

                } else if (response.data.getStatus() == -9) {
                    // Status -9 shows a sign error dialog; -101 and -102 go to the shared network
                    // error handler.
                    WorkGroupManager.getInstance().showSignErrorDialog(activity);

                } else if (response.data.getStatus() == -101 || response.data.getStatus() == -102) {
                    NetworkStatusUtil.errorResponse(activity, response);
                }
                // Every non-zero status, handled above or not, ends with one null callback, so the
                // caller can always stop waiting.
                if (response.data.getStatus() != 0) callback.onWorkGroupStatusDataBack(null, false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onWorkGroupStatusDataBack(null, false);
            }
        });
    }

    public Observable<BaseResponse<OperationEntry>> loadOperationStrategy() {
        // The request is not sent until the returned Observable is subscribed.
        return service.requestHomeOperationStrategy(homeId, ScreenUtil.getServiceInfo(), 1);
    }

    /**
     * The request carries the homeId, screen service info and the closed operation's id, and is
     * sent only on subscribe.
     */
    public Observable<BaseResponse<BaseResponseData>> closeOperation(String operationId) {
        return service.reportOperationClosed(homeId, ScreenUtil.getServiceInfo(), operationId);
    }
}
