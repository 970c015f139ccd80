/*
 * Gathers static helpers for emptiness checks and for formatting numbers, money and dates in the
 * default locale; the private constructor keeps it from being instantiated.
 */
package com.gardevo.mobile.framework.util;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Date;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String s) {
        // Only null and zero length count; " " is not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 按当前语言格式化人民币金额，例如 "¥1,234.56"
     */
    public static String getLocalizedCurrency(double amount) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        // The currency is fixed to CNY, while symbol placement and separators follow the default
        // locale.
        format.setCurrency(Currency.getInstance("CNY"));
        return format.format(amount);
    }

    /**
     * 按当前语言格式化数字，例如 "1,234.5"
     */
    public static String getLocalizedNumber(double number) {
        // A default number format keeps at most three fraction digits, so 1.23456 prints as
        // "1.235" in a Chinese or English locale.
        return NumberFormat.getNumberInstance().format(number);
    }

    /**
     * 按当前语言的短格式显示日期和时间，null 得到 ""
     */
    public static String getLocalizedSmallDateTime(Date date) {
        return date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
    }
}
