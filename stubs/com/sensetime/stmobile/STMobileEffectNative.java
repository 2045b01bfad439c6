// Stand-in for the SenseTime effects SDK (com.sensetime.stmobile), not served by a registry: the
// beauty renderer. The native engine is not here, so every call answers that it is not available.
package com.sensetime.stmobile;

import android.content.Context;

import com.sensetime.stmobile.model.STEffectRenderInParam;
import com.sensetime.stmobile.model.STEffectRenderOutParam;

public class STMobileEffectNative {
    public int createInstance(Context context, int mode) {
        return STMobileAuthentificationNative.ST_E_NOT_AVAILABLE;
    }

    public void destroyInstance() {
    }

    public int setBeautyMode(int type, int mode) {
        return STMobileAuthentificationNative.ST_E_NOT_AVAILABLE;
    }

    public int setBeautyStrength(int type, float strength) {
        return STMobileAuthentificationNative.ST_E_NOT_AVAILABLE;
    }

    public long getHumanActionDetectConfig() {
        return 0;
    }

    public int render(STEffectRenderInParam in, STEffectRenderOutParam out, boolean needOutputHumanAction) {
        return STMobileAuthentificationNative.ST_E_NOT_AVAILABLE;
    }
}
