package com.calvelin.xcamera.ui.workspace;

import com.calvelin.xcamera.data.model.bean.AttendancePeopleData;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;

/**
 * Fetches one day's attendance of the group's members for one user and group.
 */
public class AttendanceDataService {

    /** Told the day's attendance, or null when the request failed. */
    public interface AttendanceDataCallback {
        void onResult(AttendancePeopleData attendPeopleData);
    }

    private final String userId;
    private final String groupId;
    private final NetWorkServiceImplKt networkService = new NetWorkServiceImplKt();

    public AttendanceDataService(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }

    /**
     * Requests the attendance of the day (a formatted date) in the given type; the callback runs on
     * the main thread.
     */
    public void requestAttendanceData(String date, int type, AttendanceDataCallback callback) {
        networkService.requestAttendanceInfoOneDay(userId, groupId, date, type)
                .subscribe(response -> callback.onResult(response == null ? null : response.data),
                        e -> callback.onResult(null));
    }
}
