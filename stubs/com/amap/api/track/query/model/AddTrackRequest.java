// Stand-in for the AMap track SDK (com.amap.api.track): a request for a new track.
package com.amap.api.track.query.model;

public class AddTrackRequest {
    private final long serviceId;
    private final long terminalId;

    public AddTrackRequest(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }
}
