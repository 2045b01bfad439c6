/*
 * Shows an editing screen for the check-in watermark, with rows for lat/lng, tip, weather, speed
 * and item 410. onCreate loads watermark content from the in-process DataStores, or builds a
 * default one, and copies it onto the preview items for template "21". applySavedItems then puts
 * those items into the switches and text rows. Edits collect in the activity's fields through the
 * switch listeners, the picker callbacks from TextStyleListener and the tip input dialog. Confirm,
 * close and back all run saveSettings, which writes the fields to PrefsStore and onto the items,
 * rebuilds and stores the content, reports the used items, notifies the static listener and
 * finishes.
 */
package com.calvelin.xcamera.ui.watermark.checkinedit;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.StoreLocator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.framework.store.DataStores;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.room.dao.AlbumDao;
import com.calvelin.xcamera.room.entity.ProjectRecordEntity;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.CommonUtil;
import com.calvelin.xcamera.util.InvitationUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState;
import com.calvelin.xcamera.watermark.WatermarkNameDialogs;
import com.calvelin.xcamera.watermark.widget.NameConfirmCallback;
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceDialog;
import com.calvelin.xcamera.ui.watermark.textstyle.TextStyleListener;
import xhey.com.common.utils.CommonUtils.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.LogService;

public class CheckInEditActivity extends AppCompatActivity implements View.OnClickListener, TextStyleListener {

    // lat/lng
    private RelativeLayout latLngLayout;
    private SwitchCompat latLngSwitch;
    private AppCompatTextView latLngContent;
    private boolean latLngEnabled;
    /**
     * Kept as read from the item modulo 500, or as the picker returned it. saveSettings stores it
     * unchanged, and reportUsedItems maps it back into the 500 range.
     */
    private int latLngStyle = 0;
    private String latLngText;

    // tip
    private RelativeLayout tipLayout;
    private SwitchCompat tipSwitch;
    private AppCompatTextView tipContent;
    private boolean tipEnabled;
    private String tipText;

    // weather
    private RelativeLayout weatherLayout;
    private SwitchCompat weatherSwitch;
    private AppCompatTextView weatherContent;
    private boolean weatherEnabled;
    private String weatherText;

    private AppCompatTextView confirmButton;

    private AppCompatImageView closeImage;
    // 标识码
    private TextView identifierName;
    private RelativeLayout identifierLayout;
    private SwitchCompat identifierSwitch;
    // 速度
    private RelativeLayout speedLayout;
    private AppCompatTextView speedContent;
    private SwitchCompat speedSwitch;
    private String speedText;
    private boolean speedEnabled;

    // new icon
    private ImageView newTipImage;

    /**
     * One flag is shared by all four switch rows. A switch's touch listener sets it, and the same
     * switch's checked-change listener clears it, so only changes started by a touch update the
     * enabled fields. A setChecked call made elsewhere reaches the listener while the flag is
     * false, so that change is only tracked.
     */
    private Boolean userTouched = false;

    /**
     * Static so that open() can hand the caller to the new instance. It is set only when the
     * caller implements WatermarkActionListener, and it is cleared in onDestroy. saveSettings calls it
     * only when it is non-null.
     */
    private static WatermarkActionListener watermarkListener;
    private Handler handler = new Handler();
    private int weatherStyle = 0;
    /**
     * Preview items for template "21". applySavedItems reads them and saveSettings writes them
     * back. If the list is null, applySavedItems shows a data error and finishes.
     */
    private List<WatermarkItemWrapper> watermarkItems;
    /**
     * Read from DataStores under the key that saveSettings later puts to. When nothing is stored,
     * it is built from the preview items.
     */
    private WatermarkContent content;

