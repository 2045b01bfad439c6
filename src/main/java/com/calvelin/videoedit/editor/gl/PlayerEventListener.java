package com.calvelin.videoedit.editor.gl;

/**
 * Told by the player's renderer when it has drawn a video frame, on the GL thread.
 */
public interface PlayerEventListener {
    void onFrameDrawn(int textureId);
}
