/*
 * Date helpers for the pop-up rules. They read and write times in the ImageUtils preference store,
 * using the context from UtilCom.getContext.
 */
package com.zenviria.mobilesdk.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day and week checks of the pop-up rules, against times kept in the ImageUtils store.
 */
public class DateUtils {
    /**
     * The date part is the first ten characters of this format, which is what isCommonday
     * compares.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getTodayCurrentTime() {
        // Uses the device's current time zone.
        return new SimpleDateFormat(FORMAT, Locale.US).format(Calendar.getInstance().getTime());
    }

    /** Now in seconds, as the server's message times. */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A time in seconds (text) as yyyy-MM-dd HH:mm:ss. */
    public static String getStrTime_ymd_hms(String seconds) {
        // Seconds are multiplied by 1000 for Date, so "60" gives one minute past the epoch in the
        // device's zone. Text that is not a number throws NumberFormatException.
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** True when the time stored under key lies on today's date. */
    public static boolean isCommonday(String key) {
        String stored = ImageUtils.getStringKeyForValue(UtilCom.getContext(), key);
        // An empty value, or one shorter than ten characters, counts as not today. Only the
        // year-month-day part is compared, so the stored time must follow FORMAT.
        return !TextUtils.isEmpty(stored) && stored.length() >= 10
                && stored.substring(0, 10).equals(getTodayCurrentTime().substring(0, 10));
    }

    public static boolean isBindNoticeCommonday() {
        return isCommonday("last_show_bind_notice_date");
    }

    /**
     * True when the week stored under key is the current week; the current week is then stored,
     * so the first call of each week answers false.
     */
    public static boolean isCommonWeek(String key) {
        Calendar now = Calendar.getInstance();
        // WEEK_OF_YEAR follows the default locale's first day of the week. In the last days of a
        // year it can already be 1 while YEAR still names the ending year.
        String week = now.get(Calendar.YEAR) + "-" + now.get(Calendar.WEEK_OF_YEAR);
        boolean same = week.equals(ImageUtils.getStringKeyForValue(UtilCom.getContext(), key));
        // The current week is written on every call, true or false, so the call both tests and
        // marks the week.
        ImageUtils.setSharePreferences(UtilCom.getContext(), key, week);
        return same;
    }
}
