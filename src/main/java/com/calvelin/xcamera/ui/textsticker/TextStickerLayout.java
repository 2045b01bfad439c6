/*
 * Draws one text sticker: a content view inflated from the sticker item's layout sits in a child
 * LinearLayout centred on centerX/centerY, and each draw re-binds its text and background and
 * paints a rounded border with delete, rotate and direction handles around it. The content view is
 * inflated on the first onMeasure, which also puts centerX/centerY at the view's middle, so a
 * measure must come before the first draw. onTouchEvent hit-tests the handle and frame rectangles
 * left by the last draw. The frame drags the sticker, the rotate handle feeds scaleAndRotate, the
 * delete handle hides the content and the direction handle flips the editor bean's bold flag. A
 * quick release with little movement reports the text and bean to the click listener.
 */
package com.calvelin.xcamera.ui.textsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.editTextTab.TabItem;
import com.calvelin.xcamera.util.RectUtil;

import xhey.com.common.utils.CommonUtils;

public class TextStickerLayout extends RelativeLayout {
    private final String TAG = getClass().getSimpleName();

    private OnStickerClickListener stickerClickListener;

    /**
     * Built with fixed values in initSticker; only its layout id is read here, when the content
     * view is inflated.
     */
    private StickerItem stickerItem;

    /**
     * Inflated in inflateContentView on the first measure and attached to container during the
     * first draw; setContentText reads it on every draw, so it must exist by then.
     */
    private View contentView;
    /**
     * The only child of this layout; it holds contentView and is shifted on each draw so its
     * centre lands on centerX/centerY.
     */
    private LinearLayout container;
    /**
     * A null or empty value shows hintText instead, but the listener always receives this raw
     * value, which may be null.
     */
    private String text;

    //文字贴纸
    private TextView textView;
    private final String hintText = "请输入";
    /**
     * Set only by hideContent and never reset here; once true, the border and handles are no
     * longer drawn.
     */
    private boolean contentHidden = false;

    /**
     * Pixels the border extends past the container on every side, before scaling.
     */
    public final int framePadding = 32;
    public final int minPadding = 30;

    private Paint fillPaint = new Paint();

    private Paint borderPaint = new Paint();
    /**
     * Border rectangle in this view's coordinates, rebuilt on each draw. It is also the drag hit
     * area, and its centre is the pivot for rotating and scaling.
     */
    private RectF frameRect = new RectF();
    private Rect deleteSrcRect = new Rect();
    private Rect rotateSrcRect = new Rect();
    private Rect directionSrcRect = new Rect();
    /**
     * Destination rects for the handle bitmaps; touch hit tests use their positions from the last
     * draw.
     */
    private RectF deleteRect = new RectF();
    private RectF rotateRect = new RectF();
    private RectF directionRect = new RectF();
    /**
     * Its bold flag picks the text background and is flipped by the direction handle; it may be
     * null, in which case both are skipped.
     */
    private TabItem editorBean;


    /**
     * Chosen on ACTION_DOWN. Modes 5 and 6 act and drop back to 2 within that same DOWN, so only 3
     * and 4 last into MOVE events.
     */
    private int touchMode = 2; //2 : idle, 3 : move, 4 : scale and rotate, 5 : delete, 6 : change direction
    /**
     * Previous reference point for MOVE deltas; in rotate mode it starts at the rotate handle's
     * centre rather than at the finger.
     */
    private float lastX=0,lastY=0;

    private boolean canRotate;

    /**
     * Ensures inflateContentView, and its reset of position, rotation and scale, runs only on the
     * first onMeasure.
     */
    private boolean needInit = true;
    /**
     * Set true by a down on the sticker, false by a down outside it or by a tap; it gates drawing
     * of the border and handles.
     */
    private boolean showBorder = true;
    private int layoutWidth;
    private int layoutHeight;

    private Bitmap deleteBitmap;
    private Bitmap rotateBitmap;
    private Bitmap directionBitmap;

    /**
     * Handle sizes in pixels: delete and rotate are dp26 squares, direction is dp44 wide and dp22
     * high.
     */
    private float dp26;
    private float dp44;
    private float dp22;

    /**
     * Sticker state: container centre in pixels, rotation in degrees around the frame centre, and
     * a scale multiplier; reset to middle, 0 and 1 on inflate.
     */
    public int centerX = 0;
    public int centerY = 0;
    public float rotation = 0f;
    public float scale = 1f;

