// Stand-in for the SenseTime effects SDK (com.sensetime.stmobile): one face.
package com.sensetime.stmobile.model;

public class STMobileFaceInfo {
    private final STMobile106 face106;

    public STMobileFaceInfo(STMobile106 face106) {
        this.face106 = face106;
    }

    public STMobile106 getFace106() {
        return face106;
    }

    STMobileFaceInfo rotated(int width, int height, int rotation, boolean mirror) {
        return this; // the eye distance doesn't change with rotation
    }

    STMobileFaceInfo scaled(float scale) {
        return new STMobileFaceInfo(new STMobile106(face106.getEye_dist() * scale));
    }
}
