/*
 * Passes violation reports to one listener held by a process-wide singleton. Raw platform objects
 * go through dispatch, which converts them with the SDK-aware converter and forwards only non-null
 * results; already built Violation objects go through report. Both paths read the listener at call
 * time and hand the work to execute. When no executor is set, execute runs the work on the calling
 * thread; with no listener registered, reports are dropped.
 */
package com.taobao.monitor.olympic.plugins.strictmode;

import com.taobao.monitor.olympic.Violation;
import com.taobao.monitor.olympic.logger.Logger;
import com.taobao.monitor.olympic.plugins.strictmode.converter.SdkAwareViolationConverter;

import java.util.concurrent.Executor;

/*
    This class act as a dispatcher of {@link Violation},
    all parts should report this class.
  */
public class ViolationDispatcher {
    private ViolationListener listener;
    private Executor executor;
    private final SdkAwareViolationConverter converter = new SdkAwareViolationConverter();


    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialisation makes that creation happen only once.
     */
    private static class SingletonHolder {
        private static ViolationDispatcher instance = new ViolationDispatcher();
    }

    private ViolationDispatcher() {

    }

    public static ViolationDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    public void setListener(ViolationListener listener) {
        this.listener = listener;
    }

    public void dispatch(final Object subject) {
        // The listener is read once into a local, so the task uses the listener present at call
        // time even if setListener replaces it before the task runs.
        final ViolationListener listener = this.listener;
        if (listener == null) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                // Conversion happens inside the task, so it runs on the executor's thread when one
                // is set. A null result, such as every result from the legacy converter, is logged
                // but not forwarded.
                Violation violation = converter.convert(subject);
                Logger.info("ViolationSubject",violation);
                if (violation != null) {
                    listener.onViolation(violation);
                }
            }
        });
    }

    public void report(final Violation violation) {
        // This runs before the null checks, so a null violation is still logged when logging is
        // enabled.
        Logger.info("ViolationSubject",violation);
        final ViolationListener listener = this.listener;
        if (violation == null || listener == null) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                listener.onViolation(violation);
            }
        });
    }

    private void execute(Runnable runnable) {
        if (executor == null) {
            runnable.run();
        } else {
            executor.execute(runnable);
        }
    }

    public interface ViolationListener {
        /**
         * 可能是在主线程，也可能不是。
         */
        void onViolation(Violation violation);
    }
}
