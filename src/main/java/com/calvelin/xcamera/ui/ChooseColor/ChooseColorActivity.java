/*
 * Screen that lets the user pick a color from a 6-column grid of 20 presets, or type a custom
 * 6-digit hex value, and returns the pick. onCreate reads the start color and title from the
 * intent. showColorList then builds the preset list, checking the preset that equals the start
 * color or else showing the start color in the custom swatch. selectedColor holds the current
 * pick. A preset tap checks one item and resets the custom swatch, while an applied custom color
 * unchecks every preset. Confirm returns selectedColor under CHOOSE_COLOR with RESULT_OK, and back
 * finishes without setting a result.
 */
package com.calvelin.xcamera.ui.ChooseColor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.ui.widget.GridSpacingItemDecoration;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import xhey.com.common.utils.CommonUtils;

public class ChooseColorActivity extends BaseActivity implements View.OnClickListener, ColorAdapter.OnColorClickListener<ColorBean> {
    /**
     * One key serves both the incoming start color and the returned pick.
     */
    public final static String CHOOSE_COLOR = "_choose_color";
    public final static String CHOOSE_COLOR_TILTE = "_choose_color_tilte";
    public final static String WATER_MARK_NAME = "_water_mark_name";
    public final static String CHOOSE_SCALE = "_choose_scale";
    private AppCompatImageView backButton;
    private RecyclerView colorRecyclerView;
    private AppCompatImageView customColorView;
    private AppCompatTextView titleView;
    private AppCompatButton confirmButton;
    private ColorAdapter colorAdapter;
    /**
     * Start color from the intent; applyCustomColor overwrites it after each successful custom
     * color.
     */
    private String initialColor;
    /**
     * Stays null until a preset matches, a preset is tapped, or a custom color parses. Confirm
     * returns it as it is, null included.
     */
    private String selectedColor;
    private String[] presetColors;
    private String titleText;
    private AppCompatImageView customColorStatusView;
    private List<ColorBean> colorBeans = new ArrayList<>();
    /**
     * Set by fillColorList and read once by showColorList to decide which swatch shows the start
     * color.
     */
    boolean presetMatched = false;
    String validColorChars = "#0123456789abcdefABCDEF";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_color);
        // Must not be null, because fillColorList calls toUpperCase on it.
        initialColor = getIntent().getStringExtra(CHOOSE_COLOR);
        titleText = getIntent().getStringExtra(CHOOSE_COLOR_TILTE);
        findColorViews();
        attachClickListeners();
        showColorList();
    }

    private void showColorList() {

        titleView.setText(titleText);

        // Must run before the presetMatched check below, since this call is what sets the flag.
        fillColorList(colorBeans, initialColor);
        if (presetMatched) {
            resetCustomSwatch();
        } else {
            // A start color that matches no preset is treated as custom; for example, "#123456"
            // fills the swatch and becomes selectedColor.
            applyCustomColor(initialColor);
        }
        colorAdapter = new ColorAdapter(this, colorBeans);
        // Six columns, so the 20 presets fill three full rows plus two items on a fourth.
        colorRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        int dp5 = getResources().getDimensionPixelSize(R.dimen.dp_5);
        colorRecyclerView.addItemDecoration(new GridSpacingItemDecoration(6, dp5, false));
        colorRecyclerView.setAdapter(colorAdapter);

        colorAdapter.setColorClickListener(ChooseColorActivity.this);
    }

    private void attachClickListeners() {
        backButton.setOnClickListener(this);
        customColorView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void findColorViews() {
        backButton = findViewById(R.id.aivBack);
        titleView = findViewById(R.id.atvColorTitle);
        colorRecyclerView = findViewById(R.id.rcvColorsShow);
        customColorView = findViewById(R.id.aivCustomColor);
        confirmButton = findViewById(R.id.abtnConfirm);
        customColorStatusView = findViewById(R.id.aivCustomColorStatus);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aivBack) {
            // No setResult here, so the caller receives RESULT_CANCELED.
            finish();
        } else if (id == R.id.abtnConfirm) {
            Intent intent = new Intent();
            // Holds either a preset string in upper case or "#" followed by the digits as typed.
            intent.putExtra(CHOOSE_COLOR, selectedColor);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.aivCustomColor) {
            showCustomColorDialog();
        }
        // Runs after handling, for every click routed to this listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Created while the activity is built on the main thread, so its delayed task runs on the UI
     * thread.
     */
    private Handler delayHandler = new Handler();

    private void showCustomColorDialog() {

        CommonDialogs.showChooseColorDialog(this, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                AppCompatEditText colorEdit = holder.getView(R.id.colorEdit);
                // Runs 200 ms after the dialog view is set up, then puts the caret after any
                // existing text.
                delayHandler.postDelayed(() -> {
                    CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, colorEdit);
                    colorEdit.setFocusable(true);
                    colorEdit.setFocusableInTouchMode(true);
                    colorEdit.requestFocus();
                    colorEdit.setSelection(colorEdit.getText().length());
                }, 200);
                // Keep only hex digits, at most 6 of them
                colorEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Reads the current text from the field rather than from s.
                        String typed = colorEdit.getText().toString();
                        String regEx = "[^a-fA-F0-9]";
                        // Example: "#ff 00ZZ11aa" loses '#', the space and the Z's to become
                        // "ff0011aa", then is cut to "ff0011".
                        String replace = Pattern.compile(regEx).matcher(typed).replaceAll("").trim();
                        if (replace.length() > 6) {
                            replace = replace.substring(0, 6);
                        }
                        // setText fires this watcher again. On that pass typed equals replace, which
                        // ends the loop.
                        if (!typed.equals(replace)) {
                            colorEdit.setText(replace);
                            // Puts the caret at the end after the text has been rewritten.
                            colorEdit.setSelection(replace.length());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                holder.getView(androidx.core.R.id.title).setVisibility(View.VISIBLE);

                holder.getView(xhey.com.share.R.id.message).setVisibility(View.VISIBLE);
                TextView confirm = holder.getView(xhey.com.share.R.id.confirm);
                TextView cancelBtn = holder.getView(R.id.cancel);

                cancelBtn.setOnClickListener(view -> {
                    dialog.dismiss();
                    holder.release();
                });
                confirm.setOnClickListener(v -> {
                    // The filter leaves only hex digits, so a length of 6 means a full RRGGBB
                    // value. The '#' is added in applyCustomColor.
                    int length = colorEdit.getText().length();
                    // Fewer than 6 digits shows an error toast and keeps the dialog open.
                    if (length < 6) {
                        ToastUtils.showCustomToast(getString(R.string.error_color_num));
                    } else {
                        applyCustomColor(colorEdit.getText().toString());
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Appends to the given list, so it expects an empty one. Only the start color is upper-cased,
     * so "#ff7800" matches "#FF7800", while "FF7800" without '#' or short forms like "#FFF" match
     * nothing. The presets are distinct, so at most one item is checked.
     */
    private void fillColorList(List<ColorBean> colorBeans, String initialColor) {
        presetColors = new String[]{
                "#0060FF",
                "#19C0BF",
                "#00A80D",
                "#FF7800",
                "#D80007",
                "#A901AB",
                "#00BCFF",
                "#1DE9B6",
                "#64DD17",
                "#FFC233",
                "#FF5252",
                "#CE48FF",
                "#43E8FF",
                "#64FFDA",
                "#76FF03",
                "#FFEF40",
                "#FFAB91",
                "#ED84FF",
                "#000000",
                "#FFFFFF",
        };
        for (int i = 0; i < presetColors.length; i++) {
            String color = presetColors[i];
            ColorBean colorBean;
            if (TextUtils.equals(color, initialColor.toUpperCase())) {
                colorBean = ColorBean.getColorBean(color, true);
                presetMatched = true;
                // selectedColor takes the preset's own upper-case string.
                selectedColor = color;
            } else {
                colorBean = ColorBean.getColorBean(color, false);
            }
            colorBeans.add(colorBean);
        }
    }

    @Override
    public void onColorItemClick(ColorBean colorBean) {
        // Matching is by color string, and presets are distinct, so exactly the tapped item ends
        // up checked.
        for (ColorBean item : colorBeans) {
            if (TextUtils.equals(colorBean.getColor(), item.getColor())) {
                selectedColor = item.getColor();
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }

        // Posting puts notifyDataSetChanged on the RecyclerView's queue, so it runs after this
        // click callback returns.
        colorRecyclerView.post(this::refreshListAndResetSwatch);
    }

    private void refreshListAndResetSwatch() {
        colorAdapter.notifyDataSetChanged();
        // A preset pick returns the custom swatch to its default look; selectedColor was already
        // switched in onColorItemClick.
        resetCustomSwatch();
    }

    private void applyCustomColor(String color) {
        // Adds '#' only when none is present anywhere; for example, "1a2b3c" becomes "#1a2b3c".
        if (!color.contains("#")) {
            color = "#" + color;
        }
        DebugLog.logWithCaller("color", "==color==" + color);

        try {
            customColorStatusView.setVisibility(View.VISIBLE);
            GradientDrawable bgDrawable = new GradientDrawable();
            // Color.parseColor throws IllegalArgumentException for an unknown color. The catch
            // then hides the status view again, shows a toast, and leaves selectedColor and
            // initialColor unchanged.
            int i_color = Color.parseColor(color);
            bgDrawable.setShape(GradientDrawable.OVAL);
            bgDrawable.setColor(i_color);
            customColorView.setBackgroundDrawable(bgDrawable);
            selectedColor = color;
            initialColor = color;
            // A custom color and a checked preset are never shown together.
            uncheckPresets();
        } catch (Exception e) {
            resetCustomSwatch();
            ToastUtils.showCustomToast(getString(R.string.error_color_num));
        }
    }

    private void resetCustomSwatch() {
        customColorStatusView.setVisibility(View.GONE);
        // The default drawable marks the swatch as unused.
        customColorView.setBackgroundResource(R.drawable.watermark_set_color_custom);
    }

    private void uncheckPresets() {
        for (ColorBean item : colorBeans) {
            item.setChecked(false);
        }
        colorRecyclerView.post(this::refreshColorList);
    }

    private void refreshColorList() {
        colorAdapter.notifyDataSetChanged();
    }
}
