/*
 * Sends group watermark requests to the server: saving or deleting watermark content, loading
 * group watermark info, loading info across all groups, and compressing a logo. Each method gets
 * an observable from NetWorkServiceImplKt and subscribes a RequestObserver tied to this view
 * model. The observer passes the response data to the caller's callback, or passes null when the
 * request fails. Save and delete send the groupId and userId fields, which stay null when the
 * no-argument constructor is used. The two load methods read their ids from PrefsStore instead.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentWrapper;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.WorkGroupSettingModel;

import xhey.com.network.model.BaseResponse;

public class GroupWatermarkRepository extends BaseViewModel2 {
    /**
     * Group and user ids sent with save and delete requests; only the two-argument constructor
     * sets them.
     */
    String groupId;
    String userId;
    /**
     * Created in both constructors, so every request method can use it whichever constructor built
     * the object.
     */
    NetWorkServiceImplKt networkService;

    /**
     * Result callback for save, delete, load-all and logo compression, called with the response
     * data or with null.
     */
    public interface Callback2<T> {
        void onCallBack(T t);
    }

    public GroupWatermarkRepository(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
        networkService = new NetWorkServiceImplKt();
    }

    public GroupWatermarkRepository() {
        networkService = new NetWorkServiceImplKt();
    }

    /**
     * Wraps the edited content for an add-or-edit request: the whole current item is serialised to
     * JSON with Gson, and its base id and id are copied alongside so the server can identify the
     * record.
     */
    public void saveWatermarkContent(WatermarkContent currentItem, WatermarkContentItem originItem, Callback2<Status> callback) {
        final WatermarkContentWrapper contentWrapper = new WatermarkContentWrapper();
        contentWrapper.setBase_id(currentItem.getBase_id());
        contentWrapper.setId(currentItem.getId());
        contentWrapper.setContent(new Gson().toJson(currentItem));
        // With no original item the update time is sent as an empty string; with an original whose
        // content is null it is left unset on the wrapper.
        if (originItem == null) {
            contentWrapper.setUpdate_time("");
        } else {
            WatermarkContent originContent = originItem.getWatermarkContent();
            if (originContent != null) {
                contentWrapper.setUpdate_time(originContent.getUpdate_time());
            }
        }

        networkService
                .requestWatermarkAddEdit(groupId, userId, contentWrapper)
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, false) {
                    // On success the callback runs only when both the response and its data are
                    // non-null, so a caller may get no call at all; on error it is called with
                    // null.
                    @Override
                    public void onSuccess(@NonNull BaseResponse<Status> response) {
                        super.onSuccess(response);
                        if (response != null && response.data != null && callback != null) {
                            callback.onCallBack(response.data);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (callback != null) {
                            callback.onCallBack(null);
                        }
                    }
                });
    }


    /**
     * Returns without any request or callback when the item is null or has an empty id, so callers
     * get no result in that case.
     */
    public void deleteWatermarkContent(WatermarkContent currentItem, Callback2<Status> callback) {
        if (currentItem == null || TextUtils.isEmpty(currentItem.getId())) {
            return;
        }
        networkService
                .requestWatermarkDel(groupId, userId, currentItem.getId())
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, false) {
                    // Same callback rules as save: data on success only when present, null on
                    // error.
                    @Override
                    public void onSuccess(@NonNull BaseResponse<Status> response) {
                        super.onSuccess(response);
                        if (response != null && response.data != null && callback != null) {
                            callback.onCallBack(response.data);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (callback != null) {
                            callback.onCallBack(null);
                        }
                    }
                });
    }


    /**
     * Ignores the groupId and userId fields and reads both ids from PrefsStore; if either stored
     * id is empty it returns with no request and no callback.
     */
    public void loadGroupWatermarkInfo(FragmentActivity fragmentActivity, WorkGroupSettingModel.DataCallback<GroupWatermarkInfo> callback) {
        String gId = PrefsStore.WorkGroupSettings.getGroupId();
        String uId = PrefsStore.WorkGroupSettings.getWechatUserId();
        if (TextUtils.isEmpty(uId) || TextUtils.isEmpty(gId)) {
            return;
        }
        networkService
                .requestGroupWatermarkInfo(uId, gId)
                .subscribe(new RequestObserver<BaseResponse<GroupWatermarkInfo>>(this, false) {
                    // Unlike save and delete, a missing response or missing data still triggers
                    // the callback, with null, so each completed request reports back once.
                    @Override
                    public void onSuccess(@NonNull BaseResponse<GroupWatermarkInfo> response) {
                        super.onSuccess(response);
                        if (response != null && response.data != null) {
                            callback.onDataBack(response.data);
                        } else {
                            callback.onDataBack(null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        callback.onDataBack(null);
                    }
                });
    }


    /**
     * Checks only that a stored group id exists; the request itself sends just the stored user id.
     * An empty group id returns with no callback.
     */
    public void loadGroupWatermarkInfoAll(FragmentActivity fragmentActivity, Callback2<GroupWatermarkInfoAll> callback) {
        String gId = PrefsStore.WorkGroupSettings.getGroupId();
        if (TextUtils.isEmpty(gId)) {
            return;
        }
        networkService
                .requestGroupWatermarkInfoAll(PrefsStore.WorkGroupSettings.getWechatUserId())
                .subscribe(new RequestObserver<BaseResponse<GroupWatermarkInfoAll>>(this, false) {
                    @Override
                    public void onSuccess(@NonNull BaseResponse<GroupWatermarkInfoAll> response) {
                        super.onSuccess(response);
                        // A null response or null data produces no callback here, unlike the error
                        // path, which calls back with null.
                        if (response != null && response.data != null) {
                            // status -1: the login is no longer valid
                            if (response.data.getStatus() == -1) {
                                // For status -1 the activity is handed to WorkGroupManager to
                                // handle the login failure and the callback is skipped, so the
                                // caller receives nothing.
                                WorkGroupManager.getInstance().handleLoginFailure(response.data.getStatus(), fragmentActivity);
                            } else {
                                callback.onCallBack(response.data);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        callback.onCallBack(null);
                    }
                });
    }

    /**
     * Sends the logo path for compression; the observer here is built with true as its second
     * argument, unlike the other requests, and callbacks follow the same rules as save.
     */
    public void compressLogo(String logoPath,Callback2<Status> callback) {
        networkService
                .requestLogoCompress(logoPath)
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {
                    @Override
                    public void onSuccess(@NonNull BaseResponse<Status> response) {
                        super.onSuccess(response);
                        if (response != null && response.data != null) {
                            if (callback != null) {
                                callback.onCallBack(response.data);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (callback != null) {
                            callback.onCallBack(null);
                        }
                    }
                });
    }
}
