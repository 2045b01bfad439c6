package xhey.com.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvelin.android.framework.log.AppContext;

/**
 * The app's stored settings. Loading reads them into memory once, so the screens that read them
 * later don't wait on the disk.
 */
public final class SettingsHolder {

    private static final SettingsHolder INSTANCE = new SettingsHolder();

    private SharedPreferences preferences;

    private SettingsHolder() {
    }

    public static SettingsHolder getInstance() {
        return INSTANCE;
    }

    public void init() {
        load();
    }

    public synchronized void load() {
        if (preferences == null) {
            Context context = AppContext.context;
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        preferences.getAll();
    }
}
