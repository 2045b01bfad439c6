/*
 * Lets the user edit a group watermark theme's color and transparency, then returns the edited
 * theme to the caller. onCreate reads the theme parcel and a title from the intent and closes with
 * a toast if the theme is missing. Otherwise it binds the views, builds the two transparency
 * options and paints a color swatch. The color row opens ChooseColorActivity for a result, and
 * onActivityResult stores the returned color and repaints the swatch. The finish button writes the
 * color, the selected option's alpha and a matching text color into the theme, and returns it
 * under "_watermark_item_theme" with RESULT_OK.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.ui.ChooseColor.ChooseColorActivity;
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.PrimaryColorItem;
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView;
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.TransparencyAdapter;
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.TransparencyItem;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils.DensityUtil;
public class SetGroupThemeActivity extends BaseActivity implements ThemeCusView {

    /**
     * Intent extra key for the title, which is only forwarded to the color picker.
     */
    public static final String TITLE_SHOW = "_title_show";

    private AppCompatImageView backButton;
    private RecyclerView recyclerView;
    private TransparencyAdapter adapter;
    private List<TransparencyItem> themeOptions;
    private WatermarkContent.ThemeBean theme;
    private AppCompatImageView colorPreview;
    private RelativeLayout colorChooseLayout;
    private AppCompatButton finishButton;
    private String title;
    /**
     * Starts as the theme's color and is replaced by each accepted picker result; it is copied
     * into the theme only when the user presses finish.
     */
    private String selectedColor;

    /**
     * Matched in onActivityResult so that only the color picker's result is applied.
     */
    private int requestCode = 10014;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_group_theme);
        theme = getIntent().getParcelableExtra("_watermark_content_theme");
        title = getIntent().getStringExtra(TITLE_SHOW);

        // The activity must stop here, because scheduleClipboardCheck dereferences theme
        // unconditionally.
        if (theme == null) {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
            return;
        }
        // The list must exist before scheduleClipboardCheck fills it and hands it to the adapter;
        // views must also be bound before that call uses them.
        themeOptions = new ArrayList<>();

        initJoinGroupViewModel();
        scheduleClipboardCheck();
    }

    protected void initJoinGroupViewModel() {

        backButton = findViewById(R.id.group_back);
        if (null != backButton) {
            backButton.setOnClickListener(this::onBackClick);
        }
        recyclerView = findViewById(R.id.rvThemeContent);
        colorPreview = findViewById(R.id.aivThemeColorChoose);
        colorChooseLayout = findViewById(R.id.rlThemeChooseColor);
        finishButton = findViewById(R.id.abtThemeFinish);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void scheduleClipboardCheck() {
        // Fills themeOptions before the adapter is built from the same list instance.
        isPreviewActivity();
        selectedColor = theme.getColor();
        isWatermarkClipboardAllowed(this.selectedColor);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new TransparencyAdapter(this, this, themeOptions);
        recyclerView.setAdapter(adapter);

        finishButton.setOnClickListener(this::onFinishClick);
        colorChooseLayout.setOnClickListener(this::onColorChooseClick);
    }

    private void onFinishClick(View view) {
        // The color is always written, even if the picker was never used.
        theme.setColor(this.selectedColor);
        // The first selected option wins; if none is selected, alpha and text color keep their
        // incoming values. For example, with "0%" selected, alpha becomes "0.1" and text becomes
        // white.
        for (TransparencyItem item : themeOptions) {
            if (item.isSelected()) {
                theme.setAlpha(item.getTransparency() + "");
                // Only the trans_high option ("0%") gets white text; every other option gets
                // black.
                if (item.getStrRes() == R.string.trans_high) {
                    theme.setTextColor("#ffffff");
                } else {
                    theme.setTextColor("#000000");
                }
                break;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("_watermark_item_theme", theme);
        this.setResult(BaseActivity.RESULT_OK, intent);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onColorChooseClick(View view) {
        Intent intent = new Intent(this, ChooseColorActivity.class);
        intent.putExtra("_choose_color", selectedColor);
        intent.putExtra("_choose_color_tilte", this.title);
        this.startActivityForResult(intent, requestCode);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void isPreviewActivity() {
        // Used when the stored alpha is null or not a number.
        float currentAlpha =0.5f;
        try{
            currentAlpha = Float.valueOf(this.theme.getAlpha());
        }catch (NumberFormatException | NullPointerException e) {
            // missing or unparsable alpha keeps the 50% default
        }

        // Exactly one option starts selected: "50%" when the parsed alpha equals 0.5 exactly,
        // otherwise "0%". For example, a stored "0.1" parses to 0.1f, so "0%" is preselected, and
        // "0.50" still selects "50%".
        themeOptions.add(new TransparencyItem("50%", R.drawable.construction_setstyle_opacity_medium, R.string.trans_medium, currentAlpha==0.5f, 0.5f, R.style.waterMarkText));
        // Although labeled "0%", this option carries a transparency of 0.1f, which is what gets
        // saved.
        themeOptions.add(new TransparencyItem("0%", R.drawable.construction_setstyle_opacity_high, R.string.trans_high, currentAlpha!=0.5f, 0.1f, R.style.waterMarkText));
    }

    /**
     * Intentionally empty; the screen offers no primary color list.
     */
    @Override
    public void onColorItemClick(View v, PrimaryColorItem item) {

    }

    @Override
    public void onBackPress(View v) {

    }

    @Override
    public void onTransItemClick(View v, TransparencyItem item) {
        // Works like a radio group keyed by name: the tapped option is selected and all others are
        // cleared.
        for (TransparencyItem option : themeOptions) {
            if (TextUtils.equals(item.getName(), option.getName())) {
                option.setSelected(true);
            } else {
                option.setSelected(false);
            }
        }
    }

    private void isWatermarkClipboardAllowed(String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();

        int textColor;
        try {
            // A null or malformed color falls back to #0060ff for the swatch only; selectedColor
            // itself is left unchanged.
            textColor = Color.parseColor(color);
        } catch (Exception e) {
            textColor = Color.parseColor("#0060ff");
        }

        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(this, 2.0F));
        gradientDrawable.setStroke(DensityUtil.dpToPx(this, 1.0F), Color.parseColor("#c9cbcd"));
        // Shape 0 is GradientDrawable.RECTANGLE, rounded by the 2dp corner radius set above.
        gradientDrawable.setShape(0);
        gradientDrawable.setColor(textColor);

        colorPreview.setImageDrawable(gradientDrawable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or other request codes leave selectedColor untouched; on success, data
        // is read without a null check.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            selectedColor = data.getStringExtra("_choose_color");
            isWatermarkClipboardAllowed(selectedColor);
        }
    }

}
