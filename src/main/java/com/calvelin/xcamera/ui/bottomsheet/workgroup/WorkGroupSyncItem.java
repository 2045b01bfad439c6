/*
 * Binds one workgroup row in a sync list: a coloured title, a checkbox for the sync flag, and a
 * warning when the group cannot sync. The WorkGroupSync model carries touched and disabled flags
 * shared by the listeners. The touch listener marks real presses so the checked-change listener
 * writes is_sync only for them. A tap on the row toggles the flag directly and notifies the
 * WorkGroupListener. Every checked change is logged with the group id and the resulting state.
 */
package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.GroupMemberBaseBinding;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.prefs.PrefsStore;

import xhey.com.common.adapter.BaseBindingAdapter;

public class WorkGroupSyncItem extends BaseBindingAdapter<GroupMemberBaseBinding> {
    private final WorkGroupListener listener;

    public WorkGroupSyncItem(WorkGroupListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dialog_work_group_confirm_item;
    }

    @Override
    protected void bindItem(GroupMemberBaseBinding itemBinding, int position) {
        super.bindItem(itemBinding, position);

        itemBinding.setListener(listener);

        // super.bindItem runs first, and the model is then read back from the binding, so it must
        // already be set there.
        final WorkGroupSync workGroupSync = itemBinding.getWorkGroupSync();

        // The old listener is cleared before the checkbox is restored, so a recycled row does not
        // fire it and log a false event.
        itemBinding.checkBox.setOnCheckedChangeListener(null);
        itemBinding.checkBox.setChecked(workGroupSync.is_sync());
        itemBinding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
            jsonBuilder.put("groupID", workGroupSync.getGroup_id());
            // Only changes made by touching the switch update the sync state
            if (workGroupSync.isTouched()) {
                // The flag is reset straight away so the next programmatic change is not mistaken
                // for a touch.
                workGroupSync.setTouched(false);
                if (isChecked) {
                    itemBinding.checkBox.setChecked(true);
                    workGroupSync.set_sync(true);
                } else {
                    itemBinding.checkBox.setChecked(false);
                    workGroupSync.set_sync(false);
                }
            }
            jsonBuilder.put("syncState", itemBinding.checkBox.isChecked());
            ServiceLocator.getInstance(LogService.class).logEvent("manual_save_sync_page_click_on_off", jsonBuilder.getJson());
        });

        itemBinding.rootLayout.setOnClickListener(v -> {
            // The disabled flag is set further down in bindItem, so it reflects this binding's
            // watermark check.
            if (workGroupSync.isDisabled())
                return;

            if (!itemBinding.checkBox.isChecked()) {
                // Calling setChecked fires the checked-change listener, which logs the event.
                // touched stays false there, so is_sync is written only by this handler.
                itemBinding.checkBox.setChecked(true);
                workGroupSync.set_sync(true);
            } else {
                itemBinding.checkBox.setChecked(false);
                workGroupSync.set_sync(false);
            }
            listener.onSwitchClick(itemBinding.checkBox, workGroupSync);
        });

        // Returning false lets the checkbox still handle the touch and toggle.
        itemBinding.checkBox.setOnTouchListener((v, event) -> {
            workGroupSync.setTouched(true);
            return false;
        });

        itemBinding.titleText.setText(workGroupSync.getGroup_name());

        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        // A row is disabled when its group allows only the group watermark and the selected
        // watermark is missing or belongs to another group. Example: onlyGroupWatermark 1,
        // selected watermark group "g2", row group "g1" gives a disabled box with the warning
        // shown.
        if (workGroupSync.getOnlyGroupWatermark() == 1 && (watermarkContent == null || !TextUtils.equals(watermarkContent.getGroupId(), workGroupSync.getGroup_id()))) {
            itemBinding.checkBox.setEnabled(false);
            itemBinding.warnText.setVisibility(View.VISIBLE);
            workGroupSync.setDisabled(true);
        } else {
            itemBinding.checkBox.setEnabled(true);
            itemBinding.warnText.setVisibility(View.GONE);
            workGroupSync.setDisabled(false);
        }

        GradientDrawable gradientDrawable = (GradientDrawable) itemBinding.titleText.getBackground();
        String groupColor = workGroupSync.getGroup_color();
        // The colour is applied only to strings containing '#', such as "#FF8800".
        // Color.parseColor throws IllegalArgumentException for malformed values like "#XYZ".
        if (!TextUtils.isEmpty(groupColor) && groupColor.contains("#")) {
            gradientDrawable.setColor(Color.parseColor(groupColor));
        }
    }
}
