/*
 * String helpers for phone checks, contact-list initials, airport names, price labels and discount
 * text in Chinese or English. The initial of a Chinese character comes from its GB2312 code, which
 * is looked up in a table of range starts. Price and discount text both trim a trailing ".0".
 */
package com.daldalia.android.utils;

import android.content.Context;

import com.daldalia.android.R;
import com.daldalia.android.helper.CommonHelper;

import java.nio.charset.Charset;
import java.util.Locale;

public class StringUtils {
    /**
     * GB2312 一级汉字按拼音排序：每个首字母区间的起始编码(啊 芭 擦 ... 匝)，一级汉字止于 0xD7F9
     */
    private static final int[] GB_LETTER_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    /**
     * Letter i pairs with GB_LETTER_STARTS[i]. Both hold 23 entries (there is no I, U or V), and
     * they must stay aligned and ascending for the downward scan below.
     */
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final int GB_LEVEL1_END = 0xD7F9;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isPhone(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    /**
     * 姓名首字母(大写)：英文取首字母，汉字取拼音首字母，都不是时为 "#"
     */
    public static String getNameFirstLetter(String name) {
        String str = name == null ? "" : name.trim();
        if (str.length() == 0) {
            return "#";
        }
        char c = str.charAt(0);
        if (c < 128) {
            return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        // Only a character that encodes to exactly two bytes is looked up; any other result falls
        // through to "#".
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (bytes.length == 2) {
            // Masking with 0xff undoes Java's signed bytes before the high and low bytes are
            // joined into one code.
            int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
            if (code >= GB_LETTER_STARTS[0] && code <= GB_LEVEL1_END) {
                // Scans down from the last start to the first one that is not above the code. The
                // range check above guarantees the scan stops at index 0 at the latest. For
                // example, code 0xB0C5 stops at index 1 and gives "B".
                int i = GB_LETTER_STARTS.length - 1;
                while (code < GB_LETTER_STARTS[i]) {
                    i--;
                }
                return String.valueOf(GB_LETTERS.charAt(i));
            }
        }
        return "#";
    }

    /**
     * 机场简称：去掉结尾的 "(国际)机场" / "(International) Airport"
     */
    public static String shortAirPortName(String name) {
        // Only a suffix at the very end is removed: "X International Airport" becomes "X" and
        // "X国际机场" becomes "X", while the same words earlier in the name are kept.
        return name == null ? "" : name.replaceAll("(国际)?机场$|( International)? Airport$", "");
    }

    /**
     * "￥" + 金额，去掉结尾的 ".0"
     */
    public static String getPriceString(Context context, String price) {
        // "12.0" becomes "12", while "12.50" is kept as it is.
        String value = price != null && price.endsWith(".0") ? price.substring(0, price.length() - 2) : price;
        return context.getString(R.string.rmb) + value;
    }

    public static String getPriceString(Context context, float price) {
        // String.valueOf(12f) is "12.0", which the String overload trims to "12".
        return getPriceString(context, String.valueOf(price));
    }

    public static String getPriceString(Context context, double price) {
        return getPriceString(context, String.valueOf(price));
    }

    /**
     * 折扣(折，10 为全价)：中文 "7.5折"，英文 "25% off"
     */
    public static String getDiscountByLanguage(float discount, Context context) {
        boolean english = CommonHelper.isEnlishLanuage(context);
        if (discount >= 10) {
            return english ? "Full fare" : "全价";
        }
        // English shows the amount taken off: 7.5 gives (10 − 7.5) × 10 = 25, so "25% off". Float
        // noise, such as (10 − 8.8f) × 10 landing just under 12, is rounded by formatDouble1 to
        // "12".
        return english ? formatDouble1((10 - discount) * 10) + "% off" : formatDouble1(discount) + "折";
    }

    /**
     * 保留一位小数，去掉结尾的 ".0"
     */
    public static String formatDouble1(double value) {
        // Locale.US fixes the decimal point as ".", so the ".0" check works in any device locale;
        // for example, 3.04 gives "3.0" and then "3".
        String str = String.format(Locale.US, "%.1f", value);
        return str.endsWith(".0") ? str.substring(0, str.length() - 2) : str;
    }
}