    public TextStickerLayout(@NonNull Context context) {
        this(context, null);
    }

    public TextStickerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextStickerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnStickerClick(OnStickerClickListener listener) {
        stickerClickListener = listener;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setEditorBean(TabItem editorBean) {
        this.editorBean = editorBean;
        invalidate();
    }

    /**
     * stickerItem and container must exist before the first measure and draw, which read them; the
     * bitmaps and paints are only needed at draw time.
     */
    private void initView() {
        initSticker();
        initExtra();
        initResources();
    }

    private void initSticker() {
        stickerItem = new StickerItem(R.drawable.textmark_babytalk_right, R.drawable.watermark_babydairy2_bubble, R.layout.layout_textmark_babytalk_right, "愿你慢慢长大", "babyRight", "babyRight", true, true);
    }

    private int alpha = 255;

    /**
     * Source rects span each whole bitmap, so drawBitmap scales the full image into the dp-sized
     * destination rects, which start at the origin and are moved on each draw.
     */
    private void initResources()
    {
        dp26 = CommonUtils.DensityUtil.dpToPx(getContext(), 26);
        dp44 = CommonUtils.DensityUtil.dpToPx(getContext(), 44);
        dp22 = CommonUtils.DensityUtil.dpToPx(getContext(), 22);

        fillPaint.setColor(Color.parseColor("#66ff0000"));
        Context context = getContext();
        deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_del);
        rotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_rotate);
        directionBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_changedirection);
        // Each handle drawable must decode to a bitmap, because its width and height are read
        // straight away.
        deleteSrcRect.set(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
        rotateSrcRect.set(0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight());
        directionSrcRect.set(0, 0, directionBitmap.getWidth(), directionBitmap.getHeight());
        deleteRect = new RectF(0, 0, dp26, dp26);
        rotateRect = new RectF(0, 0, dp26, dp26);
        directionRect = new RectF(0, 0, dp44, dp22);

        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        // The border is a 4 px white anti-aliased stroke.
        borderPaint.setStrokeWidth(4f);


    }

    /**
     * 初始化扩展，一些特殊逻辑
     */
    private void initExtra() {
        // The sticker is drawn in onDraw, which a view group skips unless told otherwise; the
        // container holding the sticker's content is this layout's own child.
        setWillNotDraw(false);
        container = new LinearLayout(getContext());
        addView(container);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        setContentText(canvas);
    }

    /**
     * Every draw re-applies text and background, attaches contentView once, re-centres the
     * container, rebuilds the frame and repositions the handles before drawing them.
     */
    private void setContentText(Canvas canvas) {

        textView = contentView.findViewById(R.id.markText);
        textView.setText(TextUtils.isEmpty(text) ? hintText : text);

        if (editorBean != null) {
            // Bold picks the bean's background colour, otherwise its text colour;
            // setBackgroundResource takes a resource id, so both getters must yield resource ids.
            int bgColor = editorBean.isBold() ? editorBean.getBgColor() : editorBean.getTextColor();
            textView.setBackgroundResource(bgColor);
        }

        // Attached only once, so later draws reuse the same child.
        if (container.getChildCount() == 0) container.addView(contentView);

        // Shifts by target centre minus current centre, using integer halves: left 100 and right
        // 300 give centre 200, so centerX 250 shifts the container by 50.
        container.offsetLeftAndRight(centerX - (container.getLeft() + container.getRight())/2);
        container.offsetTopAndBottom(centerY - (container.getTop() + container.getBottom())/2);

        // Expands the container bounds by framePadding on each side: a 200x80 container gives a
        // 264x144 frame before scaling.
        frameRect.set(container.getLeft() - framePadding, container.getTop() - framePadding, container.getRight() + framePadding, container.getBottom() + framePadding);
        RectUtil.scaleRect(frameRect, scale);

        // The container's rotation and scale are applied only inside this block, so while the
        // border is hidden the content keeps the last values applied.
        if (showBorder && !contentHidden) {
        canvas.save();
        // Only the border is drawn on the rotated canvas; restoring it first means the handles are
        // drawn unrotated, at rects positioned separately.
        canvas.rotate(rotation, frameRect.centerX(), frameRect.centerY());
        canvas.drawRoundRect(frameRect, 10, 10, borderPaint);
        canvas.restore();

        container.setRotation(rotation);
        container.setScaleX(scale);
        container.setScaleY(scale);

        // Each handle is centred on a frame corner: delete on top-left, rotate on bottom-right
        // (using delete's width, as both are dp26), direction on top-right. Half-sizes are
        // truncated to int.
        deleteRect.offsetTo(frameRect.left - (int) deleteRect.width() / 2, frameRect.top - (int) deleteRect.width() / 2);
        rotateRect.offsetTo(frameRect.right - (int) deleteRect.width() / 2, frameRect.bottom - (int) deleteRect.width() / 2);
        directionRect.offsetTo(frameRect.right - (int) directionRect.width() / 2, frameRect.top - (int) directionRect.height() / 2);

        // The handle rects are given to RectUtil.rotateRect with the frame centre and current
        // rotation; the hit tests in onTouchEvent use whatever these rects hold afterwards.
        RectUtil.rotateRect(deleteRect, frameRect.centerX(), frameRect.centerY(), rotation);
        RectUtil.rotateRect(rotateRect, frameRect.centerX(), frameRect.centerY(), rotation);
        RectUtil.rotateRect(directionRect, frameRect.centerX(), frameRect.centerY(), rotation);
        canvas.drawBitmap(deleteBitmap, deleteSrcRect, deleteRect, null);
        canvas.drawBitmap(rotateBitmap, rotateSrcRect, rotateRect, null);
        canvas.drawBitmap(directionBitmap, directionSrcRect, directionRect, null);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs once, because centring needs the measured size and later measures must not reset
        // the sticker.
        if (needInit) {
            needInit = false;
            inflateContentView();
        }
    }

    private void inflateContentView() {
        centerX = getMeasuredWidth()/2;
        centerY = getMeasuredHeight()/2;
        rotation = 0f;
        scale = 1f;
        // With a null parent the inflated root gets no layout params from a parent; it is attached
        // to container later, in setContentText.
        contentView = LayoutInflater.from(getContext()).inflate(stickerItem.getLayoutId(), null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWidth = w;
        layoutHeight = h;
    }

    /**
     * Handles are tested before the frame because they overlap its corners; the other order would
     * turn a handle press into a drag. Returning false from ACTION_DOWN means this view gets no
     * more events of that gesture, which is why only the rotate and frame cases force consumed to
     * true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = super.onTouchEvent(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (deleteRect.contains(x, y)) {
                    showBorder = true;
                    touchMode = 5;
                } else if (rotateRect.contains(x, y)) {
                    showBorder = true;
                    touchMode = 4;
                    // The rotate gesture is measured from the handle's centre, matching the point
                    // scaleAndRotate treats as the previous handle position.
                    lastX = rotateRect.centerX();
                    lastY = rotateRect.centerY();
                    consumed = true;
                } else if (directionRect.contains(x, y)) {
                    showBorder = true;
                    touchMode = 6;
                } else if (frameRect.contains(x, y)) {
                    showBorder = true;
                    touchMode = 3;
                    lastX = x;
                    lastY = y;
                    // Set only here, so the tap test on release is meaningful only for gestures
                    // that began on the frame body.
                    downTime = System.currentTimeMillis();
                    consumed = true;
                }
                else {
                    showBorder = false;
                    invalidate();
                }
                // Delete and direction act on the press itself rather than on release, then return
                // to idle.
                if (touchMode == 5) {
                    touchMode = 2;
                    hideContent();
                    invalidate();
                } else if (touchMode == 6) {
                    touchMode = 2;
                    toggleDirection();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 3) {
                    touchMode = 3;
                    float _deltaX = x - lastX;
                    float _deltaY = y - lastY;
                    // The last delta is kept for the tap test in ACTION_UP.
                    moveDeltaX = _deltaX;
                    moveDeltaY = _deltaY;
                    // centerX/centerY are ints, so += narrows the result and drops the fraction:
                    // 100 + 2.7 gives 102, so lastX advances only by what centerX moved.
                    int oldCenterX = centerX, oldCenterY = centerY;
                    centerX += _deltaX;
                    centerY += _deltaY;

                    invalidate();
                    lastX += centerX - oldCenterX;
                    lastY += centerY - oldCenterY;
                    consumed = true;
                } else if (touchMode == 4) {
                    touchMode = 4;
                    float _deltaX = x - lastX;
                    float _deltaY = y - lastY;
                    moveDeltaX = _deltaX;
                    moveDeltaY = _deltaY;
                    scaleAndRotate(_deltaX, _deltaY);

                    invalidate();
                    // The next delta is measured from this finger position, so scaleAndRotate
                    // always receives the motion since the previous MOVE.
                    lastX = x;
                    lastY = y;
                    consumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This counts as a tap when the finger lifts within 200 ms of downTime and the
                // last MOVE delta on both axes is at most 20 px in size. downTime is set only by a down
                // on the frame body.
                long pressDuration = System.currentTimeMillis() - downTime;
                // Example: a 150 ms press whose last move was 5 px counts as a click; a 300 ms
                // press ends in idle mode and returns false.
                if (!(pressDuration <= 200 && (Math.abs(moveDeltaX) <= 20 && Math.abs(moveDeltaY) <= 20))) {
                    touchMode = 2;
                    consumed = false;
                    break;
                } else {
                    showBorder = false;
                    invalidate();
                    if (stickerClickListener != null) {
                        stickerClickListener.onStickerClick(text, editorBean);
                    }
                }
                consumed = true;
                break;
        }
        return consumed;
    }

    private float moveDeltaX,moveDeltaY;
    private long downTime;
    /**
     * Treats the rotate handle's centre as the old point and that centre plus the delta as the new
     * point, both relative to the frame centre. Scale multiplies by the ratio of their distances;
     * rotation adds the angle between them. Example: old (100,0), delta (0,100), new (100,100):
     * ratio 1.414, cos 0.707, angle 45 degrees, cross product positive, so rotation grows by 45.
     */
    public void scaleAndRotate(float newMovedDeltaX, float newMovedDeltaY) {
        float centerX = frameRect.centerX();
        float centerY = frameRect.centerY();

        float oldX = rotateRect.centerX();
        float oldY = rotateRect.centerY();

        float lastRotatedX = oldX - centerX;
        float lastRotatedY = oldY - centerY;

        float nowCurrentRotatedX = oldX + newMovedDeltaX - centerX;
        float nowCurrentRotatedY = oldY + newMovedDeltaY - centerY;

        float lastDis = (float) Math.sqrt(lastRotatedX * lastRotatedX + lastRotatedY * lastRotatedY);
        float currentDis = (float) Math.sqrt(nowCurrentRotatedX * nowCurrentRotatedX + nowCurrentRotatedY * nowCurrentRotatedY);

        float changeScale = currentDis / lastDis;
        scale *= changeScale;
        // If the drawn frame width times the new scale falls below 70 px, the scale change is
        // undone and rotation is skipped for this move.
        if (frameRect.width() * scale < 70) {
            scale /= changeScale;
            return;
        }

        double cosAngle = (lastRotatedX * nowCurrentRotatedX + lastRotatedY * nowCurrentRotatedY) / (lastDis * currentDis);
        // Float rounding can push the cosine just outside the range of acos, which would give NaN;
        // the move then changes only the scale.
        if (cosAngle > 1 || cosAngle < -1) {
            return;
        }
        // The sign of the 2D cross product gives the turn direction; in screen coordinates with y
        // pointing down, positive means clockwise, as canvas.rotate expects.
        int rds = lastRotatedX * nowCurrentRotatedY - nowCurrentRotatedX * lastRotatedY > 0 ? 1 : -1;
        float delta = rds * (float) Math.toDegrees(Math.acos(cosAngle));

        rotation += delta;
    }

    /**
     * 删除贴纸
     */
    public void hideContent() {
        contentHidden = true;
        if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The flipped flag changes which background setContentText applies on the next draw.
     */
    private void toggleDirection() {
        if (editorBean == null) return;
        editorBean.setBold(!editorBean.isBold());
        invalidate();
    }

    public void setCanRotate(boolean rotate) {
        canRotate = rotate;
    }
    /**
     * Receives the raw text, which may be null and is never replaced by the hint, and the editor
     * bean, which may also be null.
     */
    public interface OnStickerClickListener {
        /**
         * 点击使用模版
         */
        void onStickerClick(String stickerText, TabItem editorBean);
    }
}
