/*
 * An on/off switch with a model blacklist. isSupport needs a non-zero enable, the inherited UID,
 * app-version and SDK-version checks, and a device model not in blackModelList. validConfig adds a
 * 0-or-1 check on enable before the inherited checks.
 */
package com.calvelin.xcamerasdk.managers;

import android.os.Build;

import com.calvelin.xcamerasdk.util.Check;

import java.io.Serializable;
import java.util.List;

class FeatureConfigBean extends AbsFeatureConfig implements Serializable {
    /***
     *     默认不开启0
     *     开启为 1
     */
    public int enable;

    /***
     * 黑名单机型
     */
    public List<String> blackModelList;

    public boolean isSupport()
    {
        // Any non-zero enable gets past this test; only validConfig limits it to 0 or 1.
        if(enable == 0)
        {
            return false;
        }

        if(inBlackUIDList())
        {
            return false;
        }

        if(!isMatchAppVersion())
        {
            return false;
        }

        if(!isMatchSDKVersion())
        {
            return false;
        }

        if(inBlackModelList())
        {
            return false;
        }

        return true;
    }

    public boolean inBlackModelList()
    {
        // An empty list blocks no model. Otherwise Build.MODEL must equal an entry exactly,
        // because List.contains compares with equals.
        if(Check.INSTANCE.isEmpty(blackModelList))
        {
            return false;
        }

        return blackModelList.contains(Check.INSTANCE.getSafeString(Build.MODEL));
    }

    @Override
    public boolean validConfig(String featureName)
    {
        if( enable != 0 && enable != 1)
        {
            System.out.println("FeatureConfig" + featureName + " ERROR: please write correct enable value");
            return false;
        }
        return super.validConfig(featureName);
    }
}
