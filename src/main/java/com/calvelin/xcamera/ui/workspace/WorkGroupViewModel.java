/*
 * Backs a work-group screen by calling a network service and publishing results either to the
 * public MutableLiveData fields or through caller callbacks. The two-argument constructor stores
 * the user and group ids, creates the service and seeds the mark and timestamp maps. The
 * no-argument constructor leaves apiService null, so that constructor must be used before any load
 * or request method. The one-day and work-report loads convert each photo's time text into a
 * numeric timestamp before delivering it. Calendar loads cancel any earlier calendar request, and
 * the user info and role loads turn server status codes into WorkGroupManager dialogs.
 */
package com.calvelin.xcamera.ui.workspace;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.WorkStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupCalendar;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupProfile;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupProfileData;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.model.bean.workgroup.OperationEntry;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.room.entity.PictureUpEntity;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;

public class WorkGroupViewModel extends BaseViewModel2 {

    /**
     * Holds the latest calendar subscription so that loadGroupCalendar can dispose it before
     * starting another, which keeps at most one calendar request active.
     */
    private Disposable calendarDisposable;
    private String logTag = "WorkPicModel";
    private NetWorkServiceKt apiService;
    /**
     * Maps each upload entity to a flag; getPendingCount counts the false flags. ConcurrentHashMap
     * rejects null keys and null values.
     */
    private ConcurrentHashMap<PictureUpEntity, Boolean> memberStates = new ConcurrentHashMap<>();
    /**
     * Sent with every request; setGroupId affects only requests started after it is called.
     */
    private String userId;
    private String groupId;

    /**
     * In the shown code, data is null on failure and isError is always false; code is 0 from
     * loadGroupOneDayInfo and 1 from loadGroupWorkReport, so the code tells the caller which load
     * answered.
     */
    public interface OneDayCallback<T> {
        void onResult(T data, boolean isError, int code);
    }

    public interface WorkStatusListener {
        void onWorkStatus(WorkStatus workStatus);
    }

    public androidx.lifecycle.MutableLiveData<Calendar> selectedDate = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<BaseResponse<GroupCalendar>> calendarResponse = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<HashMap<String, com.haibin.calendarview.Calendar>> calendarMarks = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<HashMap<String, Long>> dateTimestamps = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<List<GroupProfile>> teamOverviews = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<BaseResponse<GroupOneDayData>> oneDayResponse = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<BaseResponse<WorkGroupList>> workGroupListResponse = new androidx.lifecycle.MutableLiveData<>();

    public WorkGroupViewModel() {
    }

