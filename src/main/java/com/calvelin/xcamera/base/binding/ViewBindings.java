/*
 * Static helpers that each take a view and push values onto it, with no state of their own: data,
 * adapters and layout managers for RecyclerView; images fetched by URL through the IImageService
 * found by ServiceLocator; widths, heights and text sizes given in dp and multiplied by a scale
 * factor; GradientDrawable backgrounds; highlighted or styled text; and plain forwarding to custom
 * widgets. The three URL loaders work asynchronously. A view's drawable, and for two of them its
 * size, changes only inside the callback and only when it reports a drawable with no error, so a
 * failed or skipped load leaves the view as it was.
 */
package com.calvelin.xcamera.base.binding;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.camera.TabCenterScrolllLayout;
import com.calvelin.xcamera.ui.filter.wedgit.BeautyFilterProgress;
import com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView;
import com.calvelin.xcamera.ui.widget.layout.BoundedLinearLayout;
import com.calvelin.xcamera.util.DebugLog;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.adapter.BaseBindingAdapter;
import xhey.com.common.utils.CommonUtils.DensityUtil;
public final class ViewBindings {
    public static void setItems(RecyclerView view, List<?> items) {
        // The cast requires the adapter to be a BaseBindingAdapter, so any other adapter type
        // throws ClassCastException here. A missing adapter or a null list is silently ignored, so
        // the adapter must be attached before items are bound or that update is lost.
        BaseBindingAdapter adapter = (BaseBindingAdapter) view.getAdapter();
        if (adapter != null && items != null) {
            adapter.setData(items);
        }
    }

    public static void applyLayoutManager(RecyclerView view, DecorationFactory.LayoutManagerProvider location) {
        // The provider builds the layout manager from the RecyclerView itself, so it can read the
        // view's context.
        view.setLayoutManager(location.createLayoutManager(view));
    }

