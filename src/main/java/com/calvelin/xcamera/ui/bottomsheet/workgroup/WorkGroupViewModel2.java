/*
 * Keeps the latest work-group sync list in LiveData and starts the list request through a network
 * service that `refreshService` can recreate in place. The fragment passes its own observer, which
 * fills the LiveData, so this class only holds state and forwards calls.
 */
package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;

import java.util.List;

import xhey.com.network.model.BaseResponse;

public class WorkGroupViewModel2 extends BaseViewModel2 {
    /**
     * Null until the fragment sets it after a non-empty response.
     */
    private MutableLiveData<List<WorkGroupSync>> groupsLiveData = new MutableLiveData<>();
    protected NetWorkServiceKt service = new NetWorkServiceImplKt();

    public MutableLiveData<List<WorkGroupSync>> getGroupsLiveData() {
        return groupsLiveData;
    }

    public void refreshService() {
        if (service != null) {
            service.recreateService();
        }
    }

    /**
     * The request starts on `subscribe`; every result or error goes to the caller's observer.
     */
    public void requestGroups(String todaySignId, RequestObserver<BaseResponse<WorkGroupSyncList>> requestObserver) {
        service.requestWorkGroupSyncList(todaySignId).subscribe(requestObserver);
    }

}
