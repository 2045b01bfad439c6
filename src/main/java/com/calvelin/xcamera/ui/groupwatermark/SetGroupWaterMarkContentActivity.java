/*
 * Edits the content of one group watermark as a list of rows built from the intent. The list
 * starts with a template-name row and, for some watermark bases, ends with an "add custom item"
 * row. Tapping a row opens an item editor, a style picker or a logo screen, and the results
 * replace rows in the wrapper list or patch the theme. After each change, the finish and preview
 * buttons are re-enabled or dimmed. Saving builds a WatermarkContent from the switched-on rows and
 * the theme, sends it through GroupWatermarkRepository, and on success writes it to the local
 * group record table and preferences and posts the new selection. Deleting also goes through the
 * repository, and leaving with edits that differ from the opening snapshot asks for confirmation
 * first.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.android.framework.log.StoreLocator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.framework.store.DataStores;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.ResultFragment;
import com.calvelin.android.framework.result.ActivityResult;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.WaterMarkChange;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.room.dao.UseRecentWaterMarkDao;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity;
import com.calvelin.xcamera.ui.camera.GroupWaterPopupManager;
import com.calvelin.xcamera.ui.camera.picNew.PicDefaults;
import com.calvelin.xcamera.ui.groupwatermark.contentEdit.GroupWaterMarkContentEditActivity;
import com.calvelin.xcamera.ui.groupwatermark.template.TemplatePreviewActivity;
import com.calvelin.xcamera.ui.groupwatermark.template.TemplateCreateSucceedDialog;
import com.calvelin.xcamera.ui.ChooseColor.SetColorActivity;
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusActivity;
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity;
import com.calvelin.xcamera.ui.watermark.logo.LogoChooseDialog;
import com.calvelin.xcamera.ui.watermark.logo.LogoParam;
import com.calvelin.xcamera.ui.crop.CropImageViewActivity;
import com.calvelin.xcamera.data.model.bean.logo.LogoItem;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.ui.watermark.scaletype.WatermarkScale;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.ratio.RatioConverter;
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter;
import com.calvelin.xcamera.watermark.checker.WatermarkTypeChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the adapter's click, data-back and data-change callback, so row taps, analytics keys and
 * switch changes from WatermarkAdapter all arrive in this activity.
 */
public class SetGroupWaterMarkContentActivity extends BaseActivity implements DataCallback<String>, ContentClickListener<WatermarkItemWrapper>, WatermarkAdapter.DataChangeListener {

    public static final String WATERMARK_ID = "_watermark_id";

    public static final String WATERMARK_NAME = "_watermark_name";

    public static final String WATERMARK_STATUS = "_watermark_status";

    /**
     * Request codes for child screens whose results come back to onActivityResult. onItemClick
     * passes 105 and 106 as literals, so renumbering ADD_ITEM or EDIT_ITEM means changing those
     * calls too. SET_LOGO_DATA, SET_ENTRY_CHANGE and SET_CONTENT_MULTIBLE all reach the final
     * branch there, which swaps in the returned wrapper by item id.
     */
    public static final int SET_LOGO_DATA = 101;

    public static final int SET_CONTENT_MULTIBLE = 102;

    public static final int SET_ENTRY_CHANGE = 103;

    public static final int SET_ENTRY_THEME = 104;

    public static final int ADD_ITEM = 105;

    public static final int EDIT_ITEM = 106;

    // 水印内容组信息
    public static final String WATERMARK_CONTENT_DATA = "_watermark_content_data";

    //水印内容组主题信息
    public static final String WATERMARK_CONTENT_THEME = "_watermark_content_theme";

    // 水印内容组单元数组信息
    public static final String WATERMARK_ITEM_WRAPPER_DATA_LIST = "_watermark_item_wrapper_data_list";


    // 单个小单元的封装，实质上是RecyclerView的bean模型类
    public static final String WATERMARK_ITEM_WRAPPER = "_watermark_item_wrapper";

    /**
     * Title and tip strings handed to SetGroupStyleActivity by the time, weather and
     * latitude/longitude openers.
     */
    public static final String ITEM_WRAPPER_TITLE = "_item_wrapper_title";

    public static final String ITEM_WRAPPER_TIP = "_item_wrapper_tip";

    /**
     * Set to true by openItemEdit and openEditWithTitle and to false by openEditWithoutTitle;
     * apart from the request code, it is the only extra that differs between those editor
     * launches.
     */
    public static final String WATERMARK_TITLE_AND_CONTENT = "_watermark_title_and_content";

    /**
     * Key read back in onActivityResult for SET_ENTRY_THEME, where the parcel replaces the theme
     * field outright.
     */
    public static final String WATERMARK_ITEM_THEME = "_watermark_item_theme";

    private AppCompatTextView colorTextView;

    // 内容样式列表
    private RecyclerView contentList;

    // rvContentItems的适配器
    private WatermarkAdapter contentAdapter;

    private Context context;

    // finishView
    private View finishView;

    // previewView
    private View previewView;

    // deleteView
    private View deleteView;

    // 删除水印的分隔线
    private View delLineView;

    /**
     * Theme alpha as it was when the screen opened. onSaveResult compares it with the saved
     * theme's alpha to decide whether to set the pre_cover_water_mark flag. Stays null when no
     * theme was passed.
     */
    String alpha;

    // 水印信息
    WaterMarkInfo waterMarkInfo;

    /**
     * The existing group content being edited, read from the intent. When it is null,
     * buildContent's random id is kept, delete does nothing, and analytics send an empty group
     * item id.
     */
    WatermarkContentItem contentItem;

    // 水印主题数据
    WatermarkContent.ThemeBean theme;

    /**
     * Page mode from the intent. Only "re-edit" is checked, and it adds an extra asynchronous
     * legacy save after a successful save.
     */
    String pageStatus;

    /**
     * Value 10 shows the delete button and picks the "template changed" success text. Any other
     * value hides delete and uses the "template added" text.
     */
    int watermarkStatus = 0;

    private String templateId;

    /**
     * Rows received from the intent, mutated in place: the name row is inserted at index 0, the
     * add row is appended, and add, edit and delete results change it. buildSnapshot serializes
     * this list, so any change here counts as an unsaved edit.
     */
    List<WatermarkItemWrapper> wrapperList;

    /**
     * The "add custom item" row. It is created only for base "10" or when WatermarkTypeChecker
     * allows custom items, and ADD_ITEM handling keeps it as the last row. Null otherwise.
     */
    private WatermarkItemWrapper addItemWrapper;

    /**
     * Set when a logo screen opens for a row whose logo url is empty. While it is set and logoSet
     * is not, tapping a logo row blanks its url first, so the flow restarts from the logo picker.
     */
    private boolean logoCleared = false;

    /**
     * Set once any returned wrapper carries a non-empty logo url; nothing resets it.
     */
    private boolean logoSet = false;

    String groupId;

    /**
     * Gson form of the incoming content. saveContent uses it to skip the network save when the
     * built content serializes identically. Stays empty when creating or when serialization fails.
     */
    private String originalContectJson = "";

    /**
     * Taken in setupViews before any edit. onBackClick compares it with a fresh snapshot to decide
     * whether to confirm before closing.
     */
    String initialSnapshot;

