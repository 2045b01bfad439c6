/*
 * Lets the user edit the text and on/off state of five watermark fields (theme, title, location,
 * tip and an identifier), then writes them back to PrefsStore. syncViews loads the stored values
 * into switches and text rows, and copies them into the paired text and enabled fields that the
 * rest of the class edits. Edits come from text dialogs, preset theme buttons, the identifier name
 * dialog and a location bottom sheet that reports back through onLocationBack. Close, confirm and
 * the back key all run saveSettings, which persists everything, notifies the static updater and
 * finishes. Location refreshes share an app-wide lock: refreshLocation takes it, onPause releases
 * it, and onStart starts locating only while it is free.
 */
package com.calvelin.xcamera.ui.watermark.lawenforce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.ui.LocationRefreshListener;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;
import com.calvelin.xcamera.watermark.WatermarkNameDialogs;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;

import java.util.regex.Pattern;

import xhey.com.common.utils.CommonUtils;

/**
 * onLocationBack receives the chosen town and place text, and refreshLocation and
 * cleanRefreshLocation register or drop the callback that a location refresh reports to.
 */
public class LawEnforceActivity extends AppCompatActivity implements View.OnClickListener, LocationRefreshListener, LocationBackListener {

    /**
     * Whether the location row is shown. saveSettings checks this with the theme, title and tip
     * flags, and at least one of them must be true to save.
     */
    private boolean locEnabled;

    private AppCompatTextView atvZhiAn;
    private AppCompatTextView atvJiaoJing;
    private AppCompatTextView atvChengGuan;
    private AppCompatTextView atvShiChang;
    private AppCompatTextView atvWuJing;
    private AppCompatTextView confirmButton;
    private AppCompatImageView closeImage;

    private SwitchCompat themeSwitch;
    private SwitchCompat titleSwitch;
    private SwitchCompat locSwitch;
    private SwitchCompat tipSwitch;
    private SwitchCompat identifierSwitch;

    //title
    private String titleText;
    /**
     * Each text and enabled pair mirrors one row's current edit. Nothing is persisted until
     * saveSettings, except the identifier switch and identifier name, which are written at once.
     */
    private boolean titleEnabled;
    //主题
    private String themeText;
    private boolean themeEnabled;
    //温馨提示
    private String tipText;
    private boolean tipEnabled;
    //识别码
    private String identifierText;
    //位置
    private String locText;


    private RelativeLayout themeLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout locLayout;
    private RelativeLayout tipLayout;
    private RelativeLayout identifierLayout;

    private View redDot;

    private TextView themeContent;
    private TextView titleContent;
    private TextView locContent;
    private TextView tipContent;
    private TextView identifierTitle;

    private Handler uiHandler = new Handler();
    /**
     * Set true by a switch's touch listener just before the user's toggle fires. Each
     * checked-change handler acts only when it is true and resets it, so setChecked calls made by
     * code (syncViews, dialogs, presets) skip the handler body. One flag is shared by all
     * switches.
     */
    private Boolean userTouched = false;

    /**
     * Static so the instance started through an Intent can reach the caller. open() sets it only
     * when the caller implements WatermarkActionListener, and onDestroy nulls it.
     */
    private static WatermarkActionListener waterMarkUpdater;
    private LawEnforceViewModel locationViewModel;


    /**
     * A null activity returns without starting anything.
     */
    public static void open(FragmentActivity activity) {
        if(activity == null) return;
        if (activity instanceof WatermarkActionListener) {
            waterMarkUpdater = (WatermarkActionListener) activity;
        }
        Intent intent = new Intent(activity, LawEnforceActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_enforce);
        // Created before the views and checked for null in onStart, onDestroy and the refresh
        // callbacks.
        locationViewModel = new LawEnforceViewModel();
        // Views must be found before listeners are set and values loaded. During syncViews
        // userTouched is false, so its setChecked calls do not run the handler bodies.
        findViews();
        setListeners();
        syncViews();
    }

