/*
 * Shown after a watermark is added to a work group or modified in one; the key_from extra tells
 * the two cases apart. onCreate reads the selected group watermark from preferences and sets the
 * title and tip for the modify case, or logs an add-success event. It also changes the button text
 * when the group-watermark manager is in the activity stack. That same stack check chooses where
 * the confirm button goes: back through GroupWaterManagerRoute or to PreviewActivity. The invite
 * area logs a share event and shares the watermark using template info looked up by group id.
 * fromModify is set in onCreate and read by the share handler.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.share.GroupShareJsonBean;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.share.WaterMarkShareManager;
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.manage.GroupWaterManagerForWorkerActivity;
import com.calvelin.xcamera.ui.workspace.manage.waterroute.GroupWaterManagerRoute;

public class WaterMarkAddedToGroupFinishedActivity extends BaseActivity {

    private TextView finishedTitle;

    private TextView finishedTip;

    private ImageView finishedIcon;


    /**
     * Values of the key_from extra; only KEY_FROM_MODIFY is checked, so "added", null or any other
     * value takes the add path.
     */
    public final static String KEY_FROM_MODIFY = "modify";

    public final static String KEY_FROM_ADDED = "added";

    /**
     * Set only on the modify path and read by onInviteClick to choose between "reviseSucPage" and
     * "addSucPage".
     */
    private boolean fromModify = false;

    private WatermarkContent watermarkContent;


    private ViewGroup inviteLayout;

    private TextView showWatermarkButton;

    /**
     * Callers pass KEY_FROM_MODIFY or KEY_FROM_ADDED as from; it is stored under "key_from".
     */
    public static void open(Context context, String from) {
        Intent intent = new Intent(context, WaterMarkAddedToGroupFinishedActivity.class);
        intent.putExtra("key_from", from);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workgroup_watermark_finished);
        finishedTitle = findViewById(R.id.finishedTv);
        finishedTip = findViewById(R.id.finished_tip);
        finishedIcon = findViewById(R.id.finished_iv);
        inviteLayout = findViewById(R.id.invite_layout);
        showWatermarkButton = findViewById(R.id.show_water_mark);

        // 从组水印管理页进入时，按钮文案变为完成
        if (isFromGroupWaterManager()) {
            showWatermarkButton.setText(getString(R.string.complete));
        }

        String fromType = getIntent().getStringExtra("key_from");
        // May be null; the add-success log and the whole share action then do nothing.
        watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();

        // Uses 0 dp and 6 dp as the two size arguments and the same color for both color
        // arguments.
        showWatermarkButton.setBackground(new RoundedBackgroundDrawable(UiUtils.dpToPxFloat(0), UiUtils.dpToPxFloat(6), UiUtils.getColor(R.color.color_ffd9efff), UiUtils.getColor(R.color.color_ffd9efff)));

        if (KEY_FROM_MODIFY.equals(fromType)) { // 修改页面
            finishedTitle.setText(UiUtils.getString(R.string.water_mark_to_modify_finished));
            finishedTip.setText(UiUtils.getString(R.string.water_mark_modify_to_group_tip));

            fromModify = true;
        } else {
            // The add-success event carries the group id, watermark id and base id, and is sent
            // only when a selected watermark exists.
            JsonHelper.JsonBuilder watermarkBuilder = new JsonHelper.JsonBuilder();
            if (watermarkContent != null) {
                watermarkBuilder.put("groupID", watermarkContent.getGroupId());
                watermarkBuilder.put("WatermarkID", watermarkContent.getId());
                watermarkBuilder.put("baseID", watermarkContent.getBase_id());
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_watermark_add_suc", watermarkBuilder.getJson());
            }
        }


        showWatermarkButton.setOnClickListener(this::onConfirmClick);
        inviteLayout.setOnClickListener(this::onInviteClick);


    }

    private void onConfirmClick(View view) {

        if (isFromGroupWaterManager()) { // 从组水印管理页进入时，回到组水印管理页
            // Uses the group id from WorkGroupManager and calls onCancel on the built route to go
            // back to the manager page.
            GroupWaterManagerRoute route = GroupWaterManagerRoute.Companion.create();
            route.setGroupId(WorkGroupManager.getInstance().getGroupId());
            route.buildRoute().onCancel();
            Logger.INSTANCE.logDebug("WaterMarkAddedToGroupFinishedActivity", "router to GroupWaterManagerForWorkerActivity");
        } else {
            Logger.INSTANCE.logDebug("WaterMarkAddedToGroupFinishedActivity", "router to home activity");
            // The extra is a JSON text whose watermarkListChooseType field is "1", passed as a
            // plain string.
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("watermarkListChooseType", "{\n" +
                    "    \"watermarkListChooseType\":\"1\"\n" +
                    "}");
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 分享组水印
    private void onInviteClick(View view) {
        // Without a selected watermark the tap is only reported to click tracking.
        if (watermarkContent != null) {
            JsonHelper.JsonBuilder watermarkShareBuilder = new JsonHelper.JsonBuilder();
            watermarkShareBuilder.put("groupID", watermarkContent.getGroupId());
            watermarkShareBuilder.put("place", fromModify ? "reviseSucPage" : "addSucPage");
            watermarkShareBuilder.put("WatermarkID", watermarkContent.getId());
            watermarkShareBuilder.put("baseID", watermarkContent.getBase_id());
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_click_share_watermark", watermarkShareBuilder.getJson());

            WorkGroupDao dao = StoreLocator.getService(WorkGroupDao.class);
            // The template info for the watermark's group is converted into the share bean; the
            // last share argument is passed as null.
            TemplateInfoEntity shareInfo = dao.getByGroupId(watermarkContent.getGroupId());
            WaterMarkShareManager.getInstance().shareGroupWaterMark(this, watermarkContent, GroupShareJsonBean.Companion.transformWorkGroupEntity2GroupShareJsonBean(shareInfo), null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Compares the simple class names in the inherited activityStack, ignoring case and skipping
     * null entries; it returns true on the first match.
     */
    private boolean isFromGroupWaterManager() {
        // 判断组水印管理页是否在页面栈中
        for (String activityName : activityStack) {
            if (activityName != null && activityName.equalsIgnoreCase(GroupWaterManagerForWorkerActivity.class.getSimpleName())) {
                return true;
            }
        }
        return false;
    }


}
