/*
 * Wraps the workgroup management network calls for one user and one group, both fixed at
 * construction, and hands each result back through a callback. Every public method starts a
 * request on the one NetWorkServiceKt instance and subscribes a RequestObserver bound to this view
 * model, calling the superclass hook first in both onSuccess and onError. Methods that read a
 * typed payload pass its status to WorkGroupManager.handleLoginFailure before deciding what the
 * callback sees, and errors reach every callback as null. The department method and the
 * Consumer-based methods forward the whole BaseResponse without inspecting it.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailRequest;
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse;
import com.calvelin.xcamera.data.model.bean.manage.ManagerList;
import com.calvelin.xcamera.data.model.bean.manage.MemberList;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.WorkGroupSettingModel;

import java.util.List;

import xhey.com.network.model.BaseResponse;

/**
 * Extends BaseViewModel2 so that each RequestObserver below can be built with this instance as its
 * owner; none of the fields are reassigned after the constructor.
 */
public class ManageRequester extends BaseViewModel2 {
    /**
     * Both ids feed every request except loadDepartmentMembers, which sends only the caller's
     * request object, and loadUserInfo, which sends only userId.
     */
    private String userId;
    private String groupId;
    private NetWorkServiceKt networkService;

    public ManageRequester(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
        // Each requester creates its own service object, and getNetworkService returns this same
        // instance.
        networkService = new NetWorkServiceImplKt();
    }

    /**
     * Returns the instance created in the constructor, not a new one.
     */
    public NetWorkServiceKt getNetworkService() {
        return networkService;
    }

