/*
 * Edits three attendance time rules for the current work group: a morning/afternoon split, a night
 * shift and a cross-night day start. onCreate requests the saved rules, and handleRules turns them
 * into three AttendanceItem objects, stores their joined toString as originalState and binds them
 * to the top, middle and bottom rows. Switches and time rows open AttendanceTimeFragment with a
 * copy of an item; a choice comes back through itemSelectConsumer into updateItem, which swaps in
 * the new item and rebinds. Back compares the current snapshot with originalState before leaving,
 * save sends the times of enabled items, and onDestroy reports the final state to analytics.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Consumer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.LoadingDialog;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.attendance.AttendanceRules;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.workspace.attendance.AttendanceTimeFragment;
import com.calvelin.xcamera.util.AnalyticsTracker;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;

public class AttendanceSettingActivity extends BaseActivity implements View.OnClickListener {
    private NetWorkServiceKt networkService;
    private String userId;
    private String companyId;

    private AppCompatTextView backView;
    private AppCompatTextView contactView;
    private AppCompatTextView saveView;

    private ViewGroup topView;
    private ViewGroup midView;
    private ViewGroup bottomView;

    private AttendanceItem morningAfternoonItem;
    private AttendanceItem nightItem;
    private AttendanceItem crossNightItem;
    /**
     * Rebuilt on every refresh in the order cross-night, morning/afternoon, night, and passed to
     * the time fragment as the current set.
     */
    private List<AttendanceItem> items = new ArrayList<>();
    /**
     * Snapshot of the items as loaded; handleBack builds the same string from the current items
     * and compares the two.
     */
    private StringBuilder originalState = new StringBuilder();

    /**
     * Set by the touch listener so onSwitchChanged reacts only to user touches. On a rebind the
     * old listener is still attached when setChecked runs, and without this flag the binding
     * itself would trigger a toggle or open the picker.
     */
    private boolean touched = false;
    /**
     * Receives the item the time fragment returns and routes it to updateItem; it is set in
     * onCreate, before any row can be clicked.
     */
    private Consumer<AttendanceItem> itemSelectConsumer;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_setting);
        backView = findViewById(R.id.atvBack);
        contactView = findViewById(R.id.atvContact);
        saveView = findViewById(R.id.timeSetSave);

        topView = findViewById(R.id.clTopView);
        midView = findViewById(R.id.clMidView);
        bottomView = findViewById(R.id.clBottomView);

        userId = WorkGroupManager.getInstance().getUserId();
        companyId = WorkGroupManager.getInstance().getGroupId();

        networkService = new NetWorkServiceImplKt();
        ViewUtils.setOnClickListeners(this, backView, contactView, saveView);
        networkService.queryAttendanceRules(userId, companyId).subscribe(response -> handleRules(response));

        itemSelectConsumer = selectItem -> onItemSelected(selectItem);
    }

    private void handleRules(BaseResponse<AttendanceRules> response) throws Exception {
        // A non-null error result stops here, leaving all three items null; handleBack then
        // compares two empty strings and simply finishes.
        if (NetworkStatusUtil.errorResponse(this, response) != null) {
            return;
        }

        // timeMark and title get the same localized string; timeMark is what updateItem and
        // toggleItem match on to find which field an item replaces.
        morningAfternoonItem = createItem(UiUtils.getString(R.string.work_morning_afternoon), UiUtils.getString(R.string.work_morning_afternoon), UiUtils.getString(R.string.after_time_is_afternoon_attendance), response.data.afternoonTime);
        nightItem = createItem(UiUtils.getString(R.string.work_has_night), UiUtils.getString(R.string.work_has_night), UiUtils.getString(R.string.after_time_is_night_attendance), response.data.nightTime);
        crossNightItem = createItem(UiUtils.getString(R.string.work_cross_night), UiUtils.getString(R.string.work_cross_night), UiUtils.getString(R.string.after_time_is_second_day_attendance), response.data.dayBeginTime);

        // toString covers every field, so any change to a time, switch or text makes the current
        // snapshot differ from this one.
        originalState.append(morningAfternoonItem.toString()).append(nightItem).append(crossNightItem);

        refreshItems(morningAfternoonItem, nightItem, crossNightItem);
    }

    private void onItemSelected(AttendanceItem item) {
        updateItem(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
            finish();
        }
    }

    /**
     * The middle row for the night shift is shown only while the morning/afternoon switch is on;
     * the night item keeps its values while the row is hidden.
     */
    private void refreshItems(AttendanceItem morningAfternoonItem, AttendanceItem nightItem, AttendanceItem crossNightItem) {
        items.clear();

        items.add(crossNightItem);
        items.add(morningAfternoonItem);
        items.add(nightItem);

        bindItemView(topView, morningAfternoonItem);
        if (!morningAfternoonItem.isSwitchOn) {
            midView.setVisibility(View.GONE);
        } else {
            midView.setVisibility(View.VISIBLE);
            bindItemView(midView, nightItem);
        }
        bindItemView(bottomView, crossNightItem);
    }

    /**
     * Called again on every refresh, replacing the switch listeners each time. The time row is
     * shown only for an enabled item, and its click passes the fragment a copy, so edits there
     * leave the bound item unchanged until the consumer returns a result.
     */
    private void bindItemView(ViewGroup view, AttendanceItem attendanceItem) {
        ((AppCompatTextView) view.findViewById(R.id.attendanceTitle)).setText(attendanceItem.title);
        SwitchCompat cb = view.findViewById(R.id.attendanceSwitch);

        cb.setChecked(attendanceItem.isSwitchOn);
        cb.setOnTouchListener((v, motionEvent) -> onSwitchTouch(v, motionEvent));
        cb.setOnCheckedChangeListener((compoundButton, checked) -> onSwitchChanged(attendanceItem, compoundButton, checked));

        if (attendanceItem.isSwitchOn) {
            ((AppCompatTextView) view.findViewById(R.id.attendanceTime)).setText(attendanceItem.time);
            view.findViewById(R.id.attendanceContainer).setVisibility(View.VISIBLE);
            view.findViewById(R.id.attendanceContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.showFragment(getSupportFragmentManager(), android.R.id.content, AttendanceTimeFragment.class, new Consumer<AttendanceTimeFragment>() {
                        @Override
                        public void accept(AttendanceTimeFragment fragment) {
                            fillFragment(attendanceItem, fragment);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                private void fillFragment(AttendanceItem attendanceItem, AttendanceTimeFragment fragment) {
                    fragment.setData(items, AttendanceItem.copyOf(attendanceItem));
                    fragment.setConsumer(itemSelectConsumer);
                }
            });
            ((AppCompatTextView) view.findViewById(R.id.attendanceContent)).setText(attendanceItem.content);
        } else {
            view.findViewById(R.id.attendanceContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Returns false so the switch still handles the touch and toggles normally.
     */
    private boolean onSwitchTouch(View view, MotionEvent motionEvent) {
        touched = true;
        return false;
    }

    private void onSwitchChanged(AttendanceItem item, CompoundButton compoundButton, boolean checked) {
        if (touched) {
            touched = false;
            // Turning on an item that has no time is undone at once, and the picker is opened
            // instead; touched is already false, so that revert does not re-enter this branch. The
            // item changes only if the fragment passes a result to itemSelectConsumer.
            if (TextUtils.isEmpty(item.time)) {
                compoundButton.setChecked(item.isSwitchOn);
                UiUtils.showFragment(getSupportFragmentManager(), android.R.id.content, AttendanceTimeFragment.class, new Consumer<AttendanceTimeFragment>() {
                    @Override
                    public void accept(AttendanceTimeFragment fragment) {
                        showTimePicker(item, fragment);
                    }
                });
            } else {
                toggleItem(compoundButton, item);
            }
        }
    }

    private void showTimePicker(AttendanceItem item, AttendanceTimeFragment fragment) {
        fragment.setData(items, AttendanceItem.copyOf(item));
        fragment.setConsumer(itemSelectConsumer);
    }


    /**
     * Matches by timeMark against the three localized labels; an item that matches none is
     * dropped, but the rows are still rebound.
     */
    private void updateItem(AttendanceItem newAttendanceItem) {
        if (TextUtils.equals(newAttendanceItem.timeMark, UiUtils.getString(R.string.work_morning_afternoon))) {
            morningAfternoonItem = newAttendanceItem;
        } else if (TextUtils.equals(newAttendanceItem.timeMark, UiUtils.getString(R.string.work_has_night))) {
            nightItem = newAttendanceItem;
        } else if (TextUtils.equals(newAttendanceItem.timeMark, UiUtils.getString(R.string.work_cross_night))) {
            crossNightItem = newAttendanceItem;
        }
        refreshItems(morningAfternoonItem, nightItem, crossNightItem);
    }

    /**
     * Flips item.isSwitchOn once for each entry in items with the same timeMark, stores item in
     * the field matching its label, then rebinds. For example, with time set, switching off the
     * morning/afternoon row hides the night row on the rebind.
     */
    private void toggleItem(CompoundButton compoundButton, AttendanceItem item) {
        for (AttendanceItem outItem : items) {
            if (TextUtils.equals(outItem.timeMark, item.timeMark)) {
                item.isSwitchOn = !item.isSwitchOn;
            }
            if (TextUtils.equals(item.timeMark, UiUtils.getString(R.string.work_morning_afternoon))) {
                morningAfternoonItem = item;
            } else if (TextUtils.equals(item.timeMark, UiUtils.getString(R.string.work_has_night))) {
                nightItem = item;
            } else if (TextUtils.equals(item.timeMark, UiUtils.getString(R.string.work_cross_night))) {
                crossNightItem = item;
            }
        }
        refreshItems(morningAfternoonItem, nightItem, crossNightItem);
    }

    /**
     * A null or empty time leaves the item switched off with time unset; any other value switches
     * it on. For example, an empty afternoonTime gives an off switch and a hidden time row.
     */
    private AttendanceItem createItem(String timeMark, String title, String content, String time) {
        AttendanceItem item = new AttendanceItem();
        item.timeMark = timeMark;
        item.title = title;
        if (TextUtils.isEmpty(time)) {
            item.isSwitchOn = false;
        } else {
            item.time = time;
            item.isSwitchOn = true;
        }
        item.content = content;
        return item;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If any item is still null the current snapshot stays empty. Equal snapshots finish at once;
     * otherwise the give-up dialog appears and only its confirm finishes the screen.
     */
    private void handleBack() {
        StringBuilder builder = new StringBuilder();
        if (morningAfternoonItem != null && nightItem != null && crossNightItem != null) {
            builder.append(morningAfternoonItem.toString());
            builder.append(nightItem);
            builder.append(crossNightItem);
        }

        if (TextUtils.equals(originalState.toString(), builder.toString())) {
            finish();
        } else {
            DialogUtil.showConfirmCancelDialog(this, UiUtils.getString(R.string.cancel), UiUtils.getString(R.string.give_up), UiUtils.getString(R.string.please_not_save_edit), new DialogUtil.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.atvBack:
                handleBack();
                break;
            case R.id.atvContact:
                // Copies the contact number string resource to the clipboard and confirms with a
                // toast.
                UiUtils.copyToClipboard(this, getString(R.string.wechat_number));
                ToastUtils.showToastResId(R.string.copied_wechat_number);
                break;
            case R.id.timeSetSave:
                saveRules();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The loading dialog is made non-cancelable so the screen stays blocked until a response or an
     * error arrives. A disabled or null item sends an empty string; for example, a switched-off
     * night row sends "" even when it still holds a time.
     */
    private void saveRules() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.cancelable = false;
        loadingDialog.touchOutside = false;
        loadingDialog.show(this);

        String cross = crossNightItem != null && crossNightItem.isSwitchOn ? crossNightItem.time : "";
        String morningAfter = morningAfternoonItem != null && morningAfternoonItem.isSwitchOn ? morningAfternoonItem.time : "";
        String night = nightItem != null && nightItem.isSwitchOn ? nightItem.time : "";
        networkService.setAttendanceRules(userId, companyId, cross, morningAfter, night)
                .subscribe(response -> onSaveResponse(response), error -> onSaveError(error));
    }

    /**
     * The loading dialog is dismissed on both outcomes. On success the screen finishes from the
     * acknowledgement dialog, whatever Boolean it passes.
     */
    private void onSaveResponse(BaseResponse<BaseResponseData> response) throws Exception {
        if (NetworkStatusUtil.errorResponse(this, response) != null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            DialogUtil.showConfirmDialog(this, "", UiUtils.getString(R.string.new_attendance_work), "", UiUtils.getString(R.string.i_know), new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isConfirm) {
                    finish();
                }
            });
        }
    }

    /**
     * Dismisses the loading dialog and shows a generic data error toast; the edited items stay on
     * screen, so the user can save again.
     */
    private void onSaveError(Throwable error) throws Exception {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtils.showToast(UiUtils.getString(R.string.data_error));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destroy, whether or not anything was saved; null items report false and an
        // empty time.
        AnalyticsTracker.trackAttendance(hasTime(morningAfternoonItem), timeOf(morningAfternoonItem), hasTime(nightItem), timeOf(nightItem), hasTime(crossNightItem), timeOf(crossNightItem));
    }

    /**
     * True only for an enabled item that also has a non-empty time.
     */
    private boolean hasTime(AttendanceItem item) {
        if (item == null) {
            return false;
        }
        return item.isSwitchOn && !TextUtils.isEmpty(item.time);
    }

    /**
     * Returns the stored time even for a disabled item, so analytics can receive a time with a
     * false flag.
     */
    private String timeOf(AttendanceItem item) {
        if (item == null) {
            return "";
        }
        if (!TextUtils.isEmpty(item.time)) {
            return item.time;
        }
        return "";
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    /**
     * Mutable holder for one rule row; all fields are public and are set directly by the activity.
     */
    public static class AttendanceItem implements Cloneable {
        public String timeMark;
        public String title;
        public boolean isSwitchOn;
        public String content;
        public String time;

        /**
         * Builds a new instance with the same five field values, so switch and field changes on
         * the copy leave the original unchanged.
         */
        public static AttendanceItem copyOf(AttendanceItem copy) {
            AttendanceItem attendanceItem = new AttendanceItem();
            attendanceItem.timeMark = copy.timeMark;
            attendanceItem.title = copy.title;
            attendanceItem.isSwitchOn = copy.isSwitchOn;
            attendanceItem.content = copy.content;
            attendanceItem.time = copy.time;

            return attendanceItem;
        }

        /**
         * Used as the change snapshot by handleBack and originalState, so adding a field here
         * changes what counts as unsaved.
         */
        @Override
        public String toString() {
            return "AttendanceItem{" +
                    "timeMark='" + timeMark + '\'' +
                    ", title='" + title + '\'' +
                    ", isSwitchOn=" + isSwitchOn +
                    ", content='" + content + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }
    }
}
