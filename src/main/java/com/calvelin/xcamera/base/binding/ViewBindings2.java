/*
 * Static helpers push values into Android views: they load images through Glide, pick icons,
 * backgrounds and colors from selection state, run show and hide animations, and format watermark
 * text with FontManager typefaces. Most text setters follow one pattern: when
 * WaterMarkUtil.isPlaceholderText accepts the text, they strip a prefix read from
 * R.string.alpha_start_with and compute the color with factor 0.4F, otherwise with 1.0F. They then
 * set the text and a typeface. buildSpacedText is the shared helper that stretches short strings
 * toward a target width. Sizes come from static fields of AlbumPreviewFragment and
 * WatermarkListFragment, and the class keeps no mutable state of its own.
 */
package com.calvelin.xcamera.base.binding;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.florent37.viewanimator.ViewAnimator;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.model.bean.MixedPoiInfo;
import com.calvelin.xcamera.ui.album.AlbumPreviewFragment;
import com.calvelin.xcamera.ui.camera.CameraConfig;
import com.calvelin.xcamera.ui.camera.GuideLayoutConfig;
import com.calvelin.xcamera.ui.camera.UnderlineTextView;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.watermark.ProjectConstraintLayout;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragment;
import com.calvelin.xcamera.ui.widget.CircleImageView;
import com.calvelin.xcamera.ui.widget.ComposeTextView;
import com.calvelin.xcamera.ui.widget.OutlineTextView;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.FontManager;

import java.util.HashMap;

import xhey.com.common.utils.FileProxy;
import xhey.com.common.utils.CommonUtils.DensityUtil;
import xhey.com.photoview.PhotoView;

public class ViewBindings2 {
    private static final String TAG = ViewBindings2.class.getSimpleName();

    /**
     * The private constructor keeps the class a pure holder of static methods.
     */
    private ViewBindings2() {
    }

    /**
     * Scrolls to two items before curSelectIndexs, clamped at 0. For example, 5 gives position 3,
     * while 1 or 2 both give 0. A null RecyclerView is ignored.
     */
    public static void scrollToPreviousPosition(RecyclerView recyclerView, int curSelectIndexs) {
        if (recyclerView != null) {
            if (curSelectIndexs - 1 <= 0) {
                recyclerView.scrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(curSelectIndexs - 1 - 1);
            }
        }
    }

    public static void loadPhoto(PhotoView photoView, String originPath) {
        // An empty or null path returns before Glide is touched, so the view keeps whatever image
        // it already had.
        if (TextUtils.isEmpty(originPath)) {
            return;
        }
        // The path is wrapped in a FileProxy, and Glide receives that object as the load model
        // instead of the raw string.
        FileProxy proxy = new FileProxy(originPath);
        Glide.with(photoView.getContext())
                .load(proxy)
                .into(photoView);
    }

    public static void loadAlbumThumbnail(ImageView imageView, String originPath) {
        if (TextUtils.isEmpty(originPath)) {
            return;
        }
        FileProxy proxy = new FileProxy(originPath);
        // The view is made square at itemWidth before loading, and the override asks Glide to
        // decode at the same size, so the thumbnail and its slot match.
        imageView.getLayoutParams().height = AlbumPreviewFragment.itemWidth;
        imageView.getLayoutParams().width = AlbumPreviewFragment.itemWidth;
        Glide.with(imageView.getContext())
                .load(proxy)
                .override(AlbumPreviewFragment.itemWidth, AlbumPreviewFragment.itemWidth)
                .placeholder(R.drawable.edit_album_placeholder)
                .into(imageView);
    }

    public static void setViewEnabled(View view, boolean hasNext) {
        view.setEnabled(hasNext);
    }

    public static void setFilterIcon(CircleImageView imageView, FilterInfo filterInfo) {
        if (imageView == null || filterInfo == null) {
            return;
        }

        // A selected filter shows one shared selection drawable in place of its own imgRcsId icon.
        if (filterInfo.isSelected) {
            imageView.setImageResource(R.drawable.cam_filter_selection);
        } else {
            imageView.setImageResource(filterInfo.imgRcsId);
        }
    }

    public static void setFilterTextColor(TextView textView, FilterInfo filterInfo) {
        if (textView == null || filterInfo == null) {
            return;
        }

        // Selected filters get the black text color, and all others get color_babac3, both
        // resolved from the application context.
        if (filterInfo.isSelected) {
            textView.setTextColor(ContextCompat.getColor(TodayApplication.appContext, R.color.black));
        } else {
            textView.setTextColor(ContextCompat.getColor(TodayApplication.appContext, R.color.color_babac3));
        }
    }

