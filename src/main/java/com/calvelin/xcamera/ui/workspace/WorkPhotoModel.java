/*
 * Photo operations for a work group: deleting a photo as its owner or as an admin, plus
 * collecting, uncollecting and checking collect permission. The delete methods subscribe
 * themselves and report a WorkStatus, or null on error, through WorkStatusCallback. The collect
 * methods return the Single unsubscribed, so the caller must subscribe. userId can change between
 * calls, while the collect calls use a user id read from preferences.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.WorkStatus;
import com.calvelin.xcamera.data.model.bean.album.PhotoBean;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.util.DebugLog;

import io.reactivex.Single;

import java.util.ArrayList;

import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;

public class WorkPhotoModel extends BaseViewModel2 {
    private String userId;
    private String groupId;
    /**
     * Read once when the model is created, so later changes to the stored id are not seen.
     */
    private String currentUserId = PrefsStore.WorkGroupSettings.getWechatUserId();

    public NetWorkServiceKt networkService;

    public WorkPhotoModel(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
        this.networkService = new NetWorkServiceImplKt();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void deletePhoto(PhotoBean photoBean, WorkStatusCallback callback) {
        // 设置当前的 Model 的 UserID
        this.userId = photoBean.userid;
        PhotosBean photo = new PhotosBean();
        photo.setPhoto_id(photoBean.id);
        deleteWorkPic(photo, callback);
    }

    public void deletePhotoAsAdmin(PhotoBean photoBean, WorkStatusCallback callback) {
        PhotosBean photo = new PhotosBean();
        photo.setPhoto_id(photoBean.id);
        // The admin delete sends WorkGroupManager's user id, not this model's userId.
        deleteWorkPicAsAdmin(WorkGroupManager.getInstance().getUserId(), photo, callback);
    }

    public void deleteWorkPic(PhotosBean bean, WorkStatusCallback listener) {
        networkService.requestWorkPicDel(userId, groupId, bean.getPhoto_id()).subscribe(new RequestObserver<BaseResponse<WorkStatus>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<WorkStatus> response) {
                super.onSuccess(response);
                // A null response or null data calls no listener; only onError delivers null.
                if (response != null && response.data != null) {
                    DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                    if (listener != null) listener.onResult(response.data);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (listener != null) listener.onResult(null);
            }
        });
    }

    public void deleteWorkPicAsAdmin(String adminUserId, PhotosBean bean, WorkStatusCallback listener) {
        networkService.requestAdminWorkPicDel(adminUserId, groupId, bean.getPhoto_id()).subscribe(new RequestObserver<BaseResponse<WorkStatus>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<WorkStatus> response) {
                super.onSuccess(response);
                if (response != null && response.data != null) {
                    DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                    if (listener != null) listener.onResult(response.data);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (listener != null) listener.onResult(null);
            }
        });
    }

    public Single<BaseResponse<BaseResponseData>> collectPhoto(String photoId) {
        // The service takes a list of ids, so the single id is wrapped in a one-element list.
        ArrayList<String> photoIds = new ArrayList<>();
        photoIds.add(photoId);
        return networkService.collectPhoto(currentUserId, groupId, photoIds);
    }

    public Single<BaseResponse<BaseResponseData>> removeCollectedPhoto(String photoId) {
        ArrayList<String> photoIds = new ArrayList<>();
        photoIds.add(photoId);
        return networkService.removeCollectedPhoto(currentUserId, groupId, photoIds);
    }

    public Single<BaseResponse<Status>> requestCollectPermissions(String photoId) {
        return networkService.requestQueryCollectPhotoPermissions(photoId, groupId);
    }

    /**
     * Receives null when the delete request fails.
     */
    public interface WorkStatusCallback {
        void onResult(WorkStatus workStatus);
    }
}
