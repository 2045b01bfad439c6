package com.calvelin.xcamera.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class LunarUtilsTest {

    @Test
    public void lunarNewYearDayGivesFirstMonthFirstDayAndItsYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.FEBRUARY, 10, 12, 0, 0);
        long time = calendar.getTimeInMillis();

        assertEquals("正月初一", LunarUtils.getLunarDate(time));
        assertEquals("甲辰龙年", LunarUtils.getLunarYear(time));
    }
}
