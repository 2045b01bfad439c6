/*
 * Lists the current work group's watermarks in a two-column editable grid and routes to creating
 * or editing them. A GroupWatermarkRepository built from the PrefsStore user and group ids loads
 * the group watermark info. It reloads 500 ms after each resume, on swipe and on retry. Each
 * result clears the adapter. A null result shows the empty view; otherwise each wrapper's JSON is
 * parsed with Gson and the status code is acted on. Creating goes through
 * ChooseWaterMarkStyleActivity and closes this screen on success; editing opens
 * SetGroupWaterMarkContentActivity and patches the list from the returned delete or update extra.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentWrapper;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.groupwatermark.template.WatermarkTemplates;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.ui.watermark.tabs.groupwatermark.WatermarkContentAdapter;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;

import java.util.ArrayList;
import java.util.List;

public class GroupWaterManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ContentClickListener<WatermarkContentItem> {

    /**
     * The clicked item goes to the editor under WATERMARK_CONTENT. The editor's result carries
     * either a deleted item under WATERMARK_CONTENT_DEL or an updated one under WATERMARK_CONTENT.
     */
    public final static String WATERMARK_CONTENT = "_watermark_content";
    public final static String WATERMARK_CONTENT_DEL = "_watermark_content_del";
    private List<WatermarkContentItem> contentItems;
    private WatermarkContentAdapter adapter;
    /**
     * Both request codes are checked only when the result is RESULT_OK.
     */
    private final int createRequestCode = 100;
    private final int editRequestCode = 101;
    private RecyclerView watermarkListView;
    private AppCompatImageView backButton;
    private AppCompatTextView groupNameView;
    private AppCompatButton createButton;
    private SwipeRefreshLayout refreshLayout;
    private AppCompatTextView retryButton;
    private LinearLayout emptyView;
    private GroupWatermarkRepository watermarkLoader;
    /**
     * Prevents a second load while one is pending; handleWatermarkResult clears it.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle _instance) {
        super.onCreate(_instance);
        setContentView(R.layout.activity_group_water_manage);
        backButton = findViewById(R.id.backButton);
        groupNameView = findViewById(R.id.actvGroupName);
        watermarkListView = findViewById(R.id.rvMangeGroupWater);
        createButton = findViewById(R.id.btnCreateWaterMark);
        refreshLayout = findViewById(R.id.swipeLayout);
        retryButton = findViewById(R.id.retryButton);
        emptyView = findViewById(R.id.lyEmptyView);
        // Looked up synchronously by the stored group id; when no entity is found, the name view
        // keeps its layout text.
        TemplateInfoEntity workGroupEntity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(PrefsStore.WorkGroupSettings.getGroupId());
        if (workGroupEntity != null) {
            groupNameView.setText(workGroupEntity.getGroupId());
        }
        watermarkLoader = new GroupWatermarkRepository(PrefsStore.WorkGroupSettings.getWechatUserId(), PrefsStore.WorkGroupSettings.getGroupId());
        backButton.setOnClickListener(this::onBackClick);
        contentItems = new ArrayList<>();
        adapter = new WatermarkContentAdapter(GroupWaterManageActivity.this, contentItems);
        adapter.setContentClickListener(this);
        // Edit mode is on; item clicks come back through onContentClick.
        adapter.setEditMode(true);
        watermarkListView.setLayoutManager(new GridLayoutManager(this, 2));
        watermarkListView.setAdapter(adapter);
        createButton.setOnClickListener(this::onCreateClick);
        // A pull of 300 is needed before onRefresh fires.
        refreshLayout.setDistanceToTriggerSync(300);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setOnRefreshListener(this);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the same load as a swipe refresh.
                onRefresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void onBackClick(View _view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(_view);
    }

    private void onCreateClick(View _view) {
        Intent intent = new Intent(GroupWaterManageActivity.this, ChooseWaterMarkStyleActivity.class);
        intent.putExtra("_selected_group_id", PrefsStore.WorkGroupSettings.getGroupId());
        // A RESULT_OK for this request closes this screen too, in onActivityResult.
        startActivityForResult(intent, createRequestCode);
        SensorsDataAutoTrackHelper.trackViewOnClick(_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored group id there is no group to manage, so the screen finishes.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
            finish();
        }
        // Every resume, including the first and each return from the editor, reloads the list
        // after 500 ms.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        },500);
    }

    @Override
    protected void onActivityResult(int requestCode, int _resultCode, Intent data) {
        super.onActivityResult(requestCode, _resultCode, data);
        if (_resultCode == RESULT_OK) {
            if (requestCode == createRequestCode) {//创建水印成功
                finish();
            } else if (requestCode == editRequestCode) {
                // A delete is checked first, so if both extras are present the update is ignored.
                WatermarkContentItem removeItem = data.getParcelableExtra(WATERMARK_CONTENT_DEL);
                WatermarkContentItem newItem = data.getParcelableExtra(WATERMARK_CONTENT);
                if (removeItem != null) {
                    if (adapter.getItems() != null) {
                        // Rebuilds the list without every item whose content id equals the removed
                        // one. For example, ids 1, 2, 3 with 2 removed leave 1 and 3. The adapter
                        // is then cleared and refilled.
                        List<WatermarkContentItem> tempItems = new ArrayList<>();
                        for (WatermarkContentItem item : adapter.getItems()) {
                            if (!TextUtils.equals(item.getWatermarkContent().getId(), removeItem.getWatermarkContent().getId())) {
                                tempItems.add(item);
                            }
                        }
                        adapter.clearItems();
                        adapter.addItems(tempItems);
                    }
                } else if (newItem != null) {
                    if (adapter.getItems() != null) {
                        // Replaces, in the adapter's own list, every item with a matching content
                        // id, then notifies the adapter once.
                        for (int i = 0; i < adapter.getItems().size(); i++) {
                            if (TextUtils.equals(adapter.getItems().get(i).getWatermarkContent().getId(), newItem.getWatermarkContent().getId())) {
                                adapter.getItems().set(i, newItem);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onContentClick(WatermarkContentItem item) {
        // The group's content page edits the watermark; it needs the style, theme and rows of the
        // content's base, as the other openers pass them.
        WatermarkContent content = item.getWatermarkContent();
        // The style is found from the content's base id; a null content or an unknown base gets a
        // data-error toast and no editor.
        WaterMarkInfo style = content == null ? null : WatermarkTemplates.findWatermarkInfo(content.getBase_id());
        if (style == null) {
            ToastUtils.showToastResId(R.string.data_error);
            return;
        }
        // Rows start from the style's template and are passed, with the content and style, to
        // applyLogoAndCustomItems.
        List<WatermarkItemWrapper> rows = WatermarkContentUtils.getItemsForTemplate(style.getId());
        WatermarkTemplates.applyLogoAndCustomItems(content, style, rows);
        WatermarkContent.ThemeBean theme;
        // The theme is resolved from this content: 10 is orange, 46 is yellow and every other
        // style is blue. The create path sets themes only for four ids.
        if (TextUtils.equals(style.getId(), "10")) {
            theme = WatermarkTemplates.resolveOrangeTheme(content);
        } else if (TextUtils.equals(style.getId(), "46")) {
            theme = WatermarkTemplates.resolveYellowTheme(content);
        } else {
            theme = WatermarkTemplates.resolveBlueTheme(content);
        }
        Intent intent = new Intent(GroupWaterManageActivity.this, SetGroupWaterMarkContentActivity.class);
        intent.putExtra("_selected_group_id", PrefsStore.WorkGroupSettings.getGroupId());
        intent.putExtra(WATERMARK_CONTENT, item);
        intent.putExtra("_water_mark_style", style);
        intent.putExtra("_watermark_content_theme", theme);
        // content is non-null here, because a null content leaves style null and returns above.
        intent.putExtra("_watermark_name", content.getName());
        intent.putExtra("_watermark_status", 10);
        // Copied into a new ArrayList to match the type putParcelableArrayListExtra takes.
        intent.putParcelableArrayListExtra("_watermark_item_wrapper_data_list", new ArrayList<>(rows));
        startActivityForResult(intent, editRequestCode);
    }

    @Override
    public void onRefresh() {
        // The spinner is shown on every call, but a load starts only when none is pending; the
        // pending load's result hides the spinner.
        refreshLayout.setRefreshing(true);
        if (!isLoading) {
            isLoading = true;
            // The callback passes the info to handleWatermarkResult, which resets isLoading.
            watermarkLoader.loadGroupWatermarkInfo(GroupWaterManageActivity.this, info -> handleWatermarkResult(info));
        }

    }

    private void handleWatermarkResult(GroupWatermarkInfo _info) {
        refreshLayout.setRefreshing(false);
        isLoading = false;
        // Cleared before either branch, so a null result also empties the grid.
        adapter.clearItems();
        if (_info == null) {
            emptyView.setVisibility(View.VISIBLE);
            watermarkListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            watermarkListView.setVisibility(View.VISIBLE);
            adapter.addItems(toContentItems(_info));
            // The status is handled after the list is filled, so any dialog it opens appears over
            // the loaded items.
            handleErrorCode(_info.getStatus());
        }
    }

    private ArrayList<WatermarkContentItem> toContentItems(GroupWatermarkInfo _info) {
        ArrayList<WatermarkContentItem> items = new ArrayList<>();
        List<WatermarkContentWrapper> watermarkWrappers = _info.getWatermark_list();
        if (watermarkWrappers != null && watermarkWrappers.size() > 0) {
            for (WatermarkContentWrapper wrapper : _info.getWatermark_list()) {
                try {
                    // A fresh Gson parses each wrapper's JSON. A null result is skipped, and a
                    // parse exception drops only that wrapper, so one bad entry does not empty the
                    // list.
                    WatermarkContent content = new Gson().fromJson(wrapper.getContent(), WatermarkContent.class);
                    if (content == null) {
                        continue;
                    }
                    // The wrapper's update time replaces whatever the JSON held.
                    content.setUpdate_time(wrapper.getUpdate_time());
                    WatermarkContentItem item = new WatermarkContentItem();
                    if (content.getItems() != null) {
                        for (WatermarkContent.ItemsBean itemsBean : content.getItems()) {
                            // The item is editable if any row has edit type 1, 2 or 3; the loop
                            // stops at the first such row. For example, edit types 0 and 2 mark it
                            // editable, while all 0 leaves edit unset.
                            if (itemsBean.getEditType() == 1
                                    || itemsBean.getEditType() == 2
                                    || itemsBean.getEditType() == 3) {
                                item.setEdit(true);
                                break;
                            }
                        }
                    }
                    item.setWatermarkContent(content);
                    items.add(item);
                } catch (Exception _exception) {
                }
            }
        }
        return items;
    }

    /**
     * 处理设置错误码
     */
    private void handleErrorCode(int _code) {
        // Status codes not matched by any branch here, such as 0, do nothing.
        if (_code == -1) {// login failed in server
            WorkGroupManager.getInstance().handleLoginFailure(_code, GroupWaterManageActivity.this);
        } else if (_code == -3 || _code == -9) {// quit work group
            CommonDialogs.showConfirmDialog(GroupWaterManageActivity.this, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    TextView message = holder.getView(xhey.com.share.R.id.message);
                    message.setText(getString(R.string.you_had_quit_group));
                    // Cancel is hidden, so confirm is the way out. It marks the group as quit,
                    // logs out, clears the group watermark and closes this screen.
                    holder.getView(xhey.com.share.R.id.cancel).setVisibility(View.INVISIBLE);
                    holder.getView(xhey.com.share.R.id.cancel).setOnClickListener(v -> {
                        dialog.dismissDialog();
                    });
                    TextView confirm = holder.getView(xhey.com.share.R.id.confirm);
                    confirm.setText(R.string.ok);
                    holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                        PrefsStore.WorkGroupSettings.setQuitGroup(true);
                        WorkGroupManager.getInstance().logout();
                        WorkGroupManager.getInstance().clearGroupWatermark();
                        finish();
                        dialog.dismissDialog();
                    });
                }
            });
        } else if (_code == -10) {// had no create group watermark right in work group
            // Codes -10, -2, -23 and -24 all use the same not-in-group dialog, each with its own
            // message.
            WorkGroupManager.getInstance().showNotInGroupDialog(this, getString(R.string.had_no_mange_right));
        } else if (_code == -2) {
            WorkGroupManager.getInstance().showNotInGroupDialog(this, getString(R.string.work_group_id_not_exit));
        } else if (_code == -24 || _code == -23) {
            WorkGroupManager.getInstance().showNotInGroupDialog(this, getString(R.string.has_changed_by_other_try_again));
        }
    }

}
