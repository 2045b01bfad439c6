/*
 * Static helpers that build, normalize and show the item lists behind a watermark. Template
 * builders turn a template type string into a fresh list of WatermarkItemWrapper objects, made
 * through createItemWrapper or createEditableItemWrapper; the second runs normalizeEditType, so
 * each bean it makes leaves with edit type 0, 1, 2 or 4 and, for content-editable ids, a
 * ContentEdit. buildContent and buildContentForItems fold wrappers back into a WatermarkContent,
 * and fillItemsFromContent copies saved beans onto a fresh list by id. Label helpers map numeric
 * style codes in the 100s to 700s to option labels, and the preview helpers turn switched-on items
 * into spannable lines for an AddItemAdapter. The id and content lookups prefer the selected group
 * watermark in PrefsStore over the stored cloud watermark id.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.framework.store.DataStores;
import com.google.gson.JsonSyntaxException;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.ChooseColor.ColorBean;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager;
import com.calvelin.xcamera.ui.watermark.selection.AddItemAdapter;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;
import com.calvelin.xcamera.watermark.IWatermarkNames;
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter;
import com.calvelin.xcamera.watermark.WaterMarkManager;
import com.calvelin.xcamera.watermark.helper.DateTextHelper;
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper;
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter;

import xhey.com.common.utils.CommonUtils.KeyboardUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the two public static flags below are process-wide state, and
 * updateTransparentFlag is the one shown method that writes isTransparentTheme.
 */
public class WatermarkContentUtils {
    /**
     * A selected group watermark wins; with none selected, the stored cloud watermark id is
     * returned as is, which may be null or empty.
     */
    public static String getWatermarkId() {
        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        return watermarkContent != null ? watermarkContent.getId() : PrefsStore.getCloudWaterMarkId();
    }

    /**
     * Resolves the base template id in the same order as getWatermarkId: the group selection
     * first, then the watermark stored under the cloud id, and "10000" when the cloud id is null
     * or empty.
     */
    public static String getBaseId() {
        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        if (watermarkContent != null) {
            return watermarkContent.getBase_id();
        } else {
            String id = PrefsStore.getCloudWaterMarkId();
            // Objects.requireNonNull throws NullPointerException when the cloud id is set but
            // readWatermark returns null for it, so callers get an exception rather than a
            // fallback in that case.
            return !TextUtils.isEmpty(id) ? Objects.requireNonNull(WatermarkDataProcessor.getInstance().readWatermark(id)).getBase_id() : "10000";
        }
    }

    public static boolean hasWatermarkContent() {
        return PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() != null;
    }

    /**
     * Returns an empty string, not null, when no group watermark is selected, so callers can
     * compare it with TextUtils without a null check.
     */
    public static String getGroupId() {
        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        return watermarkContent != null ? watermarkContent.getGroupId() : "";
    }

    /**
     * Every call builds a new list, so callers may reorder or edit it freely. Known template types
     * get a hand-built list. Other types are looked up as base ids in WaterMarkManager and
     * converted through LegacyDataConverter, and anything unknown (null included, since
     * TextUtils.equals treats null as unequal to each literal) gets an empty list.
     */
    public static List<WatermarkItemWrapper> getItemsForTemplate(String templateType) {
        List<WatermarkItemWrapper> items = null;
        if (TextUtils.equals(templateType, "10")) {
            items = getBaseTemplateItems();
        } else if (TextUtils.equals(templateType, "20")) {
            items = getEngineeringBaseItems();
        } else if (TextUtils.equals(templateType, "21")) {
            items = getLocationTemplateItems();
        } else if (TextUtils.equals(templateType, "27")) {
            items = getTimeLocationItems();
        } else if (TextUtils.equals(templateType, "43")) {
            items = getTitleTemplateItems();
        } else if (TextUtils.equals(templateType, "45")) {
            items = getExhibitionItems();
        } else if (TextUtils.equals(templateType, "46")) {
            items = getAntiTheftTemplateItems();
        } else if (TextUtils.equals(templateType, "35")) {
            items = getPhoneItems();
        } else if (WaterMarkManager.INSTANCE.containsBaseId(templateType)) {
            items = LegacyDataConverter.INSTANCE.getWrappersByName(WaterMarkManager.INSTANCE.markNameOfBaseId(templateType));
        } else {
            items = new ArrayList();
        }
        return items;
    }

    /**
     * Builds the lists used for previews rather than for editing; the "10" and "20" variants reuse
     * the editing lists and then append an extra id 400 item, and unknown types get an empty list.
     */
    public static List<WatermarkItemWrapper> getPreviewItemsForTemplate(String templateType) {
        List<WatermarkItemWrapper> items = null;
        if (TextUtils.equals(templateType, "46")) {
            items = getAntiTheftItems();
        } else if (TextUtils.equals(templateType, "21")) {
            items = getMapTemplateItems();
        } else if (TextUtils.equals("20", templateType)) {
            items = getEngineeringItems();
        } else if (TextUtils.equals("10", templateType)) {
            items = getNumberedItems();
        } else if (TextUtils.equals("410", templateType)) {
            items = getIdentifierItems();
        } else {
            items = new ArrayList();
        }
        return items;
    }

    /**
     * Preview variant of template "46": built with createItemWrapper, so edit types stay as passed
     * (id 13 keeps type 3) and no ContentEdit is attached. Several items carry sample content and
     * start switched on, unlike the blank template list below.
     */
    private static List<WatermarkItemWrapper> getAntiTheftItems() {
        List<WatermarkItemWrapper> items = new ArrayList();
        items.add(createItemWrapper(200, "防盗图申明", "现场拍照，盗图必究", 2, 0, true, true));
        WatermarkItemWrapper logoItem = createLogoWrapper(120);
        logoItem.getLogoBean().setScale("0.23");
        logoItem.getLogoBean().setGravity(IWatermarkNames.LogoOutGravity.DEFAULT.getGravity());
        items.add(logoItem);
        items.add(createItemWrapper(11, "宣传语", "宣传产品，用今日水印相机", 2, 0, true, true));
        items.add(createItemWrapper(12, "重点内容", "联系方式：186********", 2, 0, true, true));
        items.add(createItemWrapper(13, "业务介绍", "", 3, 0, false, true));
        items.add(createItemWrapper(1, "时间", "", 0, 100, true, true));
        items.add(createItemWrapper(4, "天气", "", 0, 200, false, true));
        // The 4 here is passed on as the edit type of the location item, not as its style;
        // createLocationWrapper always uses style 300.
        items.add(createLocationWrapper(4, "", true));
        items.add(createItemWrapper(5, "海拔", "高度", 0, 400, false, false));
        items.add(createItemWrapper(6, "方位角", "方向+角度", 0, 600, false, false));
        items.add(createItemWrapper(3, "经纬度", "", 0, 500, false, true));
        return items;
    }

    /**
     * Editable counterpart of getAntiTheftItems with every switch off and empty content. Because
     * createEditableItemWrapper normalizes, the id 13 item passed with type 3 ends with edit type
     * 2 and a ContentEdit whose editType is 0.
     */
    private static List<WatermarkItemWrapper> getAntiTheftTemplateItems() {
        List<WatermarkItemWrapper> items = new ArrayList();
        items.add(createEditableItemWrapper(200, "防盗图申明", "", 2, 0, false, true));
        WatermarkItemWrapper logoItem = createLogoWrapper(120);
        logoItem.getLogoBean().setScale("0.23");
        logoItem.getLogoBean().setGravity(IWatermarkNames.LogoOutGravity.DEFAULT.getGravity());
        items.add(logoItem);
        items.add(createEditableItemWrapper(11, "宣传语", "", 2, 0, false, true));
        items.add(createEditableItemWrapper(12, "重点内容", "", 2, 0, false, true));
        items.add(createEditableItemWrapper(13, "业务介绍", "", 3, 0, false, true));
        items.add(createEditableItemWrapper(1, "时间", "", 0, 100, false, true));
        items.add(createEditableItemWrapper(4, "天气", "", 0, 200, false, true));
        items.add(createLocationEditWrapper(4, "", false));
        items.add(createEditableItemWrapper(5, "海拔", "高度", 0, 400, false, false));
        items.add(createEditableItemWrapper(6, "方位角", "方向+角度", 0, 600, false, false));
        items.add(createEditableItemWrapper(3, "经纬度", "", 0, 500, false, true));
        return items;
    }

    /**
     * The theme title comes from a string resource through TodayApplication.appContext, so this
     * list needs the application context to be set before it is built.
     */
    private static List<WatermarkItemWrapper> getExhibitionItems() {
        List<WatermarkItemWrapper> items = new ArrayList();
        items.add(createEditableItemWrapper(13, TodayApplication.appContext.getString(R.string.zhan_theme), "", 2, 0, false, true));
        items.add(createEditableItemWrapper(14, "单位名称", "", 2, 0, false, true));
        items.add(createEditableItemWrapper(1, "时间", "", 0, 100, false, true));
        items.add(createLocationEditWrapper(4, "", false));
        items.add(createEditableItemWrapper(15, "操作员", "", 2, 0, false, true));
        items.add(createEditableItemWrapper(12, "备注", "", 2, 0, false, true));
        return items;
    }

