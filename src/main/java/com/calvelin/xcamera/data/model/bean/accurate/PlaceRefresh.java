package com.calvelin.xcamera.data.model.bean.accurate;

/**
 * When the place list refreshes, as the server configures it: the distance moved (metres) after
 * which refreshing resumes, the distance within which the user counts as not moving, and the
 * interval (seconds) between refreshes while moving.
 */
public class PlaceRefresh {
    private int distanceResume;
    private int distanceNotMove;
    private int intervalMove;

    public int getDistanceResume() {
        return distanceResume;
    }

    public int getDistanceNotMove() {
        return distanceNotMove;
    }

    public int getIntervalMove() {
        return intervalMove;
    }
}
