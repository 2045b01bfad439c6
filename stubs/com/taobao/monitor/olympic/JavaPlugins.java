// Stand-in for Alibaba's Olympic monitor (com.taobao.monitor.olympic), not served by a registry:
// watches on the app's Java objects. Leaked closables and SQLite objects (HA_RESOURCE_LEAK),
// leaked activities (HA_MEM_LEAK) and unbuffered IO on the main thread (HA_MAIN_THREAD_IO) go to
// StrictMode; an image view whose bitmap has more than twice the pixels it shows is reported as
// HA_BIG_BITMAP when its activity comes to the front.
package com.taobao.monitor.olympic;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.monitor.olympic.common.Global;
import com.taobao.monitor.olympic.plugins.strictmode.ViolationDispatcher;

public class JavaPlugins {

    public static void start(Config config) {
        if (config.leakedClosables || config.leakedSqlLiteObjects || config.activityLeaks) {
            OlympicStrictMode.addVmDetections(builder -> {
                if (config.leakedClosables) {
                    builder.detectLeakedClosableObjects();
                }
                if (config.leakedSqlLiteObjects) {
                    builder.detectLeakedSqlLiteObjects();
                }
                if (config.activityLeaks) {
                    builder.detectActivityLeaks();
                }
            });
        }
        if (config.unbufferedIo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OlympicStrictMode.addThreadDetections(builder -> builder.detectUnbufferedIo());
        }
        if (config.bigBitmap && Global.instance().context().getApplicationContext() instanceof Application) {
            ((Application) Global.instance().context().getApplicationContext())
                    .registerActivityLifecycleCallbacks(new BigBitmapWatch());
        }
    }

    private static class BigBitmapWatch implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            View decor = activity.getWindow().getDecorView();
            decor.post(() -> check(activity, decor));
        }

        private void check(Activity activity, View view) {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    check(activity, ((ViewGroup) view).getChildAt(i));
                }
            } else if (view instanceof ImageView && view.getWidth() > 0 && view.getHeight() > 0) {
                Drawable drawable = ((ImageView) view).getDrawable();
                Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
                if (bitmap != null && (long) bitmap.getWidth() * bitmap.getHeight() > 2L * view.getWidth() * view.getHeight()) {
                    ViolationDispatcher.getInstance().report(new Violation.Builder("HA_BIG_BITMAP")
                            .setMessage(activity.getClass().getName() + ": bitmap " + bitmap.getWidth() + "x"
                                    + bitmap.getHeight() + " in a view of " + view.getWidth() + "x" + view.getHeight())
                            .build());
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static class Config {
        boolean leakedClosables;
        boolean leakedSqlLiteObjects;
        boolean activityLeaks;
        boolean unbufferedIo;
        boolean bigBitmap;

        public static class Builder {
            private final Config config = new Config();

            public Builder detectLeakedClosables() {
                config.leakedClosables = true;
                return this;
            }

            public Builder detectLeakedSqlLiteObjects() {
                config.leakedSqlLiteObjects = true;
                return this;
            }

            public Builder detectActivityLeaks() {
                config.activityLeaks = true;
                return this;
            }

            public Builder detectUnbufferedIo() {
                config.unbufferedIo = true;
                return this;
            }

            public Builder detectBigBitmap() {
                config.bigBitmap = true;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }
}
