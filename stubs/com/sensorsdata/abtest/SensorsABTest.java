// Stand-in for the Sensors A/B test SDK (com.sensorsdata.abtest), not served by a registry. No
// experiment server is reachable here, so this device takes part in no experiment and every
// parameter keeps the default its caller gives.
package com.sensorsdata.abtest;

public class SensorsABTest {
    private static final SensorsABTest INSTANCE = new SensorsABTest();

    public static SensorsABTest shareInstance() {
        return INSTANCE;
    }

    public <T> void fastFetchABTest(String paramName, T defaultValue, int timeoutMillis, OnABTestReceivedData<T> callback) {
        callback.onResult(defaultValue);
    }
}