    public static void setWaterMarkItemBackground(CardView container, boolean selected) {
        if (container == null) {
            return;
        }
        // The two backgrounds swap wholesale on every call, so the state argument alone decides
        // the look.
        if (selected) {
            container.setBackgroundResource(R.drawable.bg_water_mark_item_selected);
        } else {
            container.setBackgroundResource(R.drawable.bg_water_mark_item);
        }
    }

    public static void setImageResourceSized(ImageView imageView, int waterMark) {
        // Height comes from WatermarkListFragment.panelHeight and width from
        // WatermarkListFragment.shownCount. Both are applied before the zero check, so the size
        // changes even when no image is set.
        imageView.getLayoutParams().height = WatermarkListFragment.panelHeight;
        imageView.getLayoutParams().width = WatermarkListFragment.shownCount;

        // A resource id of 0 leaves the current image in place.
        if (waterMark == 0) {
            return;
        }

        imageView.setImageResource(waterMark);
    }

    public static void setImageResourceWithAlpha(ImageView imageView, int waterMark, boolean alpha) {
        imageView.getLayoutParams().height = WatermarkListFragment.panelHeight;
        imageView.getLayoutParams().width = WatermarkListFragment.shownCount;

        // With a resource id of 0 the existing drawable is kept. The next line then needs the view
        // to already hold a drawable, because getDrawable returns null otherwise.
        if (waterMark != 0) {
            imageView.setImageResource(waterMark);
        }

        // Resets the drawable's opacity to the full value of 255.
        imageView.getDrawable().setAlpha(255);
    }

    public static void setTextWithFadeIn(TextView textView, String sharePath) {
        textView.setText(sharePath);
        // The animation runs from alpha 1 to alpha 0, so the new text fades out over 2000 ms.
        final AlphaAnimation hideAnimation = new AlphaAnimation(1f, 0f);
        textView.startAnimation(hideAnimation);
        // Because of fill-after, the text stays at the final alpha of 0 once the animation
        // finishes.
        hideAnimation.setFillAfter(true);
        hideAnimation.setDuration(2000L);
        textView.startAnimation(hideAnimation);
    }

