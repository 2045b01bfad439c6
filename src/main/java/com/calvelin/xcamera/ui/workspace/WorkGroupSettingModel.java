/*
 * A view model that sends work-group requests for one group and one user, both fixed at
 * construction: settings changes, profile and role queries, comments, a head image upload, a
 * notice setting and feature states. Most public methods subscribe to a single-response call on
 * the network service and report back through one of the nested callback interfaces, usually with
 * the data on success and null on error. Query and comment results are routed by a status field: 0
 * delivers data, while -2, -3 and -9 open dialogs through WorkGroupManager on the given activity.
 * The head image upload runs as a chain: the file goes to object storage first, and only then is
 * its key sent to the server. fetchFeatureStates has no callback and writes its results into the
 * application model instead.
 */
package com.calvelin.xcamera.ui.workspace;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.WorkStatus;
import com.calvelin.xcamera.data.model.bean.comment.CommentStatus;
import com.calvelin.xcamera.data.model.bean.states.ModuleState;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupInfo;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.oss.OssUploadManager;
import com.calvelin.xcamera.oss.OssUploader;
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import xhey.com.common.utils.CommonUtils.NetworkUtils2;
import xhey.com.network.model.BaseResponse;

public class WorkGroupSettingModel extends BaseViewModel2 {

    /**
     * Log tag used only by fetchFeatureStates; its text does not match the class name.
     */
    private String TAG = "WorkSettingModel";

    /**
     * Both ids are set once in the constructor and read by every request. Some requests send only
     * groupId: changeUserName, the head image update and getUserInfo.
     */
    private String groupId;
    private String userId;

    /**
     * Each instance builds its own service in the constructor, and every request method subscribes
     * directly to the call it returns.
     */
    private NetWorkServiceKt networkService;

    /**
     * Holds this view model so the anonymous OSS callback can pass it to RequestObserver, because
     * inside that anonymous class `this` refers to the callback, not the view model.
     */
    private BaseViewModel2 owner;

    public WorkGroupSettingModel(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
        networkService = new NetWorkServiceImplKt();
        this.owner = this;
    }

    public void exitGroup() {
        networkService.requestExit(groupId).subscribe(new SingleObserver<BaseResponse<Status>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(BaseResponse<Status> statusBaseResponse) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * The result comes back through the callback in one of three ways. A success with non-null
     * data passes that data. A success with a null response or null data does not call the
     * callback at all. An error passes null. A null callback is allowed.
     */
    public void quitWorkGroup(WorkSettingCallback callback) {
        networkService.requestWorkGroupQuit(groupId, userId).subscribe(new RequestObserver<BaseResponse<WorkStatus>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<WorkStatus> response) {
                super.onSuccess(response);

                if (response != null && response.data != null) {
                    // The same log label is used by all four WorkStatus requests, so these log
                    // lines do not show which request produced them.
                    DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                    if (callback != null) {
                        callback.onWorkSettingDataBack(response.data);
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    callback.onWorkSettingDataBack(null);
                }
            }
        });
    }

    /**
     * Sends groupId, userId and the new name. The callback contract is the same as in
     * quitWorkGroup: data on success, nothing when data is missing, and null on error.
     */
    public void changeWorkGroupName(String newName, WorkSettingCallback callback) {
        networkService.requestWorkGroupChangeName(groupId, userId, newName).subscribe(new RequestObserver<BaseResponse<WorkStatus>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<WorkStatus> response) {
                super.onSuccess(response);

                if (response != null && response.data != null) {
                    DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                    if (callback != null) {
                        callback.onWorkSettingDataBack(response.data);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    callback.onWorkSettingDataBack(null);
                }
            }
        });
    }

