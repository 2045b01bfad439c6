/*
 * Lets the user pick a watermark style for a new group watermark and opens the content editor for
 * it. onCreate needs a non-empty group id extra, or it shows a data-error toast and finishes.
 * Otherwise it fills a two-column grid from the application model's cloud config through the
 * adapter. A click on a style goes straight to startContentEdit, unless WatermarkVersions reports
 * a newer team version for that id; then a dialog first offers an upgrade or the choice to go on.
 * When the editor returns RESULT_OK for request 100, this screen passes RESULT_OK with an empty
 * intent to its own caller and finishes, so the whole creation flow closes.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.beta.Beta;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.ui.groupwatermark.template.WatermarkTemplates;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseWaterMarkStyleActivity extends BaseActivity implements ContentClickListener<WaterMarkInfo> {
    /**
     * Request code for the content editor; onActivityResult reacts only to a RESULT_OK that
     * carries this code.
     */
    public static final int REQUEST_WATER_MARK_DATA = 100;

    private AppCompatImageView backButton;
    private RecyclerView watermarkListView;
    private WaterMarkChooseAdapter adapter;
    private String groupId;
    private List<WaterMarkInfo> waterMarkInfos;

    @Override
    protected void onCreate(Bundle _instance) {
        // Enabled before super.onCreate so it applies from the start; onDestroy turns it off
        // again, also when the id check below finishes the screen early.
        ScreenUtil.setFullScreenEnabled(true);
        super.onCreate(_instance);
        setContentView(R.layout.activity_choose_watermark_style);
        // The group id is forwarded to the editor, so an empty or missing id ends the screen
        // before any view is bound.
        groupId = getIntent().getStringExtra("_selected_group_id");
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
            return;
        }

        watermarkListView = findViewById(R.id.rvWatermarkList);
        backButton = findViewById(R.id.backButton);
        waterMarkInfos = new ArrayList<>();
        adapter = new WaterMarkChooseAdapter(this, waterMarkInfos);
        adapter.setOnItemClickListener(this);
        watermarkListView.setLayoutManager(new GridLayoutManager(this, 2));
        watermarkListView.setAdapter(adapter);
        // Loads the style list from the application model's cloud config into the adapter, so it
        // must run after the adapter is created.
        scheduleClipboardCheck();
        initJoinGroupViewModel();
    }

    private void initJoinGroupViewModel() {
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void scheduleClipboardCheck() {
        adapter.addWaterMarks(TodayApplication.getApplicationModel().getCloudCvConfig());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenUtil.setFullScreenEnabled(false);
    }

    @Override
    public void onContentClick(WaterMarkInfo _data) {
        // The dialog for a newer team version can still lead to the editor with the same data,
        // through its cancel button.
        if (WatermarkVersions.isTeamVersionNewer(_data.getId())) {
            showVersionUpdateDialog(_data);
            return;
        }
        startContentEdit(_data);
    }

    private void startContentEdit(WaterMarkInfo _data) {
        Intent intent = new Intent(this, SetGroupWaterMarkContentActivity.class);
        // "create" marks this as a new watermark; the manage screen's edit path sends a status
        // extra instead of a pageStatus.
        intent.putExtra("pageStatus", "create");
        intent.putExtra("_selected_group_id", groupId);
        intent.putExtra("_water_mark_style", _data);
        //根据水印模板的不同设置不同的样式及模板内容
        List<WatermarkItemWrapper> watermarkItemWrappers = WatermarkContentUtils.getItemsForTemplate(_data.getId());
        // Template 10 gets an extra photographer row appended and the orange theme. 46, 20 and 35
        // get the yellow, blue and white-text themes, resolved with no content. Any other id sends
        // no theme extra at all.
        if (TextUtils.equals(_data.getId(), "10")) {
            WatermarkItemWrapper itemWrapper = WatermarkContentUtils.createPhotographerWrapper();
            watermarkItemWrappers.add(itemWrapper);
            intent.putExtra("_watermark_content_theme", WatermarkTemplates.resolveOrangeTheme((WatermarkContent) null));
        } else if (TextUtils.equals(_data.getId(), "46")) {
            intent.putExtra("_watermark_content_theme", WatermarkTemplates.resolveYellowTheme(null));
        } else if (TextUtils.equals(_data.getId(), "20")) {
            intent.putExtra("_watermark_content_theme", WatermarkTemplates.resolveBlueTheme(null));
        } else if (TextUtils.equals(_data.getId(), "35")) {
            intent.putExtra("_watermark_content_theme", WatermarkTemplates.resolveWhiteTextTheme(null));
        }
        // The cast requires that getItemsForTemplate returns an ArrayList of Parcelable wrappers.
        intent.putParcelableArrayListExtra("_watermark_item_wrapper_data_list", (ArrayList<? extends Parcelable>) watermarkItemWrappers);
        startActivityForResult(intent, REQUEST_WATER_MARK_DATA);
        EventReporter.reportCreateWatermarkStyle(_data.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int _resultCode, Intent data) {
        super.onActivityResult(requestCode, _resultCode, data);
        // Only a successful create closes this screen; a cancel returns here so another style can
        // be chosen.
        if (_resultCode == RESULT_OK && requestCode == REQUEST_WATER_MARK_DATA) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    private void showVersionUpdateDialog(final WaterMarkInfo waterMarkInfo) {
        CommonDialogs.showLockLocationDialog(this, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                TextView title = holder.getView(androidx.core.R.id.title);
                title.setText(getString(R.string.water_mark_version_update_for_create));
                holder.getView(xhey.com.share.R.id.message).setVisibility(View.GONE);
                TextView confirm = holder.getView(xhey.com.share.R.id.confirm);
                confirm.setText(R.string.water_mark_version_update);
                // Cancel keeps the current version and opens the editor anyway.
                holder.getView(xhey.com.share.R.id.cancel).setOnClickListener(v -> {
                    startContentEdit(waterMarkInfo);
                    dialog.dismissDialog();
                });
                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    // Confirm asks the Beta upgrade library to check for an app update and does
                    // not open the editor.
                    Beta.checkUpgrade();
                    dialog.dismissDialog();
                });
            }
        });
    }
}
