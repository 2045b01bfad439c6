/*
 * Plain holder for a frame-processing request: the source ImageFrame plus enabled, priority and
 * repeat flags, all set by the constructor.
 */
package com.calvelin.xcamerasdk.model.frame;

public class Request {

    public boolean enabled;
    public int priority;
    public boolean repeat;
    public ImageFrame source;

    public Request(boolean enabled, int priority, boolean repeat, ImageFrame source) {
        this.enabled = enabled;
        this.priority = priority;
        this.repeat = repeat;
        this.source = source;
    }
}
