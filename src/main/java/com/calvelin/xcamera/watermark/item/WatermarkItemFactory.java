/*
 * Builds watermark item beans, either new from an id and style or as copies of an existing item,
 * filling content from stored preferences where the text depends on live data. Ids 1 to 6 place
 * the style into numeric bands based at 100, 300, 500, 200, 400 and 600. Id 410 is forced to style
 * 4100, and other ids keep the given style. createItem regenerates the coordinate, date-time and
 * altitude text. copyItem also regenerates the location and numbering text. Both paths strip a
 * resource-defined alpha prefix from the content.
 */
package com.calvelin.xcamera.watermark.item;

import android.text.TextUtils;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.util.CommonUtil;
import com.calvelin.xcamera.util.StringArrayUtils;
import com.calvelin.xcamera.watermark.WaterMarkNumberManager;
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper;
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter;

/**
 * 水印项创建工厂
 * 根据水印项ID和样式创建相应的WatermarkContent.ItemsBean对象
 */
public class WatermarkItemFactory {


    /**
     * 创建新的水印项
     *
     * @param itemId    水印项ID
     * @param itemStyle 水印项样式
     * @param editType  可编辑状态
     * @param title     水印项标题
     * @param content   水印内容
     * @return 创建了新的水印项
     */
    public static WatermarkContent.ItemsBean createItem(int itemId, int itemStyle, int editType, String title, String content) {
        WatermarkContent.ItemsBean ret = new WatermarkContent.ItemsBean();
        ret.setId(itemId);
        ret.setTitle(title);
        //去除透明度前缀
        if (!TextUtils.isEmpty(content) && content.startsWith(UiUtils.getString(R.string.alpha_start_with)))
            content = content.substring(UiUtils.getString(R.string.alpha_start_with).length());
        ret.setContent(content);
        ret.setSwitchStatus(true);

        // The style is an offset added to a base for each id; for id 1, style 2 becomes 102.
        if (itemId == 1) {// 100-199
            ret.setStyle(100 + itemStyle);
        } else if (itemId == 2) {//地点地址 300-
            // In mini-watermark mode no style is set on the location item.
            if (!TodayApplication.getApplicationModel().isMiniWatermark()) {
                int positionIndex = PrefsStore.getLargePositionId();
                // Stored position ids count from 1, so 1 maps to 300 and 3 to 302; zero or
                // negative values also give 300.
                if (positionIndex == 0 || positionIndex <= 0) {
                    ret.setStyle(300);
                } else {
                    ret.setStyle(positionIndex + 300 - 1);
                }
            }
        } else if (itemId == 3) {//经纬度 500-
            // The modulo accepts both a raw index and an already-based style: 3 and 503 both end
            // up as 503.
            itemStyle %= 500;
            ret.setContent(getSpecialText(itemStyle));
            ret.setStyle(500 + itemStyle);
        } else if (itemId == 4) {//日期时间 200-
            // Same idea for the 200 band: 5 and 205 both end up as 205.
            itemStyle %= 200;
            ret.setContent(getDataText(itemStyle));
            ret.setStyle(200 + itemStyle);
        } else if (itemId == 5) { //海拔 400
            ret.setStyle(400);
            // false selects the short form, the number followed by 米 with no label.
            ret.setContent(formatAltitude(false));
        } else if (itemId == 6) { // 600
            ret.setStyle(600);
        }
        else {
            ret.setStyle(itemStyle);
        }

        if (itemId == 2) {//地点地址
            // The location item gets edit type 4 only when no location text is selected, otherwise
            // 0; the check-in watermark forces 0 in either case.
            if (TextUtils.isEmpty(PrefsStore.getLocationTextSelect()))
                ret.setEditType(4);
            else
                ret.setEditType(0);

            //打卡样式
            if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_check_in")) {
                ret.setEditType(0);
            }
        } else if (itemId == 410) {
            ret.setEditType(editType);
            // This overrides whatever style the id chain above assigned.
            ret.setStyle(4100);
        } else {
            ret.setEditType(editType);
        }

