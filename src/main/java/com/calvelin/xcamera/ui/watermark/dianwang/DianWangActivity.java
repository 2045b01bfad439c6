/*
 * Edits the four rows of one watermark (title, part, time and latitude/longitude): it loads their
 * switches and texts from PrefsStore.DianWangSettings, lets the user change them, and writes them
 * back when the screen is left. onCreate must bind views, then listeners, then restore settings.
 * The title and part rows are edited in a keyed two-field dialog, and each non-blank input is also
 * recorded as history through AlbumDao. The time and lat/long rows open choice sheets, and a
 * chosen item comes back through the StyleSelectionListener callbacks. The shared switchTouched
 * flag separates user toggles from calls to setChecked made by the code, and saving also notifies
 * the static watermarkUpdater.
 */
package com.calvelin.xcamera.ui.watermark.dianwang;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.room.dao.AlbumDao;
import com.calvelin.xcamera.room.entity.ProjectRecordEntity;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceDialog;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState;
import com.calvelin.xcamera.ui.watermark.AppCommonViewConvertListener;
import com.calvelin.xcamera.ui.watermark.selection.StyleSelectionListener;
import com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;
import com.calvelin.xcamera.watermark.helper.DateTextHelper;
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper;

import xhey.com.common.utils.CommonUtils;

import java.util.List;

/**
 * Each row keeps a layout, a switch, its text views, the string values and an enabled flag. Saving
 * writes the enabled flags and values, not the switch states, so every path that changes a switch
 * also updates the matching flag.
 */
public class DianWangActivity extends AppCompatActivity implements View.OnClickListener, StyleSelectionListener {
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity. It is used only for the delayed keyboard and focus step in the edit
     * dialog.
     */
    Handler handler = new Handler();
    private AppCompatImageView closeImg;
    private AppCompatTextView confirmText;

    /**
     * Static so that open can pass the caller to the new activity instance. It is set only when
     * the opener implements WatermarkActionListener, called once on a successful save, and cleared
     * in onDestroy.
     */
    private static WatermarkActionListener watermarkUpdater;


    private RelativeLayout titleLayout;
    private SwitchCompat titleSwitch;
    private TextView titleTitle,titleContent;
    /**
     * The row label and content that get persisted. When the row is off, the content view shows
     * the hidden marker text, but these fields keep the real values.
     */
    private String titleName,titleContentValue;
    private boolean titleEnabled;

    private RelativeLayout partLayout;
    private SwitchCompat partSwitch;
    private TextView partTitle,partContent;
    private String partTitleValue,partContentValue;
    private boolean partEnabled;

    private RelativeLayout timeLayout;
    private SwitchCompat timeSwitch;
    private TextView timeContent;
    private String timeValue;
    /**
     * Style code stored in prefs; the displayed timeValue is rebuilt from it by DateTextHelper on
     * restore.
     */
    private int timeStyle;
    private boolean timeEnabled;

    private RelativeLayout latLongLayout;
    private SwitchCompat latLongSwitch;
    private TextView latLongContent;
    private String latLongValue;
    /**
     * Style code stored in prefs; latLongValue is rebuilt from it by WatermarkTextHelper on
     * restore.
     */
    private int latLongStyle;
    private boolean  latLngEnabled;


    /**
     * Set by any switch touch listener, consumed and cleared by the first checked-change handler
     * that runs, and reset in onClick. While it is false, a change of checked state only gets
     * tracked, so the code's own setChecked calls never reopen dialogs.
     */
    private Boolean switchTouched = false;
    private AppCompatImageView timeRedTip;
    private AppCompatImageView latLngRedTip;

    public DianWangActivity() {
    }

    /**
     * A null activity does nothing. If the opener does not implement WatermarkActionListener, the
     * static listener keeps whatever value it already had.
     */
    public static void open(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        if(activity instanceof WatermarkActionListener){
            watermarkUpdater = (WatermarkActionListener) activity;
        }

        Intent intent = new Intent(activity, DianWangActivity.class);
        activity.startActivity(intent);
    }

