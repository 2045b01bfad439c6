/*
 * Lazily created singleton that logs user properties as info entries through LogService, with key
 * and value passed through getSafeString, and builds the recording condition from
 * ConditionService.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.ConditionService;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.ConstantsKey;

public class ReportManager {

    private static class InstanceHolder {
        private static ReportManager INSTANCE = new ReportManager();
    }

    public static ReportManager getInstance() {
        return ReportManager.InstanceHolder.INSTANCE;
    }

    public void putUserProperty(String key,String value) {
        ServiceLocator.getInstance(LogService.class).logInfo(Check.INSTANCE.getSafeString(key), Check.INSTANCE.getSafeString(value));
    }

    public ConditionService.Condition2 getRecordConfig() {
        // Combines the puzzle-record key with the picture-record key through the framework's
        // second and or calls.
        return ServiceLocator.getInstance(ConditionService.class).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD);
    }
}
