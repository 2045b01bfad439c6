// Stand-in for the AMap track SDK (com.amap.api.track): the answer to AddTrackRequest.
package com.amap.api.track.query.model;

public class AddTrackResponse {
    private final int errorCode;
    private final String errorMsg;
    private final long trid;

    public AddTrackResponse(int errorCode, String errorMsg, long trid) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.trid = trid;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public long getTrid() {
        return trid;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
