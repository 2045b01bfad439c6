// Stand-in for the Sensors A/B test SDK (com.sensorsdata.abtest), not served by a registry.
package com.sensorsdata.abtest;

public interface OnABTestReceivedData<T> {
    void onResult(T result);
}
