// Stand-in for the AMap track SDK (com.amap.api.track): the service that gathers and uploads
// points. Nothing is gathered here (see AMapTrackClient); e holds the gatherer's parts.
package com.amap.api.track;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.col.trl.fz;

public class AMapTrackService extends Service {
    fz e;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
