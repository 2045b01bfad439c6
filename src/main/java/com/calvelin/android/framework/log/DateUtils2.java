package com.calvelin.android.framework.log;

import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {

    /**
     * createTime is epoch milliseconds as text. Day-of-year numbers are compared, with the length
     * of each earlier year added, e.g. day 40 against today's day 45 gives offset 5, and day 360 of
     * a 365-day year against today's day 5 gives 10. A zero or negative offset, or a parse error,
     * falls back to the recent-use text.
     */
    public static String formatLastUsed(String createTime) {
        try {
            Date date = new Date(Long.parseLong(createTime));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            int today = now.get(Calendar.DAY_OF_YEAR);
            int offset = today - day;
            while (calendar.get(Calendar.YEAR) < now.get(Calendar.YEAR)) {
                offset += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                calendar.add(Calendar.YEAR, 1);
            }
            if (offset > 0) {
                return offset + "天前使用过";
            } else {
                return "最近使用过";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "最近使用过";
        }
    }

}
