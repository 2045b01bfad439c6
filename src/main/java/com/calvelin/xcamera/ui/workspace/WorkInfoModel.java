/*
 * A view model that sends work-group requests, each scoped to a group id and a user id fixed when
 * it is built: a member's photos, report photos and one-day records, the member's role, renaming,
 * creating, replying to and deleting comments, and sharing photos. All requests except the share
 * request subscribe with a RequestObserver bound to this model. Each overridden handler calls the
 * superclass handler first, then either passes the result to the caller's callback or maps a
 * negative status code to a dialog through WorkGroupManager. The photo-loading paths fill in a
 * parsed timestamp on each photo before the callback runs. The comment create and reply paths also
 * report failures through EventReporter.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.QRCodeResponse;
import com.calvelin.xcamera.data.model.bean.WorkStatus;
import com.calvelin.xcamera.data.model.bean.comment.CommentStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.model.bean.workgroup.UserOneDayData;
import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils.DateUtils2;
import xhey.com.common.utils.CommonUtils.NetworkUtils2;
import xhey.com.network.model.BaseResponse;

/**
 * Extending BaseViewModel2 lets every RequestObserver below take this model as its first argument.
 */
public class WorkInfoModel extends BaseViewModel2 {
    /**
     * workGroupId and userId are set only in the constructor and passed into every request. The
     * argument order differs between service calls: the role and comment calls pass userId before
     * workGroupId, so check each signature when editing.
     */
    private String workGroupId;
    private String userId;
    /**
     * One service instance per model, created in the constructor and used by every request method.
     */
    private NetWorkServiceKt networkService;
    private String TAG = "WorkInfoModel";

    /**
     * Neither id is checked here, so a null id is passed through to every request unchanged.
     */
    public WorkInfoModel(String id, String userId) {
        this.workGroupId = id;
        this.userId = userId;
        networkService = new NetWorkServiceImplKt();
    }


