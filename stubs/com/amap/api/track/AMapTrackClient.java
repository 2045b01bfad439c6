// Stand-in for the AMap track SDK (com.amap.api.track), not served by a registry. Tracks live on
// AMap's track server, which can't be reached from here: adding a track and starting one answer
// with TRACK_SERVICE_UNREACHABLE, so gathering never starts.
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.OnTrackListener;

public class AMapTrackClient {
    public static final int TRACK_SERVICE_UNREACHABLE = -1;
    private static final String MESSAGE = "the track server is not reachable";
    private final Handler main = new Handler(Looper.getMainLooper());
    private int gatherInterval;
    private int packInterval;
    private long trackId;
    private OnCustomAttributeListener attributeListener;

    public AMapTrackClient(Context context) {
    }

    /** Seconds between fixes and between uploads. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
        this.attributeListener = listener;
    }

    public void addTrack(AddTrackRequest request, OnTrackListener listener) {
        main.post(() -> listener.onAddTrackCallback(new AddTrackResponse(TRACK_SERVICE_UNREACHABLE, MESSAGE, 0)));
    }

    public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
        main.post(() -> listener.onStartTrackCallback(TRACK_SERVICE_UNREACHABLE, MESSAGE));
    }

    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
        main.post(() -> listener.onStopTrackCallback(TRACK_SERVICE_UNREACHABLE, MESSAGE));
    }

    public void startGather(OnTrackLifecycleListener listener) {
        main.post(() -> listener.onStartGatherCallback(TRACK_SERVICE_UNREACHABLE, MESSAGE));
    }

    public void stopGather(OnTrackLifecycleListener listener) {
        main.post(() -> listener.onStopGatherCallback(TRACK_SERVICE_UNREACHABLE, MESSAGE));
    }
}
