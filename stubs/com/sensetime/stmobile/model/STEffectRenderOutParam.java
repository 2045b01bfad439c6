// Stand-in for the SenseTime effects SDK (com.sensetime.stmobile): where a render writes.
package com.sensetime.stmobile.model;

public class STEffectRenderOutParam {
    private final STEffectTexture texture;

    public STEffectRenderOutParam(STEffectTexture texture, Object image, STHumanAction humanAction) {
        this.texture = texture;
    }

    public STEffectTexture getTexture() {
        return texture;
    }
}
