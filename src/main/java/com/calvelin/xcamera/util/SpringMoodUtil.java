package com.calvelin.xcamera.util;

/**
 * Texts of the spring festival mood watermarks: the lunar date and the year's zodiac of the
 * capture time, and the two names ("first,second") kept in the settings with which of them shows.
 */
public final class SpringMoodUtil {

    private static final String KEY_NAME_TEXT = "key_spring_mood_name_text";
    private static final String KEY_USE_SECOND_NAME = "key_spring_mood_use_second_name";

    private SpringMoodUtil() {
    }

    /** The lunar year of the capture time, e.g. 甲辰龙年. */
    public static String getDateText(long captureTime) {
        return LunarUtils.getLunarYear(captureTime);
    }

    /** The zodiac animal of the lunar year of the capture time, e.g. 龙. */
    public static String getZodiacText(long captureTime) {
        return com.nlf.calendar.Lunar.fromDate(new java.util.Date(captureTime)).getYearShengXiao();
    }

    /** The two names joined by a comma; empty until they are set. */
    public static String getNameText() {
        return SettingsStore.getString(KEY_NAME_TEXT, "");
    }

    public static boolean useSecondName() {
        return SettingsStore.getBoolean(KEY_USE_SECOND_NAME, false);
    }
}
