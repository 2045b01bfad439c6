package com.calvelin.xcamera.ui.camera;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.calvelin.xcamera.R;

/**
 * The preview bar's puzzle-report tab: in render mode its text is drawn with a top-to-bottom
 * colour gradient (the highlight for a first use or an unread report); otherwise in its plain
 * text colour.
 */
public class GradientTextView extends AppCompatTextView {
    private boolean renderMode;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRenderMode(boolean renderMode) {
        this.renderMode = renderMode;
        applyShader();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyShader();
    }

    private void applyShader() {
        if (!renderMode) {
            getPaint().setShader(null);
            return;
        }
        float height = getHeight() > 0 ? getHeight() : getTextSize();
        getPaint().setShader(new LinearGradient(0, 0, 0, height,
                new int[]{ContextCompat.getColor(getContext(), R.color.color_006),
                        ContextCompat.getColor(getContext(), R.color.color_000)},
                new float[]{0, 1}, Shader.TileMode.CLAMP));
    }
}
