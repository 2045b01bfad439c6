// Stand-in for the SenseTime effects SDK (com.sensetime.stmobile): the faces found in a frame.
package com.sensetime.stmobile.model;

public class STHumanAction {
    private STMobileFaceInfo[] faces = new STMobileFaceInfo[0];

    public STMobileFaceInfo[] getFaces() {
        return faces;
    }

    public int getFaceCount() {
        return faces.length;
    }

    /** The same faces for a frame rotated by the given degrees. */
    public static STHumanAction humanActionRotate(int width, int height, int rotation, boolean mirror, STHumanAction action) {
        STHumanAction out = new STHumanAction();
        out.faces = new STMobileFaceInfo[action.faces.length];
        for (int i = 0; i < out.faces.length; i++) {
            out.faces[i] = action.faces[i].rotated(width, height, rotation, mirror);
        }
        return out;
    }

    /** The same faces for a frame scaled by scale. */
    public static STHumanAction humanActionResize(float scale, STHumanAction action) {
        STHumanAction out = new STHumanAction();
        out.faces = new STMobileFaceInfo[action.faces.length];
        for (int i = 0; i < out.faces.length; i++) {
            out.faces[i] = action.faces[i].scaled(scale);
        }
        return out;
    }
}