    /**
     * size and start go to the service as strings without any parsing. callback may be null, and
     * on an error it receives null.
     */
    public void loadUserPhotos(String size, String userName, String start, final WorkInfoCallback<UserPhotos> callback) {
        networkService.requestWorkGroupUserPhotos(workGroupId, userId, size, userName, start)
                .subscribe(new RequestObserver<BaseResponse<UserPhotos>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<UserPhotos> response) {
                        super.onSuccess(response);
                        // Success handling is shared with loadUserReportPhotos, so timestamp
                        // conversion and null handling behave the same for both endpoints.
                        handlePhotosResponse(response, callback);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // This is the only result the caller gets on a network error, so a null
                        // result here means the request failed.
                        if (callback != null) {
                            callback.onWorkInfoDataBack(null);
                        }
                    }
                });
    }


    /**
     * Same contract as loadUserPhotos, but it calls the report-photos endpoint; success also goes
     * through handlePhotosResponse.
     */
    public void loadUserReportPhotos(String size, String userName, String start, final WorkInfoCallback<UserPhotos> callback) {
        networkService.requestWorkGroupUserReportPhotos(workGroupId, userId, size, userName, start)
                .subscribe(new RequestObserver<BaseResponse<UserPhotos>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<UserPhotos> response) {
                        super.onSuccess(response);
                        handlePhotosResponse(response, callback);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (callback != null) {
                            callback.onWorkInfoDataBack(null);
                        }
                    }
                });
    }

    /**
     * Delivers null when either the response or its data is missing. Otherwise it stamps timeLong
     * on every photo it can parse and always delivers response.data, even if parsing failed
     * partway.
     */
    private void handlePhotosResponse(BaseResponse<UserPhotos> response, WorkInfoCallback<UserPhotos> callback) {
        if (response == null || response.data == null) {
            if (callback != null) {
                callback.onWorkInfoDataBack(null);
            }
            return;
        }
        // A single try wraps both loops, so the first exception stops conversion for all remaining
        // photos. Photos converted before that point keep their values, and the callback still
        // runs. A null list or photo collection ends up here too.
        try {
            List<UserPhotos.ListBean> lists = response.data.getList();
            for (UserPhotos.ListBean listBean : lists) {
                List<PhotosBean> photos = listBean.getPhotos();
                for (PhotosBean photo : photos) {
                    // Each photo's time is joined to the date of the list entry that contains it.
                    // An entry dated D holding a photo at time T is parsed from the text "D T".
                    String processDate = listBean.getDate() + " " + photo.time;
                    photo.timeLong = DateUtils2.parseDateTime(processDate);
                }
            }
        } catch (Exception e) {
            Logger.instance.logDebug(TAG, "convert time error", e);
        }

        // This runs whether or not conversion succeeded, so callers cannot assume every timeLong
        // was set.
        if (callback != null) {
            callback.onWorkInfoDataBack(response.data);
        }
    }


    /**
     * Unlike the photo loaders, this path uses the caller's date argument for every entry, not a
     * date carried by each entry. A null response or null data returns without calling the
     * callback, so the caller gets no result at all in that case.
     */
    public void loadUserOneDay(String date, String userName, String offset, String limit, final WorkInfoCallback<UserOneDayData> callback) {
        networkService.requestWorkGroupUserOneday(workGroupId, userId, date, userName, offset, limit)
                .subscribe(new RequestObserver<BaseResponse<UserOneDayData>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<UserOneDayData> response) {
                        super.onSuccess(response);
                        // No callback on this branch. A caller waiting for a result to clear a
                        // loading state stays waiting.
                        if (response == null || response.data == null) {
                            return;
                        }
                        try {
                            List<GroupOneDayData.PeopleBean> userDatas = response.data.getList();
                            // The list elements are GroupOneDayData.PeopleBean, and their photos
                            // are converted in place before delivery.
                            for (int i = 0; i < userDatas.size(); i++) {
                                GroupOneDayData.PeopleBean userOneDayData = userDatas.get(i);
                                List<PhotosBean> photosBeans = userOneDayData.getPhotos();
                                for (PhotosBean photo : photosBeans) {
                                    // For example, a date argument D and a photo time T produce "D
                                    // T" for parsing.
                                    String processDate = date + " " + photo.time;
                                    photo.timeLong = DateUtils2.parseDateTime(processDate);
                                }
                            }
                        } catch (Exception e) {
                            Logger.instance.logDebug(TAG, "convert time error", e);
                        }

                        if (callback != null) {
                            callback.onWorkInfoDataBack(response.data);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The error path does notify the caller with null, unlike the missing-data
                        // path above.
                        if (callback != null) {
                            callback.onWorkInfoDataBack(null);
                        }
                    }
                });
    }


    /**
     * callback is used without a null check, so it must be non-null. Only status 0 reaches it;
     * statuses -2, -3 and -9 open dialogs, and any other status gets no further reaction here.
     */
    public void fetchGroupRole(final FragmentActivity activity, WorkGroupSettingModel.DataCallback<GroupRole> callback) {
        networkService.requestWorkGroupUserRole(userId, workGroupId).subscribe(new RequestObserver<BaseResponse<GroupRole>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<GroupRole> response) {
                super.onSuccess(response);
                if (response == null || response.data == null) {
                    return;
                }
                // Runs before the status branches and for every status, so it sees the raw status
                // even when a dialog follows.
                WorkGroupManager.getInstance().handleLoginFailure(response.data.getStatus(), activity);
                if (response.data.getStatus() == 0) {
                    callback.onDataBack(response.data);
                } else if (response.data.getStatus() == -2) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                } else if (response.data.getStatus() == -3) {
                    //失败，不属于任何一个团队
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.not_in_work_group));
                } else if (response.data.getStatus() == -9) {
                    WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // A request error yields a null role, which is different from a non-zero status,
                // where the callback is never called.
                callback.onDataBack(null);
            }
        });
    }


    /**
     * callback is a raw WorkInfoCallback and must be non-null. Status 0 passes the WorkStatus to
     * it; -1, -2, -3, -9, -10 and -13 each lead to a dialog; any other status does nothing.
     */
    public void changeNickName(final FragmentActivity activity, String nickName, String token, final WorkInfoCallback callback) {
        networkService.requestChangeNickName(workGroupId, userId, nickName, token)
                .subscribe(new RequestObserver<BaseResponse<WorkStatus>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<WorkStatus> response) {
                        super.onSuccess(response);
                        if (response == null || response.data == null) {
                            return;
                        }
                        if (response.data.getStatus() == 0) {
                            callback.onWorkInfoDataBack(response.data);
                        } else if (response.data.getStatus() == -1) {
                            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.please_log_in));
                        } else if (response.data.getStatus() == -2) {
                            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                        } else if (response.data.getStatus() == -3) {
                            //失败，不属于任何一个团队
                            WorkGroupManager.getInstance().showConfirmCancelDialog(activity, activity.getString(R.string.not_in_work_group), new WorkGroupManager.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // On confirm, the stored group id is overwritten with an empty
                                    // string; cancelling leaves it as it is.
                                    PrefsStore.WorkGroupSettings.setGroupId("");
                                }
                            });
                        } else if (response.data.getStatus() == -10) {
                            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.had_no_mange_right));
                        } else if (response.data.getStatus() == -13) {
                            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.member_is_leave));
                        } else if (response.data.getStatus() == -9) {
                            WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Errors give null, the same value a caller would see for a failed rename,
                        // so the caller cannot tell them apart by result alone.
                        callback.onWorkInfoDataBack(null);
                    }
                });
    }

    /**
     * The service receives userId, the comment id and workGroupId in that order. callback must be
     * non-null.
     */
    public void deleteComment(final FragmentActivity activity, String id, String token, final WorkGroupSettingModel.DataCallback<CommentStatus> callback) {
        networkService.requestCommentDelete(userId, id, workGroupId, token)
                .subscribe(new RequestObserver<BaseResponse<CommentStatus>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<CommentStatus> response) {
                        super.onSuccess(response);
                        if (response == null || response.data == null) {
                            return;
                        }
                        // Toast text derived from the status and message takes priority over
                        // everything else. If it is non-empty, only the toast is shown, and
                        // neither the callback nor any dialog runs, even for status 0.
                        String content = NetworkStatusUtil.getToastContentByStatus(response.data.status, response.data.msg);
                        if (!TextUtils.isEmpty(content)) {
                            ToastUtils.showCustomToast(content);
                        } else if (response.data.getStatus() == 0) {
                            callback.onDataBack(response.data);
                        } else if (response.data.getStatus() == -2) {
                            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                        } else if (response.data.getStatus() == -3) {
                            //失败，不属于任何一个团队
                            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.not_in_work_group));
                        } else if (response.data.getStatus() == -9) {
                            WorkGroupManager.getInstance().showQuitGroupDialog(activity);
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
     * The comment list is held final so the failure reports below can include it.
     */
    public void createComment(final FragmentActivity activity, String avatorUrl, String userName, final ArrayList<CComment> comments, final WorkGroupSettingModel.DataCallback<CommentStatus> callback) {
        networkService.requestCommentCreate(userId, avatorUrl, workGroupId, userName, comments)
                .subscribe(new RequestObserver<BaseResponse<CommentStatus>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<CommentStatus> response) {
                        super.onSuccess(response);
                        // A missing response is reported with a fixed label, and the callback is
                        // not called.
                        if (response == null) {
                            EventReporter.reportCommentFail("数据异常", comments, "comment");
                            return;
                        }
                        // A missing body is reported with the outer response code, for example
                        // code 500 becomes the text "500".
                        if (response.data == null) {
                            EventReporter.reportCommentFail("" + response.code, comments, "comment");
                            return;
                        }
                        // Any non-zero status is reported here but does not return, so the toast
                        // and dialog handling below still runs.
                        if (response.data.getStatus() != 0) {
                            EventReporter.reportCommentFail("" + response.data.getStatus(), comments, "comment");
                        }

                        // Same precedence as deleteComment: a non-empty toast message overrides
                        // both the callback and the dialogs.
                        String content = NetworkStatusUtil.getToastContentByStatus(response.data.status, response.data.msg);
                        if (!TextUtils.isEmpty(content)) {
                            ToastUtils.showCustomToast(content);
                        } else if (response.data.getStatus() == 0) {
                            callback.onDataBack(response.data);
                        } else if (response.data.getStatus() == -2) {
                            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                        } else if (response.data.getStatus() == -3) {
                            //失败，不属于任何一个团队
                            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.not_in_work_group));
                        } else if (response.data.getStatus() == -9) {
                            WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A failure is reported only while the network is available, so offline
                        // errors are left out of the comment-failure events. The callback still
                        // gets null either way.
                        boolean networkAvailable = NetworkUtils2.isNetworkAvailable(TodayApplication.appContext);
                        if (networkAvailable) {
                            EventReporter.reportCommentFail(throwable.getMessage(), comments, "comment");
                        }
                        callback.onDataBack(null);
                    }
                });
    }

    /**
     * Mirrors createComment, but failure events are tagged "reply" instead of "comment" so the two
     * flows can be told apart.
     */
    public void replyComment(final FragmentActivity activity, String commentId, String userName, final ArrayList<CComment> comments, String avatarUrl, final WorkGroupSettingModel.DataCallback<CommentStatus> callback) {
        // The service call takes avatarUrl before userName, which is the reverse of this method's
        // parameter order.
        networkService.requestCommentReply(userId, commentId, workGroupId, avatarUrl, userName, comments)
                .subscribe(new RequestObserver<BaseResponse<CommentStatus>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<CommentStatus> response) {
                        super.onSuccess(response);
                        // The same three reporting cases as createComment: no response, no body,
                        // or a non-zero status. Only the first two stop processing.
                        if (response == null) {
                            EventReporter.reportCommentFail("数据异常", comments, "reply");
                            return;
                        }
                        if (response.data == null) {
                            EventReporter.reportCommentFail("" + response.code, comments, "reply");
                            return;
                        }
                        if (response.data.getStatus() != 0) {
                            EventReporter.reportCommentFail("" + response.data.getStatus(), comments, "reply");
                        }
                        String content = NetworkStatusUtil.getToastContentByStatus(response.data.status, response.data.msg);
                        if (!TextUtils.isEmpty(content)) {
                            ToastUtils.showCustomToast(content);
                        } else if (response.data.getStatus() == 0) {
                            callback.onDataBack(response.data);
                        } else if (response.data.getStatus() == -2) {
                            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                        } else if (response.data.getStatus() == -3) {
                            //失败，不属于任何一个团队
                            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.not_in_work_group));
                        } else if (response.data.getStatus() == -9) {
                            WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The network check decides only whether to report the error, never
                        // whether the callback runs.
                        boolean networkAvailable = NetworkUtils2.isNetworkAvailable(TodayApplication.appContext);
                        if (networkAvailable) {
                            EventReporter.reportCommentFail(throwable.getMessage(), comments, "reply");
                        }
                        callback.onDataBack(null);
                    }
                });
    }

    /**
     * This request skips RequestObserver, so none of the base observer handling applies. The
     * consumer receives the raw response whatever its status, and receives null when the request
     * errors.
     */
    public void shareUserPhotos(String name, String token, String date, Consumer<BaseResponse<QRCodeResponse>> consumer) {
        networkService.requestShareUserPhotos(workGroupId, userId, date, name, token).subscribe(response -> acceptShareResponse(consumer, response), throwable -> handleShareError(consumer, throwable));
    }

    /**
     * Static and raw-typed so it can forward any response to the consumer without a cast.
     */
    private static void acceptShareResponse(Consumer consumer, BaseResponse response) throws Exception {
        consumer.accept(response);
    }

    /**
     * Logs at fatal level before passing null to the consumer, which is the only sign of failure
     * the share caller gets.
     */
    private void handleShareError(Consumer consumer, Throwable throwable) throws Exception {
        Logger.instance.logFatal(TAG, "throwable error" + throwable.getMessage());
        consumer.accept(null);
    }


    /**
     * A null result means either a request error or missing data in the response, depending on the
     * method that calls it.
     */
    public interface WorkInfoCallback<T> {
        void onWorkInfoDataBack(T result);
    }
}