    public static void setGuideVisibleAnimated(final View view, boolean show) {
        DebugLog.logWithCaller("onReceiveLocation", "====isGuideShow===" + show);
        AnimationSet animationSet = new AnimationSet(true);
        // When showing, the slide-in animation starts first, and VISIBLE is only set in
        // onAnimationEnd. The listener is attached just after startAnimation, and its end callback
        // still arrives because the animation plays over later frames.
        if (show) {
            Animation animationDown = AnimationUtils.loadAnimation(TodayApplication.appContext, R.anim.slide_in_from_top);
            view.startAnimation(animationDown);
            animationDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else {
            // A view that is not currently shown is left alone, so hiding twice does not replay
            // the slide-out.
            if (!view.isShown()) {
                DebugLog.logWithCaller("onReceiveLocation", "====isGuideShow===" + show);
                return;
            }
            DebugLog.logWithCaller("onReceiveLocation", "====isGuideShow===" + show);
            Animation animationUp = AnimationUtils.loadAnimation(TodayApplication.appContext, R.anim.slide_out_to_top);
            view.startAnimation(animationUp);
            animationUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is applied only once the slide-out ends, so the view stays in place
                    // while it animates away.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public static void setUnderlineText(UnderlineTextView textView, String text, int fontColor) {
        int color;

        // A placeholder loses the alpha_start_with prefix, and its color is computed with 0.4F
        // instead of 1.0F.
        if (WaterMarkUtil.isPlaceholderText(text)) {
            if (!TextUtils.isEmpty(text) && text.startsWith(UiUtils.getString(R.string.alpha_start_with))) {
                text = text.substring(UiUtils.getString(R.string.alpha_start_with).length());
            }
            color = WaterMarkUtil.withAlpha(0.4F, fontColor);
        } else {
            color = WaterMarkUtil.withAlpha(1.0F, fontColor);
        }

        // For empty text nothing is applied, so the view keeps its previous text, color and
        // underline. Otherwise it gets 3dp extra line spacing, a 2dp bottom pad and a 1dp
        // underline.
        if (!TextUtils.isEmpty(text)) {
            textView.setLineSpacing(UiUtils.dpToPx(3.0F), 1);
            textView.setPadding(0, 0, 0, UiUtils.dpToPx(2.0F));
            textView.setUnderLineWidth(UiUtils.dpToPx(1.0F));
            textView.setTextColor(color);
            textView.setText(text);
            textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
        }
    }

    /**
     * Strips the placeholder prefix, then sets the text stretched by buildSpacedText to
     * irregularMaxLength, using the bold HyQiHei typeface.
     */
    public static void setSpannedText(TextView textView, String text, int fontColor, int irregularMaxLength) {
        int color;

        if (WaterMarkUtil.isPlaceholderText(text)) {
            if (!TextUtils.isEmpty(text) && text.startsWith(UiUtils.getString(R.string.alpha_start_with))) {
                text = text.substring(UiUtils.getString(R.string.alpha_start_with).length());
            }
            color = WaterMarkUtil.withAlpha(0.4F, fontColor);
        } else {
            color = WaterMarkUtil.withAlpha(1.0F, fontColor);
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(text) && text.endsWith("")) {
            stringBuilder = buildSpacedText(text.replace("", ""), irregularMaxLength);
            stringBuilder.append("");
        } else {
            stringBuilder = buildSpacedText(text, irregularMaxLength);
        }

        textView.setText(stringBuilder);
        textView.setTypeface(FontManager.INSTANCE.getHyQiHeiBoldTypeface());
    }

    public static void setTextSizeAndText(TextView textView, String text, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        textView.setText(text);
        textView.setTypeface(FontManager.INSTANCE.getHyQiHeiBoldTypeface());
    }

    public static void setSpannedTextWithColor(TextView textView, String text, int fontColor, int irregularMaxLength) {
        int color;

        if (WaterMarkUtil.isPlaceholderText(text)) {
            if (!TextUtils.isEmpty(text) && text.startsWith(UiUtils.getString(R.string.alpha_start_with))) {
                text = text.substring(UiUtils.getString(R.string.alpha_start_with).length());
            }
            color = WaterMarkUtil.withAlpha(0.4F, fontColor);
        } else {
            color = WaterMarkUtil.withAlpha(1.0F, fontColor);
        }
        // Unlike setSpannedText, this variant writes the computed color to the view before setting
        // the stretched text in the regular typeface.
        textView.setTextColor(color);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(text) && text.endsWith("")) {
            stringBuilder = buildSpacedText(text.replace("", ""), irregularMaxLength);
            stringBuilder.append("");
        } else {
            stringBuilder = buildSpacedText(text, irregularMaxLength);
        }
        textView.setText(stringBuilder);
        textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
    }

    public static void setTextWithSelectedTypeface(TextView textView, String text, int fontColor, int irregularMaxLength, GuideLayoutConfig layoutConfig) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(text) && text.endsWith("")) {
            stringBuilder = buildSpacedText(text.replace("", ""), irregularMaxLength);
            stringBuilder.append("");
        } else {
            stringBuilder = buildSpacedText(text, irregularMaxLength);
        }

        textView.setText(stringBuilder);