    /**
     * The time item is switched on and wrapped by createItemWrapperWithDisabledSwitch, so users
     * cannot turn it off; its content is the time label for style 100 rather than real text.
     */
    private static List<WatermarkItemWrapper> getTitleTemplateItems() {
        List<WatermarkItemWrapper> items = new ArrayList();
        items.add(createItemWrapperWithDisabledSwitch(createEditableItemWrapper(1, "拍摄时间", getTimeFormat(100), 0, 100, true, false)));
        items.add(createEditableItemWrapper(13, "大标题", "", 2, 0, false, true));
        items.add(createEditableItemWrapper(14, "小标题", "", 2, 0, false, true));
        items.add(createEditableItemWrapper(410, "编号", "自动生成唯一编号", 0, 4100, false, true));
        items.add(createLocationEditWrapper(4, "", false));
        items.add(createEditableItemWrapper(12, "备注", "", 2, 0, false, true));
        return items;
    }

    /**
     * Three items are locked on: time with style 106, location with style 300 and date with style
     * 101, each showing its style label as content. The remaining items use createItemWrapper, so
     * their edit types are kept unnormalized.
     */
    private static List<WatermarkItemWrapper> getMapTemplateItems() {
        List<WatermarkItemWrapper> items = new ArrayList();
        items.add(createItemWrapperWithDisabledSwitch(createItemWrapper(1, "拍摄时间", getTimeFormat(106), 0, 106, true, false)));
        items.add(createItemWrapperWithDisabledSwitch(createItemWrapper(2, "地点", getLocationLabelOrDefault(300), 0, 300, true, false)));
        items.add(createItemWrapperWithDisabledSwitch(createItemWrapper(11, "拍摄日期", getTimeFormat(101), 0, 101, true, false)));
        items.add(createItemWrapper(410, "编号", "自动生成唯一编号", 1, 4100, false, true));
        items.add(createItemWrapper(3, "经纬度", "", 0, 500, false, true));
        items.add(createItemWrapper(4, "天气", "", 0, 200, false, true));
        items.add(createItemWrapper(7, "速度", "", 0, 700, false, false));
        items.add(createItemWrapper(12, "备注", "", 2, 0, false, true));
        return items;
    }

    /**
     * Same locked trio as getMapTemplateItems, but built editable and led by a logo placed with
     * LEFT_TOP gravity instead of DEFAULT. The speed item is the one entry built with
     * createItemWrapper, so it has no ContentEdit.
     */
    private static List<WatermarkItemWrapper> getLocationTemplateItems() {
        List<WatermarkItemWrapper> items = new ArrayList();
        WatermarkItemWrapper logoItem = createLogoWrapper(120);
        logoItem.getLogoBean().setScale("0.23");
        logoItem.getLogoBean().setGravity(IWatermarkNames.LogoOutGravity.LEFT_TOP.getGravity());
        items.add(logoItem);
        items.add(createItemWrapperWithDisabledSwitch(createEditableItemWrapper(1, "拍摄时间", getTimeFormat(106), 0, 106, true, false)));
        items.add(createItemWrapperWithDisabledSwitch(createEditableItemWrapper(2, "地点", getLocationLabelOrDefault(300), 0, 300, true, false)));
        items.add(createItemWrapperWithDisabledSwitch(createEditableItemWrapper(11, "拍摄日期", getTimeFormat(101), 0, 101, true, false)));
        items.add(createEditableItemWrapper(410, "编号", "自动生成唯一编号", 0, 4100, false, true));
        items.add(createEditableItemWrapper(3, "经纬度", "", 0, 500, false, true));
        items.add(createEditableItemWrapper(210, "地图", "地点缩略图", 0, 2100, false, false));
        items.add(createEditableItemWrapper(4, "天气", "", 0, 200, false, true));
        items.add(createItemWrapper(7, "速度", "公里/小时", 0, 700, false, false));
        items.add(createEditableItemWrapper(12, "备注", "", 2, 0, false, true));
        return items;
    }

    /**
     * Builds on a fresh base template list and appends one editable item with id 400 and style
     * 4000 whose title comes from a string resource.
     */
    private static List<WatermarkItemWrapper> getNumberedItems() {
        List<WatermarkItemWrapper> items = getBaseTemplateItems();
        items.add(createEditableItemWrapper(400, UiUtils.getString(R.string.number), "", 2, 4000, false, true));
        return items;
    }

    /**
     * Same base list plus an id 410 item of edit type 1; normalization leaves type 1 unchanged and
     * gives it a ContentEdit with editType 1.
     */
    private static List<WatermarkItemWrapper> getIdentifierItems() {
        List<WatermarkItemWrapper> items = getBaseTemplateItems();
        items.add(createEditableItemWrapper(410, UiUtils.getString(R.string.identifier), "", 1, 4100, false, true));
        return items;
    }

    /**
     * Engineering list plus the id 400 item; the base list already holds an id 410 item, so this
     * list carries both ids.
     */
    private static List<WatermarkItemWrapper> getEngineeringItems() {
        List<WatermarkItemWrapper> items = getEngineeringBaseItems();
        items.add(createEditableItemWrapper(400, UiUtils.getString(R.string.number), "", 2, 4000, false, true));
        return items;
    }

    /**
     * The logo here uses id 120, which is the id buildContent looks for under template "20" when
     * it moves the logo out of the item list into the content's logo field.
     */
    private static List<WatermarkItemWrapper> getEngineeringBaseItems() {
        List<WatermarkItemWrapper> items = new ArrayList();
        items.add(createLogoWrapper(120));
        items.add(createQrCodeWrapper(220));
        items.add(createEditableItemWrapper(13, "工程名称", "工程记录", 2, 0, false, true));
        items.add(createEditableItemWrapper(410, "编号", "自动生成唯一编号", 0, 4100, false, true));
        items.add(createEditableItemWrapper(14, "施工区域", "", 3, 0, false, true));
        items.add(createEditableItemWrapper(15, "施工内容", "", 3, 0, false, true));
        items.add(createEditableItemWrapper(16, "施工责任人", "", 3, 0, false, true));
        items.add(createEditableItemWrapper(17, "监理责任人", "", 3, 0, false, true));
        items.add(createEditableItemWrapper(1, "拍摄时间", "", 0, 100, false, true));
        items.add(createEditableItemWrapper(4, "天气", "", 0, 200, false, true));
        items.add(createLocationEditWrapper(4, "", false));
        items.add(createEditableItemWrapper(5, "海拔", "高度", 0, 400, false, false));
        items.add(createEditableItemWrapper(6, "方位角", "方向+角度", 0, 600, false, false));
        items.add(createItemWrapper(7, "速度", "公里/小时", 0, 700, false, false));
        items.add(createEditableItemWrapper(3, "经纬度", "", 0, 500, false, true));
        items.add(createEditableItemWrapper(12, "备注", "", 3, 0, false, true));
        items.add(createEditableItemWrapper(18, "建设单位", "", 3, 0, false, true));
        items.add(createEditableItemWrapper(19, "监理单位", "", 3, 0, false, true));
        items.add(createEditableItemWrapper(20, "施工单位", "", 3, 0, false, true));
        items.add(createEditableItemWrapper(21, "设计单位", "", 3, 0, false, true));
        items.add(createEditableItemWrapper(22, "勘察单位", "", 3, 0, false, true));
        return items;
    }

    /**
     * The base template places its logo under id 14 rather than 120, so buildContent and
     * buildContentForItems keep it in the item list like any other item.
     */
    private static List<WatermarkItemWrapper> getBaseTemplateItems() {
        List<WatermarkItemWrapper> items = new ArrayList();
        WatermarkItemWrapper logoItem = createLogoWrapper(14);
        logoItem.getLogoBean().setScale("0.23");
        logoItem.getLogoBean().setGravity(IWatermarkNames.LogoOutGravity.DEFAULT.getGravity());
        items.add(logoItem);
        items.add(createQrCodeWrapper(220));
        items.add(createEditableItemWrapper(11, "自定义文字", "", 2, 0, false, true));
        items.add(createEditableItemWrapper(410, "编号", "自动生成唯一编号", 0, 4100, false, true));
        items.add(createEditableItemWrapper(1, "时间", "", 0, 100, false, true));
        items.add(createEditableItemWrapper(4, "天气", "", 0, 200, false, true));
        items.add(createLocationEditWrapper(4, "", false));
        items.add(createEditableItemWrapper(5, "海拔", "高度", 0, 400, false, false));
        items.add(createEditableItemWrapper(6, "方位角", "方向+角度", 0, 600, false, false));
        items.add(createItemWrapper(7, "速度", "公里/小时", 0, 700, false, false));
        items.add(createEditableItemWrapper(3, "经纬度", "", 0, 500, false, true));
        items.add(createEditableItemWrapper(210, "地图", "地点缩略图", 0, 2100, false, false));
        return items;
    }

