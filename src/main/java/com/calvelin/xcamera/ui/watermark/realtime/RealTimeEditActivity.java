/*
 * Runs the screen that edits the real-time watermark's title, location text and identifier name
 * and switch, and fills it from PrefsStore when created. The title and location switches are shown
 * checked and cannot be toggled; tapping their rows opens a text dialog or a location bottom
 * sheet, whose pick comes back through onLocationBack. The title and identifier name are written
 * to prefs as soon as their dialogs confirm. The location text and identifier switch are written
 * only by saveAndClose, which also tells the launching activity to redraw its watermark. Location
 * updates start in onStart unless the app-wide location lock is held; refreshLocation takes that
 * lock and onPause releases it.
 */
package com.calvelin.xcamera.ui.watermark.realtime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.LocationRefreshListener;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState;
import com.calvelin.xcamera.ui.watermark.AppCommonViewConvertListener;
import com.calvelin.xcamera.ui.watermark.lawenforce.LocationBackListener;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;
import com.calvelin.xcamera.watermark.WatermarkNameDialogs;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;
import com.calvelin.xcamera.watermark.widget.NameConfirmCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xhey.com.common.utils.CommonUtils;

/**
 * Handles its own row clicks and takes location callbacks from the bottom sheet, through
 * LocationRefreshListener for refresh requests and LocationBackListener for the chosen place.
 */
public class RealTimeEditActivity extends AppCompatActivity implements View.OnClickListener, LocationRefreshListener, LocationBackListener {
    private RealTimeEditPresenter presenter;
    /**
     * Static so the launching activity set in open can reach this instance across the Intent
     * launch; saveAndClose calls updateWaterMark on it, and onDestroy clears it.
     */
    private static WatermarkActionListener watermarkListener;
    private RelativeLayout titleLayout;
    private SwitchCompat titleSwitch;
    private TextView titleContent;
    /**
     * Loaded from prefs in refreshViews and replaced by the trimmed dialog input on confirm, even
     * when that input is empty; only a non-empty value reaches the view and prefs.
     */
    private String titleText;
    private RelativeLayout locLayout;
    private SwitchCompat locSwitch;
    private TextView locContent;
    /**
     * Replaced in onLocationBack and written to prefs only in saveAndClose, so a location pick is
     * lost if the screen ends another way.
     */
    private String locText;
    private RelativeLayout identifierLayout;
    private SwitchCompat identifierSwitch;
    private TextView identifierTitle;
    private AppCompatImageView closeImg;
    private AppCompatTextView confirmView;
    private View redDot;
    /**
     * Created with the activity on the main thread; used only to delay showing the keyboard in the
     * title dialog.
     */
    private Handler handler = new Handler();
    // Set when the user touches a switch, so user toggles can be told from programmatic ones
    private Boolean touched = false;

    /**
     * A null activity returns without launching anything.
     */
    public static void open(FragmentActivity activity) {

        if (activity == null) {
            return;
        }

        // The listener is stored only when the launcher implements WatermarkActionListener;
        // otherwise saveAndClose can only notify whatever value the field already holds.
        if (activity instanceof WatermarkActionListener) {
            watermarkListener = (WatermarkActionListener) activity;
        }

        Intent intent = new Intent(activity, RealTimeEditActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_edit);
        presenter = new RealTimeEditPresenter();
        // Views must be bound before bindListeners and refreshViews, which both dereference them.
        bindViews();
        bindListeners();
        refreshViews();
    }