    /**
     * Saves and deletes content for the stored user and this group. Its loading state drives
     * loadingObserver.
     */
    private GroupWatermarkRepository watermarkViewModel;

    private FragmentActivity fragmentActivity = null;

    protected AppCompatImageView closeButton;

    /**
     * Raw Observer whose onChanged casts the value to Boolean. A null value dismisses the overlay
     * and logs an error; true hides the keyboard before showing the overlay; false dismisses it.
     */
    private Observer<Boolean> loadingObserver = new Observer() {

        @Override
        public void onChanged(Object value) {
            onLoadingChanged((Boolean) value);
        }

        public void onLoadingChanged(Boolean isLoading) {
            if (isLoading == null) {
                dismissLoading();
                com.orhanobut.logger.Logger.t(getClass().getSimpleName()).e("isLoading == null");
                return;
            }
            if (isLoading) {
                hideKeyboard();
                showLoading();
                return;
            }
            dismissLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_watermark_content);
        fragmentActivity = this;
        // Every input comes from the intent. waterMarkInfo and wrapperList are required; if either
        // is null, the screen shows a data error and finishes.
        pageStatus = getIntent().getStringExtra("pageStatus");
        templateId = getIntent().getStringExtra("templateID");
        contentItem = getIntent().getParcelableExtra("_watermark_content");
        waterMarkInfo = getIntent().getParcelableExtra("_water_mark_style");
        watermarkStatus = getIntent().getIntExtra("_watermark_status", 0);
        wrapperList = getIntent().getParcelableArrayListExtra("_watermark_item_wrapper_data_list");
        groupId = getIntent().getStringExtra("_selected_group_id");

        // The repository is bound to the stored user id and the group id. Its loading LiveData is
        // observed with this activity as owner, so observation ends with the activity.
        watermarkViewModel = new GroupWatermarkRepository(PrefsStore.WorkGroupSettings.getWechatUserId(), groupId);
        watermarkViewModel.getLoadingState().observe(this, loadingObserver);
        // The add row is appended before the name row is inserted at index 0, so an incoming [a,
        // b] becomes [name, a, b, add].
        if (TextUtils.equals(waterMarkInfo.getId(), "10") || WatermarkTypeChecker.canAddCustomItem(waterMarkInfo.getId())) {
            addItemWrapper = WatermarkContentUtils.createCustomAddWrapper();
            wrapperList.add(addItemWrapper);
        }
        theme = getIntent().getParcelableExtra("_watermark_content_theme");
        context = this;
        if (waterMarkInfo != null && wrapperList != null) {
            wrapperList.add(0, WatermarkContentUtils.createTemplateNameWrapper(getIntent().getStringExtra("_watermark_name")));

            // Order matters: findViews binds the views that setupViews wires up, and
            // refreshButtonState reads the adapter that setupViews creates.
            findViews();
            setupViews();
            refreshButtonState();
            if (contentItem != null) {
                // Serialized before any edit so that saveContent can recognise an unchanged save.
                // A failure leaves the empty string, which forces a real save.
                try {
                    originalContectJson = new Gson().toJson(contentItem.getWatermarkContent());
                } catch (Exception ignore) {
                }
            }
            // Captured as a string now because later theme edits mutate this same theme object and
            // would otherwise lose the opening value.
            if (theme != null) {
                alpha = this.theme.getAlpha();
            }
        } else {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
        }
    }

    private void setupViews() {
        // Taken before the adapter exists, so it reflects the list exactly as assembled in
        // onCreate.
        initialSnapshot = buildSnapshot(wrapperList, theme);
        contentAdapter = new WatermarkAdapter();
        contentAdapter.setData(wrapperList, waterMarkInfo);
        contentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contentList.setAdapter(contentAdapter);
        // Row taps go to onContentClick, analytics keys to onDataBack, and switch changes to
        // OnDataChange, which re-evaluates the buttons.
        contentAdapter.setContentClickListener((ContentClickListener<WatermarkItemWrapper>) this);
        contentAdapter.dataBackListener = this :: onDataBack;
        contentAdapter.setDataChangeListener(this :: OnDataChange);

        closeButton.setOnClickListener(this :: onBackClick);

        // Theme control by base id: "20" gets the full style screen (color, transparency, scale);
        // "10", "46" and "35" get only the color picker; every other base hides the control.
        if (TextUtils.equals(waterMarkInfo.getId(), "20")) {
            // The preference is cleared before the tip is queued, so the tip appears only the
            // first time. The layout listener waits until colorTextView has been laid out so the
            // popup can anchor to it, then removes itself so later layouts don't show the tip
            // again.
            if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_add_new_cover_style_tip, true)) {
                PrefsStore.setBooleanByKey(R.string.key_add_new_cover_style_tip, false);
                colorTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        GroupWaterPopupManager.getInstance().showShareColorTip(fragmentActivity, colorTextView,
                                getString(R.string.new_cover_style_tip), GroupWaterPopupManager.ShareTipType.SHARE_COLOR_SWAP);
                        colorTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
            colorTextView.setText(getString(R.string.change_color_size));
            colorTextView.setVisibility(View.VISIBLE);
            colorTextView.setOnClickListener(this :: onThemeStyleClick);
        } else if (TextUtils.equals(waterMarkInfo.getId(), "10") || TextUtils.equals(waterMarkInfo.getId(), "46") || TextUtils.equals(waterMarkInfo.getId(), "35")) {
            colorTextView.setText(getString(R.string.choose_color));
            colorTextView.setVisibility(View.VISIBLE);
            colorTextView.setOnClickListener(this :: onTextColorClick);
        } else {
            colorTextView.setVisibility(View.GONE);
        }

