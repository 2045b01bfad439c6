/*
 * Lists the editable items of the group watermark held in PrefsStore, lets the user change their
 * title, content or location, and writes the result back. onResume reloads that watermark on each
 * resume and keeps only switched-on items of edit type 2, 3 or 4 for the adapter. Clicks go
 * through onContentClick to a text dialog, a preset chooser sheet or the location sheet, and each
 * of these changes the listed item objects in place. The back icon, the save button and the
 * hardware back key all end in initJoinGroupViewModel, which merges the edited items into
 * waterContent, stores it in preferences, in Room and through LegacyDataConverter, and finishes
 * with RESULT_OK. Groups whose priority is 1 or 2 also get a row that opens
 * SetGroupWaterMarkContentActivity to re-edit the whole watermark.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.beta.Beta;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.AlbumDao;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.entity.ProjectRecordEntity;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity;
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.groupwatermark.contentEdit.PreItemChooseDialog;
import com.calvelin.xcamera.ui.groupwatermark.template.WatermarkTemplates;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState;
import com.calvelin.xcamera.ui.watermark.AppCommonViewConvertListener;
import com.calvelin.xcamera.ui.watermark.lawenforce.LocationBackListener;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import xhey.com.common.utils.CommonUtils;

/**
 * Serves as the adapter's item click listener and as the LocationBackListener for the location
 * sheet, so both kinds of edit land on the same item objects the adapter shows.
 */
