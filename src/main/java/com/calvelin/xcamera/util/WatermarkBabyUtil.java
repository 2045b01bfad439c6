/*
 * Static helpers for baby and building watermarks: predicates that classify a watermark type
 * string, formatters that turn BabyInfoEntity lists into display text of names with ages or
 * birthdays, and converters between an entity's display flags and a JSON list of BabyInfoStatus
 * entries keyed by watermark type, read from the entity's baby_info_status field. The two JSON
 * builders write the entity's current flags into that list for one type and return the whole list,
 * while applyBabyInfoStatus copies a stored entry back onto the entity, with defaults when no
 * entry matches. Small text helpers split on the middle dot that the formatters insert, and
 * findLargePositionName picks a location name by id with fallbacks.
 */
package com.calvelin.xcamera.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.BabyInfoStatus;
import com.calvelin.xcamera.data.model.bean.accurate.LargePosition;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xhey.com.common.utils.CommonUtils;

public class WatermarkBabyUtil {

    /**
     * True only for the exact string water_mark_des_building; a null type gives false, since
     * TextUtils.equals treats null as unequal to a non-null string.
     */
    public static boolean isBuildingWatermark(String watermark_type, Context context) {
        if (TextUtils.equals(watermark_type, "water_mark_des_building")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The four baby types split into the one-baby group (water_mark_des_baby and _1) and the
     * two-or-three group (_2 and _3), which the next two methods test separately; a null type
     * matches none.
     */
    public static boolean isBabyWatermark(String watermark_type, Context context) {
        if (TextUtils.equals(watermark_type, "water_mark_des_baby_2")
                ||TextUtils.equals(watermark_type, "water_mark_des_baby_3")
                ||TextUtils.equals(watermark_type, "water_mark_des_baby_1")
                ||TextUtils.equals(watermark_type, "water_mark_des_baby")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBabyTwoOrThreeWatermark(String watermark_type, Context context) {
        if (TextUtils.equals(watermark_type, "water_mark_des_baby_2")
                ||TextUtils.equals(watermark_type, "water_mark_des_baby_3")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBabyOneWatermark(String watermark_type, Context context) {
        if (TextUtils.equals(watermark_type, "water_mark_des_baby_1")
                ||TextUtils.equals(watermark_type, "water_mark_des_baby")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取宝宝姓名岁数
     */
    public static String getBabyNamesAndAges(List<BabyInfoEntity> list, long curTime) {
        // Output depends on list size: more than three babies gives names only on one line,
        // otherwise one "name·age" line per baby with no trailing newline; an empty list gives an
        // empty string.
        StringBuilder names = new StringBuilder();

        if (list.size() > 3) {
            for (BabyInfoEntity info : list) {
                names.append(" & ").append(info.getBaby_Name());
            }
            // Each name was prefixed with " & ", so dropping the first one leaves only separators
            // between names, e.g. A, B, C, D builds " & A & B & C & D" and becomes "A & B & C &
            // D".
            names = new StringBuilder(names.toString().replaceFirst(" & ", ""));
            return names.toString();
        }

        for (int i = 0; i < list.size(); i++) {
            BabyInfoEntity info = list.get(i);
            names.append(info.getBaby_Name());
            // A missing or unparsable birthday falls back to the current time, so with a curTime
            // earlier than now such a baby is shown as not yet born, and otherwise as a near-zero
            // age.
            long birthTime = System.currentTimeMillis();
            try {
                birthTime = Long.valueOf(info.getBaby_birthday());
            } catch (Exception e) {

            }
            // A birthday later than the reference time gets the has_no_born string instead of an
            // age, e.g. a birthday tomorrow seen at today's capture time.
            if (birthTime > curTime) {
                names.append("·").append(TodayApplication.appContext.getString(R.string.has_no_born));
            } else {
                names.append("·").append(CommonUtils.DateUtils2.getAgeText(new Date(birthTime), new Date(curTime)));
            }

            // Newlines go only between entries, so a single baby yields one line without a line
            // break.
            if (i != list.size() - 1) {
                names.append("\n");
            }
        }
        return names.toString();
    }

    /**
     * 获取宝宝姓名和生日
     */
    public static String getBabyNamesAndBirthdays(List<BabyInfoEntity> list) {
        // Same layout as getBabyNamesAndAges, but each line shows the birthday date instead of an
        // age, and there is no not-born case.
        StringBuilder names = new StringBuilder();

        if (list.size() > 3) {
            for (BabyInfoEntity info : list) {
                names.append(" & ").append(info.getBaby_Name());
            }
            names = new StringBuilder(names.toString().replaceFirst(" & ", ""));
            return names.toString();
        }

        for (int i = 0; i < list.size(); i++) {
            BabyInfoEntity info = list.get(i);
            names.append(info.getBaby_Name());
            // An unparsable or missing birthday prints today's date, since the fallback is the
            // current time.
            long birthTime = System.currentTimeMillis();
            try {
                birthTime = Long.valueOf(info.getBaby_birthday());
            } catch (Exception e) {

            }
            names.append("·").append(CommonUtils.DateUtils2.getDateText(new Date(birthTime)));

            if (i != list.size() - 1) {
                names.append("\n");
            }
        }
        return names.toString();
    }

    /**
     * 获取年龄的文字样式
     */
    public static String getBabyAgeSummary(List<BabyInfoEntity> babyInfoEntities, long curTime) {
        // Shorter variant of getBabyNamesAndAges: more than four babies... more than three are
        // joined with a bare "+" (A+B+C+D) instead of " & ", and ages use getShortAgeText.
        StringBuilder summary = new StringBuilder();
        if (babyInfoEntities.size() > 3) {
            for (int i = 0; i < babyInfoEntities.size(); i++) {
                if (i == babyInfoEntities.size() - 1) {
                    summary.append(babyInfoEntities.get(i).getBaby_Name());
                } else {
                    summary.append(babyInfoEntities.get(i).getBaby_Name()).append("+");
                }
            }
        } else {
            for (int i = 0; i < babyInfoEntities.size(); i++) {
                BabyInfoEntity info = babyInfoEntities.get(i);
                summary.append(info.getBaby_Name());
                long birthTime = System.currentTimeMillis();
                try {
                    birthTime = Long.valueOf(info.getBaby_birthday());
                } catch (Exception e) {

                }
                if (birthTime > curTime) {
                    summary.append("·").append(TodayApplication.appContext.getString(R.string.has_no_born));
                } else {
                    summary.append("·").append(CommonUtils.DateUtils2.getShortAgeText(new Date(birthTime), new Date(curTime)));
                }

                if (i != babyInfoEntities.size() - 1) {
                    summary.append("\n");
                }
            }
        }
        return summary.toString();
    }

    /**
     * 获取生日的文字样式
     */
    public static String getBabyBirthdaySummary(List<BabyInfoEntity> babyInfoEntities) {
        // Birthday counterpart of getBabyAgeSummary: "+"-joined names above three babies,
        // otherwise "name·short date" lines; an unparsable birthday shows today's date.
        StringBuilder summary = new StringBuilder();
        if (babyInfoEntities.size() > 3) {
            for (int i = 0; i < babyInfoEntities.size(); i++) {
                if (i == babyInfoEntities.size() - 1) {
                    summary.append(babyInfoEntities.get(i).getBaby_Name());
                } else {
                    summary.append(babyInfoEntities.get(i).getBaby_Name()).append("+");
                }
            }
        } else {
            for (int i = 0; i < babyInfoEntities.size(); i++) {
                BabyInfoEntity info = babyInfoEntities.get(i);
                summary.append(info.getBaby_Name());
                long birthTime = System.currentTimeMillis();
                try {
                    birthTime = Long.valueOf(info.getBaby_birthday());
                } catch (Exception e) {

                }

                summary.append("·").append(CommonUtils.DateUtils2.getShortDateText(new Date(birthTime)));

                if (i != babyInfoEntities.size() - 1) {
                    summary.append("\n");
                }
            }
        }
        return summary.toString();
    }

    /**
     * 获取宝宝的名字和生日
     */
    public static String getBabyNameAndBirthday(BabyInfoEntity babyInfoEntity){
        // A null entity gives an empty string; otherwise a single "name·date" line where the
        // separator is always present, so getTextBeforeSeparator and getTextAfterSeparator can
        // split it again.
        StringBuilder name = new StringBuilder();
        if(babyInfoEntity != null){
            name.append(babyInfoEntity.getBaby_Name());
            name.append("·");
            long birthTime = System.currentTimeMillis();
            try {
                birthTime = Long.valueOf(babyInfoEntity.getBaby_birthday());
            } catch (Exception e) {

            }
            name.append(CommonUtils.DateUtils2.getDateText(new Date(birthTime)));
        }
        return name.toString();
    }

    /**
     * 获取宝宝的名字和月龄
     */
    public static String getBabyNameAndAge(BabyInfoEntity babyInfoEntity,long timestamp){
        // Unlike the list formatters there is no not-born check, so a birthday after timestamp
        // goes straight to getAgeText.
        StringBuilder name = new StringBuilder();
        if(babyInfoEntity != null){
            name.append(babyInfoEntity.getBaby_Name());
            name.append("·");
            long birthTime = System.currentTimeMillis();
            try {
                birthTime = Long.valueOf(babyInfoEntity.getBaby_birthday());
            } catch (Exception e) {

            }
            name.append(CommonUtils.DateUtils2.getAgeText(new Date(birthTime),new Date(timestamp)));
        }
        return name.toString();
    }

    /**
     * 根据水印类型获取单个宝宝的status
     */
    public static String getBabyInfoStatusJson(BabyInfoEntity babyInfoEntity,String watermark_type){
        // Entries that fail to parse leave the list empty, so a malformed stored string is treated
        // like no saved settings and only the one new default entry is returned.
        List<BabyInfoStatus> statuses = new ArrayList<>();
        if(babyInfoEntity != null && !TextUtils.isEmpty(babyInfoEntity.getBaby_info_status())){
            try{
                Type slideroptionsType = new TypeToken<ArrayList<BabyInfoStatus>>(){}.getType();
                statuses = new Gson().fromJson(babyInfoEntity.getBaby_info_status(),slideroptionsType);
            }catch (Exception e){ }

        }
        boolean hasFound = false;
        // Every entry whose type matches, including duplicates, is overwritten with the entity's
        // current flags and diary text; entries for other watermark types pass through unchanged
        // into the returned JSON.
        for(BabyInfoStatus status:statuses){
            if(TextUtils.equals(status.getWaterTypeName(),watermark_type)){
                hasFound = true;
                status.setBaby_diary_show(babyInfoEntity.isBaby_diary_show());
                status.setBaby_height_show(babyInfoEntity.isBaby_height_show());
                status.setBaby_weight_show(babyInfoEntity.isBaby_weight_show());
                status.setPlanet_chinese_show(babyInfoEntity.isPlanet_chinese_show());
                status.setLocation_show(babyInfoEntity.isLocation_show());
                status.setPlanet_first_show(babyInfoEntity.isPlanet_first_show());
                status.setBaby_diary(babyInfoEntity.getBaby_diary());
            }
        }

        // No entry for this type gets defaults rather than the entity's flags: diary, Chinese
        // planet and planet-first shown; height, weight and location hidden. Because this branch
        // never reads the entity, a null entity still yields a one-entry list.
        if(!hasFound){
            BabyInfoStatus status = new BabyInfoStatus();
            status.setWaterTypeName(watermark_type);
            status.setBaby_diary_show(true);
            status.setBaby_height_show(false);
            status.setBaby_weight_show(false);
            status.setPlanet_chinese_show(true);
            status.setLocation_show(false);
            status.setPlanet_first_show(true);
            // The default diary text depends on the type: water_mark_des_baby_2 gets
            // baby_growth_happy, every other type child_time.
            if(TextUtils.equals(watermark_type,"water_mark_des_baby_2")){
                status.setBaby_diary(TodayApplication.appContext.getString(R.string.baby_growth_happy));
            }else{
                status.setBaby_diary(TodayApplication.appContext.getString(R.string.child_time));
            }

            statuses.add(status);
        }
        return new Gson().toJson(statuses);
    }

    /**
     * 从宝宝的实体当中将设置保存
     */
    public static String getBabyInfoStatusJsonFromEntity(BabyInfoEntity babyInfoEntity,String watermark_type){
        // Differs from getBabyInfoStatusJson only when no entry matches: the new entry is filled
        // from the entity's own flags instead of defaults, so the entity must not be null on that
        // path.
        List<BabyInfoStatus> statuses = new ArrayList<>();
        if(babyInfoEntity != null && !TextUtils.isEmpty(babyInfoEntity.getBaby_info_status())){
            try{
                Type slideroptionsType = new TypeToken<ArrayList<BabyInfoStatus>>(){}.getType();
                statuses = new Gson().fromJson(babyInfoEntity.getBaby_info_status(),slideroptionsType);
            }catch (Exception e){ }

        }
        boolean hasFound = false;
        for(BabyInfoStatus status:statuses){
            if(TextUtils.equals(status.getWaterTypeName(),watermark_type)){
                hasFound = true;
                status.setBaby_diary_show(babyInfoEntity.isBaby_diary_show());
                status.setBaby_height_show(babyInfoEntity.isBaby_height_show());
                status.setBaby_weight_show(babyInfoEntity.isBaby_weight_show());
                status.setPlanet_chinese_show(babyInfoEntity.isPlanet_chinese_show());
                status.setLocation_show(babyInfoEntity.isLocation_show());
                status.setPlanet_first_show(babyInfoEntity.isPlanet_first_show());
                status.setBaby_diary(babyInfoEntity.getBaby_diary());
            }
        }

        // This path reads the entity's flags directly, so the saved entry mirrors what is
        // currently set on the entity.
        if(!hasFound){
            BabyInfoStatus status = new BabyInfoStatus();
            status.setWaterTypeName(watermark_type);
            status.setBaby_diary_show(babyInfoEntity.isBaby_diary_show());
            status.setBaby_height_show(babyInfoEntity.isBaby_height_show());
            status.setBaby_weight_show(babyInfoEntity.isBaby_weight_show());
            status.setPlanet_chinese_show(babyInfoEntity.isPlanet_chinese_show());
            status.setLocation_show(babyInfoEntity.isLocation_show());
            status.setPlanet_first_show(babyInfoEntity.isPlanet_first_show());
            status.setBaby_diary(babyInfoEntity.getBaby_diary());

            statuses.add(status);
        }
        return new Gson().toJson(statuses);
    }

    /**
     * 根据水印类型把保存的status设置到宝宝实体上
     */
    public static void applyBabyInfoStatus(BabyInfoEntity babyInfoEntity,String watermark_type){
        // Reverse of getBabyInfoStatusJson: the stored entry for the type is copied onto the
        // entity, which is mutated in place; the entity must be non-null, since the default branch
        // sets fields on it.
        List<BabyInfoStatus> statuses = new ArrayList<>();
        if(babyInfoEntity != null && !TextUtils.isEmpty(babyInfoEntity.getBaby_info_status())){
            try{
                Type slideroptionsType = new TypeToken<ArrayList<BabyInfoStatus>>(){}.getType();
                statuses = new Gson().fromJson(babyInfoEntity.getBaby_info_status(),slideroptionsType);
            }catch (Exception e){ }

        }
        boolean hasFound = false;
        // There is no break, so if several entries share the type, the last one in the list
        // decides the entity's flags.
        for(BabyInfoStatus status:statuses){
            if(TextUtils.equals(status.getWaterTypeName(),watermark_type)){
                hasFound = true;
                babyInfoEntity.setBaby_diary_show(status.isBaby_diary_show());
                babyInfoEntity.setBaby_height_show(status.isBaby_height_show());
                babyInfoEntity.setBaby_weight_show(status.isBaby_weight_show());
                babyInfoEntity.setPlanet_chinese_show(status.isPlanet_chinese_show());
                babyInfoEntity.setLocation_show(status.isLocation_show());
                babyInfoEntity.setPlanet_first_show(status.isPlanet_first_show());
                babyInfoEntity.setBaby_diary(status.getBaby_diary());
            }
        }

        // Uses the same defaults and type-dependent diary text as getBabyInfoStatusJson, so a type
        // with no saved entry looks the same whichever path produced it.
        if(!hasFound){
            babyInfoEntity.setBaby_diary_show(true);
            babyInfoEntity.setBaby_height_show(false);
            babyInfoEntity.setBaby_weight_show(false);
            babyInfoEntity.setPlanet_chinese_show(true);
            babyInfoEntity.setLocation_show(false);
            babyInfoEntity.setPlanet_first_show(true);
            if(TextUtils.equals(watermark_type,"water_mark_des_baby_2")){
                babyInfoEntity.setBaby_diary(TodayApplication.appContext.getString(R.string.baby_growth_happy));
            }else{
                babyInfoEntity.setBaby_diary(TodayApplication.appContext.getString(R.string.child_time));
            }

        }
    }

    /**
     * 取·前的内容
     */
    public static String getTextBeforeSeparator(String sourceText){
        // Null or empty input gives ""; text without a middle dot is returned whole; otherwise the
        // part before the first dot, e.g. "Tom·2 years" gives "Tom" and "·x" gives "".
        if(TextUtils.isEmpty(sourceText)){
            return "";
        }else{
            if(sourceText.contains("·")){
                String[] array = sourceText.split("·");
                // split drops trailing empty strings, so an input made only of dots such as "·"
                // yields an empty array and falls through to return the input unchanged.
                if(array != null && array.length > 0){
                    return sourceText.split("·")[0];
                }
            }
            return sourceText;
        }
    }

    /**
     * 取第一个·后的内容
     */
    public static String getTextAfterSeparator(String sourceText){
        // The limit of 2 splits at the first dot only, so later dots stay in the result: "a·b·c"
        // gives "b·c", and "abc·" gives "" because the trailing empty part is kept.
        if(TextUtils.isEmpty(sourceText)){
            return "";
        }else{
            if(sourceText.contains("·")){
                String[] array = sourceText.split("·",2);
                if(array != null && array.length == 2){
                    return sourceText.split("·",2)[1];
                }
            }
            // Text with no dot is returned whole rather than as an empty string.
            return sourceText;
        }
    }


    /**
     * 从大位置里面取出对应id的名称
     */
    public static String findLargePositionName(List<LargePosition> largePositions,int id){
        // A null or empty list gives ""; for a non-empty list the result can be null when neither
        // the requested id nor any fallback id yields a name.
        String positionName = "";
        if(largePositions != null && largePositions.size() > 0){
            // Starting from null marks "not found yet"; TextUtils.isEmpty treats both null and an
            // empty name as missing in the checks below.
            positionName = null;
            // There is no break, so the last entry with the requested id wins.
            for(LargePosition largePosition : largePositions){
                if(largePosition.getId() == id){
                    positionName = largePosition.getName();
                }
            }
            if(TextUtils.isEmpty(positionName)){
                // Fallback ids: 5 uses 2, 6 uses 4 and 7 uses 6, with one more step for 7 below;
                // each taken only when the exact lookup gave no name.
                if(id == 5){
                    for(LargePosition largePosition : largePositions){
                        if(largePosition.getId() == 2){
                            positionName = largePosition.getName();
                            break;
                        }
                    }
                }else if(id == 6){
                    for(LargePosition largePosition : largePositions){
                        if(largePosition.getId() == 4){
                            positionName = largePosition.getName();
                            break;
                        }
                    }
                }else if(id == 7){
                    // Unlike the 5 and 6 branches, this loop keeps scanning past id-6 entries
                    // whose names are empty until one has a name.
                    for(LargePosition largePosition : largePositions){
                        if(largePosition.getId() == 6){
                            positionName = largePosition.getName();
                            if(!TextUtils.isEmpty(positionName)){
                                break;
                            }
                        }
                    }
                }
            }

            // A second fallback for id 7: if no id-6 name was found, the first non-empty id-4 name
            // is used, e.g. entries {1:"A", 4:"B"} with id 7 give "B".
            if(id == 7){
                if(TextUtils.isEmpty(positionName)){
                    for(LargePosition largePosition : largePositions){
                        if(largePosition.getId() == 4){
                            positionName = largePosition.getName();
                            if(!TextUtils.isEmpty(positionName)){
                                break;
                            }
                        }
                    }
                }
            }

            //如果前面的id数据没找到
            if(TextUtils.isEmpty(positionName)){
                // The last resort for any id is the first entry with id 1, taken even if its name
                // is empty, since this loop stops at the first id-1 match.
                for(LargePosition largePosition : largePositions){
                    if(largePosition.getId() == 1){
                        positionName = largePosition.getName();
                        break;
                    }
                }
            }

        }
        return positionName;
    }
}
