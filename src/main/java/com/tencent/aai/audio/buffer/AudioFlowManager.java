/*
 * Keeps named audio flows in a map keyed by tag, each pairing a fixed-capacity SampleBuffer with a
 * closed flag and a chunk count. A tag must be created with createFlow before write, finishFlow,
 * getFlowStatus, readFlow or clearFlow can act on it. Each append is passed to the FlowListener,
 * and the count only advances when the listener returns true. getFlowStatus uses that count times
 * frameSize to report how many buffered samples are not yet counted. lastSamples is one field
 * shared by every flow, holding the array from the most recent append to any flow.
 */
package com.tencent.aai.audio.buffer;

import com.tencent.aai.audio.listener.FlowListener;
import com.tencent.aai.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AudioFlowManager  {

    private final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(AudioFlowManager.class);

    /**
     * Size in samples of each flow's SampleBuffer; the total appended to one flow must stay within
     * it.
     */
    private final int capacity;
    /**
     * Plain HashMap with no locking of its own; calling createFlow again with an existing tag
     * replaces that flow and its buffered samples.
     */
    private final Map<String, Flow> flows;
    private final int frameSize;
    private FlowListener listener;

    /**
     * Written by append on any flow and read by finish, so a flow's finish chunk can hold another
     * flow's last samples, or null if nothing was appended yet.
     */
    private short[] lastSamples;

    public AudioFlowManager(int frameSize, int capacity, FlowListener listener) {
        this.frameSize = frameSize;
        this.capacity = capacity;
        this.listener = listener;
        this.flows = new HashMap<>();
    }

    public AudioFlowManager(int frameSize, int capacity) {
        this(frameSize, capacity, null);
    }

    public void setListener(FlowListener listener) {
        this.listener = listener;
    }

    public void createFlow(String tag) {
        Flow flow = new Flow(tag, this.frameSize, this.capacity);
        this.flows.put(tag, flow);
    }

    /**
     * Returns the flow's running chunk count, or -1 for an unknown tag, null samples or a closed
     * flow.
     */
    public int write(String tag, short[] samples, int srcIndex, int sampleLen) {
        Flow flow = this.flows.get(tag);
        if (flow != null) {
            return flow.append(samples, srcIndex, sampleLen);
        }
        return -1;
    }

    public void finishFlow(String tag) {
        Flow flow = this.flows.get(tag);
        if (flow != null) {
            flow.finish();
        }
    }

    public FlowStatus getFlowStatus(String tag) {
        Flow flow = this.flows.get(tag);
        if (flow != null) {
            return flow.getStatus();
        }
        return null;
    }

    /**
     * position is an absolute sample index from the start of the flow; null comes back for an
     * unknown tag or a range past the written samples.
     */
    public short[] readFlow(String tag, int position, int sampleLen) {
        Flow flow = this.flows.get(tag);
        if (flow != null) {
            return flow.read(position, sampleLen);
        }
        LogUtil.log(logger, "the audio flow is null..");
        return null;
    }

    /**
     * The tag must exist, because the flow is dereferenced without a null check; after reset the
     * flow is closed, so later writes return -1.
     */
    public void clearFlow(String tag) {
        Flow flow = this.flows.get(tag);
        flow.reset();
    }

    class Flow {

        final String tag;
        final SampleBuffer buffer;
        boolean closed;
        int frameSize;
        int count;

        Flow(String tag, int frameSize, int capacity) {
            this.tag = tag;
            this.buffer = new SampleBuffer(capacity);
            this.closed = false;
            this.frameSize = frameSize;
            this.count = 0;
        }

        /**
         * Example: a listener that returns true on each of three appends makes these return 1, 2
         * and 3; with no listener the count stays 0.
         */
        synchronized int append(short[] samples, int pos, int len) {
            if (samples == null) {
                return -1;
            }
            if (this.closed) {
                return -1;
            }
            this.buffer.append(samples, pos, len);
            lastSamples = samples;
            // The listener receives the whole samples array, not only the pos..pos+len slice, and
            // sees the count before it is incremented.
            if (notifyAppend(new AudioChunk(samples))) {
                this.count++;
            }
            return this.count;
        }

        synchronized void finish() {
            this.closed = true;
            notifyFinish(new AudioChunk(lastSamples));
        }

        public short[] read(int start, int sampleLen) {
            // Not synchronized, unlike append and reset.
            return this.buffer.copyRange(start, sampleLen);
        }

        synchronized FlowStatus getStatus() {
            // Example: frameSize 640, count 3 and 2000 buffered samples give 2000 - 1920 = 80
            // remaining.
            int remaining = this.buffer.getLength() - this.count * this.frameSize;
            return new FlowStatus(this.count, this.frameSize, remaining, this.closed);
        }

        synchronized void reset() {
            this.buffer.clear();
            // Resetting also closes the flow, so it rejects appends until createFlow replaces it.
            this.closed = true;
            this.count = 0;
        }

        private boolean notifyAppend(AudioChunk chunk) {
            if (listener != null) {
                // The listener's return value decides whether this chunk is counted.
                return listener.onAppend(this.tag, this.count, chunk);
            } else {
                return false;
            }
        }

        private void notifyFinish(AudioChunk chunk) {
            if (listener != null) {
                listener.onFinish(this.tag, this.count, chunk);
            }
        }
    }

    /**
     * Immutable snapshot of a flow's count, frame size, uncounted samples and closed flag at the
     * time of getStatus.
     */
    public class FlowStatus {
        final int count;
        final int frameSize;
        final int remaining;
        final boolean closed;

        public FlowStatus(int count, int frameSize, int remaining, boolean closed) {
            this.count = count;
            this.frameSize = frameSize;
            this.closed = closed;
            this.remaining = remaining;
        }

        public int getCount() {
            return count;
        }

        public int getFrameSize() {
            return frameSize;
        }

        public boolean isClosed() {
            return closed;
        }

        public int getRemaining() {
            return remaining;
        }
    }

}
