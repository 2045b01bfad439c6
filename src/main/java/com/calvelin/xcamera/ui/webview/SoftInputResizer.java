/*
 * Keeps an activity's content view sized to the part of the window that stays visible above the
 * soft keyboard. The constructor takes the first child of the content frame, registers a
 * global-layout listener on it, and keeps its layout params. On each layout pass, resizeContent
 * compares the visible display height with the last recorded one and, only when it changes,
 * rewrites the params' height and requests a new layout.
 */
package com.calvelin.xcamera.ui.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.calvelin.android.framework.log.Logger;

public class SoftInputResizer {
    private static final String TAG = SoftInputResizer.class.getSimpleName();

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always sets the content
     * height.
     */
    private int visibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * The new instance is reachable only through the layout listener it registers; if setup
     * returns early, nothing is registered and the call has no effect.
     */
    public static void assistActivity(Activity activity) {
        new SoftInputResizer(activity);
    }

    private SoftInputResizer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null) {
            Logger.INSTANCE.logInfo(TAG,"content is null");
            return;
        }
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent == null) {
            Logger.INSTANCE.logInfo(TAG,"mChildOfContent is null");
            return;
        }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        // The listener runs only on a later layout pass, so these params are in place before
        // resizeContent reads them.
        contentLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void resizeContent() {
        int usableHeightNow = computeVisibleHeight();
        if (usableHeightNow != visibleHeight) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();///视图最外层的高度
            int usableHeightSansKeyboard = rootViewHeight - usableHeightNow;//虚拟键盘的高度
            // Example: root 2000, visible 1200 gives 800 hidden, which is over 500, so the height
            // becomes 1200; visible 1900 gives 100 hidden, so the height returns to 2000.
            if (usableHeightSansKeyboard > (rootViewHeight / 4)) {
                // keyboard probably just became visible
                contentLayoutParams.height = rootViewHeight - usableHeightSansKeyboard;
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = rootViewHeight;
            }
            mChildOfContent.requestLayout();
            // Recording the height makes later passes with the same height do nothing, so
            // requestLayout does not trigger itself in a loop.
            visibleHeight = usableHeightNow;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
