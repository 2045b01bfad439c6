package com.calvelin.xcamera.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvelin.android.framework.log.AppContext;

/**
 * Flags found once about this device and kept across launches. The emulator flag is -1 until the
 * emulator check has stored 1 (an emulator) or 0.
 */
public final class DeviceFlagStore {

    private static final DeviceFlagStore INSTANCE = new DeviceFlagStore();
    private static final String KEY_EMULATOR_FLAG = "emulator_flag";

    private DeviceFlagStore() {
    }

    public static DeviceFlagStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppContext.context.getSharedPreferences("device_flags", Context.MODE_PRIVATE);
    }

    public int getEmulatorFlag() {
        return preferences().getInt(KEY_EMULATOR_FLAG, -1);
    }

    public void setEmulatorFlag(int flag) {
        preferences().edit().putInt(KEY_EMULATOR_FLAG, flag).apply();
    }
}
