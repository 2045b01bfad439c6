package com.calvelin.xcamera.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvelin.xcamera.R;

/**
 * The preview bar's report entry: a container with a red badge at its top end that shows the
 * number of new work reports. A negative count shows no number; counts over 99 show "99+".
 */
public class MessageRadContainerLayout extends FrameLayout {
    private final TextView badge;

    public MessageRadContainerLayout(Context context) {
        this(context, null);
    }

    public MessageRadContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageRadContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badge = new TextView(context);
        badge.setBackgroundResource(R.drawable.bg_radius_circle_red);
        badge.setTextColor(ContextCompat.getColor(context, R.color.white));
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        badge.setMinWidth(size);
        badge.setMinHeight(size);
        badge.setVisibility(View.GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setMessageCount(int count, int visibility) {
        badge.setText(count < 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(visibility);
        badge.bringToFront();
    }
}
