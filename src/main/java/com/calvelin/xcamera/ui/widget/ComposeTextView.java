/*
 * Shows text over a background bitmap tinted with one colour by a RenderScript filter.
 * setComposeColor or the composeColor attribute sets needsRender, and the next onDraw clears it
 * and calls applyBackground. applyBackground creates any missing RenderScript objects, filters the
 * source allocation into the output allocation and installs a copy of the result as the
 * background. Detaching or hiding the view destroys the RenderScript context and drops the
 * allocations and filter, and the next render rebuilds them. needsRender is left unchanged by that
 * release, so the next render comes with the next colour change.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Float4;
import android.renderscript.RenderScript;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.RenderScriptTintFilter;

public class ComposeTextView extends AppCompatTextView {

    private String TAG = "ComposeTextView";
    private RenderScriptTintFilter tintFilter;
    private Bitmap outputBitmap;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private Bitmap sourceBitmap;
    private RenderScript renderScript;
    /**
     * Volatile because setComposeColor may run on another thread, as postInvalidate allows, while
     * onDraw reads these on the UI thread.
     */
    private volatile boolean needsRender = true;
    private volatile int composeColor = 0x5FF9C300;
    private int backgroundResId = R.drawable.bg_anti_theft_content;

    public ComposeTextView(Context context) {
        this(context, null);
    }

    public ComposeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComposeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * An unchanged colour returns without a redraw; the flag is set before postInvalidate so the
     * draw it triggers re-tints.
     */
    public void setComposeColor(int color) {
        if (composeColor == color) return;
        composeColor = color;
        needsRender = true;
        postInvalidate();
    }

    /**
     * The width the tinted background covers for the given view: its text's width and its
     * horizontal padding, 0 while it shows no text. The view is drawn again at that width.
     */
    public int calculateBgWidth(ComposeTextView view) {
        // Reads only the passed view's text, paint and padding, not this view's.
        CharSequence text = view.getText();
        if (text == null || text.length() == 0) {
            return 0;
        }
        // ceil rounds up: a text width of 57.3 px with 8 px padding on each side gives 58 + 16 =
        // 74.
        int textWidth = (int) Math.ceil(view.getPaint().measureText(text, 0, text.length()));
        view.invalidate();
        return textWidth + view.getPaddingLeft() + view.getPaddingRight();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComposeTextView, defStyleAttr, defStyleAttr);
        // The current field values serve as fallbacks, so the defaults above hold when an
        // attribute is absent.
        composeColor = ta.getColor(R.styleable.ComposeTextView_composeColor, composeColor);
        backgroundResId = ta.getResourceId(R.styleable.ComposeTextView_composeBackground, backgroundResId);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setBackground below requests another draw. Clearing the flag before rendering makes that
        // draw skip the work, so tinting runs once per colour change.
        if (needsRender) {
            needsRender = false;
            applyBackground();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseRenderScript();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both release; the background already set stays in place.
        if (visibility != VISIBLE) {
            releaseRenderScript();
        }
    }

    /**
     * compose with a bitmap
     */
    private void applyBackground() {
        // The RenderScript context, source bitmap and both allocations are created once and
        // reused until released. Only outputBitmap is new on each call, so backgroundResId is read on the first
        // render only.
        if (renderScript == null) {
            renderScript = RenderScript.create(getContext());
        }
        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), backgroundResId);
        }
        outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        if (inputAllocation == null) {
            inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        }
        if (outputAllocation == null) {
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        }
        if (tintFilter == null) {
            try {
                tintFilter = new RenderScriptTintFilter(renderScript);
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, "e:" + e.getMessage());
            }
        }

        // Masking before the shift keeps each channel in 0..255; the alpha byte is dropped and the
        // tint alpha is fixed at 1. The default 0x5FF9C300 gives r 249, g 195, b 0, passed as
        // about (0.976, 0.765, 0, 1).
        int r = (composeColor & 0xff0000) >> 16;
        int g = (composeColor & 0x00ff00) >> 8;
        int b = (composeColor & 0x0000ff);
        if (tintFilter != null) {
            tintFilter.setColor(new Float4(r / 255.0f, g / 255.0f, b / 255.0f, 1.0f));
            tintFilter.apply(inputAllocation, outputAllocation);
        }
        outputAllocation.copyTo(outputBitmap);
        setBackground(new BitmapDrawable(getResources(), outputBitmap));
    }

    private void releaseRenderScript() {
        // When UiUtils.isContextAlive reports false, nothing is released and the fields keep their
        // objects.
        if (!UiUtils.isContextAlive(getContext())) {
            return;
        }
        // A failing destroy is only logged; the fields are still cleared so the next
        // applyBackground builds new ones, while sourceBitmap and outputBitmap are kept.
        if (renderScript != null) {
            try {
                renderScript.destroy();
            } catch (Exception e) {
                Logger.INSTANCE.warnStackTrace(TAG, e);
            }
            renderScript = null;
            inputAllocation = null;
            outputAllocation = null;
            tintFilter = null;
        }
    }
}
