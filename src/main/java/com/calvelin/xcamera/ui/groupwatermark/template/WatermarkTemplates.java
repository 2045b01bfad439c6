/*
 * Static helpers that prepare watermark template data. The four resolve methods return the
 * content's own theme object when it has the fields they check, and otherwise a new default theme.
 * applyLogoAndCustomItems merges saved item data into a list of item wrappers, attaches the logo
 * to one template-specific item, and then appends the user-custom items. findWatermarkInfo looks
 * up a template's descriptor in a static map that is filled on first use and shared by all
 * callers.
 */
package com.calvelin.xcamera.ui.groupwatermark.template;

import android.text.TextUtils;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatermarkTemplates {

    /**
     * The content's theme is returned as the same instance only when it has a non-empty color and
     * a non-empty alpha. Otherwise the result is a fresh theme with id 110, switched on, alpha
     * "1.0", color "#ffc233" and white text. The id and switch status set above apply only to that
     * fallback, because the assignment replaces the whole object.
     */
    public static WatermarkContent.ThemeBean resolveOrangeTheme(WatermarkContent watermarkContent) {
        WatermarkContent.ThemeBean theme = new WatermarkContent.ThemeBean();
        theme.setId(110);
        theme.setSwitchStatus(true);
        if (watermarkContent != null && watermarkContent.getTheme() != null && !TextUtils.isEmpty(watermarkContent.getTheme().getColor())
                && !TextUtils.isEmpty(watermarkContent.getTheme().getAlpha())) {
            theme = watermarkContent.getTheme();
        } else { //使用默认主题
            theme.setAlpha("1.0");
            theme.setColor("#ffc233");
            theme.setTextColor("#ffffff");
        }
        return theme;
    }

    /**
     * This makes the same check as resolveOrangeTheme with the same id 110, alpha "1.0" and white
     * text. Only the fallback color differs, "#ffef40".
     */
    public static WatermarkContent.ThemeBean resolveYellowTheme(WatermarkContent watermarkContent) {
        WatermarkContent.ThemeBean theme = new WatermarkContent.ThemeBean();
        theme.setId(110);
        theme.setSwitchStatus(true);
        if (watermarkContent != null && watermarkContent.getTheme() != null && !TextUtils.isEmpty(watermarkContent.getTheme().getColor())
                && !TextUtils.isEmpty(watermarkContent.getTheme().getAlpha())) {
            theme = watermarkContent.getTheme();
        } else { //使用默认主题
            theme.setAlpha("1.0");
            theme.setColor("#ffef40");
            theme.setTextColor("#ffffff");
        }
        return theme;
    }

    /**
     * Only the text color decides here. A content theme with a non-empty textColor is returned as
     * is, even without a color or alpha. The fallback sets only white text and leaves color and
     * alpha unset.
     */
    public static WatermarkContent.ThemeBean resolveWhiteTextTheme(WatermarkContent watermarkContent) {
        WatermarkContent.ThemeBean theme = new WatermarkContent.ThemeBean();
        theme.setId(110);
        theme.setSwitchStatus(true);

        if (watermarkContent == null || watermarkContent.getTheme() == null || TextUtils.isEmpty(watermarkContent.getTheme().getTextColor())) {
            theme.setTextColor("#ffffff");
        } else {
            theme = watermarkContent.getTheme();
        }
        return theme;
    }

    /**
     * The fallback uses id 23, half alpha "0.5", color "#0060ff" and black text. A content theme
     * with a color and alpha is returned unchanged, whatever its id.
     */
    public static WatermarkContent.ThemeBean resolveBlueTheme(WatermarkContent watermarkContent) {
        WatermarkContent.ThemeBean theme = new WatermarkContent.ThemeBean();
        theme.setId(23);
        theme.setSwitchStatus(true);
        if (watermarkContent != null && watermarkContent.getTheme() != null && !TextUtils.isEmpty(watermarkContent.getTheme().getColor())
                && !TextUtils.isEmpty(watermarkContent.getTheme().getAlpha())) {
            theme = watermarkContent.getTheme();
        } else { //使用默认主题
            theme.setAlpha("0.5");
            theme.setColor("#0060ff");
            theme.setTextColor("#000000");
        }
        return theme;
    }

    /**
     * 贴logo
     */
    public static void applyLogoAndCustomItems(WatermarkContent watermarkContent, WaterMarkInfo parentInfo, List<WatermarkItemWrapper> newNowItemList) {
        // Collects the custom items in a separate list and appends them only after the loop, so
        // the loop walks only the wrappers passed in.
        List<WatermarkItemWrapper> selectCustomItems = new ArrayList<>();

        for (int i = 0; i < newNowItemList.size(); i++) {

            // Each wrapper takes the content's bean with the same id and gets its edit data
            // prepared first if it has none. If several content beans share an id, the last one
            // wins.
            if (watermarkContent.getItems() != null) {
                for (WatermarkContent.ItemsBean itemsBean : watermarkContent.getItems()) {
                    if (itemsBean.getId() == newNowItemList.get(i).getItemsBean().getId()) {
                        if (itemsBean.contentEdit == null) {
                            WatermarkContentUtils.prepareItemEdit(itemsBean);
                        }
                        newNowItemList.get(i).setItemsBean(itemsBean);

                    }
                }
            }

            // The logo goes to a different item id per template. Template "10" uses item 14;
            // templates "20", "46" and "21" use item 120. Any other template, or a null
            // parentInfo, gets no logo. The chosen item copies the logo's switch status, and its
            // content is set to the picture_upload string.
            if (watermarkContent.getLogo() != null) {
                if (parentInfo != null && TextUtils.equals(parentInfo.getId(), "10")) {
                    if (newNowItemList.get(i).getItemsBean().getId() == 14) {
                        newNowItemList.get(i).setLogoBean(watermarkContent.getLogo());
                        newNowItemList.get(i).getItemsBean().setSwitchStatus(watermarkContent.getLogo().isSwitchStatus());
                        newNowItemList.get(i).getItemsBean().setContent(TodayApplication.appContext.getString(R.string.picture_upload));
                    }
                } else if (parentInfo != null && (TextUtils.equals(parentInfo.getId(), "20") || TextUtils.equals(parentInfo.getId(), "46") || TextUtils.equals(parentInfo.getId(), "21"))) {
                    if (newNowItemList.get(i).getItemsBean().getId() == 120) {
                        newNowItemList.get(i).setLogoBean(watermarkContent.getLogo());
                        newNowItemList.get(i).getItemsBean().setSwitchStatus(watermarkContent.getLogo().isSwitchStatus());
                        newNowItemList.get(i).getItemsBean().setContent(TodayApplication.appContext.getString(R.string.picture_upload));
                    }
                }
            }
        }

        // Template "10" forces item 13 to be user custom, even if it was not flagged. In every
        // template, any bean already flagged user custom is also wrapped. Each appended entry is a
        // new wrapper built from the content's bean.
        if (watermarkContent.getItems() != null) {
            //自定义内容是可多条，特殊处理
            for (WatermarkContent.ItemsBean bean : watermarkContent.getItems()) {

                if (parentInfo != null && TextUtils.equals(parentInfo.getId(), "10") && bean.getId() == 13) {
                    bean.setUserCustom(true);
                    if (bean.contentEdit == null) {
                        WatermarkContentUtils.prepareItemEdit(bean);
                    }
                    WatermarkItemWrapper wrapper = WatermarkContentUtils.wrapItemsBean(bean);
                    selectCustomItems.add(wrapper);
                } else if (bean.isUserCustom()) {
                    if (bean.contentEdit == null) {
                        WatermarkContentUtils.prepareItemEdit(bean);
                    }
                    WatermarkItemWrapper wrapper = WatermarkContentUtils.wrapItemsBean(bean);
                    selectCustomItems.add(wrapper);
                }
            }
        }
        // Custom items land at the end of the list, in the order they have in the content.
        newNowItemList.addAll(selectCustomItems);
    }


    /**
     * This map is static, so one filled map serves every caller for the life of the process.
     */
    private static Map<String, WaterMarkInfo> infoCache = new HashMap<>();

    public static WaterMarkInfo findWatermarkInfo(String id){
        // The map is filled only while it is empty, so this block runs once and stores nine
        // descriptors.
        if (infoCache.size() == 0){
            WaterMarkInfo info10 = new WaterMarkInfo("10", "water_mark_des_full", R.drawable.watermark_cover_id10, false, R.layout.watermark_cover_id10, R.drawable.watermark_edit);
            WaterMarkInfo info20 = new WaterMarkInfo("20", "water_mark_des_building", R.drawable.watermark_cover_id20, false, R.layout.watermark_cover_id20, R.drawable.watermark_edit);
            WaterMarkInfo info21 = new WaterMarkInfo("21", "water_mark_des_check_in", R.drawable.watermark_cover_id21, false, R.layout.watermark_cover_id21, R.drawable.watermark_check_in_status);
            WaterMarkInfo info27 = new WaterMarkInfo("27", "water_mark_des_seconds", R.drawable.watermark_cover_id27, false, R.layout.watermark_cover_id27, R.drawable.watermark_edit);
            WaterMarkInfo info43 = new WaterMarkInfo("43", "water_mark_des_law_enforce", R.drawable.watermark_cover_id43, false, R.layout.watermark_cover_id43, R.drawable.watermark_edit);
            WaterMarkInfo info45 = new WaterMarkInfo("45", "water_mark_des_45", R.drawable.watermark_cover_id45, false, R.layout.watermark_cover_id45, R.drawable.watermark_edit);
            WaterMarkInfo info46 = new WaterMarkInfo("46", "water_mark_des_46", R.drawable.watermark_cover_id46, false, R.layout.watermark_cover_id46, R.drawable.watermark_edit);
            WaterMarkInfo info50 = new WaterMarkInfo("50", "group_water_mark_des_50", R.drawable.watermark_cover_id50, false, R.layout.watermark_cover_id50, R.drawable.watermark_edit);
            WaterMarkInfo info35 = new WaterMarkInfo("35", "water_mark_des_yuan_dao", R.drawable.watermark_cover_id35, false, R.layout.watermark_cover_id35, R.drawable.watermark_edit);

            infoCache.put("10",info10);
            infoCache.put("20",info20);
            infoCache.put("21",info21);
            infoCache.put("27",info27);
            infoCache.put(info46.getId(),info46);
            infoCache.put("43",info43);
            infoCache.put("45",info45);
            infoCache.put("50",info50);
            infoCache.put("35",info35);
        }
        // An unknown or null id returns null, so callers must handle a missing template.
        return infoCache.get(id);
    }
}
