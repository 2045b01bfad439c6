package com.calvelin.xcamera.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;

/**
 * The preview pager. Besides paging sideways it lets a page be pulled down: the page follows the
 * finger, and let go far enough down (a quarter of the height) it posts GlideExitEvent so the
 * screen closes; otherwise it springs back.
 */
public class GlideExitViewPager extends ViewPager {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean pullingDown;

    public GlideExitViewPager(@NonNull Context context) {
        this(context, null);
    }

    public GlideExitViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                pullingDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (ev.getPointerCount() == 1 && dy > touchSlop && dy > Math.abs(dx) * 2) {
                    pullingDown = true;
                    return true;
                }
                break;
            default:
                break;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullingDown) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        float dy = Math.max(0, ev.getRawY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                float scale = Math.max(0.5f, 1 - dy / Math.max(1, getHeight()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullingDown = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > getHeight() / 4f) {
                    EventBus.getDefault().post(new GlideExitEvent());
                } else {
                    animate().translationY(0).scaleX(1).scaleY(1).setDuration(200).start();
                }
                return true;
            default:
                return true;
        }
    }
}