    /**
     * Fills every row from prefs. The identifier name falls back to the R.string.identifier text
     * when no name has been saved.
     */
    private void refreshViews() {
        titleText = PrefsStore.RealTimeSettings.getRealTimeTitle();
        // Title and location are fixed on: checked, not clickable and dimmed to 30% alpha.
        titleSwitch.setClickable(false);
        titleSwitch.setAlpha(0.3f);
        titleSwitch.setChecked(true);
        locSwitch.setChecked(true);
        locSwitch.setClickable(false);
        locSwitch.setAlpha(0.3f);
        titleContent.setText(titleText);
        identifierTitle.setText(PrefsStore.getStringByKeyOrDefault(R.string.key_27_identifier_name, UiUtils.getString(R.string.identifier)));
        identifierSwitch.setChecked(PrefsStore.getBooleanByKey(R.string.key_27_identifier_switch));
        locText = PrefsStore.getWaterMarkLocationText();
        locContent.setText(locText);

        // The red dot stays until the identifier row is first tapped, which sets this flag;
        // INVISIBLE keeps its layout space.
        boolean hasShowRedTip = PrefsStore.getBooleanByKeyOrDefault(R.string.key_identifier_red_tip, false);
        if (!hasShowRedTip) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.INVISIBLE);
        }

    }


    private void bindListeners() {
        titleLayout.setOnClickListener(this::onClick);
        // Returning false leaves the touch to the switch's normal handling; the listener only
        // raises the flag.
        titleSwitch.setOnTouchListener((v, event) -> {
            touched = true;
            return false;
        });

        locLayout.setOnClickListener(this::onClick);
        // A change is persisted here only while touched is set, and the flag is cleared at once.
        // Touches on the title and location switches raise it, not touches on this switch.
        // saveAndClose writes this switch's state anyway, so it is saved on close either way.
        identifierSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (touched){
                touched = false;
                // Calling setChecked with the state the switch already has makes no change, so
                // this does not re-enter the listener.
                if (isChecked){
                    identifierSwitch.setChecked(true);
                }else {
                    identifierSwitch.setChecked(false);
                }
                PrefsStore.setBooleanByKey(R.string.key_27_identifier_switch, identifierSwitch.isChecked());
            }
            // Analytics are tracked on every change, programmatic or not.
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        locSwitch.setOnTouchListener((v, event) -> {
            touched = true;
            return false;
        });
        identifierLayout.setOnClickListener(this::onClick);
        closeImg.setOnClickListener(this::onClick);
        confirmView.setOnClickListener(this::onClick);
    }

    private void bindViews() {

        titleLayout = findViewById(R.id.rlTitle);
        titleSwitch = findViewById(R.id.titleSwitch);
        titleContent = findViewById(R.id.titleContent);

        identifierSwitch = findViewById(R.id.identifierSwitch);
        identifierLayout = findViewById(R.id.rl_identifier);
        identifierTitle = findViewById(R.id.identifierTitle);

        locLayout = findViewById(R.id.rlLoc);
        locSwitch = findViewById(R.id.locSwitch);
        locContent = findViewById(R.id.locContent);

        closeImg = findViewById(R.id.closeImg);
        confirmView = findViewById(R.id.confirm);

        redDot = findViewById(R.id.redDot);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so it no longer holds the launching activity after this
        // screen is gone.
        watermarkListener = null;
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close, confirm and, through onKeyDown, back all save; this screen has no discard
            // path.
            case R.id.closeImg:
            case R.id.confirm:
                saveAndClose();
                break;
            case R.id.rlLoc:
                showLocationSheet();
                break;
            case R.id.rlTitle:
                // The item id "12" is parsed to an int for the WatermarkEditState and also passed
                // to putItemID.
                showEditDialog(titleSwitch, "12", titleText);
                break;
            case R.id.rl_identifier:
                // The first tap marks the red tip as seen and hides the dot for good.
                PrefsStore.setBooleanByKey(R.string.key_identifier_red_tip, true);
                redDot.setVisibility(View.INVISIBLE);

                // Turned on programmatically; while touched is false the change listener does not
                // persist it, but saveAndClose does.
                identifierSwitch.setChecked(true);
                // The dialog opens with the shown name; on confirm the new name is saved to prefs
                // right away and shown in the row.
                WatermarkNameDialogs.showNameDialog(RealTimeEditActivity.this, new WatermarkEditState("27", "27", 410, false,
                                "", "", 0, 0, false, 0), getResources().getString(R.string.key_27_identifier),
                        identifierTitle.getText().toString(), "410",
                        new NameConfirmCallback() {
                            @Override
                            public void onNameConfirmed(String name) {
                                PrefsStore.setStringByKey(R.string.key_27_identifier_name, name);
                                identifierTitle.setText(name);
                            }
                        });
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Does nothing once the activity is finishing or destroyed. The switch is forced on while the
     * dialog is open, and cancel decides its final state.
     */
    private void showEditDialog(final SwitchCompat switchCompat, final String itemID, final String content) {
        if (!isFinishing() && !isDestroyed()) {

            // The state before forcing is kept so cancel can restore it.
            final boolean isChecked = switchCompat.isChecked();
            DebugLog.logWithCaller("check", "=====" + isChecked);
            if (!isChecked) {
                switchCompat.setChecked(true);
            }

            CommonDialogs.showRecordEditDialog(
                    RealTimeEditActivity.this,
                    new WatermarkEditState("27", "27", Integer.parseInt(itemID), false, "",
                            "", 0, 0, false, 0),
                    "",
                    new AppCommonViewConvertListener() {

                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            putItemID(itemID);
                            TextView confirmButton = holder.findView(R.id.confirm);
                            TextView cancelButton = holder.findView(R.id.cancel);

                            View checkTv = holder.findView(R.id.checkTv);
                            checkTv.setVisibility(View.GONE);
                            final AppCompatEditText editText = holder.findView(R.id.content);
                            InputFilter filter = new ChineseCharWeightFilter(530);
                            InputFilter[] filters = new InputFilter[]{filter};
                            // setFilters replaces any filters set in the layout, so
                            // ChineseCharWeightFilter built with 530 is the only limit on this
                            // field.
                            editText.setFilters(filters);

                            // An empty value shows the hint; otherwise the text is prefilled and
                            // setSelection puts the cursor at its end.
                            if (TextUtils.isEmpty(content)) {
                                editText.setHint(RealTimeEditActivity.this.getString(R.string.please_input));
                            } else {
                                editText.setText(content);
                            }
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            editText.setSelection(editText.getText().length());

                            // The keyboard is shown 500 ms later, after the dialog has been laid
                            // out and the field has focus.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, editText);
                                }
                            }, 500);

                            // A blank field (after trim) turns the switch off; otherwise the
                            // earlier state returns. For example, a switch that was off and is
                            // forced on by the dialog goes back to off if the user types "abc" and
                            // cancels.
                            cancelButton.setOnClickListener(v -> {
                                holder.hideKeyboard();
                                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                                    switchCompat.setChecked(false);
                                } else {
                                    switchCompat.setChecked(isChecked);
                                }
                                dialog.dismissDialog();
                            });

                            // Confirm does not touch the switch, so it stays in its forced-on
                            // state.
                            confirmButton.setOnClickListener(v -> {
                                holder.hideKeyboard();
                                String newContent = editText.getText().toString().trim();
                                titleText = newContent;
                                if (!TextUtils.isEmpty(titleText)) {
                                    titleContent.setText(titleText);
                                    PrefsStore.RealTimeSettings.setRealTimeTitle(titleText);
                                }
                                dialog.dismissDialog();
                            });
                        }
                    },
                    new BaseDialog.DialogDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
        }
    }


    /**
     * The title was already stored when its dialog confirmed; this writes the remaining two
     * values, then notifies the listener before finishing.
     */
    private void saveAndClose() {
        PrefsStore.RealTimeSettings.getRealTimeTitle();
        PrefsStore.setWaterMarkLocationText(locText);
        PrefsStore.setBooleanByKey(R.string.key_27_identifier_switch, identifierSwitch.isChecked());
        if (watermarkListener != null) {
            watermarkListener.updateWaterMark();
        }
        finish();
    }

    @Override
    public void onLocationBack(String name, String address) {
        final boolean isChecked = locSwitch.isChecked();
        DebugLog.logWithCaller("check", "=====" + isChecked);
        if (!isChecked) {
            locSwitch.setChecked(true);
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            stringBuilder.append(name);
        }

        if (!TextUtils.isEmpty(address)) {
            stringBuilder.append("·");
            stringBuilder.append(address);
        }
        locContent.setText(stringBuilder.toString());
        this.locText = stringBuilder.toString();
    }

    /**
     * Reuses the fragment tagged "location" if one exists, and returns if it is already visible or
     * added. It is fed the current place name and items from LocationTextHelper.
     */
    private void showLocationSheet() {
        if (!isFinishing() && !isDestroyed()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            LocationBottomSheetFragment locationSheet = (LocationBottomSheetFragment) fragmentManager.findFragmentByTag("location");
            if (locationSheet == null) {
                locationSheet = new LocationBottomSheetFragment();
            }
            if (locationSheet.isVisible()) {
                return;
            }
            locationSheet.setArguments(BundleUtils.buildPositionBundle("", "", LocationTextHelper.INSTANCE.getPlaceName(), LocationTextHelper.INSTANCE.getPlaceItems()));
            // Checked again because the activity may have started finishing since the first check.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // Any exception thrown by show is swallowed, so the sheet simply does not appear.
            try {
                if (locationSheet.isAdded()) {
                    return;
                }
                locationSheet.show(fragmentManager, "location");
            } catch (Exception e) {
                // ignored
            }
        }

    }

    /**
     * Runs only while the app-wide lock is free. It marks a refresh as running, hands
     * restoreCallback to the presenter to receive the next place list, and takes the lock, so
     * later calls do nothing until onPause releases it.
     */
    @Override
    public void refreshLocation(RestoreCallback restoreCallback) {
        DebugLog.logWithCaller("loc", "======" + TodayApplication.getApplicationModel().isLocationLocked());
        if (!TodayApplication.getApplicationModel().isLocationLocked()) {
            if (presenter != null) {
                presenter.setRefreshing(true);
                presenter.setLocation(restoreCallback);
                TodayApplication.getApplicationModel().lockLocation();
            }
        }
    }

    @Override
    public void cleanRefreshLocation() {
        DebugLog.logWithCaller("lock", "============");
        if (presenter != null) {
            presenter.setLocation((RestoreCallback) null);
            DebugLog.logWithCaller("lock", "============");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            DebugLog.logWithCaller("loc", "==========" + TodayApplication.getApplicationModel().isLocationLocked());
            if (!TodayApplication.getApplicationModel().isLocationLocked()) {
                presenter.loadLocation();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        TodayApplication.getApplicationModel().unlockLocation();
    }

    /**
     * Adapts filterNumeric to the InputFilter interface.
     */
    private InputFilter numberFilter = (source, start, end, dest, dstart, dend) -> filterNumeric(source, start, end, dest, dstart, dend);

    /**
     * Returns "" to reject the whole inserted chunk if any character in start..end is not a digit
     * or '.', and null to accept it unchanged. For example, "3.5" is accepted while "12a" inserts
     * nothing; a deletion has an empty range and always passes.
     */
    private static CharSequence filterNumeric(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            final String regex = "[1234567890.]*";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(String.valueOf(source.charAt(i)));
            if (!matcher.matches()) {
                return "";
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
