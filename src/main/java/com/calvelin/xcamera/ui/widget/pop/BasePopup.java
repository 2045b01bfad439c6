package com.calvelin.xcamera.ui.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

/**
 * A popup window built in a chain: content, focus and outside touch, background dim, listeners,
 * then {@link #apply()}, then shown beside an anchor view. T is the concrete popup, so that each
 * setter hands back the subclass.
 *
 * Vertical places for {@link #showAtAnchorView}: 0 centred on the anchor, 1 above it, 2 below it,
 * 3 top edges aligned, 4 bottom edges aligned. Horizontal: 0 centred, 1 left of the anchor, 2 right
 * of it, 3 left edges aligned, 4 right edges aligned.
 */
public abstract class BasePopup<T extends BasePopup<T>> implements PopupWindow.OnDismissListener {

    public interface OnViewListener<P extends BasePopup<P>> {
        void initViews(View view, P popup);
    }

    protected Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private boolean focusAndOutsideEnable = true;
    private boolean dismissWhenTouchOutside = true;
    private boolean backgroundDimEnable;
    private int dimColor = 0x66000000;
    private boolean animEnable;
    private boolean needReMeasureWH;
    private ViewGroup dimmedRoot;
    private ColorDrawable dimDrawable;
    private PopupWindow.OnDismissListener onDismissListener;
    private OnViewListener<T> onViewListener;
    private OnViewListener<T> onShowListener;

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public T setContentView(View view) {
        this.contentView = view;
        this.layoutId = 0;
        return self();
    }

    public T setContentView(View view, int width, int height) {
        this.width = width;
        this.height = height;
        return setContentView(view);
    }

    public T setContentView(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.contentView = null;
        return self();
    }

    public T setContentView(Context context, int layoutId, int width, int height) {
        this.width = width;
        this.height = height;
        return setContentView(context, layoutId);
    }

    public T setFocusable(boolean focusable) {
        this.focusable = focusable;
        return self();
    }

    public T setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return self();
    }

    /** False: the popup takes no focus and touches outside it reach the screen below. */
    public T setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        return self();
    }

    public T setDismissWhenTouchOutside(boolean dismiss) {
        this.dismissWhenTouchOutside = dismiss;
        return self();
    }

    public T setBackgroundDimEnable(boolean enable) {
        this.backgroundDimEnable = enable;
        return self();
    }

    public T setDimColor(int color) {
        this.dimColor = color;
        return self();
    }

    public T setAnimEnable(boolean enable) {
        this.animEnable = enable;
        return self();
    }

    /** Measures the content again on each show, for content that changes its size. */
    public T setNeedReMeasureWH(boolean needReMeasureWH) {
        this.needReMeasureWH = needReMeasureWH;
        return self();
    }

    public T setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
        return self();
    }

    public T setOnViewListener(OnViewListener<T> listener) {
        this.onViewListener = listener;
        return self();
    }

    /** Called each time the popup has been shown, with its content view. */
    public T setOnShowListener(OnViewListener<T> listener) {
        this.onShowListener = listener;
        return self();
    }

    protected OnViewListener<T> getOnViewListener() {
        return onViewListener;
    }

    /** Builds the window and its content; the view listener then binds the content. */
    public T apply() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        if (contentView == null && layoutId != 0 && context != null) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        if (context == null && contentView != null) {
            context = contentView.getContext();
        }
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setAnimationStyle(animEnable ? android.R.style.Animation_InputMethod : 0);
        if (focusAndOutsideEnable) {
            popupWindow.setFocusable(focusable);
            popupWindow.setOutsideTouchable(outsideTouchable && dismissWhenTouchOutside);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setTouchInterceptor(dismissWhenTouchOutside ? null : (v, event) -> {
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                return event.getAction() == MotionEvent.ACTION_OUTSIDE
                        || (event.getAction() == MotionEvent.ACTION_DOWN
                        && (touchX < 0 || touchX >= v.getWidth() || touchY < 0 || touchY >= v.getHeight()));
            });
        } else {
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
        }
        popupWindow.setOnDismissListener(this);
        if (contentView != null) {
            measureContent();
        }
        onViewReady(contentView, self());
        return self();
    }

    protected void onViewReady(View view, T popup) {
        if (onViewListener != null) {
            onViewListener.initViews(view, popup);
        }
    }

    protected void onDismissed() {
    }

    private void measureContent() {
        int screenWidth = contentView.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = contentView.getResources().getDisplayMetrics().heightPixels;
        contentView.measure(spec(width, screenWidth), spec(height, screenHeight));
    }

    private static int spec(int size, int screen) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        }
        if (size > 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public View getContentView() {
        return popupWindow != null ? popupWindow.getContentView() : contentView;
    }

    public <V extends View> V findViewById(int id) {
        View view = getContentView();
        return view == null ? null : view.findViewById(id);
    }

    public int getWidth() {
        View view = getContentView();
        return width > 0 || view == null ? width : view.getMeasuredWidth();
    }

    public int getHeight() {
        View view = getContentView();
        return height > 0 || view == null ? height : view.getMeasuredHeight();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void showAtAnchorView(View anchor, int yGravity, int xGravity) {
        showAtAnchorView(anchor, yGravity, xGravity, 0, 0);
    }

    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        if (anchor == null) {
            return;
        }
        if (popupWindow == null) {
            apply();
        }
        if (needReMeasureWH && contentView != null) {
            measureContent();
        }
        View view = getContentView();
        int popupWidth = view == null ? 0 : view.getMeasuredWidth();
        int popupHeight = view == null ? 0 : view.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        switch (yGravity) {
            case 1:
                y -= popupHeight + anchorHeight;
                break;
            case 3:
                y -= anchorHeight;
                break;
            case 4:
                y -= popupHeight;
                break;
            case 0:
                y -= anchorHeight / 2 + popupHeight / 2;
                break;
            default:
                break;
        }
        switch (xGravity) {
            case 1:
                x -= popupWidth;
                break;
            case 2:
                x += anchorWidth;
                break;
            case 4:
                x -= popupWidth - anchorWidth;
                break;
            case 0:
                x += anchorWidth / 2 - popupWidth / 2;
                break;
            default:
                break;
        }
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, x, y, Gravity.NO_GRAVITY);
        dim(anchor);
        if (onShowListener != null) {
            onShowListener.initViews(getContentView(), self());
        }
    }

    public void showAsDropDown(View anchor, int x, int y) {
        if (popupWindow == null) {
            apply();
        }
        popupWindow.showAsDropDown(anchor, x, y);
        dim(anchor);
        if (onShowListener != null) {
            onShowListener.initViews(getContentView(), self());
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow == null) {
            apply();
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
        dim(parent);
        if (onShowListener != null) {
            onShowListener.initViews(getContentView(), self());
        }
    }

    private void dim(View anchor) {
        if (!backgroundDimEnable || !(anchor.getRootView() instanceof ViewGroup)) {
            return;
        }
        dimmedRoot = (ViewGroup) anchor.getRootView();
        dimDrawable = new ColorDrawable(dimColor);
        dimDrawable.setBounds(0, 0, dimmedRoot.getWidth(), dimmedRoot.getHeight());
        ViewGroupOverlay overlay = dimmedRoot.getOverlay();
        overlay.add(dimDrawable);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (dimmedRoot != null) {
            dimmedRoot.getOverlay().remove(dimDrawable);
            dimmedRoot = null;
            dimDrawable = null;
        }
        onDismissed();
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
