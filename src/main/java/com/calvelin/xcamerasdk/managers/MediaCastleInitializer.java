/*
 * Prepares media configuration by ensuring two config files exist, then encoding their combined
 * outcome in XHeyMediaUtil.configId. It also sets XHeyMediaUtil.rawId to 32666 only when the raw
 * camera resource, passed through getSafeString, equals that string, and to -1 otherwise.
 * initMediaCastle reads MediaSdkManager's context, so that context must be set first.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.R;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.XHeyMediaUtil;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

public class MediaCastleInitializer {
    public static MediaCastleInitializer getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded only on the first getInstance call. Class initialization
     * therefore creates the single instance lazily and without explicit locking.
     */
    private
    static class SingletonHolder {
        private static MediaCastleInitializer instance = new MediaCastleInitializer();
    }

    public void initMediaCastle() {
        // Both files are ensured in separate statements, so the fallback file is still created
        // when the default one succeeds.
        boolean configReady = CameraUtils.FileUtils.ensureDefaultConfigFile();
        boolean fallbackReady = CameraUtils.FileUtils.ensureAltConfigFile();
        //0：配置文件与兜底文件均生成成功
        //-3：配置文件与兜底文件均生成失败
        //-4：配置文件生成失败，兜底文件生成成功
        //-5：配置文件生成成功，兜底文件生成失败
        if (configReady && fallbackReady){
            XHeyMediaUtil.configId = 0;
            Logger.INSTANCE.logDebug("XHMediaCastle","createXHMediaCastleGeneralFile Succ");
        }else if (configReady){//-5
            XHeyMediaUtil.configId = -5;
            Logger.INSTANCE.logDebug("XHMediaCastle","createXHMediaCastleGeneralFile failure");
        }else if(fallbackReady){//-4
            XHeyMediaUtil.configId = -4;
        }else{//-3
            XHeyMediaUtil.configId = -3;
        }
        //-1：raw资源内容不是"32666"
        int result = -1;
        String fromRaw = CameraUtils.FileUtils.readRawResource(MediaSdkManager.getInstance().context, R.raw.camera);
        Logger.INSTANCE.logDebug("XHMediaCastle","fromRaw = "+fromRaw);
        String safeString = Check.INSTANCE.getSafeString(fromRaw);
        if (safeString.equals("32666")){
            result = 32666;
        }
        XHeyMediaUtil.rawId = result;
    }
}