    public WorkGroupViewModel(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
        this.apiService = new NetWorkServiceImplKt();
        // Seeded with empty maps so that callers reading getValue() after this constructor get a
        // map rather than null.
        calendarMarks.setValue(new HashMap<>());
        dateTimestamps.setValue(new HashMap<>());
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Observable<BaseResponse<OperationEntry>> getOperationStrategy() {
        // Hands the Observable back to the caller, which subscribes and handles the result; no
        // LiveData field is updated here.
        return apiService.requestHomeOperationStrategy(userId, ScreenUtil.getServiceInfo(), 2);
    }

    public Observable<BaseResponse<BaseResponseData>> reportOperationClosed(String replyCodeId) {
        return apiService.reportOperationClosed(userId, ScreenUtil.getServiceInfo(), replyCodeId);
    }

    /**
     * synchronized covers only starting the request. The response arrives later in the observer,
     * so two overlapping calls can both update oneDayResponse.
     */
    public synchronized void loadGroupOneDayInfo(final String timeInputString, String start_time, String end_time,
                                                 String groupCamLoc, List<String> userList,
                                                 List<String> groupCamLocList, OneDayCallback<GroupOneDayData> callback) {
        // A null start or end time returns silently, with no request and no callback.
        if (start_time == null || end_time == null) {
            return;
        }
        apiService.requestGroupInfoOneDay(userId, groupId, timeInputString, start_time, end_time, groupCamLoc, userList, groupCamLocList)
            .subscribe(new RequestObserver<BaseResponse<GroupOneDayData>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<GroupOneDayData> result) {
                super.onSuccess(result);
                // Each photo's timeLong is parsed from timeInputString, a space and the photo's
                // own time text, so the photo's time is read as a time on that day.
                try {
                    List<GroupOneDayData.PeopleBean> people = result.data.getPeople();
                    for (GroupOneDayData.PeopleBean peopleBean : people) {
                        List<PhotosBean> photos = peopleBean.getPhotos();
                        for (PhotosBean photosBean : photos) {
                            photosBean.timeLong = CommonUtils.DateUtils2.parseDateTime(timeInputString + " " + photosBean.time);
                        }
                    }
                } catch (Exception exception) {
                    Logger.INSTANCE.logDebug(logTag, "convert time error", exception);
                }

                // Success is published through oneDayResponse; the callback is not invoked on this
                // path.
                oneDayResponse.setValue(result);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // On failure the callback receives null data and code 0.
                if (callback != null) {
                    callback.onResult(null, false, 0);
                }
            }
        });
    }

    public synchronized void loadGroupWorkReport(final String timeInputString, String start_time, String end_time,
                                                 String groupCamLoc, List<String> userList,
                                                 List<String> groupCamLocList, OneDayCallback<GroupOneDayData> callback) {
        if (start_time == null || end_time == null) {
            return;
        }

        apiService.requestGroupWorkReport(userId, groupId, timeInputString, start_time, end_time, groupCamLoc, userList, groupCamLocList)
            .subscribe(new RequestObserver<BaseResponse<GroupOneDayData>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<GroupOneDayData> result) {
                super.onSuccess(result);
                // A null response or null data is reported as null with code 1, and the time
                // conversion is skipped.
                if (result == null || result.data == null) {
                    if (callback != null) {
                        callback.onResult(null, false, 1);
                    }
                    return;
                }

                DebugLog.logWithCaller("oneday", "user_id = " + userId + "===group_id=" + groupId);
                DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + result.data.toString());

                // Same conversion as loadGroupOneDayInfo: a failure part-way leaves later photos
                // unconverted but still delivers the data.
                try {
                    List<GroupOneDayData.PeopleBean> people = result.data.getPeople();
                    for (GroupOneDayData.PeopleBean peopleBean : people) {
                        List<PhotosBean> photos = peopleBean.getPhotos();
                        for (PhotosBean photosBean : photos) {
                            photosBean.timeLong = CommonUtils.DateUtils2.parseDateTime(timeInputString + " " + photosBean.time);
                        }
                    }
                } catch (Exception exception) {
                    Logger.INSTANCE.logDebug(logTag, "convert time error", exception);
                }

                // Here the converted data goes to the callback rather than to a LiveData field.
                if (callback != null) {
                    callback.onResult(result.data, false, 1);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

                if (callback != null) {
                    callback.onResult(null, false, 1);
                }
            }
        });
    }

    public void loadGroupProfile(String timestamp, List<String> userList, List<String> groupCamLocList) {
        // Uses a plain SingleObserver instead of RequestObserver, so onSubscribe drops the
        // Disposable and errors are ignored.
        apiService.getGroupProfile(userId, groupId, timestamp, userList, groupCamLocList).subscribe(new io.reactivex.SingleObserver<BaseResponse<GroupProfileData>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(BaseResponse<GroupProfileData> response) {
                // teamOverviews changes only when the code is 200 and data.status is 0; any other
                // response keeps the previous value.
                if (response.code != 200 || response.data.status != 0) {
                    return;
                }

                teamOverviews.setValue(response.data.getTeamOverview());
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    public ConcurrentHashMap<PictureUpEntity, Boolean> getMemberStates() {
        return this.memberStates;
    }

    public void loadGroupCalendar(String time) {
        // Disposing the unfinished request stops its observer from receiving, so a late answer for
        // an earlier time cannot replace calendarResponse after a newer request has started.
        if (calendarDisposable != null && !calendarDisposable.isDisposed()) {
            calendarDisposable.dispose();
        }

        calendarDisposable = apiService.requestGroupCalendar(userId, groupId, time).subscribe(response -> onCalendarLoaded(response));
    }

    /**
     * Declared with throws Exception to match the Consumer lambda passed to subscribe.
     */
    private void onCalendarLoaded(BaseResponse<GroupCalendar> response) throws Exception {
        calendarResponse.setValue(response);
    }

    /**
     * Counts the false flags and returns the count as text; for example, flags true, false and
     * false give "2".
     */
    public String getPendingCount() {
        int lateCount = 0;
        if (memberStates != null) {
            for (Boolean value : memberStates.values()) {
                if (!value) {
                    lateCount++;
                }
            }
        }
        return lateCount + "";
    }

    /**
     * The callback receives data only for status 0 and receives null on a request error. A null
     * result, null data or a negative status leads to no callback, so the caller must not rely on
     * always being called back.
     */
    public void loadUserInfo(final FragmentActivity fragmentActivity, final WorkGroupSettingModel.DataCallback<UserInfo> callback) {
        final RequestObserver<BaseResponse<UserInfo>> observer = new RequestObserver<BaseResponse<UserInfo>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<UserInfo> result) {
                super.onSuccess(result);
                if (result == null || result.data == null) {
                    return;
                }
                // Runs for every status before the branches below, including status 0.
                WorkGroupManager.getInstance().handleLoginFailure(result.data.getStatus(), fragmentActivity);

                if (result.data.getStatus() == 0) {
                    callback.onDataBack(result.data);
                }else if (result.data.getStatus() == -2) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(fragmentActivity, fragmentActivity.getString(R.string.work_group_id_not_exit));
                } else if (result.data.getStatus() == -3) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(fragmentActivity, fragmentActivity.getString(R.string.not_in_work_group));
                } else if (result.data.getStatus() == -9) {
                    WorkGroupManager.getInstance().showQuitGroupDialog(fragmentActivity);
                } else if (result.data.getStatus() == -101 || result.data.getStatus() == -102) {
                    // Only this method forwards statuses -101 and -102 to NetworkStatusUtil;
                    // loadUserRole does nothing for them.
                    NetworkStatusUtil.errorResponse(fragmentActivity, result);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                callback.onDataBack(null);
            }
        };

        // No Disposable is kept, so the request cannot be cancelled from here.
        apiService.requestUserInfo(userId).subscribe(observer);
    }

    /**
     * Same status handling as loadUserInfo without the -101 and -102 branch; note that the role
     * request takes the group id before the user id.
     */
    public void loadUserRole(final FragmentActivity fragmentActivity, final WorkGroupSettingModel.DataCallback<GroupRole> callback) {
        final RequestObserver<BaseResponse<GroupRole>> observer = new RequestObserver<BaseResponse<GroupRole>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<GroupRole> result) {
                super.onSuccess(result);
                if (result == null || result.data == null) {
                    return;
                }
                WorkGroupManager.getInstance().handleLoginFailure(result.data.getStatus(), fragmentActivity);
                if (result.data.getStatus() == 0) {
                    callback.onDataBack(result.data);
                }else if (result.data.getStatus() == -2) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(fragmentActivity, fragmentActivity.getString(R.string.work_group_id_not_exit));
                } else if (result.data.getStatus() == -3) {
                    WorkGroupManager.getInstance().showNotInGroupDialog(fragmentActivity, fragmentActivity.getString(R.string.not_in_work_group));
                } else if (result.data.getStatus() == -9) {
                    WorkGroupManager.getInstance().showQuitGroupDialog(fragmentActivity);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                callback.onDataBack(null);
            }
        };

        apiService.requestWorkGroupUserRole(groupId, userId).subscribe(observer);
    }

    public void loadWorkGroupHomeList() {
        // Reads the user id from PrefsStore.WorkGroupSettings rather than the userId field, and
        // passes true to RequestObserver where the other loads pass false.
        apiService.requestWorkGroupHomeList(PrefsStore.WorkGroupSettings.getWechatUserId()).subscribe(new RequestObserver<BaseResponse<WorkGroupList>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<WorkGroupList> result) {
                super.onSuccess(result);

                // Publishes the result without checking its code or data. On error nothing is
                // published.
                workGroupListResponse.setValue(result);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }
}