    /**
     * A switch is checked when its stored hidden flag is false. A disabled row shows the
     * content_hidden placeholder instead of its text.
     */
    private void syncViews() {
        themeSwitch.setChecked(!PrefsStore.LawSettings.isLawThemeContentHidden());
        themeContent.setText(PrefsStore.LawSettings.getLawThemeContent());

        // Falls back to the R.string.identifier text when no name has been stored.
        identifierText = PrefsStore.getStringByKeyOrDefault(R.string.key_43_identifier_name, getString(R.string.identifier));
        identifierTitle.setText(identifierText);

        themeEnabled = themeSwitch.isChecked();
        themeText = PrefsStore.LawSettings.getLawThemeContent();
        setContentOrHidden(themeEnabled, themeContent, themeText);

        titleSwitch.setChecked(!PrefsStore.LawSettings.isLawTitleContentHidden());
        titleEnabled = titleSwitch.isChecked();
        titleText = PrefsStore.LawSettings.getLawTitleContent();
        setContentOrHidden(titleEnabled, titleContent, titleText);

        // The identifier switch only changes whether the name is used. The title keeps showing the
        // name either way.
        identifierSwitch.setChecked(PrefsStore.getBooleanByKey(R.string.key_43_identifier_switch));

        locSwitch.setChecked(!PrefsStore.LawSettings.isLawLocContentHidden());
        locEnabled = locSwitch.isChecked();
        // Location text is the general watermark location value, not a LawSettings entry, and
        // saveSettings writes it back with setWaterMarkLocationText.
        locText = PrefsStore.getWaterMarkLocationText();
        setContentOrHidden(locEnabled, locContent, locText);

        tipSwitch.setChecked(!PrefsStore.LawSettings.isLawTipContentHidden());
        tipEnabled = tipSwitch.isChecked();
        tipText = PrefsStore.LawSettings.getLawTipContent();
        setContentOrHidden(tipEnabled, tipContent, tipText);

        // The red dot stays visible until key_identifier_red_tip is set, which happens when the
        // identifier row is clicked.
        if (!PrefsStore.getBooleanByKeyOrDefault(R.string.key_identifier_red_tip, false)) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Row clicks open that row's editor. Touch listeners only flag userTouched, and the identifier
     * switch has no touch listener of its own.
     */
    private void setListeners() {
        themeLayout.setOnClickListener(this);
        themeSwitch.setOnTouchListener(this::onThemeTouch);
        themeSwitch.setOnCheckedChangeListener(this::onThemeCheckedChanged);

        titleLayout.setOnClickListener(this);
        titleSwitch.setOnTouchListener(this::onTitleTouch);
        titleSwitch.setOnCheckedChangeListener(this::onTitleCheckedChanged);

        locLayout.setOnClickListener(this);
        identifierSwitch.setOnCheckedChangeListener(this::onIdentifierCheckedChanged);
        locSwitch.setOnTouchListener(this::onLocTouch);
        locSwitch.setOnCheckedChangeListener(this::onLocCheckedChanged);

        tipLayout.setOnClickListener(this);
        tipSwitch.setOnTouchListener(this::onTipTouch);
        tipSwitch.setOnCheckedChangeListener(this::onTipCheckedChanged);

        identifierLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        atvZhiAn.setOnClickListener(this);
        atvJiaoJing.setOnClickListener(this);
        atvChengGuan.setOnClickListener(this);
        atvShiChang.setOnClickListener(this);
        atvWuJing.setOnClickListener(this);
    }

    /**
     * Returns false so the switch still receives the touch and toggles.
     */
    private boolean onThemeTouch(View v, MotionEvent event) {
        userTouched = true;
        return false;
    }

    /**
     * When the theme text is empty, either toggle direction opens the editor. showEditDialog turns
     * the switch back on first, and cancelling with an empty box turns it off again. With text
     * present, the row shows the text when on and the placeholder when off.
     */
    private void onThemeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (userTouched) {
            userTouched = false;
            if (isChecked) {
                themeSwitch.setChecked(true);
            } else {
                themeSwitch.setChecked(false);
            }
            themeEnabled = themeSwitch.isChecked();
            if (TextUtils.isEmpty(themeText)) {
                showEditDialog(themeSwitch, getString(R.string.law_theme), themeText, 13);
            } else {
                setContentOrHidden(themeEnabled, themeContent, themeText);
            }
        }
        // Runs on every change, including ones made by code.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private boolean onTitleTouch(View v, MotionEvent event) {
        userTouched = true;
        return false;
    }

