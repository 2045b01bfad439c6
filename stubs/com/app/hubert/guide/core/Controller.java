// Stand-in for NewbieGuide (com.app.hubert.guide): shows a guide's pages one after another as a
// dimmed overlay over the activity, once per label unless told to show always.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {
    private final Builder builder;
    private final SharedPreferences prefs;
    private int index = -1;
    private View overlay;

    Controller(Builder builder) {
        this.builder = builder;
        this.prefs = builder.activity.getSharedPreferences("newbie_guide", Context.MODE_PRIVATE);
    }

    public void show() {
        if (builder.pages.isEmpty() || (!builder.alwaysShow && prefs.getBoolean(builder.label, false))) {
            return;
        }
        prefs.edit().putBoolean(builder.label, true).apply();
        if (builder.listener != null) {
            builder.listener.onShowed(this);
        }
        next();
    }

    private void next() {
        ViewGroup root = (ViewGroup) builder.activity.getWindow().getDecorView();
        if (overlay != null) {
            root.removeView(overlay);
            overlay = null;
        }
        if (++index >= builder.pages.size()) {
            if (builder.listener != null) {
                builder.listener.onRemoved(this);
            }
            return;
        }
        overlay = new PageView(root.getContext(), builder.pages.get(index));
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Closes the guide at once. */
    public void remove() {
        index = builder.pages.size() - 1;
        next();
    }

    @SuppressLint("ViewConstructor")
    private class PageView extends FrameLayout {
        private final GuidePage page;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        PageView(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            for (GuidePage.Item item : page.items) {
                if (item.options != null && item.options.relativeGuide != null) {
                    View guide = LayoutInflater.from(context).inflate(item.options.relativeGuide.layout, this, false);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int gravity = item.options.relativeGuide.gravity;
                    int padding = item.options.relativeGuide.padding;
                    if (gravity == Gravity.TOP) {
                        lp.gravity = Gravity.BOTTOM;
                        lp.bottomMargin = (int) (context.getResources().getDisplayMetrics().heightPixels - item.rect.top) + padding;
                    } else {
                        lp.topMargin = (int) (gravity == Gravity.BOTTOM ? item.rect.bottom : item.rect.top) + padding;
                    }
                    lp.leftMargin = (int) item.rect.left;
                    addView(guide, lp);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(page.backgroundColor);
            for (GuidePage.Item item : page.items) {
                RectF r = item.rect;
                if (item.shape == HighLight.Shape.CIRCLE) {
                    canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clear);
                } else if (item.shape == HighLight.Shape.OVAL) {
                    canvas.drawOval(r, clear);
                } else if (item.shape == HighLight.Shape.ROUND_RECTANGLE) {
                    canvas.drawRoundRect(r, 16, 16, clear);
                } else {
                    canvas.drawRect(r, clear);
                }
                if (item.options != null && item.options.drewListener != null) {
                    item.options.drewListener.onHighlightDrew(canvas, r);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            for (GuidePage.Item item : page.items) {
                if (item.rect.contains(event.getX(), event.getY()) && item.options != null
                        && item.options.onClickListener != null) {
                    item.options.onClickListener.onClick(this);
                    return true;
                }
            }
            if (page.everywhereCancelable) {
                next();
            }
            return true;
        }
    }
}