    /**
     * Unlike changeWorkGroupName, only groupId and the new name are sent; userId is not part of
     * this request.
     */
    public void changeUserName(String newName, WorkSettingCallback callback) {
        networkService.requestWorkGroupUserChangeName(groupId, newName).subscribe(new RequestObserver<BaseResponse<WorkStatus>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<WorkStatus> response) {
                super.onSuccess(response);

                if (response != null && response.data != null) {
                    DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                    if (callback != null) {
                        callback.onWorkSettingDataBack(response.data);
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    callback.onWorkSettingDataBack(null);
                }
            }
        });
    }

    /**
     * The first step derives an object key from the local path. If the key is empty, the method
     * returns without calling the callback. Otherwise the uploader is obtained asynchronously, and
     * uploadHeadImageToOss continues once it arrives.
     */
    public void uploadHeadImage(String filePath, WorkSettingCallback callback){
        String key = OssUploadManager.generateObjectKeyFromPath(filePath);

        if (TextUtils.isEmpty(key)) {
            return;
        }

        // The upload starts only when getUploader hands the uploader to this lambda. The
        // application context is passed rather than an activity.
        OssUploadManager.getUploader(AppContext.context, uploader -> uploadHeadImageToOss(key,filePath,callback,uploader));
    }

    /**
     * The object is stored under the prefix "group/headimg/" followed by the key, so a key of
     * abc.jpg is uploaded to group/headimg/abc.jpg. The server request in the success branch
     * receives only abc.jpg, without the prefix.
     */
    private void uploadHeadImageToOss(String key, String filePath, WorkSettingCallback callback, OssUploader uploader) {
        String path = "group/headimg/" + key;
        uploader.uploadFileAsync(path, filePath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // Runs only after the storage upload succeeds, so a failed upload never reaches
                // the server request. `owner` is used here because `this` would be the OSS
                // callback.
                networkService.requestWorkGroupUserChangeHeadimg(groupId, key).subscribe(new RequestObserver<BaseResponse<WorkStatus>>(owner, true) {

                    @Override
                    public void onSuccess(BaseResponse<WorkStatus> response) {
                        super.onSuccess(response);
                        if (response != null && response.data != null) {
                            DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                            if (callback != null) {
                                callback.onWorkSettingDataBack(response.data);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onWorkSettingDataBack(null);
                        }
                    }
                });
            }

            // The callback gets null before anything is logged, so the caller is notified even if
            // a logging call below throws.
            @Override
            public void onFailure(OSSRequest request, ClientException e, ServiceException serviceException) {
                if (callback != null) {
                    callback.onWorkSettingDataBack(null);
                }
                // If both exceptions are present, the service exception's text overwrites the
                // client exception's text, because it is assigned last.
                String info = "";
                if (e != null) {
                    e.printStackTrace();
                    info = e.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    info = serviceException.toString();
                }

                // When both exceptions are null, the logged info stays an empty string.
                DebugLog.logWithCaller("path", "==file==" + info);
            }
        });
    }

    /**
     * Passes false to RequestObserver, whereas every other request here passes true. The callback
     * is not null-checked. It is called only for status 0 or on error, so any other status leaves
     * the caller without a reply.
     */
    public void getWorkGroupInfo(FragmentActivity activity, WorkGroupInfoCallback callback) {
            networkService.requestWorkGroupInfo(userId, groupId).subscribe(new RequestObserver<BaseResponse<WorkGroupInfo>>(this, false) {

                        @Override
                        public void onSuccess(BaseResponse<WorkGroupInfo> response) {
                            super.onSuccess(response);
                            if (response != null && response.data != null) {
                                // handleLoginFailure receives every status, including 0, before
                                // the branches below run, so it runs alongside the dialogs rather
                                // than instead of them.
                                WorkGroupManager.getInstance().handleLoginFailure(response.data.getStatus(), activity);
                                // Status 0 delivers the data. Statuses -2 and -3 show the same
                                // not-in-group dialog with different string resources. Status -9
                                // shows the quit dialog. Any other value does nothing.
                                if (response.data.getStatus() == 0) {
                                    callback.onInfoDataBack(response.data);
                                }else if(response.data.getStatus() == -2){
                                    WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.work_group_id_not_exit));
                                }else if(response.data.getStatus() == -3){
                                    WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.not_in_work_group));
                                } else if (response.data.getStatus() == -9) {
                                    WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A transport or parse error reaches the caller as null, which callers
                            // must treat as no data.
                            callback.onInfoDataBack(null);
                        }
                    });
    }

    /**
     * Follows the same status routing as getWorkGroupInfo, but reports through a DataCallback. It
     * sends userId before groupId, the reverse of the field order.
     */
    public void getGroupRole(FragmentActivity activity, DataCallback<GroupRole> callback) {
            networkService.requestWorkGroupUserRole(userId, groupId).subscribe(new RequestObserver<BaseResponse<GroupRole>>(this, true) {

                        @Override
                        public void onSuccess(BaseResponse<GroupRole> response) {
                            super.onSuccess(response);
                            if (response != null && response.data != null) {
                                WorkGroupManager.getInstance().handleLoginFailure(response.data.getStatus(), activity);
                                if (response.data.getStatus() == 0) {
                                    callback.onDataBack(response.data);
                                }else if(response.data.getStatus() == -2){
                                    WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.work_group_id_not_exit));
                                }else if(response.data.getStatus() == -3){
                                    WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.not_in_work_group));
                                } else if (response.data.getStatus() == -9) {
                                    WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            callback.onDataBack(null);
                        }
                    });
    }

    /**
     * Only groupId is sent, and the status routing matches getGroupRole. A non-zero status never
     * reaches the callback.
     */
    public void getUserInfo(FragmentActivity activity, DataCallback<UserInfo> callback) {
        networkService.requestUserInfo(groupId).subscribe(new RequestObserver<BaseResponse<UserInfo>>(this, true) {

            @Override
            public void onSuccess(BaseResponse<UserInfo> response) {
                super.onSuccess(response);
                if (response != null && response.data != null) {
                    WorkGroupManager.getInstance().handleLoginFailure(response.data.getStatus(), activity);
                    if (response.data.getStatus() == 0) {
                        callback.onDataBack(response.data);
                    }else if(response.data.getStatus() == -2){
                        WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.work_group_id_not_exit));
                    }else if(response.data.getStatus() == -3){
                        WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.not_in_work_group));
                    } else if (response.data.getStatus() == -9) {
                        WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onDataBack(null);
            }
        });
    }

    /**
     * Failures are reported to EventReporter under the label "comment" before any user feedback is
     * shown. A null response or null data is reported and ends the method without calling the
     * callback. A non-zero status is reported, but processing continues so the toast or dialog
     * below can still run.
     */
    public void createComment(FragmentActivity activity, String firstId, String comment, ArrayList<CComment> cComments, DataCallback<CommentStatus> callback) {
        networkService.requestCommentCreate(userId, firstId, groupId, comment, cComments).subscribe(new RequestObserver<BaseResponse<CommentStatus>>(this, true) {

            @Override
            public void onSuccess(BaseResponse<CommentStatus> response) {
                super.onSuccess(response);
                if (response == null) {
                    // The reason sent for a null response is a fixed escaped string; the two cases
                    // below send a number as text instead.
                    EventReporter.reportCommentFail("\u6570\u636e\u5f02\u5e38", cComments, "comment");
                    return;
                }
                if (response.data == null) {
                    // With no data to inspect, the response's own code is reported as the reason,
                    // for example "500" when code is 500.
                    EventReporter.reportCommentFail(response.code + "", cComments, "comment");
                    return;
                }
                // There is no return here, so a failing status is both reported and then handled
                // by the toast and dialog branches below.
                if (response.data.getStatus() != 0) {
                    EventReporter.reportCommentFail(response.data.getStatus() + "", cComments, "comment");
                }
                // A non-empty toast text wins over every status branch, even status 0, so the
                // callback then never fires. For example, status -2 with empty toast text shows
                // the dialog, while status -2 with non-empty text shows only the toast.
                String content = NetworkStatusUtil.getToastContentByStatus(response.data.status, response.data.msg);
                if (!TextUtils.isEmpty(content)) {
                    ToastUtils.showCustomToast(content);
                } else if (response.data.getStatus() == 0) {
                    callback.onDataBack(response.data);
                }else if(response.data.getStatus() == -2){
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.work_group_id_not_exit));
                }else if(response.data.getStatus() == -3){
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.not_in_work_group));
                } else if (response.data.getStatus() == -9) {
                    WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors are reported only while the device reports a network, which keeps offline
                // failures out of the report. The callback always gets null.
                if (NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                    EventReporter.reportCommentFail(e.getMessage(), cComments, "comment");
                }

                callback.onDataBack(null);
            }
        });
    }

    /**
     * Works like createComment, with secondId added to the request and "reply" used as the report
     * label.
     */
    public void replyComment(FragmentActivity activity, String firstId, String comment, ArrayList<CComment> cComments, String secondId, DataCallback<CommentStatus> callback) {
        networkService.requestCommentReply(userId, firstId, groupId, secondId, comment, cComments).subscribe(new RequestObserver<BaseResponse<CommentStatus>>(this, true) {

            @Override
            public void onSuccess(BaseResponse<CommentStatus> response) {
                super.onSuccess(response);
                if (response == null) {
                    // The reasons mirror createComment: a fixed string for a null response,
                    // response.code for null data, and the status for a non-zero status.
                    EventReporter.reportCommentFail("\u6570\u636e\u5f02\u5e38", cComments, "reply");
                    return;
                }
                if (response.data == null) {
                    EventReporter.reportCommentFail(response.code + "", cComments, "reply");
                    return;
                }
                // The report is not followed by a return, so the failing status still goes through
                // the toast and dialog routing.
                if (response.data.getStatus() != 0) {
                    EventReporter.reportCommentFail(response.data.getStatus() + "", cComments, "reply");
                }
                String content = NetworkStatusUtil.getToastContentByStatus(response.data.status, response.data.msg);
                if (!TextUtils.isEmpty(content)) {
                    ToastUtils.showCustomToast(content);
                } else if (response.data.getStatus() == 0) {
                    callback.onDataBack(response.data);
                }else if(response.data.getStatus() == -2){
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.work_group_id_not_exit));
                }else if(response.data.getStatus() == -3){
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.not_in_work_group));
                } else if (response.data.getStatus() == -9) {
                    WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                    EventReporter.reportCommentFail(e.getMessage(), cComments, "reply");
                }
                callback.onDataBack(null);
            }
        });
    }

    /**
     * Uses the same toast-then-status routing as the comment methods, but with no failure
     * reporting. A null response or null data ends the call silently, and the callback is not
     * called.
     */
    public void deleteComment(FragmentActivity activity, String firstId, String commentId, DataCallback<CommentStatus> callback) {
        networkService.requestCommentDelete(userId, firstId, groupId, commentId).subscribe(new RequestObserver<BaseResponse<CommentStatus>>(this, true) {

            @Override
            public void onSuccess(BaseResponse<CommentStatus> response) {
                super.onSuccess(response);
                if (response != null && response.data != null) {
                    String content = NetworkStatusUtil.getToastContentByStatus(response.data.status, response.data.msg);
                    if (!TextUtils.isEmpty(content)) {
                        ToastUtils.showCustomToast(content);
                    } else if (response.data.getStatus() == 0) {
                        callback.onDataBack(response.data);
                    } else if(response.data.getStatus() == -2){
                        WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.work_group_id_not_exit));
                    }else if(response.data.getStatus() == -3){
                        WorkGroupManager.getInstance().showNotInGroupDialog(activity,activity.getString(R.string.not_in_work_group));
                    } else if (response.data.getStatus() == -9) {
                        WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onDataBack(null);
            }
        });
    }

    /**
     * Uses plain lambdas instead of RequestObserver. The consumer receives true only when
     * NetworkStatusUtil.errorResponse returns null for the response. Any non-null result, or a
     * thrown error, gives false.
     */
    public void updatePhotoNoticeSetting(FragmentActivity activity, int noticeType, Consumer<Boolean> success) {
        networkService.workgroupPhotoUpdateNoticeSet(groupId, userId, noticeType).subscribe(response -> {
            if (NetworkStatusUtil.errorResponse(activity, response) == null) {
                success.accept(true);
            } else {
                success.accept(false);
            }
        }, throwable -> success.accept(false));
    }

    /**
     * Receives the server's WorkStatus, or null when the request or upload failed.
     */
    public interface WorkSettingCallback {
        void onWorkSettingDataBack(WorkStatus workStatus);
    }

    /**
     * Receives the group info for status 0, or null on a request error.
     */
    public interface WorkGroupInfoCallback {
        void onInfoDataBack(WorkGroupInfo workGroupInfo);
    }

    /**
     * Shared result callback for role, user info and comment requests, where a null value means
     * the request errored.
     */
    public interface DataCallback<T> {
        void onDataBack(T dataBack);
    }

    /**
     * Requests feature states for the group and user, and pushes the results into the application
     * model's observable values rather than returning them.
     */
    public void fetchFeatureStates() {
        networkService.requestAppVersionFeatureStates(this.groupId, this.userId).subscribe(response -> {
            // Entries with module 1 set errorCode and
            // entries with module 2 set secondModuleState; others are ignored, and a repeated
            // module keeps the last value. An empty list changes neither value.
            if (response != null && response.data != null && response.data.android != null) {
                for (ModuleState module : response.data.android) {
                    if (module.module == 1) {
                        // Only status 1 turns the flag on; any other status, such as 0, sets it to
                        // false.
                        TodayApplication.getApplicationModel().errorCode.setValue(module.status == 1);
                    } else if (module.module == 2) {
                        TodayApplication.getApplicationModel().secondModuleState.setValue(module.status == 1);
                    }
                }
            } else {
                // Only errorCode is reset here. secondModuleState keeps whatever value it last
                // had.
                TodayApplication.getApplicationModel().errorCode.setValue(false);
                Logger.INSTANCE.logError(TAG, "androidModule: null", null);
            }

        }, throwable -> {
            // A failed request also resets only errorCode. If the throwable has no message, the
            // log line reads "throwable:null".
            TodayApplication.getApplicationModel().errorCode.setValue(false);
            Logger.INSTANCE.logError(TAG, "throwable:" + throwable.getMessage(), null);
        });
    }
}