public class EditLocGroupWaterActivity extends BaseActivity implements ContentClickListener<WatermarkContent.ItemsBean>, LocationBackListener {
    /**
     * Key that showLocationPicker puts into the location sheet's argument bundle.
     */
    public static String EDIT_GROUP_WATER_LOC = "_edit_group_water_loc";
    /**
     * Set in onCreate together with the visibility of the manager row, from the group's priority.
     */
    private boolean isManager = false;
    private AppCompatImageView backButton;
    private AppCompatTextView titleText;
    private AppCompatTextView noEditTip;
    private RecyclerView waterList;
    private AppCompatButton editButton;
    private EditLocGroupWaterAdapter adapter;
    /**
     * The list passed to the adapter at construction; isPreviewActivity checks its size to choose
     * between the empty tip and the list.
     */
    private List<WatermarkContent.ItemsBean> items;
    /**
     * The watermark being edited. isPreviewActivity replaces it from PrefsStore on each resume,
     * and every handler below reads or writes this same instance.
     */
    private WatermarkContent waterContent;
    private RelativeLayout managerLayout;
    private AppCompatTextView managerTip;
    private String groupId;
    private TemplateInfoEntity groupEntity;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, here the
     * main thread. showEditDialog uses it to delay focus and keyboard work on the dialog views.
     */
    private Handler handler = new Handler();
    /**
     * Stored content of the edit-type-4 item as it was before isPreviewActivity replaced it with
     * built location text. initJoinGroupViewModel puts it back on that item before saving. With
     * several such items, only the last one's value is kept.
     */
    private String pendingContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the base activity already sees full-screen mode while
        // it sets up.
        ScreenUtil.setFullScreenEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_loc_group_water);

        backButton = findViewById(R.id.ivBack);
        titleText = findViewById(R.id.atvName);
        noEditTip = findViewById(R.id.tvNoEditTip);
        waterList = findViewById(R.id.rvMangeGroupWater);
        editButton = findViewById(R.id.btnEditWaterMark);
        managerLayout = findViewById(R.id.rlManagerItem);
        managerTip = findViewById(R.id.tvManagerTip);

        // The group id from the intent wins. When it is empty, the watermark's own group id is
        // used, and when both are empty the screen closes.
        groupId = getIntent().getStringExtra("_selected_group_id");

        // Without a selected watermark nothing can be shown, so the screen toasts and finishes.
        // The return keeps the rest of onCreate from using the null value.
        waterContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        if (waterContent == null) {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            groupId = waterContent.getGroupId();
        }
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
            return;
        }

        // A missing group entity is treated like any priority other than 1 or 2: the manager row
        // and its tip stay hidden.
        groupEntity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(groupId);
        if (groupEntity != null && (groupEntity.getPriority() == 1 || groupEntity.getPriority() == 2)) {
            managerLayout.setVisibility(View.VISIBLE);
            managerTip.setVisibility(View.VISIBLE);
            isManager = true;
        } else {
            managerLayout.setVisibility(View.GONE);
            managerTip.setVisibility(View.GONE);
            isManager = false;
        }

        // Starts empty. It is filled in onResume, which runs after onCreate, so the adapter has
        // rows before the screen is first seen.
        items = new ArrayList<>();

        adapter = new EditLocGroupWaterAdapter(this, items);
        adapter.setOnItemClickListener(this::onContentClick);
        waterList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        waterList.setAdapter(adapter);

        // Back and save share one path, so leaving by the icon always saves the edits.
        backButton.setOnClickListener(this::onBackClick);
        editButton.setOnClickListener(this::onSaveClick);
        managerLayout.setOnClickListener(this::onEditClick);
    }

    private void onBackClick(View v) {
        initJoinGroupViewModel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSaveClick(View v) {
        initJoinGroupViewModel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEditClick(View v) {
        // When WatermarkVersions reports a newer team version for this base id, the upgrade dialog
        // appears first. Its cancel button still opens the editor.
        if (WatermarkVersions.isTeamVersionNewer(waterContent.getBase_id())) {
            runInviteStringAction();
        } else {
            scheduleClipboardCheck();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    //更新Group地理位置并退出当前activity
    private void initJoinGroupViewModel() {
        // Each stored item is matched to adapter items by id, and the adapter's object replaces
        // the stored entry, so stored items not listed (switched off or of another edit type) stay
        // as they were. For edit type 4, the shown text becomes the global location text and the
        // item gets pendingContent back. For example, with stored content "Plant A" and a picked
        // "Beijing·Chaoyang", PrefsStore keeps "Beijing·Chaoyang" and the item is saved as "Plant
        // A". An empty shown text leaves the global text unchanged.
        if (adapter.getItems() != null && waterContent.getItems() != null) {
            for (int i = 0; i < waterContent.getItems().size(); i++) {
                for (WatermarkContent.ItemsBean itemsBean : adapter.getItems()) {
                    if (waterContent.getItems().get(i).getId() == itemsBean.getId()) {
                        if (itemsBean.getEditType() == 4) {
                            if (!TextUtils.isEmpty(itemsBean.getContent())) {
                                PrefsStore.setWaterMarkLocationText(itemsBean.getContent());
                            }
                            itemsBean.setContent(pendingContent);
                            waterContent.getItems().set(i, itemsBean);
                        } else {
                            waterContent.getItems().set(i, itemsBean);
                        }
                    }
                }
            }
        }

        // Written to preferences first so that the next isPreviewActivity, here or elsewhere,
        // reads the merged watermark.
        PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(waterContent);

        //更新数据库
        WorkGroupWaterMarkEntity itemEntity = StoreLocator.getService(WorkGroupRecordDao.class).getByKey(waterContent.getId());
        // When Room has a record for this watermark id, its content column is replaced by the Gson
        // JSON of waterContent. A failure is only logged, and saving to the legacy store and
        // finishing go ahead regardless. Without a record, only preferences and the legacy
        // converter receive the change.
        if (itemEntity != null) {
            try {
                itemEntity.setContent(new Gson().toJson(waterContent));
                StoreLocator.getService(WorkGroupRecordDao.class).update(itemEntity);
                DebugLog.logWithCaller("group_water", "===");
            } catch (Exception e) {
                DebugLog.logWithCaller("group_water", "===" + e.getMessage());
            }
        }

        // The save runs asynchronously, so the activity finishes without waiting for it.
        LegacyDataConverter.INSTANCE.saveContentAsync(waterContent);

        // The merged watermark goes back to the caller under "waterMarkContent" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("waterMarkContent", waterContent);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    //编辑群组水印
    private void scheduleClipboardCheck() {
        // Builds the re-edit request. The base is the Room record's networkContent JSON rather
        // than the local waterContent, with its update time taken from the record.
        Intent popupIntent = new Intent(this, SetGroupWaterMarkContentActivity.class);
        popupIntent.putExtra("_selected_group_id", groupId);
        popupIntent.putExtra("pageStatus", "re-edit");

        WatermarkContentItem oldItem = null;
        WorkGroupWaterMarkEntity entity = StoreLocator.getService(WorkGroupRecordDao.class).getByKey(waterContent.getId());
        if (entity != null) {
            try {
                // oldItem is created before parsing, so the check below also tests its content.
                // Gson returns null for a null JSON string, and the next call then throws inside
                // the try, which leaves the content unset and leads to the data error toast.
                oldItem = new WatermarkContentItem();
                WatermarkContent waterMarkContent = new Gson().fromJson(entity.getNetworkContent(), WatermarkContent.class);
                waterMarkContent.setUpdate_time(entity.getUpdateTime());
                oldItem.setWatermarkContent(waterMarkContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldItem == null || oldItem.getWatermarkContent() == null) {
            ToastUtils.showToastResId(R.string.data_error);
            return;
        }


        popupIntent.putExtra("_watermark_content", oldItem);

        // The template is looked up from the stored base id, and its items are merged into the
        // content by applyLogoAndCustomItems before the theme is resolved from that content.
        String watermarkTemplateId = oldItem.getWatermarkContent().getBase_id();
        WaterMarkInfo waterMarkInfo = WatermarkTemplates.findWatermarkInfo(watermarkTemplateId);

        List<WatermarkItemWrapper> itemsForGroup = WatermarkContentUtils.getItemsForTemplate(waterMarkInfo.getId());
        WatermarkTemplates.applyLogoAndCustomItems(oldItem.getWatermarkContent(), waterMarkInfo, itemsForGroup);
        // Template ids 10, 46 and 35 each use their own theme resolver, and every other id uses
        // the blue theme.
        if (TextUtils.equals(waterMarkInfo.getId(), "10")) {
            popupIntent.putExtra("_watermark_content_theme", WatermarkTemplates.resolveOrangeTheme(oldItem.getWatermarkContent()));
        } else if (TextUtils.equals(waterMarkInfo.getId(), "46")) {
            popupIntent.putExtra("_watermark_content_theme", WatermarkTemplates.resolveYellowTheme(oldItem.getWatermarkContent()));
        } else if (TextUtils.equals(waterMarkInfo.getId(), "35")) {
            popupIntent.putExtra("_watermark_content_theme", WatermarkTemplates.resolveWhiteTextTheme(oldItem.getWatermarkContent()));
        } else {
            popupIntent.putExtra("_watermark_content_theme", WatermarkTemplates.resolveBlueTheme(oldItem.getWatermarkContent()));
        }

        popupIntent.putExtra("_water_mark_style", waterMarkInfo);
        popupIntent.putExtra("_watermark_name", oldItem.getWatermarkContent().getName());
        popupIntent.putExtra("_watermark_status", 10);
        // The raw cast succeeds only when getItemsForTemplate returns an actual ArrayList at
        // runtime, since putParcelableArrayListExtra requires that type.
        popupIntent.putParcelableArrayListExtra("_watermark_item_wrapper_data_list", (ArrayList) itemsForGroup);

        // onActivityResult recognises the answer by locationRequestCode.
        startActivityForResult(popupIntent, locationRequestCode);
    }

    /**
     * Instance fields are initialised at construction, so this value is already set when
     * scheduleClipboardCheck reads it, even though it is declared below that method.
     */
    private final int locationRequestCode = 101;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes the list reflect preferences again after the re-edit
        // screen or any other screen returns.
        isPreviewActivity();
    }

    private void isPreviewActivity() {
        waterContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        if (waterContent == null) {
            ToastUtils.showToastResId(R.string.data_error);
            this.finish();
            return;
        }
        List<WatermarkContent.ItemsBean> list = new ArrayList<>();
        if (waterContent.getItems() != null) {
            for (WatermarkContent.ItemsBean itemsBean : waterContent.getItems()) {
                // An item is listed only when switched on and of edit type 2, 3 or 4. Of the
                // others, switched-off items and those of other types, none appears, and all keep
                // their stored state through the merge on save.
                if (itemsBean.isSwitchStatus() && (itemsBean.getEditType() == 2 || itemsBean.getEditType() == 3 || itemsBean.getEditType() == 4)) {
                    if (itemsBean.getEditType() == 4) {
                        //保存位置信息名称 后续切换可以显示
                        pendingContent = itemsBean.getContent();
                        itemsBean.setContent(LocationTextHelper.INSTANCE.buildLocationText(itemsBean.getStyle(), PrefsStore.getWaterMarkLocationText()));
                    } else {
                        // normalizeEditType runs only for non-location items, while
                        // prepareItemEdit runs for every listed item.
                        WatermarkContentUtils.normalizeEditType(itemsBean);
                    }
                    WatermarkContentUtils.prepareItemEdit(itemsBean);
                    list.add(itemsBean);
                }
            }
        }
        adapter.setItems(list);

        titleText.setText(waterContent.getName());
        // When nothing is editable, only the tip is shown, and both the list and the save button
        // are hidden.
        if (items.size() == 0) {
            noEditTip.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            waterList.setVisibility(View.GONE);

        } else {
            noEditTip.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            waterList.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onContentClick(WatermarkContent.ItemsBean item) {
        // The checks run in order: location items open the location sheet, items whose contentEdit
        // has editType 2 open the preset chooser, and all remaining items, including contentEdit
        // editType 0, open the text dialog.
        if (item.getEditType() == 4) {
            showLocationPicker(item);
            return;
        }
        if (item.contentEdit != null && item.contentEdit.editType == 2) {
            UiUtils.showBottomSheetConfigured(EditLocGroupWaterActivity.this, PreItemChooseDialog.class, "PreItemChooseFragment", new Consumer<PreItemChooseDialog>() {
                @Override
                public void accept(PreItemChooseDialog fragment) {
                    // The callback is a Kotlin function type, so it must return Unit.INSTANCE. The
                    // chosen text goes straight onto the item and the whole list redraws.
                    fragment.setOnItemChosen(str -> {
                        item.setContent(str);
                        adapter.notifyDataSetChanged();
                        return Unit.INSTANCE;
                    });
                    fragment.setCurrentItem(item);
                }
            });
            return;
        }

        if (item.contentEdit != null && item.contentEdit.editType == 0) {
            showEditDialog(item, item.getEditType());
            return;
        }

        showEditDialog(item, item.getEditType());
    }

    private void showEditDialog(WatermarkContent.ItemsBean item, int titleOrContentShow) {
        // The history key joins device id, base id, watermark id and item id with no separator.
        // For example, base "10", watermark "5" and item 3 give the device id followed by "1053".
        // saveEditHistory adds "_name" and "_content" to it.
        String keyUserWaterID = CommonUtils.DeviceInfoUtil.getDeviceId(this) + waterContent.getBase_id() + waterContent.getId() + item.getId();
        CommonDialogs.showRecordEditDialog(EditLocGroupWaterActivity.this, new WatermarkEditState(
                waterContent.getBase_id(),
                waterContent.getId(),
                item.getId(),
                item.isSwitchStatus(),
                item.getTitle(),
                item.getContent(),
                item.getStyle(),
                item.getEditType(),
                item.isUserCustom(),
                item.getItemShowStyle()
        ), keyUserWaterID, new AppCommonViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog baseDialog) {
                int mItemId = item.getId();
                putItemID(mItemId + "");

                String mText = item.getContent();
                AppCompatEditText projectName = holder.getView(R.id.name_edit);
                TextView confirm = holder.getView(xhey.com.share.R.id.confirm);
                TextView cancel = holder.getView(R.id.cancel);
                TextView tvRecordName = holder.getView(R.id.tvRecordName);
                View rlNameLayout = holder.getView(R.id.rlNameLayout);
                View rlContentLayout = holder.getView(R.id.rlContentLayout);
                AppCompatEditText content = holder.getView(R.id.content_edit);

                // The hint line above the content field shows the placeholder when contentEdit
                // editType is 0 and either a placeholder or content exists; with only content, the
                // line shows without new text. For edit type 2 with content, it shows the current
                // content.
                if (item.contentEdit != null && item.contentEdit.editType == 0 && (!TextUtils.isEmpty(item.contentEdit.placeholder) || !TextUtils.isEmpty(item.getContent()))) {
                    TextView contentTipContent = holder.getView(R.id.contentTipContent);
                    contentTipContent.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.contentEdit.placeholder)) {
                        contentTipContent.setText(item.contentEdit.placeholder);
                    }
                } else if (item.getEditType() == 2 && !TextUtils.isEmpty(item.getContent())) {
                    TextView contentTipContent = holder.getView(R.id.contentTipContent);
                    contentTipContent.setVisibility(View.VISIBLE);
                    contentTipContent.setText(item.getContent());
                }

                // titleOrContentShow is the item's edit type, and it decides which of the name and
                // content rows stay visible.
                if (titleOrContentShow == 3) {//都可以编辑
                    rlNameLayout.setVisibility(View.VISIBLE);
                    projectName.setText(item.getTitle());
                    projectName.setSingleLine(true);
                    projectName.setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else if (titleOrContentShow == 2) {//只能编辑内容
                    rlNameLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(item.getTitle())) {
                        tvRecordName.setText(item.getTitle());
                    }

                    String tip = String.format(EditLocGroupWaterActivity.this.getString(R.string.please_input_custom), item.getTitle());
                    if (tip.length() > 12) {
                        tip = tip.substring(0, 9);
                    }
                } else if (titleOrContentShow == 1) {//只能编辑名称
                    String tip = String.format(EditLocGroupWaterActivity.this.getString(R.string.please_input_custom), item.getTitle());
                    if (tip.length() > 12) {
                        tip = tip.substring(0, 9);
                    }

                    rlContentLayout.setVisibility(View.GONE);
                    projectName.setText(item.getTitle());
                }
                content.setHint("");

                // Template 45 gives the content field a NEXT action instead of DONE.
                // EditorActionListener only acts on DONE, so for that template the content field's
                // keyboard action does not confirm.
                if (TextUtils.equals(waterContent.getBase_id(), "45")) {
                    content.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                } else {
                    content.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }


                content.setGravity(Gravity.LEFT);

                int contentHeight = UiUtils.dpToPx(92.0F);
                content.setHeight(contentHeight);

                // Content equal to the content_hidden string is shown as an empty field.
                content.setText(TextUtils.equals(mText, EditLocGroupWaterActivity.this.getString(R.string.content_hidden)) ? "" : mText);

                // Filters, cursor position and keyboard are applied 500 ms after the dialog views
                // are converted. In name-only mode, templates 10 and 20 and item 14 of template 43
                // get weighted limits of 40, 24 and 100, and other templates get no filter.
                // Content-only mode takes its filters from WatermarkContentUtils. Other modes
                // filter the name through WatermarkContentUtils and cap the content at weight
                // 1060.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.logWithCaller("ta_ok", "=titleOrContentShow=" + titleOrContentShow);
                        DebugLog.logWithCaller("ta_ok", "=waterContent.getBase_id()=" + waterContent.getBase_id());
                        DebugLog.logWithCaller("ta_ok", "=info.getId()=" + item.getId());
                        if (titleOrContentShow == 1) {//只能编辑名称
                            if (TextUtils.equals(waterContent.getBase_id(), "10")) {
                                projectName.setFilters(new InputFilter[]{new ChineseCharWeightFilter(40)});
                            } else if (TextUtils.equals(waterContent.getBase_id(), "20")) {
                                projectName.setFilters(new InputFilter[]{new ChineseCharWeightFilter(24)});
                            } else if (TextUtils.equals(waterContent.getBase_id(), "43") && item.getId() == 14) {
                                projectName.setFilters(new InputFilter[]{new ChineseCharWeightFilter(100)});
                            }
                            projectName.setSelection(projectName.getText().length());
                            CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, projectName);
                        } else if (titleOrContentShow == 2) {//只能编辑内容
                            content.setFilters(WatermarkContentUtils.getInputFiltersForItem(waterContent.getBase_id(), item.getId()));
                            content.setSelection(content.getText().length());
                            CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, content);
                        } else {
                            projectName.setFilters(WatermarkContentUtils.getInputFilters(waterContent.getBase_id(), item.getId()));
                            content.setFilters(new InputFilter[]{new ChineseCharWeightFilter(1060)});
                            content.setFocusable(true);
                            content.setFocusableInTouchMode(true);
                            content.requestFocus();
                            content.setSelection(content.getText().length());
                            CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, content);
                        }
                    }
                }, 500);

                // One listener serves both fields, so DONE on either field confirms the whole
                // dialog.
                EditorActionListener listener = new EditorActionListener(holder, projectName, content, item, baseDialog, keyUserWaterID, titleOrContentShow);
                projectName.setOnEditorActionListener(listener);
                content.setOnEditorActionListener(listener);
                cancel.setOnClickListener(view -> {
                    baseDialog.dismiss();
                    holder.release();
                });
                // The fields that the mode allows are copied onto the item, and applyEdit then
                // writes them again with its own rules.
                confirm.setOnClickListener(view -> {
                    if (titleOrContentShow == 3) {//都可以编辑
                        item.setTitle(projectName.getText().toString());
                        item.setContent(content.getText().toString());
                    } else if (titleOrContentShow == 1) {//只能编辑名称
                        item.setTitle(projectName.getText().toString());
                    } else if (titleOrContentShow == 2) {//只能编辑内容
                        item.setContent(content.getText().toString());
                    }
                    applyEdit(holder, projectName, content, item, baseDialog, keyUserWaterID);
                });
            }
        }, new BaseDialog.DialogDismissListener() {
            @Override
            public void onDismiss() {
                //Do nothing
            }
        });
    }

    /**
     * The adapter is notified before the item changes. The title is replaced only by a non-empty
     * name, and the content is always replaced, even in name-only mode where its row is hidden.
     * For example, content equal to content_hidden was loaded as an empty field, so confirming any
     * mode stores "" as the content.
     */
    private void applyEdit(DialogViewHolder holder, TextView projectName, EditText content, WatermarkContent.ItemsBean finalItem, BaseDialog baseDialog, String keyUserWaterID) {
        adapter.notifyDataSetChanged();
        holder.release();
        String name = projectName.getText().toString();
        finalItem.setTitle(TextUtils.isEmpty(name) ? finalItem.getTitle() : name);
        finalItem.setContent(content.getText().toString());
        baseDialog.dismiss();
        saveEditHistory(finalItem, keyUserWaterID);
    }

    /**
     * Empty titles or contents are not recorded. Otherwise each goes to the history under its own
     * suffixed key.
     */
    private void saveEditHistory(WatermarkContent.ItemsBean finalItem, String keyUserWaterID) {
        String title = finalItem.getTitle();
        String content = finalItem.getContent();

        String keyName = keyUserWaterID + "_name";
        String keyContent = keyUserWaterID + "_content";

        if (!TextUtils.isEmpty(title)) {
            startWechatLoginIntro(keyName, title);
        }
        if (!TextUtils.isEmpty(content)) {
            startWechatLoginIntro(keyContent, content);
        }
    }

    /**
     * Looks for a record whose key and content both match. If one exists, only its time is
     * refreshed; otherwise a new record is inserted, so the same value is never stored twice.
     */
    private void startWechatLoginIntro(String keyName, String nameValue) {
        List<ProjectRecordEntity> byKey = StoreLocator.getService(AlbumDao.class).getByKey(keyName);

        ProjectRecordEntity recordEntityItem = null;

        if (byKey != null && byKey.size() > 0) {
            for (ProjectRecordEntity entity : byKey) {
                if (TextUtils.equals(entity.itemContent, nameValue) && TextUtils.equals(entity.itemKey, keyName)) {
                    recordEntityItem = entity;
                }
            }
        }

        if (recordEntityItem != null) {
            recordEntityItem.setTime(System.currentTimeMillis());
            StoreLocator.getService(AlbumDao.class).update(recordEntityItem);
        } else {
            recordEntityItem = new ProjectRecordEntity(keyName, nameValue);
            StoreLocator.getService(AlbumDao.class).insert(recordEntityItem);
        }
        // The list is read again so the cap below counts the record just inserted. If the read
        // throws, the earlier list is used.
        try {
            byKey = StoreLocator.getService(AlbumDao.class).getByKey(keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (byKey != null) {
            // Keeps at most 1000 records per key by deleting from the end of the list. Which
            // records those are depends on the order in which AlbumDao returns them.
            while (byKey.size() > 1000) {
                ProjectRecordEntity last = byKey.get(byKey.size() - 1);
                byKey.remove(last);
                StoreLocator.getService(AlbumDao.class).delete(last);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the re-edit screen also closes this screen, with RESULT_CANCELED and
        // without the save in initJoinGroupViewModel.
        if (resultCode == RESULT_OK && requestCode == locationRequestCode) {
            setResult(RESULT_CANCELED, new Intent());
            this.finish();
        }
    }

    /**
     * The sheet is reused by its "location" tag, and the method returns early if it is visible or
     * already added, so repeated taps open only one sheet.
     */
    private void showLocationPicker(WatermarkContent.ItemsBean item) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        FragmentManager beginTransaction = getSupportFragmentManager();
        LocationBottomSheetFragment locationBottomSheetFragment = (LocationBottomSheetFragment) beginTransaction.findFragmentByTag("location");
        if (locationBottomSheetFragment == null) {
            locationBottomSheetFragment = new LocationBottomSheetFragment();
        }
        if (locationBottomSheetFragment.isVisible()) {
            return;
        }
        String diy = "";
        String ideal = "";
        // Only the large position name is filled, from the item's style. The custom and ideal
        // names are passed as empty strings.
        String large = LocationTextHelper.INSTANCE.getLargePositionName(item.getStyle());
        Bundle bundle = BundleUtils.buildPositionBundle(diy, ideal, large, LocationTextHelper.INSTANCE.getPlaceItems());
        bundle.putString(EDIT_GROUP_WATER_LOC, "EDIT_GROUP_WATER_LOC");
        locationBottomSheetFragment.setArguments(bundle);

        // Checked again just before the fragment transaction, because show fails on a finishing or
        // destroyed activity. Any exception from show is swallowed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        try {
            if (locationBottomSheetFragment.isAdded()) {
                return;
            }
            locationBottomSheetFragment.show(beginTransaction, "location");
        } catch (Exception e) {
        }
    }

    @Override
    public void onLocationBack(String first, String second) {
        // first and second are joined with "·". If first is empty and second is "X", the result is
        // "·X", and if both are empty it is "".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(first)) {
            builder.append(first);
        }
        if (!TextUtils.isEmpty(second)) {
            builder.append("·");
            builder.append(second);
        }

        // Every adapter item of edit type 4 gets the joined text. The saved content is restored
        // from pendingContent when initJoinGroupViewModel runs.
        if (adapter.getItems() != null) {
            for (int i = 0; i < waterContent.getItems().size(); i++) {
                for (WatermarkContent.ItemsBean itemsBean : adapter.getItems()) {
                    if (itemsBean.getEditType() == 4) {
                        itemsBean.setContent(builder.toString());
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void runInviteStringAction() {
        // The version dialog's confirm button asks Bugly Beta to check for an upgrade. Its cancel
        // button still opens the re-edit screen.
        CommonDialogs.showLockLocationDialog(EditLocGroupWaterActivity.this, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog baseDialog) {
                TextView titleTv = holder.getView(androidx.core.R.id.title);
                titleTv.setText(getString(R.string.water_mark_version_update_for_create));

                View messageTv = holder.getView(xhey.com.share.R.id.message);
                messageTv.setVisibility(View.GONE);

                TextView confirm = holder.getView(xhey.com.share.R.id.confirm);
                confirm.setText(R.string.water_mark_version_update);

                View cancel = holder.getView(R.id.cancel);
                cancel.setOnClickListener((v) -> {
                    scheduleClipboardCheck();
                    baseDialog.dismiss();
                });
                confirm.setOnClickListener((v) -> {
                    Beta.checkUpgrade();
                    baseDialog.dismiss();
                });
            }
        });
    }

    /**
     * Keeps the dialog's views, item and history key so that the keyboard's DONE action takes the
     * same path as the confirm button.
     */
    private class EditorActionListener implements TextView.OnEditorActionListener {
        DialogViewHolder holder;
        TextView titleView;
        EditText contentView;
        WatermarkContent.ItemsBean item;
        BaseDialog baseDialog;
        String keyUserWaterID;
        int titleOrContentShow;

        public EditorActionListener(DialogViewHolder holder, TextView titleView, EditText contentView,
                                    WatermarkContent.ItemsBean item, BaseDialog baseDialog, String keyUserWaterID, int titleOrContentShow) {
            this.holder = holder;
            this.titleView = titleView;
            this.contentView = contentView;
            this.item = item;
            this.baseDialog = baseDialog;
            this.keyUserWaterID = keyUserWaterID;
            this.titleOrContentShow = titleOrContentShow;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only DONE is consumed. Other actions return false and are left to the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (titleOrContentShow == 3) {//都可以编辑
                    item.setTitle(titleView.getText().toString());
                    item.setContent(contentView.getText().toString());
                } else if (titleOrContentShow == 1) {//只能编辑名称
                    item.setTitle(titleView.getText().toString());
                } else if (titleOrContentShow == 2) {//只能编辑内容
                    item.setContent(contentView.getText().toString());
                }
                applyEdit(holder, titleView, contentView, item, baseDialog, keyUserWaterID);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves and finishes through the same path as the back icon, instead
        // of the default close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            initJoinGroupViewModel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
