/*
 * Extends the blacklisted switch with a per-device percentage roll-out. The device's percentage is
 * stored in preferences the first time, so later calls compare ratio against the same number.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.Settings2;

import java.io.Serializable;

/***
 * 根据固定的比例来开启功能
 *
 * 1.本地记录的key为 "ratio_" + 类名
 * 2.比较本地记录的比例值和配置的比例值，本地没有记录时生成一次并保存
 */
class FeatureConfigRatioBean extends FeatureConfigBean implements Serializable {
    // 0~100
    public int ratio = 0;

    @Override
    public boolean isSupport() {
        // The enable, UID, version and model-blacklist checks come first; the percentage is
        // consulted only when they pass.
        if(super.isSupport() == false)
        {
            return false;
        }
        // getClass().getName() gives the runtime class, so each subclass keeps its own stored
        // percentage.
        String catchKey = "ratio_" + this.getClass().getName();
        int ratioSize = MediaSdkManager.getInstance().getSettings().getIntPref(catchKey);
        Logger.INSTANCE.logDebug("FeatureConfigRatioBean", "catchKey = " + catchKey + ";localValue = " + ratioSize);

        // A stored value from 1 up to ratio enables the feature, and a larger one disables it. For
        // example, stored 37 with ratio 50 returns true without recomputing.
        if( ratioSize >0 && ratioSize<=ratio)
        {
            return true;
        }
        else if(ratioSize>ratio)
        {
            return false;
        }
        else
        {
            // 读取
            float totalMemoryRatio = ServiceLocator.getInstance(Settings2.class).getLevel().asValue().get();
            // 保存到本地
            MediaSdkManager.getInstance().getSettings().setIntPref(catchKey, (int)(totalMemoryRatio * 100));

            // 本地比例值超过配置的比例则不开启
            if(ratio<(int)(totalMemoryRatio * 100))
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }
}
