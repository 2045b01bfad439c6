// Stand-in for the AMap track SDK (com.amap.api.track): answers to track requests.
package com.amap.api.track.query.model;

public interface OnTrackListener {
    void onAddTrackCallback(AddTrackResponse response);

    void onParamErrorCallback(ParamErrorResponse response);
}