    public static void loadBrandLogo(final ImageView view, String url, final float scale) {
        // An empty URL, or one equal to AppConfig.hiddenContentText, starts no load at all.
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(AppConfig.hiddenContentText, url)) {
            DebugLog.logWithCaller("imageBrandLogoStyle", "===scaleSize==" + scale);
            ServiceLocator.getInstance(IImageService.class).loadInto(view, url, new BiConsumer<Drawable, Throwable>() {
                @Override
                public void accept(Drawable drawable, Throwable throwable) throws Exception {
                    onLoaded(drawable, throwable);
                }

                public void onLoaded(Drawable drawable, Throwable error) throws Exception {
                    if (error == null && drawable != null) {
                        int w = drawable.getIntrinsicWidth();
                        int h = drawable.getIntrinsicHeight();
                        // Fit the drawable into a 46dp square, then apply the extra scale
                        float maxSize = DensityUtil.dpToPx(view.getContext(), 46) * 1.0f;
                        // Worked case: a 200x100 drawable at density 3 gives maxSize 138px and
                        // mScale 0.69. Since 0.69*100 = 69 does not exceed 138, width wins, giving
                        // 138x69, and a scale of 0.5 then gives 69x34 after truncation. A 100x200
                        // drawable instead fails the check and is fitted by height.
                        float mScale = maxSize / w;
                        if (mScale * h > maxSize) {
                            mScale = maxSize / h;
                        }
                        float cW = mScale * w;
                        DebugLog.logWithCaller("imageBrandLogoStyle", "===width==" + (int) (cW * scale));
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        // The layout params object is mutated in place and only the drawable is
                        // set afterwards. Both products are truncated toward zero by the int cast.
                        lp.width = (int) (cW * scale);
                        lp.height = (int) (h * mScale * scale);
                        view.setImageDrawable(drawable);
                    }

                }
            });
        }
    }

    public static void loadImage(final ImageView view, String url) {
        // Same guard as loadBrandLogo. Here the drawable is set without touching the layout size.
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(AppConfig.hiddenContentText, url)) {
            ServiceLocator.getInstance(IImageService.class).loadInto(view, url, new BiConsumer<Drawable, Throwable>() {
                @Override
                public void accept(Drawable drawable, Throwable throwable) throws Exception {
                    onLoaded(drawable, throwable);
                }

                public void onLoaded(Drawable drawable, Throwable error) throws Exception {
                    if (error == null && drawable != null) {
                        view.setImageDrawable(drawable);
                    }
                }
            });
        }
    }

    public static void loadScaledImage(final ImageView view, String url, final float scale, final float alpha) {
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(AppConfig.hiddenContentText, url)) {
            ServiceLocator.getInstance(IImageService.class).loadInto(view, url, new BiConsumer<Drawable, Throwable>() {
                @Override
                public void accept(Drawable drawable, Throwable throwable) throws Exception {
                    onLoaded(drawable, throwable);
                }

                public void onLoaded(Drawable drawable, Throwable error) throws Exception {
                    if (error == null && drawable != null) {
                        int w = drawable.getIntrinsicWidth();
                        int h = drawable.getIntrinsicHeight();
                        DebugLog.logWithCaller("seek", "===w===" + w + "===h==" + h);
                        // Fit the drawable into a 344dp square, then apply the extra scale
                        float maxSize = DensityUtil.dpToPx(view.getContext(), 344) * 1.0f;
                        // Same fit-to-square rule as loadBrandLogo, but the extra scale multiplies
                        // both sides directly.
                        float mScale = maxSize / w;
                        if (mScale * h > maxSize) {
                            mScale = maxSize / h;
                        }
                        DebugLog.logWithCaller("seek", "===mScale===" + mScale + "===scalePic==" + scale);
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        lp.width = (int) (w * scale * mScale);
                        lp.height = (int) (h * scale * mScale);
                        view.setImageDrawable(drawable);
                        // Alpha is applied only on a successful load, so a failed load keeps
                        // whatever alpha the view already had.
                        view.setAlpha(alpha);
                    }

                }
            });
        }
    }

    public static void setImageResourceOrGone(AppCompatImageView view, int resId) {
        // Resource id 0 means no resource, so the view is hidden rather than cleared. Any other id
        // also forces the view back to VISIBLE.
        if (resId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(resId);
        }
    }

    public static void setScaledWidth(View view, int width, float scale) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Converts dp to px and then scales, truncating. For example, 100dp at density 3 with
        // scale 0.8 gives 240px. Only width changes; height keeps its current value.
        lp.width = (int) (UiUtils.dpToPx(width) * scale);
        DebugLog.logWithCaller("seek", "====scale===" + scale);
        DebugLog.logWithCaller("seek", "====width===" + width);
        DebugLog.logWithCaller("seek", "====(int) (UIUtils.dp2px(width) * scale)===" + (int) (UiUtils.dpToPx(width) * scale));
        // Re-setting the params is what makes the view request a new layout with the changed
        // width.
        view.setLayoutParams(lp);
    }

    public static void setBoundedScaledWidth(BoundedLinearLayout linearLayout, int width, float scale, boolean isTipsUiNotRotation) {
        ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
        DebugLog.logWithCaller("seek", "====scale===" + scale);
        DebugLog.logWithCaller("seek", "====width===" + width);
        DebugLog.logWithCaller("seek", "====adjust===" + isTipsUiNotRotation);
        DebugLog.logWithCaller("seek", "====(int) (UIUtils.dp2px(width) * scale)===" + (int) (UiUtils.dpToPx(width) * scale));
        // With the flag set, the scaled value becomes the layout's bounded width and its layout
        // params stay as they were. Otherwise the value is written as the actual width.
        if (isTipsUiNotRotation) {
            linearLayout.setmBoundedWidth((int) (UiUtils.dpToPx(width) * scale));
        } else {
            lp.width = (int) (UiUtils.dpToPx(width) * scale);
            linearLayout.setLayoutParams(lp);
        }
    }

    public static void setScaledWidthOrWrap(FrameLayout layout, int width, float scale, boolean isTipsUiNotRotation) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // With the flag set, both dimensions wrap their content and width and scale are ignored.
        // Otherwise only the width is set from dp times scale and the height is kept.
        if (isTipsUiNotRotation) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layout.setLayoutParams(lp);
        } else {
            lp.width = (int) (UiUtils.dpToPx(width) * scale);
            layout.setLayoutParams(lp);
        }
    }

    public static void setScaledSize(View view, int width, int height, float scale) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = (int) (UiUtils.dpToPx(width) * scale);
        lp.height = (int) (UiUtils.dpToPx(height) * scale);
        view.setLayoutParams(lp);
    }

    public static void setScaledTextSize(AppCompatTextView view, int textSizeDp, float scale) {
        // The size is passed in pixels after this method's own dp conversion and scaling, so the
        // user's font-scale setting is not applied on top.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dpToPx(textSizeDp) * scale);
    }

    public static void highlightText(AppCompatTextView view, String text, String highlight) {
        int index;
        // Only the first occurrence is colored. An empty highlight matches at 0 and yields a
        // zero-length span. For example, "Camera filter" with "filter" gives index 7 and end 13.
        if ((index = text.indexOf(highlight)) < 0) {
            view.setText(text);
            return;
        }
        int end = index + highlight.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.primary_text_color));
        // With inclusive-inclusive flags, text later inserted at either edge of the span also
        // takes the color.
        builder.setSpan(span, index, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(builder);
    }

    public static void setAdapter(RecyclerView view, RecyclerView.Adapter<?> adapter) {
        view.setAdapter(adapter);
    }

    public static void setLayoutManager(RecyclerView view, RecyclerView.LayoutManager layoutManager) {
        view.setLayoutManager(layoutManager);
    }

    public static void setRoundedBackground(View view, int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        view.setBackground(gradientDrawable);
    }

    public static void setCornerRadiiBackground(View view, int color, float radius1, float radius2,
                                                float radius3, float radius4) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // GradientDrawable reads the array as x/y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so each argument is repeated to make circular corners.
        gradientDrawable.setCornerRadii(new float[]{radius1, radius1, radius2, radius2, radius3, radius3, radius4, radius4});
        gradientDrawable.setColor(color);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        view.setBackground(gradientDrawable);
    }

    public static void setStrokeBackground(View view, int color, float cornerWidth, int lineColor, float cornerRounded,
                                           float lineDashWidth, float dashGap) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The stroke width is the truncated cornerWidth. A dash width of 0 draws a solid line.
        gradientDrawable.setStroke((int) cornerWidth, lineColor, lineDashWidth, dashGap);
        gradientDrawable.setCornerRadius(cornerRounded);
        view.setBackground(gradientDrawable);
    }

    public static void addItemDecoration(RecyclerView view, RecyclerView.ItemDecoration decoration) {
        view.addItemDecoration(decoration);
    }

    public static void setTextById(TextView view, int id) {
        ViewUtils.setTypefaceStyles(id, view);
    }

    /**
     * A row title as ViewBindings2.setStyledTextFromView sets it, spread over mode characters (0
     * leaves it unspread).
     */
    public static void setViewTextWithMode(TextView view, String text, int mode) {
        ViewBindings2.setStyledTextFromView(view, text, mode);
    }

    public static void setOnViewSelectListener(TabCenterScrolllLayout layout, Consumer<Integer> listener) {
        layout.setViewSelectListener(listener);
    }

    public static void setCurrentItem(TabCenterScrolllLayout layout, Integer item) {
        layout.setCurrentItem(item);
    }

    public static void setTabs(TabCenterScrolllLayout layout, ArrayList<Integer> tabs) {
        // A null list leaves the layout's skip ids unchanged.
        if (tabs == null) {
            return;
        }

        // Unboxes the list into a primitive array, because setSkipIds takes int[].
        int[] tabArr = new int[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            tabArr[i] = tabs.get(i);
        }
        layout.setSkipIds(tabArr);
    }

    public static void setChecked(SwitchCompat view, boolean isChecked) {
        view.setChecked(isChecked);
    }

    public static void setOnCheckedChangeListener(SwitchCompat view, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        view.setOnCheckedChangeListener(checkedChangeListener);
    }

    public static void setProgress(BeautyFilterProgress view, int progress) {
        view.setProgress(progress);
    }

    public static void setDefaultProgress(BeautyFilterProgress view, int defaultProgress) {
        view.setDefaultProgress(defaultProgress);
    }

    public static void setSelectedIfNotNull(View v, Boolean selected) {
        // A null Boolean keeps the current selected state and avoids the NullPointerException that
        // unboxing it would throw.
        if (selected != null) {
            v.setSelected(selected);
        }
    }

    public static void setOnTouchListener(View v, View.OnTouchListener listener) {
        v.setOnTouchListener(listener);
    }

    public static void setShowSoftInput(InputSizeDelEditView v, boolean isShowSoftInput) {
        // Controls only whether gaining focus opens the soft keyboard; focus itself is unaffected.
        v.setShowSoftInputOnFocus(isShowSoftInput);
    }

    public static void setTextColorById(TextView v, int color) {
        // The value is used directly as a color int, not looked up as a resource id.
        v.setTextColor(color);
    }

    public static void setTypefaceStyle(TextView v, int style) {
        try {
            // With a null typeface, TextView picks a default typeface that matches the requested
            // style.
            v.setTypeface(null, style);
        } catch (Throwable e) {
            // Any failure is printed and swallowed, so a bad style value leaves the text unchanged
            // rather than crashing the binding.
            e.printStackTrace();
        }
    }
}