        // The bold typeface is used only when layoutConfig is non-null and its light mode id is in
        // CameraConfig.getEarlyModeIds(). A null config falls back to the regular face.
        if (layoutConfig != null && CameraConfig.getEarlyModeIds().contains(layoutConfig.getLightMode().getId())) {
            textView.setTypeface(FontManager.INSTANCE.getHyQiHeiBoldTypeface());
        } else {
            textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
        }
    }

    /**
     * Only the regular HyQiHei typeface is applied. Text and color stay as they are.
     */
    public static void setLightTypeface(TextView textView, int fontColor, int irregularMaxLength) {
        textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
    }

    public static void setSanitationText(TextView textView, String text, String sanitationWeather) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        String sanitationTextStr = "";
        // The view id decides which part of text is shown. Title and location views get the whole
        // string, and the other views take space-separated fields from it.
        if (textView.getId() == R.id.tvSanitationTitle || textView.getId() == R.id.tvSanitationLocationInfo) {
            sanitationTextStr = text;
        } else {
            // Fields are not bounds-checked. The time description view needs at least one field,
            // the time view at least two, and the date view at least four plus a non-null
            // sanitationWeather.
            String[] sanitationText = text.split(" ");
            if (textView.getId() == R.id.tvSanitationTimeDescribe) {
                sanitationTextStr = sanitationText[0];
            } else if (textView.getId() == R.id.tvSanitationTime) {
                sanitationTextStr = sanitationText[1];
            } else if (textView.getId() == R.id.tvSanitationDateWeekWeather) {
                //天气字符串长度大于7时，天气换行显示
                if (sanitationWeather.length() > 7) {
                    sanitationTextStr = sanitationText[2] + " " + sanitationText[3] + " \n" + sanitationWeather;
                } else
                    sanitationTextStr = sanitationText[2] + " " + sanitationText[3] + " " + sanitationWeather;
            }
        }

        // Any other view id falls through with the empty string and clears the view.
        textView.setText(sanitationTextStr);
        // The time view uses DIN Alternate, and every other view uses bold HyQiHei.
        if (textView.getId() == R.id.tvSanitationTime) {
            textView.setTypeface(FontManager.INSTANCE.getDinAlternateTypeface());
        } else {
            textView.setTypeface(FontManager.INSTANCE.getHyQiHeiBoldTypeface());
        }
    }


    //分段打卡

    public static void setSegmentText(TextView textView, String texts, String atvCommonWeather) {
        // Empty input returns before the view is touched.
        if (TextUtils.isEmpty(texts)) {
            return;
        }
        // Unlike setSanitationText, each field index is checked against the array length, so short
        // input yields an empty string instead of an exception. For example, "a b c d" with
        // weather "Sunny" gives "a", "b" and "c d Sunny" to the three views. With empty weather
        // the third becomes "c d".
        String[] text = texts.split(" ");
        String strText = "";
        if (textView.getId() == R.id.atvTimeSegmentTip) {
            strText = text.length > 0 ? text[0] : "";
        } else if (textView.getId() == R.id.atvTimeSegment) {
            strText = text.length > 1 ? text[1] : "";
        } else if (textView.getId() == R.id.atvCommonWeather) {
            if (text.length > 3) {
                if (!TextUtils.isEmpty(atvCommonWeather)) strText = text[2] + " " + text[3] + " " + atvCommonWeather;
                else strText = text[2] + " " + text[3];
            }
        }

        textView.setText(strText);
        // The time view gets DIN Alternate, the weather view regular HyQiHei, and any other view
        // bold HyQiHei.
        if (textView.getId() == R.id.atvTimeSegment) {
            textView.setTypeface(FontManager.INSTANCE.getDinAlternateTypeface());
        } else if (textView.getId() == R.id.atvCommonWeather) {
            textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
        } else {
            textView.setTypeface(FontManager.INSTANCE.getHyQiHeiBoldTypeface());
        }
    }

    public static void setBadgeCount(TextView textView, int count, int watermarkColor) {
        int color = WaterMarkUtil.withAlpha(1.0F, watermarkColor);

        String countText = "" + count;
        // Counts above 99999 are capped as text. For example, 123456 displays as "99999+", while
        // 99999 itself is shown as is.
        if (count > 99999) {
            countText = "99999+";
        }

        SpannableString spannable = new SpannableString(countText);
        // Both spans cover the whole string: one carries the computed color and the other a fixed
        // 40dp size converted to pixels, so they override the view's own color and size.
        spannable.setSpan(new ForegroundColorSpan(color), 0, countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(textView.getContext(), 40.0F)), 0, countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);
        textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
    }

    public static void setOutlineText(OutlineTextView textView, String text, int fontColor, int strokeColor) {
        int color;
        int strokeColor1;

        // The same 0.4F or 1.0F factor is applied to both the fill color and the stroke color, so
        // a placeholder dims its outline together with its text.
        if (WaterMarkUtil.isPlaceholderText(text)) {
            if (!TextUtils.isEmpty(text) && text.startsWith(UiUtils.getString(R.string.alpha_start_with))) {
                text = text.substring(UiUtils.getString(R.string.alpha_start_with).length());
            }
            color = WaterMarkUtil.withAlpha(0.4F, fontColor);
            strokeColor1 = WaterMarkUtil.withAlpha(0.4F, strokeColor);
        } else {
            color = WaterMarkUtil.withAlpha(1.0F, fontColor);
            strokeColor1 = WaterMarkUtil.withAlpha(1.0F, strokeColor);
        }

        textView.setTextColor(color);
        textView.setText(text);
        textView.setStrokeColor(strokeColor1);
        textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
    }

    public static void setSpannableText(TextView textView, SpannableStringBuilder spannableStringBuilder) {
        textView.setText(spannableStringBuilder);
        textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
    }

    public static void setTextWithAlphaSpan(TextView textView, String text) {
        int color;

        // The base color is the view's current text color, not a parameter.
        if (WaterMarkUtil.isPlaceholderText(text)) {
            if (!TextUtils.isEmpty(text) && text.startsWith(UiUtils.getString(R.string.alpha_start_with))) {
                text = text.substring(UiUtils.getString(R.string.alpha_start_with).length());
            }
            color = WaterMarkUtil.withAlpha(0.4F, textView.getCurrentTextColor());
        } else {
            color = WaterMarkUtil.withAlpha(1.0F, textView.getCurrentTextColor());
        }

        // The color is applied as a span over the text, so the view's own text color is left
        // unchanged. Empty text is set plain without a span.
        if (!TextUtils.isEmpty(text)) {
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } else {
            textView.setText(text);
        }
        textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
    }

    public static void setTextColorValue(TextView textView, int fontColor) {
        textView.setTextColor(fontColor);
    }

    public static void setBackgroundColorValue(ImageView imageView, int fontColor) {
        imageView.setBackgroundColor(fontColor);
    }

    public static void setComposeTextColor(ComposeTextView composeTextView, int fontColor) {
        composeTextView.setComposeColor(fontColor);
    }

    public static void setStyledText(TextView textView, String text, int irregularMaxLength) {
        // Empty input becomes four spaces, and the method returns before color and typeface are
        // touched.
        if (TextUtils.isEmpty(text)) {
            textView.setText("    ");
            return;
        }
        // The two prompt strings please_choose_pre_item and please_input_content get factor 0.4F
        // and all other text 1.0F. The int parameter named irregularMaxLength serves as the base
        // color here.
        if (TextUtils.equals(text, UiUtils.getString(R.string.please_choose_pre_item)) || TextUtils.equals(text, UiUtils.getString(R.string.please_input_content))) {
            textView.setTextColor(WaterMarkUtil.withAlpha(0.4F, irregularMaxLength));
        } else {
            textView.setTextColor(WaterMarkUtil.withAlpha(1.0F, irregularMaxLength));
        }
        // The stretch target is fixed at 5 rather than taken from a parameter.
        SpannableStringBuilder stringBuilder = buildSpacedText(text, 5);
        textView.setText(stringBuilder);
        textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
    }

    public static void setTextWithTypefaceByItem(TextView textView, String text, int irregularMaxLength, GuideLayoutConfig layoutConfig) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("    ");
            return;
        }

        // As in setStyledText, the stretch target is fixed at 5, and the typeface follows the
        // early-mode check on layoutConfig.
        SpannableStringBuilder stringBuilder = buildSpacedText(text, 5);

        textView.setText(stringBuilder);
        if (layoutConfig != null && CameraConfig.getEarlyModeIds().contains(layoutConfig.getLightMode().getId())) {
            textView.setTypeface(FontManager.INSTANCE.getHyQiHeiBoldTypeface());
        } else {
            textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
        }
    }

    public static void setStyledTextFromView(TextView textView, String text, int irregularMaxLength) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("    ");
            return;
        }
        int fontColor = 0;
        // The base color is read from the view itself. The parameter is the stretch width passed
        // to buildSpacedText.
        if (TextUtils.equals(text, UiUtils.getString(R.string.please_choose_pre_item)) || TextUtils.equals(text, UiUtils.getString(R.string.please_input_content))) {
            fontColor = WaterMarkUtil.withAlpha(0.4F, textView.getCurrentTextColor());
            textView.setTextColor(fontColor);
        } else {
            fontColor = WaterMarkUtil.withAlpha(1.0F, textView.getCurrentTextColor());
            textView.setTextColor(fontColor);
        }

        SpannableStringBuilder stringBuilder = buildSpacedText(text, irregularMaxLength);
        textView.setText(stringBuilder);
        textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
    }

    public static void setTextWithTypefaceByItemFromView(TextView textView, String text, int irregularMaxLength, GuideLayoutConfig layoutConfig) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("    ");
            return;
        }
        // Same as setTextWithTypefaceByItem, except that the stretch target comes from
        // irregularMaxLength.
        SpannableStringBuilder stringBuilder = buildSpacedText(text, irregularMaxLength);
        textView.setText(stringBuilder);
        if (layoutConfig != null && CameraConfig.getEarlyModeIds().contains(layoutConfig.getLightMode().getId())) {
            textView.setTypeface(FontManager.INSTANCE.getHyQiHeiBoldTypeface());
        } else {
            textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
        }
    }

    public static void setTextWithPtSansFont(TextView textView, String text) {
        textView.setText(text);
        textView.setTypeface(FontManager.INSTANCE.getPtSansTypeface());
    }

    public static void setTextWithSfProDisplayFont(TextView textView, String text) {
        textView.setText(text);
        textView.setTypeface(FontManager.INSTANCE.getSfProDisplayTypeface());
    }

    public static void setTextWithPtSansNarrowFont(TextView textView, String text) {
        textView.setText(text);
        textView.setTypeface(FontManager.INSTANCE.getPtSansNarrowTypeface());
    }

    public static void setTextWithHyZhuZiMuTouRenFont(TextView textView, String text) {
        textView.setText(text);
        textView.setTypeface(FontManager.INSTANCE.getHyZhuZiMuTouRenTypeface());
    }

    /**
     * The typeface is set before the text here, but both end up applied either way.
     */
    public static void setTextWithNumberFont(TextView textView, String text) {
        textView.setTypeface(FontManager.INSTANCE.getNumberTypeface());
        textView.setText(text);
    }

    public static void setTextWithDinAlternateFont(TextView textView, String text) {
        textView.setText(text);
        textView.setTypeface(FontManager.INSTANCE.getDinAlternateTypeface());
    }

    public static void setTextWithHyjkFont(TextView textView, String text) {
        textView.setText(text);
        textView.setTypeface(FontManager.INSTANCE.getHyjkTypeface());
    }

    public static void setSwitchChecked(SwitchCompat switchButton, boolean checked) {
        switchButton.setChecked(checked);
    }

    public static void animateViewTranslation(View rvCountdownTimeChoose, float translationx, boolean isShow) {
        // The float parameter is a Y offset. Showing animates translationY from 0 to that offset,
        // and hiding animates it back to 0, both over 200 ms with deceleration.
        if (isShow) {
            ViewAnimator.animate(rvCountdownTimeChoose).duration(200L).decelerate().translationY(0.0F, translationx).start();
        } else {
            ViewAnimator.animate(rvCountdownTimeChoose).duration(200L).decelerate().translationY(translationx, 0.0F).start();
        }
    }


    /**
     * 间隔拼接文字
     */
    public static SpannableStringBuilder buildSpacedText(String text, int irregularMaxLength) {
        // Empty or null input returns an empty builder and never a null.
        SpannableStringBuilder spannSpacedStringBuilder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(text)) {
            return spannSpacedStringBuilder;
        }
        char[] textCharArray = text.toCharArray();

        // Text that already has at least irregularMaxLength characters, or only one character, is
        // returned unchanged because there is no gap to widen.
        if (textCharArray.length >= irregularMaxLength || textCharArray.length == 1) {
            return spannSpacedStringBuilder.append(text);
        }

        int textLength = textCharArray.length;
        // A string of n characters has n-1 gaps between them, and one scaled space goes into each
        // gap.
        int spanLengthSpot = textLength - 1;

        // A trailing colon is left out of both counts. Since the loop stops at the reduced length,
        // the colon is also dropped from the output. For example, "AB:" with target 5 gives "A",
        // one space scaled by 3, then "B".
        if (text.endsWith(":")) {
            textLength = Math.max(textLength - 1, 0);
            spanLengthSpot = Math.max(spanLengthSpot - 1, 0);
        }

        // The int difference divided by a float gives float division, and the max(1f, ...) guard
        // avoids dividing by zero when no gap remains. For example, "ABC" with target 5 gives
        // ratio (5-3)/2 = 1.0, which is one full-width space per gap.
        final float ratio = (irregularMaxLength - textLength) / Math.max(1f, spanLengthSpot);

        for (int i = 0; i < textLength; i++) {
            spannSpacedStringBuilder.append(textCharArray[i]);
            if (i < spanLengthSpot) {
                // The filler is the ideographic space U+3000, whose width is scaled horizontally
                // by ratio through ScaleXSpan, so the padding stays proportional to a full-width
                // character.
                SpannableString spannableString = new SpannableString("\u3000");
                spannableString.setSpan(new ScaleXSpan(ratio), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannSpacedStringBuilder.append(spannableString);
            }
        }

        return spannSpacedStringBuilder;
    }

    public static void setGradientText(TextView textView, String title) {
        // Builds a vertical gradient from y=0 to the text size, going from color_006 to color_000
        // and clamped beyond that range. It is installed on the view's paint, so it stays in
        // effect for later draws.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, textView.getTextSize(),
                new int[]{ContextCompat.getColor(TodayApplication.appContext, R.color.color_006),
                        ContextCompat.getColor(TodayApplication.appContext, R.color.color_000)},
                new float[]{0, 1},
                Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
    }

    public static void setLayoutMarginByLength(ImageView imageView, String title) {
        // The layout params are cast before the empty check, so the view must sit in a
        // ConstraintLayout even when the title is empty.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        if (TextUtils.isEmpty(title)) return;
        // Titles under 14 characters pin the view to the start with a 6dp left margin, while
        // longer titles center it with bias 0.5 and no margin.
        if (title.length() < 14) {
            layoutParams.horizontalBias = 0;
            layoutParams.leftMargin = UiUtils.dpToPx(6.0F);
        } else {
            layoutParams.horizontalBias = 0.5f;
            layoutParams.leftMargin = UiUtils.dpToPx(0.0F);
        }
        imageView.setLayoutParams(layoutParams);
    }


    //打卡位置
    public static void setPoiInfoText(TextView textView, MixedPoiInfo poiInfo) {
        StringBuffer buffer = new StringBuffer();
        // A temporary source shows only the address, in the primary text color.
        if (poiInfo.isSourceTemp()) {
            if (!TextUtils.isEmpty(poiInfo.getAddress())) {
                buffer.append(poiInfo.getAddress());
            }
            textView.setTextColor(ContextCompat.getColor(TodayApplication.appContext, R.color.primary_text_color));
        } else {
            if (!TextUtils.isEmpty(poiInfo.getSpecialTip()))
                buffer.append("<font color='#0093ff'> <b>" + poiInfo.getSpecialTip() + "</b></font>" + "·"); //特殊打卡前缀
            textView.setTextColor(ContextCompat.getColor(TodayApplication.appContext, R.color.color_sub_title));

            if (!TextUtils.isEmpty(poiInfo.getAddress())) {
                //有地址时，先加距离，再加位置名或地址
                if (!TextUtils.isEmpty(poiInfo.getDistance())) //距离
                {
                    buffer.append(poiInfo.getDistance() + "");
                }

                // With an address present, the distance comes first, then the group name when
                // groupLocation is set, or the address otherwise. For example, tip "X", distance
                // "50m" and address "Y" render as bold "X" then "·50mY".
                if (poiInfo.groupLocation != null) {
                    buffer.append(poiInfo.groupLocation.getGroupName()); //显示[位置名]
                } else {
                    buffer.append(poiInfo.getAddress()); //显示[地址]
                }

            } else {
                //如果地址为空，则只显示距离
                if (!TextUtils.isEmpty(poiInfo.getDistance()))
                    buffer.append(poiInfo.getDistance());
            }
        }
        // The buffer is parsed as HTML, which is how the font and bold tags become styling. All
        // appended values go through the same parse.
        textView.setText(Html.fromHtml(buffer.toString()));
    }


    public static void setTextWithAlphaColor(TextView textView, String text, int fontColor) {
        int alphaFontColor = 0;

        // Applies the 0.4F or 1.0F factor to the given color through setTextColor, then sets the
        // text as is, including empty text.
        if (WaterMarkUtil.isPlaceholderText(text)) {
            if (!TextUtils.isEmpty(text) && text.startsWith(UiUtils.getString(R.string.alpha_start_with))) {
                text = text.substring(UiUtils.getString(R.string.alpha_start_with).length());
            }
            alphaFontColor = WaterMarkUtil.withAlpha(0.4F, fontColor);
            textView.setTextColor(alphaFontColor);
        } else {
            alphaFontColor = WaterMarkUtil.withAlpha(1.0F, fontColor);
            textView.setTextColor(alphaFontColor);
        }

        textView.setText(text);
    }


    //车牌号
    public static void setPlateNumberTextSize(TextView textView, String text) {
        // The fixed prompt string gets 16dp, and any other non-empty text gets 22dp. Empty text
        // leaves the size unchanged.
        if (TextUtils.equals(text, "自动识别车牌号")) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else if (!TextUtils.isEmpty(text)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        }
    }


    //按每行irregularMaxLength个字符换行拼接
    public static void setTextWithLineBreaks(TextView textView, String text, int irregularMaxLength) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            // irregularMaxLength must be positive, since 0 would throw ArithmeticException here.
            // Empty text returns without touching the view.
            int fullLines = text.length() / irregularMaxLength;
            int line;
            // Text shorter than one line is set as is, without any line break.
            if (fullLines == 0) {
                textView.setText(text);
                return;
            }
            for (line = 1; line <= fullLines; line++) {
                // Each full chunk of irregularMaxLength characters is followed by "\r\n", and the
                // remainder goes last. For example, "ABCDEFG" with 3 gives "ABC\r\nDEF\r\nG". A
                // length that is an exact multiple ends with a trailing break.
                stringBuilder.append(text.substring((line - 1) * irregularMaxLength, line * irregularMaxLength)); //拼接字符串
                stringBuilder.append("\r\n");
            }
            stringBuilder.append(text.substring(fullLines * irregularMaxLength));
            textView.setText(stringBuilder.toString());
        }
    }


    public static void setWatermarkLayoutItems(ProjectConstraintLayout projectConstraintLayout, HashMap<Integer, GuideLayoutConfig> watermarkConfigs, String watermarkPattern, boolean useGuide) {
        // All work is delegated to ProjectConstraintLayout.bindData, with the arguments passed
        // through unchanged.
        projectConstraintLayout.bindData(watermarkConfigs, watermarkPattern, useGuide);
    }

    //每个水印上下的padding是不一样的
    public static void setPaddingByItemType(LinearLayout linearLayout, GuideLayoutConfig layoutConfig, boolean isBoldFont, String text) {
        if (null == layoutConfig) {
            return;
        }

        // Every listed light mode id gets 6dp horizontal and 1dp bottom padding. Ids 1, 2, 3, 7
        // and 10 add a 1dp top, ids 0, 4, 5, 6, 8 and 9 get no top, and other ids keep the current
        // padding.
        switch (layoutConfig.getLightMode().getId()) {
            case 4:
            case 8:
            case 9:
            case 0:
                linearLayout.setPadding(UiUtils.dpToPx(6.0F), UiUtils.dpToPx(0.0F), UiUtils.dpToPx(6.0F), UiUtils.dpToPx(1.0F));
                break;
            case 1:
            case 2:
            case 3:
            case 7:
            case 10:
                linearLayout.setPadding(UiUtils.dpToPx(6.0F), UiUtils.dpToPx(1.0F), UiUtils.dpToPx(6.0F), UiUtils.dpToPx(1.0F));
                break;
            case 5:
            case 6:
                linearLayout.setPadding(UiUtils.dpToPx(6.0F), UiUtils.dpToPx(0.0F), UiUtils.dpToPx(6.0F), UiUtils.dpToPx(1.0F));
                break;
            default:
                break;
        }
    }

    //按水印类型设置文字颜色、行距和下划线
    public static void setTextStyleByItemType(AppCompatTextView textView, GuideLayoutConfig layoutConfig, boolean isBoldFont) {
        // The current text is read before the null check on layoutConfig, and only the bold
        // branches use it.
        String currentText = textView.getText().toString();

        if (null == layoutConfig) return;
        switch (layoutConfig.getLightMode().getId()) {
            // Modes 0, 5, 6 and 9 use white text with no extra spacing or padding, and the
            // underline width is set to 0 when the view is an UnderlineTextView.
            case 9:
            case 0:
            case 5:
            case 6:
                textView.setLineSpacing(0, 1);
                textView.setPadding(0, 0, 0, 0);
                textView.setTextColor(Color.parseColor("#ffffff"));
                if (textView instanceof UnderlineTextView) {
                    ((UnderlineTextView) textView).setUnderLineWidth(0);
                }
                break;
            case 1:
            case 2:
            case 10:
                // Modes 1, 2 and 10 use black text. For bold, non-empty text they add a 3dp line
                // spacing, a 2dp bottom pad and a 1dp black underline. That branch casts without a
                // type check, so the view must be an UnderlineTextView.
                textView.setTextColor(Color.parseColor("#000000"));
                if (isBoldFont) {
                    if (!TextUtils.isEmpty(currentText)) {
                        textView.setLineSpacing(UiUtils.dpToPx(3.0F), 1);
                        textView.setPadding(0, 0, 0, UiUtils.dpToPx(2.0F));
                        UnderlineTextView underlineTextView = (UnderlineTextView) textView;
                        underlineTextView.setUnderLineWidth(UiUtils.dpToPx(1.0F));
                        underlineTextView.setUnderLineColor(Color.parseColor("#000000")); //下划线
                    }
                }
                break;
            case 7:
            case 3:
                textView.setTextColor(Color.parseColor(""));
                if (isBoldFont) {
                    if (!TextUtils.isEmpty(currentText)) {
                        textView.setLineSpacing(UiUtils.dpToPx(3.0F), 1);
                        textView.setPadding(0, 0, 0, UiUtils.dpToPx(2.0F));
                        UnderlineTextView underlineTextView = (UnderlineTextView) textView;
                        underlineTextView.setUnderLineWidth(UiUtils.dpToPx(1.0F));
                        underlineTextView.setUnderLineColor(Color.parseColor(""));
                    }
                }
                break;
            case 4:
            case 8:
                // Modes 4 and 8 mirror the white modes' reset of spacing, padding and underline,
                // but use black text.
                textView.setLineSpacing(0, 1);
                textView.setPadding(0, 0, 0, 0);
                textView.setTextColor(Color.parseColor("#000000"));
                if (textView instanceof UnderlineTextView) {
                    ((UnderlineTextView) textView).setUnderLineWidth(0);
                }
                break;
            default:
                break;
        }
    }
}
