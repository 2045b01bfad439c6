/*
 * Wraps the work-group comment requests (fetch detail, create, reply, delete, role lookup) for one
 * user and group fixed at construction. Each method subscribes a RequestObserver built with this
 * view model, then maps the response status to the callback, a toast or a WorkGroupManager dialog:
 * 0 passes the data on, -2 and -3 show a not-in-group dialog, -9 shows the quit dialog. Except in
 * getGroupRole, a non-empty toast text from NetworkStatusUtil takes precedence over those status
 * branches. Create and reply also report failures through EventReporter.
 */
package com.calvelin.xcamera.ui.workspace;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.comment.CommentStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.CommentDetail;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;

public class WorkGroupCommentModel extends BaseViewModel2 {
    private NetWorkServiceKt networkService;

    private String userId;

    private String groupId;

    /**
     * Passed as the first argument of every RequestObserver created below.
     */
    private BaseViewModel2 owner;

    public WorkGroupCommentModel(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
        networkService = new NetWorkServiceImplKt();
        owner = this;
    }

    public void getCommentDetail(FragmentActivity activity, String pid, WorkGroupSettingModel.DataCallback<CommentDetail> callback) {
        networkService.requestCommentDetail(groupId, pid, userId).subscribe(new RequestObserver<BaseResponse<CommentDetail>>(owner, true) {
            @Override
            public void onSuccess(BaseResponse<CommentDetail> response) {
                super.onSuccess(response);
                if (response != null && response.data != null) {
                    // Runs for every response that has data, before any status branch is chosen.
                    WorkGroupManager.getInstance().handleLoginFailure(response.data.status, activity);
                    String msg = NetworkStatusUtil.getToastContentByStatus(response.data.status, response.data.msg);
                    // Unlike create, reply and delete, the toast branch here still hands the data
                    // to the callback.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showCustomToast(msg);
                        callback.onDataBack(response.data);
                    } else if (response.data.status == 0) {
                        callback.onDataBack(response.data);
                    } else if (response.data.status == -2) {
                        WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                    } else if (response.data.status == -3) {
                        // Only this method clears the stored group id on -3, setting it to an
                        // empty string before showing the dialog.
                        PrefsStore.WorkGroupSettings.setGroupId("");
                        WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.not_in_work_group));
                    } else if (response.data.status == -9) {
                        WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                    }


                } else {
                    // A null response or null data is reported to the caller as null.
                    callback.onDataBack(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DebugLog.logWithCaller("requestCommentDetail", "====" + e.getMessage());
                // Request errors also reach the caller as null, so callers must handle a null
                // detail.
                callback.onDataBack(null);
            }
        });
    }

    public void createComment(FragmentActivity activity, String pid, String content, String commentText, ArrayList<CComment> extraData, WorkGroupSettingModel.DataCallback<CommentStatus> callback) {
        networkService.requestCommentCreate(groupId, content, pid, commentText, extraData).subscribe(new RequestObserver<BaseResponse<CommentStatus>>(owner, true) {
            @Override
            public void onSuccess(BaseResponse<CommentStatus> response) {
                super.onSuccess(response);
                // A null response or null data is only reported, and the callback is not invoked
                // for either case.
                if (response == null) {
                    EventReporter.reportCommentFail("数据异常", extraData, "comment");
                    return;
                }
                if (response.data == null) {
                    // With no data, the response code is the reported reason.
                    EventReporter.reportCommentFail("" + response.code, extraData, "comment");
                    return;
                }
                // A non-zero status is reported first and is then still handled by the toast or
                // dialog branches below.
                if (response.data.getStatus() != 0) {
                    EventReporter.reportCommentFail("" + response.data.getStatus(), extraData, "comment");
                }
                String msg = NetworkStatusUtil.getToastContentByStatus(response.data.status, response.data.msg);
                // When a toast is shown, the callback is not invoked, even for status 0.
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.showCustomToast(msg);
                else if (response.data.getStatus() == 0) {
                    callback.onDataBack(response.data);
                } else if (response.data.getStatus() == -2) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                } else if (response.data.getStatus() == -3) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.not_in_work_group));
                } else if (response.data.getStatus() == -9) {
                    WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors are reported only while a network is available, so offline failures go
                // unreported; the caller receives null in both cases.
                if (CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                    EventReporter.reportCommentFail(e.getMessage(), extraData, "comment");
                }
                callback.onDataBack(null);
            }
        });
    }

    /**
     * Mirrors createComment, adding replyTo to the request and tagging failure reports as reply.
     */
    public void replyComment(FragmentActivity activity, String pid, String content, String replyTo, ArrayList<CComment> extraData, String commentText, WorkGroupSettingModel.DataCallback<CommentStatus> callback) {
        networkService.requestCommentReply(groupId, content, pid, commentText, replyTo, extraData).subscribe(new RequestObserver<BaseResponse<CommentStatus>>(owner, true) {
            @Override
            public void onSuccess(BaseResponse<CommentStatus> response) {
                super.onSuccess(response);
                if (response == null) {
                    EventReporter.reportCommentFail("数据异常", extraData, "reply");
                    return;
                }
                if (response.data == null) {
                    EventReporter.reportCommentFail("" + response.code, extraData, "reply");
                    return;
                }
                if (response.data.getStatus() != 0) {
                    EventReporter.reportCommentFail("" + response.data.getStatus(), extraData, "reply");
                }
                String msg = NetworkStatusUtil.getToastContentByStatus(response.data.status, response.data.msg);
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.showCustomToast(msg);
                else if (response.data.getStatus() == 0) {
                    callback.onDataBack(response.data);
                } else if (response.data.getStatus() == -2) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                } else if (response.data.getStatus() == -3) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.not_in_work_group));
                } else if (response.data.getStatus() == -9) {
                    WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext))
                    EventReporter.reportCommentFail(e.getMessage(), extraData, "reply");
                callback.onDataBack(null);
            }
        });
    }

    /**
     * Unlike the fetch and role calls, no login-failure handling runs, and a null response or data
     * leaves the callback uncalled.
     */
    public void deleteComment(FragmentActivity activity, String pid, String commentId, WorkGroupSettingModel.DataCallback<CommentStatus> callback) {
        networkService.requestCommentDelete(groupId, pid, userId, commentId).subscribe(new RequestObserver<BaseResponse<CommentStatus>>(owner, true) {
            @Override
            public void onSuccess(BaseResponse<CommentStatus> response) {
                super.onSuccess(response);
                if (response != null && response.data != null) {
                    String msg = NetworkStatusUtil.getToastContentByStatus(response.data.status, response.data.msg);
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showCustomToast(msg);
                    else if (response.data.getStatus() == 0) {
                        callback.onDataBack(response.data);
                    } else if (response.data.getStatus() == -2) {
                        WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                    } else if (response.data.getStatus() == -3) {
                        WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.not_in_work_group));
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

    public void getGroupRole(FragmentActivity activity, WorkGroupSettingModel.DataCallback<GroupRole> callback) {
        // Only the role request builds its observer with false as the second argument.
        networkService.requestWorkGroupUserRole(groupId, userId).subscribe(new RequestObserver<BaseResponse<GroupRole>>(owner, false) {
            @Override
            public void onSuccess(BaseResponse<GroupRole> response) {
                super.onSuccess(response);
                // No toast lookup happens here; a status outside the listed cases produces no
                // callback and no dialog.
                if (response != null && response.data != null) {
                    WorkGroupManager.getInstance().handleLoginFailure(response.data.getStatus(), activity);
                    if (response.data.getStatus() == 0) {
                        callback.onDataBack(response.data);
                    } else if (response.data.getStatus() == -2) {
                        WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                    } else if (response.data.getStatus() == -3) {
                        WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.not_in_work_group));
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

}
