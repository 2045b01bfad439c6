/*
 * Shows toasts through three static slots: a reused custom-layout toast, a centered text toast
 * built fresh per call, and an image toast. Callers reach the custom one through showCustomToast,
 * showToastResId, or postToast, which queues it on a handler; cancel and cancelAll hide slots.
 * Because the slots are static fields, every caller shares one toast per slot. The rest of the
 * class only forwards usage events to EventReporter or the LogService.
 */
package com.calvelin.xcamera.util;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.LogService;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelin.android.framework.R;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.ui.widget.SafeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastUtils {
    public static long shortDuration = 2000;
    public static long longDuration = 3500;

    /**
     * Built once and then reused, with only its text view updated.
     */
    private static Toast messageToast;
    private static String lastMessage;
    private static long lastShowTime;
    private static long currentShowTime;

    public ToastUtils() {
    }

    public static void showCustomToast(String message) {
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }

            // The first call inflates the layout and shows it; lastMessage is not recorded here,
            // so the next call goes to the text-update branch even for the same message.
            if (messageToast == null) {
                messageToast = new Toast(AppContext.context);
                LayoutInflater inflater = (LayoutInflater) AppContext.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.layout_toast, null);
                TextView errorTextView = layout.findViewById(R.id.tv_alter_message);
                errorTextView.setText(message);
                messageToast.setGravity(Gravity.CENTER, 0, 0);
                messageToast.setView(layout);
                messageToast.show();
                lastShowTime = System.currentTimeMillis();
            } else {
                currentShowTime = System.currentTimeMillis();
                if (message.equals(lastMessage)) {
                    // A repeated message is shown again only if the clock moved past the last
                    // recorded time.
                    if (currentShowTime - lastShowTime > 0) {
                        messageToast.show();
                    }
                } else {
                    lastMessage = message;
                    TextView errorText = messageToast.getView().findViewById(R.id.tv_alter_message);
                    errorText.setText(message);
                    messageToast.show();
                }
            }

            lastShowTime = currentShowTime;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Counts a tap on a watermark of the tabbed picker, reported with the watermark's id.
     */
    public static void recordWaterMarkClick(String waterMarkId) {
        JSONObject params = new JSONObject();
        // put fails only on a bad key, and the event is reported with whatever params hold.
        try {
            params.put("WatermarkID", waterMarkId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.reportEvent("click_watermark", params);
    }

    private static Toast imageToast;

    /**
     * Shows the image that is about to be shared in a centered toast, replacing the previous one.
     */
    public static void setShareImage(int imageResId) {
        try {
            if (imageToast != null) {
                // Cancelling first keeps at most one image toast on screen.
                imageToast.cancel();
            }
            ImageView imageView = new ImageView(AppContext.context);
            imageView.setImageResource(imageResId);
            // Keeps the image's aspect ratio while its height is capped at a third of the screen
            // height.
            imageView.setAdjustViewBounds(true);
            imageView.setMaxHeight(AppContext.context.getResources().getDisplayMetrics().heightPixels / 3);
            imageToast = new Toast(AppContext.context);
            imageToast.setGravity(Gravity.CENTER, 0, 0);
            imageToast.setView(imageView);
            imageToast.show();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    private static Toast centerToast;

    public static void showToast(String text) {

        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            try {
                if (null != centerToast) {
                    // Cancelling the previous toast before making a new one avoids toasts stacking
                    // in a queue.
                    centerToast.cancel();
                }
                centerToast = Toast.makeText(AppContext.context, text, Toast.LENGTH_SHORT);
                centerToast.setGravity(Gravity.CENTER, 0, 0);
                centerToast.show();
            } catch (Exception e) {
                // Clearing the slot makes the next call create a new toast.
                centerToast = null;
                e.printStackTrace();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void showToastResId(int resId) {
        showCustomToast(AppContext.context.getString(resId));
    }


    /**
     * Created when the class loads and bound to the process lifecycle owner; postToast is its only
     * user here.
     */
    private static Handler mainHandler = new SafeHandler(androidx.lifecycle.ProcessLifecycleOwner.get());

    public static void postToast(final String message) {
        // Queues showCustomToast on the handler instead of calling it on the caller's thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showCustomToast(message);
            }
        });
    }


    /** Hides the centred toast if one is showing. */
    public static void cancel() {
        if (centerToast != null) {
            centerToast.cancel();
        }
    }

    /** Hides both the centred toast and the custom one. */
    public static void cancelAll() {
        cancel();
        // The image toast from setShareImage is left as it is.
        if (messageToast != null) {
            messageToast.cancel();
        }
    }

    /*
     * The old main screen's usage events, reported under the names the current screens use.
     */

    /** A tap on a watermark button; text is the analyze_watermark_* label of the button. */
    public static void showText(String text) {
        EventReporter.reportEditWatermarkClick(text, "watermark");
    }

    /** The welcome video was skipped after the given whole seconds. */
    public static void skipClicked(int seconds) {
        ServiceLocator.getInstance(LogService.class).logEvent("startvideo_skip",
                new JsonHelper.JsonBuilder().put("SkipSecond", seconds).getJson());
    }

    /** The welcome screen was left for the camera; channel is the install channel. */
    public static void enterClicked(String channel) {
        ServiceLocator.getInstance(LogService.class).logEvent("startvideo_start",
                new JsonHelper.JsonBuilder().put("channel", channel).getJson());
    }

    /** The welcome video starts. */
    public static void welcomeShown() {
        ServiceLocator.getInstance(LogService.class).logInfo("startvideo_play");
    }

    /** A filter was picked on the old main screen. */
    public static void showFilterApplied() {
        EventReporter.reportFilterSwitch("click", "filter");
    }

    /** The old main screen's filter sheet was opened. */
    public static void showFilterOpened() {
        // Reported with empty params.
        EventReporter.reportEvent("filter_open", new org.json.JSONObject());
    }
}