    /**
     * The id 3 item uses style 510 and the time item style 107, styles not offered by
     * getLatLngStyles or getTimeStyles; their labels still resolve through getLatLngUnit and
     * getTimeFormat.
     */
    private static List<WatermarkItemWrapper> getPhoneItems() {
        List<WatermarkItemWrapper> items = new ArrayList();
        items.add(createEditableItemWrapper(300, "现场拍照水印", "现场拍照", 0, 0, false, false));
        items.add(createEditableItemWrapper(30, "手机号", "", 2, 0, false, true));
        items.add(createEditableItemWrapper(3, "经纬度", "度（无单位）", 0, 510, false, false));
        items.add(createLocationEditWrapper(4, "", false));
        items.add(createEditableItemWrapper(1, "时间", "日期+时分秒", 0, 107, false, false));
        items.add(createEditableItemWrapper(5, "海拔", "高度", 0, 400, false, false));
        items.add(createEditableItemWrapper(4, "天气", "", 0, 200, false, true));
        items.add(createEditableItemWrapper(500, "IMEI", "手机串码（仅安卓设备）", 0, 5000, false, false));
        items.add(createEditableItemWrapper(12, "备注", "", 2, 0, false, true));
        return items;
    }

    /**
     * The logo bean and the item bean share the same id and both start switched off; no scale or
     * gravity is set here, so callers that need them set them on the returned logo bean.
     */
    public static WatermarkItemWrapper createLogoWrapper(int id) {
        WatermarkItemWrapper wrapper = new WatermarkItemWrapper();
        WatermarkContent.ItemsBean itemsBean = new WatermarkContent.ItemsBean();
        itemsBean.setId(id);
        itemsBean.setTitle("品牌图片");
        itemsBean.setSwitchStatus(false);
        wrapper.setArrowShow(true);
        WatermarkContent.LogoBean logoBean = new WatermarkContent.LogoBean();
        logoBean.setId(id);
        logoBean.setSwitchStatus(false);

        wrapper.setLogoBean(logoBean);
        wrapper.setItemsBean(itemsBean);
        return wrapper;
    }

    /**
     * Marks the logo bean with the url "QrCode" and gives the item style 2200; buildContent only
     * keeps a logo whose url is non-empty, so this marker also keeps the bean from being dropped
     * there.
     */
    public static WatermarkItemWrapper createQrCodeWrapper(int id) {
        WatermarkItemWrapper wrapper = new WatermarkItemWrapper();
        WatermarkContent.ItemsBean itemsBean = new WatermarkContent.ItemsBean();
        itemsBean.setId(id);
        itemsBean.setTitle("二维码");
        itemsBean.setSwitchStatus(false);
        itemsBean.setStyle(2200);
        wrapper.setArrowShow(true);

        WatermarkContent.LogoBean logoBean = new WatermarkContent.LogoBean();
        logoBean.setId(id);
        logoBean.setSwitchStatus(false);
        logoBean.setUrl("QrCode");
        wrapper.setLogoBean(logoBean);
        wrapper.setItemsBean(itemsBean);
        return wrapper;
    }

    /**
     * Built with id 13 and edit type 3, which normalization turns into edit type 2 with a
     * ContentEdit whose editType is 0; it is then flagged as a user custom item.
     */
    public static WatermarkItemWrapper createPhotographerWrapper() {
        WatermarkItemWrapper wrapper = createEditableItemWrapper(13, "拍摄人", "", 3, 0, false, true);
        wrapper.getItemsBean().setUserCustom(true);
        wrapper.setItemType(WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM);
        return wrapper;
    }

    /**
     * getLabelForId(300) finds no time or weather label for 300 and falls through to the location
     * label, while getLabelForId(107) stops at the time label.
     */
    private static List<WatermarkItemWrapper> getTimeLocationItems() {
        List<WatermarkItemWrapper> items = new ArrayList();
        items.add(createItemWrapperWithDisabledSwitch(createEditableItemWrapper(1, "拍摄时间", getLabelForId(107), 0, 107, true, false)));
        items.add(createEditableItemWrapper(410, "编号", "自动生成唯一编号", 0, 4100, false, true));
        items.add(createItemWrapperWithDisabledSwitch(createEditableItemWrapper(12, "自定义文字", "", 2, 0, true, true)));
        items.add(createItemWrapperWithDisabledSwitch(createLocationEditWrapper(4, getLabelForId(300), true)));
        return items;
    }

    /**
     * The parameter named style is passed as the edit type; the item style is fixed at 300, the id
     * at 2, and title becomes the item's content.
     */
    public static WatermarkItemWrapper createLocationWrapper(int style, String title, boolean select) {
        return createItemWrapper(2, "地点", title, style, 300, select, true);
    }

    /**
     * Same mapping as createLocationWrapper, but through createEditableItemWrapper, so the edit
     * type is normalized and id 2, which hasContentEditableId rejects, gets no ContentEdit.
     */
    public static WatermarkItemWrapper createLocationEditWrapper(int style, String title, boolean select) {
        return createEditableItemWrapper(2, "地点", title, style, 300, select, true);
    }

    /**
     * Mutates and returns the same wrapper, so it can wrap a creation call inline.
     */
    private static WatermarkItemWrapper createItemWrapperWithDisabledSwitch(WatermarkItemWrapper wrapper) {
        wrapper.setSwitchCanClick(false);
        return wrapper;
    }

    /**
     * Plain factory: values are stored exactly as given, with no edit-type normalization and no
     * ContentEdit, which is the difference from createEditableItemWrapper.
     */
    public static WatermarkItemWrapper createItemWrapper(int id, String title, String content, int type, int style, boolean select, boolean arrowShow) {
        WatermarkItemWrapper wrapper = new WatermarkItemWrapper();
        WatermarkContent.ItemsBean itemsBean = new WatermarkContent.ItemsBean();
        itemsBean.setId(id);
        itemsBean.setTitle(title);
        itemsBean.setContent(content);
        itemsBean.setSwitchStatus(select);
        itemsBean.setEditType(type);
        itemsBean.setStyle(style);
        wrapper.setArrowShow(arrowShow);
        wrapper.setItemsBean(itemsBean);
        return wrapper;
    }

    /**
     * Identical to createItemWrapper except for the normalization step, so any edit type other
     * than 0, 1 or 4 comes out as 2; for example, type 3 is stored as 3 and then rewritten to 2.
     */
    public static WatermarkItemWrapper createEditableItemWrapper(int id, String title, String content, int type, int style, boolean select, boolean arrowShow) {
        WatermarkItemWrapper wrapper = new WatermarkItemWrapper();
        WatermarkContent.ItemsBean itemsBean = new WatermarkContent.ItemsBean();
        itemsBean.setId(id);
        itemsBean.setTitle(title);
        itemsBean.setContent(content);
        itemsBean.setSwitchStatus(select);
        itemsBean.setEditType(type);
        // Runs after the edit type and id are set, because normalizeEditType reads both; style is
        // not read, so setting it afterwards changes nothing.
        normalizeEditType(itemsBean);
        itemsBean.setStyle(style);
        wrapper.setArrowShow(arrowShow);
        wrapper.setItemsBean(itemsBean);
        return wrapper;
    }

    /**
     * Uses id -1, which hasContentEditableId rejects, so no ContentEdit is made; the name is
     * carried as content and the type 3 passed in is stored as 2.
     */
    public static WatermarkItemWrapper createTemplateNameWrapper(String name) {
        WatermarkItemWrapper wrapper = createEditableItemWrapper(-1, "", name, 3, 0, true, false);
        wrapper.setItemType(WatermarkItemWrapper.WrapperType.TEMPLATE_NAME);
        return wrapper;
    }

    /**
     * Id -100 passes hasContentEditableId, so this placeholder row gets a ContentEdit with
     * editType 0 while its own edit type stays 2.
     */
    public static WatermarkItemWrapper createCustomAddWrapper() {
        WatermarkItemWrapper wrapper = createEditableItemWrapper(-100, "", "", 2, 0, false, false);
        wrapper.setItemType(WatermarkItemWrapper.WrapperType.CUSTOM_ADD);
        return wrapper;
    }

    /**
     * The id is the corrected time in whole seconds cast to int, so it changes at most once per
     * second; type 3 is normalized to 2 with a ContentEdit of editType 0.
     */
    public static WatermarkItemWrapper createCustomItemWrapper() {
        WatermarkItemWrapper wrapper = createEditableItemWrapper((int)(TimeUtils.getCorrectedTime() / 1000L), "", "", 3, 0, true, true);
        wrapper.getItemsBean().setUserCustom(true);
        wrapper.setItemType(WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM);
        return wrapper;
    }

    /**
     * Wraps an existing bean without copying or normalizing it, so edits through the wrapper
     * change the caller's bean.
     */
    public static WatermarkItemWrapper wrapItemsBean(WatermarkContent.ItemsBean bean) {
        WatermarkItemWrapper wrapper = new WatermarkItemWrapper();
        wrapper.setItemsBean(bean);
        wrapper.setArrowShow(true);
        wrapper.setItemType(WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM);
        return wrapper;
    }

