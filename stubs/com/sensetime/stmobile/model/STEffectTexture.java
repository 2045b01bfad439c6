// Stand-in for the SenseTime effects SDK (com.sensetime.stmobile): a GL texture.
package com.sensetime.stmobile.model;

public class STEffectTexture {
    private final int id;

    public STEffectTexture(int id, int width, int height, int format) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
