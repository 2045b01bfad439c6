/*
 * Derives time from raw GNSS measurements and reports it as milliseconds since the Unix epoch.
 * bindTimer stores the listener and, only when fine location permission is granted, registers
 * three LocationManager callbacks and arms a five-second check. Only the measurements callback
 * does work: each measurement of an event whose clock has a full bias becomes a time that goes to
 * the listener's onTick and to preferences. The check calls onStop if any time was produced by
 * then, otherwise onStart.
 */
package com.calvelin.xcamera.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssNavigationMessage;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.calvelin.android.framework.services.TimerService;
import com.calvelin.xcamera.data.prefs.PrefsStore;

import java.util.Collection;

public class GnssTimeService implements TimerService {
    private LocationManager locationManager;
    private Collection<GnssMeasurement> measurements;
    private GnssClock clock;
    private Context context;

    public TimerService.TimerListener callback;

    /**
     * Reads lastFixTime to pick which listener call to make; it relies on bindTimer having set
     * callback before scheduling.
     */
    Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            if (lastFixTime != 0) {
                callback.onStop();
            } else {
                callback.onStart();
            }
        }
    };
    /**
     * Last time produced, in Unix milliseconds; zero means none since bindTimer reset it.
     */
    long lastFixTime = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so that
     * thread needs one.
     */
    public Handler handler = new Handler();

    void scheduleTimeout() {
        // Removing first keeps only one pending check, restarted at 5000 ms on each call.
        handler.removeCallbacks(timeoutChecker);
        handler.postDelayed(timeoutChecker, 5000);
    }


    @SuppressLint("MissingPermission")
    @Override
    public void bindTimer(Context context, TimerListener callback) {
        lastFixTime = 0;
        this.context = context;
        this.callback = callback;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without permission, the method returns after storing the listener; nothing is registered
        // or scheduled, so the listener gets no call.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        locationManager.registerGnssMeasurementsCallback(measurementsCallback);
        locationManager.registerGnssNavigationMessageCallback(navigationCallback);
        locationManager.registerGnssStatusCallback(satelliteCallback);
        scheduleTimeout();
    }

    private GnssStatus.Callback satelliteCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
        }


    };

    private GnssMeasurementsEvent.Callback measurementsCallback =
            new GnssMeasurementsEvent.Callback() {
                @Override
                public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
                    processMeasurements(event);
                }
            };

    public void processMeasurements(GnssMeasurementsEvent event) {
        measurements = event.getMeasurements();
        clock = event.getClock();
        // Without the full bias there is no absolute time, so the whole event is dropped.
        if (!clock.hasFullBiasNanos()) {
            return;
        }
        if (clock.hasLeapSecond()) {
            clock.getLeapSecond();
        }
        // GPS time in ns = TimeNanos - (FullBiasNanos + BiasNanos), with a missing BiasNanos counted as
        // 0. Double is needed because BiasNanos is fractional.
        double generatedTime = clock.getTimeNanos() - (
                clock.getFullBiasNanos() +
                        (clock.hasBiasNanos() ? clock.getBiasNanos() : 0));


        // Each measurement yields its own time, so one event can call onTick several times, with
        // the last one left in lastFixTime.
        for (GnssMeasurement measurement : measurements) {
            measurement.getReceivedSvTimeNanos();

            // Adds the measurement's own time offset to the clock-derived time, still in
            // nanoseconds.
            double utcTimeInNano = generatedTime + measurement.getTimeOffsetNanos();
            // Sums of 1 ns or less are skipped; the cast to long after dividing by 1,000,000
            // truncates to whole milliseconds.
            if (utcTimeInNano > 1) {
                // GPS 纪元相对 Unix 纪元的毫秒偏移（已扣除闰秒）
                long time = ((long) (utcTimeInNano / 1000000)) + 315964782000L;
                lastFixTime = time;
                if (callback != null) {
                    callback.onTick(time);
                }
                PrefsStore.setGpsTime(time);
            }

        }

    }

    private GnssNavigationMessage.Callback navigationCallback = new GnssNavigationMessage.Callback() {
        @Override
        public void onGnssNavigationMessageReceived(GnssNavigationMessage navigationMessage) {
        }
    };
}
