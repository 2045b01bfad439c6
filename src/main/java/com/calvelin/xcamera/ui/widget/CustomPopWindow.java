/*
 * Builds a PopupWindow from a view or an inflated layout through the nested PopupWindowBuilder,
 * whose setters write straight into a CustomPopWindow that build() turns into its PopupWindow.
 * buildPopupWindow can dim the owning activity's window, sizes the popup from set or measured
 * dimensions and picks one of two touch modes. The popup is then shown with showAtLocation. This
 * object is the PopupWindow's dismiss listener, so each close runs dismiss(), which forwards to
 * the caller's listener and restores the activity window.
 */
package com.calvelin.xcamera.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calvelin.android.framework.log.Logger;

public class CustomPopWindow implements PopupWindow.OnDismissListener {


    private View contentView;

    private PopupWindow popupWindow;

    private Window window;

    private PopupWindow.OnDismissListener dismissListener;

    private boolean focusable = true;

    private boolean outsideTouchable = true;

    private int layoutResId = -1;

    private int animationStyle = -1;

    /**
     * 0 in either dimension makes the popup wrap its content; buildPopupWindow then stores the
     * measured size here for the touch interceptor's bounds test.
     */
    private int popupWidth;

    private int popupHeight;

    private boolean clippingEnabled = true;

    private boolean ignoreCheekPress = false;

    /**
     * -1 here, in softInputMode and in animationStyle means no value is passed to the PopupWindow.
     */
    private int inputMethodMode = -1;

    private int softInputMode = -1;

    private Context context;

    private boolean touchable = true;

    private boolean dimBackground = false;

    private float dimAmount = 0.0f;

    private boolean customTouchMode = true;

    private View.OnTouchListener touchListener;


    private CustomPopWindow(Context context) {
        Logger.INSTANCE.logError("CustomPopWindow", new Throwable());
        this.context = context;
    }


    /**
     * Shows nothing when build() has not created the popup; returns this for chaining.
     */
    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    private void applySettings(PopupWindow popupWindow) {
        popupWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }
        if (inputMethodMode != -1) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }
        // Later replaced by this object in buildPopupWindow; dismiss() calls the caller's listener
        // instead.
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }
        if (touchListener != null) {
            popupWindow.setTouchInterceptor(touchListener);
        }
        popupWindow.setTouchable(touchable);
    }


    private PopupWindow buildPopupWindow() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        }
        // contentView.getContext() is cast to Activity, whose window is the one dimmed here and
        // restored in dismiss().
        Activity activity = (Activity) contentView.getContext();

        if (activity != null && dimBackground) {
            float alpha = dimAmount;
            // A dimAmount outside the open range 0 to 1, such as the default 0, becomes 0.7,
            // written as the alpha of the whole activity window along with the dim-behind flag.
            if (!(alpha > 0.0f && alpha < 1.0f)) {
                alpha = 0.7f;
            }
            window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }

        if (this.popupWidth == 0 || this.popupHeight == 0) {
            popupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new PopupWindow(contentView,
                    this.popupWidth,
                    this.popupHeight);
        }

        Logger.INSTANCE.logDebug("CustomPopWindow", popupWindow.hashCode() + " created");

        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        applySettings(popupWindow);


        if (this.popupWidth == 0 || this.popupHeight == 0) {

            // UNSPECIFIED is 0, the same spec as size 0 in mode UNSPECIFIED, so the content is
            // measured at its natural size.
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //如果外面没有设置宽高的情况下,计算宽高并赋值
            popupWidth = popupWindow.getContentView().getMeasuredWidth();
            popupHeight = popupWindow.getContentView().getMeasuredHeight();


        }

        // Must follow applySettings: it overrides the caller's listener so that every close runs
        // dismiss().
        popupWindow.setOnDismissListener(this);

        // Blocking mode: the popup takes focus, ignores outside touches and closes only through
        // the back-key listener on the focusable content view.
        if (!customTouchMode) {
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);

            //设置弹窗内可点
            popupWindow.getContentView().setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);

            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //退出
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // A down touch outside 0 ≤ x < popupWidth and 0 ≤ y < popupHeight is consumed
                    // so it cannot close the popup; with popupWidth 300, x = 300 already counts as
                    // outside.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)

                            && (x < 0 || x >= popupWidth || y < 0 || y >= popupHeight)) {
                        // 防止点击屏幕外退出
                        Log.e("CustomPopWindow", "out side ");
                        Log.e("CustomPopWindow", "width:" + popupWindow.getWidth() + "height:" + popupWindow.getHeight()

                                + " x:" + x + " y  :" + y);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        Log.e("CustomPopWindow", "out side ...");
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Default mode: with the transparent background and outsideTouchable true, a touch
            // outside closes the popup and reaches onDismiss.
            popupWindow.setFocusable(focusable);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置弹窗外可点击
            popupWindow.setOutsideTouchable(outsideTouchable);
        }
        popupWindow.update();
        // Set last, so it replaces any softInputMode applied in applySettings.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return popupWindow;
    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    public static class PopupWindowBuilder {

        private CustomPopWindow popup;

        /**
         * Each builder owns one CustomPopWindow that its setters fill; settings read by
         * buildPopupWindow count only if set before build().
         */
        public PopupWindowBuilder(Context context) {
            popup = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            popup.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setContentView(View contentView) {
            popup.contentView = contentView;
            // Clearing layoutResId makes the given view the content; buildPopupWindow inflates
            // only when contentView is null.
            popup.layoutResId = -1;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            popup.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            popup.dismissListener = onDismissListener;
            return this;
        }


        public PopupWindowBuilder setDimBackground(boolean dimBackground) {
            popup.dimBackground = dimBackground;
            return this;
        }

        public CustomPopWindow build() {
            popup.buildPopupWindow();
            return popup;
        }
    }

    public void dismiss() {
        Logger.INSTANCE.logDebug("CustomPopWindow", popupWindow.hashCode() + " dismiss");
        // A shown popup is closed first; its onDismiss calls back here, where the isShowing check
        // is false and the rest runs once.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // window is set only when dimming was applied, so an undimmed popup leaves the activity
        // window alone.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.alpha = 1.0f;
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(layoutParams);
        }
    }


}
