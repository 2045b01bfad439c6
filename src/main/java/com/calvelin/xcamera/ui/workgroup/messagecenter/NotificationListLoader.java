/*
 * A view model that fetches one page of a group's notifications through the network service and
 * passes the result to a caller callback. The caller gives the last message id it holds as the
 * page cursor and gets it back, so it can match each response to its request. A failed request or
 * a missing response body reports null data with isLastPage true, so paging stops; a missing body
 * also shows a network data error toast.
 */
package com.calvelin.xcamera.ui.workgroup.messagecenter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.workgroup.NotificationList;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.util.ToastUtils;

import xhey.com.network.model.BaseResponse;

public class NotificationListLoader extends BaseViewModel2 {
    private NetWorkServiceKt service;
    /**
     * Fixed at construction; every request is made for this group.
     */
    private String groupId;

    public NotificationListLoader(String groupId) {
        service = new NetWorkServiceImplKt();
        this.groupId = groupId;
    }

    public void loadNotificationList(String lastMessageId, String type, NotificationDataCallback callback) {
        // The arguments go to the service in the order group, type, cursor, which differs from
        // this method's own order.
        service.requestNotificationListList(groupId, type, lastMessageId).subscribe(new RequestObserver<BaseResponse<NotificationList>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<NotificationList> response) {
                super.onSuccess(response);
                // A response with no data counts as the end of the list, as an error does.
                if (response == null || response.data == null) {
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                    callback.onNotificationDataBack(null, lastMessageId, true);
                } else {
                    callback.onNotificationDataBack(response.data.getMsgs(), lastMessageId, response.data.isLastPage());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Errors give the same callback as an empty response, so the caller sees no
                // difference between the two.
                callback.onNotificationDataBack(null, lastMessageId, true);
            }
        });

    }

    /**
     * T is the page payload; here it is whatever getMsgs returns.
     */
    public interface NotificationDataCallback<T> {
        void onNotificationDataBack(T data, String lastMessageId, boolean isLastPage);
    }
}
