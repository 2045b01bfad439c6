// Stand-in for the SenseTime effects SDK (com.sensetime.stmobile), not served by a registry: face
// detection. The native engine is not here: no model loads and nothing is detected.
package com.sensetime.stmobile;

import android.content.res.AssetManager;

import com.sensetime.stmobile.model.STHumanAction;

public class STMobileHumanActionNative {
    public int createInstanceFromAssetFile(String modelPath, int config, AssetManager assets) {
        return STMobileAuthentificationNative.ST_E_NOT_AVAILABLE;
    }

    public STHumanAction humanActionDetect(byte[] image, int format, long config, int orientation, int width, int height) {
        return new STHumanAction();
    }

    public void destroyInstance() {
    }
}