    /**
     * Tries the time, weather and location tables in that order and returns the first non-empty
     * label; for example 202 has no time label, so the weather label is returned, and an unknown
     * code returns an empty string.
     */
    public static String getLabelForId(int itemId) {
        String label = getTimeFormat(itemId);
        if (TextUtils.isEmpty(label)) {
            label = getWeatherFormat(itemId);
        }

        if (TextUtils.isEmpty(label)) {
            label = getLocationLabelOrDefault(itemId);
        }

        return label;
    }

    /**
     * Styles of 100 or more are read directly by their hundreds digit: 303 gives type 3 and the
     * location label for 303. Smaller values are offsets added to the item id's base, so id 1 with
     * style 6 becomes 106 and id 3 with style 10 becomes 510. Unknown ids, or a hundreds digit
     * outside 1 to 7 such as 4000 giving 40, return defaultText.
     */
    public static String getLabelForStyle(int id, int style, String defaultText) {
        String label = null;
        int type = style / 100;
        // Styles below 100 are offsets from the base style of the item id
        if (type == 0) {
            switch (id) {
                case 1:
                    style = 100 + style;
                    break;
                case 2:
                    style = 300 + style;
                    break;
                case 3:
                    style = 500 + style;
                    break;
                case 4:
                    style = 200 + style;
                    break;
                case 5:
                    // Altitude, direction and speed have a single label each, so ids 5, 6 and 7
                    // ignore the offset and jump straight to their base style.
                    style = 400;
                    break;
                case 6:
                    style = 600;
                    break;
                case 7:
                    style = 700;
                    break;
                default:
                    return defaultText;
            }
            type = style / 100;
        }

        // A code in a known family but with no entry, such as 250 for weather, yields an empty
        // string from the table rather than defaultText.
        switch (type) {
            case 1:
                label = getTimeFormat(style);
                break;
            case 2:
                label = getWeatherFormat(style);
                break;
            case 3:
                label = getLocationLabel(style);
                break;
            case 4:
                label = "高度";
                break;
            case 5:
                label = getLatLngUnit(style);
                break;
            case 6:
                label = "方向+角度";
                break;
            case 7:
                label = "公里/小时";
                break;
            default:
                label = defaultText;
        }

        return label;
    }

    /**
     * Currently forwards unchanged, so an unknown style yields an empty string.
     */
    public static String getLocationLabelOrDefault(int style) {
        return getLocationLabel(style);
    }

    /**
     * Each option bean carries the format label as title, an example as content and the style
     * code; no id is set, and the list order is the display order, with 108 placed second.
     */
    public static List<WatermarkContent.ItemsBean> getTimeStyles() {
        List<WatermarkContent.ItemsBean> list = new ArrayList<>();
        list.add(createItemBean(getTimeFormat(100), "如：2019.12.11 09:00", 100));
        list.add(createItemBean(getTimeFormat(108), "如：2019.12.11 09:01:13", 108));
        list.add(createItemBean(getTimeFormat(101), "如：2019.12.11 星期三", 101));
        list.add(createItemBean(getTimeFormat(102), "如：星期三 09:00", 102));
        list.add(createItemBean(getTimeFormat(103), "如：2019.12.11", 103));
        list.add(createItemBean(getTimeFormat(104), "如：2019.12.11 星期三 09:00", 104));
        list.add(createItemBean(getTimeFormat(105), "如：星期一", 105));
        list.add(createItemBean(getTimeFormat(106), "如：09:00", 106));
        return list;
    }

    /**
     * Style 203 has no entry here or in getWeatherFormat, so the options skip from 202 to 204
     * while 202 is listed before 201.
     */
    public static List<WatermarkContent.ItemsBean> getWeatherStyles() {
        List<WatermarkContent.ItemsBean> list = new ArrayList<>();
        list.add(createItemBean(getWeatherFormat(200), "如：晴 22°C", 200));
        list.add(createItemBean(getWeatherFormat(202), "如：晴 22°C  东风≤3级", 202));
        list.add(createItemBean(getWeatherFormat(201), "如：晴 22°C  东风≤3级  湿度20%", 201));
        list.add(createItemBean(getWeatherFormat(204), "如：晴 22°C  东风≤3级  体感21°C", 204));
        list.add(createItemBean(getWeatherFormat(205), "如：晴 22°C  东风≤3级  空气质量33 优", 205));
        list.add(createItemBean(getWeatherFormat(206), "如：晴 22°C  东风≤3级  气压1080百帕", 206));
        return list;
    }

    /**
     * Style 510 is left out of these options even though getLatLngUnit has a label for it.
     */
    public static List<WatermarkContent.ItemsBean> getLatLngStyles() {
        List<WatermarkContent.ItemsBean> list = new ArrayList<>();
        list.add(createItemBean(getLatLngUnit(500), "如：39.561234°N , 116.271612°E", 500));
        list.add(createItemBean(getLatLngUnit(501), "如：39°56'4\"N , 116°27'16\"E", 501));
        list.add(createItemBean(getLatLngUnit(502), "如：北纬39°56' , 东经116°27'", 502));
        return list;
    }

    public static List<WatermarkContent.ItemsBean> getLocationStyles() {
        List<WatermarkContent.ItemsBean> list = new ArrayList<>();
        list.add(createItemBean(getLocationLabel(300), "如：安阳市·创业大厦", 300));
        list.add(createItemBean(getLocationLabel(301), "如：龙安区·创业大厦", 301));
        list.add(createItemBean(getLocationLabel(302), "如：河南省安阳市·创业大厦", 302));
        list.add(createItemBean(getLocationLabel(303), "如：安阳市龙安区·创业大厦", 303));
        list.add(createItemBean(getLocationLabel(304), "如：龙安区龙泉镇·创业大厦", 304));
        list.add(createItemBean(getLocationLabel(305), "如：安阳市龙安区龙泉镇·创业大厦", 305));
        list.add(createItemBean(getLocationLabel(306), "如：河南省安阳市龙安区龙泉镇·创业大厦", 306));
        return list;
    }

    /**
     * Leaves the bean's id unset, so these option beans describe styles only and are not matched
     * against item ids.
     */
    private static WatermarkContent.ItemsBean createItemBean(String title, String content, int style) {
        WatermarkContent.ItemsBean itemsBean = new WatermarkContent.ItemsBean();
        itemsBean.setTitle(title);
        itemsBean.setContent(content);
        itemsBean.setStyle(style);
        return itemsBean;
    }
    /**
     * The type is compared with localized resource strings, so it must be the exact text of one of
     * those resources; anything else, null included, returns an empty list. The style argument is
     * not read.
     */
    public static List<WatermarkContent.ItemsBean> getStylesForType(int style, String type) {
        List<WatermarkContent.ItemsBean> list =  new ArrayList<>();
        if (TextUtils.equals(type, TodayApplication.appContext.getString(R.string.choose_time_style))) {
            list = getTimeStyles();
        } else if (TextUtils.equals(type, TodayApplication.appContext.getString(R.string.choose_weather_style))) {
            list = getWeatherStyles();
        } else if (TextUtils.equals(type, TodayApplication.appContext.getString(R.string.choose_latlng_style))) {
            list = getLatLngStyles();
        } else if (TextUtils.equals(type, TodayApplication.appContext.getString(R.string.choose_loc_style))) {
            list = getLocationStyles();
        }
        return list;
    }

    /**
     * Live content for built-in ids, otherwise the stored content. Time and weather pass the
     * style's offset inside its family to the text helpers: a time style of 104 gives 4, a weather
     * style of 202 gives 2, and a lat/lng style of 501 gives 1.
     */
    public static String getItemContent(WatermarkContent.ItemsBean item) {
        String content;
        if (item.getId() == 1) {
            content = DateTextHelper.INSTANCE.getDateText(item.getStyle() % 100);
        } else if (item.getId() == 4) {
            content = WeatherTextFormatter.INSTANCE.findTextByStyle(item.getStyle() % 200);
        } else if (item.getId() == 2) {
            content = PrefsStore.getWaterMarkLocationText();
        } else if (item.getId() == 5) {
            content = WatermarkContentUtils.getAltitudeText(false);
        } else if (item.getId() == 6) {
            content = TodayApplication.getApplicationModel().getLastWeather();
        } else if (item.getId() == 3) {
            content = WatermarkContentUtils.getLatLngLabel(item.getStyle() % 500);
        } else {
            content = item.getContent();
        }

        return content;
    }

