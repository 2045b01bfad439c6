/*
 * Activity that edits which rows a watermark shows (theme, time, location, work, operator, tip)
 * and the text of each row. restoreSettings loads each row's hidden flag and text from PrefsStore
 * into a switch, a checked field and a text field. Touch-guarded switch listeners, edit dialogs,
 * preset buttons, the location sheet and the time choice callback then change those fields. The
 * close button, the confirm button and the back key all call saveSettings, which writes the fields
 * back, calls updateWaterMark on the listener captured by open, and finishes. onStart,
 * refreshLocation and onPause share an app-wide location lock held by the application model.
 */
package com.calvelin.xcamera.ui.watermark.zhan;

import com.calvelin.android.framework.log.StoreLocator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.AlbumDao;
import com.calvelin.xcamera.room.entity.ProjectRecordEntity;
import com.calvelin.xcamera.ui.LocationRefreshListener;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceDialog;
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState;
import com.calvelin.xcamera.ui.watermark.AppCommonViewConvertListener;
import com.calvelin.xcamera.ui.watermark.lawenforce.LawEnforceViewModel;
import com.calvelin.xcamera.ui.watermark.selection.StyleSelectionListener;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;
import com.calvelin.xcamera.watermark.helper.DateTextHelper;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xhey.com.common.utils.CommonUtils;

