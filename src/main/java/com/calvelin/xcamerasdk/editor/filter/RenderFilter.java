package com.calvelin.xcamerasdk.editor.filter;

/**
 * A pass over every video frame, run on the GL thread of the player or the transcoder that holds
 * it: setup once the GL context is current, setFrameSize when the frame size is known or changes,
 * draw per frame, release when the GL context goes away.
 */
public abstract class RenderFilter {

    public abstract void setup();

    public abstract void setFrameSize(int width, int height);

    /**
     * @param textureId the frame as a GL_TEXTURE_2D texture
     * @param output    receives the texture this pass drew into
     */
    public abstract void draw(int textureId, RenderOutput output);

    public abstract void release();
}