        finishView.setOnClickListener(this :: onSaveClick);
        previewView.setOnClickListener(this :: onPreviewClick);
        deleteView.setOnClickListener(this :: onDeleteClick);
    }

    // 关闭页面
    private void onBackClick(View view) {

        // Any snapshot difference, such as a toggled switch or a changed theme alpha, opens the
        // discard confirmation; identical snapshots close at once. The click is tracked in both
        // cases.
        if (!TextUtils.equals(initialSnapshot, buildSnapshot(wrapperList, theme))) {
            CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {

                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog controller) {
                    holder.getView(androidx.core.R.id.title).setVisibility(View.GONE);
                    ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(getString(R.string.please_not_save_edit));
                    holder.getView(xhey.com.share.R.id.message).setVisibility(View.VISIBLE);
                    holder.getView(R.id.cancel).setVisibility(View.VISIBLE);
                    holder.getView(R.id.cancel).setOnClickListener(view -> controller.dismiss());
                    ((TextView) holder.getView(R.id.confirm)).setText(R.string.confirm);
                    holder.getView(R.id.confirm).setOnClickListener(view -> {
                        finish();
                        controller.dismiss();
                    });
                }
            });
        } else {
            finish();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onThemeStyleClick(View v) {
        // Launched through a ResultFragment, so the result goes to onThemeResult rather than
        // onActivityResult. The current theme is handed over with transparency as a percent label
        // and the group size scale mapped to this watermark's own scale.
        ResultFragment.Launcher.showResultFragment(this, fragment -> {
            Intent intent = new Intent(fragment.getContext(), ThemeCusActivity.class);
            intent.putExtra("isFromGroup", true);
            intent.putExtra("waterMarkName", waterMarkInfo.getName());
            intent.putExtra("waterMarkID", waterMarkInfo.getId());
            intent.putExtra("_choose_color_theme", theme.getColor());
            intent.putExtra("_choose_color_transparency", RatioConverter.toPercentLabel(theme.getAlpha()));
            intent.putExtra("_choose_scale_type", WatermarkScale.scaleForWatermark(waterMarkInfo.getId(), RatioConverter.parseRatio(theme.getSizeScale()))); // 缩放

            intent.putExtra("waterMarkContent", buildContent());
            fragment.startActivityForResult(intent, 10016);
            return null;
        }, this :: onThemeResult);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onThemeResult(ActivityResult result) {

        // -1 is Activity.RESULT_OK. The returned scale defaults to 1.1 when missing, and both the
        // font scale and the group size scale are derived from it per base id and stored as
        // strings. The theme is mutated in place, so the back-press snapshot picks up the change.
        if (result.getRequestCode() == 10016 && result.getResultCode() == -1) {
            if (result.getData() != null) {
                theme.setAlpha(RatioConverter.toRatioValue(result.getData().getStringExtra("_choose_color_transparency")));
                theme.setColor(result.getData().getStringExtra("_choose_color_theme"));

                float scaleType = result.getData().getFloatExtra("_choose_scale_type", 1.1f);
                theme.setFontScale(WatermarkScale.getBaseScale(waterMarkInfo.getId(), scaleType) + "");
                theme.setSizeScale(WatermarkScale.scaleForGroup(waterMarkInfo.getId(), scaleType) + "");
            }
        }
    }

    // 文本颜色
    private void onTextColorClick(View v) {
        // The chosen colors come back through onActivityResult under request 10014.
        Intent intent = new Intent(this, SetColorActivity.class);
        intent.putExtra("isFromGroup", true);
        intent.putExtra("_choose_color_text", theme.getTextColor());
        intent.putExtra("_choose_color_theme", theme.getColor());
        intent.putExtra("waterMarkContent", buildContent());

        startActivityForResult(intent, 10014);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 保存水印内容
    private void onSaveClick(View view) {
        saveContent(buildContent());
        updataSensorAnalyze("save");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 水印预览
    private void onPreviewClick(View view) {
        // Previews content built from the current rows without saving anything.
        TemplatePreviewActivity.Companion.start(this, buildContent());
        updataSensorAnalyze("preview");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 删除水印
    private void onDeleteClick(View view) {
        // Delete acts only when an existing content is being edited; for new content the tap is
        // only tracked.
        if (contentItem != null && contentItem.getWatermarkContent() != null) {
            updataSensorAnalyze("delete");
            confirmDelete(contentItem.getWatermarkContent());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Builds a fresh WatermarkContent from the adapter's rows on every call, with a new random id
     * that saveContent replaces when editing. The name row supplies the name. Other rows are
     * included when switched on or user-made, except the logo row of each logo-bearing base (item
     * 14 on "10", item 120 on "20" and "46"). That row instead becomes the logo when its url is
     * non-empty. Example: on base "10", a row with id 14, switch off and a url set adds no item
     * but sets the logo with switch status false.
     */
    private WatermarkContent buildContent() {
        WatermarkContent watermarkContent = new WatermarkContent();

        watermarkContent.setBase_id(waterMarkInfo.getId());

        watermarkContent.setId(UUID.randomUUID().toString());

        List<WatermarkContent.ItemsBean> itemList = new ArrayList<>();

        for (WatermarkItemWrapper wrapper : contentAdapter.getWrapperItems()) {
            if (wrapper.getItemType() == WatermarkItemWrapper.WrapperType.TEMPLATE_NAME) {
                watermarkContent.setName(wrapper.getItemsBean().getContent());
                continue;
            }
            if (wrapper.getItemsBean().isSwitchStatus() || wrapper.getItemsBean().isUserCustom()) {
                if (!TextUtils.equals("10", waterMarkInfo.getId()) || wrapper.getItemsBean().getId() != 14) {
                    if (!TextUtils.equals("20", waterMarkInfo.getId()) || wrapper.getItemsBean().getId() != 120) {
                        if (!TextUtils.equals("46", waterMarkInfo.getId()) || wrapper.getItemsBean().getId() != 120) {
                            WatermarkContent.ItemsBean itemsBean = wrapper.getItemsBean();
                            // prepareItemEdit runs on each bean right before the bean is added to
                            // the item list.
                            WatermarkContentUtils.prepareItemEdit(itemsBean);
                            itemList.add(itemsBean);
                        }
                    }
                }
            }

            if ((TextUtils.equals("10", waterMarkInfo.getId()) && wrapper.getItemsBean().getId() == 14 || TextUtils.equals("20", waterMarkInfo.getId()) && wrapper.getItemsBean().getId() == 120 || TextUtils.equals("46", waterMarkInfo.getId()) && wrapper.getItemsBean().getId() == 120) && !TextUtils.isEmpty(wrapper.getLogoBean().getUrl())) {
                WatermarkContent.LogoBean logoBean = wrapper.getLogoBean();
                logoBean.setSwitchStatus(wrapper.getItemsBean().isSwitchStatus());
                watermarkContent.setLogo(logoBean);
            }
        }

        // A theme is attached only for bases "20", "10", "46" and "35", and only when one was
        // passed in.
        if (TextUtils.equals("20", waterMarkInfo.getId()) && theme != null) {
            watermarkContent.setTheme(theme);
        } else if (TextUtils.equals("10", waterMarkInfo.getId()) && theme != null) {
            watermarkContent.setTheme(theme);
        } else if (TextUtils.equals(waterMarkInfo.getId(), "46") && theme != null) {
            watermarkContent.setTheme(theme);
        } else if (TextUtils.equals("35", waterMarkInfo.getId())) {
            if (theme != null)
                watermarkContent.setTheme(theme);
        }

        watermarkContent.setGroupId(groupId);
        watermarkContent.setItems(itemList);
        return watermarkContent;
    }

    private void findViews() {
        contentList = findViewById(R.id.rvContentItems);

        closeButton = findViewById(R.id.aiv_back); // 返回键

        colorTextView = findViewById(R.id.atvThemeColor);

        finishView = findViewById(R.id.llThemeFinish);

        previewView = findViewById(R.id.llThemePreview);

        deleteView = findViewById(R.id.llThemeDel);

        delLineView = findViewById(R.id.delLine);

        // Only status 10 allows deleting, and the divider follows the button so no stray line is
        // left when it is hidden.
        if (watermarkStatus == 10) {
            deleteView.setVisibility(View.VISIBLE); // 可以删除水印
            delLineView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
            delLineView.setVisibility(View.GONE);
        }
    }

    // 内容列表点击
    @Override
    public void onContentClick(WatermarkItemWrapper wrapper) {
        onItemClick(wrapper);
    }

    /**
     * The order of checks sets priority. Null rows are ignored, the name row only reports
     * analytics, and the custom add rows open the editor. A row whose switch and arrow are both
     * off shows the "cannot close" dialog. Only after that is the item id matched, and ids without
     * a special case go to openItemByType.
     */
    private void onItemClick(WatermarkItemWrapper wrapper) {
        if (wrapper == null || wrapper.getItemsBean() == null) {
            return;
        }
        if (wrapper.getItemType() == WatermarkItemWrapper.WrapperType.TEMPLATE_NAME) {
            updataSensorAnalyze("watermarkName");
            return;
        }
        // 自定义添加
        if (wrapper.getItemType().value() == WatermarkItemWrapper.WrapperType.CUSTOM_ADD.value()) {
            // Custom rows are capped at 100, and reaching the cap shows the limit dialog. A new
            // blank add wrapper is passed rather than the tapped row, so the add row itself is
            // left untouched.
            if (countCustomItems() >= 100) {
                showTitleDialog(getString(R.string.limit_custom_nums));
            } else {
                openItemEdit(WatermarkContentUtils.createCustomAddWrapper(), 105);
            }
            return;
        } else if ((wrapper.getItemType().value() == WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM.value())) {
            openItemEdit(wrapper, 106);
            return;
        }

        if (!wrapper.isSwitchCanClick() && !wrapper.isArrowShow()) {
            CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {

                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog controller) {
                    ((TextView) holder.getView(androidx.core.R.id.title)).setText(SetGroupWaterMarkContentActivity.this.getString(R.string.not_can_close));

                    holder.getView(androidx.core.R.id.title).setVisibility(View.VISIBLE);

                    ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(R.string.should_be_choose);

                    holder.getView(xhey.com.share.R.id.message).setVisibility(View.VISIBLE);

                    ((TextView) holder.getView(R.id.confirm)).setText(R.string.ok);
                    holder.getView(R.id.cancel).setVisibility(View.GONE);
                    holder.getView(R.id.cancel).setOnClickListener(view -> controller.dismiss());
                    holder.getView(R.id.confirm).setOnClickListener(view -> controller.dismiss());
                }
            });
        } else if (wrapper.getItemsBean().getId() == 13) {
            openItemByType(waterMarkInfo.getId(), wrapper);
        } else if (wrapper.getItemsBean().getId() == 14) {
            // On base "10", item 14 is the logo row; on other bases it goes to the generic editor.
            if (TextUtils.equals(waterMarkInfo.getId(), "10")) {
                // If a logo was cleared earlier on this screen and none has come back since, the
                // url is blanked so openLogoSetting starts from the picker instead of the settings
                // page.
                if (!logoSet && logoCleared) {
                    if (wrapper.getLogoBean() != null) {
                        wrapper.getLogoBean().setUrl("");
                    }
                }
                openLogoSetting(wrapper, false);
            } else {
                openItemByType(waterMarkInfo.getId(), wrapper);
            }
        } else if (wrapper.getItemsBean().getId() == 11) {

            // On base "21", a locked item 11 ignores the tap.
            if (TextUtils.equals(waterMarkInfo.getId(), "21") && !wrapper.isSwitchCanClick()) {
                return;
            } else {
                openItemByType(waterMarkInfo.getId(), wrapper);
            }

        } else if (wrapper.getItemsBean().getId() == 1) {
            if (!wrapper.isSwitchCanClick()) {
                return;
            }

            // Base "35" toggles time and latitude/longitude in place instead of opening their
            // style screens.
            if (TextUtils.equals(waterMarkInfo.getId(), "35")) {
                toggleItemSwitch(wrapper);
            } else {
                openTimeStyle(wrapper);
            }
        } else if (wrapper.getItemsBean().getId() == 4) { // 天气
            openWeatherStyle(wrapper);
        } else if (wrapper.getItemsBean().getId() == 3) {
            if (TextUtils.equals(waterMarkInfo.getId(), "35")) {
                toggleItemSwitch(wrapper);
            } else {
                openLatLngStyle(wrapper); // 经纬度
            }
        } else if (wrapper.getItemsBean().getId() == 2) { // 位置
            openLocationSetting(wrapper);
        } else if (wrapper.getItemsBean().getId() == 13) {
            openItemByType(waterMarkInfo.getId(), wrapper);
        } else if (wrapper.getItemsBean().getId() == 5 || wrapper.getItemsBean().getId() == 6) {
            toggleItemSwitch(wrapper);
        } else if (wrapper.getItemsBean().getId() == 12) {
            openItemByType(waterMarkInfo.getId(), wrapper);

        } else if (wrapper.getItemsBean().getId() == 120) {
            // On base "46", the logo settings open with noScaleAlpha false; every other base
            // passes true.
            if (TextUtils.equals(waterMarkInfo.getId(), "46")) {
                if (!logoSet && logoCleared) {
                    if (wrapper.getLogoBean() != null) {
                        wrapper.getLogoBean().setUrl("");
                    }
                }
                openLogoSetting(wrapper, false);
            } else {
                if (!logoSet && logoCleared) {
                    if (wrapper.getLogoBean() != null) {
                        wrapper.getLogoBean().setUrl("");
                    }
                }
                openLogoSetting(wrapper, true);
            }

        } else if (wrapper.getItemsBean().getId() == 300) {
            // Items 300 and 500 toggle in place, like 5 and 6.
            toggleItemSwitch(wrapper);
        } else if (wrapper.getItemsBean().getId() == 500) {
            toggleItemSwitch(wrapper);
        } else {
            openItemByType(waterMarkInfo.getId(), wrapper);
        }
    }

    // 天气风格
    private void openWeatherStyle(WatermarkItemWrapper wrapper) {
        // The weather, latitude/longitude and time screens all use SetGroupStyleActivity and
        // SET_ENTRY_CHANGE; only their title and tip strings differ.
        Intent intent = new Intent();
        intent.setClass(context, SetGroupStyleActivity.class);
        intent.putExtra(WATERMARK_ITEM_WRAPPER, wrapper);
        intent.putExtra(ITEM_WRAPPER_TITLE, getString(R.string.choose_weather_style));
        intent.putExtra(ITEM_WRAPPER_TIP, getString(R.string.weather_show_real_weather));
        intent.putExtra(WATERMARK_ID, waterMarkInfo.getId());
        startActivityForResult(intent, SET_ENTRY_CHANGE);
    }

    //  经纬度
    private void openLatLngStyle(WatermarkItemWrapper wrapper) {
        Intent intent = new Intent();
        intent.setClass(context, SetGroupStyleActivity.class);
        intent.putExtra(WATERMARK_ITEM_WRAPPER, wrapper);
        intent.putExtra(ITEM_WRAPPER_TITLE, getString(R.string.choose_latlng_style));
        intent.putExtra(ITEM_WRAPPER_TIP, getString(R.string.latlng_show_real_location));
        intent.putExtra(WATERMARK_ID, waterMarkInfo.getId());
        startActivityForResult(intent, SET_ENTRY_CHANGE);
    }

    /**
     * Flips the switch in the row's bean, redraws the whole list and recomputes the buttons, so
     * switching off the last enabled row dims finish and preview.
     */
    private void toggleItemSwitch(WatermarkItemWrapper wrapper) {
        WatermarkContent.ItemsBean itemsBean = wrapper.getItemsBean();
        if (itemsBean.isSwitchStatus()) {
            itemsBean.setSwitchStatus(false);
        } else {
            itemsBean.setSwitchStatus(true);
        }
        contentAdapter.notifyDataSetChanged();
        refreshButtonState();
    }

    // 打开位置设置
    private void openLocationSetting(WatermarkItemWrapper wrapper) {
        Intent intent = new Intent();
        intent.setClass(context, SetGroupLocActivity.class);
        intent.putExtra(WATERMARK_ITEM_WRAPPER, wrapper);
        intent.putExtra(WATERMARK_ID, waterMarkInfo.getId());
        startActivityForResult(intent, SET_ENTRY_CHANGE);
    }

    // 打开时间风格
    private void openTimeStyle(WatermarkItemWrapper wrapper) {
        Intent intent = new Intent();
        intent.setClass(context, SetGroupStyleActivity.class);
        intent.putExtra(WATERMARK_ITEM_WRAPPER, wrapper);
        intent.putExtra(ITEM_WRAPPER_TITLE, getString(R.string.choose_time_style));
        intent.putExtra(ITEM_WRAPPER_TIP, getString(R.string.time_show_take_photo_time));
        intent.putExtra(WATERMARK_ID, waterMarkInfo.getId());
        startActivityForResult(intent, SET_ENTRY_CHANGE);
    }

    // 水印Logo
    private void openLogoSetting(WatermarkItemWrapper wrapper, boolean noScaleAlpha) {
        // Two-step logo flow. With no url, LogoAddActivity opens through a ResultFragment.
        // onLogoPicked stores the chosen path and calls back here, and with the url now set,
        // SetGroupLogoActivity opens under SET_LOGO_DATA. Its result replaces the row in
        // onActivityResult.
        Intent intent = new Intent();

        if (wrapper != null && wrapper.getLogoBean() != null && TextUtils.isEmpty(wrapper.getLogoBean().getUrl())) {
            logoCleared = true;
        }

        if (wrapper != null && wrapper.getLogoBean() != null && !TextUtils.isEmpty(wrapper.getLogoBean().getUrl())) {
            intent.setClass(context, SetGroupLogoActivity.class);
            intent.putExtra(SetGroupLogoActivity.LOGO_NO_SCALE_ALPHA, noScaleAlpha);
            if (waterMarkInfo != null) {
                intent.putExtra(SetGroupLogoActivity.WATER_MARK_ID, waterMarkInfo.getId());
            }
            intent.putExtra(WATERMARK_ITEM_WRAPPER, wrapper);
            startActivityForResult(intent, SET_LOGO_DATA);
        } else {
            // The Intent created above is reused inside the lambda, which sets its class and the
            // "place" tag for bases 10, 20 and 46 before starting request 1200.
            ResultFragment.Launcher.showResultFragment(this, fragment -> {
                intent.setClass(SetGroupWaterMarkContentActivity.this, LogoAddActivity.class);

                if (TextUtils.equals(waterMarkInfo.getId(), "10")) {
                    intent.putExtra("place", "id10Group");
                } else if (TextUtils.equals(waterMarkInfo.getId(), "20")) {
                    intent.putExtra("place", "id20Group");
                } else if (TextUtils.equals(waterMarkInfo.getId(), "46")) {
                    intent.putExtra("place", "id46Group");
                }

                fragment.startActivityForResult(intent, 1200);
                return null;
            }, result -> onLogoPicked(wrapper, noScaleAlpha, result));
        }
    }

    /** The logo chooser sheet now open over this screen, if any. */
    LogoChooseDialog logoChooseDialog;

    public LogoChooseDialog getLogoChooseDialog() {
        return logoChooseDialog;
    }

    /** Picks an image from the gallery, through the given result fragment. */
    public void getBrandIconLocal(ResultFragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp"});
        fragment.startActivityForResult(intent, 10011);
    }

    /** Crops a picked image into a logo, through the given result fragment; a GIF is refused. */
    public void cropLogoImage(FragmentActivity activity, ResultFragment fragment, Uri uri, LogoItem item) {
        // GIFs are detected by the mime type FileUtil reports. The crop screen receives the uri, a
        // source tag and a LogoParam built from the item with an empty list, under request 1201.
        if (TextUtils.equals("image/gif", FileUtil.getMimeType(uri))) {
            ToastUtils.showToastResId(R.string.not_support_format);
            return;
        }
        Intent intent = new Intent(activity, CropImageViewActivity.class);
        intent.putExtra("_crop_pic_uri", uri);
        intent.putExtra("_source_from", "fromLogoSearch");
        intent.putExtra("searchLogoParam", new LogoParam(item, new ArrayList<>()));
        fragment.startActivityForResult(intent, 1201);
    }

    /** Opens the settings of the logo just set on the row; its scale and alpha may change when isEdit. */
    public void editLogo(WatermarkItemWrapper wrapper, boolean isEdit) {
        // isEdit is inverted: editing passes noScaleAlpha false, and a plain set passes true.
        openLogoSetting(wrapper, !isEdit);
    }

    /** Finds a logo through the logo search (from names the search's source), then edits it. */
    public void getLogoFromActivity(FragmentActivity activity, WaterMarkInfo info, WatermarkItemWrapper wrapper, boolean isEdit, String from) {
        // Unlike onLogoPicked, a null result or null data counts as no selection here. The place
        // tag is assembled as "id" + base id + "Group", which gives the same strings
        // openLogoSetting uses for bases 10, 20 and 46.
        ResultFragment.Launcher.showResultFragment(activity, fragment -> {
            Intent intent = new Intent(activity, LogoAddActivity.class);
            intent.putExtra("from", from);
            if (info != null && (TextUtils.equals(info.getId(), "10") || TextUtils.equals(info.getId(), "20") || TextUtils.equals(info.getId(), "46"))) {
                intent.putExtra("place", "id" + info.getId() + "Group");
            }
            fragment.startActivityForResult(intent, 1200);
            return null;
        }, result -> {
            String url = result == null || result.getData() == null ? null : result.getData().getStringExtra("_select_logo_path");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (wrapper != null && wrapper.getLogoBean() != null) {
                wrapper.getLogoBean().setUrl(url);
            }
            editLogo(wrapper, isEdit);
        });
    }

    private void onLogoPicked(WatermarkItemWrapper wrapper, boolean noScaleAlpha, ActivityResult result) {
        // An empty "_select_logo_path" ends the flow with the row unchanged. Otherwise the url is
        // stored on the row and openLogoSetting runs again, now taking its settings branch.
        String url = result.getData().getStringExtra("_select_logo_path");

        if (TextUtils.isEmpty(url))
            return;

        if (wrapper != null && wrapper.getLogoBean() != null && !TextUtils.isEmpty(url)) {
            wrapper.getLogoBean().setUrl(url);
        }

        openLogoSetting(wrapper, noScaleAlpha);
    }

    // 打开水印样式编辑
    private void openItemEdit(WatermarkItemWrapper wrapper, int action) {
        // Sends the same extras as openEditWithTitle, but the request code is the caller's action
        // (105 add, 106 edit), which decides how onActivityResult merges the result. Each launch
        // sends a freshly built content, so the editor sees the current rows.
        Intent intent = new Intent();
        intent.setClass(context, GroupWaterMarkContentEditActivity.class);
        intent.putExtra(WATERMARK_ITEM_WRAPPER, wrapper);
        intent.putExtra("_group_id", groupId);
        intent.putExtra(WATERMARK_CONTENT_DATA, buildContent());
        intent.putExtra(WATERMARK_ID, waterMarkInfo.getId());
        intent.putExtra(WATERMARK_TITLE_AND_CONTENT, true);
        startActivityForResult(intent, action);
    }

    private void openItemByType(String waterMarkId, WatermarkItemWrapper wrapper) {
        // PicDefaults decides per base id and item id whether the title is editable, and that
        // answer selects both the title flag and the request code.
        if (PicDefaults.isTitleEditable(waterMarkId, wrapper.getItemsBean().getId())) {
            openEditWithTitle(wrapper);
        } else {
            openEditWithoutTitle(wrapper);
        }
    }

    private void openEditWithTitle(WatermarkItemWrapper wrapper) {
        Intent intent = new Intent();
        intent.setClass(context, GroupWaterMarkContentEditActivity.class);
        intent.putExtra(WATERMARK_ITEM_WRAPPER, wrapper);
        intent.putExtra("_group_id", groupId);
        intent.putExtra(WATERMARK_CONTENT_DATA, buildContent());
        intent.putExtra(WATERMARK_ID, waterMarkInfo.getId());
        intent.putExtra(WATERMARK_TITLE_AND_CONTENT, true);
        startActivityForResult(intent, SET_ENTRY_CHANGE);
    }

    private void openEditWithoutTitle(WatermarkItemWrapper wrapper) {
        Intent intent = new Intent();
        intent.setClass(context, GroupWaterMarkContentEditActivity.class);
        intent.putExtra(WATERMARK_ITEM_WRAPPER, wrapper);
        intent.putExtra("_group_id", groupId);
        intent.putExtra(WATERMARK_CONTENT_DATA, buildContent());
        intent.putExtra(WATERMARK_ID, waterMarkInfo.getId());
        intent.putExtra(WATERMARK_TITLE_AND_CONTENT, false);
        startActivityForResult(intent, SET_CONTENT_MULTIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the rows as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == SET_ENTRY_THEME) {
                // Replaces the theme field entirely, so values changed on the previous theme
                // object are dropped.
                theme = data.getParcelableExtra(WATERMARK_ITEM_THEME);
            } else if (requestCode == 10014) {
                String textColor = data.getStringExtra("_choose_color_text");
                String color = data.getStringExtra("_choose_color_theme");
                // The text and theme colors are written into the current theme object in place.
                theme.setTextColor(textColor);
                theme.setColor(color);
            } else if (requestCode == ADD_ITEM) {
                // The add row is removed and re-appended around the new row to keep it last:
                // [name, a, add] becomes [name, a, new, add].
                if (addItemWrapper != null) {
                    wrapperList.remove(addItemWrapper);
                }
                WatermarkItemWrapper itemWrapper = data.getParcelableExtra(WATERMARK_ITEM_WRAPPER);
                wrapperList.add(itemWrapper);

                if (addItemWrapper != null) {
                    wrapperList.add(addItemWrapper);
                }
                contentAdapter.notifyDataSetChanged();
                refreshButtonState();
            } else if (requestCode == EDIT_ITEM) {
                WatermarkItemWrapper itemWrapper = data.getParcelableExtra(WATERMARK_ITEM_WRAPPER);
                // A returned CUSTOM_ADD_ITEM_DEL wrapper means the editor deleted the row, and
                // List.remove drops the row that equals it. Otherwise every row with the same item
                // id is replaced, because this loop does not stop at the first match, unlike
                // replaceItemWrapper.
                if (itemWrapper.getItemType().value() == WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM_DEL.value()) {
                    wrapperList.remove(itemWrapper);
                } else {
                    for (int i = 0; i < wrapperList.size(); i++) {
                        WatermarkItemWrapper wrapper = wrapperList.get(i);
                        if (wrapper.getItemsBean().getId() == itemWrapper.getItemsBean().getId()) { // 将前面的给换了
                            wrapperList.set(i, itemWrapper);
                        }
                    }
                }
                contentAdapter.notifyDataSetChanged();
                refreshButtonState();
            } else {
                // Every other request (SET_LOGO_DATA, SET_ENTRY_CHANGE, SET_CONTENT_MULTIBLE and
                // any unlisted code) ends up here. A returned non-empty logo url sets logoSet,
                // which stops later taps from blanking the url.
                WatermarkItemWrapper itemWrapper = data.getParcelableExtra(WATERMARK_ITEM_WRAPPER);

                if (itemWrapper != null && itemWrapper.getLogoBean() != null && !TextUtils.isEmpty(itemWrapper.getLogoBean().getUrl())) {
                    logoSet = true;
                }

                replaceItemWrapper(itemWrapper);
                refreshButtonState();
            }
        }
    }

    /**
     * Works on the adapter's list and stops at the first row whose item id matches. A null wrapper
     * or an empty list returns without redrawing; when no row matches, the list is left unchanged
     * but still redrawn.
     */
    private void replaceItemWrapper(WatermarkItemWrapper itemWrapper) {
        if (itemWrapper == null) {
            return;
        }
        List<WatermarkItemWrapper> wrapperList = contentAdapter.getWrapperItems();
        if (wrapperList == null || wrapperList.size() == 0) {
            return;
        }
        for (int i = 0; i < wrapperList.size(); i++) {
            WatermarkItemWrapper wrapper = wrapperList.get(i);
            if (itemWrapper.getItemsBean().getId() == wrapper.getItemsBean().getId()) {
                wrapperList.set(i, itemWrapper); // 给替换掉
                break;
            }
        }
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finish needs a switched-on, non-empty name row and at least one other switched-on row;
     * preview needs only the latter. Item 1 on base "43" never counts. Example: name "Site A" plus
     * only that time row switched on leaves hasEnabledItem false, so both buttons are dimmed to
     * 0.3 and blocked.
     */
    private void refreshButtonState() {
        List<WatermarkItemWrapper> items = contentAdapter.getWrapperItems();

        boolean hasName = false;
        boolean hasEnabledItem = false;
        for (WatermarkItemWrapper item : items) {
            if (item.getItemsBean().isSwitchStatus()) {
                if (item.getItemType() == WatermarkItemWrapper.WrapperType.TEMPLATE_NAME) {
                    if (TextUtils.isEmpty(item.getItemsBean().getContent())) {
                        hasName = false;
                    } else {
                        hasName = true;
                    }
                } else if (item.getItemsBean().getId() == 1 && TextUtils.equals(waterMarkInfo.getId(), "43")) {
                    // 43号水印的时间项不计入
                } else {
                    hasEnabledItem = true;
                }
            }
        }

        boolean finishDisabled = true;
        boolean previewDisabled = false;
        if (hasEnabledItem) {
            if (hasName) {
                finishView.setClickable(true);
                finishView.setAlpha(1);
                finishDisabled = false;
            } else {
                finishView.setClickable(false);
                finishView.setAlpha(0.3f);
            }

            previewView.setClickable(true);
            previewView.setAlpha(1);

        } else {
            finishView.setClickable(false);
            finishView.setAlpha(0.3f);

            previewView.setClickable(false);
            previewView.setAlpha(0.3f);
            previewDisabled = true;
        }

        // The touch listeners do the real blocking: returning true consumes each touch so the
        // click listener never fires, and false lets touches through. The flags are copied into
        // finals for the anonymous classes, and each call replaces the previous listeners.
        final boolean finishDisable = finishDisabled;
        finishView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return finishDisable;
            }
        });

        final boolean previewDisable = previewDisabled;
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return previewDisable;
            }
        });
    }

    @Override
    public void OnDataChange() {
        // Adapter-side switch changes re-run the button rules.
        refreshButtonState();
    }

    /**
     * Reads the fields this.wrapperList and this.theme rather than its parameters and joins their
     * Gson JSON. A serialization failure leaves that part out, and both null give an empty string.
     */
    String buildSnapshot(List<WatermarkItemWrapper> wrapperList, WatermarkContent.ThemeBean theme) {
        StringBuilder builder = new StringBuilder();
        if (this.wrapperList != null) {
            try {
                builder.append(new Gson().toJson(this.wrapperList)); // 拼接list
            } catch (Exception ignore) {
            }
        }
        if (this.theme != null) {
            try {
                builder.append(new Gson().toJson(this.theme)); // theme
            } catch (Exception ignore) {
            }
        }
        return builder.toString();
    }

    /**
     * Counts CUSTOM_ADD_ITEM rows in wrapperList; the add row has a different type and isn't
     * counted. Null or empty gives 0.
     */
    private int countCustomItems() {
        int count = 0;
        if (wrapperList != null && wrapperList.size() > 0) {
            for (WatermarkItemWrapper wrapper : wrapperList) {
                if (wrapper.getItemType().value() == WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM.value()) {
                    count++;
                }
            }
        }
        return count;
    }

    private void showTitleDialog(final String title) {
        // Single-button dialog with only a title; cancel is hidden and both buttons dismiss.
        CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {

            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog controller) {
                holder.getView(androidx.core.R.id.title).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(androidx.core.R.id.title)).setText(title);

                holder.getView(xhey.com.share.R.id.message).setVisibility(View.GONE);

                holder.getView(R.id.cancel).setVisibility(View.GONE);
                holder.getView(R.id.cancel).setOnClickListener(view -> controller.dismiss());
                holder.getView(R.id.confirm).setOnClickListener(view -> controller.dismiss());
            }
        });
    }

    // 保存水印内容
    private void saveContent(WatermarkContent watermarkContent) {
        // A null content shows a data error and saves nothing.
        if (watermarkContent == null) {
            ToastUtils.showToastResId(R.string.data_error);
            return;
        }

        try {
            // An identical serialization skips the network save and returns the original
            // contentItem as the result. Gson errors are swallowed and the save goes ahead.
            if (TextUtils.equals(originalContectJson, new Gson().toJson(watermarkContent))) { // 一字不差的话，无需重新保存
                Intent intent = new Intent();
                intent.putExtra("_watermark_content", contentItem);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        } catch (Exception e) {
        }

        // When editing, the built content takes the original id, base id and update time, so the
        // save targets the existing record instead of buildContent's random id. A blank update
        // time is filled from the local group record table when a row exists there; otherwise the
        // new content is left with none.
        if (contentItem != null && contentItem.getWatermarkContent() != null) {  // 编辑已有的水印内容
            // 水印组内容项目
            WatermarkContent originWatermarkContent = contentItem.getWatermarkContent();

            watermarkContent.setId(originWatermarkContent.getId());

            watermarkContent.setBase_id(originWatermarkContent.getBase_id());

            if (TextUtils.isEmpty(originWatermarkContent.getUpdate_time())) { // 更新时间为空时从数据库中取
                WorkGroupWaterMarkEntity watermarkContentEntity = StoreLocator.getService(WorkGroupRecordDao.class).getByKey(originWatermarkContent.getId());
                if (watermarkContentEntity != null) {
                    originWatermarkContent.setUpdate_time(watermarkContentEntity.getUpdateTime());
                    watermarkContent.setUpdate_time(originWatermarkContent.getUpdate_time());
                }
            } else {
                watermarkContent.setUpdate_time(originWatermarkContent.getUpdate_time());
            }
        }

        if (waterMarkInfo != null) {
            // Version data is applied per base id before sending.
            WatermarkVersions.applyVersion(waterMarkInfo.getId(), watermarkContent);
        }

        // The group id is set again after the copies above, so it always matches this screen's
        // group.
        watermarkContent.setGroupId(groupId);

        // The result arrives asynchronously in onSaveResult. Status null means no data, status 0
        // means success, and any other code is shown through GroupErrorHandler.
        watermarkViewModel.saveWatermarkContent(watermarkContent, contentItem, status -> onSaveResult(watermarkContent, status));
    }

    /**
     * A null status shows a data error. Status 0 is success, and any other code goes to
     * GroupErrorHandler.
     */
    private void onSaveResult(WatermarkContent watermarkContent, Status status) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.data_error);
        } else {

            if (status.getStatus() == 0) {
                // For base "21" while the application model reports watermarks restricted, the
                // save only leads to a dialog. Confirming returns the original contentItem and
                // closes, without local writes.
                if (TodayApplication.getApplicationModel().isWatermarkRestricted() && TextUtils.equals(waterMarkInfo.getId(), "21")) {
                    CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {

                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog controller) {
                            ((TextView) holder.getView(androidx.core.R.id.title)).setText(SetGroupWaterMarkContentActivity.this.getString(R.string.check_in_water_edit_not_use));
                            holder.getView(androidx.core.R.id.title).setVisibility(View.VISIBLE);

                            ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(R.string.you_quit_edit_use_take_picture);
                            holder.getView(xhey.com.share.R.id.message).setVisibility(View.VISIBLE);

                            holder.getView(R.id.cancel).setVisibility(View.GONE);
                            holder.getView(R.id.cancel).setOnClickListener(view -> controller.dismiss());
                            ((TextView) holder.getView(R.id.confirm)).setText(R.string.confirm);
                            holder.getView(R.id.confirm).setOnClickListener(view -> {
                                Intent intent = new Intent();
                                intent.putExtra("_watermark_content", contentItem);
                                setResult(RESULT_OK, intent);
                                finish();
                                controller.dismiss();
                            });
                        }
                    });
                } else {
                    // Upserts the local record by content id. An existing row gets the server
                    // update time and the JSON in both content and networkContent. A new row also
                    // gets group id and base id, and this group is then stored as the current
                    // group in preferences.
                    WorkGroupRecordDao watermarkContentDao = StoreLocator.getService(WorkGroupRecordDao.class);
                    WorkGroupWaterMarkEntity watermarkContentEntity = watermarkContentDao.getByKey(watermarkContent.getId());
                    if (watermarkContentEntity != null) {
                        watermarkContentEntity.setUpdateTime(status.getUpdate_time());
                        try {
                            watermarkContentEntity.setContent(new Gson().toJson(watermarkContent));
                            watermarkContentEntity.setNetworkContent(new Gson().toJson(watermarkContent));
                        } catch (Exception ignore) {
                        }
                        watermarkContentDao.update(watermarkContentEntity);
                    } else {// 数据库里没有找到指定的id数据
                        watermarkContentEntity = new WorkGroupWaterMarkEntity();

                        watermarkContentEntity.setGroupId(groupId);

                        watermarkContentEntity.setWaterMarkId(watermarkContent.getId());

                        watermarkContentEntity.setBaseId(watermarkContent.getBase_id());

                        watermarkContentEntity.setUpdateTime(status.getUpdate_time());

                        try { // 添加数据
                            watermarkContentEntity.setContent(new Gson().toJson(watermarkContent));
                            watermarkContentEntity.setNetworkContent(new Gson().toJson(watermarkContent));
                        } catch (Exception ignore) {
                        }

                        watermarkContentDao.insert(watermarkContentEntity);
                        PrefsStore.WorkGroupSettings.setGroupId(groupId);
                    }

                    // The saved content becomes the selected group watermark in preferences.
                    PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(watermarkContent);

                    // alpha is the theme alpha captured in onCreate. The flag is stored only when
                    // a theme is present and RatioConverter reports a change for this base id.
                    if ((watermarkContent != null && watermarkContent.getTheme() != null) && RatioConverter.isValueChanged(watermarkContent.getBase_id(), alpha, watermarkContent.getTheme().getAlpha())) { // 透明度变化了
                        DataStores.INSTANCE.put("pre_cover_water_mark", ProcessLifecycleOwner.get(), Boolean.class, true);
                    }

                    // waterMarkId holds the name looked up from the base id, and it is stored with
                    // that base id and used in the posted WaterMarkChange.
                    String waterMarkId = TodayApplication.getApplicationModel().getNameById(watermarkContent.getBase_id());

                    PrefsStore.setWaterMarkNameAndId(waterMarkId, watermarkContent.getBase_id());
                    LegacyDataConverter.INSTANCE.saveContent(watermarkContent);
                    if (watermarkContent != null) {
                        WaterMarkChange waterMarkChange = new WaterMarkChange(waterMarkId, watermarkContent.getId(), true, watermarkContent.getGroupId());
                        DataStores.INSTANCE.put("key_watermark_choose", ProcessLifecycleOwner.get(), WaterMarkChange.class, waterMarkChange);
                    }

                    // For re-edit pages, the legacy data is also saved asynchronously, on top of
                    // the synchronous save above.
                    if (TextUtils.equals(pageStatus, "re-edit")) {
                        LegacyDataConverter.INSTANCE.saveContentAsync(watermarkContent);
                    }

                    // The success text depends on watermarkStatus: 10 gives "changed", anything
                    // else gives "added".
                    final TemplateCreateSucceedDialog dialogFragment = new TemplateCreateSucceedDialog();
                    Bundle bundle = new Bundle();
                    if (watermarkStatus == 10) {
                        bundle.putString("_template_tip", getString(R.string.template_changed_succeed));
                    } else {
                        bundle.putString("_template_tip", getString(R.string.template_add_succeed));
                    }
                    dialogFragment.setArguments(bundle);

                    // Shown only while the activity is alive and no dialog with this tag exists.
                    // An IllegalStateException from showing after state is saved is swallowed, so
                    // the save still counts.
                    if (!this.isFinishing() && !this.isDestroyed()) {
                        try {
                            if (getSupportFragmentManager().findFragmentByTag("_template_tip") == null) {
                                dialogFragment.show(getSupportFragmentManager(), "_template_tip");
                            }
                        } catch (IllegalStateException e) {
                        }
                    }
                }
            } else {
                GroupErrorHandler.handleGroupError(this, status.getStatus());
            }
        }
    }

    private void confirmDelete(final WatermarkContent watermarkContent) { // 单独删除一个水印
        // Deletion runs only from the confirm button; cancel just dismisses.
        CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {

            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog controller) {
                ((TextView) holder.getView(androidx.core.R.id.title)).setText(SetGroupWaterMarkContentActivity.this.getString(R.string.sure_del_the_group_water));
                holder.getView(androidx.core.R.id.title).setVisibility(View.VISIBLE);

                holder.getView(xhey.com.share.R.id.message).setVisibility(View.GONE);

                holder.getView(R.id.cancel).setVisibility(View.VISIBLE);
                holder.getView(R.id.cancel).setOnClickListener(view -> controller.dismiss());
                ((TextView) holder.getView(R.id.confirm)).setText(R.string.del);
                holder.getView(R.id.confirm).setOnClickListener(view -> {
                    deleteContent(watermarkContent);
                    controller.dismiss();
                });
            }
        });
    }

    private void deleteContent(WatermarkContent watermarkContent) {
        // The repository deletes remotely and reports back through onDeleteResult with the same
        // content.
        watermarkViewModel.deleteWatermarkContent(watermarkContent, status -> onDeleteResult(watermarkContent, status));
    }

    private void onDeleteResult(WatermarkContent watermarkContent, Status status) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.data_error);
        } else if (status.getStatus() == 0) {
            // If the deleted content is the one selected in preferences, the selection and stored
            // name and id are cleared, and an empty WaterMarkChange for the group is posted.
            WatermarkContent usedContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
            if (usedContent != null && TextUtils.equals(usedContent.getId(), watermarkContent.getId())) {
                PrefsStore.WorkGroupSettings.setGroupWatermarkSelect((WatermarkContent) null);

                PrefsStore.setWaterMarkNameAndId("", "");
                if (watermarkContent != null) {
                    WaterMarkChange waterMarkChange = new WaterMarkChange("", "", true, watermarkContent.getGroupId());
                    DataStores.INSTANCE.put("key_watermark_choose", ProcessLifecycleOwner.get(), WaterMarkChange.class, waterMarkChange);
                }
            }
            // Local rows in both the group record and recent-use tables are removed by content id,
            // then the screen returns RESULT_OK with an empty intent.
            StoreLocator.getService(WorkGroupRecordDao.class).deleteByKey(watermarkContent.getId());
            StoreLocator.getService(UseRecentWaterMarkDao.class).deleteByMarkId(watermarkContent.getId());
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            GroupErrorHandler.handleGroupError(this, status.getStatus());
        }
    }

    public void updataSensorAnalyze(final String key) {
        // The watermark id comes from waterMarkInfo unless existing content is being edited, in
        // which case the content's base id and id are sent. New content sends an empty group item
        // id.
        String watermarkId = "";
        if (waterMarkInfo != null) {
            watermarkId = waterMarkInfo.getId();
        }

        String groupItemId = "";
        if (contentItem != null && contentItem.getWatermarkContent() != null) {
            groupItemId = contentItem.getWatermarkContent().getId();
            watermarkId = contentItem.getWatermarkContent().getBase_id();
        }

        EventReporter.reportOneGroupWatermarkSet(key, pageStatus, templateId, groupItemId, watermarkId, groupId, null, null);
    }

    /**
     * Keys from the adapter's dataBackListener go straight to the analytics report.
     */
    @Override
    public void onDataBack(String data) { updataSensorAnalyze(data);
    }

    protected boolean isToolbarVisible() {
        return false;
    }
}
