/*
 * Formats and parses dates between java.util.Date, epoch milliseconds and date4j DateTime, and
 * picks Chinese or English output through CommonHelper.isEnlishLanuage. All text conversion goes
 * through SimpleDateFormat with Locale.US, and DateTime conversions use the device's default time
 * zone.
 */
package com.daldalia.android.utils;

import android.content.Context;

import com.daldalia.android.helper.CommonHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

public class DateUtils {
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    // date4j 的 getWeekDay()：1 为周日
    private static final String[] WEEK_CN = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK_EN = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private static String format(String pattern, Date date) {
        // A new formatter is built on every call because SimpleDateFormat keeps mutable state and
        // must not be shared across threads; Locale.US keeps the digits ASCII whatever the device
        // locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * 今天(只有年月日)
     */
    public static DateTime getCurrentDate() {
        return DateTime.today(TimeZone.getDefault());
    }

    public static String getWeekShortName(DateTime dateTime, Context context) {
        String[] names = CommonHelper.isEnlishLanuage(context) ? WEEK_EN : WEEK_CN;
        // For a Monday, getWeekDay() returns 2, which gives index 1 and so "Mon" or "周一"; both
        // arrays must keep the Sunday-first order.
        return names[dateTime.getWeekDay() - 1];
    }

    /**
     * 毫秒时间戳(本地时区)
     */
    public static long disposeDate(DateTime dateTime) {
        return dateTime.getMilliseconds(TimeZone.getDefault());
    }

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss"，格式不对时为 null
     */
    public static Date dateFromYYYYHHMMSS(String str) {
        try {
            // parse reads from the start of the string and ignores trailing text, and the default
            // lenient mode rolls out-of-range fields over instead of failing.
            return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.US).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date dateFromString(String str) {
        return dateFromYYYYHHMMSS(str);
    }

    public static String formatDateWithTime(Date date) {
        return format(FORMAT_DATE_TIME, date);
    }

    public static String getDateFromLong2(long time) {
        return format(FORMAT_DATE_TIME, new Date(time));
    }

    public static String formatDate(Date date) {
        return format(FORMAT_DATE, date);
    }

    /**
     * 英文 "yyyy-MM-dd HH:mm"，中文 "yyyy年MM月dd日 HH:mm"
     */
    public static String getDateFromLong5(long time, Context context) {
        // Non-ASCII characters such as 年 are not pattern letters, so SimpleDateFormat copies them
        // as literals.
        return format(CommonHelper.isEnlishLanuage(context) ? "yyyy-MM-dd HH:mm" : "yyyy年MM月dd日 HH:mm", new Date(time));
    }
}
