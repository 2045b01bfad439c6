package com.calvelin.xcamera;

/**
 * Counts the preview frames drawn since the process started.
 */
public final class FrameCounter {
    private static volatile long frames;

    private FrameCounter() {
    }

    public static void tick() {
        frames++;
    }

    public static long count() {
        return frames;
    }
}