    /**
     * Starts the screen with a plain Intent that carries no extras. All state is reloaded in
     * onCreate from DataStores and the template's items.
     */
    public static void open(FragmentActivity activity) {
        if (activity == null) {
            return;
        } else {
            if (activity instanceof WatermarkActionListener) {
                watermarkListener = (WatermarkActionListener) activity;
            }
            activity.startActivity(new Intent(activity, CheckInEditActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        content = DataStores.INSTANCE.get(StoreKey.valueOf("key_watermark_content", ProcessLifecycleOwner.get()), WatermarkContent.class);
        // The items must be fetched before the fallback below, because buildContentForItems builds
        // the default content from them.
        watermarkItems = WatermarkContentUtils.getPreviewItemsForTemplate("21");
        if (content == null) {
            content = WatermarkContentUtils.buildContentForItems("21", watermarkItems);
        }

        WatermarkContentUtils.fillItemsFromContent("21", content, watermarkItems);
        // Views must be bound before bindListeners and applySavedItems, since both use the view
        // fields.
        bindViews();
        bindListeners();
        // Runs after the listeners are attached, so its setChecked calls reach them with
        // userTouched false and are only tracked. The identifier listener is not gated, so it does
        // write its preference here.
        applySavedItems();
    }

    /**
     * Matches items by id and ignores unknown ids and null beans. The lat/lng, weather and speed
     * texts come from the application model rather than from the item. Only the tip (content) and
     * item 410 (title) use text stored on the item.
     */
    private void applySavedItems() {
        List<WatermarkItemWrapper> list = this.watermarkItems;

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                WatermarkItemWrapper wrapper = list.get(i);
                if (wrapper.getItemsBean() != null) {
                    WatermarkContent.ItemsBean item = wrapper.getItemsBean();
                    if (item.getId() == 3) { // 国标定位
                        // 获取之前保存的latLngStyle
                        latLngStyle = item.getStyle() % 500;
                        latLngText = TodayApplication.getApplicationModel().getLatLngText(latLngStyle);
                        latLngEnabled = item.isSwitchStatus();
                        latLngSwitch.setChecked(latLngEnabled);
                        showOrHideText(latLngEnabled, latLngContent, latLngText);
                    } else if (item.getId() == 12) { // 提示词
                        tipEnabled = item.isSwitchStatus();
                        tipText = item.getContent();
                        tipSwitch.setChecked(tipEnabled);
                        showOrHideText(tipEnabled, tipContent, tipText);
                    } else if (item.getId() == 4) { // 天气
                        // For example, a stored 204 gives 4. weatherStyle must be set before
                        // formatWeatherText, because that method reads it to decide whether to
                        // trim.
                        weatherStyle = item.getStyle() % 200;
                        formatWeatherText(TodayApplication.getApplicationModel().getWeatherText(weatherStyle));
                        weatherEnabled = item.isSwitchStatus();
                        weatherSwitch.setChecked(weatherEnabled);
                        showOrHideText(weatherEnabled, weatherContent, weatherText);
                    } else if (item.getId() == 7) { // 速度
                        // The speed text is always rebuilt from the model's getZoom value. The
                        // item's stored style is not read.
                        speedText = InvitationUtil.formatSpeedKm(TodayApplication.getApplicationModel().getZoom());
                        speedEnabled = item.isSwitchStatus();
                        speedSwitch.setChecked(speedEnabled);
                        showOrHideText(speedEnabled, speedContent, speedText);
                    }else if(item.getId() == 410){
                        identifierSwitch.setChecked(item.isSwitchStatus());
                        identifierName.setText(item.getTitle());
                        // The badge stays visible until key_identifier_red_tip becomes true, which
                        // only the identifier row click sets.
                        if(!PrefsStore.getBooleanByKeyOrDefault(R.string.key_identifier_red_tip,false)){
                            newTipImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
        }
    }

    private void bindListeners() {
        // Unlike the other rows, this switch writes its preference on every change, with no
        // userTouched gate. The value is kept even if the screen is never confirmed.
        identifierSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            identifierSwitch.setChecked(isChecked);
            PrefsStore.setBooleanByKey(R.string.key_21_identifier_switch,isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        });
        latLngLayout.setOnClickListener(this);
        // Returning false lets the switch still handle the touch and toggle, which then triggers
        // the checked-change listener below.
        latLngSwitch.setOnTouchListener((v, event) -> {
            userTouched = true;
            return false;
        });
        latLngSwitch.setOnCheckedChangeListener(((compoundButton, isChecked) -> {
            if (userTouched) {
                userTouched = false;
                // Setting the value the switch already has does not notify the listener again, so
                // this does not recurse.
                latLngSwitch.setChecked(isChecked);
                latLngEnabled = latLngSwitch.isChecked();
                // With no lat/lng text, the row keeps whatever it showed before.
                if (!TextUtils.isEmpty(latLngText))
                    showOrHideText(latLngEnabled, latLngContent, latLngText);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        }));
        tipLayout.setOnClickListener(this);
        tipSwitch.setOnTouchListener((v, event) -> {
            userTouched = true;
            return false;
        });
        tipSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (userTouched) {
                userTouched = false;
                tipSwitch.setChecked(isChecked);
                tipEnabled = tipSwitch.isChecked();
                // An empty tip opens the input dialog instead of updating the row. The dialog
                // forces the switch on while it is open and settles it on dismissal.
                if (TextUtils.isEmpty(tipText)) {// 没有提示内容时弹输入框
                    showRemarkDialog(tipSwitch, getString(R.string.key_check_in_tip_content), tipContent.getText().toString());
                } else {
                    showOrHideText(tipEnabled, tipContent, tipText);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        });
        weatherLayout.setOnClickListener(this);
        weatherSwitch.setOnTouchListener((v, event) -> {
            userTouched = true;
            return false;
        });
        weatherSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (userTouched) {
                userTouched = false;
                weatherSwitch.setChecked(isChecked);
                weatherEnabled = weatherSwitch.isChecked();
                if (!TextUtils.isEmpty(weatherText))
                    showOrHideText(weatherEnabled, weatherContent, weatherText);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        });
        speedLayout.setOnClickListener(this);
        speedSwitch.setOnTouchListener((v, event) -> {
            userTouched = true;
            return false;
        });
        speedSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (userTouched) {
                userTouched = false;
                speedSwitch.setChecked(isChecked);
                speedEnabled = speedSwitch.isChecked();
                if (!TextUtils.isEmpty(speedText))
                    showOrHideText(speedEnabled, speedContent, speedText);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        });

        confirmButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        identifierLayout.setOnClickListener(this);
    }

    /**
     * A disabled row shows the content_hidden string instead of being cleared. showRemarkDialog
     * treats that exact string as empty when it prefills the input.
     */
    private void showOrHideText(boolean enable, TextView textView, String content) {
        DebugLog.logWithCaller("law", "=====" + enable);
        if (enable) {
            textView.setText(content);
        } else {
            textView.setText(getString(R.string.content_hidden));
        }
    }

    private void bindViews() {
        identifierSwitch = findViewById(R.id.identifierSwitch);
        latLngLayout = findViewById(R.id.latLngLoc);
        latLngSwitch = findViewById(R.id.latLngSwitch);
        latLngContent = findViewById(R.id.latLngContent);

        tipLayout = findViewById(R.id.tipLoc);
        tipSwitch = findViewById(R.id.tipSwitch);
        tipContent = findViewById(R.id.tipContent);

        weatherLayout = findViewById(R.id.rlWeather);
        weatherSwitch = findViewById(R.id.weatherSwitch);
        weatherContent = findViewById(R.id.weatherContent);

        speedLayout = findViewById(R.id.rlSpeed);
        speedSwitch = findViewById(R.id.speedSwitch);
        speedContent = findViewById(R.id.speedContent);

        identifierName = findViewById(R.id.identifier_name);
        identifierLayout = findViewById(R.id.rLidentifier);
        newTipImage = findViewById(R.id.newTip);

        confirmButton = findViewById(xhey.com.share.R.id.confirm);
        closeImage = findViewById(R.id.closeImg);
    }

    @Override
    public void onClick(View view) {
        // Tracking runs after the switch for every clicked view, including ids that fall through
        // to default.
        switch (view.getId()) {
            case R.id.latLngLoc:
                showLatLngPicker();
                break;

            case R.id.rlWeather:
                showWeatherPicker();
                break;

            case R.id.tipLoc:
                showRemarkDialog(tipSwitch, getString(R.string.key_check_in_tip_content), tipContent.getText().toString());
                break;

            case R.id.closeImg:
            // Close and confirm both save. This screen has no path that discards edits.
            case xhey.com.share.R.id.confirm:
                saveSettings();
                break;
            case  R.id.rLidentifier:
                // Opening the row hides the badge for good. It also turns the switch on and stores
                // that before the dialog shows, so cancelling the name dialog still leaves the
                // switch on.
                newTipImage.setVisibility(View.GONE);
                PrefsStore.setBooleanByKey(R.string.key_identifier_red_tip, true);
                identifierSwitch.setChecked(true);
                PrefsStore.setBooleanByKey(R.string.key_21_identifier_switch, true);
                WatermarkNameDialogs.showNameDialog(this, new WatermarkEditState("21", "21", 410, false,
                                "", "", 0, 0, false, 0), getResources().getString(R.string.key_21_identifier),
                        identifierName.getText().toString(), "410", new NameConfirmCallback() {
                    @Override
                    public void onNameConfirmed(String name) {
                        // Only the label changes here. The name reaches PrefsStore and item 410
                        // only when saveSettings runs.
                        identifierName.setText(name);
                    }
                });
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The order matters: preferences first, then the item fields, then content rebuilt from the
     * updated items. Only after that come the listener call, the DataStores put and finish.
     */
    private void saveSettings() {

        // The style is stored as the activity holds it. On the next load applySavedItems reduces
        // it modulo 500.
        PrefsStore.CheckInSettings.setLatLngType(latLngStyle);
        PrefsStore.CheckInSettings.setLatLngShow(latLngEnabled);
        PrefsStore.CheckInSettings.setCheckInTipShow(tipEnabled);
        PrefsStore.CheckInSettings.setCheckInTip(tipText);
        PrefsStore.CheckInSettings.setCheckInWeatherShow(weatherEnabled);
        PrefsStore.CheckInSettings.setCheckInWeatherType(weatherStyle);
        PrefsStore.setStringByKey(R.string.key_21_identifier_name,identifierName.getText().toString());
        List<WatermarkItemWrapper> list = this.watermarkItems;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                WatermarkItemWrapper wrapper = list.get(i);
                if (wrapper.getItemsBean() != null) {
                    WatermarkContent.ItemsBean item = wrapper.getItemsBean();
                    if (item.getId() == 3) { // 国标定位
                        item.setSwitchStatus(latLngEnabled);
                        item.setStyle(latLngStyle);
                    } else if (item.getId() == 12) { // 提示词
                        item.setSwitchStatus(tipEnabled);
                        item.setContent(tipText);
                    } else if (item.getId() == 4) { // 天气
                        item.setSwitchStatus(weatherEnabled);
                        item.setStyle(weatherStyle);
                    } else if (item.getId() == 7) { // 速度
                        item.setSwitchStatus(speedEnabled);
                        // The speed item's style is always reset to 0, and item 410 always gets
                        // 4100, whatever they held before.
                        item.setStyle(0);
                    }else if(item.getId() == 410){
                        item.setSwitchStatus(identifierSwitch.isChecked());
                        item.setStyle(4100);
                        item.setTitle(identifierName.getText().toString());
                    }
                }
            }
        }

        // Built after the loop so it reflects the updated items. The same content is saved under
        // water_mark_des_check_in and put back into DataStores, which is where onCreate reads it
        // next time.
        WatermarkContent content = WatermarkContentUtils.buildContentForItems("21", this.watermarkItems);
        PrefsStore.saveWatermarkContent("water_mark_des_check_in",content);
        reportUsedItems();

        if (watermarkListener != null) {
            watermarkListener.updateWaterMark();
        }
        DataStores.INSTANCE.put("key_watermark_content", ProcessLifecycleOwner.get(), WatermarkContent.class, content);
        finish();
    }

    private void reportUsedItems(){
        try {
            JsonHelper.JsonBuilder paramsBuilder = new JsonHelper.JsonBuilder();
            // For example, weatherStyle 4 gives "204" and latLngStyle 3 gives "503". A latLngStyle
            // of 503 also gives "503", because the value is reduced modulo 500 first.
            paramsBuilder.put("weatherStyleId", Integer.valueOf(weatherStyle % 200 + 200).toString());
            paramsBuilder.put("LatitudeLongitudeStyleId", Integer.valueOf(latLngStyle % 500 + 500).toString());
            // Ids are added in the fixed order 3, 4, 7, 12, 410, and only for rows that are
            // enabled at save time.
            ArrayList<String> usedItems = new ArrayList<>();
            if (latLngEnabled) {
                usedItems.add("3");
            }
            if (weatherEnabled) {
                usedItems.add("4");
            }
            if (speedEnabled) {
                usedItems.add("7");
            }
            if (tipEnabled) {
                usedItems.add("12");
            }
            if(identifierSwitch.isChecked()){
                usedItems.add("410");
            }
            paramsBuilder.putArray("UsedItem",usedItems);
            ServiceLocator.getInstance(LogService.class).track("ID21watermark_edit_done", paramsBuilder.getJson());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The content argument is the key prefix passed to saveRemark, and text is the prefill. The
     * switch state is captured before the switch is forced on, so Cancel can restore it. Nothing
     * happens while the activity is finishing or destroyed.
     */
    private void showRemarkDialog(SwitchCompat switchButton, String content, String text) {

        if (!isFinishing() && !isDestroyed()) {
            boolean switchChecked = switchButton.isChecked();
            DebugLog.logWithCaller("check", "=====" + switchChecked);
            if (!switchChecked) {
                switchButton.setChecked(true);
            }
            CommonDialogs.showSizedDialogWithDismissCallback(this, R.layout.dialog_input_remark, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog controller) {

                    AppCompatEditText editText;

                    TextView textView = holder.getView(xhey.com.share.R.id.confirm);
                    TextView textView2 = holder.getView(R.id.cancel);
                    ((TextView) holder.getView(R.id.title)).setText("备注");
                    holder.getView(R.id.maxNumberText).setVisibility(View.GONE);
                    editText = (AppCompatEditText) holder.getView(R.id.input_text);
                    // 若原内容为"隐藏内容"则不显示
                    String shownText = text;
                    // A row showing the hidden placeholder opens with an empty field rather than
                    // editing that label.
                    shownText = TextUtils.equals(shownText, getString(R.string.content_hidden)) ? "" : shownText;
                    editText.setText(shownText);

                    // Focus, cursor, the input filter and the keyboard are applied 500 ms after
                    // the view is set up. The filter is attached after setText, so it applies to
                    // typed input rather than to the prefilled text.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            editText.setSelection(editText.getText().length());
                            editText.setFilters(new InputFilter[]{new ChineseCharWeightFilter(1060)});
                            KeyboardUtil.showKeyboard(TodayApplication.appContext, editText);
                        }
                    }, 500);

                    // Restores both the switch and tipEnabled to the state captured before the
                    // dialog forced the switch on.
                    textView2.setOnClickListener((v) -> {
                        controller.dismiss();
                        holder.hideKeyboard();
                        switchButton.setChecked(switchChecked);
                        controller.dismiss();
                        tipEnabled = switchChecked;
                    });

                    // The trimmed input always replaces tipText. Non-empty text is recorded in the
                    // history and enables the tip. Empty text disables the tip and shows the
                    // hidden placeholder.
                    textView.setOnClickListener((v) -> {
                        holder.hideKeyboard();
                        String input = editText.getText().toString().trim();
                        tipText = input;
                        if(!TextUtils.isEmpty(tipText)){
                            tipContent.setText(tipText);
                            tipEnabled = true;
                            saveRemark(content, input);
                            switchButton.setChecked(true);
                        }else{
                            switchButton.setChecked(false);
                            tipEnabled = false;
                            tipContent.setText(getString(R.string.content_hidden));
                        }
                        controller.dismiss();
                    });

                }
            }, true, 0, new BaseDialog.DialogDismissListener() {
                // Runs on every dismissal and syncs the switch to tipEnabled. A dismissal that
                // bypasses both buttons leaves tipEnabled unchanged, so the forced-on switch
                // reverts.
                @Override
                public void onDismiss() {
                    switchButton.setChecked(tipEnabled);
                }
            });
        }
    }

