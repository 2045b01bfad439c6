// Stand-in for AndroidAutoSize (me.jessyan.autosize), not served by a registry: scales an
// activity's density so that the design width (or height) in dp fills the screen.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.jessyan.autosize.external.ExternalAdaptInfo;
import me.jessyan.autosize.internal.CustomAdapt;

public final class AutoSize {
    private static boolean initialized;

    public static synchronized void checkAndInit(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                config.designWidthInDp = info.metaData.getInt("design_width_in_dp");
                config.designHeightInDp = info.metaData.getInt("design_height_in_dp");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle state) {
                apply(activity, activity);
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                            new FragmentManager.FragmentLifecycleCallbacks() {
                                @Override
                                public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, Bundle s) {
                                    apply(f, f.requireActivity());
                                }
                            }, true);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    private static void apply(Object target, Activity activity) {
        AutoAdaptStrategy strategy = AutoSizeConfig.getInstance().getAutoAdaptStrategy();
        if (strategy != null) {
            strategy.applyAdapt(target, activity);
        }
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.designWidthInDp > 0) {
            autoConvertDensity(activity, config.designWidthInDp, true);
        } else if (config.designHeightInDp > 0) {
            autoConvertDensity(activity, config.designHeightInDp, false);
        } else {
            cancelAdapt(activity);
        }
    }

    public static void autoConvertDensityOfCustomAdapt(Activity activity, CustomAdapt adapt) {
        autoConvertDensity(activity, adapt.getSizeInDp(), adapt.isBaseOnWidth());
    }

    public static void autoConvertDensityOfExternalAdaptInfo(Activity activity, ExternalAdaptInfo info) {
        autoConvertDensity(activity, info.getSizeInDp(), info.isBaseOnWidth());
    }

    /** A size of 0 or less means the global design size on that side. */
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        if (activity == null) {
            return;
        }
        if (sizeInDp <= 0) {
            AutoSizeConfig config = AutoSizeConfig.getInstance();
            sizeInDp = isBaseOnWidth ? config.designWidthInDp : config.designHeightInDp;
            if (sizeInDp <= 0) {
                cancelAdapt(activity);
                return;
            }
        }
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int screen = isBaseOnWidth ? system.widthPixels : system.heightPixels;
        float density = screen / sizeInDp;
        float scaled = density * (system.scaledDensity / system.density);
        setDensity(activity.getResources().getDisplayMetrics(), density, scaled);
        setDensity(activity.getApplication().getResources().getDisplayMetrics(), density, scaled);
    }

    public static void cancelAdapt(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        setDensity(activity.getResources().getDisplayMetrics(), system.density, system.scaledDensity);
        setDensity(activity.getApplication().getResources().getDisplayMetrics(), system.density, system.scaledDensity);
    }

    private static void setDensity(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
