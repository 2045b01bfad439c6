// Stand-in for the SenseTime effects SDK (com.sensetime.stmobile): a face's key points.
package com.sensetime.stmobile.model;

public class STMobile106 {
    private final float eyeDist;

    public STMobile106(float eyeDist) {
        this.eyeDist = eyeDist;
    }

    public float getEye_dist() {
        return eyeDist;
    }
}
