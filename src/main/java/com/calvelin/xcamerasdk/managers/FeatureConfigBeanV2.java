/*
 * A string setting limited to listed device models. getValue returns value when isSupport holds
 * and the caller's default otherwise, both passed through Check.getSafeString.
 */
package com.calvelin.xcamerasdk.managers;

import android.os.Build;

import com.calvelin.xcamerasdk.util.Check;

import java.io.Serializable;
import java.util.List;

class FeatureConfigBeanV2 extends AbsFeatureConfig implements Serializable {

    /***
     * 参数值
     */
    public String value;

    /***
     * 白名单机型
     */
    public List<String> whiteModelList;

    public String getValue(String defaultValue) {
        if (isSupport()) {
            return Check.INSTANCE.getSafeString(value);
        } else {
            return Check.INSTANCE.getSafeString(defaultValue);
        }
    }

    public boolean isSupport()
    {
        // There is no enable flag here: an empty value is what turns the setting off.
        if(Check.INSTANCE.isEmpty(value))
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

        // The model list is opt-in, unlike FeatureConfigBean's blacklist: the device must be
        // listed.
        if(!inWhiteModelList())
        {
            return false;
        }

        return true;
    }

    public boolean inWhiteModelList()
    {
        // An empty whitelist returns false. The value then applies on no device, and getValue
        // always returns the default.
        if(Check.INSTANCE.isEmpty(whiteModelList))
        {
            return false;
        }

        return whiteModelList.contains(Check.INSTANCE.getSafeString(Build.MODEL));
    }

    @Override
    public boolean validConfig(String featureName)
    {
        // The whitelist is not checked here, so a bean with an empty whiteModelList still passes
        // validation.
        if(Check.INSTANCE.isEmpty(value))
        {
            System.out.println("FeatureConfig" + featureName + " ERROR: please write correct value");
            return false;
        }
        return super.validConfig(featureName);
    }
}
