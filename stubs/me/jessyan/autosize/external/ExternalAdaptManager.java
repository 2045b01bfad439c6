// Stand-in for AndroidAutoSize: rules for classes that can't implement CustomAdapt/CancelAdapt.
// This app registers none, so the manager never runs.
package me.jessyan.autosize.external;

import java.util.HashMap;
import java.util.Map;

public class ExternalAdaptManager {
    private final Map<String, ExternalAdaptInfo> infos = new HashMap<>();
    private final Map<String, Boolean> cancelled = new HashMap<>();

    public boolean isRun() {
        return !infos.isEmpty() || !cancelled.isEmpty();
    }

    public boolean isCancelAdapt(Class<?> cls) {
        return cancelled.containsKey(cls.getName());
    }

    public ExternalAdaptInfo getExternalAdaptInfoOfActivity(Class<?> cls) {
        return infos.get(cls.getName());
    }
}
