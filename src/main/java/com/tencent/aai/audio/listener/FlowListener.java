package com.tencent.aai.audio.listener;

import com.tencent.aai.audio.buffer.AudioChunk;

public interface FlowListener {

    /**
     * Return true to have the chunk counted. count is the zero-based index before that increment.
     */
    boolean onAppend(String tag, int count, AudioChunk chunk);

    /**
     * Called on finish with the final count. The chunk may wrap null if nothing was appended.
     */
    void onFinish(String tag, int count, AudioChunk chunk);

}