    private void onTitleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (userTouched) {
            userTouched = false;
            if (isChecked) {
                titleSwitch.setChecked(true);
            } else {
                titleSwitch.setChecked(false);
            }
            titleEnabled = titleSwitch.isChecked();
            if (TextUtils.isEmpty(titleText)) {
                showEditDialog(titleSwitch, getString(R.string.law_title), titleText, 14);
            } else {
                setContentOrHidden(titleEnabled, titleContent, titleText);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * On, identifierText takes the title currently shown. Off, it becomes empty. Unlike the other
     * switches, the state is persisted immediately.
     */
    private void onIdentifierCheckedChanged (CompoundButton buttonView, boolean isChecked){
        if (userTouched) {
            userTouched = false;
            if (isChecked) {
                identifierSwitch.setChecked(true);
            } else {
                identifierSwitch.setChecked(false);
            }
            if (identifierSwitch.isChecked()) {
                identifierText = identifierTitle.getText().toString();
            } else {
                identifierText = "";
            }

            PrefsStore.setBooleanByKey(R.string.key_43_identifier_switch, identifierSwitch.isChecked());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private boolean onLocTouch(View v, MotionEvent event) {
        userTouched = true;
        return false;
    }

    /**
     * Location has no text dialog here. Toggling only swaps between locText and the placeholder,
     * even when locText is empty.
     */
    private void onLocCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (userTouched) {
            userTouched = false;
            if (isChecked) {
                locSwitch.setChecked(true);
            } else {
                locSwitch.setChecked(false);
            }
            locEnabled = locSwitch.isChecked();
            setContentOrHidden(locEnabled, locContent, locText);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private boolean onTipTouch(View v, MotionEvent event) {
        userTouched = true;
        return false;
    }

    /**
     * Same flow as the theme handler, applied to the tip text and tip row.
     */
    private void onTipCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (userTouched) {
            userTouched = false;
            if (isChecked) {
                tipSwitch.setChecked(true);
            } else {
                tipSwitch.setChecked(false);
            }
            tipEnabled = tipSwitch.isChecked();
            if (TextUtils.isEmpty(tipText)) {
                showEditDialog(tipSwitch, getString(R.string.law_tip), tipText, 12);
            } else {
                setContentOrHidden(tipEnabled, tipContent, tipText);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private void findViews() {
        themeLayout = findViewById(R.id.rlTheme);
        themeSwitch = findViewById(R.id.themeSwitch);
        themeContent = findViewById(R.id.themeContent);

        titleLayout = findViewById(R.id.rlTitle);
        titleSwitch = findViewById(R.id.titleSwitch);
        titleContent = findViewById(R.id.titleContent);

        identifierLayout= findViewById(R.id.rl_identifier);
        identifierSwitch=findViewById(R.id.identifierSwitch);
        identifierTitle=findViewById(R.id.identifierTitle);

        locLayout = findViewById(R.id.rlLoc);
        locSwitch = findViewById(R.id.locSwitch);
        locContent = findViewById(R.id.locContent);

        tipLayout = findViewById(R.id.rlTip);
        tipSwitch = findViewById(R.id.tipSwitch);
        tipContent = findViewById(R.id.tipContent);

        closeImage = findViewById(R.id.closeImg);
        // This ID comes from the share module's R class, and onClick matches the same ID.
        confirmButton = findViewById(xhey.com.share.R.id.confirm);
        atvZhiAn = findViewById(R.id.atvZhiAn);
        atvJiaoJing = findViewById(R.id.atvJiaoJing);
        atvChengGuan = findViewById(R.id.atvChengGuan);
        atvShiChang = findViewById(R.id.atvShiChange);
        atvWuJing = findViewById(R.id.atvWuJing);

        redDot = findViewById(R.id.redDot);
    }

    /**
     * Clearing the static updater stops it holding the calling activity after this screen is gone.
     * release() runs the view model's onCleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        waterMarkUpdater = null;
        if (locationViewModel != null) {
            locationViewModel.release();
        }
    }

    /**
     * Close and confirm both save, so both pass the at-least-one check, and the screen stays open
     * when it fails.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atvZhiAn:
            case R.id.atvJiaoJing:
            case R.id.atvChengGuan:
            case R.id.atvShiChange:
            case R.id.atvWuJing:
                // Each preset button's label becomes the theme text.
                AppCompatTextView textView = (AppCompatTextView) v;
                updateThemeContent(themeSwitch, textView.getText().toString());
                break;
            case R.id.closeImg:
            case xhey.com.share.R.id.confirm:
                saveSettings();
                break;
            case R.id.rlTheme:
                showEditDialog(themeSwitch, getString(R.string.law_theme), themeText, 13);
                break;
            case R.id.rlTitle:
                showEditDialog(titleSwitch, getString(R.string.law_title), titleText, 14);
                break;
            case R.id.rlLoc:
                showLocationSheet();
                break;
            case R.id.rlTip:
                showEditDialog(tipSwitch, getString(R.string.law_tip), tipText, 12);
                break;
            case R.id.rl_identifier:
                PrefsStore.setBooleanByKey(R.string.key_identifier_red_tip, true);
                redDot.setVisibility(View.INVISIBLE);
                // Turns the switch on without running its handler body, so the persisted switch
                // value changes only in saveSettings.
                identifierSwitch.setChecked(true);
                // The name callback updates the title, identifierText and the stored name right
                // away, independent of saveSettings.
                WatermarkNameDialogs.showNameDialog(this,
                        new WatermarkEditState("43", "43", 410, false,
                                "", "",
                                0, 0, false, 0),
                        getResources().getString(R.string.key_43_identifier),
                        this.identifierTitle.getText().toString(), "410", name -> {
                            identifierTitle.setText(name);
                            identifierText = name;
                            PrefsStore.setStringByKey(R.string.key_43_identifier_name, name);
                        });
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Turns the switch on when it is off, by code, so the handler body is skipped and themeEnabled
     * is set directly. Example: tapping a preset while theme is off gives switch on, themeText set
     * to the label and themeEnabled true.
     */
    private void updateThemeContent(SwitchCompat uiSwitch, String content) {
        if (!uiSwitch.isChecked()) {
            uiSwitch.setChecked(true);
        }
        themeContent.setText(content);
        themeText = content;
        themeEnabled = true;
    }

    /**
     * Switches the row on before the dialog opens and keeps the prior state in check, which cancel
     * restores. Which field is edited is decided by comparing title with the three resource
     * strings.
     */
    private void showEditDialog(SwitchCompat uiSwitch, String title, String content, int fieldCode) {
        // No dialog is shown for an activity that is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        boolean check = uiSwitch.isChecked();
        DebugLog.logWithCaller("check", "=====" + check);
        if (!check) {
            uiSwitch.setChecked(true);
        }

        CommonDialogs.showNewLineEditDialog(this, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                TextView confirm = holder.getView(xhey.com.share.R.id.confirm);
                TextView cancel = holder.getView(R.id.cancel);
                View topic = holder.getView(R.id.edit_title);
                topic.setVisibility(View.GONE);
                AppCompatEditText edittext = holder.getView(R.id.edittext);

                // Limits passed to ChineseCharWeightFilter are 40 for theme, 100 for title and 530
                // for tip. Any other title gets no filter, and confirm then changes nothing.
                if (TextUtils.equals(title, getString(R.string.law_theme))) {
                    edittext.setFilters(new InputFilter[]{new ChineseCharWeightFilter(40)});
                } else if (TextUtils.equals(title, getString(R.string.law_title))) {
                    edittext.setFilters(new InputFilter[]{new ChineseCharWeightFilter(100)});
                } else if (TextUtils.equals(title, getString(R.string.law_tip))) {
                    edittext.setFilters(new InputFilter[]{new ChineseCharWeightFilter(530)});
                }

                // Empty content shows the please_input hint instead of text.
                if (TextUtils.isEmpty(content)) {
                    edittext.setHint(getString(R.string.please_input));
                } else {
                    edittext.setText(content);
                }

                edittext.setFocusable(true);
                edittext.setFocusableInTouchMode(true);
                edittext.requestFocus();
                // Puts the cursor after any prefilled text.
                edittext.setSelection(edittext.getText().length());

                // The keyboard is requested 500 ms later on uiHandler, after convertView has
                // returned.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, edittext);
                    }
                }, 500);

                cancel.setOnClickListener(v -> {
                    holder.hideKeyboard();
                    // Cancel checks the unsaved edited text, not the stored value. Clearing the
                    // box and cancelling turns the switch off but leaves the stored text
                    // unchanged. The handlers skip this change, so the field's flag follows here.
                    if (TextUtils.isEmpty(edittext.getText().toString().trim())) {
                        uiSwitch.setChecked(false);
                    } else {
                        // Restores the pre-dialog state. Example: a row that was off, with "abc"
                        // left in the box, returns to off.
                        uiSwitch.setChecked(check);
                    }
                    if (uiSwitch == themeSwitch) themeEnabled = uiSwitch.isChecked();
                    else if (uiSwitch == titleSwitch) titleEnabled = uiSwitch.isChecked();
                    else if (uiSwitch == tipSwitch) tipEnabled = uiSwitch.isChecked();
                    dialog.dismissDialog();
                });

                // The text is trimmed before use. An empty result clears the stored text, turns
                // the switch off and shows the placeholder, so entering only spaces hides the
                // field.
                confirm.setOnClickListener(v -> {
                    holder.hideKeyboard();
                    String text = edittext.getText().toString().trim();
                    if (TextUtils.equals(title, getString(R.string.law_theme))) {
                        themeText = text;
                        if (!TextUtils.isEmpty(text)) {
                            themeContent.setText(themeText);
                            themeEnabled = true;
                        } else {
                            uiSwitch.setChecked(false);
                            themeEnabled = false;
                            themeContent.setText(getString(R.string.content_hidden));
                        }
                    } else if (TextUtils.equals(title, getString(R.string.law_title))) {
                        titleText = text;
                        if (!TextUtils.isEmpty(text)) {
                            titleContent.setText(titleText);
                            titleEnabled = true;
                        } else {
                            uiSwitch.setChecked(false);
                            titleEnabled = false;
                            titleContent.setText(getString(R.string.content_hidden));
                        }
                    } else if (TextUtils.equals(title, getString(R.string.law_tip))) {
                        tipText = text;
                        if (!TextUtils.isEmpty(text)) {
                            tipContent.setText(tipText);
                            tipEnabled = true;
                        } else {
                            uiSwitch.setChecked(false);
                            tipContent.setText(getString(R.string.content_hidden));
                            tipEnabled = false;
                        }
                    }
                    dialog.dismissDialog();
                });
            }
        });
    }

    /**
     * Fails with a toast while theme, title, location and tip are all disabled, and the identifier
     * doesn't count. Because back also ends here, the screen can't be left until one is on. Title
     * and tip hidden flags are read from their switches, theme and location from the tracked
     * flags.
     */
    private void saveSettings() {
        if (!themeEnabled && !titleEnabled && !locEnabled && !tipEnabled) {
            ToastUtils.showToastResId(R.string.at_least_one_law);
            return;
        }

        PrefsStore.LawSettings.setLawThemeContentHidden(!themeEnabled);
        PrefsStore.LawSettings.setLawThemeContent(themeText);
        PrefsStore.LawSettings.setLawTitleContentHidden(!titleSwitch.isChecked());
        PrefsStore.LawSettings.setLawTitleContent(titleText);
        PrefsStore.LawSettings.setLawLocContentHidden(!locEnabled);
        PrefsStore.LawSettings.setLawTipContentHidden(!tipSwitch.isChecked());
        PrefsStore.LawSettings.setLawTipContent(tipText);
        PrefsStore.setWaterMarkLocationText(locText);
        PrefsStore.setBooleanByKey(R.string.key_43_identifier_switch, identifierSwitch.isChecked());

        // Called after every preference write, so the updater sees the new values.
        if (waterMarkUpdater != null) {
            waterMarkUpdater.updateWaterMark();
        }

        // An identifier switched off is reported as an empty string.
        String identifier = identifierSwitch.isChecked() ? identifierText : "";
        EventReporter.reportThemeContent(themeText, titleText, tipText, identifier);
        finish();
    }

    /**
     * Joins the parts with "·". Town "A" and location "B" give "A·B", only location "B" gives
     * "·B", and both empty give "". The switch and locEnabled are turned on even when the result
     * is empty.
     */
    @Override
    public void onLocationBack(String town, String location) {
        boolean check = locSwitch.isChecked();
        DebugLog.logWithCaller("check", "=====" + check);
        if (!check) {
            locSwitch.setChecked(true);
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(town)) {
            sb.append(town);
        }

        if (!TextUtils.isEmpty(location)) {
            sb.append("·").append(location);
        }

        locContent.setText(sb.toString());
        locText = sb.toString();
        locEnabled = true;
    }

    /**
     * Reuses an existing fragment tagged "location" or makes a new one, and fills its arguments
     * from LocationTextHelper's current place name and items.
     */
    private void showLocationSheet() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        LocationBottomSheetFragment fragment = (LocationBottomSheetFragment) fm.findFragmentByTag("location");
        if (fragment == null) fragment = new LocationBottomSheetFragment();
        // A sheet already on screen is left alone.
        if (fragment.isVisible()) return;

        Bundle args = BundleUtils.buildPositionBundle("", "", LocationTextHelper.INSTANCE.getPlaceName(), LocationTextHelper.INSTANCE.getPlaceItems());
        fragment.setArguments(args);

        // Checked again after building the arguments, right before the fragment transaction.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        try {
            // Avoids adding the same fragment a second time. Any exception from show is caught and
            // ignored, so the sheet simply doesn't appear.
            if (fragment.isAdded()) return;
            fragment.show(fm, "location");
        } catch (Exception e) {
        }
    }

