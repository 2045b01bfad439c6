/*
 * A string value gated by a non-empty value plus the inherited UID, app-version and SDK-version
 * checks, with no model list. getValue returns the caller's default when any of these fails.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.xcamerasdk.util.Check;

import java.io.Serializable;

class FeatureConfigBeanValueStr extends AbsFeatureConfig implements Serializable {

    /***
     * 参数值
     */
    public String value;


    public String getValue(String defaultValue) {
        if (isSupport()) {
            return Check.INSTANCE.getSafeString(value);
        } else {
            return Check.INSTANCE.getSafeString(defaultValue);
        }
    }

    public boolean isSupport()
    {
        // An empty value means the setting is off, so getValue returns the default.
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

        return true;
    }

    @Override
    public boolean validConfig(String featureName)
    {
        // This is the same non-empty rule isSupport applies. A validated bean can therefore fail
        // at runtime only through the inherited checks.
        if(Check.INSTANCE.isEmpty(value))
        {
            System.out.println("FeatureConfig" + featureName + " ERROR: please write correct value");
            return false;
        }
        return super.validConfig(featureName);
    }
}