    /**
     * restoreSettings runs after bindListeners, so its setChecked calls do reach the checked
     * handlers. switchTouched is still false at that point, so those calls only get tracked.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_dian_wang);
        this.bindViews();
        this.bindListeners();
        this.restoreSettings();

    }

    /**
     * The switch is set first and the enabled flag is read back from it, so flag and switch start
     * out equal. Content views go through setValueOrHidden, while the title and part label views
     * always show the stored label.
     */
    private void restoreSettings() {
        titleSwitch.setChecked(PrefsStore.DianWangSettings.isDianWangTitleChecked());
        titleEnabled = titleSwitch.isChecked();
        titleName = PrefsStore.DianWangSettings.getDianWangTitle();
        titleTitle.setText(titleName);
        titleContentValue =PrefsStore.DianWangSettings.getDianWangTitleContent();
        setValueOrHidden(titleEnabled,titleContent,titleContentValue);

        partSwitch.setChecked(PrefsStore.DianWangSettings.isDianWangPartChecked());
        partEnabled = partSwitch.isChecked();
        partTitleValue = PrefsStore.DianWangSettings.getDianWangPart();
        partTitle.setText(partTitleValue);
        partContentValue =PrefsStore.DianWangSettings.getDianWangPartContent();
        setValueOrHidden(partEnabled,partContent,partContentValue);

        timeSwitch.setChecked(PrefsStore.DianWangSettings.isDianWangTimeTypeChecked());
        timeEnabled = timeSwitch.isChecked();
        timeStyle =PrefsStore.DianWangSettings.getDianWangTimeType();
        // The time text is derived from the stored style code rather than stored text, so it
        // reflects the current date formatting each time the screen opens.
        timeValue = DateTextHelper.INSTANCE.getDateText(timeStyle);
        setValueOrHidden(timeEnabled,timeContent,timeValue);

        latLongSwitch.setChecked(PrefsStore.DianWangSettings.isDianWangLatTypeChecked());
        latLngEnabled = latLongSwitch.isChecked();
        latLongStyle =PrefsStore.DianWangSettings.getDianWangLatType();
        latLongValue = WatermarkTextHelper.INSTANCE.getStyleText(latLongStyle);
        setValueOrHidden(latLngEnabled,latLongContent,latLongValue);

        // The red tips show only while their pref flag is set; onClick clears the flag the first
        // time the matching row is tapped.
        if(PrefsStore.DianWangSettings.isDianWangLatRed()){
            latLngRedTip.setVisibility(View.VISIBLE);
        }else{
            latLngRedTip.setVisibility(View.GONE);
        }
        if(PrefsStore.DianWangSettings.isDianWangTimeRed()){
            timeRedTip.setVisibility(View.VISIBLE);
        }else{
            timeRedTip.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        titleLayout.setOnClickListener(this::onClick);
        // Each touch listener returns false so the switch still handles the touch and toggles; it
        // only marks that the next change came from the user.
        titleSwitch.setOnTouchListener((view, motionEvent) -> onTitleTouch(view,motionEvent));
        titleSwitch.setOnCheckedChangeListener((compoundButton, b) -> onTitleChecked(compoundButton,b));

        partLayout.setOnClickListener(this::onClick);
        partSwitch.setOnTouchListener((view, motionEvent) -> onPartTouch(view,motionEvent));
        partSwitch.setOnCheckedChangeListener((compoundButton, b) -> onPartChecked(compoundButton,b));

        timeLayout.setOnClickListener(this::onClick);
        timeSwitch.setOnTouchListener((view, motionEvent) -> onTimeTouch(view,motionEvent));
        timeSwitch.setOnCheckedChangeListener((compoundButton, b) -> onTimeChecked(compoundButton,b));

        latLongLayout.setOnClickListener(this::onClick);
        latLongSwitch.setOnTouchListener((view, motionEvent) -> onLatLongTouch(view,motionEvent));
        latLongSwitch.setOnCheckedChangeListener((compoundButton, b) -> onLatLongChecked(compoundButton,b));

        closeImg.setOnClickListener(this::onClick);
        confirmText.setOnClickListener(this::onClick);
    }

    private boolean onTitleTouch(View view, MotionEvent event) {
        switchTouched = true;
        return false;
    }

    /**
     * Runs for every change, user or programmatic. Only a change that follows a touch updates the
     * flag and the display. If the stored content is empty, the editor opens even when the user
     * switched the row off, and showEditDialog then turns the switch back on.
     */
    private void onTitleChecked(CompoundButton button, boolean isChecked) {
        if(switchTouched){
            switchTouched = false;
            if(isChecked){
                titleSwitch.setChecked(true);
            }else{
                titleSwitch.setChecked(false);
            }
            titleEnabled = titleSwitch.isChecked();
            if (TextUtils.isEmpty(titleContentValue)) {
                showEditDialog(titleSwitch,getString(R.string.key_dian_wang_title),titleName,titleContentValue,"14");
            } else {
                setValueOrHidden(titleEnabled,titleContent,titleContentValue);
            }
        }
        // Tracking runs outside the guard, so programmatic changes are reported too.
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }


    private boolean onPartTouch(View view, MotionEvent event) {
        switchTouched = true;
        return false;
    }

    /**
     * Same flow as the title row, with the part strings and item ID "15".
     */
    private void onPartChecked(CompoundButton button, boolean isChecked) {
        if(switchTouched){
            switchTouched = false;
            if(isChecked){
                partSwitch.setChecked(true);
            }else{
                partSwitch.setChecked(false);
            }
            partEnabled = partSwitch.isChecked();
            if (TextUtils.isEmpty(partContentValue)) {
                showEditDialog(partSwitch, getString(R.string.key_dian_wang_part), partTitleValue, partContentValue, "15");
            } else {
                setValueOrHidden(partEnabled,partContent,partContentValue);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }

    private boolean onTimeTouch(View view, MotionEvent event) {
        switchTouched = true;
        return false;
    }

    /**
     * Time and lat/long rows have no dialog on toggle. They only switch between the style text and
     * the hidden marker.
     */
    private void onTimeChecked(CompoundButton button, boolean isChecked) {
        if(switchTouched){
            switchTouched = false;
            if(isChecked){
                timeSwitch.setChecked(true);
            }else{
                timeSwitch.setChecked(false);
            }
            timeEnabled = timeSwitch.isChecked();
            setValueOrHidden(timeEnabled,timeContent,timeValue);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }
    private boolean onLatLongTouch(View view, MotionEvent event) {
        switchTouched = true;
        return false;
    }

    /**
     * Same flow as the time row, for the lat/long row.
     */
    private void onLatLongChecked(CompoundButton button, boolean isChecked) {
        if(switchTouched){
            switchTouched = false;
            if(isChecked){
                latLongSwitch.setChecked(true);
            }else{
                latLongSwitch.setChecked(false);
            }
            latLngEnabled  = latLongSwitch.isChecked();
            setValueOrHidden(latLngEnabled,latLongContent,latLongValue);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }


    private void bindViews() {
        titleLayout = findViewById(R.id.rlTitle);
        titleSwitch = findViewById(R.id.titleSwitch);
        titleTitle = findViewById(R.id.titleTitle);
        titleContent = findViewById(R.id.titleContent);

        partLayout = findViewById(R.id.rlPart);
        partSwitch = findViewById(R.id.partSwitch);
        partTitle = findViewById(R.id.partTitle);
        partContent = findViewById(R.id.partContent);

        timeLayout = findViewById(R.id.rlTime);
        timeContent = findViewById(R.id.timeContent);
        timeSwitch = findViewById(R.id.timeSwitch);

        latLongLayout = findViewById(R.id.rlLatLong);
        latLongContent = findViewById(R.id.latLongContent);
        latLongSwitch = findViewById(R.id.latLongSwitch);

        timeRedTip = findViewById(R.id.timeRedTip);
        latLngRedTip = findViewById(R.id.latLongSwitchRedTip);
        closeImg = findViewById(R.id.closeImg);
        confirmText = findViewById(R.id.confirm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        watermarkUpdater = null;
    }

    @Override
    public void onClick(View view) {
        // Cleared first so that a touch that never toggled a switch cannot leave a stale flag.
        // Otherwise the programmatic setChecked in showEditDialog or applyEdit would be taken as a
        // user toggle.
        switchTouched = false;
        switch (view.getId()) {
            case R.id.rlTitle:
                showEditDialog(titleSwitch,getString(R.string.key_dian_wang_title),titleName,titleContentValue,"14");
                break;
            case R.id.rlPart:
                showEditDialog(partSwitch,getString(R.string.key_dian_wang_part),partTitleValue,partContentValue,"15");
                break;
            case R.id.rlTime:
                // The tip is cleared in prefs and in the view before the sheet opens, so it stays
                // hidden on later visits.
                PrefsStore.DianWangSettings.setDianWangTimeRed(false);
                timeRedTip.setVisibility(View.GONE);
                showTimeSheet();
                break;
            case R.id.rlLatLong:
                PrefsStore.DianWangSettings.setDianWangLatRed(false);
                latLngRedTip.setVisibility(View.GONE);
                showLatLngSheet();
                break;
            // Both confirm and close save; there is no path that leaves without saving, apart from
            // the at-least-one-row refusal in saveAndFinish.
            case R.id.confirm:
            case R.id.closeImg:
                saveAndFinish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows the keyed edit dialog for the title or part row. The switch state from before the call
     * is kept in check so that cancel can restore it, because opening the dialog forces the switch
     * on.
     */
    private void showEditDialog(SwitchCompat switchButton, String key,String title, String content, String itemID){
        // Dialogs cannot be shown on a finishing or destroyed activity, so the call is silently
        // dropped.
        if(isFinishing() || isDestroyed()){
            return;
        }
        boolean check = switchButton.isChecked();
        DebugLog.logWithCaller("check","====="+check);
        if(!check){
            // This setChecked runs with switchTouched false, so the checked handler does not open
            // a second dialog.
            switchButton.setChecked(true);

        }
        // itemID is parsed as an int for the edit state, and callers pass only "14" or "15". The
        // same string is also put into the dialog listener and the analytics event.
        CommonDialogs.showKeyedEditDialog(this,
                new WatermarkEditState("44", "44", Integer.parseInt(itemID),false, title, content, 0, 0, false,0),
                key, new AppCommonViewConvertListener() {
                    @Override
                    protected void convertView(final DialogViewHolder holder, final BaseDialog baseDialog) {
                        putItemID(itemID);
                        final InputSizeDelEditView titleInput = holder.getView(R.id.title_input);

                        TextView confirmButton = holder.getView(R.id.confirm);
                        TextView cancelButton = holder.getView(R.id.cancel);
                        titleInput.setText(title);
                        // Title input is limited by ChineseCharWeightFilter with a weight limit of
                        // 88.
                        titleInput.setFilters(new InputFilter[]{new ChineseCharWeightFilter(88)});
                        final InputSizeDelEditView contentInput = holder.getView(R.id.content_input);
                        // If the stored content is the hidden marker text, the field starts empty
                        // so the marker is never saved as real content.
                        contentInput.setText(TextUtils.equals(content,getString(R.string.content_hidden)) ? "": content);
                        // After 500 ms the keyboard is requested and focus moves to the content
                        // field, with the cursor at its end. The content length filter is also
                        // applied at this point, after the initial text has already been set.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, titleInput);
                                contentInput.setFocusable(true);
                                contentInput.setFocusableInTouchMode(true);
                                contentInput.requestFocus();
                                contentInput.setSelection(contentInput.getText().length());
                                contentInput.setFilters(new InputFilter[]{new ChineseCharWeightFilter(88)});

                            }
                        }, 500);

                        // A single handler serves both inputs; it presses this dialog's confirm
                        // button, so keyboard submits get the same checks.
                        EditorActionHandler actionHandler = new EditorActionHandler(holder);
                        titleInput.setOnEditorActionListener(actionHandler);
                        contentInput.setOnEditorActionListener(actionHandler);

                        // Cancel puts the switch back to its state from before the dialog opened;
                        // the row's values and enabled flag stay as they were.
                        cancelButton.setOnClickListener(view -> {
                            holder.hideKeyboard();
                            switchButton.setChecked(check);
                            baseDialog.dismiss();

                        });

                        confirmButton.setOnClickListener((view) -> {

                            // All spaces are removed before comparing, so a title typed with
                            // spaces between characters still matches a time label.
                            String value = titleInput.getText().toString().replace(" ", "");
                            if (WaterMarkUtil.INSTANCE.getTimeLabels().contains(value)) {

                                Logger.INSTANCE.logEvent("show_watermark_item_edit_popup",
                                        new JsonHelper.JsonBuilder()
                                                .put("baseID", PrefsStore.getWaterMarkId())
                                                .put("watermarkID", PrefsStore.getCloudWaterMarkId())
                                                .put("itemID", itemID)
                                                .put("itemTitle", titleInput.getText().toString())
                                                .put("itemContent", contentInput.getText().toString())
                                                .getJson());

                                // The edit dialog stays open; once the notice is acknowledged the
                                // title field is cleared so the user can type a different title.
                                DialogUtil.showConfirmDialog(DianWangActivity.this, "", "不可修改时间", "", "我知道了", new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean confirmed) {

                                        titleInput.setText("");
                                    }
                                });
                                return;
                            }

                            applyEdit(holder, titleInput, contentInput, key, baseDialog);

                        });

                    }
                }, new BaseDialog.DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * Dismisses the dialog, then updates the row chosen by key. An empty title falls back to a
     * default label. Empty content turns the row off and stores a default tip as its content.
     * Example: title "" with content "abc" gives the default label, content "abc", row on. Title
     * "X" with empty content gives row off, so both the label and content views show the hidden
     * marker.
     */
    private void applyEdit(DialogViewHolder holder, InputSizeDelEditView titleInput, InputSizeDelEditView contentInput, String key, BaseDialog baseDialog) {
        holder.hideKeyboard();
        baseDialog.dismiss();
        String inputTitle = titleInput.getText().toString();
        String inputContent = contentInput.getText().toString();
        // key is compared with the two resource keys. Any other key changes no row and only
        // records history.
        if(TextUtils.equals(key, getString(R.string.key_dian_wang_title))){
            titleEnabled = true;
            if (TextUtils.isEmpty(titleInput.getText().toString())) {
                titleName = TodayApplication.appContext.getString(R.string.pro_name);
            }else{
                titleName = titleInput.getText().toString();
            }
            titleTitle.setText(titleName);
            if (TextUtils.isEmpty(contentInput.getText().toString())) {

                titleEnabled = false;
                titleContentValue = TodayApplication.appContext.getString(R.string.transform_dian_pro);
            }else{
                titleContentValue = contentInput.getText().toString();
            }

            setValueOrHidden(titleEnabled,titleTitle,titleName);
            setValueOrHidden(titleEnabled,titleContent,titleContentValue);
            // Moves the switch to match the computed flag. switchTouched is false here, so the
            // checked handler does nothing but track.
            titleSwitch.setChecked(titleEnabled);
        }else if(TextUtils.equals(key, getString(R.string.key_dian_wang_part))){
            partEnabled = true;
            if (TextUtils.isEmpty(titleInput.getText().toString())) {
                partTitleValue = TodayApplication.appContext.getString(R.string.work_part);
             }else{
                partTitleValue = titleInput.getText().toString();
             }
            partTitle.setText(titleName);
            if (TextUtils.isEmpty(contentInput.getText().toString())) {
                partEnabled = false;
                partContentValue = TodayApplication.appContext.getString(R.string.work_part_tip);
            }else{
                partContentValue = contentInput.getText().toString();
            }
            partContent.setText(partContentValue);

            // setValueOrHidden overwrites the label view set two lines above, so the label finally
            // shown follows partEnabled and partTitleValue.
            setValueOrHidden(partEnabled,partTitle,partTitleValue);
            setValueOrHidden(partEnabled,partContent,partContentValue);
            partSwitch.setChecked(partEnabled);
        }
        // History is keyed by the dialog key plus a suffix; for example key K gives "K_name" and
        // "K_content". The raw inputs are saved, never the defaults, and only when they are not
        // blank after trimming.
        String title = key + "_name";
        String content = key + "_content";
        if(!TextUtils.isEmpty(inputTitle.trim())){
            saveHistory(title,inputTitle);
        }
        if(!TextUtils.isEmpty(inputContent.trim())){
            saveHistory(content,inputContent);

        }
    }

    /**
     * Upserts one history entry: a record with the same key and text gets a fresh timestamp,
     * otherwise a new record is inserted. The list for that key is then trimmed to at most 1000
     * entries.
     */
    private void saveHistory(String key,String name) {
        List<ProjectRecordEntity> list = StoreLocator.getService(AlbumDao.class).getByKey(key);
        ProjectRecordEntity recordEntity = null;
        if (list != null && list.size() > 0) {
            for (ProjectRecordEntity item : list) {
                // If several records match, the last one in the list is updated; the others are
                // left as they are.
                if (TextUtils.equals(item.itemContent, name) && TextUtils.equals(item.itemKey , key)) {
                    recordEntity = item;
                }
            }
        }
        if (recordEntity != null) {
            recordEntity.setTime(System.currentTimeMillis());
            StoreLocator.getService(AlbumDao.class).update(recordEntity);
        } else {
            StoreLocator.getService(AlbumDao.class).insert(new ProjectRecordEntity(key, name));
        }
        //限制本地数据的条数,最多1000条
        try {
            // The list is fetched again so the trim counts the row just inserted. If this query
            // throws, the list from the first query is used for the trim.
            list = StoreLocator.getService(AlbumDao.class).getByKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes from the end of the list as returned by getByKey. For example 1002 entries gives
        // two deletions, leaving 1000.
        while (list != null && list.size() > 1000) {
            ProjectRecordEntity last = list.get(list.size() - 1);
            list.remove(last);
            StoreLocator.getService(AlbumDao.class).delete(last);
        }
    }


    /**
     * Refuses to save when all four rows are off; the toast is shown and the activity stays open.
     * This also applies to close, confirm and the back key.
     */
    private void saveAndFinish() {
        if(!titleEnabled && !partEnabled && !timeEnabled &&!latLngEnabled){
            ToastUtils.showToastResId(R.string.at_least_one_law);
            return;
        }

        PrefsStore.DianWangSettings.setDianWangTitleChecked(titleEnabled);
        PrefsStore.DianWangSettings.setDianWangTitle(titleName);
        PrefsStore.DianWangSettings.setDianWangTitleContent(titleContentValue);

        PrefsStore.DianWangSettings.setDianWangPartChecked(partEnabled);
        PrefsStore.DianWangSettings.setDianWangPart(partTitleValue);
        PrefsStore.DianWangSettings.setDianWangPartContent(partContentValue);

        PrefsStore.DianWangSettings.setDianWangTimeTypeChecked(timeEnabled);
        PrefsStore.DianWangSettings.setDianWangTimeType(timeStyle);

        PrefsStore.DianWangSettings.setDianWangLatTypeChecked(latLngEnabled);
        PrefsStore.DianWangSettings.setDianWangLatType(latLongStyle);

        // Called after every pref write so the listener reads the new values.
        if(watermarkUpdater !=null){
            watermarkUpdater.updateWaterMark();
        }

        this.finish();
    }


    /**
     * Off rows show the hidden marker string instead of their value. showEditDialog checks for
     * this same string to start the content field empty.
     */
    private void setValueOrHidden(boolean on,TextView textView, String value) {
        if (on) textView.setText(value);
        else {
            textView.setText(getString(R.string.content_hidden));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The application model is told on every pause of this screen.
        TodayApplication.getApplicationModel().onActivityPaused();
    }


    /**
     * Opens the time choice sheet under the tag "time".
     */
    private void showTimeSheet() {
        StringChoiceDialog.showOnce(getSupportFragmentManager(), "time");
    }
    /**
     * Opens the lat/long choice sheet under the tag "latLng_dianwang".
     */
    private void showLatLngSheet() {
        StringChoiceDialog.showOnce(getSupportFragmentManager(), "latLng_dianwang");
    }

    @Override
    public void onLocationSelected(String label, String styled) {
    }

    @Override
    public void onWeatherSelected(SimpleTextStyleItem item) {

    }

    /**
     * A chosen time style always turns the row on. The text is set directly because the row is on,
     * and setChecked runs with switchTouched cleared by onClick, so it only syncs the switch.
     */
    @Override
    public void onTimeSelected(SimpleTextStyleItem item) {
        timeEnabled = true;
        timeValue = item.getTextName();
        timeStyle = item.getTextStyle();
        timeContent.setText(timeValue);

        timeSwitch.setChecked(timeEnabled);
    }

    @Override
    public void onLatLngSelected(SimpleTextStyleItem item) {
        // Same as onTimeSelected, for the lat/long row.
        latLngEnabled = true;
        latLongValue = item.getTextName();
        latLongStyle = item.getTextStyle();
        latLongContent.setText(latLongValue);

        latLongSwitch.setChecked(latLngEnabled);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through saveAndFinish and is always consumed. If every row is off, the user
        // stays on the screen after the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Lets Done or Enter on either input apply the edit. This path goes through the confirm
     * button, so the same time-label title check is performed.
     */
    class EditorActionHandler implements TextView.OnEditorActionListener {

        /**
         * Holder of the edit dialog whose confirm button gets clicked.
         */
        DialogViewHolder dialog;


        public EditorActionHandler(DialogViewHolder dialog) {
            this.dialog = dialog;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // event is null for plain IME actions, so it is checked before reading the key code.
            // Other actions return false and the input handles them as usual.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                Log.e("ItemOperation", "完成回车");
                TextView confirm = dialog.getView(R.id.confirm);
                confirm.performClick();
                return true;
            }
            return false;
        }
    }


}