    /**
     * When enabled, the given text is shown as is, and null or empty text leaves the row blank.
     */
    private void setContentOrHidden(boolean enabled, TextView textView, String text) {
        DebugLog.logWithCaller("law", "=====" + enabled);
        if (enabled) {
            textView.setText(text);
        } else {
            textView.setText(getString(R.string.content_hidden));
        }
    }

    private InputFilter digitsFilter = (source, start, end, dest, dstart, dend) -> filterDigits(source, start, end, dest, dstart, dend);

    /**
     * Checks each new character against digits and '.'. The first mismatch rejects the whole
     * insertion by returning "". Returning null keeps the source. Example: "3.5" is kept, and
     * "12a" inserts nothing.
     */
    private static CharSequence filterDigits(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int index = start; index < end; index++) {
            if (!Pattern.compile("[1234567890.]*").matcher(String.valueOf(source.charAt(index))).matches()) {
                return "";
            }
        }
        return null;
    }

    /**
     * Only acts when no location lock is held. It then marks locating, registers the callback and
     * takes the lock. While locked, the call is ignored and the listener is not registered.
     */
    @Override
    public void refreshLocation(RestoreCallback listener) {
        DebugLog.logWithCaller("loc", "======" + TodayApplication.getApplicationModel().isLocationLocked());
        if (!TodayApplication.getApplicationModel().isLocationLocked()) {
            if (locationViewModel != null) {
                locationViewModel.setRefreshing(true);
                locationViewModel.setRestoreCallback(listener);
                TodayApplication.getApplicationModel().lockLocation();
            }
        }
    }

    /**
     * Only drops the registered callback. The lock and the locating flag are left as they are.
     */
    @Override
    public void cleanRefreshLocation() {
        DebugLog.logWithCaller("lock", "============");
        if (locationViewModel != null) {
            locationViewModel.setRestoreCallback((RestoreCallback) null);
            DebugLog.logWithCaller("lock", "============");
        }
    }

    /**
     * Locating starts only when no refresh holds the lock.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (locationViewModel != null) {
            DebugLog.logWithCaller("loc", "==========" + TodayApplication.getApplicationModel().isLocationLocked());
            if (!TodayApplication.getApplicationModel().isLocationLocked()) {
                locationViewModel.startLocation();
            }
        }
    }

    /**
     * Releases the lock whenever the screen leaves the foreground, so onStart can start locating
     * again later.
     */
    @Override
    public void onPause() {
        super.onPause();
        TodayApplication.getApplicationModel().unlockLocation();
    }

    /**
     * Back is always consumed and routed through saveSettings, so it never closes the screen
     * without the save attempt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
