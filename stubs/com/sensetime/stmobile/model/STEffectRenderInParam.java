// Stand-in for the SenseTime effects SDK (com.sensetime.stmobile): what a render reads.
package com.sensetime.stmobile.model;

public class STEffectRenderInParam {
    public STEffectRenderInParam(STHumanAction humanAction, Object animalFaces, int rotate, int frontRotate,
                                 boolean needMirror, Object customParam, STEffectTexture texture, Object image) {
    }
}
