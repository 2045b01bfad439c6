/*
 * Screen showing two color previews, theme and text. Each opens ChooseColorActivity to change its
 * color, and both colors are returned on exit if either one changed. onCreate stores each intent
 * color twice: themeColor and textColor as a fixed baseline, and the pending fields as working
 * values that chooser results update. The back button and the hardware back key both go through
 * finishWithChosenColors, which compares the pending values with the baseline. Request codes 10013
 * and 10014 send chooser results to the text and theme previews.
 */
package com.calvelin.xcamera.ui.ChooseColor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;

import xhey.com.common.utils.CommonUtils;

public class SetColorActivity extends BaseActivity implements View.OnClickListener {
    public static final String CHOOSE_COLOR_THEME = "_choose_color_theme";
    public static final String CHOOSE_COLOR_TEXT = "_choose_color_text";


    private AppCompatImageView backButton;
    private String textColor;
    private String themeColor;
    /**
     * Start equal to the baseline and change only in onActivityResult.
     */
    private String pendingTextColor;
    private String pendingThemeColor;
    private RelativeLayout themeLayout;
    private AppCompatImageView themeColorView;
    private RelativeLayout textLayout;
    private AppCompatImageView textColorView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_color);
        pendingThemeColor = themeColor = getIntent().getStringExtra(CHOOSE_COLOR_THEME);
        pendingTextColor = textColor = getIntent().getStringExtra(CHOOSE_COLOR_TEXT);
        findColorViews();
        attachClickListeners();
        showInitialColors();
    }

    private void showInitialColors() {
        applyColorPreview(themeColorView, themeColor);
        applyColorPreview(textColorView, textColor);
    }


    private void attachClickListeners() {
        backButton.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
    }

    private void findColorViews() {
        backButton = findViewById(R.id.aivBack);
        themeLayout = findViewById(R.id.rlThemeChooseColor);
        themeColorView = findViewById(R.id.aivThemeColorChoose);
        textLayout = findViewById(R.id.rlTextChooseColor);
        textColorView = findViewById(R.id.aivTextColorChoose);
    }


    /**
     * A color that Color.parseColor rejects is drawn as #0060ff; the string fields keep the raw
     * value.
     */
    private void applyColorPreview(AppCompatImageView view, String color) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        int i_color;
        try {
            i_color = Color.parseColor(color);
        } catch (Exception e) {
            i_color = Color.parseColor("#0060ff");
        }
        // Draws a rectangle with 2 dp rounded corners and a 1 dp grey border.
        gradientDrawable.setCornerRadius(CommonUtils.DensityUtil.dpToPx(this, 2.0F));
        gradientDrawable.setStroke(CommonUtils.DensityUtil.dpToPx(this, 1.0F), Color.parseColor("#c9cbcd"));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(i_color);
        view.setImageDrawable(gradientDrawable);
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == R.id.aivBack) {
            finishWithChosenColors();
        } else if (id == R.id.rlTextChooseColor) {
            // Reopening the chooser starts from the last pick. The baseline stays as it was, so
            // the exit check still compares against the original color.
            String chooserTextColor = textColor;
            if (!TextUtils.equals(textColor, pendingTextColor)) {
                chooserTextColor = pendingTextColor;
            }
            startChooseColor(chooserTextColor, getString(R.string.text_color), 10013);
        } else if (id == R.id.rlThemeChooseColor) {
            String chooserThemeColor = themeColor;
            if (!TextUtils.equals(themeColor, pendingThemeColor)) {
                chooserThemeColor = pendingThemeColor;
            }
            startChooseColor(chooserThemeColor, getString(R.string.theme_color), 10014);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithChosenColors();
            // super.onKeyDown is skipped for back, so the result is set before the activity
            // closes.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the chooser closed with back, leave the pending
        // colors as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10013) {
                // The extra is null when the chooser confirmed with nothing selected; the preview
                // then shows the fallback color.
                pendingTextColor = data.getStringExtra(ChooseColorActivity.CHOOSE_COLOR);
                applyColorPreview(textColorView, pendingTextColor);
            } else if (requestCode == 10014) {
                pendingThemeColor = data.getStringExtra(ChooseColorActivity.CHOOSE_COLOR);
                applyColorPreview(themeColorView, pendingThemeColor);
            }
        }
    }

    /**
     * Passes the start color and title under ChooseColorActivity's own keys.
     */
    private void startChooseColor(String color, String title, int code) {
        Intent intent = new Intent(this, ChooseColorActivity.class);
        intent.putExtra(ChooseColorActivity.CHOOSE_COLOR, color);
        intent.putExtra(ChooseColorActivity.CHOOSE_COLOR_TILTE, title);
        startActivityForResult(intent, code);
    }

    // Returns the chosen colors only if something changed
    private void finishWithChosenColors() {
        // Comparison is by exact string, so a baseline "#ff7800" that comes back as preset
        // "#FF7800" counts as a change. Picking a color and then re-picking the original counts as
        // no change.
        if (TextUtils.equals(textColor, pendingTextColor) && TextUtils.equals(themeColor, pendingThemeColor)) {
            // No setResult, so the caller receives RESULT_CANCELED.
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra(CHOOSE_COLOR_THEME, pendingThemeColor);
            intent.putExtra(CHOOSE_COLOR_TEXT, pendingTextColor);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