    /**
     * The history key is the given prefix plus "_content". For the tip row, that is the
     * key_check_in_tip_content string followed by "_content".
     */
    private void saveRemark(String currentType, String text) {
        saveRemarkRecord(currentType + "_content", text);
    }

    /**
     * When several stored rows match both key and text, the last match wins and only its time is
     * refreshed. With no match, a new row is inserted. The list is then reloaded and trimmed to at
     * most 1000 rows.
     */
    private void saveRemarkRecord(String watermarkKey, String value) {
        List<ProjectRecordEntity> list = StoreLocator.getService(AlbumDao.class).getByKey(watermarkKey);
        ProjectRecordEntity record = null;
        if (list != null && list.size() > 0) {
            for (ProjectRecordEntity entity : list) {
                if (TextUtils.equals(entity.itemContent, value) && TextUtils.equals(entity.itemKey, watermarkKey)) {
                    record = entity;
                }
            }
        }
        if (record != null) {
            record.setTime(System.currentTimeMillis());
            StoreLocator.getService(AlbumDao.class).update(record);
        } else {
            StoreLocator.getService(AlbumDao.class).insert(new ProjectRecordEntity(watermarkKey, value));
        }
        try {
            list = StoreLocator.getService(AlbumDao.class).getByKey(watermarkKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Deletes from the tail of the list that getByKey returned. For example, 1002 rows lose
        // their last two.
        while (list != null && list.size() > 1000) {
            ProjectRecordEntity lastRecord = list.get(list.size() - 1);
            list.remove(lastRecord);
            StoreLocator.getService(AlbumDao.class).delete(lastRecord);
        }
    }

    private void showLatLngPicker() {
        // The argument selects the list. The choice comes back through onTextStyleSelected
        // (latLng) or onTextStyleChanged (weather).
        StringChoiceDialog.showOnce(getSupportFragmentManager(), "latLng");
    }

    @Override
    public void onTextStyleSelected(SimpleTextStyleItem item) {
        // The picked lat/lng style is used as returned, with no modulo, and choosing a style turns
        // the row on.
        latLngStyle = item.getTextStyle();
        latLngText = item.getTextName();
        latLngContent.setText(latLngText);
        latLngSwitch.setChecked(true);
        latLngEnabled = true;
    }

    @Override
    public void onTextStyleChanged(SimpleTextStyleItem item) {
        // weatherStyle must be assigned before formatWeatherText, which reads it to decide whether
        // the returned name gets trimmed.
        weatherStyle = item.getTextStyle();
        formatWeatherText(item.getTextName());
        weatherContent.setText(weatherText);
        weatherSwitch.setChecked(true);
        weatherEnabled = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        watermarkListener = null;
    }

    /**
     * A single segment follows the same rule: text "A" that ends with no_data and holds one
     * occurrence of it leaves weatherText empty.
     */
    private void formatWeatherText(String text) {

        StringBuilder sb = new StringBuilder();
        // Styles 4 to 6 only. The text is split on two spaces, and the last piece is dropped when
        // it ends with the no_data string, unless all three segments are
        // no_data. For example "A  B  X" with
        // X ending in no_data gives "A  B  ", and the trailing separator is kept.
        if (weatherStyle == 4 || weatherStyle == 5 || weatherStyle == 6) {
            // 最后一段以"无数据"结尾时去掉
            String noData = getResources().getString(R.string.no_data);
            int matchResult = CommonUtil.countOccurrences(text, noData);
            // The split uses exactly two spaces, so a single space or three spaces in a row do not
            // separate segments the same way.
            String[] strings = text.split("  ");
            for (int i = 0; i < strings.length; i++) {
                if (i == strings.length - 1) {
                    if (matchResult == 3 || !strings[i].trim().endsWith(noData)) {
                        sb.append(strings[i]);
                    }
                } else {
                    sb.append(strings[i]);
                    sb.append("  ");
                }
            }
            weatherText = sb.toString();
        } else {
            weatherText = text;
        }
    }

    private void showWeatherPicker() {

        // Skips showing the picker once the activity is finishing. showLatLngPicker has no such
        // guard.
        if (!isFinishing()) {
            StringChoiceDialog.showOnce(getSupportFragmentManager(), "weather");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and finishes through saveSettings. Returning true consumes the key, so the
        // default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
