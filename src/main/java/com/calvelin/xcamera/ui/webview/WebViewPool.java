/*
 * Reuses BaseWebview instances so a screen need not build a new one each time. obtain takes a
 * queued view and points its MutableContextWrapper at the caller's context, or builds a new view
 * around a fresh wrapper. recycle points the wrapper back at the application context and queues
 * the view. One lazily created pool is shared, and its queue is unbounded and thread-safe.
 */
package com.calvelin.xcamera.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;

import com.calvelin.android.framework.log.Logger;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

public class WebViewPool {
    private static final AtomicReference<WebViewPool> instanceRef = new AtomicReference<>();
    private static WebViewPool instance;

    private Object lock = new Object();

    private final Queue<BaseWebview> pool = new LinkedBlockingQueue<>();

    /**
     * The compareAndSet lets only one WebViewPool be published when threads race. A thread that
     * loses keeps looping until it reads the winner's instance.
     */
    public static WebViewPool getInstance() {
        while (true) {
            WebViewPool object = instance;
            if (object != null)
                return object;

            if (instanceRef.compareAndSet(null, new WebViewPool()))
                return instance = instanceRef.get();
        }
    }

    private WebViewPool() {
    }

    public void recycle(BaseWebview webView) {
        releaseWebView(webView);
    }

    public BaseWebview obtain(Context context) {
        return acquireWebView(context);
    }

    /**
     * Returns null if creating or reusing a view throws, so callers must handle a null view.
     */
    private BaseWebview acquireWebView(Context context) {
        try {
            // poll does not block; it returns null when the queue is empty.
            BaseWebview webView = pool.poll();
            if (webView == null) {
                synchronized (lock) {
                    return new BaseWebview(new MutableContextWrapper(context));
                }
            } else {
                // The cast holds because releaseWebView queues only views whose context is a
                // MutableContextWrapper.
                MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) webView.getContext();
                mutableContextWrapper.setBaseContext(context);
                return webView;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.INSTANCE.logInfo("android_init_webView_failed");
            return null;
        }
    }

    private void releaseWebView(BaseWebview webView) {
        try {
            // A view whose context is not a MutableContextWrapper is not queued.
            if (webView.getContext() instanceof MutableContextWrapper) {
                MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) webView.getContext();
                // Repointing at the application context keeps a queued view from holding on to the
                // activity it last served.
                mutableContextWrapper.setBaseContext(mutableContextWrapper.getApplicationContext());
                pool.offer(webView);
            }

            // A view built directly on an Activity throws here, the catch below only prints it,
            // and the view is dropped.
            if (webView.getContext() instanceof Activity) {
                throw new RuntimeException("leaked");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
