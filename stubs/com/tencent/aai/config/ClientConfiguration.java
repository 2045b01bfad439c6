// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: how many
// recognitions and audio slices may run at once.
package com.tencent.aai.config;

public class ClientConfiguration {
    private static int maxConcurrentRecognitions = 1;
    private static int maxConcurrentSlices = 1;

    public static void setMaxConcurrentRecognitions(int number) {
        maxConcurrentRecognitions = number;
    }

    public static void setMaxConcurrentSlices(int number) {
        maxConcurrentSlices = number;
    }
}