public class ZhanActivity extends AppCompatActivity implements View.OnClickListener
        , LocationRefreshListener, StyleSelectionListener {

    /**
     * Static, so it is shared by every instance: open only assigns it when the launching activity
     * implements WatermarkActionListener, any instance's onDestroy clears it, and saveSettings
     * calls updateWaterMark through it.
     */
    private static WatermarkActionListener callbackActivity;

    private AppCompatTextView confirmButton, zhiAnButton, jiaoJingButton,
            chengGuanButton, shiChangeButton;
    private AppCompatImageView closeButton;

    /**
     * Created in onCreate and used for location work: onStart starts location, refreshLocation and
     * cleanRefreshLocation set its callback, and onDestroy releases it.
     */
    private LawEnforceViewModel locationHelper;
    private String operatorText;
    private boolean operatorChecked;
    private String locText;
    /**
     * saveSettings persists the time and location hidden flags from these fields, while for theme,
     * work, operator and tip it reads the switches directly.
     */
    private boolean tipChecked, timeChecked, locChecked, workChecked;
    private RelativeLayout locLayout, workLayout, tipLayout, operatorLayout, timeLayout;
    private TextView locContent, workContent, tipContent, operatorContent,
            timeContent;
    private SwitchCompat locSwitch, workSwitch, tipSwitch, operatorSwitch, timeSwitch;
    private RelativeLayout themeLayout;
    private SwitchCompat themeSwitch;
    private TextView themeContent;
    private String themeText;
    private boolean themeChecked;
    private String timeText;
    private String workText;
    private String tipText;
    /**
     * Style id from which restoreSettings derives timeText through DateTextHelper; saveSettings
     * persists the id itself, not the text.
     */
    private int timeStyle;
    /**
     * No-arg Handler binds to the looper of the thread constructing the activity; showEditDialog
     * uses it for its delayed keyboard and filter setup.
     */
    private Handler handler = new Handler();
    // Set on touch so that only switch changes made by the user are handled
    private Boolean userTouched = false;

    public static void open(FragmentActivity activity) {

        // A null activity returns without starting anything, and the callback keeps its previous
        // value.
        if (activity == null) return;
        if (activity instanceof WatermarkActionListener) {
            callbackActivity = (WatermarkActionListener) activity;
        }
        Intent intent = new Intent(activity, ZhanActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhan);
        locationHelper = new LawEnforceViewModel();
        // bindViews must run first because bindListeners and restoreSettings dereference the views
        // it assigns.
        bindViews();
        bindListeners();
        // Runs after bindListeners, so its setChecked calls fire the checked-change handlers;
        // userTouched is still false then, so those handlers only reach the tracking call.
        restoreSettings();


    }

    /**
     * Each switch is set to the inverse of its stored hidden flag, and its checked field is then
     * read back from that switch. setContentText shows the row's text when it is on and the hidden
     * placeholder when it is off, for example a hidden work row whose stored text is non-empty
     * displays the placeholder.
     */
    private void restoreSettings() {

        themeSwitch.setChecked(!PrefsStore.ZhanSettings.isZhanThemeTitleHidden());
        themeContent.setText(PrefsStore.ZhanSettings.getZhanThemeTitle());
        themeChecked = themeSwitch.isChecked();
        themeText = PrefsStore.ZhanSettings.getZhanThemeTitle();
        setContentText(themeChecked, themeContent, themeText);

        timeSwitch.setChecked(!PrefsStore.ZhanSettings.isZhanTimeHidden());
        timeChecked = timeSwitch.isChecked();
        timeStyle = PrefsStore.ZhanSettings.getZhanTime();
        // Time text is not stored; it is always regenerated from the stored style.
        timeText = DateTextHelper.INSTANCE.getDateText(timeStyle);
        setContentText(timeChecked, timeContent, timeText);

        locSwitch.setChecked(!PrefsStore.ZhanSettings.isZhanLocHidden());
        locChecked = locSwitch.isChecked();
        // Location text comes from the general watermark preference rather than ZhanSettings, and
        // saveSettings writes it back to that same preference.
        locText = PrefsStore.getWaterMarkLocationText();
        setContentText(locChecked, locContent, locText);


        workSwitch.setChecked(!PrefsStore.ZhanSettings.isZhanWorkHidden());
        workChecked = workSwitch.isChecked();
        workText = PrefsStore.ZhanSettings.getZhanWork();
        setContentText(workChecked, workContent, workText);


        operatorSwitch.setChecked(!PrefsStore.ZhanSettings.isZhanOperatorHidden());

        operatorChecked = operatorSwitch.isChecked();
        operatorText = PrefsStore.ZhanSettings.getZhanOperator();
        setContentText(operatorChecked, operatorContent, operatorText);

        tipSwitch.setChecked(!PrefsStore.ZhanSettings.isZhanTipHidden());
        tipChecked = tipSwitch.isChecked();
        tipText = PrefsStore.ZhanSettings.getZhanTip();
        setContentText(tipChecked, tipContent, tipText);
    }

    /**
     * Each row gets the same three hooks: a click on the row layout opens its editor, a touch on
     * the switch sets userTouched, and the checked-change listener handles the toggle. The four
     * preset buttons only fill the theme row.
     */
    private void bindListeners() {
        themeLayout.setOnClickListener(this);
        themeSwitch.setOnTouchListener((v, event) -> onThemeTouch(v, event));
        themeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onThemeCheckedChanged(buttonView, isChecked));

        timeLayout.setOnClickListener(this);
        timeSwitch.setOnTouchListener((v, event) -> onTimeTouch(v, event));
        timeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTimeCheckedChanged(buttonView, isChecked));

        locLayout.setOnClickListener(this);
        locSwitch.setOnTouchListener((v, event) -> onLocationTouch(v, event));
        locSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onLocationCheckedChanged(buttonView, isChecked));

        workLayout.setOnClickListener(this);
        workSwitch.setOnTouchListener((v, event) -> onWorkTouch(v, event));
        workSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onWorkCheckedChanged(buttonView, isChecked));

        operatorLayout.setOnClickListener(this);
        operatorSwitch.setOnTouchListener((v, event) -> onOperatorTouch(v, event));
        operatorSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onOperatorCheckedChanged(buttonView, isChecked));

        tipLayout.setOnClickListener(this);
        tipSwitch.setOnTouchListener((v, event) -> onTipTouch(v, event));
        tipSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTipCheckedChanged(buttonView, isChecked));

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        zhiAnButton.setOnClickListener(this);
        jiaoJingButton.setOnClickListener(this);
        chengGuanButton.setOnClickListener(this);
        shiChangeButton.setOnClickListener(this);
    }

    /**
     * Returning false lets the switch still consume the touch and toggle, so the flag is already
     * set when the checked-change callback runs.
     */
    private boolean onThemeTouch(View v, MotionEvent event) {

        userTouched = true;
        return false;
    }

    private void onThemeCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The flag is cleared at once so the programmatic setChecked inside showEditDialog is not
        // handled as another user toggle.
        if (userTouched) {
            userTouched = false;
            themeChecked = themeSwitch.isChecked();
            // With no theme text, toggling in either direction opens the edit dialog, which forces
            // the switch on while it is open.
            if (TextUtils.isEmpty(themeText)) {
                showEditDialog(themeSwitch, getString(R.string.law_theme), themeText, getString(R.string.key_zhan_theme_title), "13");
            } else {
                setContentText(themeChecked, themeContent, themeText);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private boolean onTimeTouch(View v, MotionEvent event) {

        userTouched = true;
        return false;
    }

    /**
     * Time never opens a dialog on toggle; it only swaps between the derived time text and the
     * placeholder.
     */
    private void onTimeCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (userTouched) {
            userTouched = false;
            timeChecked = timeSwitch.isChecked();
            setContentText(timeChecked, timeContent, timeText);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private boolean onLocationTouch(View v, MotionEvent event) {

        userTouched = true;
        return false;
    }

    /**
     * Location toggles likewise only swap between locText and the placeholder; new text comes from
     * the location sheet.
     */
    private void onLocationCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (userTouched) {
            userTouched = false;
            locChecked = locSwitch.isChecked();
            setContentText(locChecked, locContent, locText);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private boolean onWorkTouch(View v, MotionEvent event) {

        userTouched = true;
        return false;
    }

    private void onWorkCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (userTouched) {
            userTouched = false;
            workChecked = workSwitch.isChecked();
            // Same rule as the theme row: an empty work text sends the user to the edit dialog.
            if (TextUtils.isEmpty(workText)) {
                showEditDialog(workSwitch, getString(R.string.zhan_work), workText, getString(R.string.key_zhan_work), "14");
            } else {
                setContentText(workChecked, workContent, workText);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private boolean onOperatorTouch(View v, MotionEvent event) {

        userTouched = true;
        return false;
    }

    private void onOperatorCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (userTouched) {
            userTouched = false;
            operatorChecked = operatorSwitch.isChecked();
            // Same rule for the operator row.
            if (TextUtils.isEmpty(operatorText)) {
                showEditDialog(operatorSwitch, getString(R.string.zhan_operator), operatorText, getString(R.string.key_zhan_operator), "15");
            } else {
                setContentText(operatorChecked, operatorContent, operatorText);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private boolean onTipTouch(View v, MotionEvent event) {

        userTouched = true;
        return false;
    }

    private void onTipCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (userTouched) {
            userTouched = false;
            tipChecked = tipSwitch.isChecked();
            // Same rule for the tip row.
            if (TextUtils.isEmpty(tipText)) {
                showEditDialog(tipSwitch, getString(R.string.zhan_tip), tipText, getString(R.string.key_zhan_tip), "12");
            } else {
                setContentText(tipChecked, tipContent, tipText);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private void bindViews() {
        //主题
        themeLayout = findViewById(R.id.rlTheme);
        themeSwitch = findViewById(R.id.themeSwitch);
        themeContent = findViewById(R.id.themeContent);
        //时间
        timeLayout = findViewById(R.id.rlTime);
        timeSwitch = findViewById(R.id.timeSwitch);
        timeContent = findViewById(R.id.timeContent);
        //位置
        locLayout = findViewById(R.id.rlLoc);
        locSwitch = findViewById(R.id.locSwitch);
        locContent = findViewById(R.id.locContent);
        //工作
        workLayout = findViewById(R.id.rlWork);
        workSwitch = findViewById(R.id.workSwitch);
        workContent = findViewById(R.id.workContent);
        //作业单位
        operatorLayout = findViewById(R.id.rlOperator);
        operatorSwitch = findViewById(R.id.operatorSwitch);
        operatorContent = findViewById(R.id.operatorContent);
        //执法
        tipLayout = findViewById(R.id.rlTip);
        tipSwitch = findViewById(R.id.tipSwitch);
        tipContent = findViewById(R.id.tipContent);

        closeButton = findViewById(R.id.closeImg);
        confirmButton = findViewById(R.id.confirm);
        zhiAnButton = findViewById(R.id.atvZhiAn);
        jiaoJingButton = findViewById(R.id.atvJiaoJing);
        chengGuanButton = findViewById(R.id.atvChengGuan);
        shiChangeButton = findViewById(R.id.atvShiChange);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops it from keeping the launching activity after this
        // screen is destroyed.
        callbackActivity = null;
        if (locationHelper != null) {
            locationHelper.release();
        }
    }

    @Override
    public void onClick(View v) {

        // Close and confirm both go through saveSettings, so closing also saves and only leaves
        // the screen when at least one row is on.
        switch (v.getId()) {
            case R.id.closeImg:
            case R.id.confirm:

                saveSettings();
                break;

            case R.id.rlTheme:
                showEditDialog(themeSwitch, getString(R.string.law_theme), themeText, getString(R.string.key_zhan_theme_title), "13");
                break;

            case R.id.atvZhiAn:
            case R.id.atvShiChange:
            case R.id.atvChengGuan:
            case R.id.atvJiaoJing:
            case R.id.atvWuJing:

                // The tapped button's own label becomes the theme text.
                AppCompatTextView textView = (AppCompatTextView) v;
                applyPickedValue(themeSwitch, textView.getText().toString());
                break;

            case R.id.rlTime:

                showTimeSheet();
                break;

            case R.id.rlLoc:

                showLocationSheet();
                break;

            case R.id.rlWork:
                showEditDialog(workSwitch, getString(R.string.zhan_work), workText, getString(R.string.key_zhan_work), "14");
                break;

            case R.id.rlOperator:
                showEditDialog(operatorSwitch, getString(R.string.zhan_operator), operatorText, getString(R.string.key_zhan_operator), "15");
                break;

            case R.id.rlTip:
                showEditDialog(tipSwitch, getString(R.string.law_tip), tipText, getString(R.string.key_zhan_tip), "12");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The parameter shadows the themeSwitch field. Because this setChecked is not preceded by a
     * touch on the switch, the checked-change handler does not treat it as a user change, so the
     * text and flag are set here directly.
     */
    private void applyPickedValue(SwitchCompat themeSwitch, String string) {

        if (!themeSwitch.isChecked()) themeSwitch.setChecked(true);
        themeContent.setText(string);
        themeText = string;
        themeChecked = true;
    }

    /**
     * The row is switched on while the dialog is open. Cancel turns it off when the field is
     * blank, and otherwise restores the state it had before the dialog. The row's checked field is
     * then copied from the switch.
     */
    private void showEditDialog(SwitchCompat switchCompat, String title, String content, final String key, String itemID) {
        // No dialog is shown once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) return;
        // The state before forcing the switch on is kept so that Cancel can restore it.
        final boolean isCheck = switchCompat.isChecked();
        DebugLog.logWithCaller("check", "=====" + isCheck);
        if (!isCheck) switchCompat.setChecked(true);

        // The item ID string goes through Integer.parseInt, which throws NumberFormatException on
        // non-digits; every caller here passes a digit string.
        CommonDialogs.showRecordEditDialog(this, new WatermarkEditState("45", "45", Integer.parseInt(itemID), false, "", "", 0, 0, false, 0),
                key, new AppCommonViewConvertListener() {
                    @Override
                    protected void convertView(final DialogViewHolder holder, final BaseDialog dialog) {
                        putItemID(itemID);
                        String content1 = content;
                        TextView tvDialogTitle = holder.getView(R.id.dialog_title);
                        final TextView tvDialogOk = holder.getView(R.id.confirm);
                        final TextView cancel = holder.getView(R.id.cancel);
                        tvDialogTitle.setText(title);
                        holder.getView(R.id.et_input_container).setVisibility(View.GONE);
                        final AppCompatEditText etInput = holder.getView(R.id.content);
                        // If the passed text equals the hidden placeholder string, the input
                        // starts empty instead of showing the placeholder as editable text.
                        final String content = TextUtils.equals(content1, getString(R.string.content_hidden)) ? "" : content1;
                        etInput.setText(content);
                        etInput.setGravity(Gravity.LEFT);
                        etInput.setSingleLine(false);
                        etInput.setMinLines(3);
                        etInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                        // After a 500 ms delay, the keyboard is shown, focus is requested and the
                        // cursor is moved to the end of the text.
                        handler.postDelayed(new Runnable() {
                            @SuppressLint("CheckResult")
                            @Override
                            public void run() {
                                CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, etInput);
                                etInput.setFocusable(true);
                                etInput.setFocusableInTouchMode(true);
                                etInput.requestFocus();
                                etInput.setSelection(etInput.getText().length());
                                // The theme row gets a ChineseCharWeightFilter limit of 520 and
                                // every other key gets 1060. The filter is installed after
                                // setText, so it only limits later edits and not the pre-filled
                                // text.
                                if (TextUtils.equals(key, getString(R.string.key_zhan_theme_title))) {
                                    etInput.setFilters(new InputFilter[]{new ChineseCharWeightFilter(520)});
                                } else {
                                    etInput.setFilters(new InputFilter[]{new ChineseCharWeightFilter(1060)});
                                }
                            }
                        }, 500);
                        cancel.setOnClickListener(v -> {
                            holder.hideKeyboard();
                            // Blankness is tested on trimmed text, so whitespace-only input counts
                            // as blank and turns the row off.
                            if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                                switchCompat.setChecked(false);
                            } else {
                                switchCompat.setChecked(isCheck);
                            }
                            // Needed because the setChecked just above is programmatic and the
                            // checked-change handler does not update the row's field for it.
                            syncCheckedField(switchCompat);
                            dialog.dismissDialog();
                        });
                        tvDialogOk.setOnClickListener(v -> onEditDialogConfirm(holder, tvDialogTitle, etInput, key, dialog));
                    }
                }, new BaseDialog.DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * Only the four dialog-backed rows are mapped; the time and location switches fall through
     * without any field update.
     */
    private void syncCheckedField(SwitchCompat switchCompat) {
        boolean checked = switchCompat.isChecked();
        if (switchCompat == themeSwitch) themeChecked = checked;
        else if (switchCompat == workSwitch) workChecked = checked;
        else if (switchCompat == operatorSwitch) operatorChecked = checked;
        else if (switchCompat == tipSwitch) tipChecked = checked;
    }

    private void saveSettings() {

        // When all six rows are off, a toast is shown and the activity stays open, so close,
        // confirm and back cannot leave the screen in that state.
        if (!themeChecked && !operatorChecked && !locChecked
                && !tipChecked && !timeChecked && !workChecked) {
            ToastUtils.showToastResId(R.string.at_least_one_law);
            return;
        }

        PrefsStore.ZhanSettings.setZhanThemeTitleHidden(!themeSwitch.isChecked());
        // Texts are saved even for hidden rows, so switching a row back on later shows its
        // previous text again.
        PrefsStore.ZhanSettings.setZhanThemeTitle(themeText);

        PrefsStore.ZhanSettings.setZhanTimeHidden(!timeChecked);
        PrefsStore.ZhanSettings.setZhanTime(timeStyle);

        PrefsStore.ZhanSettings.setZhanLocHidden(!locChecked);

        PrefsStore.ZhanSettings.setZhanWorkHidden(!workSwitch.isChecked());
        PrefsStore.ZhanSettings.setZhanWork(workText);

        PrefsStore.ZhanSettings.setZhanOperatorHidden(!operatorSwitch.isChecked());
        PrefsStore.ZhanSettings.setZhanOperator(operatorText);

        PrefsStore.ZhanSettings.setZhanTipHidden(!tipSwitch.isChecked());
        PrefsStore.ZhanSettings.setZhanTip(tipText);
        PrefsStore.setWaterMarkLocationText(locText);

        // The launching activity is told to redraw its watermark only after every preference has
        // been written.
        if (callbackActivity != null) {
            callbackActivity.updateWaterMark();
        }
        finish();
    }

    private void showLocationSheet() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing sheet is reused by its "location" tag, and a new one is created only when
        // none is found.
        LocationBottomSheetFragment locationSheet = (LocationBottomSheetFragment) fragmentManager.findFragmentByTag("location");
        if (locationSheet == null) locationSheet = new LocationBottomSheetFragment();
        if (locationSheet.isVisible()) return;
        // Arguments are rebuilt on every call from LocationTextHelper's current place name and
        // place items.
        locationSheet.setArguments(BundleUtils.buildPositionBundle("", "", LocationTextHelper.INSTANCE.getPlaceName(), LocationTextHelper.INSTANCE.getPlaceItems()));
        if (!isFinishing() && !isDestroyed()) {

            try {
                // Returning when the sheet is already added avoids showing the same fragment
                // twice; any exception thrown by show is swallowed.
                if (locationSheet.isAdded()) return;
                locationSheet.show(fragmentManager, "location");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only the displayed text changes; the row's stored text field keeps its value for when the
     * row is turned back on.
     */
    private void setContentText(boolean checked, TextView content, String contentText) {
        DebugLog.logWithCaller("law", "=====" + checked);
        if (checked) {
            content.setText(contentText);
        } else {
            content.setText(getString(R.string.content_hidden));
        }
    }

    private final InputFilter numberFilter = (source, start, end, dest, dstart, dend) -> {

        for (int i = start; i < end; i++) {
            Pattern pattern = Pattern.compile("[1234567890.]*");
            Matcher matcher = pattern.matcher(String.valueOf(source.charAt(i)));
            if (!matcher.matches()) {
                return "";
            }
        }

        return null;
    };

    @Override
    public void refreshLocation(RestoreCallback callback) {
        DebugLog.logWithCaller("loc", "======" + TodayApplication.getApplicationModel().isLocationLocked());
        // Runs only while the app-wide location lock is free; it then marks the helper as
        // refreshing, stores the callback and takes the lock, which onPause releases.
        if (!TodayApplication.getApplicationModel().isLocationLocked()) {
            if (locationHelper != null) {
                locationHelper.setRefreshing(true);
                locationHelper.setRestoreCallback(callback);
                TodayApplication.getApplicationModel().lockLocation();
            }
        }
    }

    @Override
    public void cleanRefreshLocation() {
        DebugLog.logWithCaller("lock", "============");
        if (locationHelper != null) {
            locationHelper.setRestoreCallback(null);

            DebugLog.logWithCaller("lock", "============");
        }
    }

    @Override
    public void onLocationSelected(String entity, String detailAddress) {
        // The switch is forced on because selecting a place implies showing it; locChecked is then
        // set directly, since this setChecked is not user-driven.
        boolean isCheck = locSwitch.isChecked();
        DebugLog.logWithCaller("check", "=====" + isCheck);
        if (!isCheck) locSwitch.setChecked(true);
        StringBuilder stringBuilder = new StringBuilder();
        //拼接位置文本
        if (!TextUtils.isEmpty(entity)) {
            stringBuilder.append(entity);
        }
        if (!TextUtils.isEmpty(detailAddress)) {
            stringBuilder.append("·").append(detailAddress);
        }
        locContent.setText(stringBuilder.toString());
        locText = stringBuilder.toString();
        locChecked = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        if (locationHelper != null) {
            DebugLog.logWithCaller("loc", "==========" + TodayApplication.getApplicationModel().isLocationLocked());
            // Location is started only when no refresh holds the app-wide lock.
            if (!TodayApplication.getApplicationModel().isLocationLocked()) {
                locationHelper.startLocation();
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases the lock taken by refreshLocation so the next onStart can start location again.
        TodayApplication.getApplicationModel().unlockLocation();
    }

    private void onEditDialogConfirm(DialogViewHolder holder, TextView tvDialogTitle, TextView etInput, String key, BaseDialog dialog) {
        // The dialog is closed first; the title and input text are read from its views afterwards.
        holder.hideKeyboard();
        dialog.dismissDialog();
        String dialogTitleText = tvDialogTitle.getText().toString();
        String etInputText = etInput.getText().toString();
        //主题
        if (TextUtils.equals(key, getString(R.string.key_zhan_theme_title))) {
            themeChecked = true;
            if (TextUtils.isEmpty(etInput.getText().toString())) themeChecked = false;
            themeText = etInput.getText().toString().trim();
            setContentText(themeChecked, themeContent, themeText);
            themeSwitch.setChecked(themeChecked);
        }
        //作业
        else if (TextUtils.equals(key, getString(R.string.key_zhan_work))) {
            workChecked = true;
            if (TextUtils.isEmpty(etInput.getText().toString())) workChecked = false;

            workText = etInput.getText().toString().trim();
            setContentText(workChecked, workContent, workText);
            workSwitch.setChecked(workChecked);
        }
        //作业单位
        else if (TextUtils.equals(key, getString(R.string.key_zhan_operator))) {
            operatorChecked = true;
            if (TextUtils.isEmpty(etInput.getText().toString())) operatorChecked = false;
            operatorText = etInput.getText().toString().trim();
            setContentText(operatorChecked, operatorContent, operatorText);
            operatorSwitch.setChecked(operatorChecked);
        }
        //提示
        else if (TextUtils.equals(key, getString(R.string.key_zhan_tip))) {
            tipChecked = true;
            if (TextUtils.isEmpty(etInput.getText().toString())) tipChecked = false;
            tipText = etInput.getText().toString().trim();
            setContentText(tipChecked, tipContent, tipText);
            tipSwitch.setChecked(tipChecked);
        }

        // History entries are keyed by the row key plus a suffix; for a key "k", the title goes
        // under "k_name" and the input under "k_content".
        String titleKey = String.format("%s_name", key);
        String contentKey = String.format("%s_content", key);

        // Blank title or input text is never recorded.
        if (!TextUtils.isEmpty(dialogTitleText.trim())) {

            saveInputHistory(titleKey, dialogTitleText);
        }

        if (!TextUtils.isEmpty(etInputText.trim())) {

            saveInputHistory(contentKey, etInputText);
        }
    }


    /**
     * Looks up the records for the key and refreshes the timestamp of a record whose content
     * matches, or else inserts a new record. It then reloads the list and trims it to at most 1000
     * entries.
     */
    private void saveInputHistory(String title, String content) {

        List<ProjectRecordEntity> hisList = null;
        AlbumDao service = StoreLocator.getService(AlbumDao.class);
        hisList = service.getByKey(title);
        ProjectRecordEntity existRecord = null;
        // If several records match, the last one in the list is the one updated.
        if (hisList != null && hisList.size() > 0) {

            for (ProjectRecordEntity record : hisList) {

                if (TextUtils.equals(record.itemContent, content) && TextUtils.equals(record.itemKey, title)) {

                    existRecord = record;
                }
            }
        }


        if (existRecord != null) {

            existRecord.setTime(System.currentTimeMillis());
            StoreLocator.getService(AlbumDao.class).update(existRecord);
        } else {

            StoreLocator.getService(AlbumDao.class).insert(new ProjectRecordEntity(title, content));
        }

        // If the reload throws, trimming works on the list loaded before the update or insert.
        try {
            hisList = StoreLocator.getService(AlbumDao.class).getByKey(title);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Entries are removed from the end of the list as getByKey returns it until at most 1000
        // remain. Each removed entry is also deleted from the DAO.
        while (hisList != null && hisList.size() > 1000) {

            ProjectRecordEntity lastTimeRecord = hisList.get(hisList.size() - 1);
            hisList.remove(lastTimeRecord);
            StoreLocator.getService(AlbumDao.class).delete(lastTimeRecord);
        }
    }

    private void showTimeSheet() {
        // The chosen time style is applied by onTimeSelected, the StyleSelectionListener callback.
        StringChoiceDialog.showOnce(getSupportFragmentManager(), "time");
    }

    @Override
    public void onTimeSelected(SimpleTextStyleItem simpleTextStyleItem) {
        // timeText here is the item's display name rather than a DateTextHelper result; timeStyle
        // is what saveSettings persists.
        timeChecked = true;
        timeText = simpleTextStyleItem.getTextName();
        timeStyle = simpleTextStyleItem.getTextStyle();
        timeContent.setText(timeText);
        timeSwitch.setChecked(timeChecked);
    }

    /**
     * Left empty; this screen keeps no weather row.
     */
    @Override
    public void onWeatherSelected(SimpleTextStyleItem simpleTextStyleItem) {

    }

    /**
     * Left empty; this screen keeps no coordinate row.
     */
    @Override
    public void onLatLngSelected(SimpleTextStyleItem simpleTextStyleItem) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always saves and returns true, so when saveSettings refuses because every row is
        // off, the key is consumed and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
