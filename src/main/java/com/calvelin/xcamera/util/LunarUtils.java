package com.calvelin.xcamera.util;

import com.nlf.calendar.Lunar;

import java.util.Date;

/**
 * Chinese lunar calendar texts for a moment, through the lunar library.
 */
public final class LunarUtils {
    private LunarUtils() {
    }

    /**
     * The lunar month and day, e.g. 三月初五.
     */
    public static String getLunarDate(long timeMillis) {
        Lunar lunar = Lunar.fromDate(new Date(timeMillis));
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /**
     * The lunar year by its stem-branch name and its animal, e.g. 甲辰龙年.
     */
    public static String getLunarYear(long timeMillis) {
        Lunar lunar = Lunar.fromDate(new Date(timeMillis));
        return lunar.getYearInGanZhi() + lunar.getYearShengXiao() + "年";
    }
}
