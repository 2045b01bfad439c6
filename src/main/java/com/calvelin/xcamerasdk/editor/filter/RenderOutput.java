package com.calvelin.xcamerasdk.editor.filter;

/**
 * The texture a RenderFilter drew a frame into; -1 until it draws one.
 */
public class RenderOutput {
    private int texture = -1;

    public void setTexture(int texture) {
        this.texture = texture;
    }

    public int getTexture() {
        return texture;
    }
}