    /**
     * Returns an empty string when the stored altitude is not a number. Otherwise the value is
     * rounded to one decimal and given a unit suffix, with an optional leading prefix when
     * needPrefix is true. Stored placeholder texts for hidden or unavailable altitude become
     * either the hidden text, in edit mode, or a not-obtained text.
     */
    public static String getAltitudeText(boolean needPrefix) {
        String altitude = PrefsStore.getAltitude();
        // Double.MIN_VALUE marks a failed parse, because only the parse can change it; a real
        // altitude is never exactly that tiny positive value.
        Double da = Double.MIN_VALUE;
        try {
            da = Double.valueOf(altitude);
            altitude = String.format("%.1f", da);
        } catch (NumberFormatException e) {
        }

        // Turns a parsed zero, which String.format would render as "0.0", into "0" before the unit
        // is added.
        if (da == 0.0) {
            altitude = "0";
        }

        if (da == Double.MIN_VALUE) {
            altitude = "";
            return altitude;
        } else {
            // The placeholder checks compare against the raw stored string only when parsing
            // failed; a parsed value has already been reformatted, so it always takes the numeric
            // branch. Example: "123.456" becomes "123.5", then gets the unit, with the prefix
            // first when needPrefix is true.
            return !TextUtils.equals(altitude, TodayApplication.appContext.getString(R.string.content_hidden)) && !TextUtils.equals(altitude, TodayApplication.appContext.getString(R.string.no_get_altitud)) ? (needPrefix ? "海拔".concat(" ").concat(altitude).concat("米") : altitude.concat("米")) : (TodayApplication.getApplicationModel().isEditMode() ? TodayApplication.appContext.getString(R.string.content_hidden) : (needPrefix ? "海拔 未获取" : "未获取"));
        }
    }

    public static String getLatLngLabel(int style) {
        return getLatLngText(style, null);
    }

    /**
     * Replaces the helper's text with the default lat/lng string in three cases: the not-obtained
     * text, the project lat/lng label joined with the data default text, or an empty result. The
     * latLngInfo argument is not read.
     */
    public static String getLatLngText(int style, String[] latLngInfo) {
        String originText = WatermarkTextHelper.INSTANCE.getStyleText(style);
        String text;

        if (TextUtils.equals(originText, TodayApplication.appContext.getString(R.string.no_get_latlng))) {
            text = TodayApplication.appContext.getString(R.string.lat_lng_default);
        } else if (TextUtils.equals(originText, TodayApplication.appContext.getString(R.string.project_lat_lng).concat(TodayApplication.appContext.getString(R.string.data_default)))) {
            text = TodayApplication.appContext.getString(R.string.lat_lng_default);
        } else if (TextUtils.isEmpty(originText)) {
            text = TodayApplication.appContext.getString(R.string.lat_lng_default);
        } else {
            text = originText;
        }

        return text;
    }

    /**
     * Folds wrappers into a new WatermarkContent whose base id is newSelectWk. Items keep the
     * order of the input list.
     */
    public static WatermarkContent buildContent(String newSelectWk, String markName, List<WatermarkItemWrapper> items, WatermarkContent.ThemeBean theme) {
        WatermarkContent watermarkContent = new WatermarkContent();
        watermarkContent.setBase_id(newSelectWk);
        watermarkContent.setName(markName);
        List<WatermarkContent.ItemsBean> itemsBeans = new ArrayList<>();
        if (items != null) {
            for (WatermarkItemWrapper wrapperItem : items) {
                // Only for template "20": an id 120 wrapper is taken out of the item list and, if
                // its logo url is non-empty, becomes the content's logo with the item's switch
                // state copied onto it; a logo without a url is dropped entirely.
                if (TextUtils.equals("20", newSelectWk) && wrapperItem.getItemsBean().getId() == 120) {
                    if (!TextUtils.isEmpty(wrapperItem.getLogoBean().getUrl())) {
                        WatermarkContent.LogoBean logoBean = wrapperItem.getLogoBean();
                        logoBean.setSwitchStatus(wrapperItem.getItemsBean().isSwitchStatus());
                        watermarkContent.setLogo(logoBean);
                    }
                } else {
                    itemsBeans.add(wrapperItem.getItemsBean());
                }
            }

            // The theme is applied only when items is non-null, so a null item list yields content
            // with an empty item list and no theme.
            if (theme != null) {
                watermarkContent.setTheme(theme);
            }
        }
        watermarkContent.setItems(itemsBeans);
        return watermarkContent;
    }

    /**
     * Same folding as buildContent but for template "46", without a name, and with a fixed theme
     * instead of a passed one.
     */
    public static WatermarkContent buildContentForItems(String newSelectWk, List<WatermarkItemWrapper> items) {
        WatermarkContent watermarkContent = new WatermarkContent();
        watermarkContent.setBase_id(newSelectWk);
        List<WatermarkContent.ItemsBean> itemsBeans = new ArrayList<>();
        if (items != null) {
            for (WatermarkItemWrapper wrapperItem : items) {
                if (TextUtils.equals("46", newSelectWk) && wrapperItem.getItemsBean().getId() == 120) {
                    if (!TextUtils.isEmpty(wrapperItem.getLogoBean().getUrl())) {
                        WatermarkContent.LogoBean logoBean = wrapperItem.getLogoBean();
                        logoBean.setSwitchStatus(wrapperItem.getItemsBean().isSwitchStatus());
                        watermarkContent.setLogo(logoBean);
                    }
                } else {
                    itemsBeans.add(wrapperItem.getItemsBean());
                }
            }

            // Template "46" always gets a new theme with alpha 1.0 and fixed colors, replacing
            // anything the caller might expect; other templates get no theme.
            if (TextUtils.equals(newSelectWk, "46")) {
                WatermarkContent.ThemeBean themeBean = new WatermarkContent.ThemeBean();
                themeBean.setAlpha("1.0");
                themeBean.setColor("#ffef40");
                themeBean.setTextColor("#ffffff");
                watermarkContent.setTheme(themeBean);
            }
        }
        watermarkContent.setItems(itemsBeans);
        return watermarkContent;
    }

    /**
     * Picks a ChineseCharWeightFilter limit from the template and item id: 40 for template "46"
     * with id 13 and for every item of "10", 24 for every item of "20", and 100 otherwise. Each
     * call returns a new one-element array.
     */
    public static InputFilter[] getInputFilters(String newSelectWk, int id) {
        InputFilter[] filters;
        if (TextUtils.equals(newSelectWk, "46") && id == 13) {
            filters = new InputFilter[]{new ChineseCharWeightFilter(40)};
        } else if (TextUtils.equals(newSelectWk, "10")) {
            filters = new InputFilter[]{new ChineseCharWeightFilter(40)};
        } else if (TextUtils.equals(newSelectWk, "20")) {
            filters = new InputFilter[]{new ChineseCharWeightFilter(24)};
        } else if (TextUtils.equals(newSelectWk, "43") && id == 14) {
            filters = new InputFilter[]{new ChineseCharWeightFilter(100)};
        } else {
            filters = new InputFilter[]{new ChineseCharWeightFilter(100)};
        }
        return filters;
    }

    /**
     * Limits for item text fields: 40 for template "46" id 200, 520 for "46" id 11, and 1060 for
     * all other cases.
     */
    public static InputFilter[] getInputFiltersForItem(String newSelectWk, int id) {
        InputFilter[] filters;
        if (TextUtils.equals(newSelectWk, "46") && id == 200) {
            filters = new InputFilter[]{new ChineseCharWeightFilter(40)};
        } else if (TextUtils.equals(newSelectWk, "46") && id == 11) {
            filters = new InputFilter[]{new ChineseCharWeightFilter(520)};
        } else {
            filters = new InputFilter[]{new ChineseCharWeightFilter(1060)};
        }
        return filters;
    }

