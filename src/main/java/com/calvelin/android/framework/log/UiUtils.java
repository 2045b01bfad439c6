/*
 * Static Android UI helpers that read resources through AppContext.context, capture views into
 * bitmaps, show and hide the soft keyboard, configure bottom sheet dialogs, show, add and remove
 * fragments, and check whether activities, contexts and lifecycle owners are still alive. View
 * capture runs from captureView through cacheView, which tries the view's drawing cache at scale 1
 * and otherwise calls createBitmapFromView; that method allocates through createBitmapSafe and
 * draws into the one static canvas under a lock. The bottom sheet helpers act only inside an
 * OnShowListener, so they must be called before the dialog is shown, and each replaces any show
 * listener set earlier. The fragment helpers create fragments by reflection, so the class needs a
 * public no-argument constructor, and most skip the work when the host is not yet STARTED.
 */
package com.calvelin.android.framework.log;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.result.WrapperBitmap;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.ui.widget.EmptyBottomSheetCallback;
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment;

import java.util.List;

import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;

public class UiUtils {

    /**
     * One Canvas reused by every createBitmapFromView call; it is only used inside a synchronized
     * block on itself, and its bitmap is detached after each draw so it keeps no reference to a
     * finished capture.
     */
    private static final android.graphics.Canvas sharedCanvas = new android.graphics.Canvas();
    // 绘制计数，超过一次即标记 drawnTwice
    private static int drawCount = 0;
    /**
     * Public flag set by createBitmapFromView; with drawCount starting at zero it becomes true
     * during the second draw and is never reset here.
     */
    public static boolean drawnTwice = false;

    /**
     * Resolves through the static AppContext.context, so that field must be set before this or any
     * other resource helper runs.
     */
    public static final String getString(int resId) {
        return AppContext.context.getString(resId);
    }

    /**
     * Returns the view's bounds in screen coordinates: the top-left comes from getLocationOnScreen
     * and the size from the current layout width and height, so an unlaid-out view yields a
     * zero-size rectangle at its position.
     */
    public static RectF getViewRect(View view){
        int[] windowPos = new int[2];
        view.getLocationOnScreen(windowPos);
        return new RectF(windowPos[0], windowPos[1], windowPos[0] + view.getWidth(), windowPos[1] + view.getHeight());
    }

    /**
     * Uses the Resources.getColor overload without a theme, so theme attributes inside a color
     * state list are not resolved.
     */
    public static final int getColor(int resId) {
        return AppContext.context.getResources().getColor(resId);
    }

    /**
     * Like getColor, this loads the drawable without a theme.
     */
    public static final Drawable getDrawable(int resId) {
        return AppContext.context.getResources().getDrawable(resId);
    }

    /**
     * getDimensionPixelSize already returns whole pixels, so the added 0.5 is removed again by the
     * int cast and the result equals that pixel size.
     */
    public static final int getDimensionPx(int resId) {
        float px =  AppContext.context.getResources().getDimensionPixelSize(resId) + 0.5f;
        return (int) px;
    }