    /**
     * Requests the group's admin list. On success with a non-null payload, its status goes to
     * handleLoginFailure before the callback sees the list; if the response or its data is null,
     * the callback is never called. On error the callback receives null, which is the only way it
     * sees null.
     */
    public void loadManagerList(final FragmentActivity activity, final ManagerListCallback callback) {
        networkService.requestAdminList(userId, groupId)
                .subscribe(new RequestObserver<BaseResponse<ManagerList>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<ManagerList> data) {
                        // Runs the RequestObserver's own success handling before the checks and
                        // callback below.
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            callback.onManagerListDataBack(data.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onManagerListDataBack(null);
                    }
                });
    }

    /**
     * Same success and error flow as loadManagerList, but the observer's second constructor
     * argument comes from the caller's loading flag instead of being fixed to true, and isDeleted
     * and is_old_member are passed unchanged to requestMemberList after the two ids.
     */
    public void loadMemberList(final FragmentActivity activity, final MemberListCallback callback, boolean loading, boolean isDeleted, boolean is_old_member) {
        networkService.requestMemberList(userId, groupId, isDeleted, is_old_member)
                .subscribe(new RequestObserver<BaseResponse<MemberList>>(this, loading) {

                    @Override
                    public void onSuccess(BaseResponse<MemberList> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            callback.onMemberListDataBack(data.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onMemberListDataBack(null);
                    }
                });
    }

    /**
     * Builds nothing from userId or groupId: the caller's request object is sent as is, the
     * observer flag is false, and the raw BaseResponse reaches the callback with no null check and
     * no handleLoginFailure, so the callback must handle a null data field and every status
     * itself. Errors also arrive as null.
     */
    public void loadDepartmentMembers(DepartmentDetailRequest request, final DepartmentDetailCallback callback) {
        networkService.getMemberList(request)
                .subscribe(new RequestObserver<BaseResponse<DepartmentDetailResponse>>(this, false) {

                    @Override
                    public void onSuccess(BaseResponse<DepartmentDetailResponse> data) {
                        super.onSuccess(data);
                        // Forwarded even when data or data.data is null.
                        callback.onDepartmentDetailDataBack(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onDepartmentDetailDataBack(null);
                    }
                });
    }

    /**
     * Sends the list of user ids in one request. A non-null Status is reported through
     * StatusCallback.onManagerAddDataBack, the single method shared by every status-returning call
     * here, so a callback reused across calls cannot tell which operation produced a result from
     * the result alone.
     */
    public void addManagers(final FragmentActivity activity, final List<String> users, final StatusCallback callback) {
        networkService.requestAddManager(userId, groupId, users)
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<Status> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            callback.onManagerAddDataBack(data.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onManagerAddDataBack(null);
                    }
                });
    }

    /**
     * Removes the one id given in owner_id_delete; the result flows exactly as in addManagers,
     * including a silent skip when the response or its data is null.
     */
    public void removeManager(final FragmentActivity activity, String owner_id_delete, final StatusCallback callback) {
        networkService.requestDelManager(userId, groupId, owner_id_delete)
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<Status> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            callback.onManagerAddDataBack(data.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onManagerAddDataBack(null);
                    }
                });
    }

    /**
     * The status integer is sent unchanged; this class applies no range check, so any value the
     * caller passes reaches the server.
     */
    public void updatePhotoPermission(final FragmentActivity activity, int status, final StatusCallback callback) {
        networkService.requestPhotoPermission(userId, groupId, status)
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<Status> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            callback.onManagerAddDataBack(data.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onManagerAddDataBack(null);
                    }
                });
    }

    /**
     * Takes nothing besides the two ids and reports the returned Status through the same
     * onManagerAddDataBack method used by the write calls.
     */
    public void queryPhotoPermission(final FragmentActivity activity, final StatusCallback callback) {
        networkService.requestQueryPhotoPermission(userId, groupId)
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<Status> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            callback.onManagerAddDataBack(data.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onManagerAddDataBack(null);
                    }
                });
    }

    /**
     * Same shape as updatePhotoPermission: status is forwarded unchecked and the answer comes back
     * as a Status.
     */
    public void setSharePermission(final FragmentActivity activity, int status, final StatusCallback callback) {
        networkService.requestSetSharePermission(userId, groupId, status)
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<Status> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            callback.onManagerAddDataBack(data.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onManagerAddDataBack(null);
                    }
                });
    }

    /**
     * Read call with no value argument; a null response or null data leaves the callback uncalled,
     * while an error delivers null.
     */
    public void querySharePermission(final FragmentActivity activity, final StatusCallback callback) {
        networkService.requestSharePermission(userId, groupId)
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<Status> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            callback.onManagerAddDataBack(data.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onManagerAddDataBack(null);
                    }
                });
    }

    /**
     * delete_user_id is sent alongside the caller's own userId and groupId; the reply follows the
     * usual Status path through handleLoginFailure and onManagerAddDataBack.
     */
    public void removeMember(final FragmentActivity activity, String delete_user_id, final StatusCallback callback) {
        networkService.requestDelMember(userId, groupId, delete_user_id)
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<Status> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            callback.onManagerAddDataBack(data.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onManagerAddDataBack(null);
                    }
                });
    }

    /**
     * The service is called with groupId before userId, the reverse of the order used by the other
     * requests here. After handleLoginFailure, only status 0 delivers the role; -2 and -3 show the
     * not-in-group dialog with different messages, -9 shows the quit dialog, and any other status
     * calls neither, so the callback may never fire.
     */
    public void loadGroupRole(final FragmentActivity activity, final WorkGroupSettingModel.DataCallback<GroupRole> callback) {
        networkService.requestWorkGroupUserRole(groupId, userId)
                .subscribe(new RequestObserver<BaseResponse<GroupRole>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<GroupRole> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            // For example, a payload with status -3 never reaches
                            // callback.onDataBack; the user sees only the dialog built from
                            // not_in_work_group.
                            if (data.data.getStatus() == 0) {
                                callback.onDataBack(data.data);
                            } else if (data.data.getStatus() == -2) {
                                WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                            } else if (data.data.getStatus() == -3) {
                                WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.not_in_work_group));
                            } else if (data.data.getStatus() == -9) {
                                WorkGroupManager.getInstance().showQuitGroupDialog(activity);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors are the only path on which onDataBack receives null.
                        callback.onDataBack(null);
                    }
                });
    }

    /**
     * Sends status unchecked and reports the returned Status like the other setters.
     */
    public void setCollectPhotoPermissions(final FragmentActivity activity, int status, final StatusCallback callback) {
        networkService.requestSetCollectPhotoPermissions(userId, groupId, status)
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<Status> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            callback.onManagerAddDataBack(data.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onManagerAddDataBack(null);
                    }
                });
    }

    /**
     * Reads with only the two ids; a missing payload means no callback, an error means a null
     * callback.
     */
    public void queryCollectPhotoPermissions(final FragmentActivity activity, final StatusCallback callback) {
        networkService.requestQueryCollectPhotoPermissions(userId, groupId)
                .subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<Status> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            callback.onManagerAddDataBack(data.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onManagerAddDataBack(null);
                    }
                });
    }

    /**
     * Sends only userId, yet applies the same status branching as loadGroupRole, including the
     * group dialogs for -2, -3 and -9 and no callback for any status other than 0.
     */
    public void loadUserInfo(final FragmentActivity activity, final WorkGroupSettingModel.DataCallback<UserInfo> callback) {
        networkService.requestUserInfo(userId)
                .subscribe(new RequestObserver<BaseResponse<UserInfo>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<UserInfo> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), activity);
                            if (data.data.getStatus() == 0) {
                                callback.onDataBack(data.data);
                            } else if (data.data.getStatus() == -2) {
                                WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
                            } else if (data.data.getStatus() == -3) {
                                WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.not_in_work_group));
                            } else if (data.data.getStatus() == -9) {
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
     * The Consumer-based methods skip the payload checks and handleLoginFailure: the callback gets
     * the whole response on success and null on error, so it must check the envelope and its
     * status itself.
     */
    public void getPhoneViewPermission(FragmentActivity activity, Consumer<BaseResponse<Status>> callback) {
        networkService.requestPhoneViewPermissionGet(userId, groupId).subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {
            @Override
            public void onSuccess(@NonNull BaseResponse<Status> statusBaseResponse) {
                super.onSuccess(statusBaseResponse);
                callback.accept(statusBaseResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.accept(null);
            }
        });
    }

    /**
     * status is forwarded without validation, and the response is passed back exactly as received.
     */
    public void setPhoneViewPermission(FragmentActivity activity, int status, Consumer<BaseResponse<Status>> callback) {
        networkService.requestPhoneViewPermissionSet(userId, groupId, status).subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {

            @Override
            public void onSuccess(@NonNull BaseResponse<Status> statusBaseResponse) {
                super.onSuccess(statusBaseResponse);
                callback.accept(statusBaseResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.accept(null);
            }
        });
    }

    /**
     * Read counterpart in the Consumer style, sending only the two ids.
     */
    public void queryGroupJoinPermission(FragmentActivity activity, Consumer<BaseResponse<Status>> callback) {
        networkService.requestGroupJoinPermissionQuery(userId, groupId).subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {
            @Override
            public void onSuccess(@NonNull BaseResponse<Status> statusBaseResponse) {
                super.onSuccess(statusBaseResponse);
                callback.accept(statusBaseResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.accept(null);
            }
        });
    }

    /**
     * Unlike the int-based setters, the new value is the boolean isAllow, passed straight to the
     * service.
     */
    public void updateGroupJoinPermission(FragmentActivity activity, boolean isAllow, Consumer<BaseResponse<Status>> callback) {
        networkService.requestGroupJoinPermissionUpdate(userId, groupId, isAllow).subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {
            @Override
            public void onSuccess(@NonNull BaseResponse<Status> statusBaseResponse) {
                super.onSuccess(statusBaseResponse);
                callback.accept(statusBaseResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.accept(null);
            }
        });
    }

    /**
     * Called with null only when the request errors; a response without data skips the call
     * entirely.
     */
    public interface MemberListCallback {

        void onMemberListDataBack(MemberList data);

    }

    /**
     * Same contract as MemberListCallback: null means the request failed, and an empty response
     * produces no call.
     */
    public interface ManagerListCallback {

        void onManagerListDataBack(ManagerList data);

    }

    /**
     * Every status-returning operation in this class reports through this one method, whatever its
     * name suggests; null means the request failed.
     */
    public interface StatusCallback {

        void onManagerAddDataBack(Status data);

    }

    /**
     * Receives the full response envelope, or null only on error.
     */
    public interface DepartmentDetailCallback {

        void onDepartmentDetailDataBack(BaseResponse<DepartmentDetailResponse> data);

    }

}