    /**
     * Template "21" always counts as having one. Otherwise the content needs an item with id 2 and
     * edit type 0; null content or a null item list gives false, and the loop keeps scanning after
     * a match, which does not change the result.
     */
    public static boolean hasLocationEditItem(String newSelectWk, WatermarkContent watermarkContent) {
        boolean result;
        if (TextUtils.equals("21", newSelectWk)) {
            result = true;
        } else if (watermarkContent != null && watermarkContent.getItems() != null) {
            result = false;
            for (WatermarkContent.ItemsBean item : watermarkContent.getItems()) {
                if (item.getId() == 2 && item.getEditType() == 0) {
                    result = true;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    public static void applyEditStyle(AppCompatEditText editText, String newSelectWk, WatermarkContent.ItemsBean item) {
        applyMultiLineStyle(editText, newSelectWk, item.isUserCustom(), item.getId());
    }

    /**
     * Switches the field to multi-line with at least three lines for template "46" except id 200,
     * for template "10" id 13, and for user custom items. Other cases leave the field's line
     * settings as they are.
     */
    public static void applyMultiLineStyle(AppCompatEditText editText, String newSelectWk, boolean userCustom, int id) {
        if ((TextUtils.equals(newSelectWk, "46") && id != 200)) {
            editText.setSingleLine(false);
            editText.setMinLines(3);
        } else if (TextUtils.equals(newSelectWk, "10") && id == 13) {
            editText.setSingleLine(false);
            editText.setMinLines(3);
        } else if (userCustom) {
            editText.setSingleLine(false);
            editText.setMinLines(3);
        }
    }

    /**
     * For each target wrapper, the saved bean with the same id replaces the wrapper's bean, so
     * saved values win and wrappers with no match keep their defaults. If the saved list repeats
     * an id, the last bean wins. Null content, or content with no items, changes nothing.
     */
    public static void fillItemsFromContent(String newSelectWk, WatermarkContent watermarkContent, List<WatermarkItemWrapper> items) {
        for (int i = 0; i < items.size(); ++i) {
            if (watermarkContent != null && watermarkContent.getItems() != null) {
                for (WatermarkContent.ItemsBean item : watermarkContent.getItems()) {
                    if (item.getId() == items.get(i).getItemsBean().getId()) {
                        items.get(i).setItemsBean(item);
                    }
                }

                // For template "46" the saved logo goes back onto the id 120 wrapper, and its
                // switch is mirrored onto the item bean, the reverse of what buildContentForItems
                // does. The content is then set to an upload-label string resource.
                if (watermarkContent.getLogo() != null && TextUtils.equals(newSelectWk, "46") && items.get(i).getItemsBean().getId() == 120) {
                    items.get(i).setLogoBean(watermarkContent.getLogo());
                    items.get(i).getItemsBean().setSwitchStatus(watermarkContent.getLogo().isSwitchStatus());
                    items.get(i).getItemsBean().setContent(TodayApplication.appContext.getString(R.string.picture_upload));
                }
            }
        }
    }

    /**
     * Lookup order: the selected group watermark, then the watermark stored under the cloud id,
     * then a copy saved under "water_mark_des_check_in", and with no cloud id the watermark stored
     * as "21". A successful cloud read also refreshes that saved copy, so later failed reads fall
     * back to the last good one.
     */
    public static WatermarkContent getCurrentOrLocalContent() {
        WatermarkContent watermarkContentGroupOrLocal = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        if (watermarkContentGroupOrLocal == null) {
            String cloudId = PrefsStore.getCloudWaterMarkId();
            if (cloudId != null && !cloudId.isEmpty()) {
                Logger.instance.logInfo("WatermarkContentUtils", "get cloud id = " + cloudId);
                WatermarkDataProcessor instance = WatermarkDataProcessor.getInstance();
                watermarkContentGroupOrLocal = instance.readWatermark(cloudId);
                if (watermarkContentGroupOrLocal != null) {
                    PrefsStore.saveWatermarkContent("water_mark_des_check_in", watermarkContentGroupOrLocal);
                } else {
                    watermarkContentGroupOrLocal = PrefsStore.getWatermarkContent("water_mark_des_check_in");
                }
            } else {
                watermarkContentGroupOrLocal = WatermarkDataProcessor.getInstance().readWatermark("21");
            }

            Logger.instance.logInfo("WatermarkContentUtils", "get21WatermarkContentGroupOrLocal content = " + watermarkContentGroupOrLocal);
        }

        return watermarkContentGroupOrLocal;
    }

    /**
     * Does nothing unless the stored mark name is one of the seven listed and both newSelectWk and
     * recyclerView are non-null. Lines come from the view model's current watermark when it has
     * items, otherwise from the stored custom info list.
     */
    public static void bindCameraPreview(String newSelectWk, WatermarkViewModel viewModel, RecyclerView recyclerView) {
        String markName = PrefsStore.getWaterMarkName();
        if (TextUtils.equals(markName, "water_mark_des_full") || TextUtils.equals(markName, "water_mark_des_52") || TextUtils.equals(markName, "water_mark_des_54") || TextUtils.equals(markName, "water_mark_des_55") || TextUtils.equals(markName, "water_mark_des_56") || TextUtils.equals(markName, "water_mark_des_check_in") || TextUtils.equals(markName, "water_mark_des_34")) {
            if (newSelectWk != null && recyclerView != null) {
                // Seeds the top color with white on first use, because the span builders and the
                // adapter below read it as a color value.
                if (viewModel.getTopColor().getValue() == null) {
                    viewModel.getTopColor().setValue(Color.parseColor("#FFFFFF"));
                }

                List<SpannableStringBuilder> list = new ArrayList();
                List<CustomInfo> customInfoList;
                // Fallback path: only switched-on custom added entries become lines, each written
                // as title, a full-width colon, then content, and a missing title or content
                // leaves just the colon.
                if (viewModel.getCurrentWatermark() == null || viewModel.getCurrentWatermark().getItems() == null) {
                    customInfoList = PrefsStore.getCustomInfoList();

                    for (CustomInfo customInfo : customInfoList) {
                        if (customInfo.getCustomType().value() == CustomInfo.CustomType.CUSTOM_ADD_ITEM.value() && customInfo.getSwitcherState().get()) {
                            StringBuilder sb = new StringBuilder();
                            if (!TextUtils.isEmpty(customInfo.getRealTitle())) {
                                sb.append(customInfo.getRealTitle());
                            }

                            sb.append("：");
                            if (!TextUtils.isEmpty(customInfo.getRealContent())) {
                                sb.append(customInfo.getRealContent());
                            }

                            list.add(new SpannableStringBuilder(sb.toString()));
                        }
                    }
                } else {
                    for (WatermarkContent.ItemsBean item : viewModel.getCurrentWatermark().getItems()) {
                        if (item.isUserCustom() && item.isSwitchStatus()) {
                            SpannableStringBuilder headBuilder = new SpannableStringBuilder();
                            headBuilder.append(WaterMarkUtil.getItemSpannableTitle(item, viewModel.getTopColor().getValue()));
                            headBuilder.append(WaterMarkUtil.getItemSpannableContent(item, viewModel.getTopColor().getValue()));
                            list.add(headBuilder);
                        }
                    }
                }

                // Fixed text color and size for mark names 55, 56, 34 and 52. The other names use
                // the view model's top color, with a size taken from fontSize in dp multiplied by
                // fontScale when both LiveData fields exist, otherwise 15 dp.
                if (TextUtils.equals(markName, "water_mark_des_55")) {
                    bindPreviewAdapter(recyclerView, list, UiUtils.getColor(R.color.white), UiUtils.dpToPx(13.0F));
                } else if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_56")) {
                    bindPreviewAdapter(recyclerView, list, Color.parseColor("#333333"), UiUtils.dpToPx(13.0F));
                } else if (TextUtils.equals(markName, "water_mark_des_34") || TextUtils.equals(markName, "water_mark_des_52")) {
                    bindPreviewAdapter(recyclerView, list, UiUtils.getColor(R.color.white), UiUtils.dpToPx(14.0F));
                } else {
                    if (viewModel.fontSize != null && viewModel.fontScale != null) {
                        bindPreviewAdapter(recyclerView, list, viewModel.getTopColor().getValue(), UiUtils.dpToPx((float)viewModel.fontSize.getValue()) * (float)viewModel.fontScale.getValue());
                    } else {
                        bindPreviewAdapter(recyclerView, list, viewModel.getTopColor().getValue(), UiUtils.dpToPx(15.0F));
                    }
                }

            }
        }
    }

    /**
     * Shows switched-on items that are user custom or have id 12 as spannable lines colored with
     * topColor. The RecyclerView's parent is hidden when no line remains.
     */
    public static void showWatermarkPreview(WatermarkContent content, RecyclerView recyclerView, int topColor, int fontSizeStyle) {
        List<SpannableStringBuilder> list = new ArrayList();

        for (WatermarkContent.ItemsBean item : content.getItems()) {
            // Skips an item when it is neither user custom nor id 12, or when it is switched off;
            // for example, a switched-on id 11 item that is not user custom is skipped.
            if ((!item.isUserCustom() && item.getId() != 12) || !item.isSwitchStatus()) {
                continue;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Remark items (id 12) show only their content
            if (item.getId() != 12) {
                builder.append(WaterMarkUtil.getItemSpannableTitle(item, topColor));
            }
            builder.append(WaterMarkUtil.getItemSpannableContent(item, topColor));
            list.add(builder);
        }

        if (list.size() > 0) {
            ((View)recyclerView.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View)recyclerView.getParent()).setVisibility(View.GONE);
        }

        bindPreviewAdapter(recyclerView, list, topColor, fontSizeStyle);
    }

    /**
     * Also rewrites the shared QrCodeManager file name list with the plain text of each line, so
     * that list always mirrors the latest preview. An empty list hides the view and leaves its
     * adapter untouched.
     */
    private static void bindPreviewAdapter(RecyclerView recyclerView, List<SpannableStringBuilder> list, int topColor, float fontSizeStyle) {
        QrCodeManager.getFileNames().clear();
        for (SpannableStringBuilder stringBuilder : list) {
            QrCodeManager.getFileNames().add(stringBuilder.toString());
        }
        if (list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // The current adapter is kept only when it is an AddItemAdapter reporting no change in
            // lines, color or size; in every other case a new adapter and a vertical
            // LinearLayoutManager are installed.
            if (recyclerView.getAdapter() instanceof AddItemAdapter && !((AddItemAdapter)recyclerView.getAdapter()).hasConfigChanged(list, topColor, fontSizeStyle)) {
                Logger.instance.logInfo("setDataAddItems", "not need notify adapter change");
            } else {
                AddItemAdapter adapter = new AddItemAdapter(list, topColor, fontSizeStyle);
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(adapter);
                // Layout is suppressed after the new adapter is set, so the preview stays fixed
                // until something unsuppresses it.
                recyclerView.suppressLayout(true);
            }
        }
    }

    /**
     * Joins the weather text, a space, the temperature and the unit resource; a null WeatherInfo
     * gives an empty string.
     */
    public static String getWeatherText(WeatherInfo weatherInfo) {
        String weatherText;
        if (weatherInfo == null) {
            weatherText = "";
        } else {
            weatherText = weatherInfo.weather.concat(" ").concat(String.valueOf(weatherInfo.temperature)).concat(TodayApplication.appContext.getString(R.string.temperature_unit));
        }

        return weatherText;
    }

    /**
     * Gives a content-editable item a ContentEdit when it has none: editType 1 when the item's
     * edit type is 0 or 1, otherwise 0. Unlike normalizeEditType, it rewrites other edit types to
     * 2 only while a group watermark is selected.
     */
    public static void prepareItemEdit(WatermarkContent.ItemsBean item) {
        if (hasContentEditableId(item.getId()) && item.contentEdit == null) {
            WatermarkContent.ContentEdit contentEdit = new WatermarkContent.ContentEdit();
            if (item.getEditType() != 0 && item.getEditType() != 1) {
                contentEdit.editType = 0;
            } else {
                contentEdit.editType = 1;
            }

            item.contentEdit = contentEdit;
        }

        // Edit types 0, 1 and 4 are kept; any other value, for example 3, becomes 2.
        if (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() != null && item.getEditType() != 0 && item.getEditType() != 1 && item.getEditType() != 4) {
            item.setEditType(2);
        }

    }

    /**
     * Null-safe and applied always, regardless of group selection. Repeated calls are harmless: an
     * existing ContentEdit is kept, and after the first call the edit type is already 0, 1, 2 or
     * 4.
     */
    public static void normalizeEditType(WatermarkContent.ItemsBean item) {
        if (item != null) {
            if (hasContentEditableId(item.getId()) && item.contentEdit == null) {
                WatermarkContent.ContentEdit contentEdit = new WatermarkContent.ContentEdit();
                if (item.getEditType() != 0 && item.getEditType() != 1) {
                    contentEdit.editType = 0;
                } else {
                    contentEdit.editType = 1;
                }

                item.contentEdit = contentEdit;
            }

            if (item.getEditType() != 0 && item.getEditType() != 1 && item.getEditType() != 4) {
                item.setEditType(2);
            }

        }
    }

    /**
     * Normalizes each item in place; null content or a null item list is ignored.
     */
    public static void normalizeAllEditTypes(WatermarkContent watermarkContent) {
        if (watermarkContent != null) {
            List<WatermarkContent.ItemsBean> items = watermarkContent.getItems();
            if (items != null) {
                for (WatermarkContent.ItemsBean item : items) {
                    normalizeEditType(item);
                }

            }
        }
    }

    /**
     * The same rules as normalizeEditType, applied to raw JSON so they hold before parsing into
     * beans. Any failure, such as a missing items array or an item without an integer id or
     * editType, abandons the whole rewrite and returns the input unchanged.
     */
    public static String normalizeEditTypeJson(String json) {
        try {
            JSONObject rootJson = new JSONObject(json);
            JSONArray itemsArray = rootJson.getJSONArray("items");

            for(int i = 0; i < itemsArray.length(); ++i) {
                JSONObject itemJson = (JSONObject)itemsArray.get(i);
                // The edit type is read before any rewrite, so the ContentEdit choice uses the
                // original value, just as normalizeEditType does.
                int currentEditType = itemJson.getInt("editType");
                if (hasContentEditableId(itemJson.getInt("id"))) {
                    // getJSONObject throws when contentEdit is missing or not an object; that
                    // exception is the signal to add a new one.
                    try {
                        itemJson.getJSONObject("contentEdit");
                    } catch (JSONException exception) {
                        JSONObject contentEditJson = new JSONObject();
                        if (currentEditType != 0 && currentEditType != 1) {
                            contentEditJson.put("editType", 0);
                        } else {
                            contentEditJson.put("editType", 1);
                        }

                        itemJson.put("contentEdit", contentEditJson);
                    }
                }

                if (currentEditType != 0 && currentEditType != 1 && currentEditType != 4) {
                    itemJson.put("editType", 2);
                }
            }

            return rootJson.toString();
        } catch (Exception exception) {
            // Logs and falls back to the original string, so callers always get a JSON string
            // back, rewritten or not.
            Logger.instance.logWarn("WatermarkContentUtil", "compat group watermark editType error", exception);
            return json;
        }
    }

    /**
     * Turns a ContentEdit into content: with editType 0, empty content takes the placeholder, or a
     * please-input prompt when there is no placeholder; with editType 2, empty content takes a
     * please-choose prompt. Existing content is never overwritten.
     */
    public static void applyContentEdit(WatermarkContent.ItemsBean item) {
        if (hasContentEditableId(item.getId()) && item.contentEdit != null) {
            if (item.contentEdit.editType == 0) {
                if (!TextUtils.isEmpty(item.contentEdit.placeholder) && TextUtils.isEmpty(item.getContent())) {
                    item.setContent(item.contentEdit.placeholder);
                } else if (TextUtils.isEmpty(item.contentEdit.placeholder) && TextUtils.isEmpty(item.getContent())) {
                    item.setContent(UiUtils.getString(R.string.please_input_content));
                }
            } else if (item.contentEdit.editType == 2 && TextUtils.isEmpty(item.getContent())) {
                item.setContent(UiUtils.getString(R.string.please_choose_pre_item));
            }
        }

        // Clears ContentEdit for every item, editable or not, so a later normalizeEditType call
        // creates a fresh one for content-editable ids.
        item.contentEdit = null;
    }

    /**
     * An empty choice list is replaced by two empty strings; a null list or a non-empty list is
     * left alone.
     */
    public static void initItemsList(WatermarkContent.ItemsBean item) {
        if (item.contentEdit != null && item.contentEdit.itemsList != null && item.contentEdit.itemsList.size() == 0) {
            List<String> list = new ArrayList();
            list.add("");
            list.add("");
            item.contentEdit.itemsList = list;
        }
    }

    /**
     * Appends the 20 preset colors, marking the one equal to the upper-cased custom color, then
     * inserts the custom color entry at index 0. For example, "#ffef40" matches the preset
     * "#FFEF40", so that preset is selected and the custom entry is not.
     */
    public static void fillColorList(List<ColorBean> list, String customColor) {
        String[] colorArray = new String[]{"#0060FF", "#19C0BF", "#00A80D", "#FF7800", "#D80007", "#A901AB", "#00BCFF", "#1DE9B6", "#64DD17", "#FFC233", "#FF5252", "#CE48FF", "#43E8FF", "#64FFDA", "#76FF03", "#FFEF40", "#FFAB91", "#ED84FF", "#000000", "#FFFFFF"};
        boolean hasChoose = false;

        for (String colorStr : colorArray) {
            // Comparison is against the upper-cased custom color, so the lowercase and uppercase
            // forms of the same hex value both match.
            if (TextUtils.equals(colorStr, customColor.toUpperCase())) {
                ColorBean colorBean = ColorBean.getColorBeanStyle(colorStr, true, 0);
                list.add(colorBean);
                hasChoose = true;
            } else {
                ColorBean colorBean = ColorBean.getColorBeanStyle(colorStr, false, 0);
                list.add(colorBean);
            }
        }

        // The custom color entry is selected only when no preset color matched
        ColorBean colorBean = hasChoose ? ColorBean.getColorBeanStyle(customColor, false, 1) : ColorBean.getColorBeanStyle(customColor, true, 1);
        list.add(0, colorBean);
    }

    /**
     * Shows the color dialog with a hex input field; confirm hands back a string of "#" plus six
     * hex digits through colorBack and closes the dialog, while cancel closes it without calling
     * back.
     */
    public static void showColorDialog(FragmentActivity activity, Consumer<String> colorBack) {
        CommonDialogs.showChooseColorDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                final AppCompatEditText colorEdit = holder.getView(R.id.colorEdit);
                (new Handler()).postDelayed(() -> {
                    // Runs 200 ms after the view is bound, so the keyboard is requested once the
                    // dialog's field can take focus; the cursor is then moved to the end of any
                    // existing text.
                    KeyboardUtil.showKeyboard(TodayApplication.appContext, colorEdit);
                    colorEdit.setFocusable(true);
                    colorEdit.setFocusableInTouchMode(true);
                    colorEdit.requestFocus();
                    colorEdit.setSelection(colorEdit.getText().length());
                }, 200L);
                colorEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Removes every non-hex character and keeps at most six; for example
                        // "#ff00gg12" becomes "ff0012".
                        String inputFromEdit = colorEdit.getText().toString();
                        // Keep only hex digits, at most six of them
                        String regEx = "[^a-fA-F0-9]";
                        Pattern p = Pattern.compile(regEx);
                        Matcher m = p.matcher(inputFromEdit);
                        String resultStr = m.replaceAll("").trim();
                        if (resultStr.length() > 6) {
                            resultStr = resultStr.substring(0, 6);
                        }

                        // setText fires this watcher again, but the second pass finds the text
                        // already clean, so the rewrite stops after one round.
                        if (!inputFromEdit.equals(resultStr)) {
                            colorEdit.setText(resultStr);
                            colorEdit.setSelection(resultStr.length());
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                holder.getView(androidx.core.R.id.title).setVisibility(View.VISIBLE);
                holder.getView(xhey.com.share.R.id.message).setVisibility(View.VISIBLE);
                TextView confirmTv = holder.getView(xhey.com.share.R.id.confirm);
                TextView cancelTv = holder.getView(R.id.dialog_cancel);
                cancelTv.setOnClickListener((v1) -> {
                    dialog.dismiss();
                    holder.release();
                });
                confirmTv.setOnClickListener((v1) -> {
                    // Fewer than six hex digits shows an error toast and keeps the dialog open.
                    if (colorEdit.getText().length() < 6) {
                        ToastUtils.showCustomToast(UiUtils.getString(R.string.error_color_num));
                    } else {
                        String inputFromEdit = colorEdit.getText().toString();
                        // The watcher strips "#", so the prefix is added here before the value is
                        // handed back.
                        if (!inputFromEdit.contains("#")) {
                            inputFromEdit = "#" + inputFromEdit;
                        }

                        if (colorBack != null) {
                            colorBack.accept(inputFromEdit);
                        }

                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Mirrors the last result written by updateTransparentFlag, which also writes the
     * unobstructed-watermark preference alongside it.
     */
    public static boolean isTransparentTheme = false;
    public static boolean isDefaultCover = false;
    /**
     * Only the "water_mark_des_building" mark can be transparent; any other name clears the flag
     * and returns false without touching the preference. A theme alpha that parses to zero sets
     * the flag and preference and returns true; a non-zero alpha clears both. With a non-null
     * picContent that has no theme or alpha, or whose alpha fails to parse, both keep their
     * previous values and the result is false.
     */
    public static boolean updateTransparentFlag(String newSelectWk, WatermarkContent picContent) {
        if (TextUtils.equals(newSelectWk, "water_mark_des_building")) {
            try {
                if (picContent != null && picContent.getTheme() != null && !TextUtils.isEmpty(picContent.getTheme().getAlpha())) {
                    float value = Float.valueOf(picContent.getTheme().getAlpha());
                    if (value == 0.0F) {
                        isTransparentTheme = true;
                        PrefsStore.setUnobstructedWaterMark(true);
                        return true;
                    }

                    isTransparentTheme = false;
                    PrefsStore.setUnobstructedWaterMark(false);
                }
            } catch (NumberFormatException ignored) {
            }
        } else {
            isTransparentTheme = false;
            return false;
        }

        // With no picture content, the alpha is read from the watermark stored under the cloud id,
        // with id "20" resolved through the selected project watermark instead of
        // WatermarkDataProcessor.
        if (picContent == null) {
            String id = PrefsStore.getCloudWaterMarkId();
            WatermarkContent content;

            if (TextUtils.equals(id, "20")) {
                content = WaterMarkUtil.getSelectedProjectWaterMark();
            } else {
                content = WatermarkDataProcessor.getInstance().readWatermark(id);
            }

            Logger.instance.logFatal("watermarkContentTemp", "==" + GsonHolder.getGson().toJson(content));
            if (content != null && content.getTheme() != null && !TextUtils.isEmpty(content.getTheme().getAlpha())) {
                try {
                    float value = Float.valueOf(content.getTheme().getAlpha());
                    if (value == 0.0F) {
                        isTransparentTheme = true;
                        PrefsStore.setUnobstructedWaterMark(true);
                        return true;
                    }

                    isTransparentTheme = false;
                    PrefsStore.setUnobstructedWaterMark(false);
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // Reached for a non-zero alpha, a missing or unparsable alpha, or no readable content;
        // none of these count as transparent.
        return false;
    }

    /**
     * Stores the transparency result under "pre_cover_water_mark" in DataStores, scoped to the
     * process lifecycle owner, writing false whenever updateTransparentFlag returns false.
     */
    public static void saveCoverFlag(String newSelectWk, WatermarkContent picContent) {
        if (updateTransparentFlag(newSelectWk, picContent)) {
            DataStores.INSTANCE.put("pre_cover_water_mark", ProcessLifecycleOwner.get(), Boolean.class, true);
        } else {
            DataStores.INSTANCE.put("pre_cover_water_mark", ProcessLifecycleOwner.get(), Boolean.class, false);
        }

    }

    /**
     * Copies title and content from a saved EXIF user comment onto the matching items of
     * watermarkContent, in place, and returns the same object. Unparsable JSON or a missing data
     * block leaves the content unchanged.
     */
    public static WatermarkContent applyExifComment(String savedComment, WatermarkContent watermarkContent) {
        ExifInfoUserComment commentBean = null;

        try {
            commentBean = GsonHolder.getGson().fromJson(savedComment, ExifInfoUserComment.class);
        } catch (JsonSyntaxException ignored) {}

        if (commentBean != null) {
            ExifInfoUserComment.DataBean exifInfoData = null;
            // The primary data block is used when present; the second one is only a fallback.
            if (commentBean.getData() != null) {
                exifInfoData = commentBean.getData();
            } else if (commentBean.getData2() != null) {
                exifInfoData = commentBean.getData2();
            }

            if (watermarkContent != null && watermarkContent.getItems() != null) {
                for (WatermarkContent.ItemsBean item : watermarkContent.getItems()) {
                    // Only switched-on items are updated, matched by id; if the EXIF list repeats
                    // an id, the last entry wins.
                    if (item.isSwitchStatus() && exifInfoData != null) {
                        for (WatermarkContent.ItemsBean exifInfoItem : exifInfoData.getWatermarkContent()) {
                            if (item.getId() == exifInfoItem.getId()) {
                                item.setContent(exifInfoItem.getContent());
                                item.setTitle(exifInfoItem.getTitle());
                            }
                        }
                    }
                }
            }
        }

        return watermarkContent;
    }
    /**
     * Labels for location styles 300 to 306; any other style yields an empty string.
     */
    public static String getLocationLabel(int style) {
        String label = "";
        switch (style) {
            case 300:
                label = "城市+地点";
                break;
            case 301:
                label = "区+地点";
                break;
            case 302:
                label = "省+城市+地点";
                break;
            case 303:
                label = "城市+区+地点";
                break;
            case 304:
                label = "区+乡镇+地点";
                break;
            case 305:
                label = "城市+区+乡镇+地点";
                break;
            case 306:
                label = "省+城市+区+乡镇+地点";
                break;
        }
        return label;
    }

    /**
     * Ids whose text is live data or fixed (1 to 7, the template name id -1, 500 and 210) are
     * excluded; every other id, custom ones included, counts as content-editable.
     */
    public static boolean hasContentEditableId(int id) {
        return id != 1 && id != 2 && id != 3 && id != 4 && id != 5 && id != 6 && id != -1 && id != 500 && id != 7 && id != 210;
    }

    /**
     * Returns an empty string for codes without an entry, which getLabelForId relies on to move on
     * to the weather table.
     */
    private static String getTimeFormat(int style) {
        String label = "";
        switch (style) {
            case 100:
                label = "日期+时刻";
                break;
            case 101:
                label = "日期+星期";
                break;
            case 102:
                label = "星期+时刻";
                break;
            case 103:
                label = "日期";
                break;
            case 104:
                label = "日期+星期+时刻";
                break;
            case 105:
                label = "星期";
                break;
            case 106:
                label = "时刻";
                break;
            // Styles 107 and 108 share one label.
            case 107:
            case 108:
                label = "日期+时分秒";
        }
        return label;
    }

    /**
     * Style 510 has its own label even though getLatLngStyles does not offer it as an option.
     */
    private static String getLatLngUnit(int style) {
        String label = "";
        switch (style) {
            case 500:
                label = "度";
                break;
            case 501:
                label = "度分秒";
                break;
            case 502:
                label = "度分";
                break;
            case 510:
                label = "度（无单位）";
        }
        return label;
    }

    /**
     * Style 203 has no label, so it yields an empty string like any other unknown code.
     */
    private static String getWeatherFormat(int style) {
        String label = "";
        switch (style) {
            case 200:
                label = "天气+温度";
                break;
            case 201:
                label = "天气+温度+风速+湿度";
                break;
            case 202:
                label = "天气+温度+风速";
                break;
            case 204:
                label = "天气+温度+风速+体感温度";
                break;
            case 205:
                label = "天气+温度+风速+空气质量";
                break;
            case 206:
                label = "天气+温度+风速+气压";
                break;
        }
        return label;
    }

}
