/*
 * Turns a text label into a bitmap by building a throwaway view off-screen and drawing it. render
 * inflates editor_tab_text into a fresh RelativeLayout, styles its OutlineTextView through
 * applyStyle, then measures with no size limit, lays out at the measured size and draws into an
 * ARGB_8888 bitmap of exactly that size. applyStyle picks the background and text colour from
 * TextMarkResources by the item's id, then layers letter spacing, stroke, text appearance and
 * typeface from the TextStyle the provider returns for the same id.
 */
package com.calvelin.xcamera.ui.editTextTab;

import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextMarkResources;
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextStyle;
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextStyleProvider;
import com.calvelin.xcamera.ui.widget.OutlineTextView;

public class TabBitmapRenderer {
    /**
     * render text as title for special part
     *
     * @param text      text content
     * @param textStyle style to be filled
     * @param context   context
     * @return result bitmap
     */
    public static Bitmap render(String text, TabItem textStyle, Context context, TextStyleProvider textStyleProvider) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rootView = new RelativeLayout(context);
        // With attachToRoot true, inflate returns rootView itself, so the lookup below searches
        // the whole inflated tree.
        View view = inflater.inflate(R.layout.editor_tab_text, rootView, true);
        OutlineTextView textView = view.findViewById(R.id.tv_tab_content_show);
        applyStyle(textStyle, context, textView, textStyleProvider);
        textView.setText(text);
        // Empty or null text hides the label, so the bitmap holds only what the rest of the layout
        // draws; Bitmap.createBitmap throws if that measures to zero width or height.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        }

        rootView.setLayoutParams(new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        // UNSPECIFIED lets the view take its natural content size, and that size becomes the
        // bitmap size.
        rootView.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED));
        // Layout has to run after measure and before draw, or the children have no bounds and
        // nothing is painted.
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        Bitmap tags = Bitmap.createBitmap(rootView.getMeasuredWidth(), rootView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(tags);
        rootView.draw(c);
        return tags;
    }

    public static void applyStyle(TabItem item, Context context, OutlineTextView view, TextStyleProvider styleProvider) {
        int id = item.getId();
        view.setBackgroundResource(TextMarkResources.INSTANCE.getBackgroundRes(id, item.isBold(), item.getType()));
        if (isHighlighted(id)) {
            // The item's style is its colour resource id (textColor and bgColor hold the tab's
            // right and left drawables), resolved through ContextCompat.getColor below.
            int color = item.getStyle();
            if (TextMarkResources.INSTANCE.getSelectedIndex() == 6 && isOutlined(id)) {
                color = R.color.color_2b;
            }
            // Id 100001 with selected index 5 gets white ahead of the colour chosen above; every
            // other highlighted case resolves the chosen colour resource through ContextCompat.
            view.setTextColor(ContextCompat.getColor(context, (TextMarkResources.INSTANCE.getSelectedIndex() == 5 && id == 100001) ? R.color.white : color));
        } else {
            // Non-highlighted ids pass TextMarkResources' value straight to setTextColor, with no
            // resource resolution.
            view.setTextColor(TextMarkResources.INSTANCE.getTextColor(id, item.getType()));
        }

        TextStyle textStyle = styleProvider.getStyle(id);
        // A null letter spacing, stroke colour or text colour leaves the view's current value
        // unchanged.
        Float letterSpacing = textStyle.getLetterSpacing();
        if (letterSpacing != null) {
            view.setLetterSpacing(letterSpacing);
        }
        view.setStrokeWidth(textStyle.getAlignment());

        Integer strokeColor = textStyle.getStrokeColor();
        if (strokeColor != null) {
            view.setStrokeColor(strokeColor);
        }
        int styleRes = textStyle.getStyleRes();
        // Applied after setTextColor, so a textColor defined in styleRes replaces the colour
        // picked above.
        view.setTextAppearance(context, styleRes);
        // Set after the text appearance so this typeface wins over any typeface the appearance
        // resource carries.
        view.setTypeface(textStyle.getTypeface());
        Integer textColor = textStyle.getTextColor();
        if (textColor != null) {
            view.setStrokeColor(textColor);
        }
    }

    /**
     * 是否突出显示
     */
    private static boolean isHighlighted(int id) {
        // True for four fixed ids whose text colour comes from the item's own colour resource
        // instead of from TextMarkResources.
        return id == 100001
                || id == 100002
                || id == 100004
                || id == 100007;
    }

    /**
     * 是否会描边
     */
    private static boolean isOutlined(int id) {
        // A subset of the highlighted ids; only these switch to color_2b when the selected index
        // is 6.
        return id == 100001
                || id == 100004
                || id == 100007;
    }
}