        return ret;
    }

    /**
     * 复制水印项
     *
     * @param source 水印赋值源
     * @return 创建了新的水印项
     */
    public static WatermarkContent.ItemsBean copyItem(WatermarkContent.ItemsBean source) {
        WatermarkContent.ItemsBean copyDest = new WatermarkContent.ItemsBean();

        //去除透明度前缀
        String content = source.getContent();
        // Unlike createItem, the prefix is removed from source itself, so the caller's bean is
        // changed too.
        if (!TextUtils.isEmpty(content) && content.startsWith(UiUtils.getString(R.string.alpha_start_with)))
            source.setContent(content.substring(UiUtils.getString(R.string.alpha_start_with).length()));

        // Applied to source before any field is read, so anything it changes on source shows up in
        // the copy.
        WatermarkContentUtils.applyContentEdit(source);

        copyDest.setId(source.getId());//水印ID
        copyDest.setStyle(source.getStyle());//水印样式
        copyDest.setEditType(source.getEditType());//可编辑属性
        copyDest.setTitle(source.getTitle());//水印标题
        copyDest.setSwitchStatus(true);//默认开启
        copyDest.setUserCustom(source.isUserCustom());//是否是自定义水印
        copyDest.setItemShowStyle(source.getItemShowStyle());//水印显示样式

        if (source.getId() == 2) {//地点地址
            // Edit type 0 takes the work-group location text or its fallback; any other edit type
            // takes the current watermark location text.
            if (source.getEditType() == 0) {
                copyDest.setContent(PrefsStore.WorkGroupSettings.getLocationTextOrUnableChange());
            } else {
                copyDest.setContent(PrefsStore.getWaterMarkLocationText());//与源水印地址相同
            }
        } else if (source.getId() == 3) {//经纬度 500-
            // The style is reduced to its index within the band, for example 503 to 3, before the
            // text is regenerated.
            int style500 = source.getStyle() % 500;
            copyDest.setContent(getSpecialText(style500));
        } else if (source.getId() == 4) {//日期时间 200-
            int style200 = source.getStyle() % 200;
            copyDest.setContent(getDataText(style200));
        } else if (source.getId() == 5) { //海拔 400
            copyDest.setContent(formatAltitude(false));
        } else if (source.getId() == 410) {
            // The numbering item gets a freshly fetched number rather than the source's content.
            copyDest.setContent(WaterMarkNumberManager.INSTANCE.fetchNumber());
        } else {
            copyDest.setContent(source.getContent());//水印内容
        }

        return copyDest;
    }

    /**
     * Returns the formatted date-time text for a style index, or empty when the text holds too
     * many no-data placeholders: one for style 0, two for style 2, and three for any style. For
     * example, style 2 with two placeholders returns empty, while style 2 with one keeps its text.
     */
    public static String getDataText(int itemStyle) {
        String finalData = WeatherTextFormatter.INSTANCE.findTextByStyle(itemStyle);
        int noDataCount = CommonUtil.countOccurrences(finalData, TodayApplication.appContext.getString(R.string.no_data));

        if ((itemStyle == 0 && noDataCount == 1)//日期
                || (itemStyle == 1 && noDataCount == 3)//时间时区
                || (itemStyle == 2 && noDataCount == 2)//日期时区
                || noDataCount == 3) {//完整
            finalData = "";
        }

        return finalData;
    }


    /**
     * 经纬度文本
     *
     * @param styleIndex 样式序号，10为原点坐标
     * @return 经纬度文本，没有坐标时为空
     */
    private static String getSpecialText(int styleIndex) {
        // Style 10 converts the stored Yuandao coordinate and returns its two parts swapped, as
        // second then first. Other styles require at least two stored coordinates and then
        // delegate the formatting to WatermarkTextHelper.
        String text = "";
        String[] latLng;
        if (styleIndex == 10) {
            latLng = StringArrayUtils.convertLatLng(PrefsStore.YuandaoSettings.YuandaoLatLngSettings.getYuandaoLatLng(), false);
            if (latLng == null || latLng.length < 2) return "";
            else return (latLng[1] + "," + latLng[0]);
        }

        latLng = PrefsStore.getLocationLatLng();
        if (latLng == null || latLng.length < 2) return text;
        return WatermarkTextHelper.getStyleText(styleIndex);
    }

    /**
     * 格式化海拔（米）
     *
     * @param text true-显示为  海拔 xxx 米
     *             false-显示为 xxx 米
     */
    private static String formatAltitude(boolean text) {
        // Parses the stored altitude and formats it with one decimal; for example, "123.456" gives
        // "123.5米". Text that cannot be parsed returns an empty string.
        StringBuilder builder = new StringBuilder();
        String altitude = PrefsStore.getAltitude();
        Double altitudeF = Double.MIN_VALUE;
        try {
            altitudeF = Double.valueOf(altitude);
            altitude = String.format("%.1f", altitudeF);
        } catch (NumberFormatException e) {
            return "";
        }
        // An exact zero prints as "0" instead of "0.0".
        if (altitudeF == 0)
            altitude = "0";
        if (altitudeF == Double.MIN_VALUE)
            return "";

        if (text) {
            // No space is inserted between the number and 米 in either form.
            builder.append("海拔").append(" ")
                    .append(altitude)
                    .append("米");
        } else {
            builder.append(altitude)
                    .append("米");
        }

        return builder.toString();
    }
}
