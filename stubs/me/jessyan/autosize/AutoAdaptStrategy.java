// Stand-in for AndroidAutoSize (me.jessyan.autosize), not served by a registry: the adapt hook.
package me.jessyan.autosize;

import android.app.Activity;

public interface AutoAdaptStrategy {
    void applyAdapt(Object target, Activity activity);
}
