/*
 * Binds one work-group row per item, showing the group name on a background tinted with the
 * group's colour and a switch for the group's sync flag. The switch is hidden and a warning shown
 * when the group allows only its own watermark and the selected group watermark belongs to another
 * group. A touch listener marks the item as touched. The check-change listener acts only on
 * touched items: it updates `is_sync`, reports the change, and clears the customer-visited state
 * when sync is turned off for that state's group.
 */
package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.GroupSyncBaseBinding;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager;
import com.calvelin.xcamera.util.EventReporter;
import xhey.com.common.adapter.BaseBindingAdapter;

public class WorkGroupAdapter extends BaseBindingAdapter<GroupSyncBaseBinding> {
    /**
     * Set on every row binding through `setListener` at each bind, so row callbacks reach the
     * owner of this adapter.
     */
    private WorkGroupListener listener;

    public WorkGroupAdapter(WorkGroupListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(GroupSyncBaseBinding baseBinding, int position) {
        super.bindItem(baseBinding, position);
        baseBinding.setListener(listener);
        final WorkGroupSync workGroupSync = baseBinding.getWorkGroupSync();
        // Rows are recycled, so the previous listener is removed before `setChecked` below;
        // otherwise it would fire for the previous item bound to this view.
        baseBinding.switchView.setOnCheckedChangeListener(null);
        if (workGroupSync.is_sync()) {
            baseBinding.switchView.setChecked(true);
        } else {
            baseBinding.switchView.setChecked(false);
        }

        // `onTouchItem` returns false, so the switch still handles the touch and toggles; the flag
        // is set before the resulting check change arrives.
        baseBinding.switchView.setOnTouchListener(
                (v, event) -> onTouchItem(workGroupSync, v, event)
        );

        baseBinding.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change that follows a touch counts as a user change. The flag is cleared
                // at once, so a later programmatic `setChecked` without a touch only reaches the
                // tracking call below.
                if (workGroupSync.isTouched()) {
                    workGroupSync.setTouched(false);
                    if (isChecked) {
                        baseBinding.switchView.setChecked(true);
                        workGroupSync.set_sync(true);
                        EventReporter.reportSyncSwitchClick(true, workGroupSync.getGroup_id());
                    } else {
                        baseBinding.switchView.setChecked(false);
                        workGroupSync.set_sync(false);
                        // The visited state is reset only when its tip is showing and its group id
                        // matches this row; a null group id never matches.
                        if (CustomerVisitedManager.INSTANCE.getVisitedTipShowing()) {
                            if (CustomerVisitedManager.INSTANCE.getGroupId() != null &&
                                    CustomerVisitedManager.INSTANCE.getGroupId().equals(workGroupSync.getGroup_id())) {
                                CustomerVisitedManager.INSTANCE.reset();
                            }
                        }
                        EventReporter.reportSyncSwitchClick(false, workGroupSync.getGroup_id());
                    }
                }
                // Tracking runs for every check change, touched or not.
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        baseBinding.statusText.setText(workGroupSync.getGroup_name());
        //获取当前签选中的组水印内容
        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();

        // Example: with `onlyGroupWatermark` equal to 1 and the selected watermark from group "A",
        // row "A" keeps its switch while row "B" shows the warning. With no selected watermark,
        // every such row shows the warning.
        if (workGroupSync.getOnlyGroupWatermark() == 1 && (watermarkContent == null || !TextUtils.equals(watermarkContent.getGroupId(), workGroupSync.getGroup_id()))) {
            baseBinding.switchView.setVisibility(View.GONE);
            baseBinding.warnText.setVisibility(View.VISIBLE);
        } else {
            baseBinding.switchView.setVisibility(View.VISIBLE);
            baseBinding.warnText.setVisibility(View.GONE);
        }

        // The cast requires the `statusText` background to be a `GradientDrawable`.
        GradientDrawable drawable = (GradientDrawable) baseBinding.statusText.getBackground();
        String color = workGroupSync.getGroup_color();
        // Only values containing '#' are applied, otherwise the layout color stays.
        // A malformed value such as "#12" is ignored and the layout color stays.
        if (!TextUtils.isEmpty(color) && color.contains("#")) {
            try {
                drawable.setColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the switch's own click handling still runs.
     */
    private static boolean onTouchItem(WorkGroupSync workGroupSync, View v, MotionEvent event) {
        workGroupSync.setTouched(true);
        return false;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dialog_work_group_item;
    }
}
