package com.calvelin.xcamera.ui.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers laid over a photo or video: a new sticker lands in the middle and becomes the one
 * being edited; a touch picks the topmost sticker under the finger and drags it. The edited
 * sticker gets a frame and, unless hidden, a top-right handle that removes it. A tap on a sticker
 * (a touch that does not drag it) goes to the click listener.
 */
public class StickerView extends View {
    private final List<StickerItem> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    @Nullable
    private StickerItem handlingSticker;
    private boolean showRightTopIcon = true;
    private float lastX;
    private float lastY;
    private boolean onHandle;
    private boolean moved;
    private final int touchSlop;
    private boolean resetStickerCenterWhenSizeLayout = true;
    @Nullable
    private StickerClickAdapter clickListener;

    /** Receives taps on stickers; override what is needed. */
    public abstract static class StickerClickAdapter {
        public void onStickerClick(StickerItem sticker) {
        }
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        handleRadius = 9f * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStickerClickListener(@Nullable StickerClickAdapter listener) {
        clickListener = listener;
    }

    /** Whether the stickers move with the view's centre when its size changes (the default). */
    public void setResetStickCenterWhenSizelayout(boolean reset) {
        resetStickerCenterWhenSizeLayout = reset;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    /**
     * Adds the sticker where its own position puts it, at the given place in the drawing order
     * (kept within the list); an active sticker becomes the one being edited.
     */
    public void addSticker(StickerItem sticker, int index, boolean active) {
        stickers.add(Math.max(0, Math.min(index, stickers.size())), sticker);
        sticker.setActive(active);
        if (active) {
            handlingSticker = sticker;
        }
        renumber();
        invalidate();
    }

    /** Unselects every sticker; the one being edited stays so, for a replace. */
    public void clearSelection() {
        for (StickerItem sticker : stickers) {
            sticker.setActive(false);
        }
        invalidate();
    }

    /** Makes the sticker the one being edited and the only selected one; null leaves none. */
    public void setHandlingSticker(@Nullable StickerItem sticker) {
        handlingSticker = sticker;
        for (StickerItem item : stickers) {
            item.setActive(item == sticker);
        }
        invalidate();
    }

    /** Adds the sticker in the middle of the view and makes it the one being edited. */
    public void addSticker(StickerItem sticker) {
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f,
                (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        renumber();
        invalidate();
    }

    /** Puts the sticker in the place of the one being edited; false when none is. */
    public boolean replaceSticker(StickerItem sticker) {
        if (handlingSticker == null) {
            return false;
        }
        RectF old = handlingSticker.getMappedBound();
        sticker.getMatrix().setTranslate(old.centerX() - sticker.getWidth() / 2f,
                old.centerY() - sticker.getHeight() / 2f);
        stickers.set(stickers.indexOf(handlingSticker), sticker);
        handlingSticker = sticker;
        renumber();
        invalidate();
        return true;
    }

    public boolean removeSticker(@Nullable StickerItem sticker) {
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        renumber();
        invalidate();
        return true;
    }

    @Nullable
    public StickerItem getCurrentSticker() {
        return handlingSticker;
    }

    /** Leaves the stickers where they are, none of them being edited. */
    public void stopEditing() {
        handlingSticker = null;
        invalidate();
    }

    public void setShowRirhtTopIcon(boolean show) {
        showRightTopIcon = show;
        invalidate();
    }

    private void renumber() {
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).index = i;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resetStickerCenterWhenSizeLayout && oldw > 0 && oldh > 0) {
            for (StickerItem sticker : stickers) {
                sticker.getMatrix().postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        for (StickerItem sticker : stickers) {
            if (sticker == handlingSticker || sticker.isActive()) {
                RectF bound = sticker.getMappedBound();
                canvas.drawRect(bound, framePaint);
                if (sticker == handlingSticker && showRightTopIcon) {
                    canvas.drawCircle(bound.right, bound.top, handleRadius, handlePaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                moved = false;
                onHandle = handlingSticker != null && showRightTopIcon && onRightTopIcon(x, y);
                if (!onHandle) {
                    handlingSticker = findSticker(x, y);
                    invalidate();
                }
                return onHandle || handlingSticker != null;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.abs(x - lastX) < touchSlop && Math.abs(y - lastY) < touchSlop) {
                    return true;
                }
                moved = true;
                if (!onHandle && handlingSticker != null) {
                    handlingSticker.getMatrix().postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (onHandle && onRightTopIcon(x, y)) {
                    removeSticker(handlingSticker);
                } else if (!onHandle && !moved && handlingSticker != null && clickListener != null) {
                    clickListener.onStickerClick(handlingSticker);
                }
                onHandle = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean onRightTopIcon(float x, float y) {
        RectF bound = handlingSticker.getMappedBound();
        float dx = x - bound.right;
        float dy = y - bound.top;
        return dx * dx + dy * dy <= handleRadius * handleRadius * 4;
    }

    /** The topmost sticker under the point, or null. */
    @Nullable
    private StickerItem findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