    /**
     * Adding 0.5 before the cast rounds positive results to the nearest pixel; at density 2.75,
     * 10dp gives 27.5, plus 0.5 is 28.0, cast to 28. Negative inputs are truncated toward zero
     * instead.
     */
    public static int dpToPx(float dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, AppContext.context.getResources().getDisplayMetrics()) + 0.5F);
    }

    /**
     * Same conversion as dpToPx without rounding, for callers that need fractional pixels.
     */
    public static float dpToPxFloat(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, AppContext.context.getResources().getDisplayMetrics());
    }


    /**
     * Scaled pixels follow the user's font size setting as well as density; the result is rounded
     * like dpToPx.
     */
    public static int spToPx(float spValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, AppContext.context.getResources().getDisplayMetrics()) + 0.5F);
    }

    /**
     * 截图指定的View
     *
     * @param view 需要截图的View
     * @return View内容的Bitmap
     */
    public static Bitmap captureView(View view) {
        // Stays null when cacheView throws, so any Throwable, including the OutOfMemoryError from
        // createBitmapSafe, turns into a null return after it is logged.
        WrapperBitmap wrapper = null;
        try{
            wrapper = cacheView(view, 1f);
        }catch (Throwable t){
            t.printStackTrace();
            Logger.instance.logFatal("getViewCache", "bitmap  err " + t.toString());
        }

        // The wrapper's scale is discarded; callers of this method only see the bitmap.
        return wrapper != null ? wrapper.getBitmap() : null;
    }


    /**
     * At scale 1 the view's own drawing cache is used first, and createBitmapFromView only when no
     * cache bitmap is produced; any other scale goes straight to createBitmapFromView.
     * OutOfMemoryError from the drawing path is passed on to the caller.
     */
    public static WrapperBitmap cacheView(View v, float scale) throws OutOfMemoryError {
        if (v == null) {
            Logger.instance.logFatal("getViewCache", "return null , view = null ");
            return null;
        }

        Logger.instance.logDebug("getViewCache",  "  view alpha = " + v.getAlpha() + " view size w=" + v.getMeasuredWidth() + " h=" + v.getMeasuredHeight());

        // 先尝试用原生 cache 方式，不可用再用 View.draw
        if(scale == 1){
            // Destroying the old cache first forces buildDrawingCache to render the view's current
            // content rather than return an earlier bitmap.
            v.destroyDrawingCache();
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            Bitmap cache = v.getDrawingCache();
            if(cache == null){
                // Fallback for a view whose drawing cache cannot be built; only its bitmap is
                // kept, and the new wrapper carries no scale.
                WrapperBitmap fallback =  createBitmapFromView(v, 1f);
                if(fallback != null && fallback.getBitmap() != null){
                    Logger.instance.logFatal("getViewCache", "use try createBitmapFromView scale = 1 ");
                    return new WrapperBitmap(fallback.getBitmap());
                }
            }

            return new WrapperBitmap(cache);
        }
        // 非 1 倍缩放时直接绘制到 bitmap
        return createBitmapFromView(v, scale);
    }


    /**
     * 此方式截图的view需要保证 已经onMeasure后
     * 否则getmeasureWidth会返回0
     *
     * 长截图此种内存消耗比较大,若需要截长图，注意降低scale
     */
    public static WrapperBitmap createBitmapFromView(@NonNull View v, float scale) throws OutOfMemoryError {
        // Only the measured width is checked here; the view has to have gone through measure,
        // otherwise this returns null.
        if (v.getMeasuredWidth() <= 0){
            Logger.instance.logFatal("createBitmapFromView", "return null because getMeasuredWidth <= 0");
            return null;
        }
        // Clearing focus before drawing keeps focus-dependent appearance such as a focused field's
        // highlight out of the capture.
        v.clearFocus();

        // The height is derived from the width and this ratio instead of being scaled on its own,
        // so capping the width also shrinks the height in proportion. A measured 1080x2400 view at
        // scale 0.5 gives w 540, ratio 0.45 and h 1200.
        final float aspectRatio = 1f * v.getMeasuredWidth() / v.getMeasuredHeight();
        // The width is capped at 32766 pixels; the height has no cap of its own beyond the
        // proportional shrink.
        int w =  Math.min((int) (v.getMeasuredWidth() * scale), 32766);


        int h = (int) (w / aspectRatio);

        Logger.instance.logDebug("createBitmapFromView", "bitmap  scale=" + scale +"  w=" + w + " h=" + h );
        // One retry is allowed: a failed allocation is followed by System.gc() and a second
        // attempt before createBitmapSafe gives up.
        Bitmap bitmap = createBitmapSafe(w, h, Bitmap.Config.ARGB_8888, 1);

        if (bitmap == null) {
            Logger.instance.logFatal("createBitmapFromView","return null, bitmap  = null ");
            return null;
        }

        WrapperBitmap wrapper = new WrapperBitmap(bitmap);
        wrapper.setScale(scale);

        // Tagging the bitmap with the display density makes it draw at the same physical size as
        // the view when placed on other canvases.
        bitmap.setDensity(AppContext.context.getResources().getDisplayMetrics().densityDpi);

        // ARGB_8888 uses 4 bytes per pixel, so the 100 MiB limit (104,857,600 bytes) is passed
        // above 26,214,400 pixels, for example at 5000x6000. The bitmap is recycled and the
        // wrapper built above is dropped; above scale 1 the result of a scale 1 retry is returned
        // instead, otherwise null.
        if(bitmap.getByteCount() > 100 * 1024 * 1024){
            bitmap.recycle();
            Logger.instance.logFatal("createBitmapFromView","bitmap is too large ,retry");
            // 以 1 倍缩放重新截图
            return scale > 1f ? createBitmapFromView(v, 1f) : null;
        }

        // drawCount is also incremented inside the lock, so after the first capture it already
        // exceeds 1 when the next draw checks it.
        drawCount += 1;
        synchronized (sharedCanvas){
            sharedCanvas.setBitmap(bitmap);
            sharedCanvas.setDensity(AppContext.context.getResources().getDisplayMetrics().densityDpi);
            // save and restore bracket the scale so the shared canvas carries no transform into
            // the next capture.
            sharedCanvas.save();
            // Scaling the canvas, not the view, lets the view draw at its normal size into the
            // proportionally sized bitmap.
            sharedCanvas.scale(scale, scale);
            v.draw(sharedCanvas);
            sharedCanvas.restore();
            // Detaching the bitmap lets it be used and recycled freely after the lock is released.
            sharedCanvas.setBitmap(null);
            if(drawCount > 1){
                drawnTwice = true;
            }
            drawCount += 1;
        }

        return wrapper;
    }

    /**
     * Tries to allocate, and on any Throwable runs System.gc() and recurses with retryCount
     * reduced by one. When the count is used up, an OutOfMemoryError is rethrown with the size and
     * config in its message, and any other Throwable, such as IllegalArgumentException for a zero
     * width or height, makes it return null.
     */
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config, int retryCount) throws OutOfMemoryError{
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (Throwable t) {
            t.printStackTrace();
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafe(width, height, config, retryCount - 1);
            } else {
                if(t instanceof OutOfMemoryError){
                    String configName = config.name();
                    // The message carries the retryCount at the time of failure, which is 0 after
                    // a normal countdown from a positive start.
                    throw new OutOfMemoryError("create oom"
                            + " width=" + width
                            + " height=" + height
                            + " config=" + configName
                            + " retryCount=" + retryCount);
                }

                return null;
            }
        }
    }

    /**
     * Shortcut for drawViewToBitmap in ARGB_8888, with a white background.
     */
    public static Bitmap viewToBitmap(View v){
      return drawViewToBitmap(v, Bitmap.Config.ARGB_8888);
    }

    /***
     * 画view的内容到bitmap，背景为白色
     */
    public static Bitmap drawViewToBitmap(View v, Bitmap.Config config){
        // An unmeasured or null view yields a 1x1 bitmap instead of null, so callers can use the
        // result without a null check.
        if(v == null || v.getMeasuredWidth() <= 0 || v.getMeasuredHeight() <= 0){
            return Bitmap.createBitmap(1, 1, config);
        }

        Bitmap bitmap = Bitmap.createBitmap(
                v.getMeasuredWidth(),
                v.getMeasuredHeight(),
                config
        );
        Canvas canvas = new Canvas(bitmap);
        // Painting white first makes transparent parts of the view come out white in the bitmap
        // instead of transparent.
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 通过 drawing cache 获取 view 的 bitmap，并应用 view 的透明度
     */
    public static Bitmap captureDrawingCache(View v) {
        // Unlike captureView, this applies the view's alpha to the pixels, so a view at alpha 0.5
        // gives a half-transparent bitmap.
        if (v == null) {
            return null;
        }
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap drawingCache = v.getDrawingCache();

        // The alpha is truncated when converted: alpha 0.5 gives (int) 127.5, which is 127.
        return applyAlphaMask(drawingCache, (int) (v.getAlpha() * 255));
    }

    /**
     * Multiplies every pixel's alpha by alpha/255 using DST_IN, which keeps the destination's
     * colors and scales their alpha by the source alpha. A null source gives a 1x1 bitmap; an
     * immutable source is first copied to a mutable ARGB_8888 bitmap, while a mutable one is
     * changed in place and returned itself.
     */
    private static Bitmap applyAlphaMask(Bitmap source, int alpha) {

        if (source == null) {
            // 只生成一个 1x1 的占位 bitmap
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        if (!source.isMutable()) {
            source = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap clone = source;
        Canvas canvas = new Canvas(clone);

        // Masking to the low 8 bits keeps the shift below from touching bits outside the alpha
        // channel for values outside 0 to 255.
        alpha &= 0xff;
        // The color is black with the given alpha; under DST_IN only its alpha matters, so the RGB
        // part has no effect.
        canvas.drawColor(alpha << 24, PorterDuff.Mode.DST_IN);
        return clone;
    }

    /**
     * Draws src onto the given bitmap in place with its top-left at (x, y); the target must be
     * mutable for Canvas to accept it.
     */
    public static void drawBitmapAt(Bitmap src, Bitmap to, float x, float y){
        Canvas canvas = new Canvas(to);
        canvas.save();
        canvas.drawBitmap(src, x, y, new Paint());
        canvas.restore();
    }
    /**
     * The flags value 0 asks for the keyboard without forcing it; the view normally has to be
     * focusable and focused for showSoftInput to show it.
     */
    public static void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) AppContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }


    /**
     * Passes no ResultReceiver, so the caller is not told whether the keyboard was actually
     * hidden.
     */
    public static void hideKeyboard(View view) {
        hideKeyboardWithReceiver(view, null);
    }

    /**
     * Works through the view's window token, so the view must be attached to a window; any view in
     * that window will do.
     */
    public static void hideKeyboardWithReceiver(View view, ResultReceiver resultReceiver) {
        InputMethodManager imm = (InputMethodManager) AppContext.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
    }

    /**
     * 显示时将 bottom sheet 展开至屏幕高度，隐藏或折叠时关闭 fragment
     *
     * @param bottomSheetDialog dialog
     */
    public static void setOutsideClickListener(final DialogFragment bottomSheetFragment, final Dialog bottomSheetDialog) {
        // Dialogs that are not a BottomSheetDialog are ignored, since the handler casts to
        // BottomSheetDialog.
        if (bottomSheetDialog instanceof BottomSheetDialog) {
            bottomSheetDialog.setOnShowListener(dialogInterface -> configureBottomSheetDismiss(bottomSheetDialog, bottomSheetFragment, dialogInterface));
        }
    }

    /**
     * On show, the sheet is given the full screen height and expanded. Hiding or collapsing it
     * dismisses the fragment without checking saved state, and a half-expanded state is turned
     * back into expanded.
     */
    private static void configureBottomSheetDismiss(final Dialog bottomSheetDialog, final DialogFragment bottomSheetFragment, final DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        final View bottomSheetInternal = dialog.findViewById(R.id.design_bottom_sheet);
        // design_bottom_sheet is the Material container view inside BottomSheetDialog; without it
        // there is nothing to size, so setup stops.
        if (bottomSheetInternal == null) return;
        //设置 dialog 全屏
        ViewGroup.LayoutParams layoutParams = bottomSheetInternal.getLayoutParams();
        layoutParams.height = CommonUtils.DeviceInfoUtil.getScreenHeight(bottomSheetDialog.getContext());
        bottomSheetInternal.setLayoutParams(layoutParams);
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetInternal);
        // skipCollapsed makes a downward drag go straight to hidden, which the callback below
        // turns into a dismissal; hideable is needed for that hidden state to be reachable.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);
        behavior.setHideable(true);

        behavior.addBottomSheetCallback(new EmptyBottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // dismissAllowingStateLoss does not throw if the state change arrives after
                    // the host saved its instance state.
                    bottomSheetFragment.dismissAllowingStateLoss();
                } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    /**
     * 显示时以指定高度展开 bottom sheet，隐藏或折叠时关闭 fragment
     *
     * @param bottomSheetDialog
     * @param height 展示高度
     */
    public static void setBottomSheetHeightOnShow(final DialogFragment bottomSheetFragment,final Dialog bottomSheetDialog, final int height) {
        // Same as setOutsideClickListener but with a caller-chosen sheet height in pixels instead
        // of the screen height.
        if (bottomSheetDialog instanceof BottomSheetDialog) {
            bottomSheetDialog.setOnShowListener(dialogInterface -> applyBottomSheetHeight(height, bottomSheetFragment, dialogInterface));
        }
    }

    /**
     * The layout height is set to the given height as is; a value such as
     * ViewGroup.LayoutParams.MATCH_PARENT passes through unchanged.
     */
    private static void applyBottomSheetHeight(int height, DialogFragment bottomSheetFragment, DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        final View bottomSheetInternal = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheetInternal == null) return;
        ViewGroup.LayoutParams layoutParams = bottomSheetInternal.getLayoutParams();
        layoutParams.height = height;
        bottomSheetInternal.setLayoutParams(layoutParams);
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetInternal);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);
        behavior.setHideable(true);

        behavior.addBottomSheetCallback(new EmptyBottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetFragment.dismissAllowingStateLoss();
                } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }


    /**
     * Expands the sheet to screen height on show and snaps it back whenever the user starts
     * dragging; no fragment is involved, so nothing is dismissed from here.
     */
    public static void expandBottomSheetOnShow(final Dialog bottomSheetDialog) {
        if (bottomSheetDialog instanceof BottomSheetDialog) {
            bottomSheetDialog.setOnShowListener(dialogInterface -> expandBottomSheet(bottomSheetDialog, dialogInterface));
        }
    }

    /**
     * Forcing EXPANDED on every STATE_DRAGGING cancels each drag as it starts, so the user cannot
     * swipe the sheet away even though hideable is true.
     */
    private static void expandBottomSheet(Dialog bottomSheetDialog, DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        final View bottomSheetInternal = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheetInternal == null) return;
        //设置 dialog 全屏
        ViewGroup.LayoutParams layoutParams = bottomSheetInternal.getLayoutParams();
        layoutParams.height = CommonUtils.DeviceInfoUtil.getScreenHeight(bottomSheetDialog.getContext());
        bottomSheetInternal.setLayoutParams(layoutParams );
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetInternal);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);
        behavior.setHideable(true);

        behavior.addBottomSheetCallback(new EmptyBottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    /**
     * Same as expandBottomSheetOnShow except the height comes from getWindowHeight instead of
     * getScreenHeight.
     */
    public static void sizeBottomSheetOnShow(final Dialog bottomSheetDialog) {
        if (bottomSheetDialog instanceof BottomSheetDialog) {
            bottomSheetDialog.setOnShowListener(dialogInterface -> sizeBottomSheet(bottomSheetDialog, dialogInterface));
        }
    }

    /**
     * Sized to the window height rather than the screen height; drags are cancelled the same way
     * as in expandBottomSheet.
     */
    private static void sizeBottomSheet(Dialog bottomSheetDialog, DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        final View bottomSheetInternal = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheetInternal == null) return;
        ViewGroup.LayoutParams layoutParams = bottomSheetInternal.getLayoutParams();
        layoutParams.height = CommonUtils.DeviceInfoUtil.getWindowHeight(bottomSheetDialog.getContext());;
        bottomSheetInternal.setLayoutParams(layoutParams );
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetInternal);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);
        behavior.setHideable(true);

        behavior.addBottomSheetCallback(new EmptyBottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    /**
     * Expands the sheet on show, cancels drags and turns off cancel on outside touch, so it stays
     * open until closed from code or by the back key.
     */
    public static void keepBottomSheetOnShow(@NonNull final Dialog dialog) {
        if (dialog instanceof BottomSheetDialog) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    keepBottomSheetOpen(dialog, dialogInterface);
                }
            });
        }
    }

    /**
     * The sheet's height is left at its layout value; only its state and drag behavior are
     * changed.
     */
    private static void keepBottomSheetOpen(@NonNull Dialog dialog, DialogInterface dialogInterface) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        final View bottomSheetInternal = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheetInternal == null) return;
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetInternal);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);
        behavior.setHideable(true);
        // 点击外部不关闭
        dialog.setCanceledOnTouchOutside(false);
        behavior.addBottomSheetCallback(new EmptyBottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    /***
     * bottom sheet 隐藏或折叠时关闭 fragment，半展开时重新展开
     * @param bottomSheetFragment fragment
     * @param bottomSheetDialog 弹框
     */
    public static void dismissOnBottomSheetHideSimple(final DialogFragment bottomSheetFragment, final Dialog bottomSheetDialog) {
        // The sheet keeps its layout height; only expansion and the dismiss-on-hide rule are
        // installed.
        if (bottomSheetDialog instanceof BottomSheetDialog) {
            bottomSheetDialog.setOnShowListener(dialogInterface -> setupDismissBottomSheet(bottomSheetFragment, dialogInterface));
        }
    }

    /**
     * Behaves like the callback in configureBottomSheetDismiss, written as two separate checks; a
     * state can match at most one of them.
     */
    private static void setupDismissBottomSheet(final DialogFragment bottomSheetFragment, DialogInterface dialogInterface) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        final View bottomSheetInternal = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheetInternal == null) return;
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetInternal);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);
        behavior.setHideable(true);

        behavior.addBottomSheetCallback(new EmptyBottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetFragment.dismissAllowingStateLoss();
                }
                if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    /**
     * The dialog must be set up before it is shown, and this replaces any OnShowListener set
     * earlier, including one from the other bottom sheet helpers.
     */
    public static void setViewOutsideClick(BottomSheetDialog dialog, final View.OnClickListener clickListener) {
        dialog.setOnShowListener(dialogInterface -> bindOutsideClick(dialog, clickListener, dialogInterface));
    }

    /**
     * coordinator and touch_outside are the Material dialog's own view ids for its root and the
     * dimmed area around the sheet; either one missing leaves the dialog unchanged.
     */
    private static void bindOutsideClick(BottomSheetDialog dialog, View.OnClickListener clickListener, DialogInterface dialogInterface) {
        View view = dialog.findViewById(R.id.coordinator);
        if (view == null) return;
        View touchOutside = view.findViewById(R.id.touch_outside);
        if (touchOutside == null) return;
        // setOnClickListener replaces whatever listener the dialog had on that view, so taps
        // outside the sheet now run only clickListener.
        touchOutside.setOnClickListener(clickListener);
    }

    /**
     * Returns null when the activity is null, not yet STARTED, or when creating or showing the
     * fragment throws; otherwise returns the fragment being shown.
     */
    @Nullable
    public static <T extends DialogFragment> T showBottomSheet(@Nullable FragmentActivity activity, Class<T> fragmentClazz, String fragTag, @Nullable Bundle arg) {

        if (activity == null) return null;

        // Any state below STARTED, including CREATED after onStop, is refused, because showing
        // then could run after the activity has saved its state.
        if(!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
            return null;
        }

        try {
            T fragment = fragmentClazz.newInstance();
            // Passing a null Bundle is allowed and leaves the fragment without arguments.
            fragment.setArguments(arg);

            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // The slide-up animation is only used when no fragment with this tag exists yet, so
            // showing a second fragment under an existing tag appears without it.
            if (fm.findFragmentByTag(fragTag) == null) {
                transaction.setCustomAnimations(com.calvelin.android.framework.R.anim.slide_in_from_bottom, com.calvelin.android.framework.R.anim.slide_out_to_bottom);
            }
            // show(transaction, tag) adds the fragment and commits the transaction itself, so no
            // separate commit is needed.
            fragment.show(transaction, fragTag);
            return fragment;
        } catch (Throwable t) {
            com.calvelin.android.framework.ServiceLocator.getInstance(LogService.class).logVerbose("ShowBottomSheet", "fragTag:" + fragTag + "  " + Log.getStackTraceString(t));
            return null;
        }
    }

    /**
     * Same flow as showBottomSheet with a callback that configures the fragment right after it is
     * created.
     */
    @Nullable
    public static <T extends DialogFragment> T showBottomSheetWithConfig(@Nullable FragmentActivity activity, Class<T> fragmentClazz, String fragTag, @Nullable Bundle arg, Consumer<T> fragmentCreator) {

        if (activity == null) return null;

        if(!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
            return null;
        }

        try {
            T fragment = fragmentClazz.newInstance();
            fragmentCreator.accept(fragment);
            // setArguments runs after the callback, so any arguments the callback set are replaced
            // by arg, even when arg is null.
            fragment.setArguments(arg);

            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (fm.findFragmentByTag(fragTag) == null) {
                transaction.setCustomAnimations(com.calvelin.android.framework.R.anim.slide_in_from_bottom, com.calvelin.android.framework.R.anim.slide_out_to_bottom);
            }
            fragment.show(transaction, fragTag);

            return fragment;
        } catch (Throwable t) {
            com.calvelin.android.framework.ServiceLocator.getInstance(LogService.class).logVerbose("ShowBottomSheet", "fragTag:" + fragTag + "  " + Log.getStackTraceString(t));
            return null;
        }
    }


    /**
     * Only the two reflection exceptions are caught; anything thrown by show itself reaches the
     * caller, and nothing is returned.
     */
    public static void showBottomSheetSimple(@Nullable FragmentActivity activity, @NonNull Class<? extends DialogFragment> clazz, String tag) {
        if(activity == null) return;
        if(!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
            return;
        }

        try {
            DialogFragment  bottomSheetDialog = clazz.newInstance();
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (fm.findFragmentByTag(tag) == null) {
                transaction.setCustomAnimations(com.calvelin.android.framework.R.anim.slide_in_from_bottom, com.calvelin.android.framework.R.anim.slide_out_to_bottom);
            }
            bottomSheetDialog.show(transaction, tag);
        } catch (IllegalAccessException | InstantiationException e) {
            Logger.instance.logVerbose("ShowBottomSheet", "fragTag:" + tag + "  " + Log.getStackTraceString(e));
        }
    }

    /**
     * 对应 fragment 的 show(fragmentManager, tag) 关系
     */
    public static <T extends DialogFragment> void showBottomSheetConfigured(@Nullable FragmentActivity activity,
                                                                                      @NonNull Class<T> clazz, String tag,
                                                                                      Consumer<T> configure) {
        // Same as showBottomSheetSimple with a configure callback run on the new instance before
        // it is shown.
        if(activity == null) return;
        if(!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
            return;
        }

        try {
            T  bottomSheetDialog = clazz.newInstance();
            configure.accept(bottomSheetDialog);

            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (fm.findFragmentByTag(tag) == null) {
                transaction.setCustomAnimations(com.calvelin.android.framework.R.anim.slide_in_from_bottom, com.calvelin.android.framework.R.anim.slide_out_to_bottom);
            }
            bottomSheetDialog.show(transaction, tag);
        } catch (IllegalAccessException | InstantiationException e) {
            com.calvelin.android.framework.ServiceLocator.getInstance(LogService.class).logVerbose("ShowBottomSheet", "fragTag:" + tag + "  " + Log.getStackTraceString(e));
        }
    }

    /**
     * 将 fragment 加入指定容器并加入回退栈
     */
    public static <T extends Fragment> void addFragmentToActivity(@Nullable FragmentActivity activity, @IdRes int container, @NonNull Class<T> clazz, String tag, Consumer<T> configure) {
        // Unlike the show helpers, the fragment goes into a container view of the activity and
        // onto the back stack, so the back key removes it.
        if(activity == null) return;

        if(!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
            return;
        }

        try {
            T fragment = clazz.newInstance();
            configure.accept(fragment);
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (fm.findFragmentByTag(tag) == null) {
                transaction.setCustomAnimations(com.calvelin.android.framework.R.anim.slide_in_from_bottom, com.calvelin.android.framework.R.anim.slide_out_to_bottom);
            }
            transaction.add(container, fragment, tag);
            transaction.addToBackStack(null);
            // A plain commit throws if the activity has already saved its state; the STARTED check
            // above guards the usual path to that.
            transaction.commit();
        } catch (IllegalAccessException | InstantiationException e) {
            com.calvelin.android.framework.ServiceLocator.getInstance(LogService.class).logVerbose("ShowBottomSheet", "fragTag:" + tag + "  " + Log.getStackTraceString(e));
        }
    }

    /**
     * Looks only in the activity's own fragment manager, not in child managers of its fragments.
     */
    public static boolean hasFragment(@Nullable FragmentActivity activity, String tag) {
        if (activity == null) return false;
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * Uses the fragment's child fragment manager, so the sheet is tied to the parent fragment and
     * removed with it.
     */
    public static void showChildBottomSheet(@Nullable Fragment fragment, @NonNull Class<? extends DialogFragment> clazz, String tag) {
        if(fragment == null) return;
        // The parent fragment's lifecycle, not the activity's, decides whether the sheet may be
        // shown.
        if(!fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
            return;
        }

        try {
            DialogFragment  bottomSheetDialog = clazz.newInstance();
            FragmentManager fm = fragment.getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (fm.findFragmentByTag(tag) == null) {
                transaction.setCustomAnimations(com.calvelin.android.framework.R.anim.slide_in_from_bottom, com.calvelin.android.framework.R.anim.slide_out_to_bottom);
            }
            bottomSheetDialog.show(transaction, tag);
        } catch (IllegalAccessException | InstantiationException e) {
            com.calvelin.android.framework.ServiceLocator.getInstance(LogService.class).logVerbose("ShowBottomSheet", "fragTag:" + tag + "  " + Log.getStackTraceString(e));
        }
    }

    /**
     * Child-manager variant of showBottomSheetConfigured.
     */
    public static <T extends DialogFragment> void showChildBottomSheetConfigured(@Nullable Fragment fragment,
                                                                                      @NonNull Class<T> clazz, String tag,
                                                                                      Consumer<T> configure) {
        if(fragment == null) return;
        if(!fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
            return;
        }

        try {
            T  bottomSheetDialog = clazz.newInstance();
            configure.accept(bottomSheetDialog);

            FragmentManager fm = fragment.getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (fm.findFragmentByTag(tag) == null) {
                transaction.setCustomAnimations(com.calvelin.android.framework.R.anim.slide_in_from_bottom, com.calvelin.android.framework.R.anim.slide_out_to_bottom);
            }
            bottomSheetDialog.show(transaction, tag);
        } catch (IllegalAccessException | InstantiationException e) {
            com.calvelin.android.framework.ServiceLocator.getInstance(LogService.class).logVerbose("ShowBottomSheet", "fragTag:" + tag + "  " + Log.getStackTraceString(e));
        }
    }

    /**
     * Adds the fragment to the container with a slide-in-from-right animation and commits allowing
     * state loss, so the transaction is not refused after state is saved; it is not put on the
     * back stack.
     */
    public static <T extends androidx.fragment.app.Fragment> void showFragment(@Nullable final FragmentManager manager,
                                                        @IdRes int container,
                                                        @NonNull Class<T> fragmentClazz, Consumer<T> configure) {
        if(manager == null){
            return;
        }

        try {
            T fragment = fragmentClazz.newInstance();
            // KeyboardAwareFragment instances receive the container id through setVisibleHeight
            // before the callback runs.
            if(fragment instanceof KeyboardAwareFragment){
                ((KeyboardAwareFragment) fragment).setVisibleHeight(container);
            }
            configure.accept(fragment);

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(com.calvelin.android.framework.R.anim.slide_from_right, com.calvelin.android.framework.R.anim.slide_out_to_right);
            transaction.add(container, fragment).commitAllowingStateLoss();
        } catch (IllegalAccessException | InstantiationException e) {
            Logger.instance.logVerbose("showFragment", Log.getStackTraceString(e));
        }
    }

    // 这里不用 configurator 方式了
    public static <T extends androidx.fragment.app.Fragment> void addFragmentSimple(@Nullable final FragmentManager manager,
                                                                     @IdRes int container,
                                                                     @NonNull Class<T> fragmentClazz) {
        // Same as showFragment without a configure callback and with the slide-from-bottom
        // animation.
        if (manager == null) return;

        //增加容错
        try {
            T fragment = fragmentClazz.newInstance();
            if (fragment instanceof KeyboardAwareFragment) {
                ((KeyboardAwareFragment) fragment).setVisibleHeight(container);
            }
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(com.calvelin.android.framework.R.anim.slide_in_from_bottom, com.calvelin.android.framework.R.anim.slide_out_to_bottom);
            transaction.add(container, fragment).commitAllowingStateLoss();
        } catch (IllegalAccessException | InstantiationException e) {
            Logger.instance.logVerbose("addFragmentNoConsumer", Log.getStackTraceString(e));
        }
    }

    /**
     * Adds without any custom animation and without the back stack.
     */
    public static <T extends androidx.fragment.app.Fragment> void addFragmentWithConsumer(@Nullable final FragmentManager manager,
                                                                                          @IdRes int container,
                                                                                          @NonNull Class<T> fragmentClazz,
                                                                                          Consumer<T> fragmentCreator) {
        if(manager == null){
            return;
        }

        try {
            T fragment = fragmentClazz.newInstance();
            if(fragment instanceof KeyboardAwareFragment){
                ((KeyboardAwareFragment) fragment).setVisibleHeight(container);
            }
            fragmentCreator.accept(fragment);
            manager.beginTransaction().add(container, fragment).commitAllowingStateLoss();
        } catch (IllegalAccessException | InstantiationException e) {
            Logger.instance.logVerbose("showFragment", Log.getStackTraceString(e));
        }
    }

    /**
     * animId is the enter animation and animId2 the exit animation for this add.
     */
    public static <T extends androidx.fragment.app.Fragment> void addFragmentWithAnimation(@Nullable final FragmentManager manager,
                                                                                          @IdRes int container,
                                                                                          @NonNull Class<T> fragmentClazz,
                                                                                          @AnimRes int animId,
                                                                                          @AnimRes int animId2,
                                                                                          Consumer<T> fragmentCreator) {
        if(manager == null){
            return;
        }

        try {
            T fragment = fragmentClazz.newInstance();
            if(fragment instanceof KeyboardAwareFragment){
                ((KeyboardAwareFragment) fragment).setVisibleHeight(container);
            }

            fragmentCreator.accept(fragment);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(animId, animId2);
            transaction.add(container, fragment).commitAllowingStateLoss();
        } catch (IllegalAccessException | InstantiationException e) {
            Logger.instance.logVerbose("showFragment", Log.getStackTraceString(e));
        }
    }


    public static void popFragmentsUntil(@Nullable final FragmentManager manager,
                                                                                          @NonNull Class<? extends KeyboardAwareFragment> clazz) {
        // The list is walked from the last index down. Fragments after the first instance of clazz
        // found this way are passed to remove() in one transaction, and that instance and the ones
        // before it are kept. commit() is reached only on a match; with no match the loop ends without
        // it, while unregisterBackPress has already run for each non-matching fragment.
        List<Fragment> fragments =  manager.getFragments();
        // CollectionUtils.isEmpty guards only an empty or null list; manager itself is used before
        // that check.
        if(CollectionUtils.isEmpty(fragments)){
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();

        // 从栈顶开始移除，直到遇到指定类型的 fragment
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if(fragment == null) continue;

            // isInstance also matches subclasses of clazz, so the first fragment from the top
            // whose class is clazz or extends it stops the walk.
            if(clazz.isInstance(fragment)){
                // 找到， 就处理完跳出
                transaction.commit();
                return;
            } else {
                transaction.remove(fragment);
                if (fragment instanceof KeyboardAwareFragment) {
                    ((KeyboardAwareFragment) fragment).unregisterBackPress();
                }
            }
        }
    }

    /**
     * Removes without animation.
     */
    public static void removeFragment(@Nullable final FragmentManager manager, @NonNull Fragment fragment) {
        removeFragmentWithAnim(manager, fragment, false);
    }

    /**
     * The removal is committed allowing state loss; unregisterBackPress runs right after
     * scheduling, before the transaction has actually been executed.
     */
    public static void removeFragmentWithAnim(@Nullable final FragmentManager manager, @NonNull Fragment fragment, boolean withAnim) {
        FragmentTransaction transaction = manager.beginTransaction();
        if(withAnim){
            transaction.setCustomAnimations(com.calvelin.android.framework.R.anim.slide_from_right, com.calvelin.android.framework.R.anim.slide_out_to_right);
        }
        transaction.remove(fragment).commitAllowingStateLoss();
        if(fragment instanceof KeyboardAwareFragment){
            ((KeyboardAwareFragment) fragment).unregisterBackPress();
        }
    }

    /**
     * Compares threads directly, so it is correct on any thread and needs no Looper prepared on
     * the caller's thread.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * INITIALIZED is the lowest state above DESTROYED, so this check is false only after
     * onDestroy; a finishing activity also counts as not alive.
     */
    public static boolean isActivityAlive(@Nullable FragmentActivity activity) {
        return activity != null && !activity.isFinishing() && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
    }

    /**
     * FragmentActivity is tested before LifecycleOwner because it is also a LifecycleOwner and its
     * check adds isFinishing. Any other non-null context, such as the application, counts as
     * alive.
     */
    public static boolean isContextAlive(@Nullable Context activity) {
        if(activity == null) {
            return false;
        }
        if (activity instanceof FragmentActivity){
            return isActivityAlive((FragmentActivity) activity);
        }else if(activity instanceof LifecycleOwner){
            return isLifecycleOwnerAlive((LifecycleOwner) activity);
        }else{
            return activity != null;
        }
    }

    /**
     * True for every lifecycle state except DESTROYED.
     */
    public static boolean isLifecycleOwnerAlive(@Nullable LifecycleOwner lifecycleOwner) {
        return lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
    }


    /**
     * Null and empty paths return false without touching the file system.
     */
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new FileProxy(path).exists();
    }

    /**
     * 只解码图片尺寸，不解码 bitmap
     */
    @NonNull
    public static RectF getImageBounds(String imagePath) {
        // A missing file gives a 1x1 rectangle instead of a zero one, so callers dividing by width
        // or height do not divide by zero.
        if (!fileExists(imagePath)) {
            return new RectF(0, 0, 1, 1);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the image header is read and no pixel memory is allocated;
        // decodeFile returns null, and the size lands in options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // If the file exists but cannot be decoded, BitmapFactory leaves outWidth and outHeight at
        // -1, which ends up in the rectangle.
        return new RectF(0, 0, options.outWidth, options.outHeight);
    }

    /**
     * 滚动时通知图片服务，停止滚动后恢复
     */
    public static void attachScrollPauseListener(@Nullable RecyclerView recyclerView) {
        // The listener is added, not set, so calling this twice on one list registers two
        // listeners.
        if(recyclerView == null) {
            return;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Per-listener flag that lets resume run only once after each scroll, and only if
            // scrolling started while this listener was attached.
            boolean pausedLoading = false;
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both finger dragging and fling settling call the image service's init with the
                // list's context; a fling that follows a drag calls it again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    pausedLoading = true;
                    ServiceLocator.getInstance(IImageService.class).init(recyclerView.getContext());
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reaching IDLE without an earlier drag or settle seen by this listener does
                    // not call resume.
                    if (pausedLoading) {
                        ServiceLocator.getInstance(IImageService.class).resume(recyclerView.getContext());
                        pausedLoading = false;
                    }
                }
            }
        });
    }


    /**
     * The clip's label is the fixed text "Label"; the text is passed as given, so null is not
     * rejected here.
     */
    public static void copyToClipboard(@Nullable Activity activity, String text) {
        if (activity == null) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager == null) return;
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Returns the FragmentActivity behind the view's context, looking through at most one
     * android.view.ContextThemeWrapper layer; any other context or wrapper type yields null.
     */
    public static FragmentActivity getFragmentActivity(View view) {
 
        if(view == null) return null;
        
        Context context = view.getContext();
        if(context == null) return null;

        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        }

        if (context instanceof ContextThemeWrapper) {
            Context base = ((ContextThemeWrapper)context).getBaseContext();
            if (base instanceof FragmentActivity) {
                // Calls getBaseContext again instead of using base; both give the same object that
                // was just tested.
                return  (FragmentActivity)((ContextThemeWrapper)context).getBaseContext();
            }
        }

        return null;
    }

    /**
     *  改变可点击view 的透明度
     */
    public static void setViewEnabledAlpha(View view,boolean enabled){
        // Only the look changes: enabled views get full opacity, disabled ones 0.3, and the view's
        // enabled or clickable state is left untouched.
        if(enabled){
            view.setAlpha(1f);
        }else{
            view.setAlpha(0.3f);
        }
    }

    /**
     * 透明度是否大于 0.9
     */
    public static boolean isViewVisibleEnough(View view){
        // Reads only alpha, not visibility or size; a view faded by setViewEnabledAlpha(view,
        // false) to 0.3 reports false, a view at 1 reports true.
        return view.getAlpha() > 0.9f;
    }

}
